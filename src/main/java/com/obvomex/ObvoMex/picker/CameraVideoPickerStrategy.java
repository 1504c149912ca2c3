/*
 * Records a video with the system camera into a freshly generated URI, with the same pick, result
 * and state steps as the camera image strategy but request code 3002 and video error text. Each
 * pick also writes the output path into the static uri field, which all instances share and which
 * keeps the last path after the result arrives. On an OK result the path of the stored URI, not
 * the result intent, goes to the handler. saveState uses the same bundle keys as
 * CameraImagePickerStrategy, so the two need separate bundles.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.io.File;

public class CameraVideoPickerStrategy implements ImagePickerStrategy {

    private static final String TAG = CameraImagePickerStrategy.class.getSimpleName();
    protected static final int ACTIVITY_REQUEST_VIDEO = 3002;
    /**
     * Last output path set by any instance; null until the first pick.
     */
    public static String uri = null;
    protected Context context;
    protected OnPickImageHandler pickImageDelegate;
    private OutputFileUriGenerator fileUriGenerator;
    private Uri imageUri;
    protected PickerLauncher launcher;

    /**
     * True from pick until a matching result arrives or the launch fails.
     */
    protected boolean active = false;

    public CameraVideoPickerStrategy(final Context context,final OnPickImageHandler pickImageDelegate
            ,final OutputFileUriGenerator fileUriGenerator,
                                     final PickerLauncher launcher) {
        this.context = context;
        this.pickImageDelegate = pickImageDelegate;
        this.fileUriGenerator = fileUriGenerator;
        this.launcher = launcher;
    }

    @Override
    public void pick() {
        active = true;
        this.imageUri = fileUriGenerator.generateFile();
        Intent videoCameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Needs generateFile to have returned a non-null URI, or this throws before the camera
        // starts.
        uri = imageUri.getPath();
        videoCameraIntent.putExtra("return-data", false);
        try {
            this.launcher.pick(videoCameraIntent, ACTIVITY_REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            // With no video camera app the request ends at once and the handler gets the video
            // error text.
            active = false;
            pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_video_error));
        }
    }

    /**
     * Null before any pick and after setVideoUri.
     */
    public String getVideoUri() {
        if (this.imageUri != null)
            return this.imageUri.getPath();
        return null;
    }

    public void setVideoUri(){
        this.imageUri=null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes leave all state untouched.
        if (requestCode == ACTIVITY_REQUEST_VIDEO || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_VIDEO)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                onHandleData(imageUri);

               if (TrimCameraVideoPickerStrategy.uri != null) {

                    long length = new File(this.imageUri.toString()).length();
                }
            } else {
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_video_error));
            }
        }
    }

    @Override
    public void onHandleData(Uri uri) {
        String filePath = uri.getPath();
        pickImageDelegate.onPickImageFile(filePath);
    }

    @Override
    public boolean waiting() {
        return this.active;
    }

    @Override
    public void saveState(Bundle bundle) {
        if(imageUri !=null)
            bundle.putParcelable("camera_imagepicker_imageUri", imageUri);
        bundle.putBoolean("camera_imagepicker_active", active);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if(bundle!=null) {
            imageUri = bundle.getParcelable("camera_imagepicker_imageUri");
            active = bundle.getBoolean("camera_imagepicker_active");
        }
    }

    /**
     * Drops the held references; the static uri field keeps its value.
     */
    @Override
    public void clear() {
        context=null;
        pickImageDelegate=null;
        fileUriGenerator=null;
        launcher=null;
    }
}
