package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

/**
 * Combined camera/gallery picker suitable for use when selecting a profile background image.
 */
public class ProfileBackgroundImagePicker {


    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    private final ImagePicker imagePicker;
    private static final int DEFAULT_WIDTH = 568;
    private static final int DEFAULT_HEIGHT = 320;

    /**
     * Create a new ProfileBackgroundImagePicker instance.
     *
     * @param pickImageHandler Implementation of OnPickCroppedImageHandler to handle callbacks.
     * @param pickerLauncher   Implementation of PickerLauncher that handles starting activities.
     */
    public ProfileBackgroundImagePicker(final Context context, OnPickCroppedImageHandler pickImageHandler, PickerLauncher pickerLauncher) {
        // The ImagePicker is created first because every later step adds to it or takes its title
        // from it.
        imagePicker = new ImagePicker(context);

        imagePicker.setPickerTitle(context.getString(R.string.picker_dialog_title));

        // The cropped result goes to a profile background file, which both strategies share.
        OutputFileUriGenerator croppedOutputUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateProfileBackgroundFile(context);
            }
        };

        // The raw camera capture is written to an attachment file before it is cropped.
        OutputFileUriGenerator cameraOutputFileUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateAttachmentFile(context);
            }
        };

        cameraPicker = new CroppedCameraImagePickerStrategy(context, pickImageHandler, cameraOutputFileUriGenerator, croppedOutputUriGenerator, pickerLauncher);
        // The output is 568x320. The aspect is given as 568:320 (which reduces to 71:40), so the
        // crop frame matches the output size exactly.
        cameraPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 568, 320, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPicker);

        // The gallery strategy needs only the cropped output generator because it has no capture
        // step.
        galleryPicker = new CroppedGalleryImagePickerStrategy(context, pickImageHandler, croppedOutputUriGenerator, pickerLauncher);
        galleryPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 568, 320, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);

    }

    /**
     * Open the picker dialog
     */
    public void pick() {
        // Every URI is reset before the dialog opens. This stops the getters from returning
        // results from an earlier pick while a new one is in progress.
        cameraPicker.setProfileImageUri(null);
        cameraPicker.setImageUri(null);
        galleryPicker.setImageUri();
        galleryPicker.setCroppedImageUri(null);

        imagePicker.pick();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward every result here so the strategy that started the request can handle it.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Get the image Uri currently being processed by the ImagePicker.
     *
     * @return Uri pointing to the image being currently processed.
     */
    public Uri getImageUri() {
        // This returns only the camera strategy's URI. Gallery picks are read through
        // getImageUriGallery instead.
        return cameraPicker.getImageUri();
    }

    public Uri getProfileImageUri() {
        return cameraPicker.getProfileImageUri();
    }

    public Uri getImageUriGallery() {
        return galleryPicker.getImageUri();
    }

    public Uri getCroppedImageUriGallery() {
        return galleryPicker.getCroppedImageUri();
    }

    /**
     * Set the image Uri currently being processed by the ImagePicker.
     *
     * @param imageUri a Uri to set as the current image being processed.
     */
    public void setImageUri(Uri imageUri) {
        cameraPicker.setImageUri(imageUri);
    }

    /**
     * Set the image Uri currently being processed by the ImagePicker.
     *
     * @param profileImageUri a Uri to set as the current image being processed.
     */
    public void setProfileImageUri(Uri profileImageUri) {
        cameraPicker.setProfileImageUri(profileImageUri);
    }

    public void setImageUriGallery() {
        galleryPicker.setImageUri();
    }

    public void setCroppedImageUriGallery(Uri croppedImageUriGallery) {
        galleryPicker.setCroppedImageUri(croppedImageUriGallery);
    }

    private CroppedCameraImagePickerStrategy cameraPicker;

    private CroppedGalleryImagePickerStrategy galleryPicker;

    /**
     * Both strategies are assigned in the constructor. The null checks only guard against calls
     * made while the fields are not yet set.
     */
    public void clear(){
        if(cameraPicker != null){
            cameraPicker.clear();
        }

        if(galleryPicker != null){
            galleryPicker.clear();
        }
    }
}
