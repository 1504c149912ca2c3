package com.streamaxia.android.utils;

/**
 * How the camera preview fills its frame: black margins around the whole picture, or the
 * picture trimmed to fill the frame.
 */
public enum ScalingMode {
    MARGINS,
    TRIM
}
