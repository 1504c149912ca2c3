/*
 * Models a page of favorite items returned by the server, together with pagination data and a next
 * page number. The static PARSER turns a JSON object into an instance through parseGson, passing
 * along the request's RestError.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.FavoriteItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.digitalReceipt.model.response.Pagination;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavoriteResponse extends Response {

    private Pagination pagination;

    private int next_page;
    private ArrayList<FavoriteItem> favorites;

    public ArrayList<FavoriteItem> getFavorites() {
        return favorites;
    }

    /**
     * Shared stateless parser. The request type key is not used; only the JSON and the error reach
     * parseGson.
     */
    public static final APIParsingModule<FavoriteResponse> PARSER = new APIParsingModule<FavoriteResponse>() {
        @Override
        public final FavoriteResponse parse(RequestType key, JSONObject json, RestError error) {
            return parseGson(json, error, FavoriteResponse.class);
        }
    };

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public int getNext_page() {
        return next_page;
    }
}
