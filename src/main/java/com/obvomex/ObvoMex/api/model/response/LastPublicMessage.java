package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;

/**
 * The last message a user posted in a public group: its id, date and group.
 */
public class LastPublicMessage extends Response {

    @Expose
    protected String _id;
    @Expose
    protected String _create_date;
    @Expose
    protected BaseGroup group;

    public final String getId() {
        return _id;
    }

    public final Date getCreateDate() {
        return ConversionHelper.parseAffinityDate(_create_date);
    }

    public final BaseGroup getGroup() {
        return group;
    }
}
