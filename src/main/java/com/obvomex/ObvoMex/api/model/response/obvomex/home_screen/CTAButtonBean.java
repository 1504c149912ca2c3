/*
 * Models one call-to-action button: its type, title, images, colors, link or markdown target,
 * linked feed card, age and gender limits, and width. PARSER_OF_ARRAY reads the "cta_buttons"
 * array of a response and hands each element to PARSER, which maps it through parseGson. Buttons
 * can also be built in code, either through the long constructor or by chaining the with...
 * methods, each of which returns this. isRestrictedByAgeOrGender combines the checks of the nested
 * AgeBean and GenderBean, and getWidth turns the cta_width string into an int with a fallback.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.AgeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenderBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTAButtonBean extends Response implements MenuListObjectInterface {

    /**
     * Reads the "cta_buttons" array of a response into a ResponseList, one CTAButtonBean per
     * element, in array order.
     */
    public static final APIParsingModule<ResponseList<CTAButtonBean>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<CTAButtonBean>>() {
        @Override
        public ResponseList<CTAButtonBean> parse(RequestType aPIMethod, JSONObject aJSONObject, RestError aRestError) {

            ResponseList<CTAButtonBean> list = new ResponseList<>();

            // The error is attached before anything else. A failed call therefore still returns a
            // list, empty, that carries the error.
            list.setRestError(aRestError);

            // Elements are parsed only when there is no error and a body exists. Inside this
            // branch aRestError is always null, so each PARSER call receives null.
            if(aRestError == null && aJSONObject != null) {
                JSONArray array = aJSONObject.optJSONArray("cta_buttons");

                // optJSONArray returns null when "cta_buttons" is absent or not an array, and
                // the list is then left empty.
                for (int i=0; array != null && i<array.length(); i++) {

                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed on to PARSER unchanged.
                    JSONObject object = array.optJSONObject(i);

                    // PARSER is read when parse runs, after static initialization has finished, so
                    // it may be declared below this field.
                    list.add(PARSER.parse(aPIMethod, object, aRestError));
                }
            }

            return list;
        }
    };

    /**
     * Maps a single button object through parseGson with this class as the target. The request
     * type argument is not used.
     */
    public static final APIParsingModule<CTAButtonBean> PARSER = new APIParsingModule<CTAButtonBean>() {
        @Override
        public final CTAButtonBean parse(RequestType aPIMethod, JSONObject aJSONObject, RestError aRestError) {
            return parseGson(aJSONObject, aRestError, CTAButtonBean.class);
        }
    };


    /**
     * Set only by the long constructor or by setShortcut_image, and it carries no Expose
     * annotation.
     */
    private String shortcut_image;

    public int getLocationAccuracy() {
        return location_accuracy;
    }

    public void setLocationAccuracy(int location_accuracy) {
        this.location_accuracy = location_accuracy;
    }

    @Expose
    private int location_accuracy;

    public int getFeed_item_id() {
        return feed_item_id;
    }

    public void setFeed_item_id(int feed_item_id) {
        this.feed_item_id = feed_item_id;
    }

    @Expose
    private int feed_item_id;

    /**
     * Unlike most fields it has no Expose annotation. It is set through withHeight and reads 0
     * until then.
     */
    private int height;

    public int getHeight() {
        return height;
    }

    public CTAButtonBean withHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        // Example traces: "40" returns 40. "12.7" fails Integer.valueOf, is read as a float and is
        // cut toward zero to 12. A null or empty cta_width skips parsing and gives the default 25.
        if (!TextUtils.isEmpty(cta_width)) {
            try {
                return Integer.valueOf(cta_width);
            } catch (NumberFormatException e) {
                return (int) Float.valueOf(cta_width).floatValue();
            }
        }

        // default width when none is set
        return 25;
    }

    public CTAButtonBean withWidth(int width) {
        // Stores the width as its decimal string so that getWidth can parse it back; withWidth(30)
        // makes getWidth return 30.
        cta_width = String.valueOf(width);
        return this;
    }

    /**
     * Kept as text; getWidth accepts both whole and fractional values in it.
     */
    @Expose
    private String cta_width;


    public ArrayList<String> getSpotify_playlists() {
        return spotify_playlists;
    }

    @Expose
    private ArrayList<String> spotify_playlists;


    @Expose
    private String ic_title;
    @Expose
    private String ic_background_color;
    @Expose
    private String ic_text_color;


    @Expose
    private String button_type;
    @Expose
    private String title;
    @Expose
    private String background_image;
    @Expose
    private String content_type;
    @Expose
    private String external_link_url;
    @Expose
    private boolean use_external_browser;
    @Expose
    private String markdown_content;
    @Expose
    private NewsFeedItem card;

    public String getIc_title() {
        return ic_title;
    }

    public String getIc_background_color() {
        return ic_background_color;
    }

    public String getIc_text_color() {
        return ic_text_color;
    }

    public String getButton_type() {
        return button_type;
    }

    public String getTitle() {
        return title;
    }

    public String getBackground_image() {
        return background_image;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getExternal_link_url() {
        return external_link_url;
    }

    public boolean isUse_external_browser() {
        return use_external_browser;
    }

    public String getMarkdown_content() {
        return markdown_content;
    }

    public NewsFeedItem getCard() {
        return card;
    }

    @SerializedName("ended_text")
    private String eventEndedText;

    @SerializedName("not_started_text")
    private String eventNotStartedText;

    public GenderBean getGender() {
        return gender;
    }

    @Expose
    private GenderBean gender;


    public AgeBean getAge() {
        return age;
    }

    @Expose
    private AgeBean age;

    /**
     * The JSON key "include_in_cta" is mapped to a field named for the home CTA.
     */
    @SerializedName("include_in_cta")
    @Expose
    private boolean includeInHomeCTA;

    public boolean isIncludeInHomeCTA() {
        return includeInHomeCTA;
    }

    public void setIncludeInHomeCTA(boolean includeInHomeCTA) {
        this.includeInHomeCTA = includeInHomeCTA;
    }

    @Expose
    private boolean include_in_ham_menu;

    public boolean isInclude_in_ham_menu() {
        return include_in_ham_menu;
    }

    /**
     * Returns true as soon as either nested bean reports a restriction, and the age check runs
     * first. A missing age or gender bean counts as no restriction, so a button with neither bean
     * is never restricted.
     */
    public boolean isRestrictedByAgeOrGender() {
        if (age != null && age.isRestrictedByage()) {
            return true;
        }
        if (gender != null && gender.isRestrictedByGender()) {
            return true;
        }
        return false;
    }

    public CTAButtonBean() { }

    /**
     * Holds a flag, not a color value, and it is read through isShowOutlineColor.
     */
    @Expose
    private boolean outline_color;

    public boolean isShowOutlineColor() {
        return outline_color;
    }

    @Expose
    private FeaturedFeeds featured_feed;

    public FeaturedFeeds getFeatured_feed() {
        return featured_feed;
    }

    public void setFeatured_feed(FeaturedFeeds featured_feed) {
        this.featured_feed = featured_feed;
    }

    /**
     * Each with... method sets one field and returns this so that calls can be chained, for
     * example new CTAButtonBean().withTitle(t).withWidth(30).
     */
    public CTAButtonBean withButton_type(String button_type) {
        this.button_type = button_type;
        return  this;
    }

    public CTAButtonBean withTitle(String title) {
        this.title = title;
        return  this;
    }
    public CTAButtonBean withBackground_image(String background_image) {
        this.background_image = background_image;
        return  this;
    }
    public CTAButtonBean withContent_type(String content_type) {
        this.content_type = content_type;
        return  this;
    }

    public CTAButtonBean withExternal_link_url(String external_link_url) {
        this.external_link_url = external_link_url;
        return this;
    }

    public CTAButtonBean withUse_external_browser(boolean use_external_browser) {
        this.use_external_browser = use_external_browser;
        return this;
    }
    public CTAButtonBean withMarkdown_content(String markdown_content) {
        this.markdown_content = markdown_content;
        return this;
    }

    public CTAButtonBean withIc_title(String ic_title) {
        this.ic_title = ic_title;
        return this;
    }

    public CTAButtonBean withIc_background_color(String ic_background_color) {
        this.ic_background_color = ic_background_color;
        return this;
    }

    public CTAButtonBean withIc_text_color(String ic_text_color) {
        this.ic_text_color = ic_text_color;
        return this;
    }

    public CTAButtonBean withCard(NewsFeedItem card) {
        this.card = card;
        return this;
    }

    public CTAButtonBean withGender(GenderBean gender) {
        this.gender = gender;
        return this;
    }

    public CTAButtonBean withAge(AgeBean age) {
        this.age = age;
        return this;
    }

    public CTAButtonBean withInclude_in_ham_menu(boolean include_in_ham_menu) {
        this.include_in_ham_menu = include_in_ham_menu;
        return this;
    }
    public CTAButtonBean withFeatured_feed(FeaturedFeeds featured_feed) {
        this.featured_feed = featured_feed;
        return this;
    }

    public CTAButtonBean withOutline_color(boolean outline_color) {
        this.outline_color = outline_color;
        return this;
    }
    /**
     * Builds a button from fourteen values in one call. Fields not listed here keep their
     * defaults: gender, age and cta_width stay null, so getWidth returns 25, and both menu flags
     * stay false. The with... methods can set them afterwards.
     */
    public CTAButtonBean (String button_type,
                         String title,
                         String background_image,
                         String content_type,
                         String external_link_url,
                         boolean use_external_browser,
                         String markdown_content,
                         String ic_title,
                         String ic_background_color,
                         String ic_text_color,
                         NewsFeedItem card,
                          FeaturedFeeds featured_feed,
                          int aap_screen,
                          String shortcut_image) {
        this.button_type = button_type;
        this.title = title;
        this.background_image = background_image;
        this.content_type = content_type;
        this.external_link_url = external_link_url;
        this.use_external_browser = use_external_browser;
        this.markdown_content = markdown_content;
        this.ic_title = ic_title;
        this.ic_background_color = ic_background_color;
        this.ic_text_color = ic_text_color;
        this.card = card;
        this.featured_feed = featured_feed;
        this.aap_screen = aap_screen;
        this.shortcut_image = shortcut_image;
    }

    @Expose
    private int aap_screen;

    public int getAap_screen() {
        return aap_screen;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public void setInclude_in_ham_menu(boolean include_in_ham_menu) {
        this.include_in_ham_menu = include_in_ham_menu;
    }

    public void setAap_screen(int aap_screen) {
        this.aap_screen = aap_screen;
    }
    public String getShortcut_image() {
        return shortcut_image;
    }

    public void setShortcut_image(String shortcut_image) {
        this.shortcut_image = shortcut_image;
    }

    /**
     * This flag and the custom_header_setting object below are separate fields, and nothing in
     * this class checks one against the other.
     */
    @Expose
    private boolean custom_header;

    public boolean isCustom_header() {
        return custom_header;
    }

    public CustomHeader getCustom_header_setting() {
        return custom_header_setting;
    }

    /**
     * A non-static inner class, so each CustomHeader belongs to an enclosing CTAButtonBean
     * instance. It holds a header key, a header value and a user field, each exposed only by a
     * getter.
     */
    public class CustomHeader {

        @Expose
        private String header_user_field;
        @Expose
        private String header_key;
        @Expose
        private String header_value;

        public String getHeader_key() {
            return header_key;
        }

        public String getHeader_value() {
            return header_value;
        }

        public String getHeader_user_filed() {
            return header_user_field;
        }
    }

    @Expose
    private CustomHeader custom_header_setting;

    @SerializedName("playlist_id")
    private String playlistId;

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @SerializedName("button_name")
    private String buttonName;

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getEventNotStartedText() {
        return eventNotStartedText;
    }

    public void setEventNotStartedText(String eventNotStartedText) {
        this.eventNotStartedText = eventNotStartedText;
    }

    public String getEventEndedText() {
        return eventEndedText;
    }

    public void setEventEndedText(String eventEndedText) {
        this.eventEndedText = eventEndedText;
    }
}
