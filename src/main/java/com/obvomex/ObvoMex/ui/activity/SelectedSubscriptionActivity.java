/*
 * Drives the purchase of one selected subscription package. It shows the package, its Play price
 * and an HTML description, and collects the user's name, gender and address. It saves those
 * details to the server, starts a Google Play billing flow, and reports the resulting purchase
 * back to the server. Control runs onCreate, then BillingManager binding, onReady (SKU lookup) and
 * onSkuDetails (price). A Confirm tap runs sendBasicDetail, requestPurchase, onPurchase and
 * sendPurchaseToTAMMServer, and the API listener's result opens the success popup that finishes
 * the activity. Fields such as selectedSKUID, planSKUInfoData, selectedSKU, purchase and
 * sizeAdapter carry state between these callbacks, so their order matters.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.CurrentPackagePlan;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.api.model.response.PlanSKUInfoData;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.UserSubscription;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.databinding.ActivitySelectedSubscriptionBinding;
import com.obvomex.ObvoMex.ui.adapter.SizeAdapter;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives view clicks, billing callbacks and country dropdown selections. It
 * registers itself with BillingManager under billingManagerRequestToken, and that token ties every
 * billing request back to this screen.
 */
public class SelectedSubscriptionActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener, MultipleSelectedDropDownListLable.SingleObjectSelectionListener {

    /**
     * Tag the API listener subscribes to in init and the tag passed to
     * saveUserSubscriptionServerOneTimeAsync, so the purchase-save result comes back to
     * onAPIResult.
     */
    private static final String SEND_PURCHASE_DETAIL = "SEND_PURCHASE_DETAIL";
    private Context mContext;
    private BillingManager billingManager;
    /**
     * Identifies this activity's listener and requests in BillingManager. It is set once from
     * hashCode() in the constructor and passed to addListener, requestSkuDetails, requestPurchase
     * and requestUpgradePurchase.
     */
    private int billingManagerRequestToken;
    /**
     * Package chosen on the previous screen, read from the "Selected_Package_plan" bundle. Many
     * branches below test its selected plan type against 3 and its SKU type against 0.
     */
    private PackagePlans packagePlans;
    /**
     * Assigned in onReady from packagePlans.getSelectedPlanSKU(). sendPurchaseToTAMMServer reads
     * its merchandise flag, so onReady must have run before a purchase is reported.
     */
    private PlanSKUInfoData planSKUInfoData;
    private ActivitySelectedSubscriptionBinding binding;

    private SizeAdapter sizeAdapter;
    /**
     * Maps each country item to its list of state items, filled once by initCountryStateData from
     * the bundled JSON. Lookups by DropDownItem key go through that class's equals and hashCode.
     */
    private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
    /**
     * Single shared progress dialog; null means none is held. showProgressDialog reuses it, and
     * dismissProgressDialog clears it only when the dismissal succeeds.
     */
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * First SKU returned by onSkuDetails. requestPurchase refuses to start billing while it is
     * null or its SKU id is blank.
     */
    private BillingManager.Sku selectedSKU;
    /**
     * SKU id actually requested and later sent to the server. It is the trial SKU when the SKU
     * type is 0 and the plan type is not 3, otherwise the paid SKU, trimmed in onReady.
     */
    private String selectedSKUID;
    /**
     * Last purchase accepted in onPurchase. sendPurchaseToTAMMServer reads its token, including
     * when the user taps Retry after a failed save.
     */
    private BillingManager.Purchase purchase;
    /**
     * Set from the "fromManageScreen" extra. Together with currentPackagePlan it lets
     * requestPurchase choose an upgrade instead of a new purchase.
     */
    private boolean fromManageScreen = false;
    private CurrentPackagePlan currentPackagePlan;
    private SubscriptionPackageData subscriptionPackageData;
    private MainUser user;
    private Dialog vip_success_popup;
    /**
     * HTML head and opening body tag built by setDescription. getHTMLdataWithCSS appends the
     * content and closing tags, so the result is only complete after setDescription ran with
     * non-empty text.
     */
    private String inLineCSS;

    /**
     * Runs before onCreate, so the token is fixed for the activity's lifetime. The same value
     * reaches addListener and every billing request, which lets BillingManager match callbacks to
     * this listener.
     */
    public SelectedSubscriptionActivity() {
        mContext = this;
        billingManagerRequestToken = hashCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = new BillingManager();
        billingManager.setHostActivity(this);
        billingManager.addListener(billingManagerRequestToken, this);
        billingManager.bind();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_selected_subscription);
        if (getIntent() != null) {
            fromManageScreen = getIntent().getBooleanExtra("fromManageScreen", false);

            // Only present when coming from the management screen. Without it currentPackagePlan
            // stays null and requestPurchase never takes the upgrade branch.
            if (getIntent().getBundleExtra("currentPlan") != null) {
                currentPackagePlan = (CurrentPackagePlan) ConversionHelper.objectFromBundle(getIntent().getBundleExtra("currentPlan"));
            }

        }
        // Read outside the getIntent() check, so the "Selected_Package_plan" bundle is required.
        // setValue returns early if it converts to null.
        packagePlans = (PackagePlans) ConversionHelper.objectFromBundle(getIntent().getExtras().getBundle("Selected_Package_plan"));
        subscriptionPackageData = AppDelegate.getInstance().getSubscriptionPlans();
        user = AppSession.getInstance().getMainUser();

        // Order matters: initCountryStateData must run before setValue, which reads
        // hashMapCountryState's key set to fill the country dropdown.
        setActionBar();
        setTheme();
        setFontType();
        initCountryStateData();
        setValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded so BillingManager can complete purchase flows it launched from
        // this host activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (billingManager != null) {
            billingManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The API listener is registered only between onStart and onStop, the window in which
        // onAPIResult can be reached through it.
        AppDelegate.getAPIClient().registerListener(mApiListaner);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart for the API listener and also unbinds the billing manager, which
        // onCreate bound.
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
        if (billingManager != null) {
            billingManager.unbind();
        }
    }

    @Override
    public void onReady() {
        showProgressDialog(R.string.dialog_msg_wait);
        planSKUInfoData = packagePlans.getSelectedPlanSKU();
        ArrayList<String> skuList = new ArrayList<> ();
        selectedSKUID = planSKUInfoData.getAndroid_sku();

        // Same trial rule that setValue uses to show the trial title and trial description.
        if (packagePlans.getSelected_sku_type() == 0 && packagePlans.getSelected_plan_type() != 3) {
            selectedSKUID = planSKUInfoData.getAndroid_trial_sku();
        }

        // With a blank id no details are requested. selectedSKU then stays null, so a later
        // Confirm ends in the purchase-failed warning.
        if (StringUtils.isBlank(selectedSKUID)) {
            return;
        }

        // The trimmed id is both requested here and sent to the server by
        // sendPurchaseToTAMMServer, so the two always match.
        selectedSKUID = selectedSKUID.trim();
        skuList.add(selectedSKUID);
        // Product type is "subs" here for every plan, and the flag is true only for plan type 3.
        // The answer arrives in onSkuDetails.
        billingManager.requestSkuDetails(billingManagerRequestToken, skuList, "subs", packagePlans.getSelected_plan_type() == 3);
    }

    /**
     * Fills the form from packagePlans, subscriptionPackageData and the session user. Required
     * fields get hints marked through AppUtils.appendSuperScript, and fields switched off by the
     * show flags are hidden at the end, after being filled.
     */
    private void setValue() {
        if (packagePlans == null) {
            return;
        }

        binding.tvPackageName.setText(packagePlans.getTitle());
        binding.tvDuration.setText(packagePlans.getSelected_plan_Lable());

        // A trial applies when the SKU type is 0 and the plan type is anything but 3: the trial
        // title and trial description are shown. Otherwise the paid description is shown and the
        // trial and charged labels are hidden.
        if (packagePlans.getSelected_sku_type() == 0 && packagePlans.getSelected_plan_type() != 3) {
            binding.tvTrail.setText(packagePlans.getTrialTitle());
            setDescription(packagePlans.getTrialDescriptionText());
        } else {
            setDescription(packagePlans.getPaid_description());
            binding.tvTrail.setVisibility(View.GONE);
            binding.tvChargedLable.setVisibility(View.GONE);
            binding.tvwChargedLable.setVisibility(View.GONE);
        }

        // The size picker appears only when the selected SKU enables sizes. Otherwise sizeAdapter
        // stays null and an empty size string is sent with the purchase.
        if (!packagePlans.getSelectedPlanSKU().isSizeEnable()) {
            binding.llSize.setVisibility(View.GONE);
        } else {
            setSizeAdapter();
        }

        binding.tvConfirm.setOnClickListener(this);

        // Countries are the map's keys, sorted by DropDownItem's natural order before being handed
        // to the dropdown.
        ArrayList<DropDownItem> countryList = new ArrayList<>(hashMapCountryState.keySet());
        Collections.sort(countryList);
        binding.btCountry.setAllTags(countryList, false);
        binding.btCountry.setSingleObjectSelectionListener(this);

        if (subscriptionPackageData.isGender_required()) {
            binding.btnGender.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_register_gender)).toString());
        } else {
            binding.btnGender.setHintText(getString(R.string.hint_register_gender));
        }

        if (subscriptionPackageData.isLocation_required()) {
            binding.btCountry.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_country)).toString());
            binding.btState.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_state)).toString());
            binding.etCity.setHint(AppUtils.appendSuperScript(getString(R.string.hint_city)).toString());
            binding.etAddress.setHint(AppUtils.appendSuperScript(getString(R.string.hint_address)).toString());
            binding.etZipCode.setHint(AppUtils.appendSuperScript(getString(R.string.hint_zip_code)).toString());
        } else {
            binding.btCountry.setHintText(getString(R.string.hint_country));
            binding.btState.setHintText(getString(R.string.hint_state));
        }

        if (AppUtils.isFirstNameAndLastNameRequired()) {
            binding.etFirstName.setHint(AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_firstname)).toString());
            binding.etLastName.setHint(AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_lastname)).toString());
        }

        // Pre-filling only writes non-blank user values, leaving the other fields empty for input.
        if (!StringUtils.isBlank(user.getFirstName())) {
            binding.etFirstName.setText(user.getFirstName());
        }

        if (!StringUtils.isBlank(user.getLastName())) {
            binding.etLastName.setText(user.getLastName());
        }

        if (!StringUtils.isBlank(user.getGender())) {
            binding.btnGender.setDatePickerValue(AppUtils.getLocalizedGenderName(this, user));
        }

        List<DropDownItem> stateList = new ArrayList<>();

        // The saved country is matched by label, ignoring case, and when found its states fill the
        // state dropdown. A country with no states gets an "N/A" selection instead of an empty
        // one.
        if (!StringUtils.isBlank(user.getCountry())) {
            DropDownItem singleCountry = getSelectedCountryObject(countryList, user.getCountry());
            if (singleCountry != null) {
                singleCountry.setSelected(true);
                binding.btCountry.setSigleSelectionValue(singleCountry);
                stateList = hashMapCountryState.get(singleCountry);
                if (stateList != null) {
                    Collections.sort(stateList);
                }

                binding.btState.setAllTags(stateList, false);
                if (stateList == null || stateList.size() == 0) {
                    binding.btState.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
                } else {
                    // The saved state is matched the same way within the chosen country's list. No
                    // match leaves the state unselected, and isFormDataValid then asks for one
                    // when location is required.
                    if (!StringUtils.isBlank(user.getState())) {
                        DropDownItem signleState = getSelectedCountryObject(stateList, user.getState());
                        if (signleState != null) {
                            signleState.setSelected(true);
                            binding.btState.setSigleSelectionValue(signleState);
                        }
                    }
                }

            }
        }

        if (!StringUtils.isBlank(user.getCity())) {
            binding.etCity.setText(user.getCity());
        }

        if (!StringUtils.isBlank(user.getAddress())) {
            binding.etAddress.setText(user.getAddress());
        }

        if (!StringUtils.isBlank(user.getZipcode())) {
            binding.etZipCode.setText(user.getZipcode());
        }

        if (!StringUtils.isBlank(user.getMobile_number())) {
            binding.etMobile.setText(user.getMobile_number());
        }

        // Visibility is applied after pre-filling, so hidden fields keep the user's values and
        // sendBasicDetail still sends them.
        if (!subscriptionPackageData.isGender_show()) {
            binding.btnGender.setVisibility(View.GONE);
        }

        if (!subscriptionPackageData.isLocation_show()) {
            binding.btCountry.setVisibility(View.GONE);
            binding.btState.setVisibility(View.GONE);
            binding.etCity.setVisibility(View.GONE);
            binding.etAddress.setVisibility(View.GONE);
            binding.etZipCode.setVisibility(View.GONE);
            binding.etMobile.setVisibility(View.GONE);
            binding.labeleAddress.setVisibility(View.GONE);
            binding.lineAddress.setVisibility(View.GONE);
        }

    }

    /**
     * Empty text hides rootWebView and loads nothing. Otherwise it builds the HTML head with a
     * fixed-pixel viewport and a themed link colour, then loads the text into wvTrialDescription.
     */
    private void setDescription(String DescText) {
        if (TextUtils.isEmpty(DescText)) {
            binding.rootWebView.setVisibility(View.GONE);
            return;
        }

        inLineCSS = "<html>"
                + "<head>"
                + "<style>"
                + "body{background:#ffffff;color:#000000}"
                + "a{color:x1x1xx; text-decoration:none} p span, div,div span p, h1, h2, h3, h4, h5, b, a, span{font-family: Roboto-Regular !important;} " + "body{font-family: Roboto-Regular !important;}"
                + "</style>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "</head>"
                + "<body>";
        // Uses the system display width. Example: on a 1080-pixel-wide screen, "device-width" in
        // the viewport meta becomes "1080px".
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        inLineCSS = inLineCSS.replace("device-width", displayWidth + "px");
        // The "x1x1xx" placeholder in the anchor rule is replaced with the CMS primary colour
        // string, so links in the description follow the app theme.
        inLineCSS = inLineCSS.replace("x1x1xx", AppUtils.getObvomexPrimaryColorCmsString(AppDelegate.getAppContext()));
        setWebViewSetting(binding.wvTrialDescription);
        loadDataInWebView(binding.wvTrialDescription, DescText);

    }

    private void setTheme() {
        // Applies the CMS primary colour to the header, the trial label and the Confirm button.
        // The edit fields' background drawables are tinted through an SRC_ATOP colour filter.
        binding.tvbasicDetails.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        binding.tvTrail.setTextColor(AppUtils.getObvomexPrimaryColorCms(this));
        binding.tvConfirm.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        binding.etFirstName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        binding.etLastName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        binding.etCity.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        binding.etAddress.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        binding.etZipCode.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
        binding.etMobile.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this), PorterDuff.Mode.SRC_ATOP);
    }

    private void setFontType() {
        AppUtils.setFontType(binding.etFirstName, "font/Roboto-Regular.ttf");
        AppUtils.setFontType(binding.etLastName, "font/Roboto-Regular.ttf");
        AppUtils.setFontType(binding.etAddress, "font/Roboto-Regular.ttf");
        AppUtils.setFontType(binding.etZipCode, "font/Roboto-Regular.ttf");
        AppUtils.setFontType(binding.etMobile, "font/Roboto-Regular.ttf");
        AppUtils.setFontType(binding.etCity, "font/Roboto-Regular.ttf");
        binding.btCountry.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        binding.btState.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        binding.btnGender.setSingleValueLableFontType("font/Roboto-Regular.ttf");
    }

    private void setSizeAdapter() {
        // Creating sizeAdapter here is what later makes sendPurchaseToTAMMServer send
        // getSelectedSize() instead of an empty string. The decoration adds a 15 dp gap between
        // size items.
        sizeAdapter = new SizeAdapter(this);
        binding.rvSize.addItemDecoration(new HorizontalSpaceItemDecoration(AppUtils.dpToPx(this, 15)));
        binding.rvSize.setAdapter(sizeAdapter);
    }

    private void setActionBar() {
        // Inflates a custom bar with a back button and a title, styled through AppUtils from the
        // API theme.
        View actionbanr = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView actionBarHomeButton = (ImageView) actionbanr.findViewById(R.id.home_button_ic);
        TextView actionBarHeaderTitle = (TextView) actionbanr.findViewById(R.id.custom_header_title);
        actionBarHeaderTitle.setText(getString(R.string.selected_subscription));
        FontManager.setFont(this, "Roboto-Medium.ttf", actionBarHeaderTitle);
        actionBarHomeButton.setImageResource(R.drawable.ic_action_back);
        actionBarHomeButton.setOnClickListener(this);
        ActionBarUtils.setCustomView(this, actionbanr);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);

        // The cast relies on ActionBarUtils.setCustomView having placed the view directly inside a
        // Toolbar. Zeroing padding and content insets lets the custom view span the bar's full
        // width.
        Toolbar parent = (Toolbar) actionbanr.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this, actionBarHomeButton);
        AppUtils.setTextColorOnToggle(this, actionBarHeaderTitle);
        AppUtils.changeHeaderBackgroundFromApi(this, actionbanr);
        AppUtils.changeStatusBarStuff(this);

    }

    @Override
    public void onClick(View view) {
        // The back icon behaves like the system back action. Confirm shows the progress dialog
        // first, and sendBasicDetail dismisses it on every path it takes.
        switch (view.getId()) {
            case R.id.home_button_ic:
                onBackPressed();
                break;
            case R.id.tvConfirm:
                showProgressDialog(R.string.dialog_msg_wait);
                sendBasicDetail();
                break;
        }
    }

    /**
     * Receives results of the asynchronous purchase-save request: init subscribes to
     * SEND_PURCHASE_DETAIL. Only AddSubscriptionServerBased responses are handled.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            //define request here
            addSubscription(SEND_PURCHASE_DETAIL);

        }

        @Override
        protected void onAPIResult(String tag, final Response response) {
            // The progress dialog is dismissed for any result before the request type is checked.
            dismissProgressDialog();
            final RequestType requestType = response.getRequestType();
            switch (requestType) {
                case AddSubscriptionServerBased:
                    // On failure the dialog offers Retry, which resends the stored purchase
                    // through sendPurchaseToTAMMServer, reusing the same token and SKU id.
                    if (!response.isSuccess()) {
                        showWarningDialog(getString(R.string.error_poor_connetion), getString(R.string.button_retry), new IDialogListener() {
                            @Override
                            public void onDialogAction(String buttonKey, String title) {
                                sendPurchaseToTAMMServer();
                            }
                        });

                    } else {
                        // On success the VIP and trial flags returned by the server are copied
                        // into the session user and saved.
                        MainUser user = AppSession.getInstance().getMainUser();
                        UserSubscription userSubscriptionResponse = (UserSubscription) response;
                        user.setIs_obvomex_vip(userSubscriptionResponse.is_obvomex_vip());
                        user.setTrial_subscription(userSubscriptionResponse.getTrial_subscription());
                        AppSession.getInstance().setMainUser(user);

                        // For plan type 3 the content-access and fixed-price flags are also
                        // stored. The popup is told this is a new item, which can switch its text
                        // to the fixed-period start message.
                        if(packagePlans.getSelected_plan_type() == 3){
                            user.setCan_access_content(userSubscriptionResponse.isCan_access_content());
                            user.setFixed_price_subscription(userSubscriptionResponse.isFixed_price_subscription());
                            AppSession.getInstance().setMainUser(user);
                            showSuccessVIPPopup(true);
                        }else {
                            showSuccessVIPPopup(false);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPurchase(BillingManager.Purchase purchase) {

        if (purchase != null && !StringUtils.isBlank(purchase.getProductId())) {
            this.purchase = purchase;
            String productId = purchase.getProductId();
            String purchaseToken = purchase.getPurchaseToken();
            if (!StringUtils.isBlank(purchaseToken)) {
                AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_CATEGORY, GoogleAnalyticsProvider.PURCHASE_INTENT_LINKS_ACTION_SUBSCRIPTION, packagePlans.getSelected_plan_type_for_ga());
                sendPurchaseToTAMMServer();
            }
        }
    }

    /**
     * Plan type 3 sends the literal type 3 with the fixed period start and end dates. Other plans
     * send their selected plan type with empty dates. The size is "" when no size adapter exists.
     * purchase must already be set by onPurchase, and the result returns to onAPIResult under
     * SEND_PURCHASE_DETAIL.
     */
    public void sendPurchaseToTAMMServer() {
        showProgressDialog(R.string.dialog_msg_wait);
        if (packagePlans.getSelected_plan_type() == 3) {
            RestContext.saveUserSubscriptionServerOneTimeAsync("" + packagePlans.get_id(), planSKUInfoData.isMerchandiseEnable(), sizeAdapter == null? "" : sizeAdapter.getSelectedSize(), purchase.getPurchaseToken(), 3,
                    selectedSKUID, "" + packagePlans.getFixed_period_start_date(), packagePlans.getFixed_period_end_date(), SEND_PURCHASE_DETAIL);
        } else {
            RestContext.saveUserSubscriptionServerOneTimeAsync("" + packagePlans.get_id(), planSKUInfoData.isMerchandiseEnable(), sizeAdapter == null? "" : sizeAdapter.getSelectedSize(), purchase.getPurchaseToken(), packagePlans.getSelected_plan_type(),
                    selectedSKUID, "", "", SEND_PURCHASE_DETAIL);
        }
    }


    /**
     * Consumption callbacks are left empty; this screen takes no action when a purchase is
     * consumed or consumption fails.
     */
    @Override
    public void onPurchaseConsumed(BillingManager.Purchase purchase) {

    }

    @Override
    public void onPurchaseConsumeError(int responseCode) {

    }

    @Override
    public void onPurchaseError(int billingResponseCode) {
        showWarningDialog(getString(R.string.inapp_purchase_product_error));
    }

    @Override
    public void onSkuDetails(List<BillingManager.Sku> skuDetails) {
        dismissProgressDialog();
        if (skuDetails != null && skuDetails.size() > 0) {
            selectedSKU = skuDetails.get(0);
            binding.tvPrice.setText(selectedSKU.getPrice());
        }
    }

    @Override
    public void onGetPurchases(HashMap<String, BillingManager.Sku> ownedSKUs) {

    }


    /**
     * Holds the right-hand gap in pixels. setSizeAdapter passes 15 dp converted through
     * AppUtils.dpToPx.
     */
    public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int horizontalSpaceHeight;

        HorizontalSpaceItemDecoration(int horizontalSpaceHeight) {
            this.horizontalSpaceHeight = horizontalSpaceHeight;
        }

        // Adds spacing to the right of every item except the last one
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with 4 size items, positions 0 to 2 get the gap and position 3 gets none.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = horizontalSpaceHeight;
            }
        }
    }

    private String getHTMLdataWithCSS(String content) {
        // Wraps content with the head from setDescription, so it must be called only after
        // inLineCSS has been built.
        return inLineCSS + content + "</body></html>";
    }

    private void setWebViewSetting(WebView wv) {
        // Zoom and the wide viewport are turned off and JavaScript is on. Each link tap is handed
        // to AppUtils.openUrl, and returning true keeps the WebView itself from navigating, even
        // for blank URLs.
        WebSettings webSettings = wv.getSettings();
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isBlank(url)) {
                    AppUtils.openUrl(AppDelegate.getAppContext(), url, true, true, null);
                }
                return true;
            }
        });
    }

    private void loadDataInWebView(WebView wv, String content) {
        if (!StringUtils.isBlank(content)) {
            wv.loadDataWithBaseURL("file:///android_asset/", getHTMLdataWithCSS(content), "text/html", "UTF-8", "");
        }
    }

    private void initCountryStateData() {
        // Parses the raw JSON into CountryObject entries through a Gson TypeToken for the generic
        // list type, then indexes their states by country. A repeated country key would replace
        // the earlier entry's states.
        List<CountryObject> list = new ArrayList<>();
        hashMapCountryState = new HashMap<>();
        Type type = new TypeToken<List<CountryObject>>() {
        }.getType();
        list = (List<CountryObject>) ConversionHelper.objectFromJson(getCountryStateJson(), type);
        for (int i = 0; i < list.size(); i++) {
            hashMapCountryState.put(list.get(i).getCountry(), list.get(i).getStates());
        }

    }

    // Get countries and regions from Json
    public String getCountryStateJson() {
        // Reads the whole raw resource as UTF-8 in 1024-character chunks. On any exception it logs
        // the message and returns whatever was read so far, possibly an empty string.
        InputStream stream = getResources().openRawResource(R.raw.country_state2);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            stream.close();
        } catch (Exception Ex) {
            AndroidLogger.logException(Ex.getMessage());
        }
        return writer.toString();
    }

    /**
     * Gson model for one entry of the country-state JSON: a country item and its list of state
     * items. It orders entries by the country's value, ignoring case.
     */
    public class CountryObject extends Response implements Comparable<CountryObject>{
        @Expose
        DropDownItem country;
        @Expose
        List<DropDownItem> states;

        public DropDownItem getCountry() {
            return country;
        }

        public void setCountry(DropDownItem country) {
            this.country = country;
        }

        public List<DropDownItem> getStates() {
            return states;
        }

        public void setStates(List<DropDownItem> states) {
            this.states = states;
        }

        @Override
        public int compareTo(CountryObject countryObject) {
            return getCountry().getValue().compareToIgnoreCase(countryObject.getCountry().getValue());
        }
    }

    @Override
    public void onDropDownObjectSelected(DropDownItem object) {
        List<DropDownItem> stateList = hashMapCountryState.get(object);
        if (stateList != null) {
            Collections.sort(stateList);
        }

        binding.btState.setAllTags(stateList, false);
        if (stateList == null || stateList.size() == 0) {
            binding.btState.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
        } else {
            binding.btState.setText("");
        }
    }

    /**
     * Linear search for the first item whose label equals value, ignoring case, returning null if
     * none matches. Example: value "spain" matches an item labelled "Spain". It is used for both
     * countries and states.
     */
    private DropDownItem getSelectedCountryObject(List<DropDownItem> listDropDownItem, String value) {
        for (DropDownItem object : listDropDownItem) {
            if (object.getLabel().equalsIgnoreCase(value)) {
                return object;
            }
        }
        return null;
    }

    /**
     * True means the form is treated as blank. That happens when the first name is empty, a
     * required last name or gender is empty, or location is required and every location field is
     * empty. Example: first name filled, location required, only city filled gives false. When
     * location is not required, it returns false once the earlier checks pass.
     */
    public boolean isAllFieldsBlank() {
        boolean allBlank = true;

        if (TextUtils.isEmpty(binding.etFirstName.getText().toString().trim())) {
            allBlank = true;
            return allBlank;
        }
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (TextUtils.isEmpty(binding.etLastName.getText().toString().trim())) {
                allBlank = true;
                return allBlank;
            }
        }

        if (subscriptionPackageData.isGender_required()) {
            if (TextUtils.isEmpty(binding.btnGender.getText())) {
                allBlank = true;
                return allBlank;
            }
        }

        if (subscriptionPackageData.isLocation_required()) {
            if (!TextUtils.isEmpty(binding.btCountry.getSingleSelectionValue())
                    || !TextUtils.isEmpty(binding.btState.getSingleSelectionValue())
                    || !TextUtils.isEmpty(binding.etCity.getText().toString().trim())
                    || !TextUtils.isEmpty(binding.etAddress.getText().toString().trim())
                    || !TextUtils.isEmpty(binding.etZipCode.getText().toString().trim())) {
                allBlank = false;
                return allBlank;
            } else {
                allBlank = true;
                return allBlank;
            }
        } else {
            allBlank = false;
            return allBlank;
        }
    }

    /**
     * Checks fields in a fixed order and warns about the first failure only. Names are checked
     * only when required, and country, state, city, address and zip code only when location is
     * required. The mobile number is never checked.
     */
    public boolean isFormDataValid() {

        if (AppUtils.isFirstNameAndLastNameRequired()) {
            if (TextUtils.isEmpty(binding.etFirstName.getText().toString().trim())) {
                showWarningDialog(getString(R.string.err_enter_first_name));
                return false;
            }

            if (TextUtils.isEmpty(binding.etLastName.getText().toString().trim())) {
                showWarningDialog(getString(R.string.err_enter_last_name));
                return false;
            }
        }

        if (subscriptionPackageData.isGender_required()) {
            if (TextUtils.isEmpty(binding.btnGender.getText())) {
                showWarningDialog(getString(R.string.err_enter_gender));
                return false;
            }
        }

        if (subscriptionPackageData.isLocation_required()) {
            if (TextUtils.isEmpty(binding.btCountry.getSingleSelectionValue())) {
                showWarningDialog(getString(R.string.err_select_country));
                return false;
            }

            if (TextUtils.isEmpty(binding.btState.getSingleSelectionValue())) {
                showWarningDialog(getString(R.string.err_select_state));
                return false;
            }

            if (TextUtils.isEmpty(binding.etCity.getText().toString().trim())) {
                showWarningDialog(getString(R.string.err_enter_valid_city));
                return false;
            }

            if (TextUtils.isEmpty(binding.etAddress.getText().toString().trim())) {
                showWarningDialog(getString(R.string.err_enter_valid_street_address));
                return false;
            }

            if (TextUtils.isEmpty(binding.etZipCode.getText().toString().trim())) {
                showWarningDialog(getString(R.string.err_enter_valid_zip_code));
                return false;
            }
        }

        return true;

    }

    private void sendBasicDetail() {
        // A blank form gets a general warning, while an invalid form has already shown its
        // specific warning inside isFormDataValid. Both dismiss the progress dialog shown by
        // onClick.
        if (isAllFieldsBlank()) {
            dismissProgressDialog();
            showWarningDialog(getString(R.string.err_enter_details));
        } else if (!isFormDataValid()) {
            dismissProgressDialog();
            return;
        } else {
            // Work moves to a background thread because requestSync blocks. The dialog helpers
            // called from it post their work through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        // The address goes in as nested "user_address_attributes". The payload
                        // also carries first_name, last_name, gender and mobile_number under the
                        // "user" form key.
                        JSONObject addressObject = new JSONObject();
                        addressObject.put("country", binding.btCountry.getSingleSelectionValue());
                        addressObject.put("state", binding.btState.getSingleSelectionValue());
                        addressObject.put("city", binding.etCity.getText().toString());
                        addressObject.put("address", binding.etAddress.getText().toString());
                        addressObject.put("zip_code", binding.etZipCode.getText().toString());

                        JSONObject updateUserPayload = new JSONObject();
                        updateUserPayload.put("user_address_attributes", addressObject);
                        updateUserPayload.put("first_name", binding.etFirstName.getText().toString());

                        updateUserPayload.put("last_name", binding.etLastName.getText().toString());

                        // The shown gender value is converted back through AppUtils.getGenderName
                        // before sending.
                        updateUserPayload.put("gender", AppUtils.getGenderName(SelectedSubscriptionActivity.this, binding.btnGender.getDatePickerValve()));

                        updateUserPayload.put("mobile_number", binding.etMobile.getText().toString());

                        APIRequest.Builder requestBuilder = RequestBuilder.getBuilder();
                        requestBuilder.setFormKeyValue("user", updateUserPayload);

                        Response response = null;
                        response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserBasicDetail, requestBuilder.build());
                        // The dialog is dismissed before branching, so either outcome clears it.
                        // On success, billing starts through requestPurchase from this worker
                        // thread.
                        dismissProgressDialog();
                        if (response != null && response.isSuccess()) {

                            requestPurchase();
                        } else {
                            showWarningDialog(getString(R.string.error_poor_connetion));
                        }
                    } catch (JSONException e) {
                        // JSON errors are logged and end the flow without a warning dialog.
                        dismissProgressDialog();
                        AndroidLogger.logException(e.getMessage());
                    }
                }
            }).start();
        }
    }

    private void requestPurchase() {
        // The upgrade branch needs all of these: launched from the manage screen, a current plan
        // that is a subscription, plan type not 3, and a current SKU different from the selected
        // one. Example: current SKU A with selected SKU B upgrades A to B, while selecting A again
        // makes a plain purchase. The product type is "inapp" only for plan type 3.
        if (selectedSKU == null || StringUtils.isBlank(selectedSKU.getSku())) {
            // The purchase-failed message is formatted with the support emails as its argument.
            showWarningDialog(getString(R.string.error_purchase_failed, AppUtils.getSupporterEmails()));
            return;
        } else if (fromManageScreen && currentPackagePlan != null && currentPackagePlan.isSubscription() && packagePlans.getSelected_plan_type() != 3 && !currentPackagePlan.getSku_Id().equals(selectedSKU.getSku())) {
            billingManager.requestUpgradePurchase(billingManagerRequestToken, currentPackagePlan.getSku_Id(), selectedSKU.getSku(), packagePlans.getSelected_plan_type() == 3 ? "inapp" : "subs");
        } else {
            billingManager.requestPurchase(billingManagerRequestToken, selectedSKU.getSku(), packagePlans.getSelected_plan_type() == 3 ? "inapp" : "subs");
        }
    }

    // Send simple warning dialog messages
    public final void showWarningDialog(final String msg) {
        // Uses the OK button label and no listener, so tapping only closes the dialog.
        showWarningDialog(msg, getString(R.string.button_ok), null);
    }

    // Send warning Dialog messages
    public final void showWarningDialog(final String msg, final String buttonTitle, final IDialogListener listner) {
        // Posted to the UI thread so sendBasicDetail's worker thread can call it. The button key
        // is always "ok", and the listener is attached only when one is given.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
                builder.addButton("ok", buttonTitle);
                if (listner != null) {
                    builder.setListener(listner);
                }
                builder.showDialog(SelectedSubscriptionActivity.this);
            }
        });
    }

    /**
     * Creates the fragment on first use and afterwards only updates its message, so repeated calls
     * keep one dialog. The synchronized lock covers only this check-and-set.
     */
    public final synchronized void showProgressDialog(int resId) {
        if (mProgressDialogFragment == null) {
            mProgressDialogFragment = ProgressDialogFragment.show(this, resId);
        } else {
            mProgressDialogFragment.showUpdate(resId);
        }
    }

    // Hide progress
    public final synchronized void dismissProgressDialog() {
        // The null check and the clearing run later on the UI thread, outside this method's lock.
        // If attemptDismiss returns false, the same fragment is kept and reused by the next
        // showProgressDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialogFragment != null && mProgressDialogFragment.attemptDismiss()) {
                    mProgressDialogFragment = null;
                }
            }
        });
    }

    /**
     * Shows a non-cancelable success dialog that can be closed only through its OK button. Its
     * title and description come from the layout unless the fixed-period condition below applies.
     */
    private void showSuccessVIPPopup(boolean isNewSubscrptionItem) {
        vip_success_popup = new Dialog(this);
        Window window = vip_success_popup.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.vip_success_popup_bg));
        window.setBackgroundDrawableResource(R.drawable.vip_success_popup_bg);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        vip_success_popup.setCancelable(false);
        vip_success_popup.setCanceledOnTouchOutside(false);
        vip_success_popup.setContentView(R.layout.pupup_vip_success);

        vip_success_popup.show();
        // Width is the screen width minus 20 dp on each side, applied after show(). Example: on a
        // 1080-pixel screen at density 3, 20 dp is 60 px, giving 1080 - 120 = 960 px.
        int width = getResources().getDisplayMetrics().widthPixels - AppUtils.getPxFromDip(this, 20) * 2;
        View mParentRoot = vip_success_popup.findViewById(R.id.parent_vip_success);
        mParentRoot.getLayoutParams().width = width;
        int tpfColor = AppUtils.getObvomexPrimaryColorCms(this);
        TextView ok_btn = (TextView) vip_success_popup.findViewById(R.id.d_ok_button);
        ImageView checkedImgView = (ImageView) vip_success_popup.findViewById(R.id.vip_ckecked_logo);
        TextView atvTitle = (TextView) vip_success_popup.findViewById(R.id.d_confirm_title);
        TextView atvDesc = (TextView) vip_success_popup.findViewById(R.id.d_confirm_desc);

        checkedImgView.setColorFilter(tpfColor);
        ThemeUtils.setviewBackgroundTheme(this, ok_btn,0,0,0,0,tpfColor);
        MainUser mainUser = AppSession.getInstance().getMainUser();
        // Only a new item whose user has a fixed-price subscription but no content access yet gets
        // the purchase-successful title and the start-date text built from the package's fixed
        // period start.
        if (isNewSubscrptionItem && mainUser != null && mainUser.isFixed_price_subscription() && !mainUser.isCan_access_content()) {
            atvTitle.setText(getString(R.string.text_purchase_successfull));
            atvDesc.setText(getString(R.string.subcription_will_began_on, packagePlans.getFixed_period_start_date()));
        }
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog, sends the "user_vip_purchase_success" broadcast, and
                // returns RESULT_OK to the caller before finishing.
                vip_success_popup.dismiss();
                getApplicationContext().sendBroadcast(new Intent("user_vip_purchase_success"));
                SelectedSubscriptionActivity.this.setResult(RESULT_OK);
                SelectedSubscriptionActivity.this.finish();
            }
        });
    }
}
