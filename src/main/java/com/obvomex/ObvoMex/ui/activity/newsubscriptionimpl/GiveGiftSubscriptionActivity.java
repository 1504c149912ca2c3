package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.FontManager;

/**
 * Shows the chosen package before the next step of the subscription flow. By "purchase_type":
 * 0 gives the package as a gift (the sender and receiver emails are asked for) and 1 buys it,
 * both going on to the card payment; 2 (gift code) and 3 (redemption code) were accepted by the
 * server already: the user is fetched again and the congratulations screen opens only when the
 * server reports the subscription.
 */
public class GiveGiftSubscriptionActivity extends BaseActivity implements View.OnClickListener {
    private PackagePlan packagePlan;
    private int purchaseType;
    private int subscriptionType;
    private boolean isTrial;
    private EditText etYourEmail;
    private EditText etRecieverEmail;

    private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_gift_subscription);
        Intent intent = getIntent();
        purchaseType = intent.getIntExtra("purchase_type", 1);
        subscriptionType = intent.getIntExtra("subscription_type", 0);
        isTrial = intent.getBooleanExtra("is_trial", false);
        packagePlan = intent.hasExtra("package_plans") ? (PackagePlan) intent.getParcelableExtra("package_plans")
                : PackageInformation.getInstance().getPackagePlan();
        if (packagePlan == null) {
            finish();
            return;
        }
        setActionBar();
        initViews();
        registerReceiver(closeActivityReceiver, new IntentFilter(SubscriptionPackagesActivity.ACTION_CLOSE_ACTIVITY));
    }

    private void setActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView ivHome = (ImageView) view.findViewById(R.id.home_button_ic);
        TextView headerText = (TextView) view.findViewById(R.id.custom_header_title);
        view.findViewById(R.id.cartIcon).setVisibility(View.GONE);
        headerText.setText(purchaseType == 0 ? getString(R.string.give_gift) : packagePlan.getTitle());

        FontManager.setFont(this, "Roboto-Medium.ttf", headerText);
        ivHome.setImageResource(R.drawable.ic_action_back);
        ivHome.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        ActionBarUtils.setTitle(this, "");

        AppUtils.changeHeaderImageViewTintColor(this, ivHome);
        AppUtils.setTextColorOnToggle(this, headerText);
        AppUtils.changeHeaderBackgroundFromApi(this, view);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_package_title)).setText(packagePlan.getTitle());
        String amount = getAmount();
        TextView tvAmount = findViewById(R.id.tv_package_amount);
        if (amount == null || purchaseType >= 2) {
            tvAmount.setVisibility(View.GONE);
        } else {
            tvAmount.setText(getString(R.string.price_text) + ": $" + amount);
        }

        etYourEmail = findViewById(R.id.et_your_email);
        etRecieverEmail = findViewById(R.id.et_reciever_email);
        findViewById(R.id.ll_gift_emails).setVisibility(purchaseType == 0 ? View.VISIBLE : View.GONE);

        TextView tvContinue = findViewById(R.id.tv_continue);
        tvContinue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        tvContinue.setOnClickListener(this);
    }

    /**
     * The price of the chosen period: monthly, annual, season pass or fixed period.
     */
    private String getAmount() {
        switch (subscriptionType) {
            case 0:
                return packagePlan.getMonthly_amount();
            case 1:
                return packagePlan.getAnnually_amount();
            case 2:
                return packagePlan.getSeason_pass_amount();
            case 3:
                return packagePlan.getFixed_period_amount();
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_continue) {
            onContinue();
        }
    }

    private void onContinue() {
        if (purchaseType >= 2) {
            confirmClaimedCode();
            return;
        }
        Intent intent = new Intent(this, SubscriptionCardActivity.class);
        intent.putExtra("is_trial", isTrial);
        if (purchaseType == 0) {
            String yourEmail = etYourEmail.getText().toString().trim();
            String recieverEmail = etRecieverEmail.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(yourEmail).matches()) {
                etYourEmail.setError(getString(R.string.err_enter_valid_email));
                return;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(recieverEmail).matches()) {
                etRecieverEmail.setError(getString(R.string.err_enter_valid_email));
                return;
            }
            intent.putExtra("your_email", yourEmail);
            intent.putExtra("reciever_email", recieverEmail);
        }
        startNext(intent);
    }

    private void startNext(Intent intent) {
        intent.putExtra("package_plans", packagePlan);
        intent.putExtra("purchase_type", purchaseType);
        intent.putExtra("subscription_type", subscriptionType);
        startActivity(intent);
    }

    /**
     * Redeems the checked gift or redemption code, then reloads the user from the server; the
     * congratulations screen follows only when the server now counts the user as VIP, otherwise
     * the error is shown.
     */
    private void confirmClaimedCode() {
        showProgressDialog(R.string.dialog_msg_wait);
        final String giftCode = getIntent().getStringExtra("gift_code");
        final String redemptionCode = getIntent().getStringExtra("redemption_code");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response redeemed = giftCode != null ? RestContext.redeemGiftCode(giftCode) : RestContext.redeemRedemptionCode(redemptionCode);
                final Response response = redeemed == null || !redeemed.isSuccess() ? redeemed
                        : RestContext.getUser(AppSession.getInstance().getMainUser().getId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (response != null && response.isSuccess() && ((MainUser) response).isObvoMexVip()) {
                            AppSession.getInstance().setMainUser((MainUser) response);
                            startNext(new Intent(GiveGiftSubscriptionActivity.this, CongratulationsActivity.class));
                            finish();
                        } else if (response != null && !response.isSuccess()) {
                            showResponseError(response);
                        } else {
                            showWarningDialog(getString(R.string.vr_something_went_wrong));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (packagePlan != null) {
            unregisterReceiver(closeActivityReceiver);
        }
        super.onDestroy();
    }
}
