/*
 * Checked exception for an unusable file path; its message names the path and hints at file access
 * permission.
 */
package com.obvomex.ObvoMex.audioplayer.exceptions;

public class AudioInvalidFilePathException extends Exception {

    public AudioInvalidFilePathException(final String pPath) {
        super("The file path is not a valid path: " + pPath + "\nHave you add File Access Permission?");
    }
}
