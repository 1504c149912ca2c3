/*
 * Builds an ImagePicker menu with camera and gallery image choices, both given the same crop
 * parameters, and, when include is true, camera-video and gallery-video choices. Every output URI
 * generator both returns a new file URI and stores it in a static field of NewDiscussionFragment,
 * so that fragment can read the latest paths. pick and onActivityResult forward to the wrapped
 * ImagePicker, while the URI getters and resetImagePath go straight to the individual strategies.
 */
package com.obvomex.ObvoMex.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.ui.fragment.forum.NewDiscussionFragment;

public class GroupImagePicker {

    /**
     * Width and height passed to applyCropParams for both image strategies, as 320 by 568.
     */
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 568;
    private final ImagePicker imagePicker;

    private CroppedCameraImagePickerStrategy cameraPicker;
    private TrimCameraVideoPickerStrategy cameraPickerVideo;

    CroppedGalleryImagePickerStrategy galleryPicker;
    GalleryVideoPickerStrategy galleryPickerVideo;

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public GroupImagePicker(final Context context, OnPickCroppedImageHandler pickCroppedImageHandler, OnPickTrimVideoHandler pickTrimVideoHandler, PickerLauncher pickerLauncher,boolean include)
    {
        imagePicker = new ImagePicker(context);

        // One generator instance is shared by the camera and gallery image strategies, so both
        // write NewDiscussionFragment.galleryImageUri.
        OutputFileUriGenerator galleryImageOutputFileUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return NewDiscussionFragment.galleryImageUri = ImagePicker.generateGroupdFile(context);
            }
        };

        // Handed to the camera video strategy as its second generator, writing
        // NewDiscussionFragment.galleryVideoUri.
        OutputFileUriGenerator galleryVideoOutputFileUriGenerator = new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                return NewDiscussionFragment.galleryVideoUri = ImagePicker.generateGroupdFileVideo(context);
            }
        };

        // The camera strategy gets its own generator for the capture file plus the shared gallery
        // image generator.
        cameraPicker = new CroppedCameraImagePickerStrategy(context, pickCroppedImageHandler, new OutputFileUriGenerator() {
            @Override
            public Uri generateFile() {
                NewDiscussionFragment.cameraImagePathUri = ImagePicker.generateAttachmentFile(context);
                return NewDiscussionFragment.cameraImagePathUri;
            }
        }, galleryImageOutputFileUriGenerator, pickerLauncher);
        cameraPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera), cameraPicker);

        galleryPicker = new CroppedGalleryImagePickerStrategy(context, pickCroppedImageHandler, galleryImageOutputFileUriGenerator, pickerLauncher);
        galleryPicker.applyCropParams(DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
        imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery), galleryPicker);

        // Both video choices depend on the same flag; when it is false cameraPickerVideo and
        // galleryPickerVideo stay null.
        if(include) {
            cameraPickerVideo = new TrimCameraVideoPickerStrategy(context, pickTrimVideoHandler, new OutputFileUriGenerator() {
                @Override
                public Uri generateFile() {
                    NewDiscussionFragment.cameraVideoPathUri = ImagePicker.generateAttachmentVideoFile(context);
                    return NewDiscussionFragment.cameraVideoPathUri;
                }
            }, galleryVideoOutputFileUriGenerator, pickerLauncher);
            imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_camera_video), cameraPickerVideo);
        }

        if(include) {
            // Receives the cropped-image handler, so the resolved video path is delivered through
            // its onPickImageFile.
            galleryPickerVideo = new GalleryVideoPickerStrategy(context, pickCroppedImageHandler, pickerLauncher);
            imagePicker.addPickerChoice(context.getString(R.string.picker_dialog_select_from_gallery_video), galleryPickerVideo);
        }
    }

    /**
     * cameraPickerVideo exists only when the constructor's include was true.
     */
    public String getVideoUri(){
        return cameraPickerVideo.getVideoUri();
    }


    public Uri getImageUri(){
        return cameraPicker.getImagePath();
    }

    public Uri getImageUriGallery(){
        return galleryPicker.getImageUri();
    }

    /**
     * Resets the stored paths in three strategies; this includes cameraPickerVideo, which exists
     * only when include was true.
     */
    public void resetImagePath(){
        cameraPicker.setImagePath();
        galleryPicker.setImageUri();
        cameraPickerVideo.setVideoUri();
    }

    public void pick() {
        imagePicker.pick();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each reference is checked for null before its clear() call, and this clears the wrapper and
     * the two image strategies.
     */
    public void clear(){
        if (imagePicker != null) {
            imagePicker.clear();
        }
        if (cameraPicker != null) {
            cameraPicker.clear();
        }
        if (galleryPicker != null) {
            galleryPicker.clear();
        }
    }
}
