/*
 * Pairs one album feed id with its genre names. It is the element type of GenreFromIdResponse's
 * album_genre list, and it also has its own PARSER for a reply that holds a single such object.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

public class GenreFromIdItem extends Response {

    public static final APIParsingModule<GenreFromIdItem> PARSER = new APIParsingModule<GenreFromIdItem>() {
        @Override
        public final GenreFromIdItem parse(RequestType requestType,
                                          JSONObject response,
                                          RestError error) {

            // The raw JSON is logged under "GenreList" only when it is present, and parseGson runs
            // regardless.
            if (response != null)
                AppUtils.printLongMessage("GenreList", response.toString());

            return parseGson(response, error, GenreFromIdItem.class);
        }
    };

    @Expose
    private int album_feed_id;

    @Expose
    private String[] genres;

    public int getAlbum_feed_id() {
        return album_feed_id;
    }

    public String[] getGenres() {
        return genres;
    }
}
