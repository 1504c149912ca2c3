/*
 * Lets the user create a playlist seeded with one song and then closes. onCreate reads a
 * NewsFeedItem from the launching intent's extras, shows its title, album, description, duration,
 * release date and logo, and waits for a name, an optional description and an optional thumbnail.
 * The thumbnail image and the toolbar's Done and Cancel views all go through onClick; the
 * thumbnail path first passes a camera and storage permission check. A cropped image is shown at
 * once and then moved on a worker thread into an app folder, and the destination is kept in
 * fullFilePath so that Done can store it with the playlist. Done rejects a blank or already used
 * name, inserts the playlist, then adds a new Song record or raises the count of the existing one;
 * Cancel and Back ask for confirmation once anything has been entered.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.VrConstant;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.LockedContentCard;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.PlaylistThumbImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.ui.fragment.dialog.AccessLevelBottomSheetFragment;
import com.obvomex.ObvoMex.ui.widget.ExpandableTextView;
import com.obvomex.ObvoMex.ui.widget.lock.LockLayout;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements View.OnClickListener so that one onClick handles the thumbnail and the toolbar's Done
 * and Cancel views, which are all registered with this activity.
 */
public class AddNewPlaylist extends BaseActivity implements View.OnClickListener {

    /**
     * The song that seeds the playlist, deserialized from the intent extras; its id is stored on
     * the Playlist and also keys the Song record.
     */
    NewsFeedItem item;
    private ImageView ivPlaylistThumb;
    private TextView tvTitle;
    /**
     * Collapsible description; the arrow in ivMoreLess appears only when the text needs more than
     * MAX_LINES lines.
     */
    private ExpandableTextView tvdescription;
    private ImageView ivMoreLess;
    private ImageView ivLogo;
    LinearLayout locked_layout;
    private TextView tvDuration;
    private TextView tvAlbumName;
    private TextView tvReleaseDate;
    /**
     * Line limit for the description. With 3, a description that lays out in 4 lines shows the
     * more/less arrow and one of 3 lines does not.
     */
    private static final int MAX_LINES = 3;
    private EditText etPlaylistName;
    private PermissionHelper permissionHelper;
    private EditText etPlaylistDescription;

    /**
     * Checked and requested together as one set before the thumbnail picker may open.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Created at the end of onCreate with mPickImageDelegate; onActivityResult forwards every
     * result to it.
     */
    private PlaylistThumbImagePicker thumbImagePicker;
    private RelativeLayout ivDragDropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below can return the views.
        setContentView(R.layout.create_new_playlist);
        if (getIntent() != null) {
            // Turns the extras back into the item; the display setters below skip a null item or
            // null content.
            item = (NewsFeedItem) ConversionHelper.objectFromBundle(getIntent().getExtras());
        }
        // Builds the toolbar and registers tvDone and tvCancel with this activity, which is how
        // Done and Cancel reach onClick.
        setCustomActionBar();
        ivPlaylistThumb = findViewById(R.id.ivPlaylistThumb);
        etPlaylistName = findViewById(R.id.etAddPlaylistName);
        etPlaylistDescription = findViewById(R.id.etAddDescription);
        AppUtils.changeEditTextCursor(this, etPlaylistName);
        AppUtils.changeEditTextCursor(this, etPlaylistDescription);

        tvTitle = findViewById(R.id.textview_row_title);
        tvdescription = (ExpandableTextView) findViewById(R.id.textview_row_description);
        ivMoreLess = findViewById(R.id.iv_more_less);
        ivLogo = findViewById(R.id.meta_data_logo);
        tvDuration = findViewById(R.id.textview_row_duration);
        tvReleaseDate = findViewById(R.id.textview_row_release_date);
        tvAlbumName = findViewById(R.id.textview_row_album_name);
        ivDragDropView = findViewById(R.id.ivDragDropView);
        ivPlaylistThumb.setOnClickListener(this);
        // setKeyboardListener uses this root view in onResume, so it has to be set here, before
        // the first onResume runs.
        topBar = findViewById(R.id.root_view);

        setTitleAndAlbumName(item);
        setOtherFields(item);
        ivDragDropView.setVisibility(View.GONE);
        locked_layout = findViewById(R.id.locked_layout);

        // likeCount is not read by setSubscriberInfo; only the item decides the lock state.
        setSubscriberInfo(item,0);
        etPlaylistName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strip line breaks so the playlist name stays on one line
                try{
                    // Walks from the end back to the start, so removing a character never shifts
                    // positions that are still to be checked. For "a\nb\n" (length 4) index 3 goes
                    // first, then index 1, which leaves "ab". Each replace notifies text watchers
                    // again, so this method is also entered from inside the loop.
                    int i = s.length();
                    while (i > 0) {
                        if (s.subSequence(i - 1, i).toString().equals("\n")) {
                            s.replace(i - 1, i, "");
                        }
                        i--;
                    }
                }catch (Exception e){
                    // Any failure while editing is logged instead of being thrown out of the text
                    // callback.
                    AndroidLogger.logException(e.getMessage());
                }
            }
        });
        // Loads the original-size promo image of the item into the logo view.
        ImageHelper.displayAapThumbImage(item.getContent().getImages().getPromo().getOriginalUrl(), ivLogo);
        // Created last, after every view the pick callbacks touch has been found.
        thumbImagePicker = new PlaylistThumbImagePicker(this, mPickImageDelegate, ImagePicker.fromActivity(this));
    }

    /**
     * Success dialog that cannot be dismissed by tapping outside; OK finishes the activity that
     * was passed in, which ends the flow.
     */
    private void showAlertSongSuccessfullyAddedInPlaylist(Activity mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.client_name)
                .setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mContext.finish();
            }
        });

        // getButton returns the buttons only after the dialog has been shown, so styling has to
        // follow show().
        AlertDialog alert = builder.show();
        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonbackground != null) {
            buttonbackground.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            // Sets the fixed dialog font size only when the VrConstant flag is on; the text color
            // is set in either case.
            if (VrConstant.fixedFontSizeForDialogue) {
                buttonbackground.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
            }
        }
    }

    /**
     * Adds the playlist and its first song. Runs only after onClick has ruled out a blank name.
     */
    private void insertPlaylistWithOneSong() {

        // Names are matched against stored playlists; a duplicate only shows a warning, and the
        // user stays on this screen to change the name.
        if (AppDelegate.getInstance().getDataContext().isPlaylistAlreadyInserted(etPlaylistName.getText().toString()) == true) {
            showAlertDialogOneButton(AddNewPlaylist.this, getString(R.string.playlist_already_exist));

        } else {
            // Label, a space, then the current time in the app's date format.
            String createdOn = getString(R.string.text_created_on) + " " + DateUtils.AAP_DATE_FORMAT.format(Calendar.getInstance().getTime());
            // fullFilePath is the thumbnail destination, or "" when no image has been picked.
            Playlist playListData = new Playlist(etPlaylistName.getText().toString(), item.getId(), etPlaylistDescription.getText().toString(), fullFilePath, createdOn);

            AppDelegate.getInstance().getDataContext().insertPlaylist(playListData);
            // Looks up the song by the item id. If a record exists, its count goes up by one (2
            // becomes 3) and the record is written back through insertSongs.
            Song playListAddDataDao = AppDelegate.getInstance().getDataContext().getSong(item.getId());
            if (playListAddDataDao != null) {
                playListAddDataDao.setCount(playListAddDataDao.getCount() + 1);
                AppDelegate.getInstance().getDataContext().insertSongs(playListAddDataDao);
            } else {
                Gson gson = new Gson();
                String innerObjToString = gson.toJson(item);
                // The first record for this song keeps the whole item as JSON and starts with a
                // count of 1.
                playListAddDataDao = new Song(item.getId(), innerObjToString, false, 1, null, -1, -1,null);
                AppDelegate.getInstance().getDataContext().insertSongs(playListAddDataDao);
            }
            // Formats the success message with the app's configured name for a song; closing the
            // dialog also closes this screen.
            showAlertSongSuccessfullyAddedInPlaylist(AddNewPlaylist.this, String.format(getString(R.string.song_successfully_added), AppUtils.getSongDynamicName(this)));
        }
    }

    @Override
    public void onClick(View v) {
        // For the thumbnail this returns false while permissions are requested; the grant callback
        // then calls onClick again with the same view.
        if (!isPermissionGranted(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ivPlaylistThumb:
                thumbImagePicker.pick();
                break;
            case R.id.tvDone:
                // A blank name only shows a warning; nothing is saved.
                if (etPlaylistName.getText() != null && StringUtils.isBlank(etPlaylistName.getText().toString())) {
                    showAlertDialogOneButton(AddNewPlaylist.this, getString(R.string.playlist_name_msg));
                } else
                    insertPlaylistWithOneSong();
                break;
            case R.id.tvCancel:
                verifyCancelation();
                break;
        }
    }

    /**
     * Closes at once only when the name, the description and the thumbnail path are all blank
     * after trimming. Otherwise it asks first, and the dialog's OK closes the screen.
     */
    private void verifyCancelation() {
        if (StringUtils.isBlank(etPlaylistName.getText().toString().trim()) && StringUtils.isBlank(etPlaylistDescription.getText().toString().trim()) && StringUtils.isBlank(fullFilePath.trim())) {
            finish();
        } else {
            showAlertDialog(this, getString(R.string.playlist_cancel_alert_msg));
        }
    }

    /**
     * Views other than the thumbnail always pass. Each thumbnail tap builds a new helper and
     * replaces the old one, and the result callbacks forward to whichever helper was built last.
     */
    private boolean isPermissionGranted(View target) {
        if (target.getId() == R.id.ivPlaylistThumb) {
            permissionHelper = PermissionHelper.getInstance(this, new OnPermissionCallback() {
                // Limits the explanation dialog to one showing per helper, so at most once per
                // tap.
                private boolean hasAskedFor;

                @Override
                public void onPermissionGranted(String[] permissionName) {
                    onClick(target);
                }

                @Override
                public void onPermissionDeclined(String[] permissionName) {
                    // Explains using only the permissions that were declined.
                    showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }

                @Override
                public void onPermissionNeedExplanation(String[] permissionName) {
                    if (!hasAskedFor) {
                        // Unlike the declined case, this explains the full permission set.
                        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions);
                        hasAskedFor = true;
                    }
                }

                @Override
                public void onPermissionPermanentlyDeclined(String permissionName) {
                    // Uses the helper's own static dialog for a permission the user refused
                    // permanently.
                    PermissionHelper.showAlertDialog(AddNewPlaylist.this, getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                }
            });
            if (!permissionHelper.isPermissionGranted(permissions)) {
                permissionHelper.request(permissions);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the picker first, then to the permission helper, which exists only
        // after a thumbnail tap.
        thumbImagePicker.onActivityResult(requestCode, resultCode, data);
        if (null != permissionHelper) {
            permissionHelper.onActivityForResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relies on permissionHelper, which isPermissionGranted sets before it issues any request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the song title, hides the album row when there is no album title, and hides the
     * description when it is blank.
     */
    private void setTitleAndAlbumName(NewsFeedItem item) {
        if (item != null && item.getContent() != null) {
            NewsFeedItemContent mNewsFeedItemContent = item.getContent();
            tvTitle.setText(mNewsFeedItemContent.getName());
            String albumName = item.getContent().getAlbum() != null ? item.getContent().getAlbum().getTitle() : null;
            tvAlbumName.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(albumName)) {
                tvAlbumName.setText(albumName);
            } else {
                tvAlbumName.setVisibility(View.GONE);
            }
            // Turns a blank or null description into "", so the check below hides the view.
            String description = StringUtils.isBlank(mNewsFeedItemContent.getAap_description()) ? "" : mNewsFeedItemContent.getAap_description();
            if (!StringUtils.isBlank(description)) {
                tvdescription.setText(description);
                // The line count is only known after the text has been laid out, so the check is
                // posted to run after layout; before that getLineCount returns 0.
                tvdescription.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = tvdescription.getLineCount();
                        if (lineCount > MAX_LINES) {
                            ivMoreLess.setVisibility(View.VISIBLE);
                            ivMoreLess.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvdescription.toggle();
                                    // The arrow follows the state after the toggle: up when
                                    // expanded, down when collapsed.
                                    ivMoreLess.setImageResource(tvdescription.isExpanded() ? R.drawable.aap_up_arrow : R.drawable.down_arrow);
                                }
                            });
                        } else {
                            ivMoreLess.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                tvdescription.setVisibility(View.GONE);
            }
        }
    }



    /**
     * locked_layout has to be a LockLayout because of the cast below; it decides from the item
     * whether the content is shown as locked.
     */
    public void setSubscriberInfo(NewsFeedItem item, int likeCount) {
        if (locked_layout != null) {
            LockLayout lockLayout = (LockLayout) locked_layout;
            lockLayout.checkLockCondition(item);
        }
    }

    /**
     * Opens the access-level bottom sheet with the locked cards under "map" and the item's own
     * bundle under "bundle_extras_key".
     */
    private void setContentLockedOnBottomSheet(ArrayList<LockedContentCard> map, NewsFeedItem item) {
        AccessLevelBottomSheetFragment bottomSheetFragment = new AccessLevelBottomSheetFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        bundle.putBundle("bundle_extras_key", item.toBundle());
        bottomSheetFragment.setArguments(bundle);
        bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }

    public PlaylistThumbImagePicker getThumbImagePicker() {
        return thumbImagePicker;
    }

    /**
     * Fills in the duration, or "" when it cannot be formatted, and the release date with its
     * label; the date row is hidden when no date can be formatted.
     */
    private void setOtherFields(NewsFeedItem item) {
        if (item != null && item.getContent() != null) {
            NewsFeedItemContent mNewsFeedItemContent = item.getContent();
            String durationStr = AppUtils.getFormatedDuration(mNewsFeedItemContent.getDuration());
            tvDuration.setText(StringUtils.isBlank(durationStr) ? "" : durationStr);
            String date = DateUtils.formatReleaseDate(mNewsFeedItemContent.getRelease_date());
            tvReleaseDate.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(date)) {
                tvReleaseDate.setText(getString(R.string.released_date) + " " + date);
            } else {
                tvReleaseDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * "" until a thumbnail is moved; the worker thread in onPickCroppedImageFile sets it, and
     * insertPlaylistWithOneSong and verifyCancelation read it.
     */
    String fullFilePath = "";
    /**
     * Receives results from thumbImagePicker: errors become a warning and cropped files become the
     * thumbnail.
     */
    private final OnPickCroppedImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {
        @Override
        public void onPickError(String message) {
            showWarning(message);
        }

        @Override
        public void onPickCroppedImageFile(String imagePath) {
            String newImagePath = imagePath;
            // Only the leading "/name" is swapped. For "/name/pics/a.jpg" the result is the
            // external storage root followed by "/pics/a.jpg".
            if (newImagePath.startsWith("/name/")) {
                newImagePath = Environment.getExternalStorageDirectory().getPath() + newImagePath.substring("/name".length());
            }
            ImageHelper.clear();
            // decodeFile returns null when the file cannot be decoded, and a null bitmap leaves
            // the thumbnail view empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(newImagePath);
            ivPlaylistThumb.setImageBitmap(myBitmap);
            // Copied into a variable that is not reassigned so the Runnable can capture it.
            String finalImagePath = newImagePath;

            // The file move runs off the main thread; the bitmap above is already on screen.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // A name based on the current time, such as 12345.jpg, so each pick gets a new
                    // file name.
                    String mAudioFileName = System.currentTimeMillis() + ".jpg";
                    // The external storage root, a separator, then two string resources joined
                    // with no separator between them.
                    String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.file_name_for_audio_download) + getString(R.string.file_name_for_playlist_thumb);
                    // Set on this worker thread before moveFile runs.
                    fullFilePath = filePath + File.separator + mAudioFileName;
                    AppUtils.moveFile(finalImagePath, mAudioFileName, filePath);
                }
            }).start();
        }

        @Override
        public final void onPickImageFile(String imagePath) {
        }
    };

    /**
     * Confirmation dialog with two buttons: OK finishes the given activity and Cancel only closes
     * the dialog. Both buttons get the app's primary color.
     */
    private void showAlertDialog(BaseActivity mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.client_name)
                .setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mContext.finish();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = builder.show();
        Button buttonbackgroundPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonbackgroundNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (buttonbackgroundPositive != null) {
            if (VrConstant.fixedFontSizeForDialogue) {
                buttonbackgroundPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
            }
            buttonbackgroundPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        }

        if (buttonbackgroundNegative != null) {
            buttonbackgroundNegative.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            if (VrConstant.fixedFontSizeForDialogue) {
                buttonbackgroundNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
            }
        }
    }

    /**
     * Warning dialog whose OK only closes it, leaving the user on this screen.
     */
    private void showAlertDialogOneButton(BaseActivity mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.client_name)
                .setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });


        AlertDialog alert = builder.show();
        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (buttonbackground != null) {
            buttonbackground.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
            if (VrConstant.fixedFontSizeForDialogue) {
                buttonbackground.setTextSize(TypedValue.COMPLEX_UNIT_DIP, VrConstant.DIALOGUE_FONT_SIZE);
            }

        }
    }


    private View topBar;

    /**
     * Built the first time it is needed and reused after that, so removeKeyboardListener detaches
     * the same instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private CustomCenterTextActionBar view;

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard on each resume, then starts watching layout changes.
        KeyBoard.hide(this);
        setKeyboardListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here pairs with the add in onResume, so the listener is not
        // registered twice after the screen resumes.
        removeKeyboardListener();
    }

    /**
     * Replaces the action bar with a custom view that has Done and Cancel, a centered title and a
     * header background taken from the API.
     */
    private void setCustomActionBar() {

        view = new CustomCenterTextActionBar(this, R.layout.add_new_playlist_layout);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        // Clears the default title; the centered custom header shows the title instead.
        ActionBarUtils.setTitle(this, "");
        ActionBarUtils.setCustomHeaderTitle(this, getString(R.string.new_playlist), true);
        view.findViewById(R.id.tvDone).setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);

        AppUtils.setTextColorOnToggle(this, view.findViewById(R.id.tvDone));
        AppUtils.setTextColorOnToggle(this, view.findViewById(R.id.tvCancel));

        AppUtils.changeHeaderBackgroundFromApi(this,  view.findViewById(R.id.titleBar));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check as Cancel, so the screen closes only through finish.
        verifyCancelation();
    }

    /**
     * This method set global layout listener to let know that Keyboard has Opened or Closed.
     */
    private void setKeyboardListener() {
        // Builds the listener on the first resume; later resumes reuse it.
        if (keyboardLayoutListener == null) {
            keyboardLayoutListener = AppUtils.getGlobalLayoutListener(this, topBar, this);
        }
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * To remove the Keyboard Listener
     */
    private void removeKeyboardListener() {
        // Does nothing if the listener was never built.
        if (keyboardLayoutListener != null) {
            topBar.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }


    /**
     * A click callback that passes the clicked view and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
