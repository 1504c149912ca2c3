package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.File;
import java.util.List;

/**
 * This class handles the case where the result returned from the gallery intent is a cropped image.
 * It provides method for specifying the crop parameters.
 */
public class CroppedGalleryImagePlaylistPickerStrategy extends GalleryImagePickerStrategy
        implements CroppedImagePickerStrategy {
    /**
     * The tag reuses CroppedGalleryImagePickerStrategy's name.
     */
    private static final String TAG = CroppedGalleryImagePickerStrategy.class.getSimpleName();

    /**
     * Same value as CroppedGalleryImagePickerStrategy's code, so results cannot tell the two apart
     * by request code.
     */
    private static final int ACTIVITY_REQUEST_CROP = 2002;

    private final OnPickCroppedImageHandler pickCroppedImageHandler;
    private final OutputFileUriGenerator fileUriGenerator;

    private Uri imageUri;
    private Bundle cropParams;
    /**
     * Set before the super call so onHandleData and crop see the current result.
     */
    private Intent uriData;

    public CroppedGalleryImagePlaylistPickerStrategy(Context context, OnPickCroppedImageHandler handler,
                                                     OutputFileUriGenerator fileUriGenerator,
                                                     PickerLauncher launcher) {
        super(context, handler, launcher);
        this.fileUriGenerator = fileUriGenerator;
        this.pickCroppedImageHandler = handler;
    }

    /**
     * crop the content uri got from super class
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        uriData = data;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CROP || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_CROP)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                L.d(TAG, "onActivityResult() -- fileUri " + imageUri);
                // Without a generator the crop wrote over the picked gallery uri, whose file path
                // is looked up as the gallery pick's is.
                String filePath = fileUriGenerator == null ? generatePath(imageUri) : imageUri.getPath();
                L.d(TAG, "onActivityResult() -- filePath " + filePath);
                pickCroppedImageHandler.onPickCroppedImageFile(filePath);
            } else {
                pickCroppedImageHandler.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }
    }

    @Override
    public void onHandleData(Uri fileUri) {
        super.onHandleData(fileUri);
        active = true;

        imageUri = fileUriGenerator == null ? fileUri : fileUriGenerator.generateFile();
        // The file uri built here is discarded; the "typeUri" array must hold at least two
        // entries.
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
            Uri.fromFile(new File(uriData.getStringArrayExtra("typeUri")[1]));
        // Now crop the original file.
        crop(fileUri, imageUri, cropParams != null ? cropParams : new Bundle());
    }


    /**
     * {@inheritDoc} This default implementation forms an intent for cropping the input image.
     * NOTE: This method may need additional cropping parameters like inputImageWidth, inputImageHeight etc.
     */
    @Override
    public void crop(Uri inputUri, Uri outputUri, Bundle cropParams) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // indicate image type
        intent.setType("image/*");
        PackageManager pacMan = context.getPackageManager();
        List<ResolveInfo> list = pacMan.queryIntentActivities(intent, 0);


        cropParams.putParcelable(MediaStore.EXTRA_OUTPUT, outputUri);
        // let the crop app read the input and write the output
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setData(inputUri);
        intent.putExtras(cropParams);
        Intent i = new Intent(intent);

        // default to the first crop activity; null when none resolves, and the launcher may still
        // hand the request to the app's own crop screen
        ResolveInfo res = list.isEmpty() ? null : list.get(0);

        // prefer the stock gallery's crop activity
        if (!list.isEmpty())
            for (ResolveInfo info : list) {
                try {
                    if (info.activityInfo.packageName.startsWith("com.android.gallery")) {
                        res = info;
                        break;
                    }
                } catch (NullPointerException e) {
                    L.e(TAG, e);
                }
            }

        if (res != null)
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        try {
            if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
                i.putExtra("typeUri", uriData.getStringArrayExtra("typeUri"));
            launcher.pick(i, ACTIVITY_REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, e);
            active = false;
            pickCroppedImageHandler.onPickError(context.getString(R.string.picker_dialog_error_string));
        }
    }

    /**
     * {@inheritDoc} Here, current implementation uses a fixed 1:1 aspect ratio and ignores the
     * size and aspect arguments.
     */
    @Override
    public void applyCropParams(int inputWidth, int inputHeight, int aspectX, int aspectY,
                                boolean setExtrasFlag) {
        cropParams = new Bundle();
        cropParams.putInt("aspectX", 1);
        cropParams.putInt("aspectY", 1);
        cropParams.putBoolean("scale", setExtrasFlag);
        cropParams.putBoolean("return-data", false);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);

        if (imageUri != null) {
            // Uses the same state keys as CroppedGalleryImagePickerStrategy, so both cannot share
            // one bundle.
            state.putParcelable("cropped_galleryimage_imageUri", imageUri);
        }

        if (cropParams != null) {
            state.putBundle("cropped_galleryimage_cropParams", cropParams);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        if (state != null) {
            imageUri = state.getParcelable("cropped_galleryimage_imageUri");
            cropParams = state.getBundle("cropped_galleryimage_cropParams");
        }
    }

    public Uri getCroppedImageUri() {
        return imageUri;
    }

    public void setCroppedImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

}
