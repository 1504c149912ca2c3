/*
 * Shows one presenter over a blurred background image passed in by the caller. onCreate blurs the
 * optional "view" bitmap extra into the background, then reads the presenter JSON from the
 * PRESENTER extra. When a presenter is present, it fills in the photo, the name, the social icons
 * and an HTML bio. Each visible icon and the close button go through onClick, which opens the
 * matching URL or finishes.
 */
package com.obvomex.ObvoMex.ui.schedulebuilder.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.PresenterModel;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

public class PresenterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the presenter, sent as a JSON string.
     */
    public static final String	PRESENTER = "presenter";
    private PresenterModel presenterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenter_detail);

        getIntentData();
        if (presenterModel != null)
            setData();
    }

    private void getIntentData() {
        if (getIntent().hasExtra("view")) {
            Bitmap bitmap		= getIntent().getParcelableExtra("view");
            // recycle runs only after blurBitmap has returned, and it frees the incoming bitmap's
            // pixels; that bitmap must not be drawn again afterwards.
            Bitmap blurBitmap	= AppUtils.blurBitmap(this, bitmap);
            bitmap.recycle();

            ((ImageView)findViewById(R.id.iv_blur_view)).setImageBitmap(blurBitmap);
        }

        if (getIntent().hasExtra(PRESENTER)) {
            // Without the "presenter" extra the screen finishes, and onCreate skips setData.
            presenterModel = ConversionHelper.objectFromJson(getIntent().getStringExtra(PRESENTER), PresenterModel.class);
        } else {
            finish();
        }
    }

    private void setData() {
        ImageView ivPresenterImage	= findViewById(R.id.iv_presenter_image);
        TextView tvPresenterName	= findViewById(R.id.tv_presenter_name);
        WebView webView				= findViewById(R.id.webview);
        // A transparent WebView lets the blurred background show behind the bio text.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // DiskCacheStrategy.ALL keeps both the downloaded image and its transformed version on
        // disk, so reopening the screen can skip the network.
        Glide.with(this).load(presenterModel.getProfilePicture()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivPresenterImage);

        tvPresenterName.setText(presenterModel.getName());

        setSocialLinks();

        // The asset base URL lets relative references in the bio resolve against the app's assets
        // folder; the empty last argument is the history URL.
        webView.loadDataWithBaseURL("file:///android_asset/", getWebContentText(presenterModel.getBio()), "text/html", "UTF-8", "");

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void setSocialLinks() {
        LinearLayout socialItems	= findViewById(R.id.ll_social_items);
        ImageView ivFacebook		= findViewById(R.id.iv_facebook);
        ImageView ivTwitter			= findViewById(R.id.iv_twitter);
        ImageView ivWeb				= findViewById(R.id.iv_web);
        ImageView ivSoundCloud		= findViewById(R.id.iv_sound_cloud);
        ImageView ivInstagram		= findViewById(R.id.iv_instagram);

        // Set when any link is non-empty; when none is, the whole icon row is hidden instead of
        // being left as an empty strip.
        boolean shouldShow	= false;

        // Each link follows the same rule: a non-empty URL shows its icon and attaches the click
        // listener, and a null or empty one hides the icon. Example: with only a Twitter and a web
        // URL, two icons show and the row is visible.
        if (!TextUtils.isEmpty(presenterModel.getFacebookUrl())) {
            shouldShow = true;
            ivFacebook.setVisibility(View.VISIBLE);
            ivFacebook.setOnClickListener(this);
        } else {
            ivFacebook.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(presenterModel.getTwitterUrl())) {
            shouldShow = true;
            ivTwitter.setVisibility(View.VISIBLE);
            ivTwitter.setOnClickListener(this);
        } else {
            ivTwitter.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(presenterModel.getInstagramUrl())) {
            shouldShow = true;
            ivInstagram.setVisibility(View.VISIBLE);
            ivInstagram.setOnClickListener(this);
        } else {
            ivInstagram.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(presenterModel.getWebUrl())) {
            shouldShow = true;
            ivWeb.setVisibility(View.VISIBLE);
            ivWeb.setOnClickListener(this);
        } else {
            ivWeb.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(presenterModel.getSoundCloudUrl())) {
            shouldShow = true;
            ivSoundCloud.setVisibility(View.VISIBLE);
            ivSoundCloud.setOnClickListener(this);
        } else {
            ivSoundCloud.setVisibility(View.GONE);
        }

        socialItems.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_facebook:
                openUrl(presenterModel.getFacebookUrl());
                break;

            case R.id.iv_twitter:
                openUrl(presenterModel.getTwitterUrl());
                break;

            case R.id.iv_web:
                openUrl(presenterModel.getWebUrl());
                break;

            case R.id.iv_sound_cloud:
                openUrl(presenterModel.getSoundCloudUrl());
                break;

            case R.id.iv_instagram:
                openUrl(presenterModel.getInstagramUrl());
                break;

            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * AppUtils.openUrl is called with the same fixed flags for every social link.
     */
    private void openUrl(String url) {
        AppUtils.openUrl(this, false, url, true, true, null);
    }

    /**
     * Wraps the bio in a minimal page with white, justified Roboto-Regular text and no margin. The
     * bio is inserted as it is, so its own HTML tags render; for example "<p>Hi</p>" becomes
     * "<html>...<body><p>Hi</p></body></html>".
     */
    private String getWebContentText(String bioContent) {
        return "<html><head>" + "<style type=\"text/css\">" + "body{" + "margin: 0;" + "padding: 0;"
                + "color: #ffffff;" + "font-family: "
                + "Roboto-Regular" + ";" + "font-size: "
                + "20 px;" + "text-align:justify;" + "} "
                + "</style></head>" + "<body>" + bioContent
                + "</body></html>";
    }
}
