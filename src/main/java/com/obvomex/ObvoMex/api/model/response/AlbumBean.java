/*
 * Plain holder for an album id, a JSON string and an _id, with setters that return the bean so
 * calls chain.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class AlbumBean extends Response {

    @Expose
    protected String albumId;
    /**
     * Held as text; nothing here parses it.
     */
    @Expose
    protected String json;
    @Expose
    protected String _id;

    public String get_id() {
        return _id;
    }

    public AlbumBean set_id(String _id) {
        this._id = _id;
        return this;

    }

    public String getAlbumId() {
        return albumId;
    }

    public AlbumBean setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public String getJson() {
        return json;
    }

    public AlbumBean setJson(String json) {
        this.json = json;
        return this;
    }
}
