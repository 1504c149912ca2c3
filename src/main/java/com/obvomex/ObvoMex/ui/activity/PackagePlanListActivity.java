/*
 * Shows the subscription package plans held by the app-wide AppDelegate and sends a tapped plan on
 * to the next purchase screen. onCreate reads the intent extras, builds the custom action bar,
 * marks the user's current plan in the shared package data and then binds the list adapter. When
 * the screen is opened from the manage screen, onItemClicked passes each tap through isPurchasable
 * and warning dialogs before openNextScreen runs. openNextScreen starts one of two activities with
 * request code 1001, and an OK result from either one also closes this list.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.api.model.response.PackageSubscription;
import com.obvomex.ObvoMex.api.model.response.PlanSKUInfoData;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.SubscriptionResponse;
import com.obvomex.ObvoMex.databinding.ActivityPackagePlanListBinding;
import com.obvomex.ObvoMex.ui.adapter.PackageListAdapter;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;

import java.util.List;

public class PackagePlanListActivity extends AppCompatActivity implements View.OnClickListener, PackageListAdapter.PackageListAdapterClickListener {

    private Context mContext;
    private ActivityPackagePlanListBinding binding;
    private RecyclerView list;
    private SubscriptionPackageData subscriptionPackageData;
    private PackageListAdapter adapter;
    private SubscriptionResponse userSubscriptionResponse;
    private CurrentPackagePlan currentPackagePlan;

    /**
     * When true, onCreate marks the current plan and taps are checked and confirmed. The flag and
     * the current plan are also forwarded to the next screen.
     */
    private boolean fromManageScreen = false;

    /**
     * Points the context at the activity itself, so it is set before onCreate runs.
     */
    public PackagePlanListActivity() {
        this.mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each bundle extra is decoded with ConversionHelper and cast to its model type. A missing
        // extra leaves its field null.
        if (getIntent() != null) {
            fromManageScreen = getIntent().getBooleanExtra("fromManageScreen", false);
            if (getIntent().getBundleExtra("currentPlan") != null) {
                currentPackagePlan = (CurrentPackagePlan) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("currentPlan"));
            }
            if (getIntent().getBundleExtra("getUserSubscription") != null) {
                userSubscriptionResponse = (SubscriptionResponse) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("getUserSubscription"));
            }
        }
        binding = DataBindingUtil.setContentView(PackagePlanListActivity.this, R.layout.activity_package_plan_list);
        setActionBar();
        // This is shared data from the AppDelegate singleton, not a copy made for this screen, and
        // it can be null.
        subscriptionPackageData = AppDelegate.getInstance().getSubscriptionPlans();
        // Runs after the shared data is loaded and before the adapter is built from that same
        // object. Any change setCurrentPlan makes is therefore in place before the list is bound.
        setCurrentPlanStatusinPackageList();
        list = binding.list;
        if (subscriptionPackageData != null) {
            adapter = new PackageListAdapter(subscriptionPackageData.getPackage_plans(), this, this);
            adapter.setIffromManageScreen(fromManageScreen);
            adapter.setCurrentSubscription(userSubscriptionResponse);
            list.setAdapter(adapter);
        }
    }

    /**
     * Only does work when opened from the manage screen, and then expects userSubscriptionResponse
     * and currentPackagePlan from the intent. Entries whose type is exactly "Active" or
     * "Cancelled" (case-sensitive) copy their package id, SKU id and cancel flag into
     * currentPackagePlan, and a later such entry overwrites an earlier one. Every entry of any
     * type is passed to setCurrentPlan together with its type.
     */
    private void setCurrentPlanStatusinPackageList() {
        if (fromManageScreen) {
            List<PackageSubscription> subscription = userSubscriptionResponse.getSubscriptions();
            if (subscription != null) {
                for (PackageSubscription packageSubscription : subscription) {
                    if (packageSubscription.getPackage_type().equals("Active") || packageSubscription.getPackage_type().equals("Cancelled")) {
                        currentPackagePlan.setPackage_id(packageSubscription.getPackageID());
                        currentPackagePlan.setSku_Id(packageSubscription.getProduct_sku_id());
                        currentPackagePlan.setCanceled(packageSubscription.isIs_canceled());
                    }
                    subscriptionPackageData.setCurrentPlan(packageSubscription.getPackageID(), packageSubscription.getProduct_sku_id(), packageSubscription.getPackage_type(), currentPackagePlan);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code openNextScreen uses for both target screens. A RESULT_OK from
        // either one closes this list as well.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Inflates the custom header, sets its title, font and back icon, and routes the icon's clicks
     * to onClick. The rest applies colours and backgrounds through AppUtils.
     */
    private void setActionBar() {
        View view = LayoutInflater.from(PackagePlanListActivity.this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView btnHome = view.findViewById(R.id.home_button_ic);
        TextView titleView = view.findViewById(R.id.custom_header_title);
        titleView.setText(getString(R.string.text_subscriptions));
        FontManager.setFont(PackagePlanListActivity.this, "Roboto-Medium.ttf", titleView);
        btnHome.setImageResource(R.drawable.ic_action_back);
        btnHome.setOnClickListener(this);

        ActionBarUtils.setCustomView(PackagePlanListActivity.this, view);
        ActionBarUtils.setDisplayShowCustomEnabled(PackagePlanListActivity.this, true);
        // The parent exists only after setCustomView has attached the view, so this must stay
        // after that call. Clearing padding and insets lets the header fill the toolbar edge to
        // edge.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        // Blanks the default title so only the custom header title is shown.
        ActionBarUtils.setTitle(PackagePlanListActivity.this, "");
        AppUtils.changeHeaderImageViewTintColor(PackagePlanListActivity.this, btnHome);
        AppUtils.setTextColorOnToggle(PackagePlanListActivity.this, titleView);
        AppUtils.changeHeaderBackgroundFromApi(PackagePlanListActivity.this, view);
        AppUtils.changeStatusBarStuff(PackagePlanListActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_button_ic) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClicked(View v, int position, final PackagePlans packagePlans) {
        // Plans the user already holds as active, upcoming or cancelled are ignored without any
        // feedback.
        if (fromManageScreen && !isPurchasable(packagePlans)) {
            return;
        }
        if (fromManageScreen && currentPackagePlan != null && currentPackagePlan.isSubscription() && currentPackagePlan.isCanceled() && packagePlans.getSelected_plan_type() == 3) {
            showWarningDialogWithTwoButton(getString(R.string.warning_remaining_days), getString(R.string.button_ok), getString(R.string.cancel), new IDialogListener() {
                @Override
                public void onDialogAction(String tag, String actionId) {
                    switch (actionId) {
                        case "ok":
                            openNextScreen(packagePlans);
                            break;
                        case "cancel":
                            break;
                        default:
                            break;
                    }
                }
            });
            return;
        }

        if (fromManageScreen && currentPackagePlan != null && currentPackagePlan.isSubscription() && packagePlans.getSelected_plan_type() == 3) {
            // The empty listener makes this message informational only, so no path continues to
            // the next screen.
            showWarningDialog(getString(R.string.warning_message_cant_buy_fixed), getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String tag, String actionId) {

                }
            });
            return;
        }

        if (fromManageScreen) {
            // Any other plan chosen from the manage screen needs confirmation. Only the "ok"
            // button id proceeds.
            showWarningDialogWithTwoButton(getString(R.string.warning_message_change_plan), getString(R.string.button_ok), getString(R.string.cancel_btn_text), new IDialogListener() {
                @Override
                public void onDialogAction(String tag, String actionId) {
                    switch (actionId) {
                        case "ok":
                            openNextScreen(packagePlans);
                            break;
                        case "cancel":
                            break;
                        default:
                            break;
                    }
                }
            });
            return;
        }
        openNextScreen(packagePlans);
    }

    /**
     * Plans with a trial enabled, other than type 3, go to ChooseSelectionTypeActivity. All others
     * go to SelectedSubscriptionActivity. Both receive the plan as a bundle and, from the manage
     * screen, the flag plus the current plan when one is set.
     */
    private void openNextScreen(PackagePlans packagePlans) {
        if (packagePlans.isTrialEnable() && packagePlans.getSelected_plan_type() != 3) {
            Intent intent = new Intent(PackagePlanListActivity.this, ChooseSelectionTypeActivity.class);
            intent.putExtra("Selected_Package_plan", ConversionHelper.bundleFromObject(packagePlans));
            if (fromManageScreen) {
                intent.putExtra("fromManageScreen", fromManageScreen);
                if (currentPackagePlan != null) {
                    intent.putExtra("currentPlan", currentPackagePlan.toBundle());
                }
            }
            startActivityForResult(intent, 1001);
        } else {
            Intent intent = new Intent(PackagePlanListActivity.this, SelectedSubscriptionActivity.class);
            // Set before the plan is turned into a bundle, so the forwarded copy carries SKU type
            // 1.
            packagePlans.setSelected_sku_type(1);
            intent.putExtra("Selected_Package_plan", ConversionHelper.bundleFromObject(packagePlans));
            if (fromManageScreen) {
                intent.putExtra("fromManageScreen", fromManageScreen);
                if (currentPackagePlan != null) {
                    intent.putExtra("currentPlan", currentPackagePlan.toBundle());
                }
            }
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. The title comes from the
     * client_name string. The button id "ok" is the value listeners switch on.
     */
    public final void showWarningDialog(final String msgRes, final String retryText, final IDialogListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonDialogFragment.Builder builder =
                        new ButtonDialogFragment.Builder(getString(R.string.client_name), msgRes, "ButtonDialogFragment");
                builder.addButton("ok", retryText);
                if (null != listener) {
                    builder.setListener(listener);
                }
                builder.showDialog(PackagePlanListActivity.this);
            }
        });
    }

    /**
     * Same as showWarningDialog, but with a second button whose id is "cancel". The listener is
     * optional in both.
     */
    public final void showWarningDialogWithTwoButton(final String msgRes, final String retryText, final String cancelText, final IDialogListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonDialogFragment.Builder builder =
                        new ButtonDialogFragment.Builder(getString(R.string.client_name), msgRes, "ButtonDialogFragment");
                builder.addButton("ok", retryText);
                builder.addButton("cancel", cancelText);
                if (null != listener) {
                    builder.setListener(listener);
                }
                builder.showDialog(PackagePlanListActivity.this);
            }
        });
    }

    /**
     * Returns false when any user subscription matches the plan's id and its selected SKU (through
     * isSamePlan) and has type Active, Upcoming or Cancelled, compared case-insensitively. For
     * example, plan 5 with SKU X against a subscription for 5/X of type "upcoming" gives false. It
     * returns true when no entry matches or the list is null. It reads userSubscriptionResponse,
     * so it relies on the intent extra having been supplied.
     */
    public boolean isPurchasable(PackagePlans packagePlans) {
        List<PackageSubscription> subscription = userSubscriptionResponse.getSubscriptions();
        PlanSKUInfoData selectedPlanSKUInfoData = packagePlans.getSelectedPlanSKU();
        if (subscription != null) {
            for (PackageSubscription packageSubscription : subscription) {
                if (packagePlans.get_id() == packageSubscription.getPackageID() && selectedPlanSKUInfoData.isSamePlan(packageSubscription.getProduct_sku_id())) {
                    if (packageSubscription.getPackage_type().equalsIgnoreCase("Active") || packageSubscription.getPackage_type().equalsIgnoreCase("Upcoming") || packageSubscription.getPackage_type().equalsIgnoreCase("Cancelled")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
