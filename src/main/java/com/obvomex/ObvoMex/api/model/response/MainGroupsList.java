/*
 * Parses a page of groups into a ResponseList of Group, plus an optional promotion. The parser
 * attaches the RestError first. When there is no error and an object is present, it reads the
 * promotion if one exists, then the page info from the top level, then each entry of the groups
 * array through Group.PARSER.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainGroupsList extends ResponseList<Group> {
    public static final APIParsingModule<MainGroupsList> PARSER = new APIParsingModule<MainGroupsList>() {
        public MainGroupsList parse(RequestType type, JSONObject object, RestError error) {
            MainGroupsList array = new MainGroupsList();
            array.setRestError(error);
            if (error == null && object != null) {
                JSONObject jsonObject = object.optJSONObject("promotion");
                // The promotion is optional; when it is absent the field stays null and
                // getPromotion returns null.
                if (jsonObject != null) {
                    array.promotion = parseGson(jsonObject, error, Promotion.class);
                }
                array.setPageInfo(parsePageInfo(object));
                JSONArray jsonArray = object.optJSONArray("groups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    array.add(Group.PARSER.parse(type, jsonArray.optJSONObject(i), error));
                }
            }
            return array;
        }
    };
    @Expose
    protected Promotion promotion;

    public final Promotion getPromotion() {
        return this.promotion;
    }
}
