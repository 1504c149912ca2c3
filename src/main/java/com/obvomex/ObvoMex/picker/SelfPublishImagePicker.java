/*
 * Builds a two-choice dialog (camera or gallery) for picking an image to publish, where both
 * choices crop to a 568x320 output. The constructor puts one camera strategy and one gallery
 * strategy into a single ImagePicker, and both share the same cropped-output generator. pick()
 * clears the Uris left in both strategies before opening the dialog. The host must forward
 * activity results to onActivityResult, and the getters then read each strategy's stored Uris.
 */
package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

/**
 * Combined camera/gallery picker suitable for use when selecting an image to publish.
 */
public class SelfPublishImagePicker {


    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    private final ImagePicker imagePicker;
    /**
     * Public so other code can read the output size; the constructor also passes these values as
     * the aspect, giving a 568:320 crop ratio.
     */
    public static final int DEFAULT_WIDTH = 568;
    public static final int DEFAULT_HEIGHT = 320;

    /**
     * Create a new SelfPublishImagePicker instance.
     *
     * @param pickImageHandler Implementation of OnPickCroppedImageHandler to handle callbacks.
     * @param pickerLauncher   Implementation of PickerLauncher that handles starting activities.
     */
    public SelfPublishImagePicker(final Context context, OnPickCroppedImageHandler pickImageHandler, PickerLauncher pickerLauncher) {
        imagePicker = new ImagePicker(context);

        imagePicker.setPickerTitle(context.getString(R.string.select_photo_title));

        OutputFileUriGenerator croppedOutputUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateSelfPublishFile(context);
            }
        };

        // Camera captures use the same generator method as the cropped output, but through a
        // separate call.
        OutputFileUriGenerator cameraOutputFileUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateSelfPublishFile(context);
            }
        };

        cameraPicker = new CroppedCameraImagePickerStrategy(context, pickImageHandler, cameraOutputFileUriGenerator, croppedOutputUriGenerator, pickerLauncher);
        cameraPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPicker);

        galleryPicker = new CroppedGalleryImagePickerStrategy(context, pickImageHandler, croppedOutputUriGenerator, pickerLauncher);
        galleryPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);

    }

    /**
     * Open the picker dialog
     */
    public void pick() {
        // Resets the Uris from any earlier pick, so the getters only report results of this pick.
        cameraPicker.setProfileImageUri(null);
        cameraPicker.setImageUri(null);
        galleryPicker.setImageUri();
        galleryPicker.setCroppedImageUri(null);

        imagePicker.pick();
    }

    /**
     * Results must come through here so the chosen strategy can finish its capture and crop steps.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Get the image Uri currently being processed by the ImagePicker.
     *
     * @return Uri pointing to the image being currently processed.
     */
    public Uri getImageUri() {
        // Returns the camera-side Uri only; gallery picks are read through getImageUriGallery and
        // getCroppedImageUriGallery.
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

    private CroppedCameraImagePickerStrategy cameraPicker;

    private CroppedGalleryImagePickerStrategy galleryPicker;
}
