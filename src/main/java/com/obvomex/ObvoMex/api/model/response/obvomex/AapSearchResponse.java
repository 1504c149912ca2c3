/*
 * Top-level search reply with two AapSearchItem sections, audio_track and album, each carrying its
 * own pagination and NewsFeedItem cards, plus a current_time string. The PARSER logs the raw JSON
 * and calls parseGson with this class. The nested sections are fields of this class, so they are
 * filled in that same parse rather than through their own PARSER.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

public class AapSearchResponse extends Response
{
    @Expose
    private AapSearchItem audio_track;
    @Expose
    private AapSearchItem album;
    /**
     * Kept exactly as the text received. No date parsing or formatting is applied here, so callers
     * must interpret it themselves.
     */
    @Expose
    private String current_time;

    public static final APIParsingModule<AapSearchResponse> PARSER = new APIParsingModule<AapSearchResponse>()
    {
        @Override
        public final AapSearchResponse parse(RequestType type, JSONObject object, RestError error)
        {
            if (object!=null)
                AppUtils.printLongMessage("AapSearchResponse",object.toString());
            return parseGson(object, error, AapSearchResponse.class);
        }
    };


    public AapSearchItem getAudio_track() {
        return audio_track;
    }

    public AapSearchItem getAlbum() {
        return album;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public void setAudio_track(AapSearchItem audio_track) {
        this.audio_track = audio_track;
    }

    public void setAlbum(AapSearchItem album) {
        this.album = album;
    }
}
