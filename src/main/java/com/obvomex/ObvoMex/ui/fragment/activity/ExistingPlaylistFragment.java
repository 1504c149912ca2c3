/*
 * Shows the user's stored playlists in a grid, and what a tap does depends on the hosting
 * activity. In an AAPPlaylistActivity, the news feed item passed in the arguments is added to the
 * tapped playlist's space-separated song id string, and its Song record is updated or inserted. In
 * an AdvanceAudioPlayerActivity, a non-empty playlist is opened through the parent fragment, and
 * an empty one triggers a dialog offering deletion. Playlists come from a loader that reads the
 * data context. The adapter is built in onCreate and attached in onActivityCreated, right after
 * the custom action bar that onCreateOptionsMenu later needs.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.loader.BaseLoader;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.AAPPlaylistActivity;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.PlaylistGridAdapter;
import com.obvomex.ObvoMex.ui.fragment.AapPlaylistParentFragment;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.ui.fragment.core.BaseGridFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomCenterTextActionBar;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class ExistingPlaylistFragment extends BaseGridFragment<Playlist> implements View.OnClickListener,
        OnSubItemClickListener<Playlist> {

    /**
     * Replaced by a new instance after a playlist is deleted, so getmAdapter returns whichever
     * adapter is currently attached.
     */
    private PlaylistGridAdapter mAdapter;
    /**
     * Makes view.invalidateActionBar run only on the first options-menu creation; it is reset in
     * onCreate.
     */
    private boolean isToolbarAlreadyAligned;
    /**
     * The custom action bar built in setCustomActionBar; it stays null until onActivityCreated has
     * run.
     */
    private CustomCenterTextActionBar view;
    /**
     * Compared against the number of space-separated tokens, so a stored string "a b c" counts as
     * 3 songs.
     */
    private final int MAX_SONG_LIMIT = 100;
    /**
     * Set from outside via setParentFragment; while it is null, tapping a non-empty playlist in
     * the player activity does nothing.
     */
    private AapPlaylistParentFragment parentFragment;
    /**
     * The item to add to a playlist; while it is null, taps inside AAPPlaylistActivity do nothing.
     */
    private NewsFeedItem newsFeedItem;

    public ExistingPlaylistFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isToolbarAlreadyAligned = false;
        // The argument bundle is converted back to an object and cast, so the caller must have
        // stored a NewsFeedItem.
        newsFeedItem = (NewsFeedItem) ConversionHelper.objectFromBundle(getArguments());

        // Built before any view exists so it is ready for setAdapter in onActivityCreated.
        createAdapter();
    }


    /**
     * Left empty; the playlist list is supplied by the loader returned from onCreateLoader.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no settings the background is left untouched; a blank or unparseable color falls
        // back to white.
        AapSetting aapSetting = AppUtils.getAapSetting();
        if (aapSetting != null) {
            if (!StringUtils.isBlank(aapSetting.getAap_bck_color())) {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as "#12", which leads to the white fallback.
                try {
                    view.findViewById(R.id.listRootLayout).setBackgroundColor(Color.parseColor(aapSetting.getAap_bck_color()));
                } catch (IllegalArgumentException e) {
                    view.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
                }
            } else {
                view.findViewById(R.id.listRootLayout).setBackgroundColor(Color.WHITE);
            }
        }
    }


    private void createAdapter() {
        mAdapter = new PlaylistGridAdapter(getActivity());
        mAdapter.setOnSubItemClickListener(this);
    }

    public PlaylistGridAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede any onCreateOptionsMenu call, which dereferences the action bar view
        // created here.
        setCustomActionBar();
        setAdapter(mAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asks the host activity to rebuild its options menu once this fragment is no longer
        // visible.
        getBaseActivity().invalidateOptionsMenu();
    }

    @Override
    public Loader<List<Playlist>> onCreateLoader(int id, Bundle args) {
        return new PlaylistLoader(getActivity());
    }

    private void showEditorUserPage(int action, Object obj) {
        getAppNavigator().onShowAppAction(action, obj);
    }

    @Override
    public void onClick(View view, Playlist item, int position) {
        // The host activity decides the action: adding the current item to the playlist, or
        // opening the playlist in the player.
        if (getActivity() instanceof AAPPlaylistActivity) {
            if (newsFeedItem != null) {
                checkSongIdInPlaylist(item, newsFeedItem, newsFeedItem.getId());
            }
        } else if (getActivity() instanceof AdvanceAudioPlayerActivity)
            openPlayer(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The flag limits the action bar realignment to the first menu creation for this instance.
        if (!isToolbarAlreadyAligned) {
            view.invalidateActionBar();
            isToolbarAlreadyAligned = true;

        }
    }

    /**
     * Reads every playlist from the data context on the loader's background thread and registers
     * no broadcast observer.
     */
    private static class PlaylistLoader extends BaseLoader<Playlist> {
        public PlaylistLoader(Context context) {
            super(context);
        }

        @Override
        public List<Playlist> loadInBackground() {

            return AppDelegate.getDataContext().getListOfPlaylist();
        }

        @Override
        protected BroadcastReceiver createObserver() {
            return null;
        }
    }

    private void openPlayer(Playlist playlist) {
        // An empty playlist cannot be played, so the user is instead offered the choice to keep or
        // delete it.
        if (AppUtils.isLocalPlaylistEmpty(playlist)) {
            showAlertDialog(getActivity(), AppUtils.getSongName(getActivity(), AudioPlayerFragment.screen_type.PLAYLIST), playlist);
        } else {

            if (getActivity() != null && getActivity() instanceof AdvanceAudioPlayerActivity) {
                if (parentFragment != null) {
                    // The parent fragment receives a bundle built from the playlist and its
                    // description as a new child page.
                    parentFragment.addChildFragment(4, ApplicationPager.createBundleFromLocalPlaylist(playlist, playlist.getDescription()));
                }
            } else {
                ApplicationPager.openAdvancedAudioPlayerWithPlaylist(getActivity(), playlist, playlist.getDescription());
            }
        }
    }

    private void showAlertDialog(Activity activity, String message, Playlist playlist) {
        // Not cancelable, so the user must press a button; the positive button just closes the
        // dialog and the negative one deletes the playlist.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.client_name)
                .setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.dismiss_playlist_alert, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialogBuilder.setNegativeButton(R.string.delete_playlist_alert_name, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                AppDelegate.getInstance();
                AppDelegate.getDataContext().deletePlaylist(playlist);
                // After the delete, a fresh adapter is filled from the data context and attached,
                // with this fragment registered again as its click listener, so the grid drops the
                // removed playlist.
                mAdapter = new PlaylistGridAdapter(getActivity());
                mAdapter.setOnSubItemClickListener(ExistingPlaylistFragment.this);
                mAdapter.addAll(AppDelegate.getDataContext().getListOfPlaylist());
                setAdapter(mAdapter);

            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // Clearing the transformation method shows the button labels as written instead of in all
        // caps.
        btnPositive.setTransformationMethod(null);
        btnNegative.setTransformationMethod(null);

        if (btnPositive != null) {
            btnPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
        if (btnNegative != null) {
            btnNegative.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_btn_back: {
                getActivity().onBackPressed();
                break;
            }
        }
    }

    public void setParentFragment(AapPlaylistParentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Example: stored ids "a b" split into ["a","b"]; 2 is below 100 and "c" is not found, so the
     * playlist becomes "a b c", is saved, and the Song record for "c" is counted. At 100 or more
     * tokens, or when the id is already present, only an alert is shown and nothing is saved.
     */
    private void checkSongIdInPlaylist(Playlist playlist, NewsFeedItem newsFeedItem, String songId) {
        String songIdArray = playlist.getSongIdArray();
        String[] songIdArray1 = songIdArray.split(" ");
        boolean isSongExist = false;
        if (songIdArray1.length >= MAX_SONG_LIMIT) {
            AppUtils.showAlertDialogOneButton(getActivity(), String.format(getString(R.string.song_max_limit_exceed), getSongName().toLowerCase()));
        } else {
            for (String s : songIdArray1) {
                // The comparison is exact, so an id differing only in surrounding text is treated
                // as new.
                if (s.equals(songId)) {
                    isSongExist = true;
                    break;
                }
            }

            if (!isSongExist) {
                playlist.setSongIdArray(songIdArray + " " + songId);
                // show returns at once, so the playlist and song writes below run before the user
                // presses OK.
                showAlertSongSuccessfullyAddedInPlaylist(getActivity(), String.format(getString(R.string.song_successfully_added), getSongName()));
                AppDelegate.getInstance();
                AppDelegate.getDataContext().updatePlaylist(playlist);
                AppDelegate.getInstance();
                Song song = AppDelegate.getDataContext().getSong(newsFeedItem.getId());
                if (song != null) {
                    // An existing record has its count increased by one per addition; a new record
                    // starts at 1.
                    song.setCount(song.getCount() + 1);
                    AppDelegate.getInstance();
                    AppDelegate.getDataContext().updateSong(song);
                } else {
                    // The new Song keeps the whole item serialized as JSON with Gson, keyed by the
                    // item's id.
                    String objectAsString = new Gson().toJson(newsFeedItem);
                    Song addSong = new Song(
                            newsFeedItem.getId(),
                            objectAsString,
                            false, 1, null, -1, -1, null);
                    AppDelegate.getInstance();
                    AppDelegate.getDataContext().insertSongs(addSong);
                }
            } else {
                AppUtils.showAlertDialogOneButton(getActivity(), String.format(getString(R.string.song_already_exist), getSongName().toLowerCase()));

            }
        }
    }

    /**
     * Pressing OK finishes the given activity, returning the user from the playlist picker.
     */
    private void showAlertSongSuccessfullyAddedInPlaylist(Activity activity, String message) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.client_name)
                .setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnPositive != null) {
            btnPositive.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        }
    }

    /**
     * Takes the song label from the app settings; when reading it throws, for example when no
     * settings exist, the localized default label is used.
     */
    private String getSongName() {
        String songName = "";
        try {
            songName = AppUtils.getAapSetting().getSong_name();
        } catch (Exception e) {
            songName = getString(R.string.song_lable_name);
            return songName;
        }
        return songName;
    }

    private void setCustomActionBar() {
        // The custom view replaces the activity's action bar content; its parent is cast to
        // Toolbar, so setCustomView must place it inside one.
        view = new CustomCenterTextActionBar(getContext(), R.layout.custom_action_bar_playlist_center_text);
        ActionBarUtils.setCustomView(getBaseActivity(), view);
        ActionBarUtils.setDisplayShowCustomEnabled(getBaseActivity(), true);
        Toolbar parent = (Toolbar) view.getParent();
        // Zero insets let the custom view span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(getBaseActivity(), "");
        ImageView backButton = view.findViewById(R.id.toolbar_btn_back);
        // The picker shows a back arrow that goes through onClick; elsewhere a down arrow and the
        // shared home and menu handlers are used.
        if (getActivity() instanceof AAPPlaylistActivity) {
            ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), getString(R.string.select_playlist), true);
            backButton.setImageResource(R.drawable.back);
            backButton.setOnClickListener(this);
        } else {
            ActionBarUtils.setCustomHeaderTitle(getBaseActivity(), getString(R.string.my_playlists_title), true);
            backButton.setImageResource(R.drawable.back_down);
            AppUtils.setHomeAndMenuOptions(view, this, getActivity());
        }
        View home_button_feeds = view.findViewById(R.id.custom_header_logo);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) home_button_feeds.getLayoutParams();
        home_button_feeds.setLayoutParams(params1);
        // The logo is hidden, and the header is painted black before the settings-driven header
        // background is applied.
        home_button_feeds.setVisibility(View.GONE);
        View titleBackgroundView = view.findViewById(R.id.home_button_feeds);
        titleBackgroundView.setBackgroundColor(Color.BLACK);

        AppUtils.changeHeaderImageViewTintColor(getContext(), backButton);
        AppUtils.changeHeaderBackgroundFromApi(getContext(), view.findViewById(R.id.home_button_feeds));
    }
}
