/*
 * A full-screen, transparent dialog that offers to add a news feed item to an existing playlist,
 * create a new playlist, or download it. Which options appear depends on the stored playlists, the
 * app settings flag, the main user's ability flag and the constructor's download flag. Any click,
 * on an option or on the root background, runs the chosen action and then dismisses the dialog,
 * unless the guest check stops it first. Downloads go through the listener given to
 * setDownloadListener.
 */
package com.obvomex.ObvoMex.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.obvomex.AapSetting;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.ui.activity.AdvanceAudioPlayerActivity;
import com.obvomex.ObvoMex.ui.fragment.AudioPlayerFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public LinearLayout existingPlaylist, newPlaylist;
    /**
     * The item passed to each playlist or download action.
     */
    NewsFeedItem item;
    RelativeLayout relativeLayout;
    private boolean addDownloadAsOption;
    /**
     * Cap on stored playlists; creating a new one is refused once 100 or more exist.
     */
    private final int PLAYLIST_MAX_LIMIT = 100;
    private AudioPlayerFragment.DownloadListener downloadListener;
    /**
     * Filled in onCreate and read again in onClick to check the playlist cap.
     */
    private List<Playlist> list;

    public CustomDialogClass(Activity activity, NewsFeedItem item, boolean addDownloadAsOption) {
        super(activity);
        this.activity = activity;
        this.item = item;
        this.addDownloadAsOption = addDownloadAsOption;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aap_custom_dialog_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Copies the current window attributes and widens them to match the parent, so the dialog
        // covers the screen. The transparent background then shows only the layout's own content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        existingPlaylist = (LinearLayout) findViewById(R.id.existingPlaylist);
        newPlaylist = (LinearLayout) findViewById(R.id.newPlaylist);
        LinearLayout mDownload = (LinearLayout) findViewById(R.id.downloads);
        relativeLayout = (RelativeLayout) findViewById(R.id.root_view);
        // The root view is a click target too, so a tap outside the options falls to the default
        // branch and only dismisses.
        relativeLayout.setOnClickListener(this);
        existingPlaylist.setOnClickListener(this);
        newPlaylist.setOnClickListener(this);
        AppDelegate.getInstance();
        list = AppDelegate.getDataContext().getListOfPlaylist();
        // The existing-playlist option is shown only when at least one playlist is stored, and the
        // checks below can still hide it.
        if (list.size() > 0) {
            existingPlaylist.setVisibility(View.VISIBLE);
        } else {
            existingPlaylist.setVisibility(View.GONE);
        }
        MainUser mainUser = AppSession.getInstance().getMainUser();
        boolean createPlaylistEnabled = false;
        if (mainUser != null) {
            createPlaylistEnabled = mainUser.isAbility_to_create_playlist();
        }
        AapSetting aapSetting = AppUtils.getAapSetting();
        // If the settings flag is off, both playlist options are hidden for everyone. Otherwise,
        // the user's ability flag decides, and with no main user the options count as disabled.
        if (aapSetting != null && !aapSetting.isAdd_to_playlist()) {
            existingPlaylist.setVisibility(View.GONE);
            newPlaylist.setVisibility(View.GONE);
        } else if (!createPlaylistEnabled) {
            existingPlaylist.setVisibility(View.GONE);
            newPlaylist.setVisibility(View.GONE);
        }
        if (addDownloadAsOption) {
            TextView txt_download_option = (TextView) findViewById(R.id.txt_download_option);
            // download_song is a format string whose placeholder is filled with the app's dynamic
            // song name.
            String downloadText = String.format(activity.getString(R.string.download_song), AppUtils.getSongDynamicName(activity));
            txt_download_option.setText(downloadText);
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setOnClickListener(this);
        } else {
            mDownload.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.existingPlaylist:
                // For a guest, the return skips dismiss, so the dialog stays open.
                if (isGuestUser()) return;
                AppUtils.openExistingPlaylistActivity(activity, item);
                break;
            case R.id.newPlaylist:
                if (isGuestUser()) return;
                // Example: with 100 stored playlists, 100 >= 100 shows the limit alert; with 99,
                // the create screen opens.
                if (list.size() >= PLAYLIST_MAX_LIMIT) {
                    AppUtils.showAlertDialogOneButton(activity, activity.getString(R.string.playlist_max_limit_exceed));
                } else
                    AppUtils.openCreateNewPlaylist(activity, item);
                break;
            case R.id.downloads:
                // Without a listener, tapping download only closes the dialog.
                if (downloadListener != null) {
                    downloadListener.onDownload(item);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Only an AdvanceAudioPlayerActivity host runs the guest check, returning the negation of
     * checkGuestUserWithWarning. Any other host is treated as not a guest.
     */
    private boolean isGuestUser() {
        if (activity != null && activity instanceof AdvanceAudioPlayerActivity)
            return !((AdvanceAudioPlayerActivity) activity).checkGuestUserWithWarning();
        return false;
    }

    public void setDownloadListener(AudioPlayerFragment.DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
