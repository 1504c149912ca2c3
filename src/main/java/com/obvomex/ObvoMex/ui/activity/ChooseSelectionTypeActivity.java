package com.obvomex.ObvoMex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.databinding.ActivityChooseSelectionTypeBinding;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;

/**
 * For a plan that offers a trial: beside the terms of each, the user picks the trial (SKU type 0)
 * or the paid plan (SKU type 1), and the plan goes on to SelectedSubscriptionActivity with that choice. A finished
 * purchase there closes this screen with RESULT_OK too.
 */
public class ChooseSelectionTypeActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_SELECTED_SUBSCRIPTION = 1001;
    private PackagePlans packagePlans;
    private ActivityChooseSelectionTypeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_selection_type);
        packagePlans = (PackagePlans) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("Selected_Package_plan"));
        setActionBar();

        loadTerms(binding.triatnc, packagePlans.getTrialtnc());
        loadTerms(binding.regulartnc, packagePlans.getTnc());
        binding.tvTnc.setText(TextUtils.isEmpty(packagePlans.getTrialTitle()) ? getString(R.string.start_free_trial) : packagePlans.getTrialTitle());
        binding.tvRegular.setText(getString(R.string.text_buy_with_price, packagePlans.getSelected_plan_price()));
        binding.tvTnc.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        binding.tvRegular.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        binding.tvTnc.setOnClickListener(this);
        binding.tvRegular.setOnClickListener(this);
    }

    /**
     * Shows the terms of one option; an option without terms hides its view.
     */
    private void loadTerms(WebView webView, String terms) {
        if (TextUtils.isEmpty(terms)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.loadDataWithBaseURL("file:///android_asset/", terms, "text/html", "UTF-8", "");
        }
    }

    private void setActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView ivHome = (ImageView) view.findViewById(R.id.home_button_ic);
        TextView headerText = (TextView) view.findViewById(R.id.custom_header_title);
        view.findViewById(R.id.cartIcon).setVisibility(View.GONE);
        headerText.setText(getString(R.string.select_subscription_options, packagePlans.getTitle()));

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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_tnc) {
            openSelectedSubscription(0);
        } else if (v.getId() == R.id.tv_regular) {
            openSelectedSubscription(1);
        }
    }

    private void openSelectedSubscription(int skuType) {
        packagePlans.setSelected_sku_type(skuType);
        Intent intent = new Intent(this, SelectedSubscriptionActivity.class);
        intent.putExtra("Selected_Package_plan", ConversionHelper.bundleFromObject(packagePlans));
        if (getIntent().getBooleanExtra("fromManageScreen", false)) {
            intent.putExtra("fromManageScreen", true);
            if (getIntent().getBundleExtra("currentPlan") != null) {
                intent.putExtra("currentPlan", getIntent().getBundleExtra("currentPlan"));
            }
        }
        startActivityForResult(intent, REQUEST_SELECTED_SUBSCRIPTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECTED_SUBSCRIPTION && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
