package com.obvomex.ObvoMex.enums;

/**
 * Contains the types by which user is login
 */
public enum LoginType {
    /**
     * These constants are not serialized, so renaming one only affects code that uses it.
     */
    USER_NAME,
    APPLE_LOGIN,
    FACEBOOK_LOGIN, FSD_LOGIN
}
