/*
 * Wraps the list of GenreItem entries returned by a genre request. PARSER logs the raw JSON when
 * it is present, then builds the object and its nested genres in a single parseGson call.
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

public class GenreResponse extends Response {

    @Expose
    private List<GenreItem> genres;
    public List<GenreItem> getGenres() {
        return genres;
    }

    public static final APIParsingModule<GenreResponse> PARSER = new APIParsingModule<GenreResponse>() {
        @Override
        public GenreResponse parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {
            // Logging is skipped for a null response, but the null response still goes on to
            // parseGson along with the error.
            if(jsonResponse!=null)
                AppUtils.printLongMessage("GenreResponse",jsonResponse.toString());
            return parseGson(jsonResponse, restError, GenreResponse.class);
        }
    };
}
