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
import android.os.Environment;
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
public class CroppedGalleryImagePickerStrategy extends GalleryImagePickerStrategy
        implements CroppedImagePickerStrategy {
    private static final String TAG = CroppedGalleryImagePickerStrategy.class.getSimpleName();

    /**
     * Public, so callers can match crop results against this code.
     */
    public static final int ACTIVITY_REQUEST_CROP = 2002;

    private final OnPickCroppedImageHandler pickCroppedImageHandler;
    private final OutputFileUriGenerator fileUriGenerator;

    private Uri imageUri;
    private Bundle cropParams;
    private Intent uriData;

    public CroppedGalleryImagePickerStrategy(Context context, OnPickCroppedImageHandler handler,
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
        // Stored before the super call because the superclass may call onHandleData synchronously.
        uriData = data;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CROP || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_CROP)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                L.d(TAG, "onActivityResult() -- fileUri " + imageUri);
                // Without a generator the crop wrote over the picked gallery uri, whose file path
                // is looked up as the gallery pick's is.
                String filePath = fileUriGenerator == null ? generatePath(imageUri) : imageUri.getPath();
                // A path beginning "/name/" is remapped to external storage, e.g. "/name/x.jpg"
                // becomes "<external dir>/x.jpg".
                if (filePath.startsWith("/name/")) {
                    filePath = Environment.getExternalStorageDirectory().getPath() + filePath.substring("/name".length());
                }
                L.d(TAG, "onActivityResult() -- filePath " + filePath);

                pickCroppedImageHandler.onPickCroppedImageFile(filePath);

            } else {
                // Non-OK crop results, including cancel, are reported as an error.
                pickCroppedImageHandler.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }
    }

    @Override
    public void onHandleData(Uri fileUri) {
        super.onHandleData(fileUri);
        active = true;

        // Without a generator the crop output overwrites the picked file.
        imageUri = fileUriGenerator == null ? fileUri : fileUriGenerator.generateFile();
        // The file provider uri computed here is discarded; the "typeUri" array must hold at least
        // two entries.
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
            AppUtils.getFileProviderUri(context, new File(uriData.getStringArrayExtra("typeUri")[1]));
        // Now crop the original file.
        crop(fileUri, imageUri, cropParams == null ? new Bundle() : cropParams);
    }


    /**
     * {@inheritDoc} This default implementation forms an intent for cropping the input image.
     * NOTE: This method may need additional cropping parameters like inputImageWidth, inputImageHeight etc.
     */
    @Override
    public void crop(Uri inputUri, Uri outputUri, Bundle cropParams) {
        // call the standard crop action intent (the user device may not
        // support it)
        Intent intent = new Intent("com.android.camera.action.CROP");
        // indicate image type
        intent.setType("image/*");

        PackageManager pacMan = context.getPackageManager();
        List<ResolveInfo> list = pacMan.queryIntentActivities(intent, 0);


        cropParams.putParcelable(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grants let the crop activity read the input and write the output through content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setData(inputUri);

        intent.putExtras(cropParams);
        Intent i = new Intent(intent);

        // Null when no crop activity resolves.
        ResolveInfo res = list.isEmpty() ? null : list.get(0);

        // prefer the stock gallery's crop activity and let it write the output
        if (!list.isEmpty())
            for (ResolveInfo info : list) {
                try {
                    if (info.activityInfo.packageName.startsWith("com.android.gallery")) {
                        res = info;
                        // Write access to the output is granted only to the gallery package;
                        // another chosen activity gets only the intent flags.
                        context.grantUriPermission(info.activityInfo.packageName, outputUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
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
        }
    }

    /**
     * {@inheritDoc} Here, current implementation only sets the scale flag and ignores the
     * size and aspect arguments.
     */
    @Override
    public void applyCropParams(int inputWidth, int inputHeight, int aspectX, int aspectY,
                                boolean setExtrasFlag) {
        cropParams = new Bundle();
        // No aspect extras are set, unlike the playlist variants, so the crop is free-form.
        cropParams.putBoolean("scale", setExtrasFlag);
        cropParams.putBoolean("return-data", false);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);

        if (imageUri != null) {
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
