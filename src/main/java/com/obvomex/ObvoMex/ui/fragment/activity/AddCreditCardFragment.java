/*
 * Collects card details and, when asked, a separate billing address, turns the card into a Stripe
 * token and sends that token to the app's server. onCreateView reads the launch flags, loads the
 * country and state lists from a bundled JSON resource, binds the views and installs the input
 * formatters, in that order. The save button runs the optional billing checks and then the card
 * checks, and only then calls Stripe. A token from Stripe goes to AddCreditCardsAsyncTask, whose
 * result is passed to addCreditCardListener. The billing radio buttons and isFormDataValid share
 * the ShopifyDraftCreated singleton for the billing address.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.gson.reflect.TypeToken;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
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
import com.obvomex.ObvoMex.listeners.AddCreditCardListener;
import com.obvomex.ObvoMex.listeners.CheckBoxListener;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddCreditCardFragment extends BaseFragment implements View.OnClickListener, MultipleSelectedDropDownListLable.SingleObjectSelectionListener {

    private static final String CANADA_COUNTRY_CODE = "CA";
    private static final String US_COUNTRY_CODE = "US";
    public static final String IS_TO_SHOW_SAVE_CARD_OPTION = "is_to_show_save_card";
    private static final int TOTAL_DIGITS = 16;
    private static final char DIVIDER = ' ';
    /**
     * Used by isInputCorrect on zero-based indexes, so (i + 1) % 5 == 0 marks indexes 4, 9 and 14
     * as the places where spaces must be.
     */
    private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    /**
     * Used by buildCorrectString, where (i + 1) % 4 == 0 on the digit index puts a space after
     * digits 4, 8 and 12.
     */
    private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 5th symbol beginning with 0
    /**
     * 16 digits plus 3 spaces gives 19, the longest text the card number field keeps.
     */
    private static final int TOTAL_SYMBOLS = TOTAL_DIGITS + 3; // size of pattern 0000 0000 0000 0000
    private EditText etCardNumber, etExpirationDate, etCVV, etNameOnCard, mStreetAddressText,
            mCityText, mZipCodeText, mFirstNameText, mLastNameText;
    private View btnSaveCreditCard;
    private TextView txtOnButton;
    private CheckBox checkboxSaveCard, checkbox_auto_renew;
    private AddCreditCardListener addCreditCardListener;
    private CheckBoxListener autoRenewCheckListener;
    private MainUser user;
    private Card creditCard;
    private boolean isFromSettings, isFromProducts, isFromDigitalPurchase, isToShowSaveCardOption, isCharDelete;
    /**
     * Filled once per onCreateView; CURRENT_MONTH is 1 to 12, so it can be compared directly with
     * the typed MM.
     */
    private int CURRENT_YEAR, CURRENT_MONTH;
    /**
     * Keys are countries and values their states. This map first holds only the US and Canada
     * entries; loadCountryAndStateList then merges every country into it.
     */
    private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
    private MultipleSelectedDropDownListLable mCountryText, mStateText;
    private TicketPurchaseRequest ticketPurchaseRequest;
    private boolean isShopifyProduct = false;

    public void setAutoRenewCheckListener(CheckBoxListener autoRenewCheckListener) {
        this.autoRenewCheckListener = autoRenewCheckListener;
    }

    public void setAddCreditCardListener(AddCreditCardListener addCreditCardListener) {
        this.addCreditCardListener = addCreditCardListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calendar.MONTH counts from 0, so 1 is added to match the 01 to 12 the user types.
        Calendar calendar = Calendar.getInstance();
        CURRENT_YEAR = calendar.get(Calendar.YEAR);
        CURRENT_MONTH = calendar.get(Calendar.MONTH) + 1;

        if (getArguments() != null) {
            isShopifyProduct = getArguments().getBoolean("isShopifyProduct");
        }

        user = AppSession.getInstance().getMainUser();
        isFromSettings = getArguments().getBoolean("is_from_settings");
        isFromDigitalPurchase = getArguments().getBoolean("is_from_digital_purchase");
        isToShowSaveCardOption = getArguments().getBoolean(IS_TO_SHOW_SAVE_CARD_OPTION);
        ticketPurchaseRequest = getActivity().getIntent().getParcelableExtra("purchase_ticket_req");
        // A "navigation" argument of 1 marks the products flow; a missing argument reads as 0.
        if (getArguments().getInt("navigation", 0) == 1) {
            isFromProducts = true;
        } else {
            isFromProducts = false;
        }
        View view = inflater.inflate(R.layout.fragmnet_add_credit_card, container, false);
        // Must run before initViews, because initViews calls loadCountryAndStateList, which reads
        // both country maps.
        initCountryStateData();
        initViews(view);
        // Runs after initViews, and the radio listeners it adds set isUseDifferentAsBilling, which
        // onClick reads.
        isShopifyProduct(view);
        initTextChangeListeners();
        CountDownSingleton.getInstance().setView((TextView) getActivity().findViewById(com.obvomex.RevoltSummit.R.id.tvTime),
                ((LinearLayout) getActivity().findViewById(R.id.llTimer)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied here, after onCreateView, because setDarkTheme recolours checkboxes
        // that initViews has already bound.
        if (getActivity() instanceof VideoShoppingActivity) {

            try {
                // A missing cart icon throws a NullPointerException here; the catch only logs it,
                // so the rest of the setup still runs.
                getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (AppSession.getInstance().getObvoMexClient().isVideoShoppingDarkTheme()) {
                setDarkTheme(view);
            }

        }
    }

    private void setDarkTheme(View view) {
        int blackColor = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
        int whiteColor = ContextCompat.getColor(getBaseActivity(), R.color.white);
        ((LinearLayout) view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root)).setBackgroundColor(blackColor);
        ((TextView) view.findViewById(R.id.tv_same_shipping_address)).setTextColor(whiteColor);
        ((TextView) view.findViewById(R.id.tv_different_shipping_address)).setTextColor(whiteColor);
        checkboxSaveCard.setTextColor(whiteColor);
        checkbox_auto_renew.setTextColor(whiteColor);
        ((TextView) view.findViewById(R.id.headingBilligAddress)).setTextColor(whiteColor);
    }

    private void isShopifyProduct(View view) {
        // Settings and digital purchases show no shipping section and install no radio listeners.
        // isUseDifferentAsBilling therefore stays false, and onClick never checks the billing
        // form.
        if (isFromSettings || isFromDigitalPurchase) {
            view.findViewById(R.id.layout_shipping_address).setVisibility(View.GONE);
            return;
        } else {
            view.findViewById(R.id.layout_shipping_address).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_billing_address).setVisibility(View.GONE);
        }
        AppCompatRadioButton same_as_shipping_address = (AppCompatRadioButton) view
                .findViewById(R.id.rb_same_as_shipping_address);
        AppCompatRadioButton rb_use_different_billing = (AppCompatRadioButton) view
                .findViewById(R.id.rb_use_different_billing);

        // The disabled state gets the highlight colour, resolved from its resource id.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                },
                new int[]{ContextCompat.getColor(getActivity(), R.color.highlight), AppUtils.getObvomexPrimaryColorCms(getActivity()) // enabled
                });
        CompoundButtonCompat.setButtonTintList(same_as_shipping_address, colorStateList);
        CompoundButtonCompat.setButtonTintList(rb_use_different_billing, colorStateList);

        // Checked before the listeners are attached, so this first check does not clear the
        // ShopifyDraftCreated record.
        same_as_shipping_address.setChecked(true);

        same_as_shipping_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener also clears the other button by hand, so only one of the two stays
                // checked. Going back to the shipping address clears the billing data that
                // isFormDataValid stored.
                if (isChecked) {
                    view.findViewById(R.id.ll_billing_address).setVisibility(View.GONE);
                    same_as_shipping_address.setChecked(true);
                    rb_use_different_billing.setChecked(false);
                    isUseDifferentAsBilling = false;
                    ShopifyDraftCreated.getInstance().clearRecord();
                }

            }

        });

        rb_use_different_billing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    view.findViewById(R.id.ll_billing_address).setVisibility(View.VISIBLE);
                    same_as_shipping_address.setChecked(false);
                    rb_use_different_billing.setChecked(true);
                    // onClick reads this flag to decide whether the billing fields must pass
                    // isFormDataValid before the card is processed.
                    isUseDifferentAsBilling = true;
                }

            }

        });

    }

    private void initViews(View view) {
        etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
        etExpirationDate = (EditText) view.findViewById(R.id.etExpirationDate);
        etCVV = (EditText) view.findViewById(R.id.etCVV);
        etNameOnCard = (EditText) view.findViewById(R.id.etNameOnCard);
        btnSaveCreditCard = view.findViewById(R.id.btnSaveCreditCard);
        txtOnButton = (TextView) view.findViewById(R.id.save_continue);
        checkboxSaveCard = (CheckBox) view.findViewById(R.id.email_option_checkbox);
        mFirstNameText = (EditText) view.findViewById(R.id.user_firstname);
        mLastNameText = (EditText) view.findViewById(R.id.user_lastname);
        mStreetAddressText = (EditText) view.findViewById(R.id.etStreetAddress);
        mCityText = (EditText) view.findViewById(R.id.etCity);
        mCountryText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnCountry);
        mStateText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnState);
        mZipCodeText = (EditText) view.findViewById(R.id.etZipCode);

        checkbox_auto_renew = (CheckBox) view.findViewById(R.id.checkbox_auto_renew);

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

        // Runs after mCountryText and mStateText are bound, because it fills both dropdowns.
        loadCountryAndStateList();

        // The auto-renew box appears only when the launching intent carries a digital purchase
        // with a package plan. Its changes go to autoRenewCheckListener if one is set.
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

        btnSaveCreditCard.setOnClickListener(this);
        if (isFromSettings) {
            txtOnButton.setText(getString(R.string.save_card));
            view.findViewById(R.id.add_card_lbl).setVisibility(View.VISIBLE);
        }
        // When the box is hidden, shouldSaveCard ignores it, because isToShowSaveCardOption is
        // false.
        if (!isToShowSaveCardOption) {
            checkboxSaveCard.setVisibility(View.GONE);
        }

        etCardNumber.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        etExpirationDate.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        etNameOnCard.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        etCVV.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);

        CompoundButtonCompat.setButtonTintList(checkbox_auto_renew, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
        CompoundButtonCompat.setButtonTintList(checkboxSaveCard, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));

        btnSaveCreditCard.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));


    }


    private void loadCountryAndStateList() {

        // All countries, sorted, go after the sorted US/Canada group. Those two countries
        // therefore appear first and again in their sorted place in the full list.
        ArrayList<DropDownItem> countryList = new ArrayList<DropDownItem>(tempHashMapCountryState.keySet());
        Collections.sort(countryList);
        // The list is built from hashMapCountryState before the putAll below. Doing it after the
        // merge would fill the top group with every country.
        List<DropDownItem> list = new ArrayList<DropDownItem>(
                hashMapCountryState.keySet());
        Collections.sort(list);
        list.addAll(countryList);

        // After this merge, a state lookup works for any country the user picks, not just the US
        // and Canada.
        hashMapCountryState.putAll(tempHashMapCountryState);
        mCountryText.setAllTags(list, false);
        mCountryText.setSingleObjectSelectionListener(this);

        loadCountryStateList();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSaveCreditCard) {
            // The billing form is checked first, and only when the different-billing option is
            // chosen. A failure here shows its own dialog and stops before any card checks.
            if (isUseDifferentAsBilling && !isFormDataValid())
                return;
            onSaveCreditCardClicked();
        }
    }


    private void onSaveCreditCardClicked() {
        // Split before validation, but the parts are parsed only after the check below confirms
        // two parts and seven characters, for example "05/2030" gives "05" and "2030".
        String expiryParts[] = etExpirationDate.getText().toString().split("/");
        // When all four card fields are empty, one general message is shown instead of the message
        // for the first empty field.
        if (isAllFieldsBlank()) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_details);
            return;
        }
        if (TextUtils.isEmpty(etCardNumber.getText().toString().trim())) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_card_no);
            return;
        }
        if (etNameOnCard.getText().toString().length() < 3) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_name);
            return;
        }
        if (TextUtils.isEmpty(etExpirationDate.getText().toString().trim()) || etExpirationDate.getText().toString().split("/").length != 2
                || etExpirationDate.getText().toString().length() != 7) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_expiry_date);
            return;
        }
        if (etCVV.getText().toString().trim().length() < 3) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_cvv);
            return;
        }

        // The display spaces become dashes, so "4242 4242 4242 4242" reaches Card as
        // "4242-4242-4242-4242". Month and year come from the "MM/YYYY" split.
        creditCard = new Card(etCardNumber.getText().toString().replace(" ", "-"),
                Integer.valueOf((int) Integer.parseInt(expiryParts[0])),
                Integer.valueOf((int) Integer.parseInt(expiryParts[1])),
                etCVV.getText().toString());
        creditCard.setName(etNameOnCard.getText().toString().trim());
        // These Card checks run in order number, expiry, CVC and then the whole card, so the user
        // sees the first failing field's message.
        if (!creditCard.validateNumber()) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_card_no);
            return;
        }
        if (!creditCard.validateExpiryDate()) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_expiry_date);
            return;
        }

        if (!creditCard.validateCVC()) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_cvv);
            return;
        }

        if (!creditCard.validateCard()) {
            ((BaseActivity) getActivity()).showWarningDialog(R.string.err_enter_valid_card_detail);
            return;
        } else {
            // The progress dialog stays open through tokenization and the server call. onError
            // closes it, and on success the async task closes it.
            showProgressDialog(R.string.dialog_msg_wait);
            Stripe stripe = new Stripe(getActivity(), getString(R.string.STRIPE_PUBLISHABLE_KEY));
            stripe.createToken(creditCard, new TokenCallback() {

                public void onError(Exception error) {
                    dismissProgressDialog();
                    // isAlive guards against showing a Toast after the fragment has lost its
                    // activity while Stripe was running.
                    if (isAlive())
                        Toast.makeText(getActivity(),
                                error != null && error.getMessage() != null
                                        ? error.getMessage()
                                        : getString(R.string.warning_msg_unidentified_server_error),
                                Toast.LENGTH_LONG).show();
                }

                public void onSuccess(Token token) {
                    saveTokenOnServer(token.getId(), shouldSaveCard());
                }

                private boolean shouldSaveCard() {
                    // && binds tighter than ||, so the card is always saved from settings, and
                    // otherwise only when the save option is shown and checked.
                    return isFromSettings
                            || isToShowSaveCardOption && checkboxSaveCard.isChecked();
                }

            });
        }
    }


    /**
     * True only when all four card fields are empty after trimming; any one filled field makes it
     * false.
     */
    private boolean isAllFieldsBlank() {
        return TextUtils.isEmpty(etCardNumber.getText().toString().trim())
                && TextUtils.isEmpty(etNameOnCard.getText().toString().trim())
                && TextUtils.isEmpty(etExpirationDate.getText().toString().trim())
                && TextUtils.isEmpty(etCVV.getText().toString().trim());
    }

    private void saveTokenOnServer(String tokenID, boolean isToSaveToken) {
        new AddCreditCardsAsyncTask(tokenID, isToSaveToken).execute();
    }

    /**
     * Sends the Stripe token to the server off the UI thread and hands the result to
     * addCreditCardListener on the UI thread.
     */
    public class AddCreditCardsAsyncTask extends AsyncTask<Void, Void, Response> {

        private final String tokenId;
        private final boolean isToSaveCard;

        public AddCreditCardsAsyncTask(String tokenId, boolean isToSaveCard) {
            this.tokenId = tokenId;
            this.isToSaveCard = isToSaveCard;
        }

        @Override
        protected Response doInBackground(Void... params) {
            try {
                // Any exception is turned into a null result, which onPostExecute shows as a
                // general server error, apart from a reply where isSuccess is false.
                return RestContext.saveCreditCard(tokenId, isToSaveCard);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Response response) {

            super.onPostExecute(response);
            dismissProgressDialog();
            // Three outcomes: a server-reported failure shows the server's error, no response
            // shows a general error when the fragment is alive, and a successful response goes to
            // the listener.
            if (response != null && !response.isSuccess()) {
                showResponseError(response);
            } else if (response == null) {
                if (isAlive())
                    ((BaseActivity) getActivity()).showMsgServerError(getString(R.string.warning_msg_unidentified_server_error));
            } else {
                // Success is cast to AddCardResponse. Settings receives the whole response, while
                // the purchase flows receive only the new card id to pay with.
                AddCardResponse cardRes = (AddCardResponse) response;
                if (cardRes != null && cardRes.isSuccess() && addCreditCardListener != null) {
                    if (isFromSettings) {
                        addCreditCardListener.cardSavedOnServer(cardRes);
                    } else
                        addCreditCardListener.payNowClicked(cardRes.getId());
                }
            }
        }


    }


    private void initTextChangeListeners() {


        // Returning false from onCreateActionMode cancels the text-selection menu, so cut, copy
        // and paste are not offered on the expiry field.
        etExpirationDate.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        etExpirationDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", start + "-" + before + "-" + count);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters about to be replaced. It is 1 for a
                // one-character deletion and 0 for typing, so the flag tells afterTextChanged
                // whether the user is erasing.
                isCharDelete = count == 1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed while it edits s so that its own insertions and deletions
                // do not call it again. Every path re-adds it.
                etExpirationDate.removeTextChangedListener(this);
                try {
                    // Drops the last typed character when the text would exceed "MM/YYYY", when a
                    // one- or two-digit month is over 12 (typing "13" leaves "1"), or when the
                    // year can no longer be valid. An empty or non-numeric short value makes
                    // parseInt throw; the catch swallows it and the listener is still re-added
                    // below.
                    if (s.length() > 7 || (s.length() < 3 && (Integer.parseInt(s.toString()) > 12)) || isEnteringYearNotValid(s)) {
                        s.delete(s.length() - 1, s.length());
                        etExpirationDate.addTextChangedListener(this);
                        return;
                    } else if (s.length() == 1 && (Integer.parseInt(s.toString()) > 1)) {
                        s.insert(0, "0");
                        s.insert(2, "/");
                    } else {
                        // After two month digits the slash is added, so "12" becomes "12/". It is
                        // skipped while deleting, so erasing back past "/" is not undone straight
                        // away.
                        if (s.length() == 2 && !isCharDelete)
                            s.insert(2, "/");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                etExpirationDate.addTextChangedListener(this);
            }

            // Pads a partial year with 9s so it is only rejected once it can no longer become a valid date
            private boolean isEnteringYearNotValid(Editable s) {
                // With nothing after the slash, split drops the empty trailing part and gives one
                // part, so the month-only text passes.
                String sParts[] = s.toString().split("/");
                if (sParts.length == 2) {
                    int yearLen = sParts[1].length();
                    if (yearLen != 4) {
                        // Pads a partial year with 9s, so "05/1" checks 1999 and "05/20" checks
                        // 2099. A prefix is rejected only if its largest completion is before
                        // CURRENT_YEAR.
                        for (int i = 0; i < (4 - yearLen); i++) {
                            sParts[1] += "9";
                        }
                    }
                    // Rejects a year before the current one, or the current year with a month
                    // earlier than CURRENT_MONTH. The month is read from the first two characters.
                    if ((Integer.parseInt(sParts[1]) < CURRENT_YEAR)
                            || (Integer.parseInt(s.subSequence(0, 2).toString()) < CURRENT_MONTH && Integer.parseInt(sParts[1]) == CURRENT_YEAR)) {
                        return true;
                    }
                }

                return false;
            }
        });
        etCardNumber.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The field is rewritten only when its text breaks the "0000 0000 0000 0000"
                // pattern. The rewrite calls this watcher again, but the rebuilt text passes the
                // check, so the loop stops.
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), buildCorrectString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
                }
                // The cursor is moved to the end after every change, including after a rewrite.
                etCardNumber.setSelection(etCardNumber.getText().toString().length());
            }

            private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
                // Any text longer than 19 fails, and each position must be a space at indexes 4, 9
                // and 14 and a digit elsewhere. For example "1234 5" passes and "12345" fails.
                boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
                for (int i = 0; i < s.length(); i++) { // check that every element is right
                    if (i > 0 && (i + 1) % dividerModulo == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            private String buildCorrectString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();

                for (int i = 0; i < digits.length; i++) {
                    // Unfilled slots from getDigitArray hold the char 0 and are skipped. "12345"
                    // gives digits 1 to 5, a space after index 3, and "1234 5".
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        // i < digits.length - 1 stops a space after the sixteenth digit, so a full
                        // number is exactly 19 symbols.
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }

                return formatted.toString();
            }

            // Keeps the first 16 digits in order and drops spaces, letters and any extra digits.
            // Unused slots stay as char 0.
            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }
        });

    }


    private void initCountryStateData() {
        List<CountryObject> list = new ArrayList<>();
        hashMapCountryState = new HashMap<>();

        // Every country goes into tempHashMapCountryState. Only entries whose label matches "US"
        // or "CA", ignoring case, also go into hashMapCountryState.
        list = (List<CountryObject>) ConversionHelper.objectFromJson(getCountryStateJson(),
                new TypeToken<List<CountryObject>>() {
                }.getType());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCountry().getLabel().equalsIgnoreCase(US_COUNTRY_CODE)
                    || list.get(i).getCountry().getLabel().equalsIgnoreCase(CANADA_COUNTRY_CODE))
                hashMapCountryState.put(list.get(i).getCountry(), list.get(i).getStates());
            tempHashMapCountryState.put(list.get(i).getCountry(), list.get(i).getStates());
        }
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-character chunks. If reading fails, the error is
     * logged and whatever text was read so far is returned.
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
        String jsonString = writer.toString();
        return jsonString;
    }

    private void loadCountryStateList() {


        ArrayList<DropDownItem> arrayListCountry = new ArrayList<>();

        // By now hashMapCountryState holds every country, so the user's saved country is found
        // even outside the US and Canada.
        arrayListCountry = new ArrayList<DropDownItem>(hashMapCountryState.keySet());
        // Preselects the user's country by its label. When no label matches, both dropdowns are
        // left with no selection.
        DropDownItem tempCunt = getSelectedCountryObject(arrayListCountry, user.getCountry());
        if (tempCunt != null) {

            tempCunt.setSelected(true);
            mCountryText.setSigleSelectionValue(tempCunt);
            List<DropDownItem> list = hashMapCountryState.get(tempCunt);
            if (list != null)
                Collections.sort(list);

            // Receives the sorted state list, which may be null for a country missing from the
            // map.
            mStateText.setAllTags(list, false);
            if (list != null && list.size() != 0) {
                // The saved state is preselected only when it is not blank and matches a state
                // label, ignoring case.
                if (!StringUtils.isBlank(user.getState())) {
                    tempCunt = getSelectedCountryObject(list, user.getState());
                    if (tempCunt != null) {
                        tempCunt.setSelected(true);
                        mStateText.setSigleSelectionValue(tempCunt);
                    }
                }

            } else {
                // A country with no states gets "N/A", so the state field is not empty and
                // isFormDataValid accepts it.
                mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
            }
        }
    }

    /**
     * Returns the first item whose label equals inputStr, ignoring case, or null if none does. It
     * is used for both countries and states.
     */
    private DropDownItem getSelectedCountryObject(List<DropDownItem> countryList, String inputStr) {

        for (DropDownItem country : countryList) {
            if (country.getLabel().equalsIgnoreCase(inputStr))
                return country;
        }
        return null;
    }


    /**
     * Created by the field initializer when the fragment is constructed, so it already exists when
     * initCountryStateData fills it from onCreateView.
     */
    HashMap<DropDownItem, List<DropDownItem>> tempHashMapCountryState = new HashMap<>();

    @Override
    public void onDropDownObjectSelected(DropDownItem dropdataObj) {
        // Looks up the chosen item as a HashMap key, so it depends on DropDownItem's equals and
        // hashCode matching the stored country.
        List<DropDownItem> list = hashMapCountryState.get(dropdataObj);
        if (list != null)
            Collections.sort(list);
        mStateText.setAllTags(list, false);
        if (list == null || list.size() == 0) {
            mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
        } else {
            // Clears any state from the previous country, so the user must pick again before
            // isFormDataValid passes.
            mStateText.setText("");
        }
    }

    private boolean isUseDifferentAsBilling = false;

    /**
     * Checks each billing field in order and shows a dialog for the first one that fails. The zip
     * code must be at least 3 characters after trimming.
     */
    public boolean isFormDataValid() {

        if (TextUtils.isEmpty(mFirstNameText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_first_name);
            return false;
        }

        if (TextUtils.isEmpty(mLastNameText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_last_name);
            return false;
        }

        if (TextUtils.isEmpty(mStreetAddressText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_valid_street_address);
            return false;
        }

        if (TextUtils.isEmpty(mCityText.getText().toString().trim())) {
            showWarningDialog(R.string.err_enter_valid_city);
            return false;
        }

        if (TextUtils.isEmpty(mCountryText.getText().toString().trim())) {
            showWarningDialog(R.string.err_select_country);
            return false;
        }

        if (TextUtils.isEmpty(mStateText.getText().toString().trim())) {
            showWarningDialog(R.string.err_select_state);
            return false;
        }

        if (TextUtils.isEmpty(mZipCodeText.getText().toString().trim()) || mZipCodeText.getText().toString().trim().length() < 3) {
            showWarningDialog(R.string.err_enter_valid_zip_code);
            return false;
        }

        // Stored only after every check passes, so the singleton never gets a partial address from
        // a failed attempt.
        ShopifyDraftCreated.getInstance().first_name = mFirstNameText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().last_name = mLastNameText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().shipping_address = mStreetAddressText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().city = mCityText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().zip_code = mZipCodeText.getText().toString().trim();
        ShopifyDraftCreated.getInstance().country = mCountryText.getSingleSelectionValue();
        ShopifyDraftCreated.getInstance().state = mStateText.getSingleSelectionValue();


        return true;
    }

}
