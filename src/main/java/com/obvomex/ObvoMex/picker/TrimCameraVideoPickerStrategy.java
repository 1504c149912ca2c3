package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.overlays.OverlayActivity;
import com.obvomex.ObvoMex.picker.core.OnPickTrimVideoHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

import java.util.List;

/**
 * Implementation of CameraVideoPickerStrategy that allows crop of a selected image via a cropping application.
 */
public class TrimCameraVideoPickerStrategy extends CameraVideoPickerStrategy implements CroppedImagePickerStrategy {
    private static final String TAG = CroppedCameraImagePickerStrategy.class.getSimpleName();

    /**
     * This request code marks results coming back from the trim step. It must differ from the
     * codes used by the parent strategy.
     */
    private static final int ACTIVITY_REQUEST_TRIM = 6004;

    private Bundle cropParams;
    private Uri imageUri;
    private final OutputFileUriGenerator fileUriGenerator;


    private final OnPickTrimVideoHandler pickTrimVideoHandler;

    /**
     * Create a new TrimCameraVideoPickerStrategy instance.
     *
     * @param context             The Context used for this PickerStrategy.
     * @param pickImageHandler    The OnPickTrimVideoHandler to use for callbacks.
     * @param fileUriGenerator    The OutputFileUriGenerator used to generate the Uri for the picked video.
     * @param croppedFileUriGenerator  The OutputFileUriGenerator used to generate the Uri for the processed output.
     * @param intentLauncher      The PickerLauncher used to launch Intents using startActivityForResult().
     */
    public TrimCameraVideoPickerStrategy(Context context, OnPickTrimVideoHandler pickImageHandler, OutputFileUriGenerator fileUriGenerator, OutputFileUriGenerator croppedFileUriGenerator, PickerLauncher intentLauncher) {
        // The parent receives the capture generator. This class keeps the processed-output
        // generator in its own field.
        super(context, pickImageHandler, fileUriGenerator, intentLauncher);
        this.fileUriGenerator = croppedFileUriGenerator;
        this.pickTrimVideoHandler = pickImageHandler;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The parent handles its own request codes first. The trim result is checked afterwards.
        super.onActivityResult(requestCode, resultCode, intent);
        L.d(TAG, "onActivityResult: ");
        // Request codes may arrive raw or encoded by AppUtils, so both forms are accepted.
        if (requestCode == ACTIVITY_REQUEST_TRIM || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_TRIM)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                L.d(TAG, "onActivityResult() -- fileUri " + imageUri);
                // imageUri was set in onHandleData. It must survive process death through
                // saveState, or this dereference has no value to read.
                String filePath = imageUri.getPath();
                L.d(TAG, "onActivityResult() -- filePath " + filePath);
                pickTrimVideoHandler.onPickTrimVideoFile(filePath);
            } else {
                // A cancelled or failed trim is reported as a video error, not an image error.
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_video));
            }
        }
    }

    @Override
    public void onHandleData(Uri imageUri) {
        super.onHandleData(imageUri);
        // Mark the strategy active until the trim result arrives.
        active = true;
        ThumbnailUtils.createVideoThumbnail(imageUri.toString(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        // Without a processed-output generator, the picked URI itself is used as the output.
        this.imageUri = (fileUriGenerator != null) ? fileUriGenerator.generateFile() : imageUri;
        // The overlay intent is prepared but not started here.
        Intent intentVideoEffect = new Intent(context, OverlayActivity.class);
        intentVideoEffect.putExtra("typeUri", new String[]{"Video", this.imageUri.toString()});
        intentVideoEffect.putExtra("overlay_or_bg_data", Overlays.getOverlaysForVideo());
    }

    @Override
    public void crop(Uri sourceUri, Uri outputUri, Bundle cropParams) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> cropActivities = packageManager.queryIntentActivities(intent, 0);

        // This writes into the caller's bundle, so the output URI stays in that bundle after the
        // call.
        cropParams.putParcelable(MediaStore.EXTRA_OUTPUT, outputUri);

        intent.setData(sourceUri);
        intent.putExtras(cropParams);

        // prefer the stock gallery crop activity, else take the first one found
        Intent explicitCropIntent = new Intent(intent);
        // If no activity handles the crop intent, the method returns without launching anything
        // and reports an error to the handler.
        if (cropActivities.isEmpty()) {
            active = false;
            pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_video));
            return;
        }
        // The first match is the fallback when no package name starts with com.android.gallery.
        ResolveInfo cropActivity = cropActivities.get(0);
        if (!cropActivities.isEmpty()) {
            for (ResolveInfo info : cropActivities) {
                try {
                    // A ResolveInfo with no activity or package name throws here. It is logged and
                    // skipped so the search continues.
                    if (info.activityInfo.packageName
                            .startsWith("com.android.gallery")) {
                        cropActivity = info;
                        break;
                    }
                } catch (NullPointerException e) {
                    L.e(TAG, e);
                }
            }
        }


        // An explicit component makes sure the chosen crop activity receives the intent.
        explicitCropIntent.setComponent(new ComponentName(
                cropActivity.activityInfo.packageName,
                cropActivity.activityInfo.name));

        try {
            // A missing activity is only logged, and no error reaches the handler.
            launcher.pick(explicitCropIntent, ACTIVITY_REQUEST_TRIM);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Set crop parameters. Only the scale flag is applied; the size and aspect values are ignored.
     *
     * @param outputX Unused.
     * @param outputY Unused.
     * @param aspectX Unused.
     * @param aspectY Unused.
     * @param scale   Set to true to enable image scaling.
     */
    @Override
    public void applyCropParams(int outputX, int outputY, int aspectX, int aspectY, boolean scale) {
        // Each call replaces any earlier parameters. return-data is false so the result goes to
        // the EXTRA_OUTPUT URI instead of the intent.
        cropParams = new Bundle();
        cropParams.putBoolean("scale", scale);
        cropParams.putBoolean("return-data", false);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        // Null values are skipped, so restoreState reads null for any key that was absent.
        if (imageUri != null) {
            savedInstanceState.putParcelable("cropped_cameraimage_imageUri", imageUri);
        }
        if (cropParams != null) {
            savedInstanceState.putBundle("cropped_cameraimage_cropParams", cropParams);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A null bundle leaves the current fields unchanged.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("cropped_cameraimage_imageUri");
            cropParams = savedInstanceState.getBundle("cropped_cameraimage_cropParams");
        }
    }
}
