/*
 * Keeps one shared MusicBar that binds to MusicBarService and forwards mini music bar commands to
 * the AapMinibarManager singleton. startMusicBarService starts the bind. Once onServiceConnected
 * runs, musicBarService is set, and from then on the title, album, show, minimize and flag methods
 * act. Before that they do nothing. showMusicBar and hideMusicBar skip this state and call the
 * singleton directly. mBounded records whether the connection was accepted, and the stop and kill
 * methods use it to unbind.
 */
package com.obvomex.ObvoMex.audioplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.utils.AapMinibarManager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.MiniBarManager;

public class MusicBar {

    private AapMinibarManager musicBarService;
    private boolean mBounded;
    private boolean isAlreadyShowing;
    /**
     * Holds the first non-null context passed to getMusicBarInstance; later calls leave it
     * unchanged.
     */
    private static Context mContext;
    private static MusicBar musicBar;
    /**
     * Replaced on every getMusicBarInstance call; both bindService and unbindService go through
     * whichever context was stored last.
     */
    private Context applicationContext;
    private boolean isAvailable;

    private MusicBar() {

    }

    /**
     * Both branches store the given context and reset the keyboard height, so every call updates
     * them, not just the one that creates the instance.
     */
    public static MusicBar getMusicBarInstance(Context context) {
        if (mContext == null)
            mContext = context;
        if (musicBar == null) {
            musicBar = new MusicBar();
            musicBar.setApplicationContext(context);
            // Converts 195 dp to pixels using the given context's density and stores the result on
            // AppDelegate.
            int keyboardHeight = AppUtils.dpToPx(context, 195);
            AppDelegate.getInstance().setKeyboardHeight(keyboardHeight);
            return musicBar;
        } else {
            musicBar.setApplicationContext(context);
            int keyboardHeight = AppUtils.dpToPx(context, 195);
            AppDelegate.getInstance().setKeyboardHeight(keyboardHeight);
            return musicBar;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public MusicBar setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
        return this;
    }

    public void startMusicBarService() {
        // mBounded becomes true only inside onServiceConnected, so this guard does not block
        // another bind until that callback has run.
        if (!mBounded) {
            MiniBarManager.getInstance().setShowMiniBar(true);
            // The minibar type is switched to AAP only when no cast device is connected; otherwise
            // the current type is kept.
            if (!CastDataProviderSingleton.getInstance().isCastConnected()) {
                MiniBarManager.getInstance().setMinibarEnumType(MiniBarManager.Minibar_Enum.AAP);
            }
            // BIND_AUTO_CREATE creates the service if needed; the connection result arrives later
            // in mConnection.
            applicationContext.bindService(new Intent(applicationContext, MusicBarService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    //Connection to MusicBarService
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBounded = false;
            musicBarService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicBarService.LocalBinder mLocalBinder = (MusicBarService.LocalBinder) service;
            // The manager reference comes from the AapMinibarManager singleton, not from the
            // binder; setting it is what lets the forwarding methods below act.
            musicBarService = AapMinibarManager.getInstance();
            //music bar exception flag checking
            if (!musicBarService.isExceptionThrown()) {
                mBounded = true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                }
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    };

    /**
     * Unbinds unconditionally and prints any exception (for example when not bound); mBounded is
     * cleared either way.
     */
    public void stopMusicBarService() {
        try {
            applicationContext.unbindService(mConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mBounded = false;
    }

    /**
     * Unbinds only when mBounded is true and ignores IllegalArgumentException. musicBarService is
     * cleared only on Android O and later.
     */
    public void kill() {
        if (musicBarService != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            musicBarService = null;
        }
        if (mBounded)
            try {
                applicationContext.unbindService(mConnection);
            } catch (IllegalArgumentException ex) {
            }
        mBounded = false;
    }

    /**
     * Reports false while no connection has been made.
     */
    public boolean isExceptionThrown() {
        if (musicBarService != null)
            return musicBarService.isExceptionThrown();
        else
            return false;
    }

    public void hideMusicBar() {
        AapMinibarManager.getInstance().hideMusicBar();
    }

    /**
     * Unlike hideMusicBar, this needs a connected, exception-free manager and also clears
     * isAlreadyShowing.
     */
    public void hideMusicBarOnKillApp() {
        //checking music service is stared(null checking)
        if (musicBarService != null) {
            if (!musicBarService.isExceptionThrown()) {
                musicBarService.hideMusicBar();
                isAlreadyShowing = false;
            }
        }
    }

    public void showMusicBar() {
        // The bar is shown only when there is neither a connected cast device nor a current cast
        // session.
        if (!CastDataProviderSingleton.getInstance().isCastConnected() && !CastDataProviderSingleton.getInstance().hasCurrentSession()) {
            AapMinibarManager.getInstance().showMusicBar();
        }
    }

    public void forceShowMusicBar() {
        //checking music service is stared(null checking)
        if (musicBarService != null) {
            // Also requires a logged-in user; only then is isAlreadyShowing set.
            if (!musicBarService.isExceptionThrown() && AppDelegate.getUserManager().getUser() != null) {
                musicBarService.showMusicBar();
                isAlreadyShowing = true;
            }
        }
    }

    /**
     * Does nothing until the service connection has set musicBarService.
     */
    public void setSongTitle(String title) {
        if (musicBarService != null) {
            musicBarService.setSongName(title);
        }
    }

    public void setAlbumName(String name) {
        if (musicBarService != null) {
            musicBarService.setAlbumName(name);
        }
    }

    public void minimizeMusicBar() {
        //checking music service is stared(null checking)
        if (musicBarService != null) {
            if (!musicBarService.isExceptionThrown()) {
                if (AppDelegate.getUserManager().getUser() == null) {
                } else {
                }
            }
        }
    }

    public void maxmizeMusicBar() {
        if (musicBarService != null) {
            if (!musicBarService.isExceptionThrown()) {
                if (AppDelegate.getUserManager().getUser() == null) {
                } else {
                }
            }
        }
    }

    public void setIsAvailable(boolean isA) {
        isAvailable = isA;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setMinimizeMusicBar() {
        //checking music service is stared(null checking)
        if (musicBarService != null) {
            if (!musicBarService.isExceptionThrown()) {
                musicBarService.setMinimize(true);
            }
        }
    }

    /**
     * The flag is forwarded only after connection and while the manager reports no exception.
     */
    public void setDownloadScreenFlag(boolean isScreenParam) {
        if (musicBarService != null) {
            if (!musicBarService.isExceptionThrown()) {
                musicBarService.setDownloadScreenFlag(isScreenParam);
            }
        }
    }
}
