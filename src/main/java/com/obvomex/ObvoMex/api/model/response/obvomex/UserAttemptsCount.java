/*
 * Holds an attempt-count record: an _id string with a total and a daily count. The field names are
 * the JSON keys, since no SerializedName is given, and both counts read 0 until set.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class UserAttemptsCount extends Response {

    @Expose
    private String _id;

    @Expose
    private int total_count;

    @Expose
    private int daily_count;


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }



    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getDaily_count() {
        return daily_count;
    }

    public void setDaily_count(int daily_count) {
        this.daily_count = daily_count;
    }
}
