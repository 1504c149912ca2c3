/*
 * Shows the confirmation after a digital purchase. It reads the purchase request, feed id, title
 * and content id from the intent, then shows the formatted amount, the optional package title and
 * package HTML, and the receipt email. If no feed id arrived, it looks one up on a background
 * thread from the content id's alt group. The go-to-content button opens that card's details; that
 * path and the back key both finish with result code 5, which DialogActivity passes up to its
 * caller.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AltGroup;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.OpenCardDetailListener;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.widget.CustomWebView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GeoWebChromeClient;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

public class DigiPurchaseOrderConfirmation extends BaseActivity implements View.OnClickListener {
    public static final String FEED_ID = "feed_id";
    /**
     * Starts empty; it is filled from the intent or later by the background lookup, and onClick
     * reads it to decide whether the button does anything.
     */
    private String feedId = "";
    private CustomWebView wv_package_description;
    private static final String CONTENT_ITEM_ID = "content_id";
    private String contentId = "";
    private String newsFeedTitle = null;
    /**
     * Link tags placed before the package HTML; the relative hrefs resolve against the asset base
     * URL given to loadDataWithBaseURL.
     */
    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    private final String datecss = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";
    private TicketPurchaseRequest ticketPurchaseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_con_digi_purchase);
        getIntentData();
        initView();
        // The literal string "null" is treated as missing too, the same as an empty value.
        if (TextUtils.isEmpty(feedId) || feedId.equalsIgnoreCase("null")) {
            getAltIdFromFeedCard();
        }
    }

    /**
     * This method is used to get Alt Id of the Content, If Id is empty or null from previous activity
     */
    private void getAltIdFromFeedCard() {
        // On success the dialog is dismissed on the UI thread after the lookup.
        showProgressDialog(R.string.dialog_msg_wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> altGroup = new ArrayList<>();
                altGroup.add(contentId);
                // The network request runs on this worker thread, not the main thread.
                Response response = RestContext.getAltGroups(altGroup);
                if (!response.isSuccess()) {
                    showResponseError(response);
                    return;
                }
                // Each group overwrites feedId, so the id of the last returned group wins; if no
                // groups come back, feedId stays empty and the button does nothing.
                for (AltGroup api : (List<AltGroup>) (List) response) {
                    feedId = api.getId();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        }).start();
    }

    private void getIntentData() {
        // The key must match the one the sender used, or ticketPurchaseRequest is null and the
        // amount and package sections are skipped.
        ticketPurchaseRequest = (TicketPurchaseRequest) getIntent().getParcelableExtra("purchase_ticket_req");
        // Only non-empty extras overwrite the field defaults.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(FEED_ID))) {
            feedId = getIntent().getStringExtra(FEED_ID);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("news_feed_title"))) {
            newsFeedTitle = getIntent().getStringExtra("news_feed_title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(CONTENT_ITEM_ID))) {
            contentId = getIntent().getStringExtra(CONTENT_ITEM_ID);
        }
    }

    private void initView() {
        TextView back = (TextView) findViewById(R.id.tv_goToContent);

        final SubscriptionControlBean subscriptionControls = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
        if (subscriptionControls != null) {
            // When present, the configured call-to-action text, trimmed, replaces the button label
            // from the layout.
            if (!TextUtils.isEmpty(subscriptionControls.getOrder_confirmation_cta())) {
                back.setText(subscriptionControls.getOrder_confirmation_cta().trim());
            }
        }
        TextView tvVipPackage = (TextView) findViewById(R.id.tv_communityVipLevel);
        wv_package_description = (CustomWebView) findViewById(R.id.wv_package_description);
        TextView twoCount = (TextView) findViewById(R.id.twoCount);
        TextView oneCount = (TextView) findViewById(R.id.oneCount);
        back.setOnClickListener(this);
        back.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));
        TextView tvPurchaseAmt = (TextView) findViewById(R.id.tv_onetimePurchase);

        if (ticketPurchaseRequest != null) {
            if (ticketPurchaseRequest.getDigitalPurchase() != null) {
                String purAmt = "";
                // Concatenating with an empty string turns the cost into text; for example, a cost
                // of 1500 becomes "1500" before it goes to formatRelativeNumber. If parseLong
                // fails, for example on "12.5", the error is logged and the raw text is kept for
                // parseFloat below.
                purAmt = purAmt + ticketPurchaseRequest.getDigitalPurchase().getCost();
                try {
                    purAmt = StringUtils.formatRelativeNumber(Long.parseLong(purAmt));
                } catch (Exception e) {
                    AndroidLogger.logException(e.getMessage());
                }
                tvPurchaseAmt = (TextView) findViewById(R.id.tv_onetimePurchase);
                if (!TextUtils.isEmpty(newsFeedTitle)) {
                    // With a title, the string names the purchased content; without one, the
                    // generic one-time-purchase text is used.
                    tvPurchaseAmt.setText(getString(R.string.digital_purchase_with_content_name, AppUtils.formatPrice(Float.parseFloat(purAmt)), newsFeedTitle));
                } else {
                    tvPurchaseAmt.setText(getString(R.string.digital_onetime_purchase, AppUtils.formatPrice(Float.parseFloat(purAmt))));
                }

                // Whether a package plan is present decides, as one group, the visibility of the
                // two numbered markers, the package title and the web view.
                if (ticketPurchaseRequest.getDigitalPurchase().getPackagePlan() != null) {
                    // Need to show Package Detaails
                    oneCount.setVisibility(View.VISIBLE);
                    twoCount.setVisibility(View.VISIBLE);
                    tvVipPackage.setVisibility(View.VISIBLE);
                    wv_package_description.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getTitle())) {
                        tvVipPackage.setText(ticketPurchaseRequest.getDigitalPurchase().getPackagePlan().getTitle());
                    }
                    setUpPackageTermsAndCondition();
                } else {
                    oneCount.setVisibility(View.GONE);
                    twoCount.setVisibility(View.GONE);
                    tvVipPackage.setVisibility(View.GONE);
                    wv_package_description.setVisibility(View.GONE);
                }
            }
        }

        TextView receiptemailTo = (TextView) findViewById(R.id.receipt_email_to_address);
        // The receipt address is the main session user's email, trimmed.
        receiptemailTo.setText(AppSession.getInstance().getMainUser().getEmail().trim());
    }

    private void setUpPackageTermsAndCondition() {

        AppUtils.setProgressColor(getBaseContext(), DigiPurchaseOrderConfirmation.this, com.obvomex.RevoltSummit.R.id.progressbar);
        final WebSettings webSettings = wv_package_description.getSettings();
        // The settings are applied before any HTML loads so that they take effect for the package
        // text.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // clearCache and setMixedContentMode are only called on API 21 and above, where the
        // mixed-content setting is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_package_description.clearCache(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_package_description.setWebViewClient(new WebViewClient());
        wv_package_description.setWebChromeClient(new GeoWebChromeClient(DigiPurchaseOrderConfirmation.this));
        if (wv_package_description != null) {
            if (ticketPurchaseRequest != null && ticketPurchaseRequest.getDigitalPurchase() != null && ticketPurchaseRequest.getDigitalPurchase().getPackagePlan() != null) {
                if (!TextUtils.isEmpty(ticketPurchaseRequest.getDigitalPurchase().getPackage_text_on_order_confirmation())) {
                    // The loaded page is the three link tags followed by the package HTML; if that
                    // text is empty, nothing is loaded and the web view stays blank.
                    String data = mCssString1 + gapcss + datecss + ticketPurchaseRequest.getDigitalPurchase().getPackage_text_on_order_confirmation();
                    wv_package_description.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns result 5, the same as the go-to-content path, so the caller unwinds the
        // same way.
        comeToFeedMerchandiseActivity();
    }

    /**
     * Method comeToFeedMerchandiseActivity sets result code 5 and finishes this activity
     */
    private void comeToFeedMerchandiseActivity() {
        Intent intent = new Intent();
        setResult(5, intent);
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_goToContent:
                // While the lookup is still pending or has failed, feedId is empty and a tap does
                // nothing; once the details are fetched, this screen finishes with result 5.
                if (!TextUtils.isEmpty(feedId)) {
                    ApplicationPager.openDetailsOfCard(DigiPurchaseOrderConfirmation.this, feedId, new OpenCardDetailListener() {

                        @Override
                        public void onDetailsFetched() {
                            comeToFeedMerchandiseActivity();
                        }
                    }, true);
                }
                break;

            default:
                break;
        }

    }

}
