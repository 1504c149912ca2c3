package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.utils.StringUtils;

public class BaseMessage extends Response {

    // The id of the message.
    @Expose
    protected String _id;

    // The text of the message.
    @Expose
    protected String text;

    // An identifier for the message.
    @Expose
    protected String message_id;

    /**
     * Filled from the "actual_text" key rather than from the field name.
     */
    @SerializedName("actual_text")
    protected String actualText;

    /**
     * Gets the message identifier.
     *
     * @return The identifier.
     */
    public final String getId() {
        return _id;
    }

    /**
     * Gets the text of the message.
     *
     * @return The text of the message.
     */
    public final String getText() {
        return text;
    }

    /**
     * Gets the message_id value.
     *
     * @return The message_id, or an empty string if it is blank.
     */
    public final String getMessage_id() {
        // Never returns null. A blank or missing value comes back as "".
        return StringUtils.isBlank(message_id) ? "" : message_id;
    }

    public String getActualText() {
        return actualText;
    }
}
