/*
 * Describes one named animation item with an integer _id and an optional video given by
 * video_enabled and video_name. Every field has a getter and a setter, but the id getter is named
 * getId while its setter is set_id.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class VideoAnimationItem extends Response {

    @Expose
    private String name;

    @Expose
    private int _id;

    @Expose
    private boolean video_enabled;

    @Expose
    private String video_name;

    public String getName() {
        return name;
    }

    public boolean isVideo_enabled() {
        return video_enabled;
    }

    public int getId() {
        return _id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_enabled(boolean video_enabled) {
        this.video_enabled = video_enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
