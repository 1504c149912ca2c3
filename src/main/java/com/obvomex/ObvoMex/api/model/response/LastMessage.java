/*
 * Summarizes a last message: its id, its creation date string and the author's names, held in a
 * nested CreatedBy object. The name getters return null when the author block is absent instead of
 * failing. getCreateDate parses the stored date on each call.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

public class LastMessage {

    @Expose
    private String _create_date;
    @Expose
    private String _id;
    @Expose
    private CreatedBy created_by;

    private class CreatedBy {

        @Expose
        private String first_name;
        @Expose
        private String last_name;
        @Expose
        private String username;

    }
    public String getUsername() {
        if (created_by == null)
            return null;
        else
            return created_by.username;
    }
    public String getFirst_name() {
        if (created_by == null)
            return null;
        else
            return created_by.first_name;
    }
    public String getLast_name() {
        if (created_by == null)
            return null;
        else
            return created_by.last_name;
    }
    public String get_id() {
        return _id;
    }

    public Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(this._create_date);
    }



}
