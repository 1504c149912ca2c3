/*
 * Unchecked exception for a URL judged invalid, quoting that URL.
 */
package com.obvomex.ObvoMex.audioplayer.exceptions;

public class AudioInvalidUrlException extends IllegalStateException {

    public AudioInvalidUrlException(final String pURL) {
        super("The url does not appear valid: " + pURL);
    }
}
