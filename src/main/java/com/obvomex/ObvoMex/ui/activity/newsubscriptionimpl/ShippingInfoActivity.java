/*
 * Collects shipping and contact details after a subscription package is chosen and sends them to
 * the server as an address update. onCreate runs its steps in a fixed order: intent data comes
 * first because initViews and setDataToViews read packagePlan and subscriptionType, and the
 * country-to-states map is built before setDataToViews because setupCountryStateData reads it. The
 * form is prefilled from the session user. Choosing a country in btnCountry calls back into
 * onDropDownObjectSelected, which reloads btnState. Continue validates the form, posts a nested
 * user JSON and, on success, copies the entered values into the session user and shows a claimed
 * dialog whose OK button closes the screen.
 */
package com.obvomex.ObvoMex.ui.activity.newsubscriptionimpl;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.newsubscriptionflow.PackagePlan;
import com.obvomex.ObvoMex.api.model.response.obvomex.CountryObject;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.HorizontalSpaceItemDecoration;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.adapter.SizeAdapter;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.SubscriptionClaimedDialog;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.FontManager;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShippingInfoActivity extends BaseActivity implements View.OnClickListener, MultipleSelectedDropDownListLable.SingleObjectSelectionListener {
    /**
     * Intent key for the subscription's id, which is sent back as the id inside
     * user_subscription_statistics_attributes.
     */
    public static final String SUBSCRIPTION_ID = "subscriptionId";
    private PackagePlan packagePlan;
    /**
     * subscriptionType is 0 for monthly, 1 for annually, 2 for season pass and 3 for fixed price.
     * That value picks both the thank-you label and the merchandise flag.
     */
    private int subscriptionType, purchaseType;
    private EditText etFirstName,etCity, etAddress, etLastName, etZip, etMobile;
    private MultipleSelectedDropDownListLable btnCountry, btnState, btnGender;
    /**
     * Maps each country item to its state items. The country dropdown lists these keys, and a
     * selected country is looked up here to fill btnState.
     */
    private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
    private TextView tvContinue;
    private SizeAdapter sizeAdapter;
    private long subscriptionId;
    /**
     * This stays true when there is no packagePlan or subscriptionType is outside 0 to 3. It is
     * also sent to the server as merchandise_opted.
     */
    private boolean showSizeLayout = true;
    private CountryCodePicker countryCodePicker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_info);
        setActionBar();
        getIntentData();
        initViews();
        initCountryStateData();
        setDataToViews();
        setListeners();
    }

    /**
     * Builds a custom action bar with a centered title and no home icon. The Toolbar's padding and
     * content insets are zeroed so the custom view spans the full width.
     */
    private void setActionBar() {
        View concertView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_concert, null);
        ImageView home_button_ic = (ImageView) concertView.findViewById(R.id.home_button_ic);
        TextView headerTitle = (TextView) concertView.findViewById(R.id.custom_header_title);
        headerTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTitle.setText(getString(R.string.shipping_info_text));
        headerTitle.setTextColor(AppUtils.getTitleTextColor(this));
        FontManager.setFont(this, "Roboto-Medium.ttf", headerTitle);
        // Resource id 0 clears the icon's image.
        home_button_ic.setImageResource(0);
        ActionBarUtils.setCustomView(this, concertView);
        ActionBarUtils.setDisplayShowCustomEnabled(this, true);
        // The custom view only has a Toolbar parent after ActionBarUtils.setCustomView has
        // attached it, so this must come after that call.
        Toolbar parent =(Toolbar) concertView.getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);

        ActionBarUtils.setTitle(this, "");
        AppUtils.changeHeaderImageViewTintColor(this,home_button_ic);
        AppUtils.setTextColorOnToggle(this,headerTitle);
        AppUtils.changeHeaderBackgroundFromApi(this,concertView);
        AppUtils.changeStatusBarStuff(this);
    }

    /**
     * A missing package_plans extra leaves packagePlan null. Missing int and long extras default
     * to 0, so a missing subscription_type is treated as monthly and subscriptionId becomes 0.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("package_plans")) {
            packagePlan = intent.getParcelableExtra("package_plans");
        }
        subscriptionType = intent.getIntExtra("subscription_type", 0);
        purchaseType = intent.getIntExtra("purchase_type", 0);
        subscriptionId = intent.getLongExtra(SUBSCRIPTION_ID, 0);
    }

    private void initViews() {
        etFirstName = (EditText) findViewById(R.id.et_first_name);
        etLastName = (EditText) findViewById(R.id.et_last_name);
        etCity = (EditText) findViewById(R.id.et_city);
        etAddress = (EditText) findViewById(R.id.et_address);
        etZip = (EditText) findViewById(R.id.et_zip_code);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                etMobile.setText("");
            }
        });
        findViewById(R.id.countryCodeLine).setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        MainUser user = AppDelegate.getInstance().getMainUser();
        // Preselects the picker from the user's saved country name code. A failure is printed and
        // the picker keeps its own default.
        if(!TextUtils.isEmpty(user.getMobile_country_code())){
            try {
                countryCodePicker.setCountryForNameCode(user.getMobile_country_code());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        CountryCodePicker.CustomDialogTextProvider provider = new CountryCodePicker.CustomDialogTextProvider(){

            @Override
            public String getCCPDialogTitle( CountryCodePicker.Language language, String s) {
                return "Select a country code";
            }

            @Override
            public String getCCPDialogSearchHintText( CountryCodePicker.Language language, String s) {
                return null;
            }

            @Override
            public String getCCPDialogNoResultACK( CountryCodePicker.Language language, String s) {
                return null;
            }
        };
        countryCodePicker.setCustomDialogTextProvider(provider);

        // Ties etMobile to the picker, so getSelectedCountryNameCode below reflects the country
        // the number is typed for.
        countryCodePicker.registerCarrierNumberEditText(etMobile);
        // Each country change empties the number, because its allowed length is worked out per
        // country in the watcher below.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                etMobile.setText("");
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // With a delay of 0 the runnable still runs after afterTextChanged returns, so the
                // filters are replaced outside the text-change callback itself.
                android.os.Handler handler = new android.os.Handler();
                int delay = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Limit input to the example number length for the selected country, plus any formatting characters
                        int currentLength = s.toString().replaceAll("[^0-9]", "").length();
                        String mobilemaxlen = PhoneNumberUtil.createInstance(ShippingInfoActivity.this).getExampleNumber(countryCodePicker.getSelectedCountryNameCode()).getNationalNumber()+"";
                        // The limit is the example national number's digit count plus the
                        // formatting characters already typed. For a 10-digit example number and
                        // the text "(555) 123-4" (11 characters, 8 digits), the maximum is 10 +
                        // (11 - 8) = 13.
                        etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mobilemaxlen.length()+(s.toString().length()-currentLength))});
                    }
                }, delay);
            }
        });


        btnGender = (MultipleSelectedDropDownListLable) findViewById(R.id.btn_gender);
        btnCountry = (MultipleSelectedDropDownListLable) findViewById(R.id.btn_country);
        btnState = (MultipleSelectedDropDownListLable) findViewById(R.id.btn_state);
        tvContinue = (TextView) findViewById(R.id.tv_continue);
        etFirstName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        etLastName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        etCity.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        etAddress.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        etZip.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        etMobile.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(this),PorterDuff.Mode.SRC_ATOP);
        tvContinue.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(this));
        // City, address, zip, country and state hints pass through appendSuperScript and are all
        // checked by isDataValid. Gender, which is not checked, gets a plain hint.
        etZip.setHint(AppUtils.appendSuperScript(getString(R.string.hint_zip_code)).toString());
        etAddress.setHint(AppUtils.appendSuperScript(getString(R.string.hint_address)).toString());
        etCity.setHint(AppUtils.appendSuperScript(getString(R.string.hint_city)).toString());
        btnGender.setHintText(getString(R.string.hint_register_gender));
        btnCountry.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_country)).toString());
        btnState.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_state)).toString());
        TextView tvMessage = (TextView) findViewById(com.obvomex.RevoltSummit.R.id.tv_message);
        String subscription = "";
        // Any subscriptionType outside 0 to 3 leaves the label empty in the message.
        switch (subscriptionType) {
            case 0:
                subscription = Constants.SubscriptionTypeOrderedValue.MONTHLY.getKey();
                break;
            case 1:
                subscription = Constants.SubscriptionTypeOrderedValue.ANNUALLY.getKey();
                break;
            case 2:
                subscription = Constants.SubscriptionTypeOrderedValue.SEASON_PASS.getKey();
                break;
            case 3:
                subscription = Constants.SubscriptionTypeOrderedValue.FIXED_PRICE.getKey();
                break;
        }
        // The plan title is padded with a space on each side before being placed into the
        // thank_for_choosing string. This dereferences packagePlan, which comes from the intent.
        tvMessage.setText(getString(R.string.thank_for_choosing, " " + packagePlan.getTitle() + " ", subscription));
        btnCountry.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        btnState.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        btnGender.setSingleValueLableFontType("font/Roboto-Regular.ttf");
    }

    /**
     * Prefills the form from the session user and then decides whether the merchandise size picker
     * is shown for the chosen plan and subscription type.
     */
    private void setDataToViews() {
        MainUser user = AppSession.getInstance().getMainUser();
        etFirstName.setText(user.getFirstName());
        etLastName.setText(user.getLastName());
        if (!StringUtils.isBlank(user.getGender())) {
            // The stored gender is shown by its localized name rather than its raw value.
            String gender = AppUtils.getLocalizedGenderName(this, user);
            btnGender.setDatePickerValue(gender);
        }
        etCity.setText(user.getCity());
        etAddress.setText(user.getAddress());
        etZip.setText(user.getZipcode());
        etMobile.setText(user.getMobile_number());
        setupCountryStateData();
        LinearLayout llSelectSize = (LinearLayout) findViewById(R.id.ll_select_size);
        if (packagePlan != null) {
            // Each subscription type reads its own merchandise fulfillment flag from the plan, and
            // that flag decides whether sizes can be chosen.
            switch (subscriptionType) {
                case 0:
                    showSizeLayout = packagePlan.isMonthly_merchandise_fulfillment();
                    break;
                case 1:
                    showSizeLayout = packagePlan.isAnnually_merchandise_fulfillment();
                    break;
                case 2:
                    showSizeLayout = packagePlan.isSeason_pass_merchandise_fulfillment();
                    break;
                case 3:
                    showSizeLayout = packagePlan.isFixed_period_merchandise_fulfillment();
                    break;
            }
        }
        if (showSizeLayout) {
            llSelectSize.setVisibility(View.VISIBLE);
            setUpSizeRecyclerView();
            sizeAdapter.selected = 0;
        } else {
            // When hidden, the size list is never built and sizeAdapter stays null, so
            // onContinueClicked sends no size key.
            llSelectSize.setVisibility(View.GONE);
        }
    }

    private void setUpSizeRecyclerView() {
        RecyclerView rvSize = (RecyclerView) findViewById(R.id.rv_size);
        sizeAdapter = new SizeAdapter(ShippingInfoActivity.this);
        // Adds 15dp of horizontal space between size items.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalSpaceItemDecoration(AppUtils.dpToPx(ShippingInfoActivity.this, 15));
        rvSize.addItemDecoration(itemDecoration);
        rvSize.setAdapter(sizeAdapter);
    }

    private void setListeners() {
        tvContinue.setOnClickListener(this);
    }

    /**
     * Fills the country dropdown with the map's keys in sorted order and registers this activity
     * for selection callbacks. If the user has a saved country matching one of them, it preselects
     * that country and its saved state. When the user has no matching country, btnState receives
     * no items until a country is picked.
     */
    private void setupCountryStateData() {
        List<DropDownItem> countryList = new ArrayList<>(hashMapCountryState.keySet());
        Collections.sort(countryList);
        btnCountry.setAllTags(countryList, false);//calling setAllTags for counties
        btnCountry.setSingleObjectSelectionListener(this);
        MainUser user = AppSession.getInstance().getMainUser();
        List<DropDownItem> stateList = new ArrayList<>();
        if (!StringUtils.isBlank(user.getCountry())) {
            DropDownItem selectedObject = getSelectedCountryObject(countryList, user.getCountry());
            if (selectedObject != null) {
                selectedObject.setSelected(true);
                btnCountry.setSigleSelectionValue(selectedObject);
                // This is null when the map has no states for the country, and btnState is then
                // given null.
                stateList = hashMapCountryState.get(selectedObject);
                if (stateList != null) {
                    Collections.sort(stateList);
                }
                btnState.setAllTags(stateList, false);//calling for setAllTags
                // For countries without states the placeholder gives btnState a non-empty value,
                // so isDataValid's state check passes.
                if (stateList == null || stateList.size() == 0) {
                    btnState.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
                } else {
                    if (!StringUtils.isBlank(user.getState())) {
                        DropDownItem selectedObjectState = getSelectedCountryObject(stateList, user.getState());
                        if (selectedObjectState != null) {
                            selectedObjectState.setSelected(true);
                            btnState.setSigleSelectionValue(selectedObjectState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first item whose label equals itemName ignoring case, or null if there is none.
     * It is used for both country and state lists.
     */
    private DropDownItem getSelectedCountryObject(List<DropDownItem> list, String itemName) {
        for (DropDownItem object : list) {
            if (object.getLabel().equalsIgnoreCase(itemName)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Parses the raw country/state JSON into CountryObject entries and stores each country's state
     * list under that country. A country that appears twice keeps the later entry's states, since
     * HashMap.put overwrites.
     */
    private void initCountryStateData() {
        List<DropDownItem> listCountries = new ArrayList<>();
        hashMapCountryState = new HashMap<>();
        List<CountryObject> countryStateList = ConversionHelper.objectFromJson(getCountryStateJson(), new TypeToken<List<CountryObject>>() {
        }.getType());
        for (int i = 0; i < countryStateList.size(); i++) {
            hashMapCountryState.put(countryStateList.get(i).getCountry(), countryStateList.get(i).getStates());
        }
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-character chunks. On an exception it logs the
     * message and returns whatever was read so far, which may be an empty string.
     */
    public String getCountryStateJson() {
        InputStream is = getResources().openRawResource(R.raw.country_state2);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            is.close();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return writer.toString();
    }

    @Override
    public void onDropDownObjectSelected(DropDownItem item) {
        List<DropDownItem> stateList = hashMapCountryState.get(item);
        if (stateList != null) {
            Collections.sort(stateList);
        }
        btnState.setAllTags(stateList, false);//calling setAllTags on country changed State data.
        if (stateList == null || stateList.size() == 0) {
            btnState.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
        } else {
            btnState.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                onContinueClicked();
                break;

            // This goes to onBackPressed, which this activity overrides to do nothing.
            case R.id.home_button_ic:
                onBackPressed();
                break;
        }
    }


    /**
     * Builds a "user" object with name, gender, mobile fields, a nested user_address_attributes
     * object and a nested user_subscription_statistics_attributes object, then sends it through
     * RestContext.updateUserAddress. A JSON exception while building is only printed, and the
     * request is still sent with whatever keys were set.
     */
    private void onContinueClicked() {
        if (isDataValid()) {
            final MainUser user = AppSession.getInstance().getMainUser();
            APIRequest apiRequest = new APIRequest();
            try {
                JSONObject userJson = new JSONObject();
                userJson.put("first_name", etFirstName.getText().toString());
                userJson.put("last_name", etLastName.getText().toString());
                userJson.put("gender", btnGender.getSingleSelectionValue());
                if(etMobile != null){
                userJson.put("mobile_number", etMobile.getText().toString());
                }
                if(countryCodePicker != null){
                userJson.put("mobile_country_code", countryCodePicker.getSelectedCountryNameCode());
                }
                JSONObject jsonObj = new JSONObject();
                // The address id is included only when the session user has a nonzero shipping
                // address id. An id of 0 leaves the key out.
                if (user != null && user.getUserShippingAddressId() != 0) {
                    jsonObj.put("id", user.getUserShippingAddressId());
                }
                jsonObj.put("address", etAddress.getText().toString());
                jsonObj.put("country", btnCountry.getSingleSelectionValue());
                jsonObj.put("city", etCity.getText().toString());
                jsonObj.put("state", btnState.getSingleSelectionValue());
                jsonObj.put("zip_code", etZip.getText().toString().trim());
                userJson.put("user_address_attributes", jsonObj);

                JSONObject userSubscriptionJson = new JSONObject();
                userSubscriptionJson.put("id", subscriptionId);
                // Size is sent only when the size list was built, which happens when
                // showSizeLayout was true.
                if (sizeAdapter != null) {
                    userSubscriptionJson.put("size", sizeAdapter.getSelectedSize());
                }
                userSubscriptionJson.put("merchandise_opted", showSizeLayout);
                userJson.put("user_subscription_statistics_attributes", userSubscriptionJson);
                apiRequest.setKeyValue("user", userJson);
            } catch (Exception ee){
                ee.printStackTrace();
            }

            // The progress dialog opens before the asynchronous call and is dismissed first in the
            // callback, whatever the outcome.
            showProgressDialog(R.string.dialog_progress_title);
            RestContext.updateUserAddress(apiRequest, new OnResultListener<Response>() {
                @Override
                public void onResult(Response response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        // Mirrors the submitted values into the session user, trimming the zip
                        // code as the request did, so later screens see the new address.
                        user.setFirst_name(etFirstName.getText().toString());
                        user.setLast_name(etLastName.getText().toString());
                        user.setMobile_number(etMobile.getText().toString());
                        user.setGender(btnGender.getSingleSelectionValue());
                        user.setAddress(etAddress.getText().toString());
                        user.setCountry(btnCountry.getSingleSelectionValue());
                        user.setCity(etCity.getText().toString());
                        user.setState(btnState.getSingleSelectionValue());
                        user.setZipcode(etZip.getText().toString().trim());
                        AppSession.getInstance().setMainUser(user);
                        onSuccessfullyClaimed();
                    } else {
                        try{
                            String message = getString(R.string.vr_something_went_wrong);
                            // A message at errors.error in the error body is shown; other
                            // failures show the generic message.
                            JSONObject jsonObject=new JSONObject(response.getRestError().getErrorMsg());
                            if(jsonObject.has("errors")){
                                // The errors value is read as a string and parsed again, so it
                                // must itself hold a JSON object for a specific message to be
                                // found.
                                JSONObject errorObject = new JSONObject(jsonObject.getString("errors"));
                                if(errorObject.has("error")){
                                    message = errorObject.getString("error");
                                }
                            }
                            showWarningDialog(message);
                        }catch (Exception ee){
                            ee.printStackTrace();
                            showWarningDialog(getString(R.string.vr_something_went_wrong));
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the claimed dialog. Its OK button finishes this activity, since back presses are
     * ignored here.
     */
    private void onSuccessfullyClaimed() {
        final SubscriptionClaimedDialog claimedDialog = new SubscriptionClaimedDialog(this);
        claimedDialog.setOnOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShippingInfoActivity.this.finish();
            }
        });
        claimedDialog.show();
    }

    /**
     * Checks the fields in a fixed order, and the first empty one shows its own warning and stops
     * the check. Text fields are trimmed, so whitespace-only input fails. Gender and mobile number
     * are not checked, and the N/A state placeholder counts as filled.
     */
    private boolean isDataValid() {
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            showWarningDialog(getString(R.string.err_enter_first_name));
            return false;
        } else if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            showWarningDialog(getString(R.string.err_enter_last_name));
            return false;
        } else if (TextUtils.isEmpty(btnCountry.getSingleSelectionValue())) {
            showWarningDialog(getString(R.string.err_select_country));
            return false;
        } else if (TextUtils.isEmpty(btnState.getSingleSelectionValue())) {
            showWarningDialog(getString(R.string.err_select_state));
            return false;
        } else if (TextUtils.isEmpty(etCity.getText().toString().trim())) {
            showWarningDialog(getString(R.string.err_enter_valid_city));
            return false;
        } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
            showWarningDialog(getString(R.string.err_enter_valid_street_address));
            return false;
        } else if (TextUtils.isEmpty(etZip.getText().toString().trim())) {
            showWarningDialog(getString(R.string.err_enter_valid_zip_code));
            return false;
        }
        return true;
    }

    /**
     * Back presses are ignored, so the claimed dialog's OK button is what closes this screen after
     * a successful update.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
