/*
 * Shows a dialog of named image sources, starts the one the user taps, and passes activity results
 * to any source that is still waiting for one. Sources sit in an insertion-ordered map, so a
 * source's place in the dialog matches its index in the map. Static helpers make timestamped cache
 * files and their URIs for each upload kind. Three launcher factories wrap an Activity or Fragment
 * and send crop requests to the in-app crop or overlay screens. They pick the camera or gallery
 * branch from the static strategy field set in onActivityResult, so that field must already hold
 * the answering strategy.
 */
package com.obvomex.ObvoMex.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.Overlays;
import com.obvomex.ObvoMex.overlays.OverlayActivity;
import com.obvomex.ObvoMex.picker.core.PickerLauncher;
import com.obvomex.ObvoMex.ui.activity.AddNewPlaylist;
import com.obvomex.ObvoMex.ui.activity.ImageCropActivity;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishOptionsDialog;
import com.obvomex.ObvoMex.ui.dialogs.SelfPublishTypeDialog;
import com.obvomex.ObvoMex.ui.fragment.ProfileFragment;
import com.obvomex.ObvoMex.ui.fragment.forum.NewDiscussionFragment;
import com.obvomex.ObvoMex.utils.StorageUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePicker {
    private static final String TAG = ImagePicker.class.getSimpleName();


    /**
     * Each format takes one long, the current time in milliseconds, so a time of 12345 gives the
     * file name geeking_image_12345.jpg.
     */
    private static final String ATTACHMENT_FORMAT = "geeking_image_%d.jpg";
    private static final String ATTACHMENT_VIDEO_FORMAT = "geeking_video_%d.mp4";
    private static final String GROUP_FORMAT = "geeking_image_group_background_%d.jpg";
    private static final String GROUP_FORMAT_VIDEO = "geeking_video_group_background_%d.mp4";
    private static final String GROUP_THUMB_FORMAT = "geeking_image_group_thumb_%d.jpg";
    private static final String PROFILE_FORMAT = "geeking_image_user_background_%d.jpg";
    private static final String PROFILE_THUMB_FORMAT = "geeking_image_user_thumb_%d.jpg";
    private static final String SP_FORMAT = "sp_%d.jpg";

    /**
     * Both codes replace the caller's request code in the NewDiscussionFragment branches of
     * fromParentFragment, so those results come back under 1001 for gallery and 1002 for camera.
     */
    public static final int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY = 1001;
    public static final int REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED = 1002;

    private String pickerTitle;
    /**
     * Used as the dialog's context and for the adapter; clear() sets it to null.
     */
    private Context context;

    // Strategy that most recently received an activity result
    private static ImagePickerStrategy imagePickerStrategy;


    /**
     * Insertion order is the order of the dialog rows, and handleClick walks it by the same index.
     * A repeated key replaces the strategy but keeps its first position.
     */
    private final Map<String, ImagePickerStrategy> pickers = new LinkedHashMap<>();

    /**
     * Stops pick() from stacking a second dialog on top of one already open. It is reset when a
     * row is tapped or the dialog is cancelled.
     */
    private boolean isShowed = false;


    public ImagePicker(Context context) {
        this.context = context;
    }


    /**
     * The key is the text shown for this choice in the dialog.
     */
    public void addPickerChoice(String key, ImagePickerStrategy strategy) {
        pickers.put(key, strategy);
    }


    public void setPickerTitle(String title) {
        this.pickerTitle = title;
    }


    /**
     * Builds the row list from the map keys at call time, so choices added after this call only
     * appear the next time the dialog opens.
     */
    public void pick() {
        if (isShowed) {
            return;

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                android.R.layout.select_dialog_item,
                new ArrayList<>(pickers.keySet())
        );
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(pickerTitle);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleClick(which);
                // Cleared only after handleClick returns, so the chosen strategy's pick() runs
                // while the flag still reads true.
                isShowed = false;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowed = false;
            }
        });
        builder.show();
        // Set after show() so the guard at the top of this method sees it on any later call.
        isShowed = true;
    }


    /**
     * Every strategy writes into the same Bundle, so their keys must differ from each other and
     * from the two keys used here.
     */
    public void saveState(Bundle outState) {
        outState.putString(ImagePickerSavedState.TITLE, pickerTitle);
        // The visible flag is still saved, but it is not restored, because the dialog itself does
        // not survive recreation.
        outState.putBoolean(ImagePickerSavedState.IS_SHOWED, isShowed);
        for (ImagePickerStrategy strategy : pickers.values()) {
            strategy.saveState(outState);

        }
    }


    /**
     * A null Bundle means there is nothing to restore, and the title and strategies are left as
     * they are.
     */
    public void restoreState(Bundle inState) {
        if (inState != null) {
            pickerTitle = inState.getString(ImagePickerSavedState.TITLE);
            isShowed = false;
            for (ImagePickerStrategy strategy : pickers.values()) {
                strategy.restoreState(inState);

            }
        }
    }


    /**
     * Every strategy that reports waiting() gets the result, whatever the request code. When
     * several are waiting, the static field ends up holding the last one in map order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String key : pickers.keySet()) {
            ImagePickerStrategy s = pickers.get(key);
            if (s != null && s.waiting()) {
                // Stored before forwarding, so a launcher called during the strategy's handling
                // can already see which strategy answered.
                imagePickerStrategy = s;
                s.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Maps the tapped row index back to a strategy by counting through the keys in insertion
     * order. With Camera added before Gallery, a which of 1 skips Camera and starts Gallery. An
     * index beyond the map size starts nothing.
     */
    private void handleClick(int which) {
        int i = 0;
        for (String key : pickers.keySet()) {
            if (i != which) {
                i++;
                continue;
            }
            ImagePickerStrategy strategy = pickers.get(key);
            if (strategy != null) {
                strategy.pick();
            }
            break;
        }
    }


    public static File directory(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }


    /**
     * Only builds the URI and does not create the file. A same-named file left from an earlier
     * call in the same millisecond is deleted so the new file starts empty. If the delete fails,
     * only the second log line is skipped. From API 24 the result is a FileProvider content URI;
     * older versions get a plain file URI.
     */
    private static Uri generateFileUri(Context context, String format) {
        File directory = directory(context);
        String name = String.format(format, System.currentTimeMillis());
        File file = new File(directory, name);

        if (file.exists()) {
            L.w(TAG, "pick() -- deleteDuplicate " + name);

            if (file.delete()) {
                L.w(TAG, "pick() -- deletedDuplicate " + name);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.example.picker.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * The public generators are called from outside this package; the others stay package-private
     * for the strategies here.
     */
    public static Uri generateAttachmentFile(Context context) {
        return generateFileUri(context, ATTACHMENT_FORMAT);
    }


    static Uri generateGroupThumbFile(Context context) {
        return generateFileUri(context, GROUP_THUMB_FORMAT);
    }


    static Uri generateGroupdFile(Context context) {
        return generateFileUri(context, GROUP_FORMAT);
    }


    static Uri generateProfileThumbFile(Context context) {
        return generateFileUri(context, PROFILE_THUMB_FORMAT);
    }


    static Uri generateProfileBackgroundFile(Context context) {
        return generateFileUri(context, PROFILE_FORMAT);
    }


    static Uri generateSelfPublishFile(Context context) {
        return generateFileUri(context, SP_FORMAT);
    }


    public static Uri generateAttachmentVideoFile(Context context) {
        return generateFileUri(context, ATTACHMENT_VIDEO_FORMAT);
    }


    static Uri generateGroupdFileVideo(Context context) {
        return generateFileUri(context, GROUP_FORMAT_VIDEO);
    }


    /**
     * Plain substring test against the prefix of PROFILE_FORMAT, so any path containing that text
     * matches. The path must not be null.
     */
    public static boolean isProfileBackground(String path) {
        return path.contains("geeking_image_user_background");
    }


    /**
     * Substring test against the prefix of PROFILE_THUMB_FORMAT, with the same non-null rule as
     * above.
     */
    public static boolean isProfileThumb(String path) {
        return path.contains("geeking_image_user_thumb");
    }


    /**
     * Bundle keys for the picker's own state, kept apart from the keys the strategies write.
     */
    static private class ImagePickerSavedState {
        private static final String TITLE = "imagePicker_title";
        private static final String IS_SHOWED = "imagePicker_isShowed";
    }


    /**
     * Returns a launcher whose strategies call pick with an intent. A crop intent that carries no
     * typeUri extra is redirected to ImageCropActivity. Any other intent is started unchanged with
     * the caller's request code.
     */
    public static PickerLauncher fromActivity(final Activity activity) {
        return new PickerLauncher() {
            @Override
            public void pick(Intent intent, int requestCode) {
                // The CROP branches cast the activity to AddNewPlaylist, so they only suit that
                // screen. A camera result uses the thumb picker's camera URIs, and a gallery
                // result uses its gallery URIs.
                if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof CameraImagePickerStrategy && ((AddNewPlaylist) activity).getThumbImagePicker().getProfileImageUri() != null) {
                    Intent i = new Intent(activity, ImageCropActivity.class);
                    // typeUri holds three entries in this order: the literal Image, the profile
                    // image path, then the image path. isProfileThumb marks the result as a
                    // thumbnail.
                    i.putExtra("typeUri", new String[]{"Image", ((AddNewPlaylist) activity).getThumbImagePicker().getProfileImageUri().getPath(), ((AddNewPlaylist) activity).getThumbImagePicker().getImageUri().getPath()});
                    i.putExtra("isDirectCalled", true);
                    i.putExtra("isProfileThumb", true);
                    activity.startActivityForResult(i, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof GalleryImagePickerStrategy && ((AddNewPlaylist) activity).getThumbImagePicker().getImageUriGallery() != null) {
                    Intent i = new Intent(activity, ImageCropActivity.class);
                    // The gallery URI is turned into a file path through MediaStore, so typeUri
                    // may hold null in the second entry when that lookup fails.
                    i.putExtra("typeUri", new String[]{"Image",
                            ImagePicker.getRealPathFromURI(activity, ((AddNewPlaylist) activity).getThumbImagePicker().getImageUriGallery()), ((AddNewPlaylist) activity).getThumbImagePicker().getCroppedImageUriGallery().getPath()});
                    i.putExtra("isDirectCalled", true);
                    i.putExtra("isProfileThumb", true);
                    activity.startActivityForResult(i, requestCode);
                } else {
                    // Reached for non-crop intents, for intents that already carry typeUri, and
                    // when the matching picker has no URI, so a redirected crop is never
                    // redirected twice.
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        };
    }


    /**
     * Same redirect as fromActivity, but for a ProfileFragment that has thumb and background
     * pickers. The conditions are checked in order, thumb before background. A non-null URI still
     * held by the thumb picker therefore wins over the background picker. Any other fragment type
     * falls through to the plain start.
     */
    public static PickerLauncher fromFragment(final Fragment fragment) {
        return new PickerLauncher() {
            @Override
            public void pick(Intent intent, int requestCode) {
                if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof CameraImagePickerStrategy && fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getThumbImagePicker().getProfileImageUri() != null) {
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image", ((ProfileFragment) fragment).getThumbImagePicker().getProfileImageUri().getPath(), ((ProfileFragment) fragment).getThumbImagePicker().getImageUri().getPath()});
                    i.putExtra("isDirectCalled", true);
                    i.putExtra("isProfileThumb", true);
                    fragment.startActivityForResult(i, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof GalleryImagePickerStrategy && fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getThumbImagePicker().getImageUriGallery() != null) {
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image",
                            ImagePicker.getRealPathFromURI(fragment.getContext(), ((ProfileFragment) fragment).getThumbImagePicker().getImageUriGallery()), ((ProfileFragment) fragment).getThumbImagePicker().getCroppedImageUriGallery().getPath()});
                    i.putExtra("isDirectCalled", true);
                    i.putExtra("isProfileThumb", true);
                    fragment.startActivityForResult(i, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof CameraImagePickerStrategy && fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getBackgroundImagePicker().getProfileImageUri() != null) {
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image", ((ProfileFragment) fragment).getBackgroundImagePicker().getProfileImageUri().getPath(), ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUri().getPath()});
                    i.putExtra("isDirectCalled", true);
                    // Background crops turn off the thumb flag and set isProfileBackground, so the
                    // crop screen can tell them apart from thumb crops.
                    i.putExtra("isProfileThumb", false);
                    i.putExtra("isProfileBackground", true);
                    fragment.startActivityForResult(i, requestCode);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof GalleryImagePickerStrategy && fragment instanceof ProfileFragment && ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUriGallery() != null) {
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image",
                            ImagePicker.getRealPathFromURI(fragment.getContext(), ((ProfileFragment) fragment).getBackgroundImagePicker().getImageUriGallery()), ((ProfileFragment) fragment).getBackgroundImagePicker().getCroppedImageUriGallery().getPath()});
                    i.putExtra("isDirectCalled", true);
                    i.putExtra("isProfileThumb", false);
                    i.putExtra("isProfileBackground", true);
                    fragment.startActivityForResult(i, requestCode);
                } else {
                    // Runs for non-crop intents, for intents that already carry typeUri, for
                    // fragments that are not a ProfileFragment, and when neither picker holds the
                    // needed URI.
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        };
    }


    /**
     * Reads the DATA column of the first row the content resolver returns for the URI. A null URI
     * or blank path gives null without a query. Any exception, such as a null cursor, a missing
     * column or an empty result, is logged and also gives null.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            if (contentUri != null && !StringUtils.isBlank(contentUri.getPath())) {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The return value of moveToFirst is ignored. On an empty cursor the getString
                // call throws, and the catch turns that into null.
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } else {
                return null;
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            return null;
        } finally {
            // Closed on every path, including the early return inside try.
            if (cursor != null) cursor.close();
        }


    }

    /**
     * For the two self-publish dialogs, the crop screen opens whenever the picker holds a camera
     * URI, or failing that a gallery URI, without checking the intent action, and the result size
     * is fixed at 568 by 320. Any other fragment is cast to NewDiscussionFragment, but only after
     * the crop action, missing typeUri and strategy type checks have passed.
     */
    public static PickerLauncher fromParentFragment(final Fragment fragment) {
        return new PickerLauncher() {
            @Override
            public void pick(Intent intent, int requestCode) {

                if (fragment instanceof SelfPublishOptionsDialog) {
                    if (((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri() != null) {
                        Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                        i.putExtra("typeUri", new String[]{"Image", ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()});
                        i.putExtra("isDirectCalled", true);
                        i.putExtra("result_crop_width", 568);
                        i.putExtra("result_crop_height", 320);
                        fragment.startActivityForResult(i, requestCode);
                    } else if (((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery() != null) {
                        Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                        i.putExtra("typeUri", new String[]{"Image",
                                ImagePicker.getRealPathFromURI(fragment.getContext(), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()), ((SelfPublishOptionsDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()});
                        i.putExtra("isDirectCalled", true);
                        i.putExtra("result_crop_width", 568);
                        i.putExtra("result_crop_height", 320);
                        fragment.startActivityForResult(i, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else if (fragment instanceof SelfPublishTypeDialog) {
                    if (((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri() != null) {
                        Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                        i.putExtra("typeUri", new String[]{"Image", ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getProfileImageUri().getPath(), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUri().getPath()});
                        i.putExtra("isDirectCalled", true);
                        i.putExtra("result_crop_width", 568);
                        i.putExtra("result_crop_height", 320);
                        fragment.startActivityForResult(i, requestCode);
                    } else if (((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery() != null) {
                        Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                        i.putExtra("typeUri", new String[]{"Image",
                                ImagePicker.getRealPathFromURI(fragment.getContext(), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getImageUriGallery()), ((SelfPublishTypeDialog) fragment).getSpPhotoImagePicker().getCroppedImageUriGallery().getPath()});
                        i.putExtra("isDirectCalled", true);
                        i.putExtra("result_crop_width", 568);
                        i.putExtra("result_crop_height", 320);
                        fragment.startActivityForResult(i, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof CameraImagePickerStrategy && ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUri() != null && Overlays.getOverlaysAndBgForImage().size() > 0) {
                    // When overlays or backgrounds exist, the camera image goes to OverlayActivity
                    // before any crop. The image URI rides on the selector intent and also as the
                    // path in typeUri.
                    Intent intentReqCode = new Intent();
                    intentReqCode.setData(((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUri());
                    Intent intentOverlay = new Intent(fragment.getContext(), OverlayActivity.class);
                    intentOverlay.setSelector(intentReqCode);
                    intentOverlay.putExtra("typeUri", new String[]{"Image", ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
                    intentOverlay.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
                    // Uses the fixed camera request code instead of the caller's, so the result
                    // reaches the fragment as 1002.
                    fragment.startActivityForResult(intentOverlay, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof GalleryImagePickerStrategy && ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery() != null && Overlays.getOverlaysAndBgForImage().size() > 0) {
                    Intent intentReqCodeGallery = new Intent();
                    Intent intentOverlayGallery = new Intent(fragment.getContext(), OverlayActivity.class);
                    // The gallery selector intent carries no data, so the overlay screen only gets
                    // the image through the resolved path in typeUri.
                    intentOverlayGallery.setSelector(intentReqCodeGallery);
                    intentOverlayGallery.putExtra("typeUri", new String[]{"Image",
                            ImagePicker.getRealPathFromURI(fragment.getContext(), ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
                    intentOverlayGallery.putExtra("overlay_or_bg_data", Overlays.getOverlaysAndBgForImage());
                    fragment.startActivityForResult(intentOverlayGallery, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof CameraImagePickerStrategy && ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUri() != null) {

                    // With no overlays to offer, the image goes straight to the crop screen.
                    // typeUri holds only one path here, and no destination is given.
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image", ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUri().getPath()});
                    fragment.startActivityForResult(i, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED);
                } else if (intent.getAction().equalsIgnoreCase("com.android.camera.action.CROP") && intent.getStringArrayExtra("typeUri") == null &&
                        imagePickerStrategy instanceof GalleryImagePickerStrategy && ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery() != null) {
                    Intent i = new Intent(fragment.getContext(), ImageCropActivity.class);
                    i.putExtra("typeUri", new String[]{"Image",
                            ImagePicker.getRealPathFromURI(fragment.getContext(), ((NewDiscussionFragment) fragment).getGroupImagePicker().getImageUriGallery())});
                    // The gallery crop result comes back under 1001 rather than the caller's code.
                    fragment.startActivityForResult(i, REQUEST_CODE_PHOTO_EDITING_BEFORE_CROPPED_GALLERY);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        };
    }


    /**
     * Drops every strategy and the Context, so a later pick() shows an empty list. The static
     * strategy field is not reset here.
     */
    public void clear() {
        if (pickers != null) pickers.clear();
        context = null;
    }
}
