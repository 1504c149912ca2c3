/*
 * Picks an image through a chooser and turns the returned uri into a file path for the handler.
 * pick sets active and launches the chooser. onActivityResult matches ACTIVITY_REQUEST_IMAGE,
 * stores the uri in fileUri and calls onHandleData. onHandleData, which subclasses override to
 * crop, resolves the path with generatePath. generatePath tries a documents-provider lookup, then
 * a _data query on the uri, then the uri's own path. active is the only state saved, and clear
 * must be the last call, since pick and onActivityResult dereference the fields it nulls.
 */
package com.obvomex.ObvoMex.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickImageHandler;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

/**
 * This strategy handles the case when we need to pick an image from gallery. Default implementation passes the
 * file path of the picked image to the handler.
 */
public class GalleryImagePickerStrategy implements ImagePickerStrategy {
    private static final String TAG = GalleryImagePickerStrategy.class.getSimpleName();

    protected static final int ACTIVITY_REQUEST_IMAGE = 1001;

    protected OnPickImageHandler pickImageHandler;
    protected Uri fileUri;
    /**
     * True from pick until a result for the image request arrives or the launch fails. waiting()
     * reports it.
     */
    protected boolean active = false;
    protected PickerLauncher launcher;
    protected Context context;

    public GalleryImagePickerStrategy(Context context, OnPickImageHandler handler, PickerLauncher launcher) {
        this.context = context;
        this.pickImageHandler = handler;
        this.launcher = launcher;
    }

    @Override
    public void pick() {
        active = true;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        // Intent.setType clears the data uri passed to the constructor, so the chooser targets are
        // matched by action, MIME type and the local-only extra.
        intent.setType("image/*");
        try {
            L.d(TAG, "pick()");
            Intent i = Intent.createChooser(intent, context.getString(R.string.picker_dialog_choice_mode_title));
            launcher.pick(i, ACTIVITY_REQUEST_IMAGE);
        } catch (ActivityNotFoundException e) {
            L.e(e);
            // Resets the flag so that waiting() does not report a pick that never launched.
            active = false;
        }
    }

    /**
     * Returns fileUri unchanged. It is null before any successful pick and after setImageUri.
     */
    public Uri getImageUri() {
        if (fileUri != null) {
            return fileUri;
        } else {
            return null;
        }
    }

    public void setImageUri() {
        fileUri = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d(TAG, "onActivityResult() --- " + requestCode);
        if (requestCode == ACTIVITY_REQUEST_IMAGE || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_IMAGE)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                // Assumes a non-null result intent whenever the result is RESULT_OK.
                fileUri = data.getData();
                L.d(TAG, "onActivityResult() -- fileUri " + fileUri);
                // Subclasses override onHandleData, so the cropped strategies take over the flow
                // at this point.
                onHandleData(fileUri);
            } else {
                pickImageHandler.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }
    }

    @Override
    public void onHandleData(Uri fileUri) {
        String filePath = generatePath(fileUri);
        L.d(TAG, "onHandleData() -- filePath " + filePath);
        pickImageHandler.onPickImageFile(filePath);
    }

    @Override
    public boolean waiting() {
        return active;
    }

    @Override
    public void saveState(Bundle state) {
        state.putBoolean("gallery_imagepicker_active", active);
    }

    @Override
    public void restoreState(Bundle state) {
        if (state != null) {
            active = state.getBoolean("gallery_imagepicker_active");
        }
    }

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param uri The Uri to query.
     */
    public String generatePath(Uri uri) {
        String filePath;
        // Below KitKat there is no documents provider, so the path lookup starts at the plain
        // _data query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filePath = generateFromKitkat(uri);
        } else {
            filePath = null;
        }

        if (filePath != null) {
            return filePath;
        }

        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    filePath = cursor.getString(column_index);
                }
                // When the query fails or has no row, filePath stays null, and the uri's own path
                // is used below.
                cursor.close();
            } catch (Exception e) {
                cursor.close();
            }
        }
        return filePath == null ? uri.getPath() : filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri) {

        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String[] split = wholeID.split(":");
            // A document id with no colon cannot give a MediaStore _ID, so null sends the caller
            // on to the general query.
            if (split.length < 2) {
                return null;
            }
            // A document id of "image:42" splits into ["image", "42"], and 42 is then looked up by
            // _ID in external images.
            String id = split[1];

            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }

    @Override
    public void clear() {
        // After this call, pick, onActivityResult and generatePath would dereference null fields,
        // so the strategy cannot be reused.
        context = null;
        pickImageHandler = null;
        launcher = null;
    }

}
