/*
 * Mutable record of a song entry (an id, a song id, a JSON string, a downloaded flag and a count)
 * whose setters each return this so they can be chained, for example new
 * SongBean().setSongId(id).setDownloaded(true).setCount(1).
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class SongBean extends Response {
    @Expose
    protected String _id;
    @Expose
    protected String songId;
    @Expose
    protected String json;
    /**
     * Under Gson's default mapping this field matches the JSON key isDownloaded, while its
     * accessors are isDownloaded() and setDownloaded().
     */
    @Expose
    protected boolean isDownloaded;
    @Expose
    protected int count;

    public String get_id() {
        return _id;
    }

    public SongBean set_id(String _id) {
        this._id = _id;
        return this;
    }

    public String getSongId() {
        return songId;
    }

    public SongBean setSongId(String songId) {
        this.songId = songId;
        return this;
    }

    public String getJson() {
        return json;
    }

    public SongBean setJson(String json) {
        this.json = json;
        return this;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public SongBean setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    public int getCount() {
        return count;
    }

    public SongBean setCount(int count) {
        this.count = count;
        return this;
    }
}
