/*
 * Captures a photo with the system camera into a file whose URI is generated fresh for each pick,
 * then hands that file's path to the handler. The active flag marks a request in flight from pick
 * to its result and is exposed through waiting(). saveState and restoreState carry the flag and
 * URI across activity recreation, which matters because the path comes from the stored URI, not
 * from the result intent. After clear the strategy holds no context, handler, generator or
 * launcher and cannot pick again.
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

public class CameraImagePickerStrategy implements ImagePickerStrategy {

    /**
     * Matched in onActivityResult either as is or in a form AppUtils.isEncodedRequestCode accepts.
     */
    protected static final int ACTIVITY_REQUEST_IMAGE = 1002;

    protected Context context;
    protected OnPickImageHandler pickImageDelegate;
    private OutputFileUriGenerator fileUriGenerator;
    private Uri imageUri;
    protected PickerLauncher launcher;

    protected boolean active = false;

    public CameraImagePickerStrategy(final Context context,final OnPickImageHandler pickImageDelegate
            ,final OutputFileUriGenerator fileUriGenerator,
            final PickerLauncher launcher) {
        this.context = context;
        this.pickImageDelegate = pickImageDelegate;
        this.fileUriGenerator = fileUriGenerator;
        this.launcher = launcher;
    }

    public Uri getImagePath() {
        return this.imageUri;
    }

    /**
     * Clears the stored URI, so getImagePath returns null until the next pick.
     */
    public void setImagePath(){
        this.imageUri=null;
    }


    @Override
    public void pick() {
        active = true;
        this.imageUri = fileUriGenerator.generateFile();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image to this URI; the result intent is never read, so this URI is
        // the only record of the output.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra("return-data", false);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.launcher.pick(cameraIntent, ACTIVITY_REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no camera app available, the request ends and the handler gets an error.
            active = false;
            pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and leave active unchanged.
        if (requestCode == ACTIVITY_REQUEST_IMAGE || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_IMAGE)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                onHandleData(imageUri);
            }
            else {
                // Any result other than OK, including cancel, is reported as an error.
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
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
        // A null bundle is ignored; missing keys restore a null URI and false.
        if(bundle!=null) {
            imageUri = bundle.getParcelable("camera_imagepicker_imageUri");
            active = bundle.getBoolean("camera_imagepicker_active");
        }
    }

    @Override
    public void clear() {
        context=null;
        pickImageDelegate=null;
        fileUriGenerator=null;
        launcher=null;
    }
}
