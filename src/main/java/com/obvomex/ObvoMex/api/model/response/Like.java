/*
 * Records one like: its id and its creator, held as a plain string rather than a user object. The
 * creator can be replaced through setCreatedBy.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class Like extends Response {

    @Expose
    private String _id;
    @Expose
    private String created_by;

    public Like() {
    }

    public Like(String _id, String created_by) {
        super();
        this._id = _id;
        this.created_by = created_by;
    }

    public String getId() {
        return _id;
    }

    public String getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(String _created_by) {
        this.created_by = _created_by;
    }
}
