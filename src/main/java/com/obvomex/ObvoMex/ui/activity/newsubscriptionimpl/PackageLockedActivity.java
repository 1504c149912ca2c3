/*
 * Shows a members-only lock screen. It loads the lock icon and the lock text from the session's
 * subscription info, puts stylesheet links in front of that text and renders it in a WebView on a
 * white background. The close button is tinted with the CMS primary color and finishes the
 * activity when tapped.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.utils.AppUtils;

public class PackageLockedActivity extends AppCompatActivity {
    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    String textColor = "#FFFFFF";
    int bgColor;
    String htmlWithCss;
    /**
     * Stylesheet links are joined in front of the lock text in the order white_bg_black_text, gap,
     * then the jQuery UI theme.
     */
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    /**
     * This is an absolute URL, so unlike the css/ links it is fetched over the network rather than
     * read from the app's assets.
     */
    private final String datecss = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_locked);
        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        ImageView imgMemberOnly = (ImageView) findViewById(R.id.imgMemberOnly);
        // Glide loads the icon into the image view asynchronously, after onCreate has returned.
        Glide.with(this).load(obvoMexClient.getNewSubscriptionInfoBean().getLock_popup_icon()).into(imgMemberOnly);
        WebView webViewText = (WebView) findViewById(R.id.webViewText);
        // The server-supplied text is used as is after the links, so any markup in it is rendered
        // by the WebView.
        htmlWithCss = mCssString1 + gapcss +  datecss +  obvoMexClient.getNewSubscriptionInfoBean().getLock_popup_text();
        bgColor = Color.parseColor("#ffffff");
        textColor = "#000000";
        webViewText.setBackgroundColor(bgColor);
        // The relative css/ paths resolve against the app's asset folder.
        webViewText.loadDataWithBaseURL("file:///android_asset/", htmlWithCss, "text/html", "UTF-8", null);
        webViewText.requestLayout();
        // SRC_ATOP keeps the alpha of the button's background shape and paints the primary color
        // over it.
        findViewById(R.id.btn_close).getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
