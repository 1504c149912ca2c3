/*
 * Builds an ImagePicker dialog with two choices, camera capture and gallery, both reporting to the
 * same handler and starting activities through the same launcher. Picking, activity results and
 * cleanup are passed straight through to that ImagePicker.
 */
package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

public class AttachmentImagePicker {

    private final ImagePicker imagePicker;

    /**
     * Initialize with Context
     * @param context Context
     */
    public AttachmentImagePicker(final Context context, OnPickImageHandler handler, PickerLauncher launcher) {
        imagePicker = new ImagePicker(context);
        imagePicker.setPickerTitle(context.getString(R.string.picker_dialog_title));
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera),
                new CameraImagePickerStrategy(context, handler, new OutputFileUriGenerator() {

                    @Override
                    public Uri generateFile() {
                        // Called on each camera pick, so every capture writes to a newly generated
                        // attachment file.
                        return ImagePicker.generateAttachmentFile(context);
                    }

                }, launcher));
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery),
                new GalleryImagePickerStrategy(context, handler, launcher));
    }

    /**
     * Start ImagePicker Dialog
     */
    public void pick() {
        imagePicker.pick();
    }

    public ImagePicker getImagePicker() {
        return this.imagePicker;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The host must forward its activity results here for either choice to report back.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears all listeners and context
     */
    public void clear() {
        if(imagePicker!=null){
            imagePicker.clear();
        }
    }
}
