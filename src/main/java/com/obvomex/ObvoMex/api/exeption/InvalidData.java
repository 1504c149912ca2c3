/*
 * A validation error for one input field, identified either by a numeric code or by free text.
 * Both are stored as the exception message. A code is kept as its decimal string, so ERROR_EMAIL
 * becomes the message "31".
 */
package com.obvomex.ObvoMex.api.exeption;

public class InvalidData extends IllegalArgumentException {


    private static final long serialVersionUID = 359320191026619860L;

    /**
     * Codes are plain ints that callers compare against getErrorId.
     */
    public static final int ERROR_URL = 10;
    public static final int ERROR_ID = 20;
    public static final int ERROR_EMAIL = 31;
    public static final int ERROR_NOTIFI_TOKEN = 30;
    public static final int ERROR_SWAG_TYPE = 40;
    public static final int ERROR_NAME = 60;
    public static final int ERROR_FIRST_NAME = 61;
    public static final int ERROR_LAST_NAME = 70;
    public static final int ERROR_PASSWORD = 50;
    public static final int ERROR_PHONE = 80;
    public static final int ERROR_LANGUAGE = 90;
    public static final int ERROR_TIMEZONE = 100;
    public static final int ERROR_ADULT = 101;
    public static final int ERROR_EXTRA = 110;
    public static final int ERROR_CARD_CVV = 120;
    public static final int ERROR_CARD_DATE = 130;
    public static final int ERROR_CARD_NUMBER = 140;
    public static final int ERROR_CARD_OWNER = 150;
    public static final int ERROR_CARD_TYPE = 160;
    public static final int ERROR_BIO = 170;

    public InvalidData(int msgId) {
        // The cause is explicitly null.
        super(Integer.toString(msgId),null);
    }

    public InvalidData(String errorMsg){
        super(errorMsg);
    }

    public final int getErrorId(){
        // Parses the message back to an int. For an error built from text such as "bad", it throws
        // NumberFormatException, so call it only on code-based errors.
        return Integer.parseInt(getMessage());
    }

    public final static InvalidData createError(int msgId){
        return new InvalidData(msgId);
    }

    public static InvalidData createError(String errorMsg){
        return new InvalidData(errorMsg);
    }
}
