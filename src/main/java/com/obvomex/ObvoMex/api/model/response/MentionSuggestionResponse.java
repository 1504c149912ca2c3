package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user suggested while typing an @mention: name, username, location and avatar.
 */
public class MentionSuggestionResponse extends Response {

    public static final APIParsingModule<MentionSuggestionResponse> PARSER = new APIParsingModule<MentionSuggestionResponse>() {
        @Override
        public MentionSuggestionResponse parse(RequestType type, JSONObject json, RestError error) {
            return parseGson(json, error, MentionSuggestionResponse.class);
        }
    };

    /**
     * The suggestions come as an array, which the REST layer hands over under "wrap_array".
     */
    public static final APIParsingModule<ResponseList<MentionSuggestionResponse>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<MentionSuggestionResponse>>() {
        @Override
        public ResponseList<MentionSuggestionResponse> parse(RequestType type, JSONObject json, RestError error) {
            ResponseList<MentionSuggestionResponse> result = new ResponseList<>();
            result.setRestError(error);
            if (error == null && json != null) {
                JSONArray array = optJSONArray(json, "wrap_array");
                for (int i = 0; i < array.length(); i++) {
                    result.add(PARSER.parse(type, array.optJSONObject(i), null));
                }
            }
            return result;
        }
    };

    @Expose
    private String full_name;
    @Expose
    private String username;
    @Expose
    private String location;
    @Expose
    private String avatar_thumb;

    public String getFullName() {
        return full_name;
    }

    public String getUserName() {
        return username;
    }

    public String getUserLocation() {
        return location;
    }

    public String getUserImage() {
        return avatar_thumb;
    }
}
