/*
 * Holds a simple playlist record with an id, a name, a song-id string, a boolean description and
 * an integer thumb, all marked @Expose for Gson. Every setter returns this, so a bean can be
 * filled in one chained expression, for example new PlaylistBean().setName(n).setThumb(t).
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class PlaylistBean extends Response {

    @Expose
    protected String _id;
    @Expose
    protected String name;
    /**
     * The song ids are held as a single String rather than a list.
     */
    @Expose
    protected String songIdArray;
    @Expose
    protected boolean description;
    @Expose
    protected int thumb;

    public String get_id() {
        return _id;
    }

    public PlaylistBean set_id(String _id) {
        this._id = _id;
        return this;
    }

    public String getName() {
        return name;
    }

    public PlaylistBean setName(String name) {
        this.name = name;
        return this;
    }

    public String getSongIdArray() {
        return songIdArray;
    }

    public PlaylistBean setSongIdArray(String songIdArray) {
        this.songIdArray = songIdArray;
        return this;
    }

    public boolean isDescription() {
        return description;
    }

    public PlaylistBean setDescription(boolean description) {
        this.description = description;
        return this;
    }

    public int getThumb() {
        return thumb;
    }

    public PlaylistBean setThumb(int thumb) {
        this.thumb = thumb;
        return this;
    }
}
