/*
 * NullPointerException subtype thrown for a playlist that is empty or null.
 */
package com.obvomex.ObvoMex.audioplayer.exceptions;

public class AudioListNullPointerException extends NullPointerException {

    public AudioListNullPointerException() {
        super("The playlist is empty or null");
    }
}
