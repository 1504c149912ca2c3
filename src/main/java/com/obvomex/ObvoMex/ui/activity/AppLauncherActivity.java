/*
 * Acts as the launch screen. It records the screen density, fetches location when both location
 * permissions are granted, and for a signed-in user stores a card id parsed from the launch URI.
 * It then either hands off to offline support, when the audio player and offline mode are enabled
 * and there is no network, or starts profile completion, home or feed. A download cleanup is
 * posted to run in 7 seconds, and both launch paths remove it before finishing. The download
 * database is closed on destroy.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralvotor.downloader.core.DownloadManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

public class AppLauncherActivity extends AppCompatActivity {
    /**
     * Runs the cleanup on AsyncTask's shared background executor. Unfinished downloads are cleared
     * as well only when the audio player is enabled.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getDoownloadManager(AppLauncherActivity.this).clearUnSpecifiedDownloads();
                    if(Constants.IS_AAP_ENABLED){
                        AppDelegate.clearUnfinishedDownloads();
                    }
                }
            });
        }
    };
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before super.onCreate sets up the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //set up the device resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppDelegate.getInstance().setDisplayMatrics(displayMetrics.densityDpi);

        //fetch location only when location permissions are granted
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            CustomGoogleAPIClient.getInstance().getCurrentLocation(this);
        }

        if (AppSession.getInstance().getMainUser() != null) {
            String cardID = "";

            if (getIntent() != null && getIntent().getData() != null) {

                String url = getIntent().getData().toString();

                if (url.contains("card_id")) {
                    // The -1 limit keeps trailing empty parts, so a URI ending in "card_id" gives
                    // "" instead of failing. substring(1) drops the separator: "...?card_id=42"
                    // gives "=42", which becomes "42".
                    String value = url.split("card_id", -1)[1];
                    cardID = value.isEmpty() ? "" : value.substring(1);
                }
                // Saved even when empty, so any launch with URI data replaces the stored id.
                ObvomexPrefs.getAppPrefs(this).setCardIDgetfromClevertappn(cardID);
            }

        }

        downloadManager = DownloadManager.getDoownloadManager(AppLauncherActivity.this);

        Handler handler = new Handler();
        handler.postDelayed(runnable, 7000);

        if (Constants.IS_AAP_ENABLED && Constants.IS_OFFLINE_ENABLED && !AppDelegate.getInstance().isOnline()) {

            AppDelegate.getInstance().handleOfflineSupport(AppLauncherActivity.this);
            // Both launch paths remove the pending cleanup before finishing, so it does not run
            // from a launch that goes on at once.
            handler.removeCallbacks(runnable);
            finish();
        } else {
            changeScreen(handler);
        }


    }

    private void changeScreen(Handler handler) {

        // An incomplete profile goes to profile completion first, whatever the home flag says.
        if (!SharedPref.getInstance(getApplicationContext()).getProfileUpdate()) {
            Intent appLaunch = new Intent(this, ProfileCompletionActivity.class);
            startActivity(appLaunch);
        } else if (Constants.IS_HOME_ENABLED) {
            Intent home = new Intent(this, HomeActivity.class);
            startActivity(home);
        } else {
            Intent newsfeed = new Intent(this, FeedActivity.class);
            startActivity(newsfeed);
        }

        handler.removeCallbacks(runnable);
        // Closes this activity and those below it in the same task affinity, so back does not
        // return to the launcher.
        finishAffinity();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the database of the manager fetched in onCreate; it stays null if onCreate did
        // not reach that point.
        if (downloadManager != null)
            downloadManager.closeDb();
    }
}
