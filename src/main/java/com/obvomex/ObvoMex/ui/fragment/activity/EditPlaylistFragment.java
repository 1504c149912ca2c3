/*
 * Lets the user edit a stored playlist: rename it, reorder its songs by dragging, pick and crop a
 * new thumbnail, cancel, or delete it, and then closes the hosting activity with a result.
 * onCreateView loads the playlist and builds mItemArray, a header entry followed by one entry per
 * song found. Drags rewrite songIdArrayGlobal, and the image picker fills fullFilePath from a
 * background thread. Tapping Done copies both into the playlist and saves it through the data
 * context. The camera and storage permissions must be granted before the picker opens.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.PlaylistThumbImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.ui.adapter.ItemAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;

import java.io.File;
import java.util.ArrayList;

public class EditPlaylistFragment extends BaseFragment implements View.OnClickListener, ItemAdapter.HeaderItemClick {
    public static final String DO_REFRESH = "doREfresh";
    public static final String ID = "id";
    public static final String IS_DELETED = "isDeleted";
    private DragListView mDragListView;
    private ArrayList<Pair<Long, NewsFeedItem>> mItemArray;
    private boolean isToolbarAlreadyAligned;
    /**
     * Requested together, so the picker opens only once all three are granted.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ItemAdapter listAdapter;
    Playlist playlist;
    /**
     * Space-separated song ids. It starts as the stored value and is replaced after every drag,
     * and tvDone writes it back to the playlist.
     */
    private String songIdArrayGlobal = "";
    private CustomCenterTextActionBar customActionBar;
    private PermissionHelper permissionHelper;
    private ListSwipeHelper mSwipeHelper;
    private PlaylistThumbImagePicker thumbImagePicker;
    /**
     * Written by the background move thread and read on the UI thread in onClick. It stays empty
     * until a moved thumbnail file is confirmed to exist.
     */
    private volatile String fullFilePath = "";
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";
    private final OnPickCroppedImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {
        @Override
        public final void onPickImageFile(String imageFilePath) {
        }

        @Override
        public void onPickError(String imageCroppedFilePath) {
            // The handler receives a path string, which is passed to showWarning unchanged as the
            // message.
            showWarning(imageCroppedFilePath);
        }

        @Override
        public void onPickCroppedImageFile(final String imageCroppedFilePath) {
            System.out.println("In onPickCropped");
            // Map the "/name" placeholder root onto external storage, as AddNewPlaylist does
            final String croppedFilePath = imageCroppedFilePath.startsWith("/name/")
                    ? Environment.getExternalStorageDirectory().getPath() + imageCroppedFilePath.substring("/name".length())
                    : imageCroppedFilePath;
            ImageHelper.clear();
            // The cropped image is decoded and shown at once on the UI thread, so the preview does
            // not wait for the file move below.
            Bitmap bitmap = BitmapFactory.decodeFile(croppedFilePath);
            ivPlaylistThumb.setImageBitmap(bitmap);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The timestamp name gives each pick its own file. For example, two picks a
                    // second apart produce two different .jpg files in the thumbnail folder.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String filePath = Environment.getExternalStorageDirectory().getPath() +
                            File.separator + getString(R.string.file_name_for_audio_download) + getString(R.string.file_name_for_playlist_thumb);

                    String movedFilePath = filePath + File.separator + fileName;
                    AppUtils.moveFile
                            (croppedFilePath, fileName, filePath);
                    // The path is published only if the moved file really exists. If the move
                    // fails, fullFilePath keeps its previous value and Done leaves the thumb as it
                    // was.
                    if (new File(movedFilePath).exists())
                        fullFilePath = movedFilePath;
                }
            }).start();
        }
    };

    /**
     * Builds the floating view shown while a row is dragged. It copies the texts and logo from the
     * first view passed in onto the second.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View dragView, View layoutView) {
            CharSequence title = ((TextView) dragView.findViewById(R.id.textview_row_title)).getText();
            CharSequence albumName = ((TextView) dragView.findViewById(R.id.textview_row_album_name)).getText();
            CharSequence releaseDate = ((TextView) dragView.findViewById(R.id.textview_row_release_date)).getText();
            CharSequence description = ((TextView) dragView.findViewById(R.id.textview_row_description)).getText();
            CharSequence duration = ((TextView) dragView.findViewById(R.id.textview_row_duration)).getText();
            Drawable metaDataLogo = ((ImageView) dragView.findViewById(R.id.meta_data_logo)).getDrawable();

            setTextVisibility((TextView) layoutView.findViewById(R.id.textview_row_title), title, true);
            setTextVisibility((TextView) layoutView.findViewById(R.id.textview_row_album_name), albumName, true);
            setTextVisibility((TextView) layoutView.findViewById(R.id.textview_row_release_date), releaseDate, true);
            setTextVisibility((TextView) layoutView.findViewById(R.id.textview_row_description), description, true);
            // Every field is passed true, so a field is hidden only when its source text is null
            // or blank.
            setTextVisibility((TextView) layoutView.findViewById(R.id.textview_row_duration), duration, true);

            (layoutView.findViewById(R.id.iv_more_less)).setVisibility(View.GONE);
            ((ImageView) layoutView.findViewById(R.id.meta_data_logo)).setImageDrawable(metaDataLogo);
            layoutView.findViewById(R.id.row_root_layour).setBackgroundColor(layoutView.getResources()
                    .getColor(R.color.list_item_background));
        }

        /**
         * A field is hidden when the text is null, when bool is false, or when the text is blank.
         * Otherwise the field is shown with the text.
         */
        private static void setTextVisibility(TextView textView, CharSequence text, boolean bool) {
            if (text == null || !bool) {
                textView.setVisibility(View.GONE);
            } else if (StringUtils.isBlank(text.toString())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_playlist_layout, container, false);
        setHasOptionsMenu(true);
        isToolbarAlreadyAligned = false;
        setCustomActionBar();

        Bundle bundle = getArguments();
        // An id argument loads the playlist from the data context. Without one, the playlist is
        // rebuilt from the bundle itself.
        String id = bundle.getString(ID);
        if (!StringUtils.isBlank(id)) {
            playlist = AppDelegate.getInstance().getDataContext().getPlaylist(Long.parseLong(id));
        } else {
            playlist = (Playlist) ConversionHelper.objectFromBundle(bundle);
        }

        if (playlist != null) {
            // The trim removes the leading space that onItemDragEnded adds, so splitting on single
            // spaces does not give an empty first id.
            songIdArrayGlobal = playlist.getSongIdArray().trim();
            String[] songIdArray = songIdArrayGlobal.split(" ");
            mItemArray = new ArrayList<>();
            // Index 0 always holds a placeholder item keyed 0. The drag callbacks below keep it
            // fixed as the list header, and real songs start at index 1.
            mItemArray.add(new Pair<>(0L, new NewsFeedItem()));
            //empty playlist case
            if (songIdArray.length == 1 && StringUtils.isBlank(songIdArray[0])) {

            } else {
                for (int i = 0; i < songIdArray.length; i++) {
                    Song mSong = AppDelegate.getInstance().getDataContext().getSong(songIdArray[i]);
                    // Songs the data context cannot find are skipped, but their keys are still
                    // used. For example, with ids "12 34 56" and 34 missing, the entries are keyed
                    // 0, 1 and 3.
                    if (mSong != null)
                        addItem(mSong.getItem(), i + 1);
                }
            }
        }

        mDragListView = (DragListView) view.findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (mItemArray != null) {
                    // The id string is rebuilt from mItemArray, starting at index 1 to skip the
                    // header. For songs 7 and 9, this gives " 7 9".
                    songIdArrayGlobal = "";
                    for (int i = 1; i < mItemArray.size(); i++) {
                        //one space added before
                        songIdArrayGlobal += " " + mItemArray.get(i).second.getId();
                    }
                }
            }
        });
        // This works together with the callback below, which rejects drag or drop at position 0,
        // so the header can never move.
        mDragListView.setCanNotDragAboveTopItem(true);
        mDragListView.setDragListCallback(new DragListView.DragListCallbackAdapter() {

            public boolean canDragItemAtPosition(int dragPosition) {
                return dragPosition != 0;
            }

            public boolean canDropItemAtPosition(int dropPosition) {
                return dropPosition != 0;
            }
        });
        setupListRecyclerView();

        // The picker is created here because onHeaderItemClicked and onActivityResult use it once
        // the view exists.
        thumbImagePicker = new PlaylistThumbImagePicker(getActivity(), mPickImageDelegate, ImagePicker.fromFragment(this));
        return view;
    }

    private void addItem(NewsFeedItem item, int index) {
        mItemArray.add(new Pair<>((long) index, item));
    }

    private void setupListRecyclerView() {
        mDragListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The playlist and mItemArray are handed to the adapter. The header row comes from index
        // 0, and getPlaylistName is later read from the adapter.
        listAdapter = new ItemAdapter(this, getActivity(), playlist, mItemArray, R.layout.item_aap_playlist_song, R.id.ivDragDropView, false, false);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(getActivity(), R.layout.item_aap_playlist_song));
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.tvDone:
                if (playlist != null) {
                    // The song order is copied before the name is validated. Even when a name
                    // alert is shown, the in-memory playlist already holds the new order, but it
                    // is saved only on a later successful Done.
                    playlist.setSongIdArray(songIdArrayGlobal);

                    String playlistName = listAdapter.getPlaylistName();
                    if (StringUtils.isBlank(playlistName)) {
                        AppUtils.showAlertDialogOneButton(getBaseActivity(), getString(R.string.playlist_name_msg));
                    } else if (playlistName.equals(playlist.getName())) {
                        if (!StringUtils.isBlank(fullFilePath))
                            playlist.setThumb(fullFilePath);
                        updatePlaylist(activity, playlistName);
                    } else {
                        // A new name is accepted only when no stored playlist uses it. The rename
                        // and thumbnail are applied only after that check passes.
                        if (AppDelegate.getInstance().getDataContext().isPlaylistAlreadyInserted(playlistName))
                            AppUtils.showAlertDialogOneButton(getBaseActivity(), getString(R.string.playlist_already_exist));
                         else {
                            if (!StringUtils.isBlank(fullFilePath))
                                playlist.setThumb(fullFilePath);

                            playlist.setName(playlistName);
                            updatePlaylist(activity, playlistName);
                        }
                    }
                }
                break;
            case R.id.tvCancel:
                showAlertDialog(getActivity(), getString(R.string.edit_playlist_cancel_alert_msg));
                break;
        }
    }

    /**
     * Asks the user to confirm discarding edits. OK finishes the activity with RESULT_CANCELED,
     * and the negative button just lets the dialog close.
     */
    private void showAlertDialog(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.client_name)
                .setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Buttons are fetched after show() because they exist only once the dialog is shown. The
        // null checks cover a missing button.
        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (btnOk != null) {
            btnOk.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (btnCancel != null) {
            btnCancel.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    /**
     * Saves the playlist and returns RESULT_OK. The extras carry a refresh flag, the description
     * and the name, so the caller can update its display without reloading.
     */
    private void updatePlaylist(FragmentActivity activity, String name) {
        AppDelegate.getInstance().getDataContext().updatePlaylist(playlist);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(DO_REFRESH, true)
                .putExtra(DESCRIPTION, playlist.getDescription())
                .putExtra(TITLE, name));
        activity.finish();
    }

    @Override
    public void onHeaderItemClicked(View v) {
        switch (v.getId()) {
            case R.id.ivPlaylistThumb:
                // The tapped view is kept so the picker callback can set the cropped bitmap on it.
                ivPlaylistThumb = (ImageView) v;
                // When permission is missing, the request starts and this tap ends. The granted
                // callback calls this method again with the same view, which then reaches pick().
                if (!isPermissionGranted(v)) {
                    return;
                }
                thumbImagePicker.pick();
                break;
        }
    }

    @Override
    public void onDeleteAll() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Deleting is reported only through IS_DELETED with RESULT_OK. The null check stops a
        // finish call once the fragment has detached.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(IS_DELETED, true));
        activity.finish();
    }

    private ImageView ivPlaylistThumb;

    private boolean isPermissionGranted(final View v) {

        switch (v.getId()) {
            case R.id.ivPlaylistThumb: {
                // A new helper and callback are made on each tap and replace the field, so
                // hasAskedFor resets and the explanation can appear once per tap.
                permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
                    private boolean hasAskedFor;

                    @Override
                    public void onPermissionGranted(String[] permissionName) {
                        onHeaderItemClicked(v);

                    }


                    @Override
                    public void onPermissionDeclined(String[] permissionName) {
                        showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissionName);
                    }

                    @Override
                    public void onPermissionNeedExplanation(String[] permissionName) {
                        if (!hasAskedFor) {
                            // The explanation re-requests the full permissions array, not only the
                            // names passed in.
                            showAlertDialog(getString(R.string.permission_text), getString(R.string.permission_desc_msg), permissions);
                            hasAskedFor = true;

                        }
                    }

                    @Override
                    public void onPermissionPermanentlyDeclined(String s) {
                        PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text), getString(R.string.permission_desc_msg), s);
                    }
                });

                if (permissionHelper.isPermissionGranted(permissions)) {
                    return true;
                } else {
                    permissionHelper.request(permissions);
                    return false;
                }

            }
            default:
                // Other views need no permission, so they always pass.
                return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the picker first, then to the permission helper when one exists,
        // and each checks requestCode itself.
        thumbImagePicker.onActivityResult(requestCode, resultCode, data);

        if(permissionHelper != null)
            permissionHelper.onActivityForResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Grant results go to the helper, which then calls the callbacks set up in
        // isPermissionGranted.
        permissionHelper.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    /**
     * Explains why permission is needed. Its only button asks again through
     * requestAfterExplanation, with no cancel button.
     */
    private void showAlertDialog(String mTitle, String mMsg, final String[] permission) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(EditPlaylistFragment.this.getActivity()).setTitle(mTitle).setMessage(mMsg);
        builder.setPositiveButton(getString(R.string.request_btn_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });

        androidx.appcompat.app.AlertDialog ad = builder.create();
        ad.show();
    }

    private void setCustomActionBar() {
        // The Done/Cancel header layout is reused. tvDone is relabelled below for editing.
        customActionBar = new CustomCenterTextActionBar(getContext(), R.layout.add_new_playlist_layout);
        ActionBarUtils.setCustomView(getBaseActivity(), customActionBar);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        ((Toolbar) customActionBar.getParent()).setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), getString(R.string.edit_playlist), true);

        //done button
        TextView tvDone = (TextView) customActionBar.findViewById(R.id.tvDone);
        tvDone.setText(getString(R.string.new_update));
        tvDone.setOnClickListener(this);

        //Cancel button
        TextView tvCancel = (TextView) customActionBar.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        AppUtils.setTextColorOnToggle(getContext(), tvDone);
        AppUtils.setTextColorOnToggle(getContext(), tvCancel);

        View titleBar = customActionBar.findViewById(R.id.titleBar);
        // The header background colour is applied through AppUtils on the title bar view.
        AppUtils.changeHeaderBackgroundFromApi(getContext(),titleBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume, including a return from the image picker.
        if(getActivity() != null)
            KeyBoard.hideActivityKeyboard(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The flag is reset in onCreateView, so the action bar is invalidated once per view
        // creation and not on every menu rebuild.
        if (!isToolbarAlreadyAligned) {
            customActionBar.invalidateActionBar();
            isToolbarAlreadyAligned = true;
        }
    }
}
