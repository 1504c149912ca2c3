package com.streamaxia.android;

/**
 * A camera setting (such as zoom) could not be read or applied, for example because the camera
 * is not open or does not support it.
 */
public class CameraSettingFailedException extends Exception {

    public CameraSettingFailedException(String message) {
        super(message);
    }
}
