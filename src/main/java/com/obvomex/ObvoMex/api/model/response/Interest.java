/*
 * Holds an interest's id and name, filled either from the _id and name keys or by the two-argument
 * constructor; both getters are final.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class Interest {
    @Expose
    protected String _id;
    @Expose
    protected String name;

    public Interest() {
    }

    public Interest(String id, String name) {
        this._id = id;
        this.name = name;
    }

    public final String getId() {
        return this._id;
    }

    public final String getName() {
        return this.name;
    }
}
