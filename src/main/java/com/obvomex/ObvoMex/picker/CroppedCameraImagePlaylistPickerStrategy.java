/*
 * Crops a camera-captured image and hands the cropped file's path to the handler. After a capture,
 * onHandleData chooses the crop destination (the image generator's file, or the capture itself
 * when there is no generator), records a profile uri and launches a crop request. onActivityResult
 * then matches the crop request code and reports either imageUri's path or an error. crop builds a
 * fuller crop intent, preferring a stock gallery crop activity and, on N and above, a MediaStore
 * content uri. imageUri and the bundle built by applyCropParams survive recreation through
 * saveState and restoreState.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
 * This class handles the case where the result returned from the camera intent is a cropped image.
 * It provides method for specifying the crop parameters.
 */
public class CroppedCameraImagePlaylistPickerStrategy extends CameraImagePickerStrategy
        implements CroppedImagePickerStrategy {
    private static final String TAG = CroppedCameraImagePickerStrategy.class.getSimpleName();

    /**
     * Crop results are matched against this code either directly or in the encoded form that
     * AppUtils.isEncodedRequestCode recognizes.
     */
    private static final int ACTIVITY_REQUEST_CROP = 3006;

    private final OnPickCroppedImageHandler pickCroppedImageHandler;
    /**
     * Generator for the cropped output file. It is separate from the profile generator that the
     * constructor hands to the camera superclass.
     */
    private final OutputFileUriGenerator fileUriGenerator;

    /**
     * Crop destination. It is set by onHandleData or restoreState and read when the crop result
     * arrives.
     */
    private Uri imageUri;
    private Uri profileImageUri;
    /**
     * Stays null until applyCropParams or restoreState fills it.
     */
    private Bundle cropParams;
    private Context mContext;
    /**
     * The most recent result intent, kept so that its "typeUri" string-array extra can be read
     * later by onHandleData and crop.
     */
    private Intent uriData;

    public CroppedCameraImagePlaylistPickerStrategy(Context context, OnPickCroppedImageHandler handler,
                                                    OutputFileUriGenerator fileUriGeneratorProfile,
                                                    OutputFileUriGenerator fileUriGeneratorImage,
                                                    PickerLauncher launcher) {
        super(context, handler, fileUriGeneratorProfile, launcher);
        this.mContext = context;
        this.fileUriGenerator = fileUriGeneratorImage;
        this.pickCroppedImageHandler = handler;
    }

    /**
     * Lets the camera strategy handle the capture result first (call the super method),
     * then handles the result of the crop request.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is assigned before the super call, so this result's extras are already in place if
        // the super call leads into onHandleData.
        uriData = data;
        super.onActivityResult(requestCode, resultCode, data);
        uriData = data;
        L.d(TAG, "onActivityResult: ");
        if (requestCode == ACTIVITY_REQUEST_CROP || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_CROP)) {
            // Clears the inherited active flag on every crop result, whether it succeeded or
            // failed, so waiting() stops reporting a pending pick.
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                L.d(TAG, "onActivityResult() -- fileUri " + imageUri);
                String filePath = imageUri.getPath();
                L.d(TAG, "onActivityResult() -- filePath " + filePath);
                pickCroppedImageHandler.onPickCroppedImageFile(filePath);
            } else {
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }
    }

    @Override
    public void onHandleData(Uri fileUri) {
        super.onHandleData(fileUri);
        active = true;

        // Without a generator the crop target is the captured file itself, so the crop overwrites
        // the capture.
        imageUri = fileUriGenerator == null ? fileUri : fileUriGenerator.generateFile();

        // When the last result carried a "typeUri" array, element 1 is taken as a file path and
        // wrapped as a file-provider uri. Otherwise the captured uri serves as the profile image
        // uri.
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
            profileImageUri = AppUtils.getFileProviderUri(context, new File(uriData.getStringArrayExtra("typeUri")[1]));
        else
            profileImageUri = fileUri;
        // Now crop the original file.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // The intent launched here carries only the crop action, with no data, type or extras. The
        // result is still matched by ACTIVITY_REQUEST_CROP.
        launcher.pick(cropIntent, ACTIVITY_REQUEST_CROP);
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
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
            intent.putExtra("typeUri", uriData.getStringArrayExtra("typeUri"));

        // An empty list means no activity can crop, so the error is reported and nothing is
        // launched.
        PackageManager pacMan = context.getPackageManager();
        // The query runs on the type-only intent, before any data uri is attached.
        List<ResolveInfo> list = pacMan.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            return;
        }


        // This writes into the caller's bundle, so a bundle that is passed in keeps EXTRA_OUTPUT
        // after the call.
        cropParams.putParcelable(MediaStore.EXTRA_OUTPUT, outputUri);

        intent.setData(inputUri);
        // Looks up the MediaStore row for the input path and inserts one only when none exists.
        Uri imageUri = getUriFromPath(inputUri.getPath());
        // getUriFromPath runs on every SDK level, so the MediaStore lookup or insert happens even
        // below N. Only from N onward does the resulting content uri replace the input uri as the
        // intent's data.
        if (imageUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(imageUri);
        }
        intent.putExtras(cropParams);

        // The component is set on this copy, which leaves intent without an explicit target.
        Intent i = new Intent(intent);

        // The list is non-empty here because of the early return, so the first match is the
        // fallback target.
        ResolveInfo res = list.get(0);

        // prefer the stock gallery's crop activity
        if (!list.isEmpty())
            for (ResolveInfo info : list) {
                try {
                    // Takes the first entry whose package starts with "com.android.gallery". A
                    // null activityInfo or package name lands in the catch, which logs it and
                    // moves on to the next entry.
                    if (info.activityInfo.packageName.startsWith("com.android.gallery")) {
                        res = info;
                        break;
                    }
                } catch (NullPointerException e) {
                    L.e(TAG, e);
                }
            }

        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        try {
            if (uriData != null && uriData.getStringArrayExtra("typeUri") != null)
                i.putExtra("typeUri", uriData.getStringArrayExtra("typeUri"));
            // An ActivityNotFoundException is logged and the active flag is left as it was.
            launcher.pick(i, ACTIVITY_REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, e);
        }
    }

    /**
     * {@inheritDoc} Here, current implementation uses a fixed 1:1 aspect ratio and ignores the
     * size and aspect arguments.
     */
    @Override
    public void applyCropParams(int inputWidth, int inputHeight, int aspectX, int aspectY,
                                boolean setExtrasFlag) {
        // A new bundle replaces any earlier one on each call. "return-data" set to false asks the
        // crop activity to write to EXTRA_OUTPUT instead of returning a bitmap in the result.
        cropParams = new Bundle();
        cropParams.putInt("aspectX", 1);
        cropParams.putInt("aspectY", 1);
        cropParams.putBoolean("scale", setExtrasFlag);
        cropParams.putBoolean("return-data", false);
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);

        // Null fields are skipped. Because getParcelable and getBundle return null for missing
        // keys, a skipped field comes back as null from restoreState. profileImageUri and uriData
        // are not saved.
        if (imageUri != null) {
            state.putParcelable("cropped_cameraimage_imageUri", imageUri);
        }

        if (cropParams != null) {
            state.putBundle("cropped_cameraimage_cropParams", cropParams);
        }
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        if (state != null) {
            imageUri = state.getParcelable("cropped_cameraimage_imageUri");
            cropParams = state.getBundle("cropped_cameraimage_cropParams");
        }
    }

    /**
     * Registers the file in the media store and returns its content uri.
     */
    private Uri getUriFromPath(String path) {
        // For /sdcard/DCIM/a.jpg, fileName is "a.jpg" and title is "a". The name must contain a
        // dot, because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        String fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
        String title = fileName.substring(0, fileName.lastIndexOf('.'));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, title);
        image.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.Images.Media.DATA, path);

        Uri baseUri = MediaStore.Images.Media.getContentUri("external");
        String[] filePathColumn = {MediaStore.MediaColumns._ID};
        // The path is passed as the LIKE argument without wildcards, so it matches the stored
        // _data value except where the path itself contains % or _.
        Cursor cursor = context.getContentResolver().query(baseUri, filePathColumn,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    long id = cursor.getLong(columnIndex);
                    // An id of 42 gives the external images content uri followed by "/42".
                    return Uri.parse(baseUri.toString() + "/" + id);
                }
            } finally {
                cursor.close();
            }
        }
        // The file is not indexed yet, so it is registered once and the new row's uri returned.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getProfileImageUri() {
        return profileImageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setProfileImageUri(Uri profileImageUri) {
        this.profileImageUri = profileImageUri;
    }
}
