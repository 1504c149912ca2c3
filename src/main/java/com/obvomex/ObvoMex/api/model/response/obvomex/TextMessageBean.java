package com.obvomex.ObvoMex.api.model.response.obvomex;

import java.io.Serializable;

/**
 * A live chat message sent as JSON text: what it says and whether it asks or answers.
 */
public class TextMessageBean implements Serializable {

    public enum MessageType {
        MESSAGE_QUESTION,
        MESSAGE_ANSWER
    }

    private String text;
    private MessageType type;

    public String getText() {
        return text;
    }

    public MessageType getType() {
        return type;
    }
}
