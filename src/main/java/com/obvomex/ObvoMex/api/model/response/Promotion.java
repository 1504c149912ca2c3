package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

/**
 * A promoted entry shown among the groups; its image is stored under its id like a group's.
 */
public class Promotion extends Response {

    @Expose
    String _id;
    @Expose
    String title;

    public String getImgUrl() {
        return TammAftyS3Util.getS3Image(_id);
    }
}
