/*
 * Parses a reply whose album_genre array becomes a list of GenreFromIdItem, each pairing an album
 * feed id with its genres.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class GenreFromIdResponse extends Response {

    public static final APIParsingModule<GenreFromIdResponse> PARSER = new APIParsingModule<GenreFromIdResponse>() {
        @Override
        public final GenreFromIdResponse parse(RequestType requestType,
                                               JSONObject response,
                                               RestError error) {

            // Logs the raw JSON when it is present, then lets parseGson build the response from it
            // and any RestError.
            if (response != null)
                AppUtils.printLongMessage("GenreFromIdResponse", response.toString());

            return parseGson(response, error, GenreFromIdResponse.class);
        }
    };

    @Expose
    private List<GenreFromIdItem> album_genre;


    public List<GenreFromIdItem> getAlbum_genre() {
        return album_genre;
    }
}
