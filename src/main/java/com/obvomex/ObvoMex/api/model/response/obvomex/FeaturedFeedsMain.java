/*
 * Holds the featured-feeds section settings returned by the API. These are styling strings and
 * flags for the featured box, a list of FeaturedFeeds, a separate main feed and the raw item shape
 * string. PARSER turns a JSON response into an instance through parseGson. After that, getShape
 * maps the shape string onto the SHAPE_FEED_TOPIC enum, and getHamburgerMenuFeedTopicListSize
 * counts the feeds flagged for the hamburger menu. The two setters let callers replace the feed
 * list and the main feed after parsing.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class FeaturedFeedsMain extends Response {

    @Expose
    private boolean hide_main_feed;
    @Expose
    private String ft_title;
    @Expose
    private String ft_box_fill;
    @Expose
    private String ft_box_border;
    @Expose
    private String ft_font;
    @Expose
    private boolean ft_box_outline_color;
    @Expose
    private boolean ft_apply_texture;
    /**
     * Kept as a raw string and read through getShape, which falls back to CIRCLE for blank or
     * unknown values.
     */
    @Expose
    private String ft_feed_item_shape;

    @Expose
    private String ft_box_bg_image;
    @Expose
    private List<FeaturedFeeds> featured_feeds;
    @Expose
    private FeaturedFeeds main_feed;

    public boolean isHide_main_feed() {
        return hide_main_feed;
    }

    public List<FeaturedFeeds> getFeatured_feeds() {
        return featured_feeds;
    }

    public String getFt_title() {
        return ft_title;
    }

    public String getFt_box_fill() {
        return ft_box_fill;
    }

    public String getFt_box_border() {
        return ft_box_border;
    }

    public String getFt_font() {
        return ft_font;
    }

    public boolean getFt_apply_texture() {
        return ft_apply_texture;
    }

    public String getFt_box_bg_image() {
        return ft_box_bg_image;
    }

    public boolean isFt_box_outline_color() {
        return ft_box_outline_color;
    }

    public void setFeatured_feeds(List<FeaturedFeeds> featured_feeds) {
        this.featured_feeds = featured_feeds;
    }

    public FeaturedFeeds getMain_feed() {
        return main_feed;
    }

    public void setMain_feed(FeaturedFeeds main_feed) {
        this.main_feed = main_feed;
    }

    public SHAPE_FEED_TOPIC getShape() {
        return this.findShape(ft_feed_item_shape);
    }

    /**
     * Compares the input case-insensitively against each constant's display name. Blank input and
     * anything unmatched both yield CIRCLE. For example, "square" returns SQUARE, while "Triangle"
     * or "" returns CIRCLE.
     */
    public SHAPE_FEED_TOPIC findShape(String shapeToFind) {
        if (StringUtils.isBlank(shapeToFind)) {
            return SHAPE_FEED_TOPIC.CIRCLE;
        }
        SHAPE_FEED_TOPIC[] shapes = SHAPE_FEED_TOPIC.values();
        for(int i = 0; i< shapes.length; i++){
            if (shapes[i].name.equalsIgnoreCase(shapeToFind)) {
                return shapes[i];
            }
        }
        return SHAPE_FEED_TOPIC.CIRCLE;
    }

    /**
     * Each constant carries a display name that findShape compares against, so a new constant
     * becomes matchable with no other change.
     */
    public enum SHAPE_FEED_TOPIC {
        CIRCLE("Circle"), SQUARE("Square");
        private String name;

        SHAPE_FEED_TOPIC(String name) {
            this.name = name;
        }
    }

    public static final APIParsingModule<FeaturedFeedsMain> PARSER = new APIParsingModule<FeaturedFeedsMain>() {
        @Override
        public final FeaturedFeedsMain parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            // Get Object from Json Response
            return parseGson(jsonResponse, restError, FeaturedFeedsMain.class);
        }

    };
    /**
     * Counts the entries whose isShow_in_ham_menu is true, and a null list gives 0. It reads only
     * its argument, not this object's fields, so callers must pass the list themselves, for
     * example getFeatured_feeds(). With three feeds of which two are flagged, the result is 2.
     */
    public int getHamburgerMenuFeedTopicListSize(List<FeaturedFeeds> list){
        int count = 0;
        if (list != null){
            for (FeaturedFeeds featuredFeed : list){
                if (featuredFeed.isShow_in_ham_menu()){
                    ++count;
                }
            }
        }
        return count;
    }
}
