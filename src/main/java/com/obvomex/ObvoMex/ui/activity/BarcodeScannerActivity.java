/*
 * Shows a full-screen ZXing camera scanner and returns the first non-blank decoded text to the
 * caller. The camera runs only between onResume and onPause. handleResult packs the text together
 * with the launching Intent's extras into a RESULT_OK result and finishes.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    public static final String RESULT_EXTRA_BARCODE_VALUE = "barcodescanner_value";
    @SuppressWarnings("unused")
    private static final String TAG = "BarcodeScannerActivity";

    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        AppUtils.addToolBar(this);
        ActionBarUtils.setDisplayHomeAsUpEnabled(this, true);
        FeaturedFeeds mainThemeInfoObject = SharedPref.getInstance(this).getMainThemeInfoObject();
        // A non-blank header colour from the stored main theme is used first; otherwise the
        // default themed action bar colour is applied.
        if (mainThemeInfoObject != null && !StringUtils.isBlank(mainThemeInfoObject.getHeader_theme_color())) {
            ActionBarUtils.setColor(this, mainThemeInfoObject.getHeader_theme_color());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is attached before startCamera on every resume, so decoded frames reach
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null or blank result is ignored, which leaves the scanner open and the activity
        // running.
        if ((rawResult != null) && !StringUtils.isBlank(rawResult.getText())) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_EXTRA_BARCODE_VALUE, rawResult.getText());
            // The extras the activity was launched with are copied back, so the caller gets its
            // own context along with the barcode value.
            intent.putExtras(getIntent().getExtras());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
