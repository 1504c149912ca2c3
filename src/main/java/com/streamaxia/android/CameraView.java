package com.streamaxia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.streamaxia.android.utils.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's live picture. It opens the back camera (or the front one after a switch) and
 * shows its preview once its surface exists; zoom, torch and a still of the preview are offered
 * while the camera is open.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean surfaceReady;
    int previewOrientation = Configuration.ORIENTATION_PORTRAIT;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera; false when it cannot be opened (no camera, no permission, in use). */
    public boolean startCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        camera.setDisplayOrientation(previewOrientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        if (surfaceReady) {
            startPreview();
        }
        return camera != null;
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void switchCamera() {
        stopCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startCamera();
    }

    public void setPreviewOrientation(int orientation) {
        previewOrientation = orientation;
        if (camera != null) {
            camera.setDisplayOrientation(orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    /** The preview sizes the open camera supports, as seen in the given screen orientation. */
    List<Size> getSupportedPreviewSizes(int orientation) {
        List<Size> sizes = new ArrayList<>();
        if (camera != null) {
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                sizes.add(orientation == Configuration.ORIENTATION_PORTRAIT
                        ? new Size(size.height, size.width) : new Size(size.width, size.height));
            }
        }
        return sizes;
    }

    public int getZoom() throws CameraSettingFailedException {
        return zoomParameters().getZoom();
    }

    public int[] getZoomRange() throws CameraSettingFailedException {
        return new int[]{0, zoomParameters().getMaxZoom()};
    }

    public void setZoom(int value) throws CameraSettingFailedException {
        Camera.Parameters parameters = zoomParameters();
        parameters.setZoom(Math.max(0, Math.min(value, parameters.getMaxZoom())));
        camera.setParameters(parameters);
    }

    private Camera.Parameters zoomParameters() throws CameraSettingFailedException {
        if (camera == null) {
            throw new CameraSettingFailedException("The camera is not open");
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            throw new CameraSettingFailedException("The camera has no zoom");
        }
        return parameters;
    }

    public boolean startTorch() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void stopTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setFlashMode(String flashMode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(flashMode)) {
            return false;
        }
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
        return true;
    }

    /** Hands the next preview frame to the callback as a bitmap; nothing while the camera is closed. */
    public void takeSnapshot(final CameraPreview.SnapshotCallback callback) {
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
                byte[] bytes = jpeg.toByteArray();
                Bitmap snapshot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                callback.onSnapshotTaken(snapshot);
            }
        });
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            stopCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
