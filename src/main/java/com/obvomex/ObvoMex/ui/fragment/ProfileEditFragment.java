/*
 * Shows and submits the signed-in user's profile edit form: names, username, email, password,
 * phone with country code, birth date, gender, location, bio, shipping address and server-driven
 * dynamic fields. onCreate parses a bundled country/state JSON into a map that feeds the two
 * shipping drop-downs, onCreateView finds, themes and locks widgets according to feature flags,
 * and onUpdateUI fills them from the stored user. Submitting first waits for an advertising id
 * lookup, then builds an UpdateUser request whose reply reaches receiveUser through the API
 * listener registered between onStart and onStop. A successful reply stores the user, may call the
 * username rename helper, and ends by popping back, sometimes after an email-verification dialog.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.CompoundButtonCompat;

import com.facebook.login.LoginManager;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.DynamicProfileFieldManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.CountryObject;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.SplashActivity;
import com.obvomex.ObvoMex.ui.adapter.PlaceAutocompleteAdapter;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GCMUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.permissionhelper.helper.PermissionHelper;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, MultipleSelectedDropDownListLable.SingleObjectSelectionListener {

    /**
     * Shared by every instance of this fragment; whatever list it holds is handed to the dynamic
     * field manager each time onUpdateUI rebuilds the dynamic fields.
     */
    public static List<String> readOnlyKeys;
    public static final String TAG = "ProfileEditFragment";
    /**
     * Tag sent with the update request and subscribed to by mApiListaner, so the UpdateUser reply
     * is routed back to this fragment.
     */
    private static final String TAG_ADD_NEW_USER = "edit_user_form";
    private EditText mFirstNameText;
    private EditText mLastNameText;
    private EditText mUsernameText;
    private EditText mEmailText;
    private EditText mPasswordText;
    private MultipleSelectedDropDownListLable mBirthDateText;
    private MultipleSelectedDropDownListLable mGenderText;
    private AutoCompleteTextView metRegisterLocation;

    private EditText ccpPhoneNumber, mBioText;
    private ImageView password_info_icon;
    private LinearLayout dynamicFieldLayout, birthGenderLayout;
    private DynamicProfileFieldManager dynamicProfileFieldManager;
    /**
     * Maps each country item to its list of state items, built once in onCreate from the bundled
     * JSON; a state list stored here is sorted in place the first time it is shown.
     */
    private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
    private MultipleSelectedDropDownListLable btCountry, btState;
    private EditText etCity, etAddress, etZip;
    private PlaceAutocompleteAdapter mPlaceAutoCompleteAdapter;
    private CountryCodePicker countryCodePicker = null;
    private View countryCodeLine;
    private TextView textViewExposeInfoUserName, textViewExposeInfoName, textViewExposeInfoLocation;
    /**
     * Kept so a second tap on the info button can close the tooltip that the first tap opened.
     */
    private ViewTooltip.TooltipView tooltipView;
    /**
     * Both flags follow the tooltip's display and hide callbacks; while isBlockedScrollView is
     * true the root view's touch listener swallows every touch.
     */
    private boolean isToopTipVisible = false;
    private boolean isBlockedScrollView = false;
    /**
     * Username and email as stored when the view was built; after a successful update they decide
     * whether the rename helper runs and whether the email dialog is shown.
     */
    private String mOldUserName;
    private String mOldEmailAddress;
    private CheckBox auto_update_location;
    /**
     * Mirrors the auto-update checkbox as last seen by onCheckedChanged and is sent with every
     * update request.
     */
    private boolean isUpdateAutoLocationEnabled = false;
    /**
     * Localized gender shown when the form was filled, or null if the user had none; the value
     * picked at submit is compared with it ignoring case.
     */
    private String user_gender = null;
    /**
     * Set at submit and cleared once a successful reply has acted on it, so the message and group
     * deletion runs once per change.
     */
    private boolean isGenderChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed here, before any view exists, so onViewCreated can fill the country drop-down
        // from the map straight away.
        initCountryStateData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        mFirstNameText = view.findViewById(R.id.user_firstname);
        // Each text field's underline gets the primary color with SRC_ATOP, tinting the drawn
        // background while keeping its shape.
        mFirstNameText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        textViewExposeInfoUserName = view.findViewById(R.id.username_expose_lable);
        textViewExposeInfoName = view.findViewById(R.id.firstname_expose_lable);
        textViewExposeInfoLocation = view.findViewById(R.id.location_expose_lable);
        mLastNameText = view.findViewById(R.id.user_lastname);
        mLastNameText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        mUsernameText = view.findViewById(R.id.user_username);
        mUsernameText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        mPasswordText = (EditText) view.findViewById(R.id.user_password);
        mPasswordText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        mPasswordText.setTypeface(Typeface.DEFAULT);
        password_info_icon = (ImageView) view.findViewById(R.id.password_policy_buttton);
        password_info_icon.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
        password_info_icon.setOnClickListener(this);

        auto_update_location = view.findViewById(R.id.auto_update_location);
        auto_update_location.setOnCheckedChangeListener(this);
        // The tint list pairs the primary color with the platform's dark gray for the checkbox's
        // states.
        CompoundButtonCompat.setButtonTintList(auto_update_location, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));

        AppCompatImageView infoBtn = (AppCompatImageView) view.findViewById(R.id.infoBtn);
        // Blocks scrolling while the tooltip is shown
        view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the root view does not scroll; returning
                // false lets the event go on as usual.
                return isBlockedScrollView;
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap toggles the tooltip: when none is showing one is built and shown,
                // otherwise the open one is closed and scrolling is unblocked at once, without
                // waiting for the hide callback.
                if (isToopTipVisible == false) {
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    final View popupView = inflater.inflate(R.layout.auto_update_location_popup, container, false);
                    // the whole sentence, the client's name first, as the location dialogs say it
                    ((TextView) popupView).setText(getString(R.string.client_name) + " " + getString(R.string.location_msg));
                    // autoHide is off, so the tooltip stays until it is tapped (clickToHide) or
                    // closed by the next button tap; the display and hide listeners keep both
                    // flags in step with it.
                    tooltipView = ViewTooltip.on(infoBtn)
                            .autoHide(false, 1000)
                            .corner(6)
                            .customView(popupView)
                            .position(ViewTooltip.Position.BOTTOM)
                            .align(ViewTooltip.ALIGN.END)
                            .textSize(TypedValue.COMPLEX_UNIT_DIP, 12)
                            .clickToHide(true)
                            .distanceWithView(10)
                            .shadowColor(Color.parseColor("#b4b6ba"))
                            .textColor(Color.BLACK)
                            .textTypeFace(Typeface.createFromAsset(getBaseActivity().getAssets(), "font/Roboto-Regular.ttf"))
                            .border(Color.parseColor("#266c1884"), 1)
                            .color(Color.WHITE)
                            .withShadow(true)
                            .onDisplay(new ViewTooltip.ListenerDisplay() {
                                @Override
                                public void onDisplay(View view) {
                                    isToopTipVisible = true;
                                    isBlockedScrollView = true;
                                }
                            })
                            .onHide(new ViewTooltip.ListenerHide() {
                                @Override
                                public void onHide(View view) {
                                    isToopTipVisible = false;
                                    isBlockedScrollView = false;
                                }
                            })
                            .show();
                    popupView.setNestedScrollingEnabled(false);
                } else {
                    isToopTipVisible = false;
                    tooltipView.closeNow();
                    isBlockedScrollView = false;

                }

            }


        });

        // Exactly one of the two exposure notes is shown: the name note when first and last names
        // are required, otherwise the username note.
        if (AppUtils.isFirstNameAndLastNameRequired()) {
            textViewExposeInfoName.setVisibility(View.VISIBLE);
            textViewExposeInfoUserName.setVisibility(View.GONE);
        } else {
            textViewExposeInfoName.setVisibility(View.GONE);
            textViewExposeInfoUserName.setVisibility(View.VISIBLE);
        }

        // Only with the strong-password rule on is the policy icon shown; the other three paddings
        // of the field are kept and only the right one is replaced to leave space beside the text.
        if (AppUtils.isStrongPasswordActive()) {
            password_info_icon.setVisibility(View.VISIBLE);
            int rightPadding = getResources().getDimensionPixelSize(R.dimen.right_padding_password_field);
            mPasswordText.setPadding(mPasswordText.getPaddingLeft(), mPasswordText.getPaddingTop(), rightPadding, mPasswordText.getPaddingBottom());
        }

        mEmailText = view.findViewById(R.id.user_email);
        mEmailText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        birthGenderLayout = view.findViewById(R.id.birth_gender_layout);
        mBirthDateText = view.findViewById(R.id.btnBirthdate);
        mGenderText = view.findViewById(R.id.btnGender);
        mGenderText.setHintText(getString(R.string.hint_register_gender));
        mBirthDateText.setHintText(getString(R.string.hint_register_birthdate));

        metRegisterLocation = (AutoCompleteTextView) view.findViewById(R.id.etRegisterLocation);
        metRegisterLocation.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(), metRegisterLocation);

        mBioText = view.findViewById(R.id.user_bio);
        mBioText.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.changeEditTextCursor(getContext(), mBioText);
        mBioText.setOnEditorActionListener(this);
        btCountry = (MultipleSelectedDropDownListLable) view.findViewById(R.id.bt_shipping_country);
        btState = (MultipleSelectedDropDownListLable) view.findViewById(R.id.bt_shipping_state);
        etCity = view.findViewById(R.id.et_shipping_city);
        etAddress = view.findViewById(R.id.et_shipping_address);
        etZip = view.findViewById(R.id.et_shipping_zip);
        countryCodePicker = view.findViewById(R.id.ccp);
        // Picking another country empties the number, since the digit limit and format of the old
        // country no longer apply to what was typed.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                ccpPhoneNumber.setText("");
            }
        });
        CountryCodePicker.CustomDialogTextProvider customDialogTextProvider = new CountryCodePicker.CustomDialogTextProvider() {
            @Override
            public String getCCPDialogNoResultACK(CountryCodePicker.Language language, String s) {
                return null;
            }

            @Override
            public String getCCPDialogSearchHintText(CountryCodePicker.Language language, String s) {
                return null;
            }

            @Override
            public String getCCPDialogTitle(CountryCodePicker.Language language, String s) {
                return "Select a country code";
            }
        };
        countryCodePicker.setCustomDialogTextProvider(customDialogTextProvider);
        countryCodeLine = view.findViewById(R.id.countryCodeLine);
        ccpPhoneNumber = view.findViewById(R.id.ccpPhoneNumber);
        // Links the number field to the picker; both are later passed together to setMobileNumber
        // when the request is built.
        countryCodePicker.registerCarrierNumberEditText(ccpPhoneNumber);

        ccpPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("####ca", "222");
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The filter is swapped on a posted runnable rather than inside afterTextChanged
                // itself, so the change lands after the current edit has finished being applied.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String contryCode;
                        final int length;
                        int textLength = editable.toString().length();
                        String replaceWith = "[^0-9]";
                        contryCode = editable.toString();
                        length = contryCode.replaceAll(replaceWith, "").length();
                        // The limit comes from libphonenumber's example number for the picked
                        // country: the digit count of its national number is taken as the most
                        // digits allowed.
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getActivity());
                        Phonenumber.PhoneNumber exampleNumber = phoneUtil.getExampleNumber(countryCodePicker.getSelectedCountryNameCode());
                        String number = String.valueOf(exampleNumber.getNationalNumber());
                        int phoneNumberLength = number.length();
                        // Allow room for the non-digit formatting characters already typed
                        phoneNumberLength = phoneNumberLength + (textLength - length);
                        // Example: if the example national number has 10 digits and the field
                        // holds "555-123" (7 characters, 6 digits), the limit becomes 10 + (7 - 6)
                        // = 11 characters, so the hyphen does not eat a digit's slot.
                        ccpPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(phoneNumberLength)});
                    }
                }, 0);
            }
        });

        LinearLayout showshipping = view.findViewById(R.id.ll_shipping_layout);
        // The shipping block is shown only when the session's client object enables it; the
        // shipping values are still read and sent on every submit either way.
        showshipping.setVisibility(AppSession.getInstance().getObvoMexClient().isShow_profile_shipping() ? View.VISIBLE : View.GONE);

        btCountry.setHintText(getString(R.string.hint_country));
        btState.setHintText(getString(R.string.hint_state));
        btCountry.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        btState.setSingleValueLableFontType("font/Roboto-Regular.ttf");
        etCity.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        etAddress.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        etZip.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        ccpPhoneNumber.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
        countryCodeLine.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
        // The location field and its exposure note appear together; the location text is also sent
        // only while this same setting is on.
        if (AppUtils.isUserLocationEnable()) {

            metRegisterLocation.setVisibility(View.VISIBLE);
            textViewExposeInfoLocation.setVisibility(View.VISIBLE);
        } else {
            metRegisterLocation.setVisibility(View.GONE);
            textViewExposeInfoLocation.setVisibility(View.GONE);
        }
        if (AppUtils.isUserDOBEnable()) {
            mBirthDateText.setVisibility(View.VISIBLE);
        } else {
            mBirthDateText.setVisibility(View.GONE);
        }

        if (AppUtils.isUserGenderEnable()) {
            mGenderText.setVisibility(View.VISIBLE);
        } else {
            mGenderText.setVisibility(View.GONE);
        }
        // With both birth date and gender shown each takes half the row; otherwise the sum is one,
        // and a lone birth-date button loses its margins so it fills the row.
        if (AppUtils.isUserGenderEnable() && AppUtils.isUserDOBEnable()) {
            birthGenderLayout.setWeightSum(2.0f);
        } else {
            birthGenderLayout.setWeightSum(1.0f);
            if (AppUtils.isUserDOBEnable())
                ((LinearLayout.LayoutParams) mBirthDateText.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        View btRegisterOk = view.findViewById(R.id.user_profile_ok);
        AppUtils.changeDrawableSolidColor(getContext(), btRegisterOk.getBackground());
        view.findViewById(R.id.user_profile_ok).setOnClickListener(this);
        // Captured from the stored user before any edit, so receiveUser can compare the saved
        // reply against them.
        mOldUserName = AppDelegate.getUserManager().getUser().getUsername();
        mOldEmailAddress = AppDelegate.getUserManager().getUser().getEmail();

        // Under IS_LINKIN_PARK_ENABLE the password field shows fixed grey text and takes no input;
        // requestAttemptUpdateuser never sends a password while this flag is on.
        if (Constants.IS_LINKIN_PARK_ENABLE) {

            String staticText = "12345678";

            mPasswordText.setText(staticText);
            mPasswordText.setTextColor(Color.parseColor("#999999"));
            mPasswordText.setFocusable(false);
            mPasswordText.setClickable(false);
            mPasswordText.setLongClickable(false);
        }

        // IS_MAROON5_ENABLE also locks the username and birth date the same way; the request then
        // leaves out username, birth date and password.
        if (Constants.IS_MAROON5_ENABLE) {
            mUsernameText.setTextColor(Color.parseColor("#999999"));
            mUsernameText.setFocusable(false);
            mUsernameText.setClickable(false);
            mUsernameText.setLongClickable(false);
            mBirthDateText.setTextColor(Color.parseColor("#999999"));
            mBirthDateText.setFocusable(false);
            mBirthDateText.setClickable(false);
            mBirthDateText.setLongClickable(false);

            String staticText = "12345678";

            mPasswordText.setText(staticText);
            mPasswordText.setTextColor(Color.parseColor("#999999"));
            mPasswordText.setFocusable(false);
            mPasswordText.setClickable(false);
            mPasswordText.setLongClickable(false);
        }

        dynamicFieldLayout = view.findViewById(R.id.dynamic_fields_layout);

        // Runs last, after every field it disables has been found, which is why its null checks
        // pass here.
        if (Constants.IS_MLBPAA) {
            checkIfCommunityIsMLBPAA();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here, after the views exist and the country map was filled in onCreate.
        setupCountryStateData();
        mPlaceAutoCompleteAdapter = new PlaceAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1);
        metRegisterLocation.setAdapter(mPlaceAutoCompleteAdapter);
    }

    /**
     * Same limit as the text watcher but without room for formatting characters: only the digit
     * count of the example national number.
     */
    private void setNumberLength() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(getActivity());
        Phonenumber.PhoneNumber exampleNumber = phoneUtil.getExampleNumber(countryCodePicker.getSelectedCountryNameCode());
        String number = String.valueOf(exampleNumber.getNationalNumber());
        int phoneNumberLength = number.length();
        ccpPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(phoneNumberLength)});
    }

    /**
     * Fills the country list in sorted order, then, when the session user has a country whose
     * label matches ignoring case, selects it and loads its states. No states gives the single
     * "N/A" value; otherwise the stored state is selected when its label matches. A stored country
     * with no matching label leaves both drop-downs unselected.
     */
    private void setupCountryStateData() {
        List<DropDownItem> allCountries = new ArrayList<>(hashMapCountryState.keySet());
        Collections.sort(allCountries);
        btCountry.setAllTags(allCountries, false);
        btCountry.setSingleObjectSelectionListener(this);

        MainUser mainUser = AppSession.getInstance().getMainUser();

        List<DropDownItem> allStates = new ArrayList<>();
        if (!StringUtils.isBlank(mainUser.getCountry())) {
            DropDownItem dropDownItem = getSelectedCountryObject(allCountries, mainUser.getCountry());
            if (dropDownItem != null) {
                dropDownItem.setSelected(true);
                btCountry.setSigleSelectionValue(dropDownItem);
                // Sorting acts on the list held in the map, so it stays sorted for later country
                // selections.
                allStates = hashMapCountryState.get(dropDownItem);
                if (allStates != null) {
                    Collections.sort(allStates);
                }
                btState.setAllTags(allStates, false);
                if (allStates == null || allStates.size() == 0) {
                    btState.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
                } else if (!StringUtils.isBlank(mainUser.getState())) {
                    dropDownItem = getSelectedCountryObject(allStates, mainUser.getState());
                    if (dropDownItem != null) {
                        dropDownItem.setSelected(true);
                        btState.setSigleSelectionValue(dropDownItem);

                    }
                }


            }
        }
    }

    /**
     * Linear scan returning the first item whose label equals the text ignoring case, or null;
     * used for states as well as countries.
     */
    private DropDownItem getSelectedCountryObject(List<DropDownItem> countries, String country) {
        for (DropDownItem dropDownItem : countries) {
            if (dropDownItem.getLabel().equalsIgnoreCase(country)) {
                return dropDownItem;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started; onStop removes it, so replies arriving
        // while stopped do not reach receiveUser through this listener.
        AppDelegate.getAPIClient().registerListener(mApiListaner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        return getString(R.string.button_edit_profile);
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        // Copies the stored user into the fields. Birth date, gender, bio, phone and country code
        // are set only when present, leaving hints or defaults otherwise; names, location,
        // username, email, city, address and zip are set unconditionally.
        MainUser user = AppDelegate.getUserManager().getUser();

        mFirstNameText.setText(user.getFirstName());
        mLastNameText.setText(user.getLastName());
        if (auto_update_location != null) {
            auto_update_location.setChecked(user.isAuto_update_location());
        }
        if (!TextUtils.isEmpty(user.getMobile_country_code())) {

            // The country is applied before the number, so the number is not emptied should the
            // country-change listener fire; picker exceptions are printed and skipped so the rest
            // of the form still fills.
            try {
                countryCodePicker.setCountryForNameCode(user.getMobile_country_code());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(user.getMobile_number())) {

            ccpPhoneNumber.setText(user.getMobile_number());
        }
        if (!StringUtils.isBlank(user.getBirthDate())) {
            // Passes both a display form and a request form of the stored timestamp; the request
            // form is what getRequestDatePickerValve returns at submit.
            mBirthDateText.setDatePickerValue(DateUtils.displayFormatBirthDateOnTimeStamp(user.getBirthDate()), DateUtils.formatBirthDateOnTimeStamp(user.getBirthDate()));
        }
        if (!StringUtils.isBlank(user.getGender())) {
            // The localized name is kept in user_gender as the baseline for spotting a gender
            // change at submit.
            user_gender = AppUtils.getLocalizedGenderName(getActivity(), user);
            mGenderText.setDatePickerValue(user_gender);

        }
        metRegisterLocation.setText(user.getLocation());
        mUsernameText.setText(user.getUsername());
        mEmailText.setText(user.getEmail());
        if (!StringUtils.isBlank(user.getBio())) {
            mBioText.setText(user.getBio());
        }
        etCity.setText(user.getCity());
        etAddress.setText(user.getAddress());
        etZip.setText(user.getZipcode());

        // A new manager is built on every UI update, replacing the one submit reads values from;
        // read-only keys are applied after its fields are set up.
        dynamicProfileFieldManager = new DynamicProfileFieldManager(dynamicFieldLayout, user, getContext(), false, true);
        dynamicProfileFieldManager.setUI();
        dynamicProfileFieldManager.setReadOnlyValueKeys(readOnlyKeys);
    }


    private void initCountryStateData() {
        hashMapCountryState = new HashMap<>();

        // Each parsed country becomes a key mapped to its state list; a later entry with an equal
        // country key overwrites an earlier one.
        List<CountryObject> countriesObjects = (List<CountryObject>) ConversionHelper
                .objectFromJson(getCountryStateJson(), new TypeToken<List<CountryObject>>() {
                }.getType());
        for (int index = 0; index < countriesObjects.size(); index++) {
            hashMapCountryState.put(countriesObjects.get(index).getCountry(),
                    countriesObjects.get(index).getStates());
        }
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-character chunks. If reading fails the error is
     * logged and the text read so far, possibly empty, is returned.
     */
    public String getCountryStateJson() {
        InputStream is = this.getResources().openRawResource(R.raw.country_state2);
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

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The birth date and gender IDs are accepted but do nothing here.
        switch (v.getId()) {
            case R.id.user_profile_ok:

                attemptUpdateUser();
                break;

            case R.id.password_policy_buttton:
                showWarningDialog(getString(R.string.error_message_invalid_password_regx));
                break;

            case R.id.btnBirthdate:
            case R.id.btnGender:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, which a hardware Enter key also
        // reports, so both Enter and the Done key on the bio field submit the form.
        switch (actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_DONE:
                attemptUpdateUser();
                return true;
        }
        return false;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(mApiListaner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bio field reference is dropped with the view; a submit that completes later then
        // leaves the bio out, since requestAttemptUpdateuser checks it for null.
        mPlaceAutoCompleteAdapter.disposePlaceApi();
        mBioText = null;
    }

    /**
     * Submission waits for the advertising id lookup; success and failure both continue to the
     * request, failure with null so no ad id is attached.
     */
    private void attemptUpdateUser() {
        new GCMUtils.GetAdvertisingIDTask(getActivity(), new GCMUtils.GetAdvirtisingIDListener() {
            @Override
            public void onAdvirtisingIDReceived(String adId) {
                // use the ad id
                requestAttemptUpdateuser(adId);
            }

            @Override
            public void onAdvirtisingIDError(Exception e) {
                requestAttemptUpdateuser(null);
            }
        }).execute();
    }

    /**
     * Each setter reads text straight from a field and can throw ErrorFilling, which stops before
     * anything is sent and shows the error through the activity. The request goes out under
     * TAG_ADD_NEW_USER, and its reply returns through mApiListaner to receiveUser.
     */
    private void requestAttemptUpdateuser(String adId) {
        try {


            MainUser olduser = AppDelegate.getUserManager().getUser();
            RequestBuilder.UserBuilder requestBuilder = RequestBuilder.getUserBuilder();
            requestBuilder.setPathIds(olduser.getId());
            requestBuilder.setFirstName(getContext(), mFirstNameText.getText());
            requestBuilder.setLastName(getContext(), mLastNameText.getText());
            requestBuilder.setMobileNumber(getContext(), ccpPhoneNumber.getText(), countryCodePicker);
            requestBuilder.setMobileNumberCountryCode(getContext(), countryCodePicker.getSelectedCountryNameCode());
            requestBuilder.setEmail(getContext(), mEmailText.getText());
            requestBuilder.setAutoUpdateLocationEnabled(isUpdateAutoLocationEnabled);
            // The shown gender label is mapped back through getGenderName; the mandatory-gender
            // setting is passed along so the builder can decide whether a blank one is accepted.
            requestBuilder.setGenderForUpdate(getContext(), AppUtils.getGenderName(getActivity(), mGenderText.getDatePickerValve()), AppUtils.isUserGenederMandatory());
            if (AppUtils.isUserLocationEnable()) {
                requestBuilder.setLocation(getContext(), metRegisterLocation.getText().toString());
            }
            // An empty password field leaves the password out of the request, as do both locking
            // flags.
            if (!Constants.IS_LINKIN_PARK_ENABLE && !Constants.IS_MAROON5_ENABLE) {
                if (mPasswordText.getText().length() > 0) {
                    requestBuilder.setPassword(getContext(), mPasswordText.getText());
                }
            }

            // Under IS_MAROON5_ENABLE neither birth date nor username is sent, matching the locked
            // fields; otherwise the birth date goes only when enabled and picked.
            if (!Constants.IS_MAROON5_ENABLE) {
                if (AppUtils.isUserDOBEnable() && !StringUtils.isBlank(mBirthDateText.getRequestDatePickerValve())) {
                    requestBuilder.setBirthdate(mBirthDateText.getRequestDatePickerValve(), getActivity());
                }
                requestBuilder.setUsername(getContext(), mUsernameText.getText());
            }

            if (!StringUtils.isBlank(adId))
                requestBuilder.setAdId(adId);
            if (mBioText != null) {
                requestBuilder.setBio(getContext(), mBioText.getText());
            }
            requestBuilder.setTimeZone(AppUtils.getTimeZone());
            // Shipping values are sent on every submit, whether or not the shipping block is
            // visible.
            requestBuilder.setShippingAddress(btCountry.getSingleSelectionValue(), btState.getSingleSelectionValue(), etCity.getText().toString(), etAddress.getText().toString(), etZip.getText().toString());

            // Dynamic values are collected only when the layout has child views and attached only
            // when at least one key came back; the manager also receives the builder itself.
            if (dynamicFieldLayout != null && dynamicFieldLayout.getChildCount() > 0) {
                JSONObject dynamicObject = dynamicProfileFieldManager.getFilledValues(dynamicFieldLayout, requestBuilder);
                if (dynamicObject != null && dynamicObject.length() > 0) {
                    requestBuilder.setDynamicFieldValues(dynamicObject);
                }
            }

            AppDelegate.getAPIClient().request(RequestType.UpdateUser, requestBuilder.build(), TAG_ADD_NEW_USER);
            // The wait dialog stays up until receiveUser, the rename callback, or the listener's
            // default branch dismisses it.
            showProgressDialog(R.string.dialog_msg_wait);
            KeyBoard.hide(getActivity());

            // Compares the picked gender with the localized gender shown on load. A change flags
            // the preference and deletes local direct messages and discussion groups once the
            // server confirms the update.
            String newGender = mGenderText.getDatePickerValve();
            isGenderChanged = StringUtils.isBlank(newGender) ? !StringUtils.isBlank(user_gender) : !newGender.equalsIgnoreCase(user_gender);

        } catch (ErrorFilling e) {
            // Validation failed while building, so no request went out; any wait dialog is closed
            // before the error is shown.
            dismissProgressDialog();
            getBaseActivity().showErrorMessageRegister(e);
        }
    }

    /**
     * Called on complete user update request.
     *
     * @param user The user
     */
    protected void receiveUser(final MainUser user) {
        // On success the reply replaces the user in both the user manager and the session, so the
        // later email check and rename callback read the new values.
        if (user.isSuccess()) {
            AppDelegate.getUserManager().setUser(user);
            AppSession.getInstance().setMainUser(user);
            if (isGenderChanged) {
                isGenderChanged = false;
                SharedPref.getInstance(getActivity()).setUserGenderChanged(true);
                AppDelegate.getDataContext().deleteDirectMessages();
                AppDelegate.getDataContext().deleteDiscussionGroups();
            }

            // An unchanged username (ignoring case) goes straight to the email check; a changed
            // one first runs the rename helper, which dismisses the dialog itself when it answers.
            if (mOldUserName.equalsIgnoreCase(user.getUsername())) {
                dismissProgressDialog();
                checkForEmailUpdationAndShowAlert(user);
            } else {
                updateUserName(mOldUserName, user.getUsername());
            }

        } else {
            dismissProgressDialog();
            // A 422 reply carries a JSON error message checked in this order: username validator
            // error, else email validator error, then a password object, then an errors.password
            // array. The first match shows its dialog and returns; anything else falls through to
            // the generic notice.
            if (user.getRestError().getErrorCode() == 422) {
                try {
                    JSONObject errorJson = new JSONObject(user.getRestError().getErrorMsg());
                    try {
                        // A missing "username" key throws JSONException, and only then is "email"
                        // checked. Example: {"email":{"name":"ValidatorError"}} shows the
                        // email-exists warning, while a username entry with some other name skips
                        // the email check entirely.
                        if (errorJson.getJSONObject("username").getString("name").equals("ValidatorError")) {
                            showWarningDialog(R.string.warning_msg_user_user_exists_error);
                            return;
                        }
                    } catch (JSONException e) {
                        try {
                            if (errorJson.getJSONObject("email").getString("name").equals("ValidatorError")) {
                                showWarningDialog(R.string.warning_msg_user_email_exists_error);
                                return;
                            }
                        } catch (JSONException ex) {
                            AndroidLogger.logException(ex.getMessage());
                        }
                    }

                    // password validation
                    if (errorJson.has("password")) {
                        JSONObject errorKeyValue = errorJson.getJSONObject("password");
                        try {
                            if (errorKeyValue.getString("name").equals("ValidatorError")) {
                                // The message is the password hint label, a space, then the
                                // server's text; optString yields an empty string when "message"
                                // is absent, leaving just the label.
                                showWarningDialog(getString(R.string.hint_login_password)+getString(R.string.string_space)+errorKeyValue.optString("message"));
                                return;
                            }
                        } catch (JSONException ex) {
                            AndroidLogger.logException(ex.getMessage());
                        }
                    }

                    // password validation
                    if (errorJson.has("errors")) {
                        JSONObject passwordError = errorJson.getJSONObject("errors");
                        if (passwordError != null && passwordError.has("password")) {
                            JSONArray passwordJsonError = passwordError.getJSONArray("password");
                            if (passwordJsonError != null && passwordJsonError.length() > 0) {
                                // Only the first message of the password array is shown.
                                String passwordErrorMessage = (String) passwordJsonError.get(0);
                                if (!StringUtils.isBlank(passwordErrorMessage)) {
                                    showWarningDialog(passwordErrorMessage);
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Error text that cannot be parsed as JSON is logged and the generic notice
                    // follows.
                    AndroidLogger.logException(e.getMessage());
                }
                showWarningDialog(R.string.warning_msg_change_not_effected);
            } else {
                // Under IS_MAROON5_ENABLE a 401 shows the session-expired dialog, whose OK logs
                // the user out; every other failure gets the generic notice.
                if (Constants.IS_MAROON5_ENABLE) {
                    if (user.getRestError().getErrorCode() == 401) {
                        showDialog();
                        return;
                    }
                }
                showWarningDialog(R.string.warning_msg_change_not_effected);
            }
        }
    }

    private void checkForEmailUpdationAndShowAlert(MainUser user) {
        // The email dialog appears only when email verification is on and the saved email differs,
        // ignoring case, from the one captured when the view was built; otherwise the fragment
        // pops straight back.
        if (AppUtils.isVerifyEmailEnable() && !mOldEmailAddress.equalsIgnoreCase(user.getEmail())) {
            showEmailChangedDialog();
        } else {
            popBackStack();
        }
    }


    private void showEmailChangedDialog() {
        // The fragment pops back only after OK, so the verification notice is seen before the form
        // closes.
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.message_success_update_profile_with_mail), "ButtonDialogFragment");

        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String forTag, String buttonTag) {
                switch (buttonTag) {
                    case "ok":
                        popBackStack();
                        break;
                }

            }
        });
        builder.showDialog(getBaseActivity());
    }


    private void showDialog() {
        // Session-expired notice with a single OK button that signs the user out everywhere and
        // restarts the app at the splash screen.
        ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_msg_session_expire_maroon), "ButtonDialogFragment");

        builder.addButton("ok", getString(R.string.button_ok));
        builder.setListener(new IDialogListener() {
            @Override
            public void onDialogAction(String forTag, String buttonTag) {
                switch (buttonTag) {
                    case "ok":
                        // logout
                        BaseActivity.logout();
                        // Clears login, password-strength, referral, counters, video reward time
                        // and notification sync state, hides the music bar, then starts the splash
                        // screen with NEW_TASK and CLEAR_TASK so every activity of the current
                        // task is dropped.
                        if (AppUtils.isStrongPasswordActive()) {
                            ObvomexPrefs.getAppPrefs(getActivity()).setIsUserPasswordStrong(false);
                        }
                        LoginManager.getInstance().logOut();
                        AppDelegate.getInstance().endSession(true);
                        SharedPref.getInstance(getActivity()).setReferrralProgramLaunched(false);
                        AppDelegate.getInstance().setThisAsNewUser(false);
                        SharedPref.getInstance(getActivity()).setCurrentDate(null);
                        SharedPref.getInstance(getActivity()).setArticleCount(0);
                        SharedPref.getInstance(getActivity()).setProductCount(0);
                        SharedPref.getInstance(getActivity()).removeTimeofVedioReward(); //to clean the video time when user logged out
                        AppDelegate.getUserManager().setNotificationsLastSyncDate(0);
                        MusicBar.getMusicBarInstance(getContext().getApplicationContext()).hideMusicBar();
                        Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(splashIntent);
                        break;
                }
            }
        });
        builder.showDialog(getBaseActivity());

    }

    private void updateUserName(String oldUsername, String newUsername) {
        // The rename reply is not inspected; in every case the dialog is dismissed and the email
        // check runs on the session user, which receiveUser has already replaced.
        RestContext.updateUserNamePOIAsync(oldUsername, newUsername, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                dismissProgressDialog();
                checkForEmailUpdationAndShowAlert(AppSession.getInstance().getMainUser());
            }
        });
    }

    /**
     * Subscribes to this fragment's update tag and to "profile"; only UpdateUser replies go to
     * receiveUser, and any other request type just dismisses the wait dialog.
     */
    private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_ADD_NEW_USER);
            addSubscription("profile");
        }

        @Override
        protected void onAPIResult(String subscribedFor, Response response) {
            RequestType requestType = response.getRequestType();
            switch (requestType) {
                case UpdateUser:
                    receiveUser((MainUser) response);
                    break;

                default:
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onDropDownObjectSelected(DropDownItem item) {
        // The lookup finds states only when the picked item equals a key in the map; the list
        // found is sorted in place.
        List<DropDownItem> states = hashMapCountryState.get(item);
        if (states != null) {
            Collections.sort(states);
        }
        btState.setAllTags(states, false);
        // With no states "N/A" becomes the only value; otherwise the shown state is cleared so one
        // from the previous country cannot stay selected.
        if (states == null || states.size() == 0) {
            btState.setSigleSelectionValue(new DropDownItem("N/A",
                    "N/A"));
        } else {
            btState.setText("");
        }
    }

    /**
     * Disables username, password and email and makes the gender picker ignore taps; the null
     * checks keep it from failing if called before those views are found.
     */
    private void checkIfCommunityIsMLBPAA() {
        if (mUsernameText != null) {
            mUsernameText.setEnabled(false);
        }
        if (mPasswordText != null) {
            mPasswordText.setEnabled(false);
        }
        if (mEmailText != null) {
            mEmailText.setEnabled(false);
        }
        if (mGenderText != null) {
            mGenderText.setDisableClick(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning the box on shows the wait dialog and asks for the current location. Without
        // fine-location permission the box is unchecked at once, which re-enters this method with
        // false and only clears the flag; the lookup still runs and its answer closes the dialog.
        if (compoundButton == auto_update_location) {
            isUpdateAutoLocationEnabled = isChecked;
            if (isUpdateAutoLocationEnabled) {
                showProgressDialog(R.string.dialog_msg_wait);
                final boolean doHaveLocationPermission = checkLocationPermission();
                if (!doHaveLocationPermission) auto_update_location.setChecked(false);
                CustomGoogleAPIClient.getInstance().getCurrentLocation(getContext(), new CustomGoogleAPIClient.LocationResultListener() {
                    @Override
                    public void onLocationResult(Location location) {
                        if (doHaveLocationPermission)
                            auto_update_location.setChecked(true);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onLocationError(CustomGoogleAPIClient.LocationErrorType locationErrorType) {
                        // Every handled error unchecks the box: not-available shows a one-button
                        // message, denied just closes the dialog, and not-enabled offers a button
                        // that opens the system location settings.
                        switch (locationErrorType) {
                            case ERROR_LOCATION_NOT_AVAILABLE: {
                                auto_update_location.setChecked(false);
                                dismissProgressDialog();
                                showErrorDialog(getContext().getResources().getString(R.string.client_name) + " " + getString(R.string.location_msg), null);
                            }
                            break;
                            case ERROR_LOCATION_DENIED: {
                                auto_update_location.setChecked(false);
                                dismissProgressDialog();
                            }
                            break;
                            case ERROR_LOCATION_NOT_ENABLED: {
                                auto_update_location.setChecked(false);

                                if (getContext() != null) {
                                    showErrorDialogWithTwoButton(getContext().getResources().getString(R.string.client_name) + " " + getString(R.string.location_msg), getString(R.string.settings_label), null, new ErrorDialogButtonClickListener() {
                                        @Override
                                        public void onButtonClick(String action, Dialog dialog) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                dismissProgressDialog();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }


    private boolean checkLocationPermission() {
        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // requireNonNull throws when the fragment has no activity instead of passing null to the
        // permission helper.
        return PermissionHelper.Companion.isPermissionAvailable(Objects.requireNonNull(getActivity()), permission);
    }

    /**
     * Callback for the first button of showErrorDialogWithTwoButton, which always passes "ok" as
     * the action.
     */
    interface ErrorDialogButtonClickListener {
        void onButtonClick(String action, Dialog dialog);
    }

    /**
     * Builds a titleless, non-cancelable dialog; requestFeature is called before setContentView,
     * as the platform requires, and the views are looked up only after the content is set and
     * shown.
     */
    private void showErrorDialogWithTwoButton(String message, String okButtonLabel, final String cancelButtonLabel, final ErrorDialogButtonClickListener errorDialogButtonClickListener) {
        final Dialog errorDialog = new Dialog(getActivity());
        final Window window = errorDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // ANDing with FLAG_DIM_BEHIND keeps that one bit if it was set and clears every other
        // window flag.
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setContentView(R.layout.white_error_popup_with_two_button);
        errorDialog.show();


        View parent = errorDialog.findViewById(R.id.parent);

        int margin = AppUtils.getPxFromDip(getContext(), 40);
        // The card is the screen width minus the converted 40 dp on each side; e.g. if the helper
        // returns 105 on a 1080-pixel-wide screen, the card is 1080 - 210 = 870 pixels.
        int width = getResources().getDisplayMetrics().widthPixels - margin * 2;
        parent.getLayoutParams().width = width;

        final TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_message);
        final TextView okButton = (TextView) errorDialog.findViewById(R.id.d_ok_button);
        if (!StringUtils.isBlank(okButtonLabel)) {
            okButton.setText(okButtonLabel);
        }
        final TextView cancelButton = (TextView) errorDialog.findViewById(R.id.d_cancel_button);

        // Blank labels keep the texts from the layout; the only caller passes null as the cancel
        // label.
        if (!StringUtils.isBlank(cancelButtonLabel)) {
            cancelButton.setText(cancelButtonLabel);
        }
        ThemeUtils.setviewBackgroundTheme(getContext(), okButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));
        ThemeUtils.setviewBackgroundTheme(getContext(), cancelButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));

        if (!TextUtils.isEmpty(message)) {
            errorMessage.setText(message);
        }

        // OK dismisses first and then notifies the listener with "ok"; cancel only dismisses.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (errorDialogButtonClickListener != null) {
                    errorDialogButtonClickListener.onButtonClick("ok", errorDialog);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });


    }

    /**
     * One-button variant typed with the listener interface declared in UserFormFragment; its only
     * caller passes null, so OK simply closes it.
     */
    private void showErrorDialog(String message, UserFormFragment.ErrorDialogButtonClickListener errorDialogButtonClickListener) {
        final Dialog errorDialog = new Dialog(getContext());
        final Window window = errorDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);

        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setContentView(R.layout.white_error_popup);
        errorDialog.show();


        View parent = errorDialog.findViewById(R.id.parent);
        int margin = AppUtils.getPxFromDip(getContext(), 40);
        int width = getResources().getDisplayMetrics().widthPixels - margin * 2;
        parent.getLayoutParams().width = width;
        final TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_message);
        final TextView okButton = (TextView) errorDialog.findViewById(R.id.d_ok_button);
        ThemeUtils.setviewBackgroundTheme(getContext(), okButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));

        if (!TextUtils.isEmpty(message)) {
            errorMessage.setText(message);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (errorDialogButtonClickListener != null) {
                    errorDialogButtonClickListener.onButtonClick("ok", errorDialog);
                }
            }
        });


    }
}
