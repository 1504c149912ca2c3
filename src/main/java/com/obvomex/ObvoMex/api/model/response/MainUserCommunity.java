package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The community a user belongs to by default.
 */
public class MainUserCommunity implements Serializable {

    @Expose
    private String _id;

    public String getId() {
        return _id;
    }
}
