package com.obvomex.ObvoMex.audioplayer;

/**
 * Where audio is loaded from: a URL or a file path.
 */
public enum AudioOrigin {

    /**
     * Audio reached by address.
     */
    URL,

    /**
     * Audio read from a local path.
     */
    FILE_PATH

}
