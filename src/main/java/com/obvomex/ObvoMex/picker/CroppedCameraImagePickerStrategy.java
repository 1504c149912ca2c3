/*
 * Adds a crop step after a camera capture. The parent's onActivityResult calls the onHandleData
 * here, which passes the captured path on, marks a request active again, picks the crop output URI
 * and starts the crop action under request code 3006. When that crop result comes back OK, the
 * path of the output URI goes to the cropped-image handler. crop instead builds a crop intent
 * aimed at one resolved activity, preferring a gallery package, using extras prepared by
 * applyCropParams.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.picker.core.OutputFileUriGenerator;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.File;
import java.util.List;

public class CroppedCameraImagePickerStrategy extends CameraImagePickerStrategy implements CroppedImagePickerStrategy {

    public static final int ACTIVITY_REQUEST_CROP = 3006;
    private static final String TAG = CroppedCameraImagePickerStrategy.class.getSimpleName();

    private final OnPickCroppedImageHandler pickCroppedImageHandler;

    private final OutputFileUriGenerator fileUriGenerator;
    private Uri imageUri;
    private Uri profileImageUri;
    private Bundle cropParams;
    private Intent uriData;

    public CroppedCameraImagePickerStrategy(final Context context,
                                            final OnPickCroppedImageHandler pickCroppedImageHandler,
                                            final OutputFileUriGenerator uriGenerator,
                                            OutputFileUriGenerator fileUriGenerator, PickerLauncher launcher) {
        super(context, pickCroppedImageHandler, uriGenerator, launcher);
        this.fileUriGenerator = fileUriGenerator;
        this.pickCroppedImageHandler = pickCroppedImageHandler;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Stored before the parent runs, because the parent calls onHandleData, which reads the
        // "typeUri" extra from this intent.
        uriData = data;
        super.onActivityResult(requestCode, resultCode, data);
        uriData = data;

        if (requestCode == ACTIVITY_REQUEST_CROP || AppUtils.isEncodedRequestCode(requestCode, ACTIVITY_REQUEST_CROP)) {
            active = false;
            if (resultCode == Activity.RESULT_OK) {
                // imageUri comes from onHandleData or restoreState and must be set by the time the
                // crop result arrives.
                String filePath = imageUri.getPath();

                // check if filePath start with /name/ and replace that path
                if (filePath.startsWith("/name/")) {
                    filePath = Environment.getExternalStorageDirectory().getPath()
                            + filePath.substring("/name".length());
                }
                pickCroppedImageHandler.onPickCroppedImageFile(filePath);
            } else {
                pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            }
        }
    }

    @Override
    public void onHandleData(Uri uri) {
        super.onHandleData(uri);
        active = true;
        // Without the second generator the crop output is the captured file itself.
        imageUri = (fileUriGenerator == null)
                ? uri : fileUriGenerator.generateFile();
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null) {
            // Index 1 is a file path, turned into a FileProvider URI for the crop source.
            File file = new File(uriData.getStringArrayExtra("typeUri")[1]);
            profileImageUri = AppUtils.getFileProviderUri(context, file);

        } else {
            profileImageUri = uri;
        }
        // Carries no data or extras; the source and output URIs stay only in the fields above.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        this.launcher.pick(cropIntent, ACTIVITY_REQUEST_CROP);
    }

    @Override
    public void crop(Uri fileUri, Uri outputFileUri, Bundle cropParams) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        if (uriData != null && uriData.getStringArrayExtra("typeUri") != null) {
            intent.putExtra("typeUri", uriData.getStringArrayExtra("typeUri"));
        }

        List listCam = context.getPackageManager().queryIntentActivities(intent, 0);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Adds the output URI to the caller's Bundle under "output", so that Bundle must not be
        // null.
        cropParams.putParcelable("output", outputFileUri);
        intent.setData(fileUri);
        intent.putExtras(cropParams);
        Intent i = new Intent(intent);
        if (listCam.isEmpty()) {
            pickImageDelegate.onPickError(context.getString(R.string.picker_dialog_error_string));
            return;
        }
        // Defaults to the first match; the loop switches to the first package starting with
        // "com.android.gallery" and grants it read and write on the output URI.
        ResolveInfo res = (ResolveInfo) listCam.get(0);
        if (!listCam.isEmpty()) {
            for (Object aListCam : listCam) {
                ResolveInfo resInfo = (ResolveInfo) aListCam;
                try {
                    if (resInfo.activityInfo.packageName.startsWith("com.android.gallery")) {
                        res = resInfo;
                        context.grantUriPermission(resInfo.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        break;
                    }

                } catch (NullPointerException npe) {
                    // An entry with null activity info or package name is logged and skipped.
                    L.e(TAG, npe);
                }
            }
        }

        // Naming the component starts that activity directly, with no chooser.
        i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        try {
            if (uriData != null && uriData.getStringArrayExtra("typeUri") != null) {
                i.putExtra("typeUri", uriData.getStringArrayExtra("typeUri"));
            }
            this.launcher.pick(i, ACTIVITY_REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // A failed launch is only logged.
            L.e(TAG, e);
        }
    }

    @Override
    public void applyCropParams(int aspectX, int aspectY, int outputX, int outputY,
                                boolean scale) {
        // Replaces any earlier parameters; "return-data" false asks the crop activity to write to
        // the output URI rather than return the image in the intent.
        cropParams = new Bundle();
        cropParams.putBoolean("scale", scale);
        cropParams.putBoolean("return-data", false);
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        // Uses its own key prefix, so these entries sit beside the parent's in one bundle.
        if(imageUri!=null){
            bundle.putParcelable("cropped_cameraimage_imageUri", imageUri);
        }
        if(cropParams!=null){
            bundle.putBundle("cropped_cameraimage_cropParams", cropParams);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        if(bundle!=null){
            imageUri = bundle.getParcelable("cropped_cameraimage_imageUri");
            cropParams = bundle.getBundle("cropped_cameraimage_cropParams");
        }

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
