/*
 * Keeps one process-wide record of the mini player bar's root view, which player type owns it, and
 * whether it may be shown, and hands the view to the manager for that type. setMinibarView stores
 * the root and immediately runs initViews, which does nothing unless showing is enabled. It then
 * hides the sub-bars of the other types and passes the root to the ChromeCast, AAP or Spotify
 * manager. So setShowMiniBar(true) and setMinibarEnumType should come before setMinibarView, or
 * initViews must be called again afterwards.
 */
package com.obvomex.ObvoMex.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

public class MiniBarManager {
    private String TAG = MiniBarManager.class.getSimpleName();
    private View minibarView;
    private static MiniBarManager ourInstance;
    private RelativeLayout rlMusicBar;
    private LinearLayout llChromeView;
    private RelativeLayout rlSpotifyMusicBar;
    private Minibar_Enum enumType;
    private boolean isShowMiniBar;

    public boolean isShowMiniBar() {
        return isShowMiniBar;
    }

    public void setShowMiniBar(boolean showMiniBar) {
        isShowMiniBar = showMiniBar;
    }

    /**
     * Synchronized so threads racing on first use still share one instance.
     */
    public static synchronized MiniBarManager getInstance() {
        if (ourInstance == null)
            ourInstance = new MiniBarManager();
        return ourInstance;
    }


    private MiniBarManager() {

    }

    public View getMinibarView() {
        return minibarView;
    }

    public void setMinibarView(View minibarView) {
        this.minibarView = minibarView;
        initViews();
    }

    /**
     * Hides every sub-bar, the Spotify one too. They are looked up in the view, because the
     * sub-bar fields are set only by initViews while showing is enabled.
     */
    public void hideMiniBar() {
        if (getMinibarView() != null) {
            getMinibarView().findViewById(R.id.llMinibar).setVisibility(View.GONE);
            getMinibarView().findViewById(R.id.music_root_layout).setVisibility(View.GONE);
            getMinibarView().findViewById(R.id.spotify_music_root_layout).setVisibility(View.GONE);
        }
    }

    public void initViews() {
        if (isShowMiniBar()) {
            if (getMinibarView() != null) {
                rlMusicBar = getMinibarView().findViewById(R.id.music_root_layout);
                llChromeView = getMinibarView().findViewById(R.id.llMinibar);
                rlSpotifyMusicBar = getMinibarView().findViewById(R.id.spotify_music_root_layout);
                // A null type or DEFAULT matches no case, so all sub-bars keep their current
                // visibility and no manager is set up.
                if (getEnumType() != null) {
                    switch (getEnumType()) {
                        case CHROME_CAST:
                            rlMusicBar.setVisibility(View.GONE);
                            rlSpotifyMusicBar.setVisibility(View.GONE);
                            // Each case only hides the other two bars; this method never makes the
                            // chosen bar visible itself.
                            ChromeCastMinibarManager.getInstance().initViews(getMinibarView());
                            break;
                        case AAP:
                            llChromeView.setVisibility(View.GONE);
                            rlSpotifyMusicBar.setVisibility(View.GONE);
                            AapMinibarManager.getInstance().initViews(getMinibarView());
                            break;
                        case SPOTIFY_PLAYER:
                            rlMusicBar.setVisibility(View.GONE);
                            llChromeView.setVisibility(View.GONE);
                            SpotifyMinibarManager.getInstance().initViews(getMinibarView());
                            break;
                    }
                }
            } else {
                // Showing is enabled but no root view has been set, so no sub-bar can be looked
                // up.
                AndroidLogger.logMessage("View not found.");
            }
        }
    }

    public void setMinibarEnumType(Minibar_Enum enumType) {
        this.enumType = enumType;
    }

    public Minibar_Enum getEnumType() {
        return enumType;
    }

    public enum Minibar_Enum {
        CHROME_CAST, AAP, DEFAULT, SPOTIFY_PLAYER
    }
}
