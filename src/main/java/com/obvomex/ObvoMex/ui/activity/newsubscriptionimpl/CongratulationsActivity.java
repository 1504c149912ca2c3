/*
 * Shows the post-purchase screen: it marks the session user as VIP, broadcasts that, renders the
 * plan's after-purchase description in a web view, and refreshes the user from the server in the
 * background. The Continue button forwards the plan and purchase extras to ShippingInfoActivity
 * when the chosen subscription type includes merchandise; otherwise it just closes the screen.
 * getIntentData runs before initViews, which reads packagePlan and subscriptionType.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.GeoWebChromeClient;

public class CongratulationsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the launching intent's extras in getIntentData and passed on unchanged to the
     * shipping screen.
     */
    private PackagePlan packagePlan;
    private int subscriptionType;
    private int purchaseType;
    private boolean isTrial;
    private long subscriptionId;

    private final String mCssString1 = "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n";
    private final String gapcss = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n";
    private final String datecss = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n";
    private final String TAG_API_LISTENER = CongratulationsActivity.class.getSimpleName() + hashCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        //update user as vip here
        AppSession.getInstance().getMainUser().setIs_obvomex_vip(true);
        // The VIP flag is set locally before the server copy is fetched; other components learn of
        // it through the user_vip_purchase_success broadcast, sent through the application
        // context.
        getApplicationContext().sendBroadcast(new Intent("user_vip_purchase_success"));
        getIntentData();
        initViews();
        updateMainUser();
    }

    private void updateMainUser() {
        showProgressDialog(R.string.dialog_msg_wait);
        // The user is fetched on a new thread so the network call stays off the main thread; on
        // success the whole session user is replaced by the server's copy, otherwise the locally
        // set flag stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Response response = RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                if (response.isSuccess()) {
                    MainUser mainUser = (MainUser) response;
                    AppSession.getInstance().setMainUser(mainUser);
                }

            }
        }).start();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // package_plans is required; without it the activity is asked to finish.
        if (intent.hasExtra("package_plans")) {
            packagePlan = intent.getParcelableExtra("package_plans");
        } else {
            finish();
        }
        // Defaults when absent: purchase type 0, subscription type -1, not trial, subscription id
        // 0.
        purchaseType = intent.getIntExtra("purchase_type", 0);
        subscriptionType = intent.getIntExtra("subscription_type", -1);
        isTrial = intent.getBooleanExtra("is_trial", false);
        subscriptionId = intent.getLongExtra("subscriptionId", 0);
    }

    private void initViews() {
        TextView tvContinue = findViewById(R.id.tvContinue);
        TextView tvCongratulationText = findViewById(R.id.tv_congratulation_text);
        switch (subscriptionType) {
            case 0:
                Constants.SubscriptionTypeOrderedValue.MONTHLY.getKey();
                break;
            case 1:
                Constants.SubscriptionTypeOrderedValue.ANNUALLY.getKey();
                break;
            case 2:
                Constants.SubscriptionTypeOrderedValue.SEASON_PASS.getKey();
                break;
            case 3:
                Constants.SubscriptionTypeOrderedValue.FIXED_PRICE.getKey();
                break;
        }
        // Without a title the layout's own text is kept; with one, the trimmed title fills the
        // successfully_purchased string.
        if (!TextUtils.isEmpty(packagePlan.getTitle())) {
            tvCongratulationText.setText(getString(R.string.successfully_purchased, packagePlan.getTitle().trim()));
        }

        LinearLayout layout = findViewById(R.id.ll_top_layout);
        tvContinue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        layout.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));

        tvContinue.setOnClickListener(this);
        setUpWebViewForPkgDetails();
    }

    private void setUpWebViewForPkgDetails() {
        WebView webViewPkgDetails = findViewById(R.id.webview_description);
        AppUtils.setProgressColor(getBaseContext(), this, com.obvomex.RevoltSummit.R.id.progressbar);
        WebSettings webSettings = webViewPkgDetails.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);

        // setMixedContentMode exists from Lollipop on, so it is set only there; clearCache(false)
        // clears the in-memory cache but keeps disk files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewPkgDetails.clearCache(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webViewPkgDetails.setWebChromeClient(new GeoWebChromeClient(CongratulationsActivity.this));
        // The three stylesheet links are prepended to the plan's after-purchase HTML; a missing
        // plan or description loads an empty page.
        String data = packagePlan != null && packagePlan.getDescription_after_purchase() != null ? mCssString1 + gapcss + datecss + packagePlan.getDescription_after_purchase() : "";
        // With the app's asset folder as base URL, relative links such as css/gap.css resolve to
        // bundled assets.
        webViewPkgDetails.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvContinue:
                // Each subscription type reads its own merchandise flag from the plan: 0 monthly,
                // 1 annually, 2 season pass, 3 fixed period. Any other value, including the
                // default -1, leaves the screen open.
                switch (subscriptionType) {
                    case 0:
                        if (packagePlan != null)
                            onContinueClicked(packagePlan.isMonthly_merchandise_fulfillment());
                        break;
                    case 1:
                        if (packagePlan != null)
                            onContinueClicked(packagePlan.isAnnually_merchandise_fulfillment());
                        break;
                    case 2:
                        if (packagePlan != null)
                            onContinueClicked(packagePlan.isSeason_pass_merchandise_fulfillment());
                        break;
                    case 3:
                        if (packagePlan != null)
                            onContinueClicked(packagePlan.isFixed_period_merchandise_fulfillment());
                        break;
                }
                break;
        }

    }

    private void onContinueClicked(boolean isMerchandiseAvailable) {
        // With merchandise, the plan and purchase extras go on to ShippingInfoActivity; either way
        // this screen finishes, so Back does not return to it.
        if (isMerchandiseAvailable) {
            Intent intent = new Intent(this, ShippingInfoActivity.class);
            intent.putExtra("package_plans", packagePlan);
            intent.putExtra("purchase_type", purchaseType);
            intent.putExtra("subscription_type", subscriptionType);
            intent.putExtra("subscriptionId", subscriptionId);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


}
