/*
 * The three video player kinds; no serialized names or data are attached.
 */
package com.obvomex.ObvoMex.enums;

public enum VideoPlayerType {
    OOYALA,
    AVP,
    BRIGHTCOVE
}
