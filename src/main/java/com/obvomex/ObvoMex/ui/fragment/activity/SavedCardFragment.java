/*
 * Shows a previously saved payment card and lets the user pay with it, switch to entering another
 * card, or remove it when opened from settings. onCreateView first reads the arguments and the
 * host intent, then builds the country-to-state maps from a bundled JSON resource, and only then
 * wires the views, because the views read both. When paying, the user picks whether billing
 * matches shipping. Choosing a different billing address makes Pay Now depend on the address form
 * passing validation, which copies the values into a shared draft singleton before the pay
 * callback fires. Card removal runs a background delete request and reports the outcome through
 * SavedCardCallbacks.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.AddCardResponse;
import com.obvomex.ObvoMex.api.model.response.CountryObject;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
import com.obvomex.ObvoMex.listeners.SavedCardCallbacks;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.StringUtils;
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
import java.util.Locale;

public class SavedCardFragment extends BaseFragment implements View.OnClickListener, MultipleSelectedDropDownListLable.SingleObjectSelectionListener {

    /**
     * Masks the card number: the card's last four digits are appended, so "1234" displays as "xxxx
     * xxxx xxxx 1234".
     */
    private static final String CARD_PREFIX = "xxxx xxxx xxxx ";
    /**
     * Compared case-insensitively against country labels from the JSON to pick the countries
     * placed at the top of the country dropdown.
     */
    private static final String US_COUNTRY_CODE = "US";
    private static final String CANADA_COUNTRY_CODE = "CA";
    /**
     * Argument key under which the saved card Parcelable is passed; read in initIntentData.
     */
    public static final String EXTRA_CARD_INFO = "extra_card_info";

    private MultipleSelectedDropDownListLable mStateText;
    private MultipleSelectedDropDownListLable mCountryText;
    private EditText mFirstNameText;
    private EditText mLastNameText;
    private EditText mStreetAddressText;
    private EditText mCityText;
    private EditText mZipCodeText;
    /**
     * Receives the auto-renew checkbox state, but only when the checkbox is shown for a
     * package-plan purchase.
     */
    private CheckBoxListener autoRenewCheckListener;

    private MainUser user;
    /**
     * When null, the card name, number, expiry and logo keep whatever the layout defines.
     */
    private AddCardResponse savedCard;
    private TicketPurchaseRequest ticketPurchaseRequest;

    private TextView btnRemove;
    private TextView btnPayNow;
    private TextView btnUseAnotherCard;
    private CheckBox checkbox_auto_renew;
    /**
     * Read from the arguments; when true the remove button shows, Pay Now and use-another-card are
     * hidden, and so is the shipping section.
     */
    private boolean isFromSettings;
    private boolean isFromDigitalPurchase;
    private SavedCardCallbacks savedCardCallbacks;
    private boolean isFromProducts;
    private boolean isFromVariants;
    private boolean isShopifyProduct = false;
    /**
     * Every country parsed from the JSON with its states; appended after the priority countries
     * and then merged into hashMapCountryState.
     */
    HashMap<DropDownItem, List<DropDownItem>> tempHashMapCountryState = new HashMap<>();
    /**
     * Starts with only the US and Canada entries; loadCountryAndStateList merges every other
     * country in, so after initViews it covers the whole JSON.
     */
    private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
    private static final String EXPIRY = "Expires";
    /**
     * Toggled by the billing radio buttons; when true, Pay Now must pass isFormDataValid before
     * the pay callback runs.
     */
    private boolean isUseDifferentAsBilling = false;

    public SavedCardFragment() {
    }

    public void setAutoRenewCheckListener(CheckBoxListener autoRenewCheckListener) {
        this.autoRenewCheckListener = autoRenewCheckListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved_card, container, false);
        if (getArguments() != null) {
            isShopifyProduct = getArguments().getBoolean("isShopifyProduct");
        }
        user = AppSession.getInstance().getMainUser();

        // Must run before initViews, which reads savedCard, isFromSettings and
        // ticketPurchaseRequest set here.
        initIntentData();

        // Must run before initViews, because loadCountryAndStateList inside it reads both country
        // maps filled here.
        initCountryStateData();
        initViews(rootView);
        isShopifyProduct(rootView);

        // The timer views are looked up in the host activity's layout rather than rootView and
        // handed to the countdown singleton.
        CountDownSingleton.getInstance().setView((TextView) getActivity().findViewById(com.obvomex.RevoltSummit.R.id.tvTime), (LinearLayout) getActivity().findViewById(R.id.llTimer));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dark styling applies only when hosted by VideoShoppingActivity with the client's dark
        // flag set; it runs after onCreateView, so checkbox_auto_renew is already assigned.
        if (getActivity() instanceof VideoShoppingActivity) {
            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                // Any failure while hiding the cart icon is printed and does not stop the
                // recoloring below.
                try {
                    getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setDarkTheme(view);
            }
        }
    }

    /**
     * Paints the root black and the card, checkbox and address texts white; each id looked up here
     * must exist in fragment_saved_card.
     */
    private void setDarkTheme(View view) {

        int blackColor = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int whiteColor = ContextCompat.getColor(getBaseActivity(), R.color.white);
        LinearLayout ll_root = view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);
        ll_root.setBackgroundColor(blackColor);

        TextView tv_saved_card = view.findViewById(R.id.tv_saved_card);
        tv_saved_card.setTextColor(whiteColor);

        TextView name_on_card = view.findViewById(R.id.name_on_card);
        name_on_card.setTextColor(whiteColor);

        TextView card_no = view.findViewById(R.id.card_no);
        card_no.setTextColor(whiteColor);

        TextView card_expiry_dates = view.findViewById(R.id.card_expiry_dates);
        card_expiry_dates.setTextColor(whiteColor);

        checkbox_auto_renew.setTextColor(whiteColor);

        TextView tv_different_shipping_address = view.findViewById(R.id.tv_different_shipping_address);
        tv_different_shipping_address.setTextColor(whiteColor);

        TextView tv_same_shipping_address = view.findViewById(R.id.tv_same_shipping_address);
        tv_same_shipping_address.setTextColor(whiteColor);

        TextView headingBilligAddress = view.findViewById(R.id.headingBilligAddress);
        headingBilligAddress.setTextColor(whiteColor);
    }

    /**
     * Decides how the shipping and billing choice is shown: settings and digital purchases hide
     * the whole shipping section; otherwise the billing form starts hidden with "same as shipping"
     * selected.
     */
    private void isShopifyProduct(View view) {
        if (isFromSettings || isFromDigitalPurchase) {
            view.findViewById(R.id.layout_shipping_address).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_shipping_address).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_billing_address).setVisibility(View.GONE);

            AppCompatRadioButton sameAsBillingCheck = view.findViewById(R.id.rb_same_as_shipping_address);
            AppCompatRadioButton useDifferentBillingCheck = view.findViewById(R.id.rb_use_different_billing);

            // The first state set that matches wins, so disabled buttons take the first color and
            // enabled buttons the CMS primary color.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{android.R.attr.state_enabled} // enabled
                    },
                    new int[]{
                            R.color.highlight, // disabled
                            AppUtils.getObvomexPrimaryColorCms(getActivity()) // enabled
                    }
            );
            CompoundButtonCompat.setButtonTintList(sameAsBillingCheck, colorStateList);
            CompoundButtonCompat.setButtonTintList(useDifferentBillingCheck, colorStateList);

            // Checked before the listeners are attached, so this initial selection does not
            // trigger clearRecord.
            sameAsBillingCheck.setChecked(true);
            // Each listener reacts only to becoming checked and unchecks the other button itself,
            // keeping exactly one of the pair selected.
            sameAsBillingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                view.findViewById(R.id.ll_billing_address).setVisibility(View.GONE);
                                sameAsBillingCheck.setChecked(true);
                                useDifferentBillingCheck.setChecked(false);
                                isUseDifferentAsBilling = false;
                                // Discards any billing address that isFormDataValid copied into
                                // the draft singleton earlier, so it no longer stays in the record
                                // once the user switches back.
                                ShopifyDraftCreated.getInstance().clearRecord();
                            }
                        }
                    }
            );
            useDifferentBillingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                view.findViewById(R.id.ll_billing_address).setVisibility(View.VISIBLE);
                                sameAsBillingCheck.setChecked(false);
                                useDifferentBillingCheck.setChecked(true);
                                // From now on Pay Now runs isFormDataValid before paying.
                                isUseDifferentAsBilling = true;
                            }
                        }
                    }
            );

        }
    }

    public void setSavedCardCallbacks(SavedCardCallbacks savedCardCallbacks) {
        this.savedCardCallbacks = savedCardCallbacks;
    }

    private void initViews(View rootView) {
        // With no saved card the card texts are left untouched, but the buttons and address form
        // below are still wired.
        if (savedCard != null) {
            TextView nameOnCard = (TextView) rootView.findViewById(R.id.name_on_card);
            nameOnCard.setText(savedCard.getNameOnCard());

            TextView cardNo = (TextView) rootView.findViewById(R.id.card_no);
            cardNo.setText(CARD_PREFIX + savedCard.getCardLast4());
            TextView cardExpiryDate = (TextView) rootView.findViewById(R.id.card_expiry_dates);
            // Expiry shows only when both month and year are positive; the month is zero-padded,
            // so month 3 and year 2027 give "Expires 03/2027".
            if (savedCard.getExpMonth() > 0 && savedCard.getExpYear() > 0) {
                cardExpiryDate.setText(EXPIRY + " " + String.format(Locale.getDefault(), "%02d", savedCard.getExpMonth()) + "/" + savedCard.getExpYear());

            }
        }

        btnRemove = (TextView) rootView.findViewById(R.id.remove);
        btnPayNow = (TextView) rootView.findViewById(R.id.pay_now);

        mFirstNameText = (EditText) rootView.findViewById(R.id.user_firstname);
        mLastNameText = (EditText) rootView.findViewById(R.id.user_lastname);
        mStreetAddressText = (EditText) rootView.findViewById(R.id.etStreetAddress);
        mCityText = (EditText) rootView.findViewById(R.id.etCity);
        mCountryText = (MultipleSelectedDropDownListLable) rootView.findViewById(R.id.btnCountry);
        mStateText = (MultipleSelectedDropDownListLable) rootView.findViewById(R.id.btnState);
        mZipCodeText = (EditText) rootView.findViewById(R.id.etZipCode);
        checkbox_auto_renew = rootView.findViewById(R.id.checkbox_auto_renew);

        mFirstNameText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        mLastNameText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        mStreetAddressText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        mCityText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);
        mZipCodeText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getActivity()), PorterDuff.Mode.SRC_ATOP);

        mStreetAddressText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_street_address)).toString());
        mCityText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_city)).toString());
        mCountryText.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_country)).toString());
        mStateText.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_state)).toString());
        mZipCodeText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_zip_code)).toString());

        // Dark video-shopping theme uses white for both ticked and unticked; otherwise unticked is
        // gray and ticked is the CMS primary color.
        int UNTICKCOLOR = getBaseActivity() instanceof VideoShoppingActivity && AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme() ? Color.WHITE : Color.GRAY;
        int TICKCOLOR = !(getBaseActivity() instanceof VideoShoppingActivity) || !AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme() ? AppUtils.getObvomexPrimaryColorCms(getActivity()) : Color.WHITE;

        CompoundButtonCompat.setButtonTintList(checkbox_auto_renew, AppUtils.getColorStateListCms(TICKCOLOR, UNTICKCOLOR));

        // Relies on initCountryStateData having filled both maps and on the dropdown fields
        // assigned just above.
        loadCountryAndStateList();

        CompoundButtonCompat.setButtonTintList(checkbox_auto_renew, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));

        // Auto-renew appears only for a digital purchase that carries a package plan; otherwise it
        // is hidden and never gets a listener.
        if (ticketPurchaseRequest != null && ticketPurchaseRequest.getDigitalPurchase() != null && ticketPurchaseRequest.getDigitalPurchase().getPackagePlan() != null) {
            checkbox_auto_renew.setVisibility(View.VISIBLE);
            checkbox_auto_renew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (autoRenewCheckListener != null) {
                        autoRenewCheckListener.onCheckChanged(isChecked);
                    }
                }
            });
        } else {
            checkbox_auto_renew.setVisibility(View.GONE);
        }
        btnUseAnotherCard = (TextView) rootView.findViewById(R.id.use_another_card);
        // Color.parseColor throws on a malformed theme string; the exception is printed and the
        // button keeps its layout color.
        try {
            if (AppSession.getInstance().getObvoMexClient() != null && !TextUtils.isEmpty(AppSession.getInstance().getObvoMexClient().getAppThemeColor())) {
                int color = Color.parseColor(AppSession.getInstance().getObvoMexClient().getAppThemeColor());
                btnUseAnotherCard.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView cardImage = (ImageView) rootView.findViewById(R.id.img_card);
        // Settings mode only offers removal; purchase mode offers Pay Now and use-another-card and
        // hides removal.
        if (isFromSettings) {
            btnRemove.setVisibility(View.VISIBLE);
            btnRemove.setOnClickListener(this);
            btnUseAnotherCard.setVisibility(View.GONE);
            btnPayNow.setVisibility(View.GONE);
        } else {
            btnPayNow.setVisibility(View.VISIBLE);
            btnPayNow.setOnClickListener(this);
            btnUseAnotherCard.setOnClickListener(this);
            btnRemove.setVisibility(View.GONE);
        }
        setCardImage(cardImage);
        btnPayNow.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));
    }

    /**
     * Picks the logo by comparing the card type case-insensitively; an unrecognized type leaves
     * the image as laid out.
     */
    private void setCardImage(ImageView cardImage) {
        if (savedCard != null) {
            if (savedCard.getCardType().equalsIgnoreCase("visa")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.visa_logo));
            } else if (savedCard.getCardType().equalsIgnoreCase("amex") || savedCard.getCardType().equalsIgnoreCase("American Express")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.amex_logo));
            } else if (savedCard.getCardType().equalsIgnoreCase("dinersclub")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.dinersclub_logo));
            } else if (savedCard.getCardType().equalsIgnoreCase("discover")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.discover_logo));
            } else if (savedCard.getCardType().equalsIgnoreCase("jcb")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.jcb_logo));
            } else if (savedCard.getCardType().equalsIgnoreCase("mastercard")) {
                cardImage.setImageDrawable(getResources().getDrawable(R.drawable.mastercard_logo));
            }
        }
    }

    private void initIntentData() {
        // The fragment arguments must be set before the fragment is shown; the purchase request,
        // by contrast, comes from the host activity's intent.
        savedCard = getArguments().getParcelable(EXTRA_CARD_INFO);
        ticketPurchaseRequest = getActivity().getIntent().getParcelableExtra("purchase_ticket_req");
        isFromSettings = getArguments().getBoolean("is_from_settings");
        isFromDigitalPurchase = getArguments().getBoolean("is_from_digital_purchase");
        // Only the value 1 marks the products flow; a missing key defaults to 0, which counts as
        // not from products.
        int action = getArguments().getInt("navigation", 0);
        if (action == 1) isFromProducts = true;
        else isFromProducts = false;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the references stored in initViews.
        if (v == btnRemove) {
            onRemoveCardClicked();
        } else if (v == btnPayNow) {
            // The billing form is validated only when a different billing address was chosen;
            // otherwise payment goes straight to the callback.
            if (isUseDifferentAsBilling) {
                if (isFormDataValid())
                    onPayNowClicked();
            } else onPayNowClicked();

        } else if (v == btnUseAnotherCard) {
            onUseAnotherCardClicked();
        }
    }

    private void onUseAnotherCardClicked() {
        // In the variants flow the add-card fragment replaces this one in place; otherwise the
        // choice is delegated to the callbacks, and nothing happens if none are set.
        if (isFromVariants) {
            addCardFragmentView();

        } else {
            if (savedCardCallbacks != null) {
                savedCardCallbacks.onUseAnotherCardClicked();
            }
        }
    }

    /**
     * The host activity must implement CheckBoxListener or the cast throws ClassCastException.
     * commitAllowingStateLoss lets the replacement proceed even after the activity saved its
     * state, at the cost of it not surviving a restore.
     */
    private void addCardFragmentView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_settings", false);
        bundle.putBoolean("is_to_show_save_card", false);
        AddCreditCardFragment addCardFragment = new AddCreditCardFragment();
        //save card fragment listener to communicate with activity
        addCardFragment.setAutoRenewCheckListener((CheckBoxListener) getActivity());
        addCardFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, addCardFragment).commitAllowingStateLoss();
    }

    private void onPayNowClicked() {
        if (savedCardCallbacks != null) {
            // Nothing happens when no callbacks were set.
            savedCardCallbacks.onPayNowClicked();
        }
    }

    private void onRemoveCardClicked() {
        // The progress dialog stays up until the task's onPostExecute dismisses it.
        showProgressDialog(R.string.dialog_msg_wait);
        new DeleteCreditCardAsyncTask(savedCard.getId()).execute();
    }


    /**
     * Builds the country dropdown order: the US and Canada entries sorted first, followed by the
     * full sorted list from tempHashMapCountryState.
     */
    private void loadCountryAndStateList() {

        List<DropDownItem> finalListCountriesWithRevmat = new ArrayList<>(tempHashMapCountryState.keySet());
        Collections.sort(finalListCountriesWithRevmat);

        List<DropDownItem> countries = new ArrayList<DropDownItem>(hashMapCountryState.keySet());
        Collections.sort(countries);
        countries.addAll(finalListCountriesWithRevmat);

        // After this merge hashMapCountryState maps every country, which loadCountryStateList and
        // onDropDownObjectSelected rely on when looking up states.
        hashMapCountryState.putAll(tempHashMapCountryState);

        mCountryText.setAllTags(countries, false);
        mCountryText.setSingleObjectSelectionListener(this);
        loadCountryStateList();

    }

    /**
     * Parses the JSON into CountryObject entries through a Gson TypeToken, since the generic list
     * type is erased at runtime.
     */
    private void initCountryStateData() {
        List<DropDownItem> countries = new ArrayList<>();
        hashMapCountryState = new HashMap<>();

        Type listType = new TypeToken<List<CountryObject>>() {
        }.getType();
        List<CountryObject> listCountriesWithRevmat = (List<CountryObject>) ConversionHelper.objectFromJson(getCountryStateJson(), listType);
        for (int i = 0; i < listCountriesWithRevmat.size(); i++) {
            // US and Canada entries go into both maps; every entry, including those two, also goes
            // into tempHashMapCountryState.
            if (listCountriesWithRevmat.get(i).getCountry().getLabel().equalsIgnoreCase(CANADA_COUNTRY_CODE) || listCountriesWithRevmat.get(i).getCountry().getLabel().equalsIgnoreCase(US_COUNTRY_CODE)) {
                hashMapCountryState.put(listCountriesWithRevmat.get(i).getCountry(), listCountriesWithRevmat.get(i).getStates());
            }
            tempHashMapCountryState.put(listCountriesWithRevmat.get(i).getCountry(), listCountriesWithRevmat.get(i).getStates());
        }


    }

    /**
     * Reads the raw resource as UTF-8 in 1024-character chunks; on an exception it logs the
     * message and returns whatever text was read before the failure.
     */
    public String getCountryStateJson() {
        InputStream ins = getResources().openRawResource(
                R.raw.country_state2);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(ins,
                    "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            ins.close();
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return writer.toString();
    }

    /**
     * Preselects the stored user's country and, if it matches, their state; when the country isn't
     * found, neither dropdown gets a selection.
     */
    private void loadCountryStateList() {

        List<DropDownItem> allCounties = new ArrayList<DropDownItem>();
        List<DropDownItem> states = new ArrayList<DropDownItem>();

        allCounties = new ArrayList<DropDownItem>(hashMapCountryState
                .keySet());
        DropDownItem selectedCountry = getSelectedCountryObject(
                allCounties, user.getCountry());

        if (selectedCountry != null) {
            selectedCountry.setSelected(true);
            mCountryText.setSigleSelectionValue(selectedCountry);
            // The state list is taken from the map and sorted in place, so the map's list is
            // reordered too.
            states = hashMapCountryState.get(selectedCountry);
            if (states != null)
                Collections.sort(states);
            mStateText.setAllTags(states, false);
            // A country without states gets an "N/A" placeholder selection instead of a blank
            // state.
            if (states == null || states.size() == 0) {
                mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
            } else {
                // A state is preselected only when the user has a non-blank one that matches a
                // label of the chosen country.
                if (!StringUtils.isBlank(user
                        .getState())) {
                    DropDownItem selectedState = getSelectedCountryObject(
                            states, user.getState());
                    if (selectedState != null) {
                        selectedState.setSelected(true);
                        mStateText.setSigleSelectionValue(selectedState);
                    }
                }
            }
        }

    }

    /**
     * Linear search returning the first item whose label matches case-insensitively, or null; used
     * for states as well as countries.
     */
    private DropDownItem getSelectedCountryObject(List<DropDownItem> countries, String label) {

        for (DropDownItem dropDownItem : countries) {
            if (dropDownItem.getLabel().equalsIgnoreCase(label)) {
                return dropDownItem;
            }
        }
        return null;
    }

    @Override
    public void onDropDownObjectSelected(DropDownItem selectedValue) {
        // Repopulates the states for the newly chosen country from the merged map, sorting them in
        // place.
        List<DropDownItem> list = hashMapCountryState.get(selectedValue);
        if (list != null)
            Collections.sort(list);
        mStateText.setAllTags(list, false);
        if (list == null || list.size() == 0) {
            mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
        } else {
            // Clears the state text so a state from the previous country doesn't stay selected.
            mStateText.setText("");
        }
    }

    /**
     * Checks fields in a fixed order and warns only about the first failing one, returning false.
     */
    public boolean isFormDataValid() {

        if (TextUtils.isEmpty(mFirstNameText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_first_name);
            return false;
        } else if (TextUtils.isEmpty((mLastNameText.getText().toString().trim()))) {
            showWarningDialog(R.string.err_enter_last_name);
            return false;
        } else if (TextUtils.isEmpty(mStreetAddressText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_valid_street_address);
            return false;
        } else if (TextUtils.isEmpty(mCityText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_valid_city);
            return false;
        } else if (TextUtils.isEmpty(mCountryText.getText().toString().trim())) {
            showWarningDialog(R.string.err_select_country);
            return false;
        } else if (TextUtils.isEmpty(mStateText.getText().toString().trim())) {
            showWarningDialog(R.string.err_select_state);
            return false;
        }
        // The zip must be at least three characters after trimming: "12" is rejected, "123"
        // accepted.
        if (TextUtils.isEmpty(mZipCodeText.getText().toString().trim()) || mZipCodeText.getText().toString().trim().length() < 3) {
            showWarningDialog(R.string.err_enter_valid_zip_code);
            return false;
        }

        // Values are copied only after every check passes; country and state use the dropdowns'
        // selection values rather than their text.
        ShopifyDraftCreated.getInstance().first_name = mFirstNameText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().last_name = mLastNameText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().shipping_address = mStreetAddressText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().city = mCityText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().zip_code = mZipCodeText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().country = mCountryText.getSingleSelectionValue();
        ShopifyDraftCreated.getInstance().state = mStateText.getSingleSelectionValue();

        return true;
    }

    /**
     * Deletes the saved card off the main thread and reports the result on it.
     */
    public class DeleteCreditCardAsyncTask extends AsyncTask<Void, Void, Response> {
        private final String cardId;

        public DeleteCreditCardAsyncTask(String cardId) {
            this.cardId = cardId;
        }

        protected Response doInBackground(Void... params) {
            Response response = null;
            try {
                // Any exception is swallowed, leaving the response null, which onPostExecute
                // reports as a server error.
                response = RestContext.deleteCreditCard(cardId);
            } catch (Exception e) {
            }
            return response;
        }

        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Dismissed first, so the dialog closes whichever of the three outcomes follows.
            dismissProgressDialog();

            // A response that is not successful shows its error, a null response shows a generic
            // server error, and only success notifies onCardRemoved.
            if (response != null && !response.isSuccess()) {
                showResponseError(response);
            } else if (response == null) {
                if (isAlive())
                    ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
            } else {
                if (savedCardCallbacks != null) {
                    savedCardCallbacks.onCardRemoved();
                }
            }
        }
    }
}
