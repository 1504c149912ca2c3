package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

/**
 * Combined camera/gallery picker suitable for use when selecting an image for your profile.
 */
public class ProfileThumbImagePicker {


    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    private final ImagePicker imagePicker;
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 350;

    /**
     * Create a new ProfileThumbImagePicker instance.
     *
     * @param pickImageHandler Implementation of OnPickCroppedImageHandler to handle callbacks.
     * @param pickerLauncher   Implementation of PickerLauncher that handles starting activities.
     */
    public ProfileThumbImagePicker(final Context context, OnPickCroppedImageHandler pickImageHandler, PickerLauncher pickerLauncher) {
        // The ImagePicker is created first because every later step adds to it or takes its title
        // from it.
        imagePicker = new ImagePicker(context);

        imagePicker.setPickerTitle(context.getString(R.string.picker_dialog_title));

        // The cropped result goes to a profile thumb file, which both strategies share.
        OutputFileUriGenerator croppedOutputUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateProfileThumbFile(context);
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
        // The output is 350x350 at a 1:1 aspect, so the crop is always square, with scaling
        // enabled.
        cameraPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1, 1, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPicker);

        // The gallery strategy needs only the cropped output generator because it has no capture
        // step.
        galleryPicker = new CroppedGalleryImagePickerStrategy(context, pickImageHandler, croppedOutputUriGenerator, pickerLauncher);
        galleryPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1, 1, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);

    }

    /**
     * Open the picker dialog
     */
    public void pick() {
        // Every URI is reset before the dialog opens, so the getters never report results from a
        // previous pick.
        cameraPicker.setImageUri(null);
        cameraPicker.setProfileImageUri(null);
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
