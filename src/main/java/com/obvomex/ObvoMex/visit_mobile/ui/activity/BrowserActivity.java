package com.obvomex.ObvoMex.visit_mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.visit_mobile.models.StoreData;

/**
 * A city-guide section whose content is its own HTML ("internal content") rather than a list of
 * places: shown in a web view under the section's name.
 */
public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_mobile_browser);
        StoreData storeData = ConversionHelper.objectFromJson(getIntent().getStringExtra(SectionListActivity.STORE_DATA), StoreData.class);
        if (storeData == null) {
            finish();
            return;
        }
        ((TextView) findViewById(com.obvomex.RevoltSummit.R.id.tv_title)).setText(storeData.getName());
        findViewById(com.obvomex.RevoltSummit.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A restricted browser keeps every link inside this screen; otherwise links open outside.
        if (Boolean.TRUE.equals(storeData.getUseRestrictedInternalBrowser())) {
            webView.setWebViewClient(new WebViewClient());
        }
        webView.loadDataWithBaseURL(null, storeData.getInternalContent(), "text/html", "UTF-8", null);
    }
}
