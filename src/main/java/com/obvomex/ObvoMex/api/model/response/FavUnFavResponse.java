/*
 * Carries the server's reply to a favorite or unfavorite call: a record id, group and user
 * identifiers, and creation and update timestamps as strings. PARSER logs the raw JSON, then
 * passes it with any RestError to parseGson to build the instance.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

/**
 * This class is used for Fav and unFav
 */
public class FavUnFavResponse extends Response {
    public static final APIParsingModule<FavUnFavResponse> PARSER = new APIParsingModule<FavUnFavResponse>() {
        @Override
        public final FavUnFavResponse parse(RequestType requestType,
                                                        JSONObject response,
                                                        RestError error) {

            // Logging runs only for a non-null response, under the label shown, but parseGson is
            // reached either way, including with a null response and an error.
            if (response != null)
            AppUtils.printLongMessage("PurchaseItemResponse = ", response.toString());




            return parseGson(response, error, FavUnFavResponse.class);
        }
    };


    public void setGroup_uuid(String group_uuid) {
        this.group_uuid = group_uuid;
    }

    private long id;
    private String group_uuid;
    private String user_uuid;
    private String created_at;
    private String updated_at;

    public long getId() {
        return id;
    }

    public String getGroup_uuid() {
        return group_uuid;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
