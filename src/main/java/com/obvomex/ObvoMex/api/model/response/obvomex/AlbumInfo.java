package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The album an audio track belongs to.
 */
public class AlbumInfo implements Serializable {

    @Expose
    private String title;

    public String getTitle() {
        return title;
    }
}
