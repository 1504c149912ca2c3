package com.streamaxia.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.streamaxia.android.utils.ScalingMode;

/**
 * CameraPreview is a view that shows camera video preview.
 * It sizes the preview with margins according to the preview size, the orientation
 * and the selected scaling mode.
 */
public class CameraPreview extends FrameLayout {
    private int previewHeight;
    private int previewWidth;
    private ScalingMode scalingMode = ScalingMode.TRIM;
    /**
     * This is the camera view that shows the preview and whose settings can be configured.
     */
    public CameraView camera;

    /**
     * Public constructor so that this view can be created from code.
     * @param context Activity context
     */
    @SuppressWarnings("unused")
    public CameraPreview(Context context) {
        super(context);
        addView(camera = new CameraView(context));
        setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * Public constructor so that this view can be created as an XML object via LayoutInflater.
     * @param context activity context
     * @param attrs XML attributes from the layout
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(camera = new CameraView(context, attrs));
        setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * Sets the size of the preview, adjusts the layout and restarts the camera
     * with the given orientation.
     * @param width The width being set
     * @param height The height being set
     * @param orientation The current orientation of the device
     */
    public void configurePreview(int width, int height, int orientation) {
        previewHeight = height;
        previewWidth = width;
        // Margins are computed from the current view size. Before the first layout getWidth() and
        // getHeight() are zero; onSizeChanged recomputes them once the real size is known.
        adjustLayout(orientation, getWidth(), getHeight());
        // The camera is stopped before the orientation changes and started again afterwards, so
        // the new orientation is applied when it restarts.
        camera.stopCamera();
        camera.setPreviewOrientation(orientation);
        camera.startCamera();
    }

    /**
     * This method applies margins to the video preview view.
     * @param left left margin
     * @param top top margin
     * @param right right margin
     * @param bottom bottom margin
     */
    public void applyMargins(int left, int top, int right, int bottom) {
        // The existing layout params are copied so only the margins change and the other layout
        // settings are kept.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(camera.getLayoutParams());
        params.setMargins(left, top, right, bottom);
        camera.setLayoutParams(params);
    }

    /**
     * This is an internal method used to adjust the layout of the video preview view.
     * @param orientation The orientation of the device.
     * @param width The width being set
     * @param height The height being set
     */
    void adjustLayout(int orientation, int width, int height) {
        // previewWidth and previewHeight must be set by configurePreview before this runs. Left at
        // zero, the float divisions give infinity or NaN, and the int casts turn those into
        // extreme or zero margins.
        int ymargin;
        float f;
        int aread;
        switch (orientation) {
            // If the device is horizontal
            case Configuration.ORIENTATION_LANDSCAPE:
                if (scalingMode == ScalingMode.MARGINS) {
                    // If a margin should be applied to keep the ratio
                    ymargin = (int) ((width - (float) previewWidth * height / previewHeight) / 2);
                    applyMargins(ymargin, 0, ymargin, 0);
                    return;
                }

                // If its fine to zoom image and change the ratio
                f = height;
                aread = previewWidth;
                // The preview is scaled to the view height first; if that overshoots the width,
                // the side margins come out negative, so the preview extends past both edges and
                // is cropped.
                if ((aread * f) / previewHeight > width) {
                    ymargin = (int) ((width - (aread * f) / previewHeight) / 2);
                    applyMargins(ymargin, 0, ymargin, 0);
                    return;
                }
                // Otherwise the preview is scaled to the view width instead, and the top and
                // bottom margins are set from the height it then needs. They are negative when
                // that height exceeds the view.
                ymargin = (int) ((f - previewHeight * (float) width / aread) / 2);
                applyMargins(0, ymargin, 0, ymargin);
                return;
            // If the device is vertical
            case Configuration.ORIENTATION_PORTRAIT:
                if (scalingMode == ScalingMode.MARGINS) {
                    // If a margin should be applied to keep the ratio
                    ymargin = (int) ((height - (float) previewWidth * width / previewHeight) / 2);
                    applyMargins(0, ymargin, 0, ymargin);
                    return;
                }

                // If its fine to zoom image and change the ratio
                f = height;
                // The portrait branch mirrors the landscape crop logic with the preview dimensions
                // swapped.
                aread = previewHeight;
                if ((aread * f) / previewWidth > width) {
                    ymargin = (int) ((width - (aread * f) / previewWidth) / 2);
                    applyMargins(ymargin, 0, ymargin, 0);
                    return;
                }
                ymargin = (int) ((f - previewWidth * (float) width / aread) / 2);
                applyMargins(0, ymargin, 0, ymargin);
        }
    }

    /**
     * This method returns the camera being used.
     * @return the camera id reported by the camera view.
     */
    public int getCameraFacing() {
        return camera.getCameraId();
    }

    /**
     * Returns current scaling mode
     * @return current scaling mode as set by the developer
     */
    public ScalingMode getScalingMode() {
        return scalingMode;
    }

    /**
     * This method returns the zoom setting that's currently being used, as an index in the
     * range of zoom settings.
     * @return The zoom index that's being used in the camera.
     * @throws CameraSettingFailedException This exception is thrown when the operation with camera fails.
     * @see CameraSettingFailedException
     */
    @SuppressWarnings("unused")
    public int getZoom() throws CameraSettingFailedException {
        return camera.getZoom();
    }

    /**
     * This method returns the zoom values available for use in the camera.
     * @return an array with all the zoom values available for use.
     * @throws CameraSettingFailedException This exception is thrown when the operation with camera fails.
     * @see CameraSettingFailedException
     */
    @SuppressWarnings("unused")
    public int[] getZoomRange() throws CameraSettingFailedException {
        return camera.getZoomRange();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Adjust the size
        adjustLayout(camera.previewOrientation, w, h);

        // Reprint the view
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Sets scaling mode of this preview.
     * @param scaling new scaling mode
     */
    public void setScalingMode(ScalingMode scaling) {
        scalingMode = scaling;
        // Reads the orientation from the current configuration, which can differ from the camera's
        // stored orientation until configurePreview runs again.
        adjustLayout(getContext().getResources().getConfiguration().orientation, getWidth(), getHeight());
    }

    /**
     * This method sets the zoom to the given value.
     * @param value The zoom index to be used for setting the zoom.
     * @throws CameraSettingFailedException This exception is thrown when the operation with camera fails.
     * @see CameraSettingFailedException
     */
    @SuppressWarnings("unused")
    public void setZoom(int value) throws CameraSettingFailedException {
        camera.setZoom(value);
    }

    /**
     * This method starts the camera video preview.
     * @return a boolean that represents if the camera was started or not.
     */
    public boolean startCamera() {
        return camera.startCamera();
    }

    /**
     * This method starts the camera's flash.
     * @return a boolean that represents if the flash was started or not.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean startTorch() {
        return camera.startTorch();
    }

    /**
     * This method stops the camera's video preview.
     */
    public void stopCamera() {
        camera.stopCamera();
    }

    /**
     * This method stops the camera's flash.
     */
    @SuppressWarnings("unused")
    public void stopTorch() {
        camera.stopTorch();
    }

    /**
     * This method takes a snapshot of the camera preview and passes it to a callback.
     * @param callback callback that will receive the snapshot after it's captured
     */
    public void takeSnapshot(SnapshotCallback callback) {
        camera.takeSnapshot(callback);
    }

    public interface SnapshotCallback {
        void onSnapshotTaken(Bitmap snapshot);
    }
}
