/*
 * Parses a server reply that lists a user's attempts, as plain strings in user_attempts and as
 * UserAttemptsCount entries in user_attempts_count, building the instance through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.UserAttemptsCount;

import java.util.List;

import org.json.JSONObject;

public class FeedCompletionResponse extends Response {

    public static final APIParsingModule<FeedCompletionResponse> PARSER = new APIParsingModule<FeedCompletionResponse>() {
        @Override
        public final FeedCompletionResponse parse(RequestType requestType,
                                                  JSONObject response,
                                                  RestError error) {

            // Unlike the neighbouring parsers, nothing is logged here; the JSON and any RestError
            // go straight to parseGson.
            return parseGson(response, error, FeedCompletionResponse.class);
        }
    };

    /**
     * Stays null unless parsing fills it, since this class has no setters or default values.
     */
    @Expose
    List<String> user_attempts;

    @Expose
    List<UserAttemptsCount> user_attempts_count;


    public List<String> getUser_attempts() {
        return user_attempts;
    }

    public List<UserAttemptsCount> getUser_attempts_count() {
        return user_attempts_count;
    }
}
