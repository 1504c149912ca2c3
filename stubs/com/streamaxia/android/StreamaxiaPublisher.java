/*
 * Stand-in for the Streamaxia RTMP publisher's encoder and connection, which no served package gives: publishing from
 * the camera is a device and an encoder that can't be had here. It sizes the camera preview; a publish is answered
 * through the RTMP handler with an IllegalStateException instead of going live.
 */
package com.streamaxia.android;

import android.app.Activity;
import android.text.TextUtils;

import com.streamaxia.android.handlers.EncoderHandler;
import com.streamaxia.android.handlers.RecordHandler;
import com.streamaxia.android.handlers.RtmpHandler;
import com.streamaxia.android.utils.Size;

import java.util.List;

public class StreamaxiaPublisher {

    private final CameraPreview cameraPreview;
    private final Activity activity;
    private EncoderHandler encoderHandler;
    private RtmpHandler rtmpHandler;
    private RecordHandler recordHandler;
    private int outputWidth;
    private int outputHeight;

    public StreamaxiaPublisher(CameraPreview cameraPreview, Activity activity) {
        this.cameraPreview = cameraPreview;
        this.activity = activity;
    }

    public void setEncoderHandler(EncoderHandler encoderHandler) {
        this.encoderHandler = encoderHandler;
    }

    public void setRtmpHandler(RtmpHandler rtmpHandler) {
        this.rtmpHandler = rtmpHandler;
    }

    public void setRecordEventHandler(RecordHandler recordHandler) {
        this.recordHandler = recordHandler;
    }

    public List<Size> getSupportedPictureSizes(int orientation) {
        return cameraPreview.camera.getSupportedPreviewSizes(orientation);
    }

    /** The size of the streamed picture, and the preview laid out to match it. */
    public void setVideoOutputResolution(int width, int height, int orientation) {
        if (width <= 0 || height <= 0) {
            if (encoderHandler != null) {
                encoderHandler.notifyEncodeIllegalArgumentException(new IllegalArgumentException("Invalid output size " + width + "x" + height));
            }
            return;
        }
        outputWidth = width;
        outputHeight = height;
        cameraPreview.configurePreview(outputWidth, outputHeight, orientation);
    }

    public void setScreenOrientation(int orientation) {
        if (outputWidth > 0) {
            cameraPreview.configurePreview(outputWidth, outputHeight, orientation);
        }
    }

    public void switchCamera() {
        cameraPreview.camera.switchCamera();
    }

    public void startPublish(String rtmpUrl) {
        if (rtmpHandler == null) {
            return;
        }
        if (TextUtils.isEmpty(rtmpUrl)) {
            rtmpHandler.notifyRtmpIllegalArgumentException(new IllegalArgumentException("No RTMP url to publish to"));
            return;
        }
        rtmpHandler.notifyRtmpConnecting("Connecting");
        rtmpHandler.notifyRtmpIllegalStateException(new IllegalStateException("Live publishing is not available in this build"));
    }

    /** Nothing is being sent (see the class comment), so there is no connection to close. */
    public void stopPublish() {
    }

    /** No recording is started by this publisher, so there is none to pause. */
    public void pauseRecord() {
    }

    /** No recording is started by this publisher, so there is none to finish. */
    public void stopRecord() {
    }
}
