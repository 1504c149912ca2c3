/*
 * Holds one page of album search results, a pagination block and a list of Album cards, built from
 * JSON through the shared PARSER. The parser logs the raw JSON when there is any, then passes the
 * object and any RestError to parseGson with this class, which produces the instance.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Album;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class AapSearchAlbumItem extends Response
{
    @Expose
    private NewsFeedPagination pagination;
    @Expose
    private List<Album> cards;


    public static final APIParsingModule<AapSearchAlbumItem> PARSER = new APIParsingModule<AapSearchAlbumItem>()
    {
        @Override
        public final AapSearchAlbumItem parse(RequestType type, JSONObject object, RestError error)
        {
            // The null check guards only the logging. A null object still reaches parseGson
            // together with the error.
            if (object!=null)
                AppUtils.printLongMessage("AapSearchAlbumItem",object.toString());
            return parseGson(object, error, AapSearchAlbumItem.class);
        }
    };

    public void setCards(List<Album> cards) {
        this.cards = cards;
    }

    public NewsFeedPagination getPagination() {
        return pagination;
    }

    public List<Album> getCards() {
        return cards;
    }
}
