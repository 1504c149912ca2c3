/*
 * Drives the profile completion form. It fills the inputs from the stored user and shows or hides
 * fields according to AppUtils switches and the static pages policy settings. Pressing save runs
 * updateUserWithCheckforBirthdate, which validates a throwaway builder and may ask the user to
 * confirm blank optional fields before reaching attemptUpdateUser. attemptUpdateUser fetches an
 * advertising id and hands it to requestAttemptUpdateuser, which sends an UpdateUser request. The
 * reply arrives through mApiListaner, which is registered only between onStart and onStop;
 * receiveUser then stores the user, records analytics, schedules a local broadcast and leaves the
 * screen.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.DynamicProfileFieldManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.UserManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.AppLauncherActivity;
import com.obvomex.ObvoMex.ui.activity.BrowseCommunitiesActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileCompletionActivity;
import com.obvomex.ObvoMex.ui.adapter.PlaceAutocompleteAdapter;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GCMUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a ProfileCompletionActivity, because onCreate casts getActivity() to it and the
 * back button calls its deleteUserWithConfermationPopup.
 */
public class ProfileEditCompletionFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,TextView.OnEditorActionListener {
	public static final String TAG = "ProfileEditFragment";

	/**
	 * Tag attached to the UpdateUser request. mApiListaner subscribes to this same string, so
	 * changing one without the other stops replies from reaching receiveUser.
	 */
	private static final String TAG_ADD_NEW_USER = "edit_user_form";

	// ===========================================================
	// Fields
	// ===========================================================

	private EditText mPasswordText;

	private RelativeLayout layRegister;

	private EditText mFirstNameText;
	private EditText mLastNameText;
	private EditText mUsernameText;
	private EditText mEmailText;
	private MultipleSelectedDropDownListLable mGenderText;
	private MultipleSelectedDropDownListLable mBirthDateText;
	private View marginView;

	private ImageView password_info_icon;
	private String mOldUserName;
	private ProfileCompletionActivity activity;

	/**
	 * The single progress dialog instance shared by the show and dismiss methods. Null means that
	 * none is showing or that the last dismiss succeeded.
	 */
	private ProgressDialogFragment mProgressDialogFragment;
	/**
	 * Read from preferences under "fb_id" with an empty default. onUpdateUI uses it to decide
	 * whether the stored username and email are shown, and receiveUser checks it before marking
	 * the account as connected.
	 */
	private String fbid;

	private AutoCompleteTextView metRegisterLocation;
	private View firstNameLayout;
	private TextView tvRequiredField, tvStepAway;
	private TextView textViewExposeInfoUserName, textViewExposeInfoName,
			textViewExposeInfoLocation;

	/**
	 * Created in onCreateView and used to post boradcastNewUser 1.5 seconds after a successful
	 * update.
	 */
	private Handler mHandler;
	private LinearLayout dynamicFieldLayout;
	/**
	 * Builds the extra inputs inside dynamicFieldLayout and later collects their values into a
	 * request builder.
	 */
	DynamicProfileFieldManager dynamicProfileFieldManager;
	/**
	 * These two flags mirror the two checkbox states and are written only by onCheckedChanged.
	 * They decide whether save is enabled and which policy values are sent.
	 */
	private boolean isAdditionalChecked;
	private boolean isEmailOptinChecked;
	private CheckBox checkboxEmailOption;
	private CheckBox checkboxAdditionalPolicy;
	private PlaceAutocompleteAdapter mPlaceAutoCompleteAdapter;
	private TextView tvTermsAndPolicies;
	/**
	 * A snapshot taken from AppSession in onCreateView that may be null. Every use checks for null
	 * first; with no response both checkboxes are hidden, the bundled URLs are used and save
	 * starts enabled.
	 */
	private StaticPagesResponse staticPagesResponse;
	private LinearLayout birthGenderLayout;

	/**
	 * Reads the stored id and casts the host activity before any view exists, so onUpdateUI and
	 * the click handlers can rely on both.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fbid = ObvomexPrefs.getAppPrefs(getActivity()).getValueByKey("fb_id",
				"");
		activity = (ProfileCompletionActivity) getActivity();

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the form and sets it up. Each text input's underline is tinted with the primary
		// color, fields are shown or hidden by AppUtils switches, and required hints get a
		// superscript marker. The checkboxes, the terms text, the dynamic fields and the place
		// autocomplete are also wired here. Values are filled in later by onUpdateUI.
		View inflatedView = inflater.inflate(R.layout.fragment_profile_edit_completion,
				container, false);

		firstNameLayout = inflatedView.findViewById(R.id.firstnamelayout);

		mFirstNameText = (EditText) inflatedView
				.findViewById(R.id.user_firstname);
		mFirstNameText
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);
		mLastNameText = (EditText) inflatedView.findViewById(R.id.user_lastname);
		mLastNameText
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);
		
		textViewExposeInfoUserName = (TextView) inflatedView.findViewById(R.id.username_expose_lable);
		textViewExposeInfoName = (TextView) inflatedView.findViewById(R.id.firstname_expose_lable);
		textViewExposeInfoLocation = (TextView) inflatedView.findViewById(R.id.location_expose_lable);
		staticPagesResponse = AppSession.getInstance()
				.getStaticPagesResponse();
		mHandler = new Handler();
		// The two checkbox references are needed by manageCheckBoxsAndButton, by onCheckedChanged
		// and by the identity test that tells the two boxes apart.
		checkboxEmailOption = (CheckBox) inflatedView
				.findViewById(R.id.email_option_checkbox);
		checkboxAdditionalPolicy = (CheckBox) inflatedView
				.findViewById(R.id.additional_policy_checkbox);
		// Policy links and both checkbox buttons take the primary color. The tint list uses dark
		// gray for the other state.
		checkboxAdditionalPolicy.setLinkTextColor(AppUtils
				.getObvomexPrimaryColorCms(getApplicationContext()));

		CompoundButtonCompat.setButtonTintList(
				checkboxEmailOption,
				AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()),
						getContext().getResources().getColor(android.R.color.darker_gray)));
		CompoundButtonCompat.setButtonTintList(
				checkboxAdditionalPolicy,
				AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()),
						getContext().getResources().getColor(android.R.color.darker_gray)));



		marginView = inflatedView.findViewById(R.id.add_margin);
		tvTermsAndPolicies = (TextView) inflatedView
				.findViewById(R.id.tvTermsAndPolicies);

		// The terms text is formatted with the privacy and terms labels substituted in.
		// setTermsNConditionText later searches for those same strings to place its spans, so both
		// must appear in the result exactly as written.
		tvTermsAndPolicies.setText(getString(R.string.text_terms_services,
				getString(R.string.text_privacy_policy),
				getString(R.string.label_terms_of_use)));

		tvTermsAndPolicies.setLinkTextColor(AppUtils
				.getObvomexPrimaryColorCms(getApplicationContext()));
		mUsernameText = (EditText) inflatedView.findViewById(R.id.etRegisterUsername);
		mUsernameText
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);

		mPasswordText = (EditText) inflatedView.findViewById(R.id.etRegisterPassword);
		mPasswordText
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);

		password_info_icon = (ImageView) inflatedView
				.findViewById(R.id.password_policy_buttton);
		password_info_icon.setColorFilter(AppUtils
				.getObvomexPrimaryColorCms(getContext()));
		password_info_icon.setOnClickListener(this);

		// When strong passwords are active, the info icon sits over the right edge of the password
		// field. The field's right padding is widened so typed text does not run under the icon.
		if (AppUtils.isStrongPasswordActive()) {
			password_info_icon.setVisibility(View.VISIBLE);
			int paddingRight = getResources().getDimensionPixelSize(R.dimen.right_padding_password_field);
			mPasswordText.setPadding(mPasswordText.getPaddingLeft(), mPasswordText.getPaddingTop(), paddingRight, mPasswordText.getPaddingBottom());
		}

		mEmailText = (EditText) inflatedView.findViewById(R.id.etRegisterEmail);
		mEmailText
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);
		mBirthDateText = (MultipleSelectedDropDownListLable) inflatedView
				.findViewById(R.id.btnBirthdate);
		mGenderText = (MultipleSelectedDropDownListLable) inflatedView
				.findViewById(R.id.btnGender);
		birthGenderLayout=inflatedView.findViewById(R.id.birth_gender_layout);
		metRegisterLocation = (AutoCompleteTextView) inflatedView
				.findViewById(R.id.etRegisterLocation);
		metRegisterLocation
				.getBackground()
				.setColorFilter(
						AppUtils.getObvomexPrimaryColorCms(getContext()),
						PorterDuff.Mode.SRC_ATOP);
		AppUtils.changeEditTextCursor(getContext(), metRegisterLocation);
		tvRequiredField = (TextView) inflatedView.findViewById(R.id.tvRequiredField);
		tvStepAway = (TextView) inflatedView.findViewById(R.id.tvStepAway);
		dynamicFieldLayout = (LinearLayout) inflatedView.findViewById(R.id.dynamic_fields_layout);

		// First and last name are shown only when required. In that case the name disclosure label
		// replaces the username label, so exactly one of the two is visible.
		if (AppUtils.isFirstNameAndLastNameRequired()) {
			firstNameLayout.setVisibility(View.VISIBLE);
			textViewExposeInfoName.setVisibility(View.VISIBLE);
			textViewExposeInfoUserName.setVisibility(View.GONE);
			mFirstNameText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_firstname)));
			mLastNameText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_edit_profile_lastname)));

		} else {
			textViewExposeInfoName.setVisibility(View.GONE);
			textViewExposeInfoUserName.setVisibility(View.VISIBLE);
			firstNameLayout.setVisibility(View.GONE);
		}
		// Location and its disclosure label are shown or hidden together.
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

		// Birthdate and gender share one row. With both shown the weight sum is 2, so each takes
		// half the row; otherwise it is 1 and the single visible field fills the row. When only
		// birthdate remains, its margins are zeroed because there is no gender field beside it.
		if(AppUtils.isUserGenderEnable() && AppUtils.isUserDOBEnable()){
			birthGenderLayout.setWeightSum(2f);
		} else {
			birthGenderLayout.setWeightSum(1f);
			if (AppUtils.isUserDOBEnable()) {
					((LinearLayout.LayoutParams) mBirthDateText.getLayoutParams()).setMargins(0, 0, 0, 0);
			}
		}

		mUsernameText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_register_username)));
		mEmailText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_register_email)));
		mPasswordText.setHint(AppUtils.appendSuperScript(getString(R.string.hint_register_password)));

		// The checkbox labels reuse the email field's hint colors.
		checkboxEmailOption.setTextColor(mEmailText.getHintTextColors());
		checkboxAdditionalPolicy.setTextColor(mEmailText.getHintTextColors());
		// The required legend starts with a gray asterisk built from HTML, matching the marker on
		// required hints.
		tvRequiredField
				.setText(Html
						.fromHtml("<font color=\"#999999\">*</font>"
								+ getString(R.string.text_required)));
		// Gender, birthdate and location hints get the superscript marker only when that field is
		// mandatory.
		if(AppUtils.isUserGenederMandatory()) {
			mGenderText.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_register_gender)).toString());
		} else {
			mGenderText.setHintText(getString(R.string.hint_register_gender));
		}
		if(AppUtils.isUserDOBMandatory()) {
			mBirthDateText.setHintText(AppUtils.appendSuperScript(getString(R.string.hint_register_birthdate)).toString());
		} else {
			mBirthDateText.setHintText(getString(R.string.hint_register_birthdate));
		}
		if(AppUtils.isUserLocationMandatory()) {
			metRegisterLocation.setHint(AppUtils.appendSuperScript(getString(R.string.hint_enter_city)));
		}else{
			metRegisterLocation.setHint(getString(R.string.hint_enter_city));
		}
		// The save button is tinted with the primary color and routed to onClick. Its clickable
		// state is set next by manageCheckBoxsAndButton.
		layRegister = (RelativeLayout) inflatedView.findViewById(R.id.btnsave_continue);
		layRegister.setBackgroundColor(AppUtils
				.getObvomexPrimaryColorCms(getContext()));
		layRegister.setOnClickListener(this);

		mOldUserName = AppDelegate.getUserManager().getUser().getUsername();

		checkboxEmailOption.setOnCheckedChangeListener(this);
		checkboxAdditionalPolicy.setOnCheckedChangeListener(this);

		// This must run after layRegister is found, because it changes the button's alpha and
		// clickability.
		manageCheckBoxsAndButton();
		setTermsNConditionText();
		// Both submit paths read the dynamic field manager only when dynamicFieldLayout ended up
		// with children.
		dynamicProfileFieldManager = new DynamicProfileFieldManager(
				dynamicFieldLayout, null, getContext(), true, false);
		dynamicProfileFieldManager.setUI();

		// Suggests places while the user types in the location field. The adapter is released in
		// onDestroyView.
		mPlaceAutoCompleteAdapter = new PlaceAutocompleteAdapter(getActivity(),android.R.layout.simple_list_item_1);
		metRegisterLocation.setAdapter(mPlaceAutoCompleteAdapter);

		return inflatedView;
	}

	/**
	 * Turns the privacy and terms labels inside the terms text into links without underlines.
	 * indexOf finds where each label starts, and the end is that start plus the label length; for
	 * example, a 14-character label found at index 20 gets a span from 20 to 34.
	 * LinkMovementMethod is what lets the spans receive taps.
	 */
	void setTermsNConditionText() {

		String mTermsAndConditionText = tvTermsAndPolicies.getText()+"";
		SpannableString s = new SpannableString(mTermsAndConditionText);

		// A tap on the terms label opens the terms of use page.
		ClickableSpan spTermsAndConditions = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				openTermNConditionLayout();
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
			}
		};

		// A tap on the privacy label opens the privacy policy page.
		ClickableSpan spPrivacyPolicy = new ClickableSpan() {
			@Override
			public void onClick(View textView) {

				openPrivacyPolicyPage();
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
			}
		};

		// This value is the start index of the privacy label in the terms text.
		int iPrivacyLength = mTermsAndConditionText.indexOf(getResources()
				.getString(R.string.text_privacy_policy));

		int iPrivacyStart = iPrivacyLength;
		int iPrivacyEnd = iPrivacyStart
				+ getResources().getString(R.string.text_privacy_policy)
						.length();

		int iTermsAndConditionLength = mTermsAndConditionText
				.indexOf(getResources()
						.getString(R.string.label_terms_of_use));

		int iTermsAndConditionStart = iTermsAndConditionLength;
		int iTermsAndConditionEnd = iTermsAndConditionStart
				+ getResources().getString(R.string.label_terms_of_use)
						.length();

		s.setSpan(spPrivacyPolicy, iPrivacyStart, iPrivacyEnd, 0);

		s.setSpan(spTermsAndConditions, iTermsAndConditionStart,
				iTermsAndConditionEnd, 0);
		tvTermsAndPolicies.setMovementMethod(LinkMovementMethod.getInstance());
		tvTermsAndPolicies.setText(s);
	}

	/**
	 * Uses the privacy URL from the static pages response when there is one and it is not blank.
	 * Otherwise it falls back to the bundled PRIVACY_POLICY_URL string.
	 */
	private void openPrivacyPolicyPage() {
		if (staticPagesResponse != null
				&& !StringUtils
						.isBlank(staticPagesResponse.getPrivacy_policy())) {
			openLink(getActivity(), staticPagesResponse.getPrivacy_policy());
		} else {
			openLink(getActivity(), getString(R.string.PRIVACY_POLICY_URL));
		}

	}

	/**
	 * Every outside link goes through AppUtils.openUrl with both flags false and a null last
	 * argument.
	 */
	private void openLink(Context c, String link) {
		AppUtils.openUrl(c, link, false, false, null);
	}

	/**
	 * Uses the server terms URL whenever it is non-null, so an empty value is still passed on.
	 * Only a missing response or a null URL falls back to TERM_OF_USE_URL.
	 */
	private void openTermNConditionLayout() {
		if (staticPagesResponse != null
				&& staticPagesResponse.getTerms_of_service() != null) {
			openLink(getActivity(), staticPagesResponse.getTerms_of_service());
		} else {
			openLink(getActivity(), getString(R.string.TERM_OF_USE_URL));
		}

	}

	/**
	 * Sets the starting state from the static pages response. If either the additional policy or
	 * the opt-in is required, save starts at half opacity and unclickable until onCheckedChanged
	 * sees the needed boxes ticked. Each checkbox is shown only when its show flag is set and its
	 * text is not blank.
	 */
	void manageCheckBoxsAndButton() {

		if (staticPagesResponse != null
				&& (staticPagesResponse.isAdditional_policy_required() || staticPagesResponse
						.isOptin_text_required())) {
			layRegister.setAlpha(0.5f);
			layRegister.setClickable(false);
		} else {
			layRegister.setAlpha(1);
			layRegister.setClickable(true);
		}
		if (staticPagesResponse != null
				&& staticPagesResponse.isAdditional_policy_show()
				&& !StringUtils.isBlank(staticPagesResponse
						.getAdditional_policy_text())) {

			checkboxAdditionalPolicy.setVisibility(View.VISIBLE);
			// The Html.fromHtml overload that takes a mode flag exists only from Android N; older
			// versions use the single-argument form.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				checkboxAdditionalPolicy.setText(Html
						.fromHtml(staticPagesResponse
								.getAdditional_policy_text()));
			} else {
				checkboxAdditionalPolicy.setText(Html.fromHtml(
						staticPagesResponse.getAdditional_policy_text(),
						Html.FROM_HTML_MODE_COMPACT));

			}

			// LinkMovementMethod makes the links inside the policy HTML tappable.
			checkboxAdditionalPolicy
					.setMovementMethod(LinkMovementMethod.getInstance());
			// Strip underlines from links
			stripUnderlines(checkboxAdditionalPolicy);

		} else {
			checkboxAdditionalPolicy.setVisibility(View.GONE);
		}

		if (staticPagesResponse != null
				&& staticPagesResponse.isOptin_text_show()
				&& !StringUtils.isBlank(staticPagesResponse
						.getEmail_optin_text())) {
			// The opt-in label is plain text, unlike the policy label, which is parsed as HTML.
			checkboxEmailOption.setVisibility(View.VISIBLE);
			checkboxEmailOption.setText(staticPagesResponse
					.getEmail_optin_text());
		} else {
			checkboxEmailOption.setVisibility(View.GONE);
		}

		// The spacer appears only when the opt-in box is shown without the additional policy box.
		if (staticPagesResponse != null
				&& !staticPagesResponse.isAdditional_policy_show()
				&& staticPagesResponse.isOptin_text_show()) {
			marginView.setVisibility(View.VISIBLE);
		} else {
			marginView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns null because the title area is built by showCustomActionBar.
	 */
	@Override
	protected String getTitle() {
		return null;
	}

	/**
	 * The custom action bar is rebuilt on every resume, so it is restored after returning from
	 * another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showCustomActionBar();
	}

	/**
	 * Registration here is paired with unregistration in onStop, so API replies are handled only
	 * while the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppDelegate.getAPIClient().registerListener(mApiListaner);
	}

	/**
	 * Prefills the form from the stored user and skips blank values so the hints stay visible.
	 * Birthdate gets both a display form and a second formatted form, and gender is shown by its
	 * localized name.
	 */
	@Override
	protected void onUpdateUI() {
		MainUser user = AppDelegate.getUserManager().getUser();
		if (user == null) {
			// Don't even bother trying to load the UI without a user.
			return;
		}

		if (!StringUtils.isBlank(user.getFirstName())) {
			mFirstNameText.setText(user.getFirstName());
		}

		if (!StringUtils.isBlank(user.getLastName())) {
			mLastNameText.setText(user.getLastName());
		}

		if (!StringUtils.isBlank(user.getBirthDate())) {
			mBirthDateText.setDatePickerValue(
					DateUtils.displayFormatBirthDateOnTimeStamp(user.getBirthDate()),
					DateUtils.formatBirthDate(user.getBirthDate()));
		}

		if (!StringUtils.isBlank(user.getGender())) {
			mGenderText.setDatePickerValue(AppUtils.getLocalizedGenderName(getActivity(),
					user));
		}

		metRegisterLocation.setText(user.getLocation());

		// The username is shown only when it differs from the stored "fb_id" value and the user's
		// apple profile flag is set. Otherwise the field is left empty.
		if (!fbid.equals(user.getUsername()) && user.isAppleProfileCompleted()) {
			mUsernameText.setText(user.getUsername());
		}

		// An email that contains the stored "apple_id" value is not shown.
		boolean isAppleEmail = false;
		if (ObvomexPrefs.getAppPrefs(getActivity()).contains("apple_id")) {

			String apple_id = ObvomexPrefs.getAppPrefs(getContext())
					.getValueByKey("apple_id", "");
			isAppleEmail = user.getEmail().contains(apple_id);
		}

		// An empty facebook id would match every email
		if ((StringUtils.isBlank(fbid) || !user.getEmail().contains(fbid)) && !isAppleEmail) {
			mEmailText.setText(user.getEmail());
		}
	}


	/**
	 * Save starts the validation and prompt chain, and the info icon shows the password rule
	 * message. The back button asks the activity to confirm deleting the user.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnsave_continue:

			updateUserWithCheckforBirthdate();

			break;

		case R.id.password_policy_buttton:
			showWarningDialogFacebook(getString(R.string.error_message_invalid_password_regx));
			break;
			case R.id.toolbar_btn_back:
				activity.deleteUserWithConfermationPopup();
			default:
				break;
		}
	}

	/**
	 * IME_NULL or Done submits straight through attemptUpdateUser. This path skips the validation
	 * and prompts that the save button gets from updateUserWithCheckforBirthdate.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE)
		{
			attemptUpdateUser();
			return true;
		}
		return false;
	}

	/**
	 * Unregisters the listener that onStart added.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppDelegate.getAPIClient().unregisterListener(mApiListaner);
	}

	/**
	 * Releases the place lookup held by the autocomplete adapter when the view goes away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mPlaceAutoCompleteAdapter.disposePlaceApi();

	}

	/**
	 * The advertising id lookup runs asynchronously. Either outcome continues with
	 * requestAttemptUpdateuser; a failed lookup passes null, so the request goes out without an ad
	 * id.
	 */
	private void attemptUpdateUser() {

		new GCMUtils.GetAdvertisingIDTask(getActivity(),
				new GCMUtils.GetAdvirtisingIDListener() {

					@Override
					public void onAdvirtisingIDReceived(String advertisingId) {
						requestAttemptUpdateuser(advertisingId);
					}

					@Override
					public void onAdvirtisingIDError(Exception exception) {
						requestAttemptUpdateuser(null);
					}
				}).execute();

	}

	/**
	 * Builds and sends the real UpdateUser request for the current user's id. Policy flags are
	 * sent as the strings "true" or "false", and only when the matching checkbox is shown.
	 * Optional fields are added only when enabled and non-blank, the stored bio is carried over,
	 * and registration field validation is requested. A failed build throws ErrorFilling before
	 * anything is sent; otherwise the progress dialog stays up until mApiListaner receives the
	 * reply.
	 */
	private void requestAttemptUpdateuser(String advertisingId) {
		try {
			MainUser user = AppDelegate.getUserManager().getUser();
			RequestBuilder.UserBuilder nb = RequestBuilder.getUserBuilder();
			nb.setPathIds(user.getId());

			if (AppUtils.isFirstNameAndLastNameRequired()) {
				nb.setFirstName(getContext(), mFirstNameText.getText().toString());
				nb.setLastName(getContext(), mLastNameText.getText().toString());
			}
			nb.setUsername(getContext(), mUsernameText.getText());
			nb.setEmail(getContext(), mEmailText.getText());
			nb.setPassword(getContext(), mPasswordText.getText());
			if (staticPagesResponse != null
					&& staticPagesResponse.isAdditional_policy_show()) {
				nb.setAdditionalPolicyCheck("" + isAdditionalChecked);
			}
			if (staticPagesResponse != null
					&& staticPagesResponse.isOptin_text_show()) {
				nb.setEmailOptinCheck("" + isEmailOptinChecked);
			}
			if (AppUtils.isUserDOBEnable() && !StringUtils.isBlank(mBirthDateText.getRequestDatePickerValve())) {
				nb.setBirthdate(mBirthDateText.getRequestDatePickerValve(), getActivity());
			}

			// The localized gender label shown in the field is converted back with
			// AppUtils.getGenderName before it is sent.
			if (AppUtils.isUserGenderEnable() && !StringUtils.isBlank(mGenderText.getDatePickerValve())) {
				nb.setGender(getContext(),AppUtils.getGenderName(getActivity(), mGenderText.getDatePickerValve()));
			}

			if (AppUtils.isUserLocationEnable() && metRegisterLocation.getText()!=null&&
					!StringUtils.isBlank(metRegisterLocation.getText().toString())) {
				nb.setLocation(getContext(),metRegisterLocation.getText().toString());
			}
			if (!StringUtils.isBlank(advertisingId)) {
				nb.setAdId(advertisingId);
			}

			if (!StringUtils.isBlank(user.getBio())) {
				nb.setBio(getContext(), user.getBio());
			}
			nb.setTimeZone(AppUtils.getTimeZone());

			nb.setValidateRegfield(String.valueOf(true));
			// getFilledValues also receives the builder. The values are attached only when at
			// least one dynamic field produced an entry.
			if (dynamicFieldLayout != null
					&& dynamicFieldLayout.getChildCount() > 0) {

				JSONObject filledFieldObj = dynamicProfileFieldManager
						.getFilledValues(dynamicFieldLayout, nb);

				if (filledFieldObj != null && filledFieldObj.length() > 0) {
					nb.setDynamicFieldValues(filledFieldObj);

				}
			}
			AppDelegate.getAPIClient().request(RequestType.UpdateUser,
					nb.build(), TAG_ADD_NEW_USER);
			// The progress dialog is shown only after the request has been queued, and then the
			// keyboard is hidden.
			showProgressDialogFacebook(R.string.dialog_msg_wait);

			KeyBoard.hide(getActivity());

		} catch (ErrorFilling errorFilling) {
			showErrorMessageRegister(errorFilling);
			dismissProgressDialogFacebook();
		}
	}

	/**
	 * Picks one message to show from a failed build. The first message that equals the
	 * fill-all-mandatory string or starts with "Please provide at least" wins; otherwise the first
	 * error in the list is shown. For errors [bad email, fill-all-mandatory], the second one is
	 * shown. An empty list shows nothing.
	 */
	public final void showErrorMessageRegister(ErrorFilling filling) {
		
		if (filling.getErrors().size() > 0) {
			
			StringBuilder msg = new StringBuilder();
			
			boolean match = false;
			for (InvalidData invalidData : filling.getErrors()) {
				
				if(invalidData.getMessage().equals(getApplicationContext().getResources().getString(R.string.error_message_fill_all_mendatory_fields))||invalidData.getMessage().startsWith("Please provide at least")){
					msg.append(invalidData.getMessage());
					match = true;
					break;
				}
			}
			
			if(match) {
				showWarningDialogFacebook(msg.toString());
				return;
			}

			showWarningDialogFacebook(filling.getErrors().get(0).getMessage());
		}
	}

	public final void showErrorMessage(ErrorFilling filling) {
		
		if (filling.getErrors().size() > 0) {
			StringBuilder msg = new StringBuilder();
			int count = 0;
			for (InvalidData invalidData : filling.getErrors()) {
				msg.append(invalidData.getMessage());
				msg.append("\r");
				if (count != filling.getErrors().size() - 1) {
					msg.append("\n\n");
				}
				count++;
			}
			
			showWarningDialogFacebook(msg.toString());
		}
	}

	/**
	 * Posts the dialog to the UI thread, so it can be called from callbacks. The dialog has the
	 * client name as its title and a single ok button.
	 */
	public void showWarningDialogFacebook(final String msgRes) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
						getString(R.string.client_name),
						msgRes, "ButtonDialogFragment");
				builder.addButton("ok",
						getString(R.string.button_ok));
				builder.showDialog(getActivity());
			
			}
		});
	}

	/**
	 * Synchronized with dismissProgressDialogFacebook, so both work on the same field. A second
	 * show updates the existing dialog's message instead of opening another dialog.
	 */
	public final synchronized void showProgressDialogFacebook(int messageId) {
		if (mProgressDialogFragment == null) {
			mProgressDialogFragment = ProgressDialogFragment.show(
					getActivity(), messageId);
		} else {
			mProgressDialogFragment.showUpdate(messageId);
		}
	}

	/**
	 * The reference is cleared only when attemptDismiss reports success. If the dismiss did not
	 * happen, the dialog is still known and a later call can try again.
	 */
	public final synchronized void dismissProgressDialogFacebook() {
		if (mProgressDialogFragment != null) {
			if (mProgressDialogFragment.attemptDismiss()) {
				mProgressDialogFragment = null;
			}
		}
	}

	/**
	 * Handles the UpdateUser reply. On success, the guest flag is read from the session user
	 * before setMainUser replaces it with userResult. The user is then stored in both the user
	 * manager and the session, analytics events are sent, and the screen is left. On failure, the
	 * progress dialog is dismissed and a warning shows the most specific message available.
	 */
	protected void receiveUser(MainUser userResult) {

		if (userResult.isSuccess()) {
			boolean isFromGuestAccountUpgrade = false;
			if (AppSession.getInstance().getMainUser() != null) {
				isFromGuestAccountUpgrade = AppSession.getInstance()
						.getMainUser().isGuest();
			}

			// The cached current user is invalidated before the new one is stored.
			AppDelegate.getInstance().invalidateCurrentUser();

			HashMap<String, Object> userProfileProperty = UserManager
					.getUserProfileProperty(userResult);
			AppDelegate.getInstance().getAnalyticsProvider().onUserLogin(userProfileProperty);
			AppDelegate.getInstance().getAnalyticsProvider()
					.recordEvent("Signed in");

			AppDelegate.getUserManager().setUser(userResult);
			AppSession.getInstance().setMainUser(userResult);
			AppDelegate
					.getInstance()
					.getGoogleAnalyticsProvider()
					.sendGAEvent(GoogleAnalyticsProvider.SIGNUP_CATEGORY,
							GoogleAnalyticsProvider.SIGNUP_ACTION,
							GoogleAnalyticsProvider.SIGNUP_LABEL_EMAIL);

			if (isFromGuestAccountUpgrade) {

				// Guest upgrades report the registration with a guest uuid read from the session
				// user, which is userResult at this point.
				TammAnalyticsManager.callNewTammAnalytics(
						"user",
						"Registration",
						true,
						null,
						false,
						null,
						null,
						AppSession.getInstance().getMainUser().getGuest_uuid(),
						null, null);
			} else {
				TammAnalyticsManager.callNewTammAnalytics("user",
						"Registration", false, null, false, null, null, null,
						null, null);
			}

			// Preference and delegate flags record that the profile was updated and that this is a
			// new user. The referral launched flag is reset and the from-login flag is set.
			SharedPref.getInstance(getContext()).setProfileUpdate(true);
			AppDelegate.getInstance().setThisAsNewUser(true);

			// The new-user broadcast is delayed by 1.5 seconds on the fragment's handler. The
			// runnable takes its context from a view, so it does not need the fragment to still be
			// attached at that point.
			mHandler.postDelayed(boradcastNewUser, 1500);
			SharedPref.getInstance(getActivity())
					.setReferrralProgramLaunched(false);
			SharedPref.getInstance(getActivity()).setFromLogin(true);
			if (fbid != null) {
				AppDelegate.getUserManager().setFacebookConnected(true);
			}

			// Read from the session user, which was just set to userResult.
			List<Community> newCommunities = AppSession.getInstance()
					.getMainUser().getCommunitySubscriptions();

			// In the umbrella build, a user with no community subscriptions is sent to browse
			// communities in a new task that clears the back stack. Otherwise the launcher is
			// started only when this activity is the task root, so the task still has an activity
			// after finish.
			if (Constants.IS_UMBRELLA_APP
					&& (newCommunities == null || newCommunities.size() == 0)) {
				Intent intent = new Intent(getActivity(),
						BrowseCommunitiesActivity.class);
				intent.putExtra("browse_community_show_done",
						true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
				getActivity().finish();
			} else {

				if (getActivity().isTaskRoot()) {
					startActivity(new Intent(getActivity(),
							AppLauncherActivity.class));
				}

				// The caller gets RESULT_OK only when the app delegate reports a new user.
				if (AppDelegate.getInstance().isNewUser()) {
					getActivity().setResult(Activity.RESULT_OK);
				}

				dismissProgressDialogFacebook();
				getActivity().finish();
			}

		} else {
			dismissProgressDialogFacebook();

			// A 422 reply carries a JSON object keyed by field name. A "username" entry named
			// ValidatorError shows the username-taken message; if there is no "username" object,
			// the "email" entry is checked the same way. Any other shape, or a parse failure,
			// falls through to the general error message.
			if (userResult.getRestError().getErrorCode() == 422) {
				try {
					JSONObject objects = new JSONObject(userResult
							.getRestError().getErrorMsg());

					try {

						if (objects.getJSONObject("username").getString("name")
								.equals("ValidatorError")) {
							showWarningDialogFacebook(getResources()
									.getString(R.string.warning_msg_user_user_exists_error));
							return;
						}
					} catch (JSONException e1) {
						if (objects.getJSONObject("email").getString("name")
								.equals("ValidatorError")) {
							showWarningDialogFacebook(getResources()
									.getString(R.string.warning_msg_user_email_exists_error));
							return;
						}
					}
				} catch (JSONException e) {
				}
				showWarningDialogFacebook(getResources()
						.getString(R.string.warning_msg_user_general_error));

			} else {

				showWarningDialogFacebook(getResources().getString(
						R.string.warning_msg_user_general_error));
			}
		}
	}

	private void updateUserName(String userId, String userName) {
		RestContext.updateUserNamePOIAsync(userId, userName,
				new OnResultListener<Response>() {
					@Override
					public void onResult(Response result) {
						dismissProgressDialogFacebook();
						if (!result.isSuccess()) {
							return;
						}

						SharedPref.getInstance(getContext())
								.setProfileUpdate(true);
						AppDelegate.getInstance().setThisAsNewUser(true);
						mHandler.postDelayed(boradcastNewUser, 1500);
						SharedPref.getInstance(getActivity())
								.setReferrralProgramLaunched(false);
						SharedPref.getInstance(getActivity()).setFromLogin(true);
						AppDelegate.getUserManager().setFacebookConnected(true);

						List<Community> newCommunities = AppSession
								.getInstance().getMainUser()
								.getCommunitySubscriptions();

						if (Constants.IS_UMBRELLA_APP
								&& (newCommunities == null || newCommunities
										.size() == 0)) {
							Intent intent = new Intent(getActivity(),
									BrowseCommunitiesActivity.class);
							intent.putExtra(
									"browse_community_show_done",
									true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

							startActivity(intent);
							getActivity().finish();
						} else {
							if (getActivity().isTaskRoot()) {
								Intent intent = new Intent(getActivity(),
										AppLauncherActivity.class);
								startActivity(intent);
							}
							if (AppDelegate.getInstance().isNewUser()) {
								getActivity().setResult(Activity.RESULT_OK);
							}

							getActivity().finish();
						}
					}
				});
	}

	/**
	 * Asks the user to confirm an empty birthdate. "continue" submits through attemptUpdateUser,
	 * while "enter" takes no action here.
	 */
	public void showAlertForBirthdate() {

		ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
				getString(R.string.client_name),
				getString(R.string.warning_msg_birthdate_validation_maroon),
				"ButtonDialogFragment");
		builder.addButton("enter",
				getString(R.string.button_birthdate_validation_msg_enter));
		builder.addButton("continue",
				getString(R.string.button_birthdate_validation_msg_conti));

		builder.setListener(new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String action) {
				switch (action) {
				case "continue":
					attemptUpdateUser();
					break;
				case "enter":
					break;
				default:
					break;
				}

			}
		});

		builder.showDialog(getActivity());
	}


	/**
	 * Runs the field checks on a throwaway builder whose built request is discarded; a failure
	 * shows one error and returns. Mandatory location and gender are set whatever their value,
	 * optional ones are skipped, and birthdate is set when mandatory or non-blank. After the
	 * checks pass, a blank birthdate in the IS_MAROON5_ENABLE build asks for confirmation first.
	 * Otherwise blank optional fields trigger a prompt when AppUtils.isShowMessage allows it, and
	 * with no prompt needed the update goes straight out.
	 */
	private void updateUserWithCheckforBirthdate(){
		try {
			RequestBuilder.UserBuilder nb = RequestBuilder.getUserBuilder();
			nb.setUsername(getContext(),mUsernameText.getText().toString());
			nb.setPassword(getContext(),mPasswordText.getText().toString());
			nb.setEmail(getContext(),mEmailText.getText().toString());

			if (AppUtils.isFirstNameAndLastNameRequired()) {
				nb.setFirstName(getContext(),mFirstNameText.getText().toString());
				nb.setLastName(getContext(),mLastNameText.getText().toString());
			}

			if(AppUtils.isUserLocationEnable()){
				if(AppUtils.isUserLocationMandatory()){
					nb.setLocation(getContext(), metRegisterLocation.getText().toString().toLowerCase());
				}
			}
			if(AppUtils.isUserDOBEnable()){
				if(AppUtils.isUserDOBMandatory()){
					nb.setBirthdate(mBirthDateText.getRequestDatePickerValve().toLowerCase(), getActivity());
				} else {
					if (!StringUtils.isBlank(mBirthDateText.getRequestDatePickerValve())) {
						nb.setBirthdate(mBirthDateText.getRequestDatePickerValve().toLowerCase(), getActivity());
					}
				}
			}
			if(AppUtils.isUserGenderEnable()){
				if(AppUtils.isUserGenederMandatory()){
					nb.setGender(getContext(),mGenderText.getDatePickerValve().toLowerCase());
				}
			}

			if (dynamicFieldLayout != null && dynamicFieldLayout.getChildCount() > 0) {

				JSONObject filledFieldObj = dynamicProfileFieldManager.getFilledValues(dynamicFieldLayout,nb);
				if (filledFieldObj != null && filledFieldObj.length() > 0) {
					nb.setDynamicFieldValues(filledFieldObj);
				}
			}

			nb.build();
		} catch (ErrorFilling errorFilling) {
			showErrorMessageRegister(errorFilling);
			return;
		}

		// The flag array from isShowMessageForNonMandatoryFields is counted by getNoOfBlankFields,
		// and any nonzero count leads to the non-mandatory prompt.
		boolean[] brrayForCheckingNonMandatoryFields = AppUtils.isShowMessageForNonMandatoryFields(metRegisterLocation.getText().toString().toLowerCase(), mBirthDateText.getRequestDatePickerValve().toLowerCase(), mGenderText.getDatePickerValve());
		if (Constants.IS_MAROON5_ENABLE && AppUtils.isUserDOBEnable() && StringUtils.isBlank(mBirthDateText.getRequestDatePickerValve())) {
			showAlertForBirthdate();
		}
		else if(AppUtils.isShowMessage() && AppUtils.getNoOfBlankFields(brrayForCheckingNonMandatoryFields)>0){
			showAlertForNonMandatoryFields(brrayForCheckingNonMandatoryFields);
		}
		else{
			attemptUpdateUser();
		}
	}

	/**
	 * The same two-button prompt as showAlertForBirthdate, with a message built by AppUtils from
	 * the blank-field flags.
	 */
	public void showAlertForNonMandatoryFields(boolean[] brrayForCheckingNonMandatoryFields) {

		ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(
				getString(R.string.client_name),
			AppUtils.getErrorMessageForNonMandatoryFields(getActivity(), brrayForCheckingNonMandatoryFields),
				"ButtonDialogFragment");
		builder.addButton("enter",
				getString(R.string.button_birthdate_validation_msg_enter));
		builder.addButton("continue",
				getString(R.string.button_birthdate_validation_msg_conti));

		builder.setListener(new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String action) {
				switch (action) {
					case "continue":
						attemptUpdateUser();
						break;
					case "enter":
						break;
					default:
						break;
				}

			}
		});

		builder.showDialog(getActivity());
	}


	/**
	 * Inflates the profile completion bar, routes its back button to onClick and installs it as
	 * the custom action bar with an empty title and tinted text. The Toolbar cast assumes
	 * setCustomView attached the view directly to a Toolbar. Zeroing the insets lets the custom
	 * view use the full width.
	 */
	private void showCustomActionBar() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View view = inflater.inflate(
				R.layout.custom_action_bar_profile_complition, null);
		View back_button = view.findViewById(R.id.toolbar_btn_back);

		back_button.setOnClickListener(this);
		ActionBarUtils.setCustomView(activity, view);
		ActionBarUtils.setDisplayShowCustomEnabled(activity, true);
		((Toolbar)view.getParent()).setContentInsetsAbsolute(0,0);
		ActionBarUtils.setTitle(activity, "");

		AppUtils.setTextColorOnToggle(getContext(), back_button);
		AppUtils.setTextColorOnToggle(getContext(),view.findViewById(R.id.profileTitletext));
		AppUtils.changeHeaderBackgroundFromApi(activity);
	}

	/**
	 * Listens for both subscribed tags. UpdateUser results go to receiveUser, which dismisses the
	 * dialog itself on both outcomes; any other request type only dismisses the progress dialog.
	 */
	private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {
		@Override
		protected void init() {
			addSubscription(TAG_ADD_NEW_USER);
			addSubscription("profile");
		}

		@Override
		protected void onAPIResult(String subscription, Response result) {
			RequestType requestType = result.getRequestType();

			switch (requestType) {
			case UpdateUser:
				receiveUser((MainUser) result);
				break;

			default:
				dismissProgressDialogFacebook();
				return;
			}
		}

	};

	/**
	 * Sends a local broadcast announcing the new user, taking the LocalBroadcastManager from
	 * layRegister's context.
	 */
	private Runnable boradcastNewUser = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent("com.obvomex.Obvomex.newUserRegistered");
			LocalBroadcastManager lbm = LocalBroadcastManager
					.getInstance(layRegister.getContext());
			lbm.sendBroadcast(intent);

		}
	};

	/**
	 * Records which box changed, then recomputes whether save is enabled. When both boxes are
	 * required both must be ticked; when only one is required, only that box matters. For example,
	 * with only the policy required, ticking the opt-in alone leaves save at half opacity. With
	 * neither required, or no response, the button state is left unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == checkboxAdditionalPolicy) {
			isAdditionalChecked = isChecked;
		} else if (buttonView == checkboxEmailOption) {
			isEmailOptinChecked = isChecked;
		}
		if (staticPagesResponse != null
				&& staticPagesResponse.isAdditional_policy_required()
				&& staticPagesResponse.isOptin_text_required()) {
			if (isAdditionalChecked && isEmailOptinChecked) {
				layRegister.setAlpha(1);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				layRegister.setClickable(false);
			}
		} else if (staticPagesResponse != null
				&& staticPagesResponse.isAdditional_policy_required()) {
			if (isAdditionalChecked) {
				layRegister.setAlpha(1);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				layRegister.setClickable(false);
			}

		} else if (staticPagesResponse != null
				&& staticPagesResponse.isOptin_text_required()) {

			if (isEmailOptinChecked) {
				layRegister.setAlpha(1);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				layRegister.setClickable(false);
			}
		}

	}
}
