/*
 * Models one named content-type filter: the card types it covers plus two display flags. PARSER
 * builds a single filter from JSON through parseGson. PARSER_OF_ARRAY reads the "feed_filters"
 * array of a response and runs PARSER on each object element. CARD_TYPE_ORDERS is a static rank
 * table of card type names shared by every user of the class.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 Model for containing content type filter preference for the user.
 */
public class FeedFilter extends Response {
    //The order of the card types
    public static HashMap<String, Integer> CARD_TYPE_ORDERS = new HashMap<>();

    static {
        // Ten fixed ranks from 0 to 9. Lookups use the exact, case-sensitive name, and get returns
        // null for a type not listed here. The map is public and static, so a put anywhere changes
        // the ranks for every caller.
        CARD_TYPE_ORDERS.put("SocialItem", 0);
        CARD_TYPE_ORDERS.put("Video", 1);
        CARD_TYPE_ORDERS.put("AudioTrack", 2);
        CARD_TYPE_ORDERS.put("Article", 3);
        CARD_TYPE_ORDERS.put("Merchandise", 4);
        CARD_TYPE_ORDERS.put("ClientChallenge", 5);
        CARD_TYPE_ORDERS.put("Reward", 6);
        CARD_TYPE_ORDERS.put("Product", 7);
        CARD_TYPE_ORDERS.put("Discussion", 8);
        CARD_TYPE_ORDERS.put("Photo", 9);
    }
    @Expose
    private String name;
    @Expose
    private List<String> card_types;
    @Expose
    private boolean lock_photo_to_content;
    @Expose
    private boolean show_on_home_screen;

    public String getName() {
        return name;
    }

    public List<String> getCardTypes() {
        return card_types;
    }

    public boolean isLockPhotoToContent() {
        return lock_photo_to_content;
    }

    public boolean isShownOnHomeScreen() {
        return show_on_home_screen;
    }

    public static final APIParsingModule<FeedFilter> PARSER = new APIParsingModule<FeedFilter>() {
        @Override
        public final FeedFilter parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            // Get Object from Json Response
            return parseGson(jsonResponse, restError, FeedFilter.class);
        }

    };

    public static final APIParsingModule<ResponseList<FeedFilter>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<FeedFilter>>() {
        @Override
        public final ResponseList<FeedFilter> parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {

            // The error is attached before any parsing, so a failed request still returns a
            // non-null, empty list that carries it.
            ResponseList<FeedFilter> feedFilters = new ResponseList<FeedFilter>();
            feedFilters.setRestError(restError);

            // No error ?
            if (restError == null && jsonResponse != null) {

                // Iterate all returned feed filter
                JSONArray feedFilterArray = jsonResponse.optJSONArray("feed_filters");
                // If "feed_filters" is missing or not an array, optJSONArray gives null and the
                // loop never runs. Elements that are not objects are skipped, so [obj, 5, obj]
                // yields two filters.
                for (int i = 0; feedFilterArray != null && i < feedFilterArray.length(); i++) {
                    JSONObject jsonObject = feedFilterArray.optJSONObject(i);
                    if (jsonObject != null) {

                        // Add feed filter to list
                        feedFilters.add(PARSER.parse(requestType, jsonObject, restError));
                    }
                }
            }

            return feedFilters;
        }

    };
}
