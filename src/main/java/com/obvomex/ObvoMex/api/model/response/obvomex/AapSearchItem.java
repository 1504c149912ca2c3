/*
 * Holds one section of search results: its pagination block and a list of NewsFeedItem cards.
 * AapSearchResponse uses this type for both its audio_track and album sections. The PARSER logs
 * the raw JSON and then delegates to parseGson. Setters for both fields let callers replace the
 * cards or the pagination after parsing.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class AapSearchItem extends Response {


    public static final APIParsingModule<AapSearchItem> PARSER = new APIParsingModule<AapSearchItem>() {
        @Override
        public final AapSearchItem parse(RequestType type, JSONObject object, RestError error) {
            // Logging is skipped for a null object, but parseGson is still called so the error is
            // handled there.
            if (object != null)
                AppUtils.printLongMessage("AapSearchItem", object.toString());
            return parseGson(object, error, AapSearchItem.class);
        }
    };

    @Expose
    private NewsFeedPagination pagination;
    @Expose
    private List<NewsFeedItem> cards;

    public void setCards(List<NewsFeedItem> cards) {
        this.cards = cards;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public List<NewsFeedItem> getCards() {
        return cards;
    }

    public void setPagination(NewsFeedPagination pagination) {
        this.pagination = pagination;
    }
}
