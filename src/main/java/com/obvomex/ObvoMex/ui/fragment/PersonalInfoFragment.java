/*
 * Collects the buyer's personal and shipping details before a ticket or merchandise purchase, then
 * hands them to the next checkout step. onCreate reads the purchase kind and the per-field rules
 * from the arguments, starts the hold countdown for cart purchases and loads the country and state
 * table. onViewCreated builds the form from those rules and pre-fills it from the session user.
 * The save button validates the form, may store the address on the server, and then routes to the
 * card screen, the order summary or, for a free concert, straight to a zero-price payment task.
 * Shared state lives in AppSession, CountDownSingleton and the draft-record singleton.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.TicketPurchaseRequest;
import com.obvomex.ObvoMex.api.model.response.BlockSeatsResponse;
import com.obvomex.ObvoMex.api.model.response.CountryObject;
import com.obvomex.ObvoMex.api.model.response.DropDownItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MerchandiseResponseBean;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.ProductForPurchase;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.cart.CartItem;
import com.obvomex.ObvoMex.cart.model.BlockCartItemResponse;
import com.obvomex.ObvoMex.cart.model.BlockSeat;
import com.obvomex.ObvoMex.dao.ShopifyDraftCreated;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.AddCreditCardActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.OrderConfirmationActivity;
import com.obvomex.ObvoMex.ui.activity.OrderConfirmationProductsActivity;
import com.obvomex.ObvoMex.ui.activity.OrderSummaryBilling;
import com.obvomex.ObvoMex.ui.activity.VideoShoppingActivity;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.merchandise.UnBlockMerchandiseAsyncTask;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CountDownSingleton;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.KeyBoard;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When hosted by VideoShoppingActivity, later steps are swapped into the host's fl_container and
 * pushed on the back stack; otherwise they start as activities with request code 5. The country
 * drop-down reports picks through SingleObjectSelectionListener so the state list can follow.
 */
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener,
    MultipleSelectedDropDownListLable.SingleObjectSelectionListener {

  /**
   * Rule values, compared ignoring case against the visibility strings below. MANDATORY marks the
   * hint and adds a validation check, DISABLE hides the field, and any other value keeps the
   * layout's default.
   */
  public static final String MANDATORY = "mandatory";
  public static final String OPTIONAL = "optional";
  public static final String DISABLE = "disable";

  private EditText mFirstNameText;
  private EditText mLastNameText;
  private EditText mEmailText;
  private EditText mPhNoText;
  private MultipleSelectedDropDownListLable mBirthDateText;
  private MultipleSelectedDropDownListLable mGenderText;
  private EditText mStreetAddressText;
  private EditText mCityText;
  private MultipleSelectedDropDownListLable mCountryText;
  private MultipleSelectedDropDownListLable mStateText;
  private EditText mZipCodeText;
  private View btnSave;
  private CheckBox isCheckBoxEnabled;
  private TextView tvTime;
  private LinearLayout llTimer;
  private TextView tvExpireIn;
  private TextView tvHeader;
  private TextView gift_recipient_information;

  /**
   * One rule per field group. Each is set from the cart defaults in onCreate, then replaced by the
   * concert's own values when a concert is passed. firstNameFieldVisibility also governs the last
   * name field.
   */
  private String firstNameFieldVisibility;
  private String emailFieldVisibility;
  private String phFieldVisibility;
  private String birthDateFieldVisibility;
  private String genderFieldVisibility;
  private String shippingAddressFieldVisibility;

  private MainUser user;
  /**
   * Exactly one of these three purchase holders is set in onCreate, chosen from the argument keys.
   */
  private BlockSeatsResponse blockSeatInfo;
  private MerchandiseResponseBean merchandiseInfo;
  /**
   * Starts with only the entries labelled US or CA. onViewCreated merges every country into it, so
   * later state lookups succeed for any chosen country.
   */
  private HashMap<DropDownItem, List<DropDownItem>> hashMapCountryState;
  private BlockCartItemResponse blockCartItemResponse;

  private Concert concert;
  private static final String US_COUNTRY_CODE = "US";
  private static final String CANADA_COUNTRY_CODE = "CA";

  /**
   * Every country from the raw table, mapped to its states; initCountryStateData fills it in the
   * same loop as hashMapCountryState.
   */
  HashMap<DropDownItem,List<DropDownItem>> tempHashMapCountryState = new HashMap<>();

  private ProductForPurchase productForPurchase = null;
  private CountryCodePicker countryCodePicker = null;
  /**
   * True only when the navigation argument is 3. It switches on the cart countdown, the unblock
   * prompt on back and the cart-specific form rules.
   */
  private boolean isFromCart = false;

  public static PersonalInfoFragment newInstance(Bundle arguments) {
    PersonalInfoFragment frag = new PersonalInfoFragment();
    frag.setArguments(arguments);
    return frag;
  }

  private ImageView crossBtn = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    user = AppSession.getInstance().getMainUser();

    Bundle bundle = getArguments();

    if (bundle.containsKey("block_seat_info")) {
      blockSeatInfo = bundle.getParcelable("block_seat_info");
    } else if (bundle.containsKey("merchandise_info")) {
      merchandiseInfo = bundle.getParcelable("merchandise_info");

      if (bundle.getBundle("productBundle") != null
          && Objects.requireNonNull(bundle.getBundle("productBundle")).getParcelable("product")
          != null) {
        try {
          productForPurchase = Objects.requireNonNull(bundle.getBundle("productBundle")).
              getParcelable("product");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } else if (bundle.containsKey("merchandise_cart_info")) {
      blockCartItemResponse = bundle.getParcelable("merchandise_cart_info");

      if (bundle.getBundle("productBundle") != null
          && Objects.requireNonNull(bundle.getBundle("productBundle")).getParcelable("product")
          != null) {
        try {
          productForPurchase = Objects.requireNonNull(bundle.getBundle("productBundle")).
              getParcelable("product");
          // The cart list is read only when the product was found; otherwise cartList stays null
          // and is not forwarded.
          cartList = bundle.getParcelableArrayList("cart_items");
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    concert = bundle.getParcelable("concert_info");

    // The cart defaults must be set before setCountDown runs, because it checks isFromCart and
    // reads blockCartItemResponse.
    if (bundle.containsKey("navigation") && bundle.getInt("navigation") == 3) {
      isFromCart = true;
      firstNameFieldVisibility = MANDATORY;
      emailFieldVisibility = MANDATORY;
      phFieldVisibility = OPTIONAL;
      birthDateFieldVisibility = OPTIONAL;
      genderFieldVisibility = OPTIONAL;
      shippingAddressFieldVisibility = MANDATORY;
    }

    setCountDown();

    // A passed concert's rules replace the cart defaults, so when both are present the concert
    // wins.
    if (concert != null) {
      firstNameFieldVisibility = concert.getName();
      emailFieldVisibility = concert.getEmail();
      phFieldVisibility = concert.getPhone();
      birthDateFieldVisibility = concert.getAge();
      genderFieldVisibility = concert.getGender();
      shippingAddressFieldVisibility = concert.getShippingAddress();
    }

    // The country tables must exist before onViewCreated, which merges and lists them.
    initCountryStateData();
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    return inflater.inflate(R.layout.activity_personal_information, container, false);
  }

  /**
   * True when either the product or the concert is flagged as a gift; either flag is enough on its
   * own.
   */
  private boolean isItAGift() {
    return (productForPurchase != null && productForPurchase.isAGift())
        || (concert != null && concert.isAGift());
  }

  /**
   * initViews runs first because it hides the header, which the video-shopping branch then shows
   * again.
   */
  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    if (getActivity() instanceof VideoShoppingActivity) {
      tvHeader.setVisibility(View.VISIBLE);
      try {
        // A failure to reach the host's cart icon is printed and ignored, so the form still opens.
        getActivity().findViewById(R.id.cartIcon).setVisibility(View.GONE);
      }catch (Exception ex){
        ex.printStackTrace();
      }
      if (AppSession.getInstance()
          .getObvoMexClient()
          .isVideoShoppingDarkTheme()) {
        setDarkTheme(view);
      }
    }
  }

  private void initViews(final View view) {
    // Binds the form views, applies the theme colors, sets each field's hint or visibility from
    // its rule, fills the country list and pre-fills from the session user. The save listener is
    // attached last, after every field is ready.
    crossBtn = (ImageView) view.findViewById(R.id.cross_btn);

    if (getActivity() instanceof VideoShoppingActivity) {

      crossBtn.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    } else {
      crossBtn.setVisibility(View.GONE);
    }

    // The close button only hides the keyboard; it does not leave the screen.
    crossBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        KeyBoard.hide(getBaseActivity());
      }
    });

    View layoutFirstName = view.findViewById(R.id.firstnamelayout);
    tvTime = (TextView) view.findViewById(com.obvomex.RevoltSummit.R.id.tvTime);
    tvExpireIn = (TextView) view.findViewById(R.id.tv_expire_in);
    // The header starts hidden; only onViewCreated shows it, and only for VideoShoppingActivity.
    tvHeader = (TextView) view.findViewById(R.id.tv_header_text);
    tvHeader.setVisibility(View.GONE);
    llTimer = (LinearLayout) view.findViewById(R.id.llTimer);

    mFirstNameText = (EditText) view.findViewById(R.id.user_firstname);
    mLastNameText = (EditText) view.findViewById(R.id.user_lastname);
    mEmailText = (EditText) view.findViewById(R.id.etRegisterEmail);
    mPhNoText = (EditText) view.findViewById(R.id.etPhoneNumber);
    mBirthDateText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnBirthdate);
    mGenderText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnGender);
    mStreetAddressText = (EditText) view.findViewById(R.id.etStreetAddress);
    mCityText = (EditText) view.findViewById(R.id.etCity);
    mCountryText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnCountry);
    mStateText = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnState);
    mZipCodeText = (EditText) view.findViewById(R.id.etZipCode);

    btnSave = view.findViewById(R.id.btnsave_continue);
    // Float.valueOf throws if getPrice is not a number. A free concert, with price exactly
    // 0, shows "confirm" because it skips the card screen.
    if (concert != null && !TextUtils.isEmpty(concert.getPrice())
        && Float.valueOf(concert.getPrice()) == 0.00f) {
      TextView tvSaveContinue = (TextView) view.findViewById(R.id.save_continue);
      tvSaveContinue.setText(getString(R.string.confirm));
    } else {
      TextView tvSaveContinue = (TextView) view.findViewById(R.id.save_continue);
      tvSaveContinue.setText(getString(R.string.text_continue));
    }

    isCheckBoxEnabled = (CheckBox) view.findViewById(R.id.save_address_checkbox);
    gift_recipient_information = (TextView) view.findViewById(R.id.gift_recipient_information);

    // Tints the checkbox from a color state list built from the primary color and gray.
    CompoundButtonCompat.setButtonTintList(isCheckBoxEnabled,
        AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getActivity()), Color.GRAY));

    // For a gift the checkbox means send a receipt, and otherwise it means save the details for
    // later. Gifts coming from the cart hide both the checkbox and the recipient heading.
    if (isItAGift()) {
      if (!isFromCart) {
        isCheckBoxEnabled.setText(getString(R.string.send_receipt));
        gift_recipient_information.setVisibility(View.VISIBLE);
        isCheckBoxEnabled.setVisibility(View.VISIBLE);
        gift_recipient_information.setVisibility(View.VISIBLE);
      }
      else {
        isCheckBoxEnabled.setVisibility(View.GONE);
        gift_recipient_information.setVisibility(View.GONE);
      }
    } else {
      isCheckBoxEnabled.setText(getString(R.string.save_details_for_future));
      gift_recipient_information.setVisibility(View.GONE);
    }
    countryCodePicker = (CountryCodePicker) view.findViewById(R.id.ccp);
    // Changing the country clears the number, because digits typed for one country's format may
    // not fit another's.
    countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
      @Override
      public void onCountrySelected() {
        mPhNoText.setText("");
      }
    });

    mPhNoText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(final CharSequence s, final int i, final int i1,
          final int i2) {
        // Do nothing
      }

      @Override public void onTextChanged(final CharSequence s, final int i, final int i1,
          final int i2) {
        // Do nothing
      }

      @Override
      public void afterTextChanged(final Editable editable) {
        // A zero delay runs the length update after the current edit has been applied, not inside
        // afterTextChanged itself.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            // limit input to the example number length of the selected country plus separators
            int charAfterRemoval = editable.toString().replaceAll("[^0-9]", "").length();
            PhoneNumberUtil phoneNumberUtil =
                PhoneNumberUtil.createInstance(getBaseActivity());
            String str =
                String.valueOf(phoneNumberUtil.getExampleNumber(countryCodePicker.getSelectedCountryNameCode()).getNationalNumber());
            int spaceLength = editable.toString().length() - charAfterRemoval;

            mPhNoText
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(str.length() + spaceLength) });
          }
        }, 0L);
      }
    });

    // The line under the country code uses the primary color, like the field underlines below.
    view.findViewById(R.id.countryCodeLine)
        .setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));
    // The picker starts on the user's saved mobile country code. Any exception from the picker is
    // printed, and its current country is kept.
    MainUser mainUser = AppDelegate.getInstance().getMainUser();
    if (!TextUtils.isEmpty(mainUser.getMobile_country_code()))
      try {
        countryCodePicker.setCountryForNameCode(mainUser.getMobile_country_code());
      } catch (Exception ex){
        ex.printStackTrace();
      }

    // Only the dialog title gets fixed text here.
    countryCodePicker.setCustomDialogTextProvider(new CountryCodePicker.CustomDialogTextProvider() {
      @Override
      public String getCCPDialogSearchHintText(CountryCodePicker.Language language,
          String defaultCCPDialogSearchHintText) {
        return null;
      }

      @Override
      public String getCCPDialogNoResultACK(CountryCodePicker.Language language,
          String defaultCCPDialogNoResultACK) {
        return null;
      }

      @Override
      public String getCCPDialogTitle(CountryCodePicker.Language language,
          String defaultCCPDialogTitle) {
        return "Select a country code";
      }
    });
    // Links the phone field to the picker, which is the library's way of tying the typed number to
    // the selected country code.
    countryCodePicker.registerCarrierNumberEditText(mPhNoText);

    mFirstNameText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mLastNameText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mEmailText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mPhNoText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mStreetAddressText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mCityText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    mZipCodeText.getBackground()
        .setColorFilter(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()),
            PorterDuff.Mode.SRC_ATOP);
    btnSave.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getBaseActivity()));

    // Passes today as the birth date picker's maximum date.
    mBirthDateText.setMaxDateForDatePicker(new Date());

    // Each block below maps one rule to its view: MANDATORY gives the hint passed through
    // appendSuperScript, DISABLE hides the view, and other values keep the layout's hint. The last
    // name is marked required only outside the cart, which matches isFormDataValid.
    if (firstNameFieldVisibility != null) {
      if (firstNameFieldVisibility.equalsIgnoreCase(MANDATORY)) {
        mFirstNameText.setHint(
            AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_firstname)).toString());
        if(!isFromCart)
          mLastNameText.setHint(
            AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_lastname)).toString());
      } else if (firstNameFieldVisibility.equalsIgnoreCase(DISABLE)) {
        // hide first name & last name
        layoutFirstName.setVisibility(View.GONE);
      }
    }

    if (emailFieldVisibility != null) {
      if (emailFieldVisibility.equalsIgnoreCase(MANDATORY)) {
        mEmailText.setHint(
            AppUtils.appendSuperScript(getString(R.string.hint_register_email)).toString());
      } else if (emailFieldVisibility.equalsIgnoreCase(DISABLE)) {
        // hide email editText
        view.findViewById(R.id.etRegisterEmail).setVisibility(View.GONE);
      }
    }

    // Disabling the phone also hides the country code picker and its line, since they belong to
    // the same input.
    if (phFieldVisibility != null) {
      if (phFieldVisibility.equalsIgnoreCase(MANDATORY)) {
        mPhNoText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_ph_no)).toString());
      } else if (phFieldVisibility.equalsIgnoreCase(DISABLE)) {
        // hide phone editText
        view.findViewById(R.id.etPhoneNumber).setVisibility(View.GONE);
        countryCodePicker.setVisibility(View.GONE);
        view.findViewById(R.id.countryCodeLine).setVisibility(View.GONE);
      }
    }

    if (birthDateFieldVisibility != null) {
      if (birthDateFieldVisibility.equalsIgnoreCase(MANDATORY)) {
        mBirthDateText.setHintText(
            AppUtils.appendSuperScript(getString(R.string.hint_register_birthdate)).toString());
      } else if (birthDateFieldVisibility.equalsIgnoreCase(OPTIONAL)) {
        // Unlike the other fields, an OPTIONAL birth date gets an explicit plain hint, because
        // this custom view takes its hint from code.
        mBirthDateText.setHintText(getString(R.string.hint_register_birthdate));
      } else if (birthDateFieldVisibility.equalsIgnoreCase(DISABLE)) {
        // hide birth date
        view.findViewById(R.id.btnBirthdate).setVisibility(View.GONE);
      }
    }

    if (genderFieldVisibility != null) {
      if (genderFieldVisibility.equalsIgnoreCase(MANDATORY)) {
        mGenderText.setHintText(
            AppUtils.appendSuperScript(getString(R.string.hint_register_gender)).toString());
      } else if (genderFieldVisibility.equalsIgnoreCase(DISABLE)) {
        view.findViewById(R.id.btnGender).setVisibility(View.GONE);
      }
    }

    // When birth date and gender are both mandatory, the gender view gets a half-space start
    // margin.
    if (birthDateFieldVisibility != null && birthDateFieldVisibility.equalsIgnoreCase(MANDATORY)
        && genderFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      mGenderText.setMargin((int) getResources().getDimension(R.dimen.core_space_half), 0, 0, 0);
    }

    // Both address branches build the country list the same way, except that MANDATORY reverses
    // the sorted US and CA entries. In either case those entries come first and then appear again
    // inside the full sorted list. The merge into hashMapCountryState must happen before
    // loadCountryStateList looks up the user's country.
    if (shippingAddressFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      mStreetAddressText.setHint(
          AppUtils.appendSuperScript(getString(R.string.hint_street_address)).toString());
      mCityText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_city)).toString());
      mCountryText.setHintText(
          AppUtils.appendSuperScript(getString(R.string.hint_country)).toString());
      mStateText.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_state)).toString());
      mZipCodeText.setHint(
          AppUtils.appendSuperScript(getString(R.string.hint_zip_code)).toString());

      ArrayList<DropDownItem> allCountries = new ArrayList<>(tempHashMapCountryState.keySet());
      Collections.sort(allCountries);

      ArrayList<DropDownItem> list = new ArrayList<>(hashMapCountryState.keySet());
      Collections.sort(list);
      Collections.reverse(list);
      list.addAll(allCountries);

      // Merging here makes every listed country a key, so picking any of them finds its states in
      // onDropDownObjectSelected.
      hashMapCountryState.putAll(tempHashMapCountryState);
      mCountryText.setAllTags(list, false);

      mCountryText.setSingleObjectSelectionListener(this);
      loadCountryStateList();
      setUserAddressDetailPreFilled();
    } else if (shippingAddressFieldVisibility.equalsIgnoreCase(OPTIONAL)) {
      mCountryText.setHintText(getString(R.string.hint_country));
      mStateText.setHintText(getString(R.string.hint_state));

      ArrayList<DropDownItem> allCountries = new ArrayList<>(tempHashMapCountryState.keySet());
      Collections.sort(allCountries);

      ArrayList<DropDownItem> list = new ArrayList<>(hashMapCountryState.keySet());
      Collections.sort(list);
      list.addAll(allCountries);
      hashMapCountryState.putAll(tempHashMapCountryState);
      mCountryText.setAllTags(list, false);

      mCountryText.setSingleObjectSelectionListener(this);
      loadCountryStateList();
      setUserAddressDetailPreFilled();
    } else if (shippingAddressFieldVisibility.equalsIgnoreCase(DISABLE)) {
      // hide shipping address section
      view.findViewById(R.id.shipping_address_container).setVisibility(View.GONE);
    }

    // Gift forms start empty instead of showing the buyer's own name, email, phone, birth date and
    // gender.
    if(!isItAGift()) {
      mFirstNameText.setText(user.getFirstName());
      mLastNameText.setText(user.getLastName());
      mEmailText.setText(user.getEmail());

      if (!StringUtils.isBlank(user.getMobile_number())) {
        mPhNoText.setText(user.getMobile_number());
      }

      if (!StringUtils.isBlank(user.getBirthDate())) {
        // The stored birth date is converted twice: once for display and once for the value the
        // picker sends in requests.
        mBirthDateText.setDatePickerValue(DateUtils.displayFormatBirthDateOnTimeStamp(user.getBirthDate())
            , DateUtils.formatBirthDateOnTimeStamp(user.getBirthDate()));
      }

      if (!StringUtils.isBlank(user.getGender())) {

        mGenderText.setDatePickerValue(AppUtils.getLocalizedGenderName(getBaseActivity(), user));
      }
    }

    // Collapses runs of spaces in the zip code as it is typed, and trims it when focus changes.
    consecutiveSpacesFilter(mZipCodeText);

    btnSave.setOnClickListener(this);
  }

  /**
   * Sets the root, scroll root and timer backgrounds to black, and the header, timer, gift
   * heading, shipping heading and checkbox text to white. The close icon changes from the black
   * tint set in initViews to white.
   */
  private void setDarkTheme(final View view) {
    int colorBlack = ContextCompat.getColor(getBaseActivity(), R.color.black_color);
    int colorWhite = ContextCompat.getColor(getBaseActivity(), R.color.white);
    crossBtn.setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP);
    LinearLayout llRootLayout = (LinearLayout) view.findViewById(com.obvomex.RevoltSummit.R.id.ll_root);

    LinearLayout llRootScrollLayout = (LinearLayout) view.findViewById(R.id.ll_scroll_root);
    llRootLayout.setBackgroundColor(colorBlack);
    llRootScrollLayout.setBackgroundColor(colorBlack);
    llTimer.setBackgroundColor(colorBlack);
    gift_recipient_information.setTextColor(colorWhite);
    tvHeader.setTextColor(colorWhite);
    tvExpireIn.setTextColor(colorWhite);
    tvTime.setTextColor(colorWhite);
    TextView mTextView = (TextView) view.findViewById(R.id.tv_shipping_address);
    mTextView.setTextColor(colorWhite);
    isCheckBoxEnabled.setTextColor(colorWhite);
  }

  /**
   * Parses the raw JSON into countries with their states. Every country goes into
   * tempHashMapCountryState, and those labelled US or CA, ignoring case, also go into
   * hashMapCountryState. As with any HashMap, a later country with an equal key replaces the
   * earlier one's states.
   */
  private void initCountryStateData() {
    List<DropDownItem> list = new ArrayList<>();
    hashMapCountryState = new HashMap<>();
    List<CountryObject> countryObjectList =
        ConversionHelper.objectFromJson(getCountryStateJson(), new TypeToken<List<CountryObject>>() {
        }.getType());
    for (int i = 0; i < countryObjectList.size(); i++) {
      if(countryObjectList.get(i).getCountry().getLabel().equalsIgnoreCase(CANADA_COUNTRY_CODE)
          || countryObjectList.get(i).getCountry().getLabel().equalsIgnoreCase(US_COUNTRY_CODE)) {
        hashMapCountryState.put(countryObjectList.get(i).getCountry(), countryObjectList.get(i).getStates());
      }
      tempHashMapCountryState.put(countryObjectList.get(i).getCountry(), countryObjectList.get(i).getStates());
    }
  }

  /**
   * For non-gift forms, preselects the user's saved country and state. The country is matched by
   * label, ignoring case; if found, its states are sorted in place and loaded, and a missing or
   * empty list shows an N/A item. A saved state is selected only when a label matches. With no
   * match, both fields stay unselected.
   */
  private void loadCountryStateList() {
    List<DropDownItem> list = new ArrayList<>();
    ArrayList<DropDownItem> countries = new ArrayList<>(hashMapCountryState.keySet());
    if (!isItAGift()) {
      DropDownItem selectedItem = getSelectedCountryObject(countries, user.getCountry());

      if (selectedItem != null) {
        selectedItem.setSelected(true);
        mCountryText.setSigleSelectionValue(selectedItem);
        list = hashMapCountryState.get(selectedItem);
        if (list != null) {
          Collections.sort(list);
        }
        mStateText.setAllTags(list, false);
        if (list == null || list.size() == 0) {
          mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
        } else {
          if (!StringUtils.isBlank(user.getState())) {
            DropDownItem selectedStateCode = getSelectedCountryObject(list, user.getState());
            if (selectedStateCode != null) {
              selectedStateCode.setSelected(true);
              mStateText.setSigleSelectionValue(selectedStateCode);
            }
          }
        }
      }
    }
  }

  /**
   * Reads the raw resource as UTF-8 in 1024-character chunks. On any exception the message is
   * logged and whatever was read so far is returned.
   */
  public String getCountryStateJson() {
    Resources resources = getResources();
    InputStream raw = resources.openRawResource(R.raw.country_state2);
    Writer writer = new StringWriter();
    char[] buffer = new char[1024];
    try {
      Reader rd = new BufferedReader(new InputStreamReader(raw, "UTF-8"));
      int n;
      while ((n = rd.read(buffer)) != -1) {
        writer.write(buffer, 0, n);
      }
      raw.close();
    } catch (Exception ex) {
      AndroidLogger.logException(ex.getMessage());
    }
    return writer.toString();
  }

  /**
   * Returns the first item whose label equals the name, ignoring case, or null if none does. Used
   * for both countries and states; a null name matches nothing, because equalsIgnoreCase returns
   * false for null.
   */
  private DropDownItem getSelectedCountryObject(List<DropDownItem> list, String selectedName) {
    for (DropDownItem countryObject : list) {
      if (countryObject.getLabel().equalsIgnoreCase(selectedName)) {
        return countryObject;
      }
    }
    return null;
  }

  /**
   * Null address parts become empty text. Address and city are trimmed; the zip code is set
   * exactly as stored.
   */
  private void setUserAddressDetailPreFilled() {
    try {
      if (user != null && !isItAGift()) {
        mStreetAddressText.setText(user.getAddress() == null ? "" : user.getAddress().trim());
        mCityText.setText(user.getCity() == null ? "" : user.getCity().trim());
        mZipCodeText.setText(user.getZipcode() == null ? "" : user.getZipcode());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rebinds the shared countdown to this fragment's timer views each time the fragment returns to
   * the front, before the base resume runs.
   */
  @Override public void onResume() {
    CountDownSingleton.getInstance().setView(tvTime, llTimer);
    super.onResume();
  }

  /**
   * From the cart, back is consumed and the user is asked whether to cancel the held items.
   * Otherwise the activity is finished and the base result is returned.
   */
  @Override public boolean onBackPressed() {
    if (isFromCart) {
      showConfirmationDialog();
      return true;
    } else {
      finishActivity();
      return super.onBackPressed();
    }
  }

  private void showConfirmationDialog() {
    getBaseActivity().showDialog(getString(R.string.confirm_cancel_booking_of_product_dialog),
        getString(R.string.button_no), getString(R.string.button_yes),
        new IDialogListener() {
          // Only the "ok" action releases the holds: each purchase id in the cart response becomes
          // a string, and UnBlockMerchandiseAsyncTask runs with the list. Elements of wrap_array
          // must be BlockSeat, or the cast throws.
          @Override public void onDialogAction(String msg, String actionName) {
            if (actionName.equals("ok")) {
              List<String> purchaseIdList = new ArrayList<String>();
              for (int i = 0; i < blockCartItemResponse.getWrap_array().size(); i++) {
                purchaseIdList.add("" + ((BlockSeat) blockCartItemResponse.getWrap_array().get(i)).getPurchase_id());
              }
              new UnBlockMerchandiseAsyncTask(purchaseIdList, getBaseActivity(), true, isFromCart).execute();
            }
          }
        });
  }

  /**
   * For cart purchases only, starts the shared countdown over the held purchase ids. The lock time
   * is read in minutes and converted to milliseconds, so 10 minutes gives 1000 * 600 = 600000.
   * Without a community in the session, the timer is set up but not started.
   */
  private void setCountDown() {
    if (isFromCart) {
      List<String> purchaseIdList = new ArrayList<String>();
      for (int i = 0; i < blockCartItemResponse.getWrap_array().size(); i++) {
        purchaseIdList.add("" + ((BlockSeat) blockCartItemResponse.getWrap_array().get(i)).getPurchase_id());
      }

      CountDownSingleton.getInstance().init(purchaseIdList, false, isFromCart);
      if (AppSession.getInstance().getCommunity() != null) {
        AndroidLogger.logMessage("getItem_lock_time: " + " " +
            AppSession.getInstance().getCommunity().getItem_lock_time());
        Integer lockTimeInMinutes = AppSession.getInstance().getCommunity().getItem_lock_time();
        int lockTimeInMills = 1000 * (lockTimeInMinutes * 60);
        CountDownSingleton.getInstance().startTimer(lockTimeInMills);
      }
    }
  }

  /**
   * Result 5 from a child screen is passed up unchanged and the host is finished, so the result
   * travels back through each screen started with code 5.
   */
  @Override public void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 5) {
      comeToFeedMerchandiseActivity();
    }
  }

  private void comeToFeedMerchandiseActivity() {
    Intent intent = new Intent();
    getBaseActivity().setResult(5, intent);
    getBaseActivity().finish();
  }

  private void consecutiveSpacesFilter(EditText editText) {
    mZipCodeText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int i, final int i1,
          final int i2) {
        //Do nothing
      }

      @Override
      public void onTextChanged(final CharSequence s, final int i, final int i1, final int i2) {
        // The watcher removes itself before rewriting the text, because the clear and append would
        // otherwise call it again without end. Runs of whitespace become one space, so "AB  1"
        // becomes "AB 1", and the cursor moves to the end.
        mZipCodeText.removeTextChangedListener(this);
        String zipCode = s.toString().substring(0, s.length());
        mZipCodeText.getText().clear();
        zipCode = zipCode.replaceAll("\\s+", " ");
        mZipCodeText.append(zipCode);
        mZipCodeText.setSelection(zipCode.length());
        mZipCodeText.addTextChangedListener(this);
      }

      @Override
      public void afterTextChanged(final Editable editable) {
        //Do nothing
      }
    });

    // The zip code is trimmed of leading and trailing spaces both when the field gains focus and
    // when it loses it.
    mZipCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(final View v, final boolean hasFocus) {
        mZipCodeText.setText(mZipCodeText.getText().toString().trim());
      }
    });
  }

  /**
   * Called when a country is picked, after which its states are sorted in place and loaded. A
   * country with no states gets an N/A value, so the state field is not left empty. Otherwise the
   * old state text is cleared, so a state from the previous country is not kept.
   */
  @Override public void onDropDownObjectSelected(final DropDownItem SelectedItem) {
    List<DropDownItem> list = hashMapCountryState.get(SelectedItem);
    if (list != null) {
      Collections.sort(list);
    }
    mStateText.setAllTags(list, false);
    if (list == null || list.size() == 0) {
      mStateText.setSigleSelectionValue(new DropDownItem("N/A", "N/A"));
    } else {
      mStateText.setText("");
    }
  }

  @Override public void onClick(final View v) {
    if (v == btnSave) {
      onSaveClicked();
    }
  }

  /**
   * Checks the fields in order and stops at the first failure, showing its warning: names (the
   * last name only outside the cart), email, phone, birth date, gender, then street, city,
   * country, state and zip. Only presence is checked, except for two fields. The phone needs at
   * least 7 trimmed characters, separators included, so "555 12" fails with 6. The zip code needs
   * at least 3. Every rule field must be non-null here.
   */
  public boolean isFormDataValid() {

    if (firstNameFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      if (TextUtils.isEmpty(mFirstNameText.getText().toString().trim())) {
        showWarningDialog(R.string.err_enter_first_name);
        return false;
      }
      if (!isFromCart) {
        if (TextUtils.isEmpty(mLastNameText.getText().toString().trim())) {
          showWarningDialog(R.string.err_enter_last_name);
          return false;
        }
      }
    }

    if (emailFieldVisibility.equalsIgnoreCase(MANDATORY) && TextUtils.isEmpty(
        mEmailText.getText().toString().trim())) {
      showWarningDialog(R.string.err_enter_valid_email);
      return false;
    }

    if (phFieldVisibility.equalsIgnoreCase(MANDATORY) && (TextUtils.isEmpty(
        mPhNoText.getText().toString().trim()) || mPhNoText.getText().toString().trim().length()
        < 7)) {
      showWarningDialog(R.string.err_enter_valid_ph_no);
      return false;
    }

    if (birthDateFieldVisibility.equalsIgnoreCase(MANDATORY) && TextUtils.isEmpty(
        mBirthDateText.getText().toString().trim())) {
      showWarningDialog(R.string.err_enter_birth_date);
      return false;
    }

    if (genderFieldVisibility.equalsIgnoreCase(MANDATORY) && TextUtils.isEmpty(
        mGenderText.getText().toString().trim())) {
      showWarningDialog(R.string.err_enter_gender);
      return false;
    }

    if (shippingAddressFieldVisibility.equalsIgnoreCase(MANDATORY)) {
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
      if (TextUtils.isEmpty(mZipCodeText.getText().toString().trim())
          || mZipCodeText.getText().toString().trim().length() < 3) {
        showWarningDialog(R.string.err_enter_valid_zip_code);
        return false;
      }
    }

    return true;
  }

  /**
   * Returns false as soon as any field whose rule is MANDATORY holds text. From the cart, only the
   * first name counts and the email is skipped; outside the cart, both names and the email count.
   * The birth date is checked once more at the end, whatever its rule. Returns true only when none
   * of these checks finds text.
   */
  public boolean isAllFieldsBlank() {

    if (firstNameFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      if (isFromCart) {
        if (!TextUtils.isEmpty(mFirstNameText.getText().toString().trim())) {
          return false;
        }
      } else {
        if (!TextUtils.isEmpty(mFirstNameText.getText().toString().trim()) ||
            !TextUtils.isEmpty(mLastNameText.getText().toString().trim())) {
          return false;
        }
      }
    }

    if (emailFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      if (!isFromCart)
        if (!TextUtils.isEmpty(mEmailText.getText().toString().trim())) {
          return false;
        }
    }

    if (phFieldVisibility.equalsIgnoreCase(MANDATORY) && !TextUtils.isEmpty(
        mPhNoText.getText().toString().trim())) {
      return false;
    }

    if (birthDateFieldVisibility.equalsIgnoreCase(MANDATORY) && !TextUtils.isEmpty(
        mBirthDateText.getText().toString().trim())) {
      return false;
    }

    if (genderFieldVisibility.equalsIgnoreCase(MANDATORY) && !TextUtils.isEmpty(
        mGenderText.getText().toString().trim())) {
      return false;
    }

    if (shippingAddressFieldVisibility.equalsIgnoreCase(MANDATORY)) {
      if (!TextUtils.isEmpty(mStreetAddressText.getText().toString().trim()) ||
          !TextUtils.isEmpty(mCityText.getText().toString().trim()) ||
          !TextUtils.isEmpty(mCountryText.getText().toString().trim()) ||
          !TextUtils.isEmpty(mStateText.getText().toString().trim()) ||
          !TextUtils.isEmpty(mZipCodeText.getText().toString().trim())) {
        return false;
      }
    }

    if (!TextUtils.isEmpty(mBirthDateText.getText().toString().trim())) {
      return false;
    }
    return true;
  }

  /**
   * After validation, a non-gift purchase with the save box ticked first stores the personal
   * fields and address on the server, and continues only on success. On failure the error is shown
   * and the form stays. Gifts and unticked forms continue at once. The next screen is the order
   * summary when the product's type matches the string tested below, and the card step for
   * everything else.
   */
  private void onSaveClicked() {

    if (!isFormDataValid()) {
      return;
    }

    APIRequest apiRequest = new APIRequest();
    apiRequest.setKeyValue("first_name", mFirstNameText.getText().toString());
    apiRequest.setKeyValue("last_name", mLastNameText.getText().toString());
    apiRequest.setKeyValue("mobile_number", mPhNoText.getText().toString());
    apiRequest.setKeyValue("mobile_country_code", countryCodePicker.getSelectedCountryNameCode());
    // Each slash in the picker's request value becomes a dash, so "01/02/2000" is sent as
    // "01-02-2000".
    apiRequest.setKeyValue("birth_date",
        mBirthDateText.getRequestDatePickerValve().replace("/", "-"));
    if (!isItAGift() && isCheckBoxEnabled.isChecked()) {
      // Country and state are sent as the selected drop-down values, not as their display text.
      JSONObject userAddress = new JSONObject();
      try {
        userAddress.put("address", mStreetAddressText.getText().toString());
        userAddress.put("country", mCountryText.getSingleSelectionValue());
        userAddress.put("city", mCityText.getText().toString());
        userAddress.put("state", mStateText.getSingleSelectionValue());
        userAddress.put("zip_code", mZipCodeText.getText().toString().trim());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      apiRequest.setKeyValue("user_address", userAddress);

      showProgressDialog(R.string.dialog_msg_wait);
      RestContext.updateUserShippingAddress(apiRequest, new OnResultListener<Response>() {
        @Override public void onResult(final Response apiResponse) {
          dismissProgressDialog();
          // On success, the same values are copied into the session user, so later screens and
          // pre-fills see them.
          if (apiResponse.isSuccess()) {

            user.setFirst_name(mFirstNameText.getText().toString());
            user.setLast_name(mLastNameText.getText().toString());
            user.setMobile_number(mPhNoText.getText().toString());
            user.setBirth_date(DateUtils.getDobFormatFromPurchaseFormat(mBirthDateText.getDatePickerValve()));
            user.setAddress(mStreetAddressText.getText().toString());
            user.setCountry(mCountryText.getSingleSelectionValue());
            user.setCity(mCityText.getText().toString());
            user.setState(mStateText.getSingleSelectionValue());
            user.setZipcode(mZipCodeText.getText().toString().trim());
            AppSession.getInstance().setMainUser(user);

            if (productForPurchase != null && productForPurchase.getProduct_type()
                .equalsIgnoreCase("ShopifyMerchandise")) {
              openShopifyOrdersScreen();
            } else {
              openCreditCardActivity();
            }

          } else {
            showWarningDialog(apiResponse.getRestError().getErrorMsg());
          }
        }
      });
    } else {
      if (productForPurchase != null && productForPurchase.getProduct_type()
          .equalsIgnoreCase("ShopifyMerchandise")) {
        openShopifyOrdersScreen();
      } else {
        openCreditCardActivity();
      }
    }
  }

  /**
   * The cart item list passed in with a cart purchase; it is forwarded unchanged to whichever
   * screen comes next.
   */
  private ArrayList<CartItem> cartList = null;

  private void openCreditCardActivity() {
    // The request is keyed by the seat id for a seat hold, the purchase id for merchandise, or the
    // product's cart purchase for a cart hold, checked in that order.
    TicketPurchaseRequest ticketPurchaseRequest = new TicketPurchaseRequest();
    if (blockSeatInfo != null) {
      ticketPurchaseRequest.setSeat_id("" + blockSeatInfo.getSeat_id());
    } else if (merchandiseInfo != null) {
      ticketPurchaseRequest.setSeat_id("" + merchandiseInfo.getPurchaseId());
    }
    else if (blockCartItemResponse != null) {
      ticketPurchaseRequest.setCartProductPurchase(productForPurchase.getCartProductPurchase());
    }

    ticketPurchaseRequest.setFirst_name(mFirstNameText.getText().toString());
    ticketPurchaseRequest.setLast_name(mLastNameText.getText().toString());
    ticketPurchaseRequest.setEmail(mEmailText.getText().toString());
    ticketPurchaseRequest.setPhone(mPhNoText.getText().toString());
    ticketPurchaseRequest.setGender(mGenderText.getText().toLowerCase());
    ticketPurchaseRequest.setShipping_address(mStreetAddressText.getText().toString());
    ticketPurchaseRequest.setCountry(mCountryText.getSingleSelectionValue());
    ticketPurchaseRequest.setCity(mCityText.getText().toString());
    ticketPurchaseRequest.setState(mStateText.getSingleSelectionValue());
    ticketPurchaseRequest.setZip_code(mZipCodeText.getText().toString().trim());
    ticketPurchaseRequest.setDob(mBirthDateText.getRequestDatePickerValve().replace("/", "-"));

    // Non-gift requests carry the save-address flag. Gift requests carry the gift message and the
    // gifted flag, from the product or else from a gifted concert. The checkbox then sets
    // send-receipt on the request and also on the product or concert, which later fills the
    // confirmation extras.
    if (!isItAGift()) {
      ticketPurchaseRequest.setParmanent_add(isCheckBoxEnabled.isChecked());
    } else {
      if (productForPurchase != null) {
        ticketPurchaseRequest.setGift_msg("" + productForPurchase.getGiftComments());
        ticketPurchaseRequest.setIs_gifted(true);
      } else if (concert != null && concert.isAGift()) {
        ticketPurchaseRequest.setGift_msg("" + concert.getGiftComments());
        ticketPurchaseRequest.setIs_gifted(true);
      }
      if (isCheckBoxEnabled.isChecked()) {
        ticketPurchaseRequest.setSend_reciept(true);
        if (productForPurchase != null) {
          productForPurchase.setSendReceipt(true);
        } else {
          concert.setSendReceipt(true);
        }
      } else {
        ticketPurchaseRequest.setSend_reciept(false);
        if (productForPurchase != null) {
          productForPurchase.setSendReceipt(false);
        } else {
          concert.setSendReceipt(false);
        }
      }
    }

    // A free concert goes straight to PayNowAsyncTask behind a wait dialog. Anything else packs
    // the purchase and the request into a bundle for the card step, with navigation 1 for
    // merchandise and 3 for the cart; 3 is the value onCreate treats as the cart.
    if (concert != null && !TextUtils.isEmpty(concert.getPrice())
        && Float.valueOf(concert.getPrice()) == 0.00f) {
      showProgressDialog(R.string.dialog_msg_wait);
      new PayNowAsyncTask(ticketPurchaseRequest).execute();
    } else {

      Bundle bundle = new Bundle();
      if (concert != null) {
        bundle.putParcelable("concert_info", concert);
      }

      if (blockSeatInfo != null) {
        bundle.putParcelable("block_seat_info", blockSeatInfo);
      } else if (merchandiseInfo != null) {
        bundle.putParcelable("merchandise_info", merchandiseInfo);
        bundle.putInt("navigation", 1);
        bundle.putParcelable("product", productForPurchase);
      } else if (blockCartItemResponse != null) {
        bundle.putParcelable("merchandise_cart_info", blockCartItemResponse);
        bundle.putInt("navigation", 3);
        bundle.putParcelable("product", productForPurchase);
      }
      bundle.putParcelable("purchase_ticket_req", ticketPurchaseRequest);
      // The cart list is added only when one was read in onCreate.
      if (cartList != null)
        bundle.putParcelableArrayList("cart_items", cartList);
      if (getActivity() instanceof VideoShoppingActivity) {
        CreditCardFragment creditCardFragment = CreditCardFragment.newInstance(bundle);
        getBaseActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fl_container, creditCardFragment)
            .addToBackStack(CreditCardFragment.class.getSimpleName())
            .commit();
      } else {
        Intent intent = new Intent(getBaseActivity(), AddCreditCardActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 5);
      }
    }
  }

  /**
   * Builds the same request as the card path, plus the phone country code and the save flag, then
   * opens the order summary. For a cart hold it also attaches a new Concert whose only field is
   * the cart total as its price, so a total of 42.0 becomes the price "42.0".
   */
  private void openShopifyOrdersScreen() {

    Bundle bundle = new Bundle();
    TicketPurchaseRequest ticketPurchaseRequest = new TicketPurchaseRequest();
    if (merchandiseInfo != null) {
      ticketPurchaseRequest.setSeat_id("" + merchandiseInfo.getPurchaseId());
    } else if (blockCartItemResponse != null) {
      ticketPurchaseRequest.setCartProductPurchase(productForPurchase.getCartProductPurchase());
      bundle.putInt("navigation", 3);
      bundle.putParcelable("product", productForPurchase);
      Concert mConcert = new Concert();
      mConcert.setPrice(String.valueOf(productForPurchase.getCartProductPurchase().getTotal_price()));
      productForPurchase.setConcert(mConcert);
    }

    // This comparison must run before saveUserPersonalAddress, so it compares the input against
    // the values saved last time. In the reverse order every field would match, and an outdated
    // draft would never be cleared.
    validDateAddressChanged();
    ticketPurchaseRequest.setFirst_name(mFirstNameText.getText().toString());
    ticketPurchaseRequest.setLast_name(mLastNameText.getText().toString());
    ticketPurchaseRequest.setEmail(mEmailText.getText().toString());
    ticketPurchaseRequest.setPhone(mPhNoText.getText().toString());
    ticketPurchaseRequest.setPhone_country_code(countryCodePicker.getSelectedCountryNameCode());
    ticketPurchaseRequest.setGender(mGenderText.getText().toLowerCase());
    ticketPurchaseRequest.setShipping_address(mStreetAddressText.getText().toString());
    ticketPurchaseRequest.setCountry(mCountryText.getSingleSelectionValue());
    ticketPurchaseRequest.setCity(mCityText.getText().toString());
    ticketPurchaseRequest.setState(mStateText.getSingleSelectionValue());
    ticketPurchaseRequest.setZip_code(mZipCodeText.getText().toString().trim());
    ticketPurchaseRequest.setDob(mBirthDateText.getRequestDatePickerValve().replace("/", "-"));
    ticketPurchaseRequest.setParmanent_add(isCheckBoxEnabled.isChecked());
    saveUserPersonalAddress();
    Intent intent = new Intent(getBaseActivity(), OrderSummaryBilling.class);
    // The concert is put in the bundle even when it is null.
    bundle.putParcelable("concert_info", concert);

    if (merchandiseInfo != null) {
      bundle.putParcelable("merchandise_info", merchandiseInfo);
      bundle.putInt("navigation", 1);
      bundle.putParcelable("product", productForPurchase);
    }

    if (cartList != null)
      bundle.putParcelableArrayList("cart_items", cartList);

    bundle.putParcelable("purchase_ticket_req", ticketPurchaseRequest);
    intent.putExtras(bundle);
    if (getActivity() instanceof VideoShoppingActivity) {
      getBaseActivity().getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.fl_container, OrderSummaryBillingFragment.newInstance(intent.getExtras()))
          .addToBackStack(OrderSummaryBillingFragment.class.getSimpleName())
          .commit();
    } else {
      startActivityForResult(intent, 5);
    }

  }

  /**
   * Keeps the trimmed input in the draft-record singleton for the next comparison. Country and
   * state are stored as display text, the same form that validDateAddressChanged reads.
   */
  private void saveUserPersonalAddress(){

    ShopifyDraftCreated.getInstance().personal_first_name = mFirstNameText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_last_name = mLastNameText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_state = mStateText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_shipping_address = mStreetAddressText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_city = mCityText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_country = mCountryText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_zip_code = mZipCodeText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().personal_phone_number = mPhNoText.getText().toString().trim();
    ShopifyDraftCreated.getInstance().phone_country_code = countryCodePicker.getSelectedCountryNameCode();
  }

  private void validDateAddressChanged() {

      // Clears any existing draft order if a previously saved field differs from the current
      // input, ignoring case and surrounding space. Saved fields that are empty never count as a
      // change. The phone code is compared with the picker's selected name code, the same form
      // that saveUserPersonalAddress stores.
      if (ShopifyDraftCreated.getInstance().getShopifyOrdersResponse() != null
          && ((!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_first_name)
          && !ShopifyDraftCreated.getInstance().personal_first_name.trim()
          .equalsIgnoreCase(mFirstNameText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_last_name)
              && !ShopifyDraftCreated.getInstance().personal_last_name.trim()
              .equalsIgnoreCase(mLastNameText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_shipping_address)
              && !ShopifyDraftCreated.getInstance().personal_shipping_address.trim()
              .equalsIgnoreCase(mStreetAddressText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_country)
              && !ShopifyDraftCreated.getInstance().personal_country.trim()
              .equalsIgnoreCase(mCountryText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_city)
              && !ShopifyDraftCreated.getInstance().personal_city.trim()
              .equalsIgnoreCase(mCityText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_state)
              && !ShopifyDraftCreated.getInstance().personal_state.trim()
              .equalsIgnoreCase(mStateText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_zip_code)
              && !ShopifyDraftCreated.getInstance().personal_zip_code.trim()
              .equalsIgnoreCase(mZipCodeText.getText().toString().trim())) ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().personal_phone_number)
              && !ShopifyDraftCreated.getInstance().personal_phone_number.trim()
              .equalsIgnoreCase(mPhNoText.getText().toString().trim()))
          ||

          (!TextUtils.isEmpty(ShopifyDraftCreated.getInstance().phone_country_code)
              && !ShopifyDraftCreated.getInstance().phone_country_code.trim()
              .equalsIgnoreCase(countryCodePicker.getSelectedCountryNameCode())))) {
        ShopifyDraftCreated.getInstance().clearRecord();
      }
  }

  /**
   * Sends a zero-price purchase off the main thread and routes on the reply. onPostExecute uses
   * the outer fragment's dialogs, strings and activity.
   */
  public class PayNowAsyncTask extends AsyncTask<Void, Void, Response> {
    private final TicketPurchaseRequest ticketPurchaseRequest;

    public PayNowAsyncTask(TicketPurchaseRequest ticketPurchaseRequest) {
      this.ticketPurchaseRequest = ticketPurchaseRequest;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Marks a payment as running in the shared countdown; onPostExecute clears the mark before
      // any routing.
      CountDownSingleton.getInstance().setPaymentRunning(true);
    }

    @Override
    protected Response doInBackground(Void... params) {
      // Any exception from the call is dropped and shows up as a null response, which
      // onPostExecute handles as a server error.
      Response ticketPurchaseResponse = null;
      try {
        ticketPurchaseResponse = RestContext.makePaymentForZeroPrice(ticketPurchaseRequest);
      } catch (Exception ex) {

      }
      return ticketPurchaseResponse;
    }

    @Override
    protected void onPostExecute(Response apiResponse) {
      super.onPostExecute(apiResponse);
      dismissProgressDialog();
      CountDownSingleton.getInstance().setPaymentRunning(false);

      // Each failure case first checks whether the countdown stopped on its own, and if so shows
      // its time-up dialog instead. Otherwise a 404 shows the session-expired dialog, whose button
      // returns to FeedActivity with CLEAR_TOP; other failures show the response error; and null
      // shows the generic server error.
      if (apiResponse != null && apiResponse.getHttpStatusCode() == 404) {
        if (CountDownSingleton.getInstance().timerSelfStop) {
          CountDownSingleton.getInstance().showTimeUpDialog();
        } else {
          getBaseActivity().showDialogWithOneButton(getString(R.string.session_expire),
              getString(R.string.button_ok), new IDialogListener() {
                @Override
                public void onDialogAction(String msg, String actionName) {
                  Intent intent = new Intent(getBaseActivity(), FeedActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  getBaseActivity().finish();
                }
              }, false);
        }
      } else if (apiResponse != null && !apiResponse.isSuccess()) {
        if (CountDownSingleton.getInstance().timerSelfStop) {
          CountDownSingleton.getInstance().showTimeUpDialog();
        } else {
          showResponseError(apiResponse);
        }
      } else if (apiResponse == null) {
        if (CountDownSingleton.getInstance().timerSelfStop) {
          CountDownSingleton.getInstance().showTimeUpDialog();
        } else {
          getBaseActivity().showMsgServerError(
              getString(R.string.warning_msg_unidentified_server_error));
        }
      } else {
        // On success, coins are rewarded only when the client config has coin settings; the
        // literal arguments are passed as they stand.
        ObvoMexClient obvoMexClient = AppSession.getInstance().getObvoMexClient();
        if (obvoMexClient != null && obvoMexClient.getCoin_earned() != null) {
          getBaseActivity().rewardCoins(AppSession.getInstance()
              .getObvoMexClient()
              .getCoin_earned()
              .getClick_merch(), "product", "", false, false,
              9);
        }

        // updating address to mainUser after payment success, if address save is enabled
        if (ticketPurchaseRequest.isParmanent_add()) {
          MainUser mainUser = AppSession.getInstance().getMainUser();
          mainUser.setCountry(ticketPurchaseRequest.country);
          mainUser.setState(ticketPurchaseRequest.state);
          mainUser.setCity(ticketPurchaseRequest.city);
          mainUser.setZipcode(ticketPurchaseRequest.zip_code);
          mainUser.setAddress(ticketPurchaseRequest.shipping_address);
          AppSession.getInstance().setMainUser(mainUser);
        }

        // The success screen is opened only after the session user has been updated, so it
        // reflects the saved address.
        openPaymentSuccessScreen(ticketPurchaseRequest);
      }
    }
  }

  /**
   * Needs a non-null concert with a numeric price. The total is price times ticket count, so
   * "12.5" with 2 tickets gives 25.0, which goes to getConcertPrice and gets a "$" prefix.
   * Merchandise opens the product confirmation with the product in productBundle. Otherwise the
   * concert confirmation gets a three-line place text of address, venue and date.
   */
  private void openPaymentSuccessScreen(TicketPurchaseRequest ticketPurchaseRequest) {
    String planPrice = "$" + (AppUtils.getConcertPrice(
        (Double.parseDouble(concert.getPrice()) * concert.getSelectedTicketCount())));
    String concertEventDate = DateUtils.getFormattedDateForConcert(concert.getStartTime());
    String venueAddress = concert.getAddress();
    String concertPlace = String.format("%s\n%s\n%s", venueAddress, concert.getVenueName(),
        concertEventDate);
    Intent intent;
    if (merchandiseInfo != null) {
      intent = new Intent(getBaseActivity(), OrderConfirmationProductsActivity.class);

      Bundle bundle = new Bundle();
      bundle.putParcelable("product", productForPurchase);
      intent.putExtra("productBundle", bundle);
    } else {
      intent = new Intent(getBaseActivity(), OrderConfirmationActivity.class);

      intent.putExtra("concert_place", concertPlace);
    }
    // The ticket count comes from the product's quantity whenever a product exists. Only the
    // concert path adds the send-as-receipt flag.
    if (productForPurchase != null) {
      intent.putExtra("no_of_tickets", productForPurchase.getQuantity());
    } else if (concert != null) {
      intent.putExtra("no_of_tickets", concert.getSelectedTicketCount());
      intent.putExtra("send_as_receipt", concert.isSendReceipt());
    }
    intent.putExtra("total_price", planPrice);

    // The recipient email is the email typed into this form, carried in the request.
    if (ticketPurchaseRequest != null) {
      intent.putExtra("receipient_email", ticketPurchaseRequest.getEmail());
    }

    startActivityForResult(intent, 5);
  }

  /**
   * Turns each array element's string form into an unselected item that uses it for both values. A
   * JSONException stops the loop and returns the items added so far.
   */
  private ArrayList<DropDownItem> convertJSONArrayToArrayList(final JSONArray jsonArray) {
    ArrayList<DropDownItem> list = new ArrayList<>();
    try {

      for (int i = 0; i < jsonArray.length(); i++) {
        String str = jsonArray.get(i).toString();
        list.add(new DropDownItem(str, str, false));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }
}
