/*
 * Parses a page of users: page info plus each element of the "users" array, with every element
 * going through MainUser.PARSER. The error is attached to the list even when parsing is skipped,
 * so on failure the caller gets an empty list carrying that error.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainUserList extends ResponseList<MainUser>{
    public static final APIParsingModule<MainUserList> PARSER = new APIParsingModule<MainUserList>() {
        @Override
        public MainUserList parse(RequestType type, JSONObject response, RestError error) {
            MainUserList result = new MainUserList();
            result.setRestError(error);
            if (error == null && response != null) {

                result.setPageInfo(parsePageInfo(response));
                JSONArray array = response.optJSONArray("users");
                // optJSONArray returns null when "users" is missing; the list then stays empty.
                for (int idx = 0; array != null && idx < array.length(); ++idx) {
                    result.add(MainUser.PARSER.parse(type, array.optJSONObject(idx), error));
                }
            }
            return result;
        }
    };
}
