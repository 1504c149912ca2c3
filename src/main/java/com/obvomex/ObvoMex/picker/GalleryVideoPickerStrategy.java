/*
 * Lets the user pick a video through a chooser, resolves the returned URI to a file path and
 * passes that path to the pick handler. pick() launches the chooser and sets the active flag;
 * onActivityResult takes the matching result, clears the flag and either stores the URI and calls
 * onHandleData or reports an error. generatePath tries a document-provider lookup on API 19 and
 * up, then a DATA-column query on the URI itself, and finally the URI's own path. The active flag
 * is saved to and restored from a Bundle so waiting() keeps its answer across recreation, and
 * clear() drops the context, handler and launcher, so it belongs after picking is over.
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

public class GalleryVideoPickerStrategy implements ImagePickerStrategy {

    private static final String TAG = GalleryImagePickerStrategy.class.getSimpleName();
    /**
     * Request code for the chooser; onActivityResult accepts it directly or any code
     * AppUtils.isEncodedRequestCode maps back to it.
     */
    private static final int REQUEST_GALLERY_VIDEO_BEFORE = 500;

    /**
     * True from launch until a matching result arrives or the chooser cannot be started; this is
     * what waiting() reports.
     */
    protected boolean active = false;
    protected Context context;
    protected OnPickImageHandler pickImageHandler;

    protected PickerLauncher launcher;

    /**
     * URI from the latest successful result; null until one arrives.
     */
    protected Uri fileUri;

    public GalleryVideoPickerStrategy(Context context, OnPickImageHandler pickImageHandler, PickerLauncher launcher) {
        this.context = context;
        this.pickImageHandler = pickImageHandler;
        this.launcher = launcher;
    }

    @Override
    public void pick() {
        active = true;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("video/*");

        try {
            launcher.pick(Intent.createChooser(intent, context.getString(R.string.picker_dialog_choice_mode_title)), REQUEST_GALLERY_VIDEO_BEFORE);
        } catch (ActivityNotFoundException e) {
            L.e(e);
            // No activity could take the chooser, so the flag is reset and waiting() does not
            // report a pick that never started.
            active = false;
        }
    }


    public Uri getImageUri() {
        if (null != fileUri) {
            return fileUri;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GALLERY_VIDEO_BEFORE || AppUtils.isEncodedRequestCode(requestCode, REQUEST_GALLERY_VIDEO_BEFORE)) {
            active = false;
            // Any other result code, including a cancel, goes to onPickError with the video error
            // string and leaves fileUri unchanged.
            if (resultCode == Activity.RESULT_OK) {
                fileUri = data.getData();
                onHandleData(fileUri);
            } else {
                pickImageHandler.onPickError(context.getString(R.string.picker_dialog_error_video));
            }
        }
    }

    @Override
    public void onHandleData(Uri uri) {
        String fullPath = generatePath(uri);
        pickImageHandler.onPickImageFile(fullPath);
    }

    @Override
    public boolean waiting() {
        return active;
    }

    @Override
    public void saveState(Bundle out) {
        // The key must match the one read in restoreState.
        out.putBoolean("gallery_imagepicker_active", active);
    }

    @Override
    public void restoreState(Bundle state) {
        // A null bundle leaves active as it is.
        if (null != state) {
            active = state.getBoolean("gallery_imagepicker_active");
        }
    }

    public String generatePath(Uri uri) {
        String filePath = null;
        // Order of attempts: on API 19 and up a document URI is looked up first; if that gives
        // null, the URI is queried directly, and if that also fails the raw path is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filePath = generateFromKitkat(uri);
        }
        if (filePath != null) {
            return filePath;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read; a missing column gives index -1 and leaves filePath
            // null.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (column_index >= 0) {
                    filePath = cursor.getString(column_index);
                }
            }
            cursor.close();
        }
        // Fall back to the raw URI path when no file path could be resolved
        return filePath == null ? uri.getPath() : filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri) {
        String filePath = null;
        // Non-document URIs return null here, so generatePath falls through to the direct query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Takes the part after the first colon; an ID without a colon is not looked up.
            if (!wholeID.contains(":")) {
                return null;
            }
            // For an ID such as "video:42" the lookup uses "42" as the _ID in the external video
            // table.
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // An empty result leaves filePath null, which sends generatePath on to its direct
            // query.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return filePath;
    }

    @Override
    public void clear() {
        context = null;
        pickImageHandler = null;
        launcher = null;
    }
}
