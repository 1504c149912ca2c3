/*
 * Shows an offline screen whose custom action bar has one header button, and tapping that button
 * opens either the downloads section of the audio player or the video animation screen, chosen by
 * the shared Constants.REDIRECTION_SCREEN value. onCreate builds the bar and onClick routes the
 * tap. onResume and onBackPressed show and hide the shared MusicBar singleton, so the bar appears
 * only while this activity is in front.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Launches the Downloads or Animation screen from the offline header button.
 */
public class OfflineSupportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These values are compared against Constants.REDIRECTION_SCREEN in onClick, and any other
     * value makes the header button do nothing.
     */
    public static final int SHOW_DOWNLOADS = 0;
    public static final int SHOW_ANIMATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_support);
        setCustomActionBar();
    }


    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.offline_support_custom_bar, null);
        ActionBarUtils.setCustomView(this, view);
        // After setCustomView and enabling the custom display, the cast assumes the view's parent
        // is a Toolbar, whose content insets are zeroed so the bar fills the full width.
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");
        ActionBarUtils.setCustomHeaderTitle(this, getString(R.string.app_name), true);

        // The back-button slot is reused as the offline button: it gets this activity as its click
        // listener and the offline icon instead of a back arrow.
        view.findViewById(R.id.toolbar_btn_back).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.toolbar_btn_back)).setImageResource(R.drawable.aap_offline_icon);

        View logo = view.findViewById(R.id.custom_header_logo);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        // The width is set to 1 pixel and the logo is hidden, so it takes almost no space but
        // stays in the layout.
        params.width = 1;
        logo.setLayoutParams(params);
        logo.setVisibility(View.INVISIBLE);
        // Black is applied before changeHeaderBackgroundFromApi, so whatever that call sets
        // replaces it.
        view.findViewById(R.id.home_button_feeds).setBackgroundColor(Color.BLACK);
        AppUtils.changeHeaderBackgroundFromApi(this, view.findViewById(R.id.home_button_feeds));
        AppUtils.changeHeaderImageViewTintColor(this, ((ImageView) view.findViewById(R.id.toolbar_btn_back)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_btn_back: {
                switch (Constants.REDIRECTION_SCREEN) {
                    case SHOW_DOWNLOADS: {
                        // Redirect to downloads section in Advanced Audio Player.
                        ApplicationPager.openAdvancedAudioPlayerWithDownloads(this,false);
                        break;
                    }
                    case SHOW_ANIMATION: {
                        startActivity(new Intent(this, VideoAnimationActivity.class));
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar is marked available before it is shown, each time the activity comes back to the
        // foreground.
        MusicBar.getMusicBarInstance(getApplicationContext()).setIsAvailable(true);
        MusicBar.getMusicBarInstance(getApplicationContext()).showMusicBar();
    }

    @Override
    public void onBackPressed() {
        // The shared bar is hidden before the activity is popped, so it is not left showing over
        // the previous screen.
        MusicBar.getMusicBarInstance(getApplicationContext()).hideMusicBar();
        super.onBackPressed();
    }
}
