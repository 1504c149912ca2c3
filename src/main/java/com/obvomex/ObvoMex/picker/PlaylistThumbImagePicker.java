package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;

/**
 * Combined camera/gallery picker suitable for use when selecting a playlist thumbnail image.
 */
public class PlaylistThumbImagePicker {


    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    private final ImagePicker imagePicker;
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 350;
    /**
     * Create a new PlaylistThumbImagePicker instance.
     *
     * @param pickImageHandler Implementation of OnPickCroppedImageHandler to handle callbacks.
     * @param pickerLauncher   Implementation of PickerLauncher that handles starting activities.
     */

    public PlaylistThumbImagePicker(final Context context, OnPickCroppedImageHandler pickImageHandler, PickerLauncher pickerLauncher) {
        // The ImagePicker is created first because every later step adds to it or takes its title
        // from it.
        imagePicker = new ImagePicker(context);

        imagePicker.setPickerTitle(context.getString(R.string.picker_dialog_title));

        // The cropped result goes to a profile thumb file. Both the camera and the gallery
        // strategy share this generator, so both write their final crop through it.
        OutputFileUriGenerator croppedOutputUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateProfileThumbFile(context);
            }
        };

        // The camera capture is first written to an attachment file, and that file then becomes
        // the source for the crop.
        OutputFileUriGenerator cameraOutputFileUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return ImagePicker.generateAttachmentFile(context);
            }
        };

        cameraPicker = new CroppedCameraImagePlaylistPickerStrategy(context, pickImageHandler, cameraOutputFileUriGenerator, croppedOutputUriGenerator, pickerLauncher);
        // The output is 350x350 at a 1:1 aspect, so the crop is always square. Scaling is turned
        // on for sources of other sizes.
        cameraPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1, 1, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPicker);

        // Gallery picks have no capture step, so this strategy only needs the cropped output
        // generator.
        galleryPicker = new CroppedGalleryImagePlaylistPickerStrategy(context, pickImageHandler, croppedOutputUriGenerator, pickerLauncher);
        galleryPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, 1, 1, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);
    }

    /**
     * Open the picker dialog
     */
    public void pick() {
        // URIs from an earlier pick are not cleared here, so the getters can still return values
        // from a previous selection.
        imagePicker.pick();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward every result here. The ImagePicker passes it on to the strategy that started the
        // request.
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

    CroppedCameraImagePlaylistPickerStrategy cameraPicker;

    CroppedGalleryImagePlaylistPickerStrategy galleryPicker;

}
