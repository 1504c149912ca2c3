/*
 * Runs the login and registration form in one fragment. The state argument picks which layout is
 * shown. Username/password, Facebook SDK, FSD web and Apple sign-ins each send a request with a
 * progress dialog up, and all of them end in onResponseRegister. That handler either turns a
 * failure into a dialog, or stores the returned user, records analytics and passes the user to the
 * host delegate or to a follow-up screen. Fields carry state between steps: loginType and the
 * saved Facebook, FSD and Apple data let a sign-in be replayed after other devices are logged out.
 * Client settings from AppSession decide which fields, consent boxes and buttons appear.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.DynamicProfileFieldManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.UserManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.fsd_screen.MainFsdBean;
import com.obvomex.ObvoMex.dao.PurchaseDetails;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.enums.LoginType;
import com.obvomex.ObvoMex.listeners.GetPurchasesCallback;
import com.obvomex.ObvoMex.ui.activity.ActivityVerifyEmail;
import com.obvomex.ObvoMex.ui.activity.AppleLoginActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.FacebookLoginLinkinParkActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileCompletionActivity;
import com.obvomex.ObvoMex.ui.adapter.PlaceAutocompleteAdapter;
import com.obvomex.ObvoMex.ui.custom.MultipleSelectedDropDownListLable;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.ui.home.HomeActivity;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ArrayUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.PurchaseUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.ThemeUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;
import com.obvomex.permissionhelper.helper.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, checkbox changes, the Facebook login callback, the Graph
 * "me" request and Google API connection failures, so each of those callbacks below dispatches on
 * the view or result it receives.
 */
public class UserFormFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener, FacebookCallback<LoginResult>,
		GraphRequest.GraphJSONObjectCallback, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Values of the EXTRA_STATE argument. When the argument is missing, setFormLayout and setTitle
	 * read it as STATE_REGISTER_FORM.
	 */
	public static final int STATE_LOGIN_FORM = 0;
	public static final int STATE_REGISTER_FORM = 1;
	public static final String EXTRA_STATE = "userform_state";

	public static final String EXTRA_IS_FACEBOOK = "userform_is_facebook";
	/**
	 * Argument keys whose values setFormLayout copies into the register form when it is built.
	 */
	public static final String EXTRA_EMAIL = "userform_email";
	public static final String EXTRA_GENDER = "userform_gender";
	public static final String EXTRA_BIRTHDAY = "userform_birthday";
	public static final String EXTRA_LOCATION = "userform_location";
	/**
	 * Request code for the FSD web login activity; onActivityResult matches it to parse the JSON
	 * that activity returns.
	 */
	private static final int FSD_REQUEST_CODE_FOR_JSON = 1111;

	/**
	 * Assigned only when the register form is set up in setFormLayout. Both registration paths
	 * then use it to read the dynamic profile fields.
	 */
	DynamicProfileFieldManager dynamicProfileFieldManager;

	private static final String TAG = "UserFormFragment";
	/**
	 * Subscription tag that mApiListaner adds in its init.
	 */
	private static final String TAG_ADD_NEW_USER = "user_form_new_user";

	private Toolbar toolbar;
	private String mClientId;
	private UserFormDelegate mDelegate;

	private EditText etRegisterUsername, etRegisterPassword, etRegisterEmail,
			etFirstName, etLastName, etLoginUserNameOrEmail, etLoginPassword;
	private AutoCompleteTextView etRegisterLocation;
	private TextView tvRequiredField, tvTerms, tvTermsAndPolicies, tvPrivacy,
			btnRegister, btnLogin, btnFacebookConnect,
			btnFacebookConnectLogin, tvForgotPassword,
			tvRegisterNow, fb_login_help_text;
	private MultipleSelectedDropDownListLable btnBirthdate, btnGender;

	private RelativeLayout layRegister, layLogin;
	private RelativeLayout register_forgot_pass_layout;
	private LinearLayout registerLayout, birthGenderLayout, loginLayout,
			llFbOrText, facebookConnectRegisterLinear;
	private RelativeLayout btnFacebookConnectLayout,
			btnLoginFacebookConnectLayout;
	private LinearLayout facebookConnectLinear, dynamicFieldLayout;
	/**
	 * Set by setTitle from the arguments. setAppleLoginVisibility, onResponseRegister and
	 * attachAmplitudeAnalytics all read it, so setTitle has to run before them.
	 */
	private int formState;
	private CheckBox checkboxAdditionalPolicy, checkboxEmailOption, auto_update_location,
			checkBoxDailyDigest;
	/**
	 * Mirror the two consent checkboxes. onCheckedChanged updates them and uses them to enable the
	 * register button, and registerUser sends them as the strings "true" or "false".
	 */
	private boolean isAdditionalChecked, isEmailOptinChecked;
	private StaticPagesResponse staticPagesResponse;
	private View marginView;
	private ImageView password_info_icon;
	/**
	 * Kept after a Facebook SDK login so that logoutFromAllDevices can resend the same login.
	 */
	private String fbId, fbToken;
	View firstNameLastNameLayout;
	private TextView tvContact, textViewExposeInfoUserName, textViewExposeInfoName,
			textViewExposeInfoLocation;
	private CallbackManager facebookCallBackManager;
	/**
	 * Created in onCreateView; used to delay the new-user broadcast.
	 */
	private Handler mHandler;
	private PlaceAutocompleteAdapter mPlaceAutoCompleteAdapter;
	/**
	 * Extras returned by the Apple login activity, kept so the Apple login can be replayed after
	 * other devices are logged out.
	 */
	private Bundle appleLoginData;
	/**
	 * The last sign-in method the user started. logoutFromAllDevices switches on it to retry that
	 * method.
	 */
	private LoginType loginType;
	/**
	 * The last FSD result passed to loginWithFSD, kept for the same replay.
	 */
	private MainFsdBean mainFsdBean;

	/**
	 * Registered in onStart and removed in onStop, so results that arrive while the fragment is
	 * stopped are not delivered here. Only UpdateUser results are acted on, and they go through
	 * the same onResponseRegister path as a login.
	 */
	private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {

		@Override
		protected void init() {
			addSubscription(TAG_ADD_NEW_USER);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {
			dismissProgressDialog();

			RequestType requestType = response.getRequestType();
			switch (requestType) {
			case UpdateUser:
				// The fragment may have been torn down while the request ran. In that case the
				// response is dropped instead of touching views.
				if (!isAlive())
					return;
				dismissProgressDialog();
				onResponseRegister(response, null, null);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Callbacks the host provides to open the register or forgot-password screen, or to receive
	 * the signed-in user.
	 */
	public interface UserFormDelegate {

		void onRegisterRequested();

		void onForgotPaswordRequested();

		void onRetriveNewUser(final MainUser user);

		/**
		 * No-op delegate. It is used when no host implements the interface and again after detach,
		 * so callers never need a null check.
		 */
		UserFormDelegate NULL = new UserFormDelegate() {

			@Override
			public void onRegisterRequested() {
				// Do nothing
			}

			@Override
			public void onForgotPaswordRequested() {
				// Do nothing
			}

			@Override
			public void onRetriveNewUser(MainUser user) {
				// Do nothing
			}

		};

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The parent fragment is checked before the activity, so a nested host takes priority over
		// its activity.
		if (getParentFragment() instanceof UserFormDelegate) {
			mDelegate = (UserFormDelegate) getParentFragment();
		} else if (getActivity() instanceof UserFormDelegate) {
			mDelegate = (UserFormDelegate) getActivity();
		} else {
			mDelegate = UserFormDelegate.NULL;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userform, container,
				false);

		// Sets up the toolbar, which setTitle later fills in with the form title.
		toolbar = AppUtils.addToolBar((BaseActivity) getBaseActivity());
		ActionBarUtils.show((BaseActivity) getBaseActivity());
		AppUtils.changeHeaderBackgroundFromApi((BaseActivity) getBaseActivity());
		if (getBaseActivity() instanceof HomeActivity) {
			((HomeActivity) getBaseActivity()).goneHomeButtonVisibility();
		}
		mHandler = new Handler();

		textViewExposeInfoUserName = (TextView) view.findViewById(R.id.username_expose_lable);
		textViewExposeInfoName = (TextView) view.findViewById(R.id.firstname_expose_lable);
		textViewExposeInfoLocation = (TextView) view.findViewById(R.id.location_expose_lable);

		staticPagesResponse = AppSession.getInstance().getStaticPagesResponse();
		etRegisterUsername = (EditText) view.findViewById(R.id.etRegisterUsername);
		// Each input's underline is tinted with the primary color returned by AppUtils; the same
		// tint repeats for the other fields below.
		etRegisterUsername.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		etRegisterEmail = (EditText) view.findViewById(R.id.etRegisterEmail);
		etRegisterEmail.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		etFirstName = (EditText) view.findViewById(R.id.mRegisteruser_firstname);
		etFirstName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);

		etLastName = (EditText) view.findViewById(R.id.mRegisteruser_lastname);
		etLastName.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);

		firstNameLastNameLayout = view.findViewById(R.id.mRegistrationFirstNameLayout);
		register_forgot_pass_layout = (RelativeLayout) view.findViewById(R.id.register_forgot_pass_layout);


		btnBirthdate = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnBirthdate);
		btnGender = (MultipleSelectedDropDownListLable) view.findViewById(R.id.btnGender);
		checkboxEmailOption = (CheckBox) view.findViewById(R.id.email_option_checkbox);
		CompoundButtonCompat.setButtonTintList(checkboxEmailOption, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
		auto_update_location = (CheckBox) view.findViewById(R.id.auto_update_location);
		CompoundButtonCompat.setButtonTintList(auto_update_location, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
		checkBoxDailyDigest = (CheckBox) view.findViewById(R.id.opt_receive_daily_digest);
		CompoundButtonCompat.setButtonTintList(checkBoxDailyDigest, AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()), getContext().getResources().getColor(android.R.color.darker_gray)));
		AppCompatImageView infoBtn = (AppCompatImageView) view.findViewById(R.id.infoBtn);
		View scrollView = view.findViewById(R.id.userFormScroll);

		// Returning true consumes every touch on the scroll view. Scrolling therefore stops while
		// the tooltip callbacks hold isBlockedScrollView true.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return isBlockedScrollView;
			}
		});
		// Toggles the auto-update-location tooltip: a tap shows it when hidden and closes it when
		// shown. The display and hide callbacks keep the visibility flag and the scroll-block flag
		// in step.
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isToopTipVisible) {
					View toopTipView = LayoutInflater.from(getContext()).inflate(R.layout.auto_update_location_popup, container,
							false);
					// the whole sentence, the client's name first, as the location dialogs say it
					((TextView) toopTipView).setText(getString(R.string.client_name) + " " + getString(R.string.location_msg));
					// autoHide(false, ...) keeps the tooltip up until it is tapped (clickToHide)
					// or closed by the next tap on the info button.
					tooltipView = ViewTooltip.on(infoBtn)
							.autoHide(false, 1000)
							.corner(6)
							.customView(toopTipView)
							.position(ViewTooltip.Position.BOTTOM)
							.align(ViewTooltip.ALIGN.END)
							.textSize(TypedValue.COMPLEX_UNIT_DIP, 12)
							.clickToHide(true)
							.distanceWithView(10)
							.shadowColor(Color.parseColor("#b4b6ba"))
							.textColor(Color.BLACK)
							.textTypeFace(Typeface.createFromAsset(getBaseActivity().getAssets(), "font/Roboto-Regular" +
									".ttf"))
							.border(Color.parseColor("#266c1884"), 1f)
							.color(Color.WHITE)
							.withShadow(true)
							.onDisplay(new ViewTooltip.ListenerDisplay() {
								@Override
								public void onDisplay(View view) {
									isToopTipVisible = true;
									isBlockedScrollView  = true;
								}
							})
							.onHide(new ViewTooltip.ListenerHide() {
								@Override
								public void onHide(View view) {
									isToopTipVisible = false;
									isBlockedScrollView  = false;
								}
							})
							.show();
					toopTipView.setNestedScrollingEnabled(false);
				} else {
					isToopTipVisible = false;
					tooltipView.closeNow();
					isBlockedScrollView  = false;
				}
			}
		});
		// The daily digest option shows only when three things hold: the community enables it, its
		// label is not empty, and it is set to appear on registration. In every other case the box
		// stays hidden.
		if (AppSession.getInstance() != null && AppSession.getInstance().getCommunity() != null && AppSession.getInstance().getCommunity().isDaily_digest_enabled()) {
			if (!TextUtils.isEmpty(AppSession.getInstance().getCommunity().getDaily_digest_option_label()) && AppSession.getInstance().getCommunity().isShow_daily_digest_option_on_reg()) {
				checkBoxDailyDigest.setText(AppSession.getInstance().getCommunity().getDaily_digest_option_label().trim());
				checkBoxDailyDigest.setVisibility(View.VISIBLE);
			} else {
				checkBoxDailyDigest.setVisibility(View.GONE);
			}
		} else {
			checkBoxDailyDigest.setVisibility(View.GONE);
		}
		checkboxAdditionalPolicy = (CheckBox) view.findViewById(R.id.additional_policy_checkbox);
		checkboxAdditionalPolicy.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));
		CompoundButtonCompat.setButtonTintList(checkboxAdditionalPolicy ,
				AppUtils.getColorStateListCms(AppUtils.getObvomexPrimaryColorCms(getContext()),getContext().getResources().getColor(android.R.color.darker_gray)));
		marginView = view.findViewById(R.id.add_margin);
		// The consent checkbox texts take the email field's hint colors.
		checkboxEmailOption.setTextColor(etRegisterEmail.getHintTextColors());
		checkboxAdditionalPolicy.setTextColor(etRegisterEmail.getHintTextColors());
		etRegisterLocation = (AutoCompleteTextView) view.findViewById(R.id.etRegisterLocation);
		etRegisterLocation.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		AppUtils.changeEditTextCursor(getContext(),etRegisterLocation);
		etRegisterPassword = (EditText) view.findViewById(R.id.etRegisterPassword);
		etRegisterPassword.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		layRegister = (RelativeLayout) view.findViewById(R.id.btnRegister);
		layRegister.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		password_info_icon = (ImageView) view.findViewById(R.id.password_policy_buttton);
		password_info_icon.setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()));
		password_info_icon.setOnClickListener(this);
		//setting password show hide button.
		if (AppUtils.isStrongPasswordActive()) {
			// With strong passwords active, the policy icon is shown and the password field's
			// right padding is widened, so typed text does not run under the icon.
			password_info_icon.setVisibility(View.VISIBLE);
			int right_padding_password_show_hide_image = getResources().getDimensionPixelSize(R.dimen.right_padding_password_field);
			etRegisterPassword.setPadding(etRegisterPassword.getPaddingLeft(), etRegisterPassword.getPaddingTop(), right_padding_password_show_hide_image, etRegisterPassword.getPaddingBottom());
		}

		//register button text changes for private community.

		btnRegister = (TextView) view.findViewById(R.id.register);
		// Private communities get the plain register label instead of the get-started one.
		if(AppUtils.isPrivateCommunity()) {
			btnRegister.setText(getString(R.string.text_register));
		} else {
			btnRegister.setText(getString(R.string.button_register_getstarted));
		}

		tvRequiredField = (TextView) view.findViewById(R.id.tvRequiredField);
		tvTerms = (TextView) view.findViewById(R.id.tvTerms1);
		tvPrivacy = (TextView) view.findViewById(R.id.tvPrivacy);
		tvContact = (TextView) view.findViewById(R.id.tvContact);
		btnFacebookConnect = (TextView) view
				.findViewById(R.id.btnFacebookConnect);
		btnFacebookConnectLayout = (RelativeLayout) view.findViewById(R.id.btnFacebookConnectLayout);
		btnLoginFacebookConnectLayout = (RelativeLayout) view.findViewById(R.id.btnLoginFacebookConnectLayout);
		llFbOrText = (LinearLayout) view.findViewById(R.id.ll_fb_or_container);
		etLoginUserNameOrEmail = (EditText) view.findViewById(R.id.etLoginUserNameOrEmail);
		etLoginUserNameOrEmail.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		etLoginPassword = (EditText) view.findViewById(R.id.etLoginPassword);
		etLoginPassword.getBackground().setColorFilter(AppUtils.getObvomexPrimaryColorCms(getContext()), PorterDuff.Mode.SRC_ATOP);
		btnLogin = (TextView) view.findViewById(R.id.login);

		tvTermsAndPolicies = (TextView)view.findViewById(R.id.tvTermsAndPolicies);
		// Both link labels are substituted into the template here. setTermsNConditionText later
		// finds them again in this text with indexOf to place the links.
		tvTermsAndPolicies.setText(getString(R.string.text_terms_services, getString(R.string.text_privacy_policy), getString(R.string.label_terms_of_use)));
		tvTermsAndPolicies.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getApplicationContext()));
		layLogin = (RelativeLayout) view.findViewById(R.id.btnLogin);
		layLogin.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

		tvForgotPassword = (TextView) view.findViewById(R.id.tvForgotPassword);
		registerLayout = (LinearLayout) view
				.findViewById(R.id.registerLayout);
		birthGenderLayout = (LinearLayout) view
				.findViewById(R.id.birth_gender_layout);
		loginLayout = (LinearLayout) view.findViewById(R.id.loginLayout);
		tvRegisterNow = (TextView) view.findViewById(R.id.tvRegisterNow);
		facebookConnectLinear = (LinearLayout) view
				.findViewById(R.id.facebookConnectLinear);
		facebookConnectRegisterLinear = (LinearLayout) view.findViewById(R.id.facebookConnectRegisterLinear);

		btnFacebookConnectLogin = (TextView) view
				.findViewById(R.id.btnLoginFacebookConnect);

		fb_login_help_text = (TextView) view
				.findViewById(R.id.fb_login_help_text);

		// check if private community is active.
		setPrivateCommunityFacebookVisibilty();


        if(AppUtils.isPrivateCommunity()) {
            fb_login_help_text.setGravity(Gravity.LEFT);
        } else {
            fb_login_help_text.setGravity(Gravity.CENTER);
        }

		// The location, birthdate and gender inputs each follow the client's enable settings.
		if (AppUtils.isUserLocationEnable()) {
			etRegisterLocation.setVisibility(View.VISIBLE);
			textViewExposeInfoLocation.setVisibility(View.VISIBLE);
		} else {
			etRegisterLocation.setVisibility(View.GONE);
			textViewExposeInfoLocation.setVisibility(View.GONE);
		}

		if (AppUtils.isUserDOBEnable()) {
			btnBirthdate.setVisibility(View.VISIBLE);
		} else {
			btnBirthdate.setVisibility(View.GONE);
		}

		if (AppUtils.isUserGenderEnable()) {
			btnGender.setVisibility(View.VISIBLE);
		} else {
			btnGender.setVisibility(View.GONE);
		}

		// With both birthdate and gender shown, the row's weight sum is 2, so each takes half.
		// With one or neither shown the sum is 1, and a lone birthdate loses its margins so it
		// fills the row.
		if (AppUtils.isUserGenderEnable() && AppUtils.isUserDOBEnable()) {
			birthGenderLayout.setWeightSum(2);
		} else {
			birthGenderLayout.setWeightSum(1);
			if (AppUtils.isUserDOBEnable()) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnBirthdate.getLayoutParams();
				layoutParams.setMargins(0,0,0,0);
			}
		}


		dynamicFieldLayout = (LinearLayout) view
				.findViewById(R.id.dynamic_fields_layout);
		// setFormLayout runs before setTitle, and setTitle stores formState, which
		// setAppleLoginVisibility further down depends on.
		setFormLayout();
		setTitle();
		String fbButtonText = null;
		fbButtonText = AppSession.getInstance().getObvoMexClient()
				.getFb_login_help_text();
		// The help text is made visible only in the FSD flow (option 1) and only when it is not
		// blank. The text itself is set either way, and a private community then replaces it.
		if (AppSession.getInstance().getObvoMexClient().getFb_login_option() == 1) { // fsd flow
			if (fbButtonText != null && !fbButtonText.trim().equals("")) {
				fb_login_help_text.setVisibility(View.VISIBLE);
			}
		}
		fb_login_help_text.setText(fbButtonText);


		//show private fb message
		if(AppUtils.isPrivateCommunity()) {
			fb_login_help_text.setVisibility(View.VISIBLE);
			fb_login_help_text.setText(getString(R.string.text_register_private_community));
		}


		// The login hint changes for the IS_MAROON5_ENABLE and IS_MLBPAA builds; other builds keep
		// the layout's hint.
		if (Constants.IS_MAROON5_ENABLE) {
			etLoginUserNameOrEmail.setHint(R.string.hint_login_username);
		} else if (Constants.IS_MLBPAA) {
			etLoginUserNameOrEmail.setHint(R.string.hint_login_username_mlbpaa);
		}

		// All these views share this fragment's onClick, which dispatches on the view id.
		btnRegister.setOnClickListener(this);
		layRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		layLogin.setOnClickListener(this);
		tvForgotPassword.setOnClickListener(this);
		tvTerms.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		tvRegisterNow.setOnClickListener(this);
		btnFacebookConnectLayout.setOnClickListener(this);
		btnLoginFacebookConnectLayout.setOnClickListener(this);
		// Listeners are attached before the default checks below, so each setChecked(true) runs
		// onCheckedChanged. That updates the consent flags and re-enables the register button that
		// manageCheckBoxsAndButton has just disabled.
		checkboxEmailOption.setOnCheckedChangeListener(this);
		checkboxAdditionalPolicy.setOnCheckedChangeListener(this);
		auto_update_location.setOnCheckedChangeListener(this);
		setAppleLoginVisibility(view);
		manageCheckBoxsAndButton();
		enableStaticPagesLink();
		setTermsNConditionText();
		this.etRegisterPassword.setTypeface(Typeface.DEFAULT);
		this.etLoginPassword.setTypeface(Typeface.DEFAULT);
		if(staticPagesResponse != null && staticPagesResponse.isEmail_box_checked_by_default()){
			checkboxEmailOption.setChecked(true);
		}
		if(staticPagesResponse!=null && staticPagesResponse.isAdditional_policy_box_checked_by_default()){
			checkboxAdditionalPolicy.setChecked(true);
		}
		// The adapter feeds place suggestions to the location field; onDestroy releases its place
		// API.
		mPlaceAutoCompleteAdapter = new PlaceAutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1);
		etRegisterLocation.setAdapter(mPlaceAutoCompleteAdapter);
		return view;
	}

	/**
	 * True while a login started from a Facebook or FSD button is in progress. onSuccess,
	 * onResponseRegister and attachAmplitudeAnalytics branch on it. Other sign-in buttons reset it
	 * to false, and so do some response paths.
	 */
	private boolean isFacebookButtonClicked = false;

	@Override
	public void onSuccess(LoginResult loginResult) {
		// After a button-started login, the SDK access token and user id are sent to the server.
		// Otherwise a Graph "me" request asks for birthday, location, email and gender, and
		// onCompleted uses them to pre-fill the register form.
		if (loginResult != null) {
			if (isFacebookButtonClicked) {

				showProgressDialog(R.string.dialog_msg_wait);
				fbToken = loginResult.getAccessToken().getToken();
				fbId = loginResult.getAccessToken().getUserId();
				loginWithFacebook(fbToken , fbId);
			} else {
				showProgressDialog(R.string.dialog_msg_wait);
				final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);
				Bundle parameters = new Bundle();
				parameters.putString("fields", "birthday,location,email, gender");
				request.setParameters(parameters);
				request.executeAsync();
			}
		}
	}


	/**
	 * Follows the auto-update-location box; both registration paths send it with the request.
	 */
	private boolean isUpdateAutoLocationEnabled = false;

	private ViewTooltip.TooltipView tooltipView;
	private boolean isToopTipVisible = false;
	private boolean isBlockedScrollView = false;


	/**
	 * Handles all three checkboxes. After the location branch, the register button's state is
	 * recomputed on every change, including the unchecks this method makes itself.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean ischecked) {
		if (checkBox == checkboxAdditionalPolicy) {
			isAdditionalChecked = ischecked;
		} else if (checkBox == checkboxEmailOption) {
			isEmailOptinChecked = ischecked;
		}

		if (checkBox == auto_update_location) {
			isUpdateAutoLocationEnabled = ischecked;
			if (isUpdateAutoLocationEnabled) {
				showProgressDialog(R.string.dialog_msg_wait);
				// Without location permission the box is unchecked at once, which re-enters this
				// method with false. The location request below still runs, and its result
				// re-checks the box only when permission was held.
				boolean doHaveLocationPermission = checkLocationPermission();
				if (!doHaveLocationPermission) {
					auto_update_location.setChecked(false);
				}
				CustomGoogleAPIClient.getInstance().getCurrentLocation(getContext(), new CustomGoogleAPIClient.LocationResultListener() {


					@Override
					public void onLocationResult(Location location) {
						// When permission was held the box is already checked, so this setChecked
						// does not change the state and fires no listener.
						if (doHaveLocationPermission)
							auto_update_location.setChecked(true);
						dismissProgressDialog();
					}

					@Override
					public void onLocationError(CustomGoogleAPIClient.LocationErrorType locationError) {
						switch (locationError) {

							// Each error case unchecks the box, which calls back into this method
							// with false, and closes the progress dialog before returning.
							case ERROR_LOCATION_NOT_ENABLED:
								auto_update_location.setChecked(false);
								if (getContext() != null) {
									// offers to open the location settings
									showErrorDialogWithTwoButton(getContext().getResources().getString(R.string.client_name) + " " + getString(R.string.location_msg), getString(R.string.settings_label), null, new ErrorDialogButtonClickListener() {
										@Override
										public void onButtonClick(String button, Dialog dialog) {
											Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											startActivity(intent);
										}
									});
								}
								dismissProgressDialog();
								return;
							case ERROR_LOCATION_NOT_AVAILABLE:
								auto_update_location.setChecked(false);
								dismissProgressDialog();
								showErrorDialog(getContext().getResources().getString(R.string.client_name) + " " + getString(R.string.location_msg), null);
								return;

							case ERROR_LOCATION_DENIED:
								auto_update_location.setChecked(false);
								dismissProgressDialog();
								return;
						}
					}
				});
			}
		}

		// The consent rules decide here. If both boxes are required, both must be checked; if one
		// is required, only that one counts; if none is required, the button is left as it was.
		// For example: policy required, opt-in not required, policy checked and opt-in unchecked
		// gives alpha 1 and a clickable button.
		if (staticPagesResponse != null && staticPagesResponse.isAdditional_policy_required() && staticPagesResponse.isOptin_text_required()) {
			if (isAdditionalChecked && isEmailOptinChecked) {
				layRegister.setAlpha(1f);
				btnRegister.setClickable(true);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				btnRegister.setClickable(false);
				layRegister.setClickable(false);
			}
		} else if (staticPagesResponse != null && staticPagesResponse.isAdditional_policy_required()) {
			if (isAdditionalChecked) {
				layRegister.setAlpha(1f);
				btnRegister.setClickable(true);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				btnRegister.setClickable(false);
				layRegister.setClickable(false);
			}

		} else if (staticPagesResponse != null && staticPagesResponse.isOptin_text_required()) {
			if (isEmailOptinChecked) {
				layRegister.setAlpha(1f);
				btnRegister.setClickable(true);
				layRegister.setClickable(true);
			} else {
				layRegister.setAlpha(0.5f);
				btnRegister.setClickable(false);
				layRegister.setClickable(false);
			}

		}
	}

	/**
	 * Only checks whether ACCESS_FINE_LOCATION is granted; it does not request it. requireNonNull
	 * throws if the fragment has no activity.
	 */
	private boolean checkLocationPermission() {
		boolean isGranted = false;
		String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		isGranted = PermissionHelper.Companion.isPermissionAvailable(Objects.requireNonNull(getActivity()), permissions);
		return isGranted;
	}

	/**
	 * Turns the privacy-policy and terms labels inside the combined text into links without
	 * underlines. The spans are placed with indexOf: if the privacy label starts at index 10 and
	 * is 14 characters long, its span covers 10 to 24.
	 */
	void setTermsNConditionText() {
		String myString = (String) tvTermsAndPolicies.getText();

		SpannableString ss = new SpannableString(myString);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				openTermNConditionLayout();
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				openPrivacyPolicyPage();
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};


		// If a label is not found, indexOf returns -1 and setSpan throws. The catch logs it and
		// the text is still shown, but any span not yet set stays missing.
		try {
			int startIndexOfLink = myString.indexOf(getResources().getString(R.string.text_privacy_policy));
			int lastIndexOfLink = startIndexOfLink+getResources().getString(R.string.text_privacy_policy).length();

			int startIndexOfLink1 = myString.indexOf(getResources().getString(R.string.label_terms_of_use));
			int lastIndexOfLink1 = startIndexOfLink1+getResources().getString(R.string.label_terms_of_use).length();

			ss.setSpan(clickableSpan1, startIndexOfLink, lastIndexOfLink, 0);
			ss.setSpan(clickableSpan, startIndexOfLink1, lastIndexOfLink1, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// LinkMovementMethod is what lets the clickable spans receive taps.
		tvTermsAndPolicies.setMovementMethod(LinkMovementMethod.getInstance());
		tvTermsAndPolicies.setText(ss);
	}

	/**
	 * Handling checkboxs and buttons visibility.
	 */
	void manageCheckBoxsAndButton() {
		// The register button starts half transparent and unclickable whenever either consent box
		// is required. onCheckedChanged enables it once the required boxes are checked.
		if (staticPagesResponse != null && (staticPagesResponse.isAdditional_policy_required() || staticPagesResponse.isOptin_text_required())) {
			layRegister.setAlpha(0.5f);
			btnRegister.setClickable(false);
			layRegister.setClickable(false);
		} else {
			layRegister.setAlpha(1f);
			btnRegister.setClickable(true);
			layRegister.setClickable(true);
		}
		if (staticPagesResponse != null && staticPagesResponse.isAdditional_policy_show() && !StringUtils.isBlank(staticPagesResponse.getAdditional_policy_text())) {
			checkboxAdditionalPolicy.setVisibility(View.VISIBLE);

			// Below API 24 (N) the flag-less Html.fromHtml is used, because the overload that
			// takes flags does not exist there.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				checkboxAdditionalPolicy.setText(Html.fromHtml(staticPagesResponse.getAdditional_policy_text()));
			} else {
				checkboxAdditionalPolicy.setText(Html.fromHtml(staticPagesResponse.getAdditional_policy_text() , Html.FROM_HTML_MODE_COMPACT));
			}
			checkboxAdditionalPolicy.setMovementMethod(LinkMovementMethod.getInstance());

			stripUnderlines(checkboxAdditionalPolicy);
		} else {
			checkboxAdditionalPolicy.setVisibility(View.GONE);
		}

		if (staticPagesResponse != null && staticPagesResponse.isOptin_text_show() && !StringUtils.isBlank(staticPagesResponse.getEmail_optin_text())) {
			checkboxEmailOption.setVisibility(View.VISIBLE);
			// If the HTML cannot be parsed, the raw opt-in text is shown instead.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					checkboxEmailOption.setText(Html.fromHtml(staticPagesResponse.getEmail_optin_text() , Html.FROM_HTML_MODE_COMPACT));
				} catch (Exception e) {
					e.printStackTrace();
					try {
						checkboxEmailOption.setText(staticPagesResponse.getEmail_optin_text());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} else {
				try {
					checkboxEmailOption.setText(Html.fromHtml(staticPagesResponse.getEmail_optin_text()));
				} catch (Exception e) {
					try {
						checkboxEmailOption.setText(staticPagesResponse.getEmail_optin_text());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		} else {
			checkboxEmailOption.setVisibility(View.GONE);
		}
		// The extra margin view appears only when the opt-in box is shown without the policy box.
		if (staticPagesResponse != null && !staticPagesResponse.isAdditional_policy_show() && staticPagesResponse.isOptin_text_show()) {
			marginView.setVisibility(View.VISIBLE);
		} else {
			marginView.setVisibility(View.GONE);
		}
	}

	/**
	 * While the form is visible, the up button and title are shown and the logo is hidden; onPause
	 * reverses this.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ActionBarUtils.setDisplayHomeAsUpEnabled(
				(BaseActivity) getBaseActivity(), true);
		ActionBarUtils.setDisplayShowTitleEnabled(
				(BaseActivity) getBaseActivity(), true);
		ActionBarUtils.setDisplayShowCustomEnabled(
				(BaseActivity) getBaseActivity(), false);
		ActionBarUtils.showLogo(((BaseActivity) getBaseActivity()), false);
	}

	@Override
	public void onPause() {
		super.onPause();
		ActionBarUtils.showLogo(((BaseActivity) getBaseActivity()), true);
		ActionBarUtils.setDisplayHomeAsUpEnabled(
				(BaseActivity) getBaseActivity(), false);
		ActionBarUtils.setDisplayShowTitleEnabled(
				(BaseActivity) getBaseActivity(), false);

	}

	/**
	 * Hides every item already in the menu, so the form shows no actions.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			menuItem.setVisible(false);
		}
		if (getBaseActivity() instanceof HomeActivity) {
			((HomeActivity) getBaseActivity()).goneHomeButtonVisibility();
		}
	}

	/**
	 * Registers this fragment as the Facebook login callback. SDK results reach it through this
	 * CallbackManager, which onActivityResult feeds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facebookCallBackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(facebookCallBackManager,
				this);
		setHasOptionsMenu(true);
		// The client id, concatenated into a string.
		mClientId = AppSession.getInstance().getObvoMexClient().getId() + "";
	}

	/**
	 * Reads the form state into the field and titles the toolbar. Any state other than register
	 * gets the login title.
	 */
	private void setTitle() {
		ActionBarUtils.setDisplayHomeAsUpEnabled(
				(BaseActivity) getBaseActivity(), true);
		ActionBarUtils.setDisplayShowTitleEnabled(
				(BaseActivity) getBaseActivity(), true);
		formState = getArgument(EXTRA_STATE, STATE_REGISTER_FORM);
		if (formState == STATE_REGISTER_FORM) {
			ActionBarUtils.setCustomHeaderTitle(toolbar,
					getString(R.string.title_register), true);
		} else {
			ActionBarUtils.setCustomHeaderTitle(toolbar,getString(R.string.text_login), true);
		}
	}

	/**
	 * show is true when the client's Facebook option is not 2. Option 1 is the FSD flow and also
	 * puts the client's button text on both Facebook buttons. When the buttons are hidden, a
	 * private community instead gets its own button layout and message.
	 */
	private void setVisibiltyFacebookLoginButton(boolean show) {

		if (show) {
			// fsd flow
			if (AppSession.getInstance().getObvoMexClient()
					.getFb_login_option() == 1) {
				// is fb option is active then this button will be visible
				facebookConnectLinear.setVisibility(View.VISIBLE);
				facebookConnectRegisterLinear.setVisibility(View.VISIBLE);
				btnFacebookConnect.setText(AppSession.getInstance().getObvoMexClient().getFb_button_text());
				btnFacebookConnectLogin.setText(AppSession.getInstance().getObvoMexClient().getFb_button_text());
			} else {
				facebookConnectLinear.setVisibility(View.VISIBLE);
				facebookConnectRegisterLinear.setVisibility(View.VISIBLE);
			}
		} else {
			facebookConnectLinear.setVisibility(View.GONE);

			//show private facebook button login.
			if (AppUtils.isPrivateCommunity()) {
				setPrivateCommunityFacebookVisibilty();
				fb_login_help_text.setText(getString(R.string.text_register_private_community));
				fb_login_help_text.setVisibility(View.VISIBLE);
			} else {
				facebookConnectRegisterLinear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows one of the two layouts. In register mode it marks required hints with a superscript,
	 * picks the field to focus and pre-fills email, gender, birthdate and location from the
	 * arguments.
	 */
	private void setFormLayout() {
		int formState = getArgument(EXTRA_STATE, STATE_REGISTER_FORM);
		registerLayout.setVisibility(formState == STATE_REGISTER_FORM ? View.VISIBLE
				: View.GONE);
		loginLayout.setVisibility(formState == STATE_LOGIN_FORM ? View.VISIBLE
				: View.GONE);

		if (formState == STATE_REGISTER_FORM) {
			final String userEmail = getArgument(EXTRA_EMAIL);
			String gender = getArgument(EXTRA_GENDER);
			String birthday = getArgument(EXTRA_BIRTHDAY);
			String location = getArgument(EXTRA_LOCATION);

			etRegisterUsername.setHint(AppUtils
					.appendSuperScript(getString(R.string.hint_register_username)));
			etRegisterEmail.setHint(AppUtils
					.appendSuperScript(getString(R.string.hint_register_email)));
			etRegisterPassword
					.setHint(AppUtils
							.appendSuperScript(getString(R.string.hint_register_password)));
			if (AppUtils.isFirstNameAndLastNameRequired()) {
				firstNameLastNameLayout.setVisibility(View.VISIBLE);
                textViewExposeInfoName.setVisibility(View.VISIBLE);
                textViewExposeInfoUserName.setVisibility(View.GONE);
				etFirstName
						.setHint(AppUtils
								.appendSuperScript(getString(R.string.hint_edit_profile_firstname)));
				etLastName
						.setHint(AppUtils
								.appendSuperScript(getString(R.string.hint_edit_profile_lastname)));
				etFirstName.requestFocus();
			} else {
				firstNameLastNameLayout.setVisibility(View.GONE);
                textViewExposeInfoName.setVisibility(View.GONE);
                textViewExposeInfoUserName.setVisibility(View.VISIBLE);
				etRegisterUsername.requestFocus();
			}

			if (AppUtils.isUserGenederMandatory()) {
				btnGender.setHintText(AppUtils.appendSuperScript(
						getString(R.string.hint_register_gender)).toString());
			} else {
				btnGender.setHintText(getString(R.string.hint_register_gender));
			}

			if (AppUtils.isUserDOBMandatory()) {
				btnBirthdate.setHintText(AppUtils.appendSuperScript(
						getString(R.string.hint_register_birthdate)).toString());
			} else {
				btnBirthdate
						.setHintText(getString(R.string.hint_register_birthdate));
			}

			if (AppUtils.isUserLocationMandatory()) {
				etRegisterLocation.setHint(AppUtils
						.appendSuperScript(getString(R.string.hint_enter_city)));
			} else {
				etRegisterLocation.setHint(getString(R.string.hint_enter_city));
			}
			// The legend shows a grey asterisk in front of the required-field text.
			tvRequiredField
					.setText(Html
							.fromHtml("<font color=\"#999999\">*</font>"
									+ getString(R.string.text_required)));

			etRegisterEmail.setText(userEmail);
			btnGender.setDatePickerValue(gender);
			btnBirthdate.setDatePickerValue(birthday);
			etRegisterLocation.setText(location);
			// Builds the dynamic profile inputs inside dynamicFieldLayout; both registration paths
			// read them back from that layout.
			dynamicProfileFieldManager = new DynamicProfileFieldManager(dynamicFieldLayout, null, getContext(), true, false);
			dynamicProfileFieldManager.setUI();
		} else {
			etLoginUserNameOrEmail.requestFocus();
		}
	}

	/**
	 * Listener registration here pairs with the unregister in onStop. The Facebook buttons are
	 * shown unless the client's Facebook option is 2.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppDelegate.getAPIClient().registerListener(mApiListaner);

		setVisibiltyFacebookLoginButton(AppSession.getInstance()
				.getObvoMexClient().getFb_login_option() != 2);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void onUpdateUI() {
		super.onUpdateUI();
	}

	/**
	 * Each sign-in button records its method in loginType and sets isFacebookButtonClicked. Both
	 * onResponseRegister and a later replay depend on these values.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnRegister:
		case R.id.register:
			isFacebookButtonClicked = false;
			registerUserWithCheckforBirthdate();
			break;
		case R.id.btnLogin:
		case R.id.login:
			isFacebookButtonClicked = false;
			loginType = LoginType.USER_NAME;
			login();
			break;
		case R.id.tvRegisterNow:
			mDelegate.onRegisterRequested();
			break;
		case R.id.tvForgotPassword:
			mDelegate.onForgotPaswordRequested();
			break;
		case R.id.tvTerms1:
			openTermNConditionLayout();
			break;
		case R.id.tvPrivacy:
			openPrivacyPolicyPage();
			break;
		case R.id.btnFacebookConnectLayout:
		case R.id.btnLoginFacebookConnectLayout:
			// Option 1 selects the FSD web flow; any other value uses the Facebook SDK flow.
			isFacebookButtonClicked = true;
			/** if true: new fsd flow*/
			if (AppSession.getInstance().getObvoMexClient()
					.getFb_login_option() == 1) {
				loginType = LoginType.FSD_LOGIN;
				onFacebookConnectRequestedLogin();
			} else {
				loginType = LoginType.FACEBOOK_LOGIN;
				onFacebookConnectRequested();
			}
			break;
		case R.id.password_policy_buttton:
			showWarningDialog(getString(R.string.error_message_invalid_password_regx));
			break;
		case R.id.ll_apple_login_button:
		case R.id.ll_apple_register_button:
			isFacebookButtonClicked = false;
			loginType = LoginType.APPLE_LOGIN;
			initiateAppleLogin();
			break;
		}
	}

	private void initiateAppleLogin() {
		Intent intent = new Intent(getContext(), AppleLoginActivity.class);
		// The result comes back to onActivityResult under RQ_APPLE_LOGIN.
		startActivityForResult(intent, AppleLoginActivity.RQ_APPLE_LOGIN);
	}

	/* open pp. */
	private void openPrivacyPolicyPage() {
		// A blank server link falls back to the built-in privacy-policy URL.
		if(staticPagesResponse != null && !StringUtils.isBlank(staticPagesResponse.getPrivacy_policy())){
			openLink(getActivity(), staticPagesResponse.getPrivacy_policy());
		}else{
			openLink(getActivity(), getString(R.string.PRIVACY_POLICY_URL));
		}
	}

	private void openLink(Context thiz, String link) {

		AppUtils.openUrl(thiz, link, false, false, null);

	}

	/* open terms and conditon. */
	private void openTermNConditionLayout() {
		// Only a null terms link falls back to the built-in URL; an empty one is passed to
		// openLink as it is.
		if (staticPagesResponse != null && staticPagesResponse.getTerms_of_service() != null) {
			openLink(getActivity(), staticPagesResponse.getTerms_of_service());
		} else {
			openLink(getActivity(), getString(R.string.TERM_OF_USE_URL));
		}
	}

	// old flow
	public void onFacebookConnectRequested() {

		// The SDK reports back to onSuccess, onCancel or onError through facebookCallBackManager,
		// which onActivityResult feeds.
		String[] permissions = getResources().getStringArray(
				R.array.facebook_requested_permissions);
		LoginManager.getInstance().logInWithReadPermissions(this,
				ArrayUtils.from(permissions));
	}

	// new fsd flow
	public void onFacebookConnectRequestedLogin() {
		// The activity receives the client's Facebook login URL and returns JSON in its "url"
		// extra, which onActivityResult handles under FSD_REQUEST_CODE_FOR_JSON.
		Intent facebookIntent = new Intent(getContext(),
				FacebookLoginLinkinParkActivity.class);
		facebookIntent.putExtra("url", AppSession.getInstance()
				.getObvoMexClient().getFacebook_login_url());
		startActivityForResult(facebookIntent, FSD_REQUEST_CODE_FOR_JSON);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Consumes the key-down of Done or of an enter key (IME_NULL). Other actions return false,
		// so default handling goes on.
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (actionId == EditorInfo.IME_NULL
					|| actionId == EditorInfo.IME_ACTION_DONE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Matches registerListener in onStart.
		AppDelegate.getAPIClient().unregisterListener(mApiListaner);
		KeyBoard.hide(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, pending callbacks reach the no-op delegate instead of a host that is gone.
		mDelegate = UserFormDelegate.NULL;
	}

	/**
	 * Builds and sends the registration request. The builder setters and build() can throw
	 * ErrorFilling; the catch then closes the progress dialog and shows the field error. Gender,
	 * location and birthdate are added only when enabled and not blank.
	 */
	private void registerUser() {
        try {
			RequestBuilder.UserBuilder userBuilder = RequestBuilder.getUserBuilder();
            if(AppUtils.isFirstNameAndLastNameRequired()) {
                userBuilder.setFirstName(getContext(), etFirstName.getText().toString());
                userBuilder.setLastName(getContext(), etLastName.getText().toString());
            }
            userBuilder.setUsername(getContext(), etRegisterUsername.getText().toString().trim());
            userBuilder.setPassword(getContext(), etRegisterPassword.getText()
					.toString());
			userBuilder.setEmail(getContext(), etRegisterEmail.getText().toString());
			userBuilder.setIsDailyDigestEnabled(checkBoxDailyDigest.isChecked());
			userBuilder.setAutoUpdateLocationEnabled(isUpdateAutoLocationEnabled);

			// Consent values are sent only for boxes the client shows.
			if (staticPagesResponse != null && staticPagesResponse.isAdditional_policy_show()) {
				userBuilder.setAdditionalPolicyCheck(isAdditionalChecked + "");

			}

			if (staticPagesResponse != null && staticPagesResponse.isOptin_text_show()) {
				userBuilder.setEmailOptinCheck(isEmailOptinChecked + "");
			}

            /*Set gender, dob and location*/
            if (AppUtils.isUserGenderEnable() && !StringUtils.isBlank(btnGender
                    .getDatePickerValve())) {
                // The selected gender is passed through AppUtils.getGenderName before it is set on
                // the request.
                userBuilder.setGender(getContext(), AppUtils.getGenderName
                        (getActivity(), btnGender.getDatePickerValve()));
            }

            if (AppUtils.isUserLocationEnable() && etRegisterLocation.getText() != null && !StringUtils.isBlank(etRegisterLocation.getText().toString())) {
                    userBuilder.setLocation(getContext(), etRegisterLocation.getText().toString());
            }

            if (AppUtils.isUserDOBEnable() && !StringUtils.isBlank
                    (btnBirthdate.getRequestDatePickerValve())) {
                userBuilder.setBirthdate(btnBirthdate.getRequestDatePickerValve(),
                        getActivity());
            }
			// The progress dialog opens before the dynamic fields are read, so an ErrorFilling
			// thrown from there is still closed by the catch.
			showProgressDialog(R.string.dialog_msg_wait);
			if (dynamicFieldLayout != null && dynamicFieldLayout.getChildCount() > 0) {
				JSONObject jsonObject = dynamicProfileFieldManager.getFilledValues(dynamicFieldLayout, userBuilder);
				if (jsonObject != null && jsonObject.length() > 0) {
					userBuilder.setDynamicFieldValues(jsonObject);
				}
			}

			/** Set Time Zone as per user's current time zone **/
			userBuilder.setTimeZone(AppUtils.getTimeZone());
			KeyBoard.hide(getActivity());

			/** Setting Device id and device type **/
			userBuilder.setDeviceId(AppDelegate.getUserManager().getUDID());

			userBuilder.setDeviceType("android");
			// The push token is added only when notifications are enabled.
			if (AppDelegate.getInstance().isGCMEnabled()) {
				String registrationId = FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext());
				userBuilder.setNotificationToken(registrationId);
			}

			userBuilder.build();
			RestContext.registerUserAsync(getActivity(), userBuilder, new OnResultListener<Response>() {
				@Override
				public void onResult(Response result) {
					// Dropped once the fragment is no longer alive, since the handler touches
					// views and the activity.
					if (!isAlive()) {
						return;
					}
					onResponseRegister(result, null, null);
				}
			});
		} catch (ErrorFilling e) {
			dismissProgressDialog();
			getBaseActivity().showErrorMessageRegister(e);
		}
	}

	/**
	 * Shared result handler for every sign-in path. fbId is non-null only for the Facebook SDK
	 * login and authCode only for Apple; together with isFacebookButtonClicked they choose the
	 * branch taken after a successful login. On failure it shows a dialog and returns. On success
	 * it stores the user, runs analytics, and then either opens a follow-up screen or calls the
	 * delegate.
	 */
	private void onResponseRegister(final Response response, String fbId, String authCode) {
		// Stored before the success check, so every call replaces the value, and a sign-in other
		// than the Facebook SDK login sets it to null.
		AppDelegate.getInstance().setFbId(fbId);
		if (!response.isSuccess()) {
			dismissProgressDialog();
			// In a private community, the server's own message is shown for any request other than
			// UserLogin, provided it is UserLoginV2 or its status is not 401. For example,
			// UserLoginV2 with 401 enters, UserLogin never does, and any other request with 401
			// does not.
			if (AppUtils.isPrivateCommunity() && response.getRequestType() != RequestType.UserLogin
					&& (response.getRequestType() == RequestType.UserLoginV2 || response.getHttpStatusCode() != 401)) {
				//show msg that u can't login in private cleared community.
				try {
					String httpStatusMsg = response.getHttpStatusMsg();
					// This is a substring test on the raw body, not a JSON check. A body that
					// mentions "status" but isn't valid JSON throws, and the catch shows the
					// general error message.
					if (httpStatusMsg.contains("status")) {
						JSONObject jsonObject = new JSONObject(httpStatusMsg);
						if (jsonObject.has("status")) {
							String connectingToChannel = jsonObject.getString("status");
							showUserWarning(connectingToChannel);
						}
						return;
					} else if (httpStatusMsg.contains("errors")) {
						// The "errors" value is itself parsed as JSON. Its "error" entry is shown
						// when present, otherwise the whole errors string. A body containing
						// neither "status" nor "errors" falls through to the checks below.
						JSONObject jsonObject = new JSONObject(httpStatusMsg);
						if (jsonObject.has("errors")) {
							String errorMessages = jsonObject.getString("errors");
							JSONObject jsonErrorMsg = new JSONObject(errorMessages);
							String errorMsg = errorMessages;
							if (jsonErrorMsg.has("error"))
								errorMsg = jsonErrorMsg.getString("error");
							showUserWarning(errorMsg);
						}
						return;
					}
				} catch (Exception e) {
					showWarningDialog(R.string.warning_msg_login_general_error);
					return;
				}
			}
			// Both cases compare the whole body with a fixed JSON text, so any difference in
			// spacing or wording from the server skips them.
			if (response.getRestError().getErrorCode() == 422 && response.getHttpStatusMsg().equals("{\"status\":\"You can not use your email to login.\"}")) {
				getBaseActivity().showMsgServerError(getString(R.string.warning_msg_login_with_email));
			} else if (response.getRestError().getErrorCode() == 401 && response.getHttpStatusMsg().equals("{\"status\":\"UsesFacebookLogin\"}")) {
				getBaseActivity().showMsgServerError(getString(R.string.warning_msg_login_invalid_user_error_facebook , getString(R.string.client_name)));
			} else if (response.getRequestType() == RequestType.UserLogin || response.getRequestType() == RequestType.UserLoginV2 || response.getHttpStatusCode() == 403) {
				// A 401 offers register and forgot-password buttons, except for IS_MLBPAA and the
				// SSO client, where only try-again is added. The SSO message overrides the
				// IS_MLBPAA one.
				if (response.getRestError().getErrorCode() == 401) {
					String msg = getString(R.string.warning_msg_login_invalid_user_error);
					if (Constants.IS_MLBPAA) {
						msg = getString(R.string.warning_msg_login_invalid_user_error_mlbpaa);
					}
					if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso()) {
						msg = getString(R.string.warning_msg_login_invalid_user_error_musik_hub_sso);
					}
					ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), msg, "ButtonDialogFragment");
					if (!Constants.IS_MLBPAA && (AppSession.getInstance().getObvoMexClient() == null || !AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso())) {
						builder.addButton("register" , getString(R.string.text_register_now));
						builder.addButton("forgot_pwd" , getString(R.string.text_forgot_password));
					}
					builder.addButton("try_again" , getString(R.string.button_try_again));
					builder.setListener(new IDialogListener() {
						@Override
						public void onDialogAction(String tag, String buttonId) {
							// Try-again has no case of its own; like any other id, it only closes
							// the dialog.
							switch (buttonId) {
								case "register":
									mDelegate.onRegisterRequested();
									break;
								case "forgot_pwd":
									mDelegate.onForgotPaswordRequested();
									break;
								default:
									break;
							}
						}
					});
					builder.showDialog((BaseActivity) getBaseActivity());
				} else if (response.getRestError().getErrorCode() == 422) {
					try {
						// A 422 body holding both user_id and status leads to a dialog offering to
						// log out other devices. Anything else, including a body that is not JSON,
						// goes to checkIfUserIsBlock.
						JSONObject jsonObject = new JSONObject(response.getRestError().getErrorMsg());
						if (jsonObject.has("user_id") && jsonObject.has("status")) {
							String msg = jsonObject.getString("status");
							showLogoutDialog(String.valueOf(jsonObject.getInt("user_id")), msg);
						} else {
							checkIfUserIsBlock(response);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						checkIfUserIsBlock(response);
					}

				} else if (response.getRestError().getErrorCode() == 422) {
					String message = null;
					String strReported_time = null;
					boolean isBlocked = false;
					// Reads the message, reported time and blocked flag from the nested errors
					// object. A reported_time equal to the text "null" is treated as absent.
					if (!StringUtils.isBlank(response.getHttpStatusMsg()) && response.getHttpStatusMsg().contains("errors")) {
						try {
							JSONObject jsonObject = new JSONObject(response.getHttpStatusMsg());
							if (jsonObject.has("errors")) {
								// UserBlock Code here
								JSONObject userObject = new JSONObject(jsonObject.getString("errors"));
								if (userObject.has("error")) {
									message = userObject.getString("error");
								}
								if (userObject.has("reported_time")) {
									strReported_time = userObject.getString("reported_time");
									if (strReported_time != null && strReported_time.equalsIgnoreCase("null")) {
										strReported_time = null;
									}
								}
								if (userObject.has(SocketIOService.KEY_IS_BLOCKED)) {
									isBlocked = userObject.getBoolean(SocketIOService.KEY_IS_BLOCKED);
								}

							}
						} catch (Exception e) {
							AndroidLogger.logException(e.getMessage());
						}
						if (isBlocked) {
							if (StringUtils.isBlank(message)) {
								message = "";
							}
							// A fixed support address in the message is replaced by the configured
							// supporter emails joined with commas. The "####" placeholder is
							// replaced by the reported date as month, day and year.
							if (message.contains("customer.support@obvomex.com")) {
								String email = AppUtils.getSupporterEmailsSeperatedbyComma(AppUtils.getSupporterEmails());
								message = message.replace("customer.support@obvomex.com", email);
							}
							if (!StringUtils.isBlank(strReported_time)) {
								Date reported_time = ConversionHelper.parseAffinityDate(strReported_time);
								message = message.replace("####", new SimpleDateFormat("MMM dd, yyyy").format(reported_time));
							}
							getBaseActivity().showMsgServerError(message);
						} else {
							showWarningDialog(R.string.warning_msg_login_general_error);
						}
					} else {
						showWarningDialog(R.string.warning_msg_login_general_error);
					}
				} else if (response.getRestError().getErrorCode() == 403) {
					String msg = response.getHttpStatusMsg();

					// The status text is shown only when present and not blank. A parse failure is
					// only logged, and no dialog appears.
					if (!StringUtils.isBlank(msg) && msg.contains("status")) {
						try {
							JSONObject jsonObject = new JSONObject(msg);
							if (jsonObject.has("status")) {
								String connectingToChannel = jsonObject.getString("status");
								if (!StringUtils.isBlank(connectingToChannel)) {
									showUserWarning(connectingToChannel);
								} else {
									showWarningDialog(R.string.warning_msg_login_general_error);
								}
							} else {
								showWarningDialog(R.string.warning_msg_login_general_error);
							}
						} catch (Exception e) {
							AndroidLogger.logException(e.getMessage());
						}
					} else {
						showWarningDialog(R.string.warning_msg_login_general_error);
					}
				} else {
					showWarningDialog(R.string.warning_msg_login_general_error);
				}
			} else {
				getBaseActivity().showResponseError(response);
			}
			return;
		}
		String mainUserId = null;
		// Whether the session held a guest before this login. The guest uuid is kept so the
		// registration analytics can use it.
		boolean isGuest = AppSession.getInstance().getMainUser() != null && AppSession.getInstance().getMainUser().isGuest();
		if (isGuest) {
			// The strong-password check is requested at most once per app session: the flag is set
			// before the request, and only when a guest turns into a non-guest user.
			if (AppUtils.isStrongPasswordActive() && !AppDelegate.getInstance().isPasswordCheckApiCallled()) {
				if (!((MainUser) response).isGuest()) {
					AppDelegate.getInstance().setPasswordCheckApiCallled(true);
					APIRequest.Builder builder = RequestBuilder.getBuilder();
					AppDelegate.getAPIClient().request(
							RequestType.CheckNeedPasswordUpdate, builder.build(), "appdelegate_check_strong_password");
				}
			}
			mainUserId = AppSession.getInstance().getMainUser().getGuest_uuid();
		}
		// A session is started only if no user was stored before this login.
		if (AppSession.getInstance().getMainUser() == null) {
			if (response instanceof MainUser) {
				MainUser mainUser = (MainUser) response;
				if (mainUser != null)
					AppUtils.startTassSession(mainUser);
			}
		}

		// From here on the successful response must be a MainUser; the cast fails for any other
		// type.
		MainUser user = (MainUser) response;
		// Login analytics are recorded only for a completed profile that is not a guest.
		if (!user.isNotUpdatedProfile(fbId) && !user.isGuest()) {
			HashMap<String, Object> mapUserDetail = UserManager.getUserProfileProperty(user);
			AppDelegate.getInstance().getAnalyticsProvider().onUserLogin(mapUserDetail);
			AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Signed in");
		}
		AppDelegate.getUserManager().setUser(user);
		AppSession.getInstance().setMainUser(user);
		// A failure while reporting purchases is logged and does not stop the login.
		try {
			//get purchase token and update token to server
			updateTammServerAboutPurchase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Amplitude runs before the branches below. In the login form with IS_LINKIN_PARK_ENABLE
		// on, it clears isFacebookButtonClicked, so those branches then see false.
		if (!user.isGuest()) {
			attachAmplitudeAnalytics(response);
		}
		boolean isNewUser = false;
		// for Facebook New flow
		if (Constants.IS_LINKIN_PARK_ENABLE && isFacebookButtonClicked) {
			// With IS_LINKIN_PARK_ENABLE on, a Facebook login counts as new only in the register
			// form and only when the server's new_user is "true".
			isNewUser = formState == STATE_REGISTER_FORM && user.getNew_user() != null && user.getNew_user().equalsIgnoreCase("true");
			isFacebookButtonClicked = false;
		} else if (isFacebookButtonClicked) {

			ObvomexPrefs.getAppPrefs(getActivity()).setValueByKey("fb_id", fbId);
			// A Facebook user with an incomplete profile goes to profile completion. The host
			// activity is closed and the delegate is not called.
			if (user.isNotUpdatedProfile(fbId)) {
				AppDelegate.getInstance().getGoogleAnalyticsProvider()
						.sendGAEvent(
								GoogleAnalyticsProvider.SIGNUP_CATEGORY,
								GoogleAnalyticsProvider.SIGNUP_ACTION,
								GoogleAnalyticsProvider.SIGNUP_LABEL_FACEBBOK);

				// user's profile is not completed or account has been
				// created.
				SharedPref.getInstance(getContext()).setProfileUpdate(false);

				Intent profileIntent = new Intent(getContext(),
						ProfileCompletionActivity.class);
				profileIntent.putExtra("isNewUser", true);
				profileIntent.putExtra("isGuest", isGuest);
				profileIntent.putExtras(user.toBundle());
				startActivity(profileIntent);
				dismissProgressDialog();
				// also close login intent
				getActivity().finish();
				return; // No callback
			}
		} else if (authCode != null) {
			// Apple logins pass their code as authCode. An Apple profile that is not complete
			// takes the same route to profile completion.
			ObvomexPrefs.getAppPrefs(getActivity()).setValueByKey("apple_id", authCode);
			if (!user.isAppleProfileCompleted()) {
				AppDelegate.getInstance().getGoogleAnalyticsProvider()
						.sendGAEvent(
								GoogleAnalyticsProvider.SIGNUP_CATEGORY,
								GoogleAnalyticsProvider.SIGNUP_ACTION,
								GoogleAnalyticsProvider.SIGNUP_LABEL_APPLE);

				// user's profile is not completed or account has been
				// created.
				SharedPref.getInstance(getContext()).setProfileUpdate(false);

				Intent profileIntent = new Intent(getContext(),
						ProfileCompletionActivity.class);
				profileIntent.putExtra("isNewUser", true);
				profileIntent.putExtra("isGuest", isGuest);
				profileIntent.putExtras(user.toBundle());
				startActivity(profileIntent);
				dismissProgressDialog();
				// also close login intent
				getActivity().finish();
				return; // No callback
			}
		} else {
			// A username/password login counts as new only when it comes from the register form.
			if (formState == STATE_REGISTER_FORM) {
				isNewUser = true;
			}
		}
		// send broadcast if user is new
		if (isNewUser) {
			AppDelegate.getInstance().getGoogleAnalyticsProvider()
					.sendGAEvent(
							GoogleAnalyticsProvider.SIGNUP_CATEGORY,
							GoogleAnalyticsProvider.SIGNUP_ACTION,
							GoogleAnalyticsProvider.SIGNUP_LABEL_EMAIL);


			// A guest who registers passes the guest uuid, so the analytics can link the two
			// accounts.
			if(isGuest) {
				TammAnalyticsManager.callNewTammAnalytics("user", "Registration", true, null, false, null, null, mainUserId, null, null);
			}else {
				TammAnalyticsManager.callNewTammAnalytics("user", "Registration", false, null, false, null, null, null, null, null);
			}

			// The broadcast is delayed by 1.5 s (1500 ms). The runnable uses the application
			// context, so it still works if the fragment has detached by then.
			mHandler.postDelayed(boradcastNewUser, 1500);
		} else {
			if (isFacebookButtonClicked) {
				AppDelegate
						.getInstance()
						.getGoogleAnalyticsProvider()
						.sendGAEvent(
								GoogleAnalyticsProvider.SIGNUP_CATEGORY,
								GoogleAnalyticsProvider.LOGIN_ACTION,
								GoogleAnalyticsProvider.LOGIN_LABEL_FACEBBOK);

			} else {
				AppDelegate.getInstance().getGoogleAnalyticsProvider()
						.sendGAEvent(
								GoogleAnalyticsProvider.SIGNUP_CATEGORY,
								GoogleAnalyticsProvider.LOGIN_ACTION,
								GoogleAnalyticsProvider.LOGIN_LABEL_EMAIL);
			}
		}

		// With email verification on, a fresh registration goes to the verify screen and finishes
		// the host activity, skipping the delegate.
		if (AppUtils.isVerifyEmailEnable() && formState == STATE_REGISTER_FORM) {
			Intent mIntent = new Intent(getContext(), ActivityVerifyEmail.class);
			startActivity(mIntent);
			dismissProgressDialog();
			getActivity().finish();
			return;
		}

		// The new-user flag is stored unless default group selection is on, groups are active and
		// the user is not a guest.
		if (!(AppSession.getInstance().getObvoMexClient().isEnableDefaultGroupSelection()) || !AppUtils.isGroupActive() || AppUtils.isGuestUser()) { // check default group
			AppDelegate.getInstance().setThisAsNewUser(isNewUser);
		}

		dismissProgressDialog();
		// The referral flag is the inverse of isNewUser, so it is false for a new user.
		SharedPref.getInstance(getActivity()).setReferrralProgramLaunched(
				!isNewUser);
		SharedPref.getInstance(getActivity()).setFromLogin(true);
		AppDelegate.getUserManager().setFacebookConnected(isFacebookButtonClicked);
		mDelegate.onRetriveNewUser(user);
	}


	/**
	 * The action string must match the receiver's IntentFilter exactly, including the "Obvomex"
	 * casing.
	 */
	private Runnable boradcastNewUser = new Runnable() {
		@Override
		public void run() {
			// Sent through LocalBroadcastManager, so only receivers registered with it in this
			// process get it.
			Intent localIntentStartChat = new Intent(
					"com.obvomex.Obvomex.newUserRegistered");
			LocalBroadcastManager.getInstance(AppDelegate.getInstance().getContext())
					.sendBroadcast(localIntentStartChat);
		}
	};

	/**
	 * Looks up the user's store purchase and, if there is one, reports it with the client's
	 * fixed-price start and end dates. The dates stay empty strings when there are no subscription
	 * controls. A successful report marks the session user as VIP and sends
	 * "user_vip_purchase_success" as a global broadcast through the application context, not a
	 * local one.
	 */
	public void updateTammServerAboutPurchase() {
		if(!isAlive()){
			return;
		}
		PurchaseUtils purchaseUtils = new PurchaseUtils((BaseActivity) getActivity());
		purchaseUtils.getUserPurchases(new GetPurchasesCallback() {
			@Override
			public void gotPurchasesInformationCallback(PurchaseDetails purchaseDetails) {
				if (purchaseDetails != null) {

					try {
                        String startDate = "", endDate = ""  ;
                        SubscriptionControlBean subscriptionControlBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();
                        if(subscriptionControlBean!=null){
                            startDate = subscriptionControlBean.getFixed_price_start_date();
                            endDate = subscriptionControlBean.getFixed_price_end_date();
                        }

                        RestContext.sendingPurchaseDetails(purchaseDetails.getPurchaseToken(), purchaseDetails.getSubscriptionType(),
                                purchaseDetails.getSubs_name() , null ,startDate ,endDate ,new OnResultListener<Response>() {
							@Override
							public void onResult(Response result) {
								if (result.isSuccess()) {
									AppSession.getInstance().getMainUser().setIs_obvomex_vip(true);
									getApplicationContext().sendBroadcast(new Intent("user_vip_purchase_success"));

								}
							}
						});
					} catch (Exception e) {
						AndroidLogger.logException(e.getMessage());
					}
				}
			}
		});
	}


	/**
	 * The "enter" button has no action, so the dialog just closes and the user can fill in the
	 * birthdate; "continue" registers without it.
	 */
	public void showAlertForBirthdate() {
		ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), getString(R.string.warning_msg_birthdate_validation_maroon), "ButtonDialogFragment");
		builder.addButton("enter", getString(R.string.button_birthdate_validation_msg_enter));
		builder.addButton("continue", getString(R.string.button_birthdate_validation_msg_conti));
		builder.setListener(new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String buttonId) {
				switch (buttonId) {
					case "continue":
						registerUser();
						return;
					default:
						return;
				}
			}
		});
		builder.showDialog((BaseActivity) getBaseActivity());
	}

	/**
	 * Offers the same choice when optional fields are blank; the flag array tells AppUtils which
	 * fields the message should name.
	 */
	public void showAlertForNonMandatoryFields(boolean[] showMessageForNonMandatoryFields) {
		ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.client_name), AppUtils.getErrorMessageForNonMandatoryFields(getActivity(), showMessageForNonMandatoryFields), "ButtonDialogFragment");
		builder.addButton("enter", getString(R.string.button_birthdate_validation_msg_enter));
		builder.addButton("continue", getString(R.string.button_birthdate_validation_msg_conti));
		builder.setListener(new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String buttonId) {
				switch (buttonId) {
					case "continue":
						registerUser();
						return;
					default:
						return;
				}
			}
		});
		builder.showDialog((BaseActivity) getBaseActivity());
	}


	/**
	 * A cancelled or failed Facebook SDK login is only logged; no dialog is shown.
	 */
	@Override
	public void onCancel() {
		L.i(TAG, "user canceled facebook integration");
	}

	@Override
	public void onError(FacebookException error) {
		L.e(TAG, error);
	}

	/**
	 * Handles the Graph "me" result started from onSuccess. It pre-fills the register form, then
	 * logs out of the Facebook SDK so no session is kept. Gender gets its first letter
	 * capitalised, for example "female" becomes "Female"; a missing location object leaves the
	 * location null.
	 */
	@Override
	public void onCompleted(JSONObject jsonObject, GraphResponse response) {
		dismissProgressDialog();

		if (response.getError() != null) {
			showWarning(response.getError().getErrorMessage());
		} else {
			String birthday = jsonObject.optString("birthday");
			String username = jsonObject.optString("email");
			String gender = jsonObject.optString("gender");
			JSONObject addressDetail = jsonObject.optJSONObject("location");
			String location = null;
			if (addressDetail != null) {
				location = addressDetail.optString("name");
			}
			if (!StringUtils.isBlank(gender)) {
				gender = gender.replace(gender.charAt(0), Character.toUpperCase(gender.charAt(0)));
			}
			etRegisterEmail.setText(username);
			btnGender.setDatePickerValue(gender);
			btnBirthdate.setDatePickerValue(birthday);
			etRegisterLocation.setText(location);
			etRegisterUsername.requestFocus();
			LoginManager.getInstance().logOut();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Apple and FSD results are handled only with RESULT_OK. Every other result, including
	 * cancelled ones for those two codes, goes to the Facebook callback manager.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AppleLoginActivity.RQ_APPLE_LOGIN && resultCode == Activity.RESULT_OK) {
			appleLoginData = data.getExtras();
			hitAppleLoginAPI(appleLoginData);
		} else if (requestCode == FSD_REQUEST_CODE_FOR_JSON	&& resultCode == Activity.RESULT_OK) {
			String url = data.getStringExtra("url");
			Gson gson = new Gson();
			// The "url" extra holds JSON rather than a link. A result without a user is treated as
			// an error, and its "error" entry is shown.
			MainFsdBean mainFsdBean1 = gson.fromJson(url, MainFsdBean.class);
			if (mainFsdBean1 != null && mainFsdBean1.getUser() != null) {
				loginWithFSD(mainFsdBean1);
			} else {
				String errorMsg = getErrorMessage(url);
				showWarningDialog(errorMsg);
			}
		} else {
			facebookCallBackManager.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Returns null when the text is not JSON or has no "error" key, because getString throws in
	 * that case.
	 */
	private String getErrorMessage(String url) {

		String jsonString = url;
		JSONObject obj = null;
		String errorStr = null;

		try {
			obj = new JSONObject(jsonString);
			errorStr = obj.getString("error");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return errorStr;

	}

	/**
	 * Input containing "@" is sent as an email and anything else as a username. The password is
	 * passed as the raw editable text. Setters throw ErrorFilling before the progress dialog
	 * opens, so the catch has no dialog to close.
	 */
	private void login() {
		try {
			final String username = etLoginUserNameOrEmail.getText().toString().trim();
			RequestBuilder.UserBuilder userBuilder = RequestBuilder.getUserBuilder();


			if (username.contains("@")) {
				if (Constants.IS_MAROON5_ENABLE) {
					userBuilder.setEmailForMaroon5(getContext(), username);
				} else {
					userBuilder.setEmail(getContext(), username);
				}
			} else {
				userBuilder.setUsernameLogin(getContext(), username);
			}

			userBuilder.setPasswordLogin(getContext(), etLoginPassword.getText());

			/** Setting Device id and device type **/
			userBuilder.setDeviceId(AppDelegate.getUserManager().getUDID());

			userBuilder.setDeviceType("android");
			if (AppDelegate.getInstance().isGCMEnabled()) {

				String registrationId = FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext());
				userBuilder.setNotificationToken(registrationId);
			}

			// Login always sends the default community id from Constants.
			userBuilder.setCommunityId(Constants.DEFAULT_COMMUNITY_ID);

			/** Set Time Zone as per user's current time zone **/
			userBuilder.setTimeZone(AppUtils.getTimeZone());
			showProgressDialog(R.string.dialog_msg_wait);

			KeyBoard.hide(getActivity());
			RestContext.loginUserAsync(getActivity(), userBuilder,
					new OnResultListener<Response>() {

						@Override
						public void onResult(Response result) {
							if (!isAlive()) {
								return;
							}
							onResponseRegister(result, null, null);
						}
					});
		} catch (ErrorFilling e) {
			getBaseActivity().showErrorMessageRegister(e);
		}
	}

	// login with facebook
	private void loginWithFacebook(String token , final String fbId) {
		try {

			// The access token goes inside a provider object, with token_secret set to the token
			// and provider_name set to "facebook". fbId is passed through so onResponseRegister
			// can store it.
			RequestBuilder.FBUserBuilder userBuilderFacebook = RequestBuilder.getFBUserBuilder();
			JSONObject obj = new JSONObject();
			obj.put("token_secret", token);
			obj.put("provider_name", "facebook");
			userBuilderFacebook.setProvider(obj);
			/** Setting Device id and device type **/
			userBuilderFacebook.setDeviceId(AppDelegate.getUserManager().getUDID());

			userBuilderFacebook.setDeviceType("android");
			userBuilderFacebook.setTimeZone(AppUtils.getTimeZone());
			if (AppDelegate.getInstance().isGCMEnabled()) {
				final String registrationId = FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext());
				userBuilderFacebook.setNotificationToken(registrationId);

			}
			final APIRequest request = userBuilderFacebook.build();
			showProgressDialog(R.string.dialog_msg_wait);

			KeyBoard.hide(getActivity());
			RestContext.loginUserWithFBAsync(request,
					new OnResultListener<Response>() {

						@Override
						public void onResult(Response result) {
							if (!isAlive()) {
								return;
							}
							onResponseRegister(result, fbId, null);
						}
					});
		} catch (ErrorFilling e) {
			getBaseActivity().showErrorMessage(e);
		} catch (JSONException eJSONEX) {
			AndroidLogger.logException(eJSONEX.getMessage());
		}
	}

	// loginWith FSD
	private void loginWithFSD(MainFsdBean mainFsdBean1) {
		try {


			// Saved before anything can fail, so logoutFromAllDevices can resend the same result.
			this.mainFsdBean = mainFsdBean1;

			Gson gson = new Gson();
			// The FSD user is converted by Gson to JSON text and then into a JSONObject for the
			// builder.
			JSONObject json = new JSONObject(gson.toJson(mainFsdBean1.getUser()));
			RequestBuilder.UserBuilderFsdFacebook userBuilderFacebook = RequestBuilder.getUserBuilderFsdFacebook();
			userBuilderFacebook.setUser(json);
			userBuilderFacebook.setCode(mainFsdBean1.getCode());
			userBuilderFacebook.setAccessToken(mainFsdBean1.getAccess_token());
			userBuilderFacebook.setRefreshToken(mainFsdBean1.getRefresh_token());

			/** Setting Device id and device type **/
			userBuilderFacebook.setDeviceId(AppDelegate.getUserManager().getUDID());
			userBuilderFacebook.setDeviceType("android");

			if (AppDelegate.getInstance().isGCMEnabled()) {
				final String registrationId = FCMUtils.getNotificationToken(AppDelegate.getInstance().getContext());
				userBuilderFacebook.setNotificationToken(registrationId);
			}
			showProgressDialog(R.string.dialog_msg_wait);

			KeyBoard.hide(getActivity());
			RestContext.loginUserAsyncFsdFacebook(getActivity(),userBuilderFacebook,
					new OnResultListener<Response>() {
						@Override
						public void onResult(Response result) {
							if (!isAlive()) {
								return;
							}
							onResponseRegister(result, null, null);
						}
					});
		} catch (ErrorFilling e) {
			getBaseActivity().showErrorMessage(e);
		} catch (Exception eJSONEX) {
			AndroidLogger.logException(eJSONEX.getMessage());
		}
	}

	/*
	* Calling Apple login API
	*/
	private void hitAppleLoginAPI(Bundle data) {
		// The extras come from AppleLoginActivity. The "code" value is required and is passed on
		// as authCode, which makes onResponseRegister take its Apple branch.
		String authCode = data.getString("state");
		String authToken = data.getString("code");
		String identityToken = data.getString("id_token");
		String firstName = data.getString("first_name");
		String lastName = data.getString("last_name");
		String email = data.getString("email");
		if (TextUtils.isEmpty(authToken)) {
			Toast.makeText(getContext(), "Failed", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(R.string.dialog_progress_title);

			RestContext.loginUserWithAppleAsync(authToken, identityToken, authCode,
					new OnResultListener<Response>() {

						@Override
						public void onResult(Response result) {
							if (!isAlive()) {
								return;
							}
							dismissProgressDialog();
							if (result instanceof MainUser) {
								MainUser mainUser = (MainUser) result;
								// Names and email returned by the Apple login replace the server's
								// values, but only when they are not empty.
								if (!TextUtils.isEmpty(firstName)) {
									mainUser.setFirst_name(firstName);
								}
								if (!TextUtils.isEmpty(lastName)) {
									mainUser.setLast_name(lastName);
								}
								if (!TextUtils.isEmpty(email)) {
									mainUser.setEmail(email);
								}
							}
							onResponseRegister(result, null, authToken);
						}
					});
		}
	}

	/**
	 * Runs only with IS_LINKIN_PARK_ENABLE on. The register form sets the user id and logs a
	 * "signup" event with email, gender, location and id. The login form logs "facebook connect"
	 * or "login" and clears isFacebookButtonClicked.
	 */
	private void attachAmplitudeAnalytics(Response response) {
		if (Constants.IS_LINKIN_PARK_ENABLE) {
			MainUser user = (MainUser) response;
			//Amplitude Code for sign up flow
			if (formState == STATE_REGISTER_FORM) {
				JSONObject mAmplitudeSignUpdetails = new JSONObject();

				try {
					mAmplitudeSignUpdetails.put("email", user.getEmail());
					mAmplitudeSignUpdetails.put("gender", user.getGender());
					mAmplitudeSignUpdetails.put("location", user.getLocation());
					mAmplitudeSignUpdetails.put("user id", user.getId());
				} catch (JSONException e) {
				}

				Amplitude.getInstance().setUserId(user.getId());
				Amplitude.getInstance().setUserProperties(mAmplitudeSignUpdetails);
				Amplitude.getInstance().logEvent("signup", mAmplitudeSignUpdetails);

				//Amplitude code for login flow
			} else {

				JSONObject mAmplitudeLoginDetails = new JSONObject();

				try {
					mAmplitudeLoginDetails.put("email", user.getEmail());
					mAmplitudeLoginDetails.put("user id", user.getId());
				} catch (JSONException e) {
					AndroidLogger.logException(e.getMessage());
				}
				Amplitude.getInstance().setUserId(user.getId());



				if (isFacebookButtonClicked) {
					Amplitude.getInstance().logEvent("facebook connect", mAmplitudeLoginDetails);
					isFacebookButtonClicked = false;
				} else {
					Amplitude.getInstance().logEvent("login", mAmplitudeLoginDetails);
				}
			}
		}
	}

	/**
	 * Validates the form, then decides how to register. With IS_MAROON5_ENABLE and birthdate
	 * enabled, a blank birthdate asks the user first. Otherwise, if the client wants warnings and
	 * any optional field is blank, a dialog lists those fields. In all other cases registerUser
	 * runs. A validation error shows its message and stops.
	 */
	private void registerUserWithCheckforBirthdate() {
		// The request is built here only to validate the fields; registerUser() performs the actual API call.
		try {
			RequestBuilder.UserBuilder userBuilder = RequestBuilder.getUserBuilder();
			if(AppUtils.isFirstNameAndLastNameRequired()) {
                userBuilder.setFirstName(getContext(), etFirstName.getText().toString());
                userBuilder.setLastName(getContext(), etLastName.getText().toString());
            }
            userBuilder.setUsername(getContext(),etRegisterUsername.getText().toString().trim());
            userBuilder.setPassword(getContext(), etRegisterPassword.getText().toString());
			userBuilder.setEmail(getContext(), etRegisterEmail.getText().toString().trim());
			userBuilder.setAutoUpdateLocationEnabled(isUpdateAutoLocationEnabled);
			if (AppUtils.isUserLocationEnable()) {
				userBuilder.setLocation(getContext(), etRegisterLocation.getText().toString().toLowerCase());
			}

			// A mandatory birthdate is passed even when blank, so the builder's own check can
			// reject it; an optional birthdate is passed only when filled in.
			if (AppUtils.isUserDOBEnable() && AppUtils.isUserDOBMandatory()) {
				userBuilder.setBirthdate(btnBirthdate.getRequestDatePickerValve().toLowerCase(), getActivity());
			} else if (AppUtils.isUserDOBEnable()
					&& !StringUtils.isBlank(btnBirthdate
					.getRequestDatePickerValve())) {
				userBuilder.setBirthdate(btnBirthdate
								.getRequestDatePickerValve().toLowerCase(),
						getActivity());
			}

			if (AppUtils.isUserGenderEnable() && AppUtils.isUserGenederMandatory()) {

				userBuilder.setGender(getContext(), AppUtils.getGenderName(getContext(), btnGender.getDatePickerValve()));
			}
			if (dynamicFieldLayout != null && dynamicFieldLayout.getChildCount() > 0) {
				JSONObject jsonObject = dynamicProfileFieldManager.getFilledValues(dynamicFieldLayout, userBuilder);
				if (jsonObject != null && jsonObject.length() > 0) {
					userBuilder.setDynamicFieldValues(jsonObject);
				}
			}
			userBuilder.build();
		} catch (ErrorFilling e) {
			getBaseActivity().showErrorMessageRegister(e);
			return;
		}
		boolean[] showMessageForNonMandatoryFields = AppUtils.isShowMessageForNonMandatoryFields(
				etRegisterLocation.getText().toString().toLowerCase(), btnBirthdate.getRequestDatePickerValve()
						.toLowerCase(), btnGender.getDatePickerValve());
		// The birthdate prompt takes precedence over the general blank-field prompt.
		if (Constants.IS_MAROON5_ENABLE && AppUtils.isUserDOBEnable() && (StringUtils.isBlank(btnBirthdate.getRequestDatePickerValve()))) {
			showAlertForBirthdate();
		} else if (AppUtils.isShowMessage() && AppUtils.getNoOfBlankFields(showMessageForNonMandatoryFields) > 0) {
			showAlertForNonMandatoryFields(showMessageForNonMandatoryFields);
		} else {
			registerUser();
		}
	}

	/**
	 * Posts the change to the UI thread, where the two link views are enabled.
	 */
	private void enableStaticPagesLink() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvPrivacy.setEnabled(true);
				tvTerms.setEnabled(true);
			}
		});
	}

	/**
	 * Besides closing, the OK button pops the back stack and so leaves the form. A failure to pop
	 * is only logged.
	 */
	@Override
	public void showUserWarning(String message) {

		new ButtonDialogFragment.Builder(getString(R.string.client_name), message, "ButtonDialogFragment")
				.addButton("ok", getString(R.string.button_ok))
				.setListener(new IDialogListener() {
					@Override
					public void onDialogAction(String fragmentTag, String buttonId) {
						try {
							popBackStack();
						} catch (Exception eException) {
							AndroidLogger.logException(eException.getMessage());
						}
					}
				}).showDialog((BaseActivity) getBaseActivity());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the place API held by the adapter created in onCreateView.
		mPlaceAutoCompleteAdapter.disposePlaceApi();
	}

	/**
	 * The listener's action is compared with the logout label text. A press counts as logout only
	 * when it carries that exact text, ignoring case.
	 */
	private void showLogoutDialog(final String userId, String message) {
		final String okButton = getString(R.string.title_logout);
		final String cancelButton = getString(R.string.cancel_btn_text);
		showWarningDialogWithTwoButton(message, okButton, cancelButton, new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String action) {
				if (action.equalsIgnoreCase(okButton)) {
					logoutFromAllDevices(userId);
				}
			}
		});
	}

	//if usr is connected but ready to connect to same channel on new device.
	private void logoutFromAllDevices(String userId) {
		// After the server removes the login tokens, the last sign-in is replayed according to
		// loginType, using the saved data. A method with no saved data is skipped. A username
		// login rereads the fields, so any edits made in the meantime are used.
		showProgressDialog(R.string.dialog_msg_wait);
		RestContext.removeLoginTokens(userId,
				new OnResultListener<Response>() {
					@Override
					public void onResult(
							Response result) {
						dismissProgressDialog();
						if (!result
								.isSuccess()) {
							// if not success show response message.
							UserFormFragment.this
									.showResponseError(result);
							return;
						}


						switch (loginType) {
							case USER_NAME:
								login();
								break;
							case FSD_LOGIN:
								if (mainFsdBean !=  null) {
									loginWithFSD(mainFsdBean);
								}
								break;
							case APPLE_LOGIN:
								if (appleLoginData != null) {
									hitAppleLoginAPI(appleLoginData);
								}
								break;
							case FACEBOOK_LOGIN:
								if (!TextUtils.isEmpty(fbToken) && !TextUtils.isEmpty(fbId)) {
									loginWithFacebook(fbToken,fbId);
								} 
								break;
						}
					}
				});
	}

	/**
	 * Shows an alert with a confirm and a cancel button.
	 */
	private void showErrorDialogWithTwoButton(String message, String confirmButtonText, String cancelButtonText, final ErrorDialogButtonClickListener errorDialogButtonClickListener) {
		// The window is configured before setContentView, because requestFeature throws once
		// content has been added.
		final Dialog errorDialog = new Dialog(getActivity());
		Window window = errorDialog.getWindow();
		window.requestFeature(1);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
		window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		errorDialog.setCancelable(false);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.setContentView(R.layout.white_error_popup_with_two_button);
		errorDialog.show();
		View parent = errorDialog.findViewById(R.id.parent);
		// The panel width is the screen width minus 40 dp on each side. For example, on a 1080 px
		// screen where 40 dp is 120 px, the panel is 840 px wide. The width is set after show(),
		// once the content exists.
		int padding = AppUtils.getPxFromDip(getContext(), 40);
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		int viewWidth = displayWidth - (padding * 2);
		parent.getLayoutParams().width = viewWidth;

		// Get each view, handel here
		TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_message);
		TextView confirmButton = (TextView) errorDialog.findViewById(R.id.d_ok_button);
		if (!StringUtils.isBlank(confirmButtonText)) {
			confirmButton.setText(confirmButtonText);
		}
		TextView cancelButton = (TextView) errorDialog.findViewById(R.id.d_cancel_button);
		if (!StringUtils.isBlank(cancelButtonText)) {
			cancelButton.setText(cancelButtonText);
		}
		ThemeUtils.setviewBackgroundTheme(getContext(), confirmButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));
		ThemeUtils.setviewBackgroundTheme(getContext(), cancelButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));
		if (!TextUtils.isEmpty(message))
			errorMessage.setText(message);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorDialog.dismiss();
				if (errorDialogButtonClickListener != null)
					errorDialogButtonClickListener.onButtonClick("ok", errorDialog);
			}
		});

		// Cancel only closes the dialog; the listener is not told.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					errorDialog.dismiss();
			}
		});
	}


	/**
	 * Shows an alert with a single button.
	 */
	private void showErrorDialog(String message, final ErrorDialogButtonClickListener errorDialogButtonClickListener) {
		// Built the same way as the two-button dialog, with one button that closes it and reports
		// "ok" to the listener.
		final Dialog errorDialog = new Dialog(getContext());
		Window window = errorDialog.getWindow();
		window.requestFeature(1);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_corner_update_email));
		window.setBackgroundDrawableResource(R.drawable.bg_rounded_corner_update_email);
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		errorDialog.setCancelable(false);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.setContentView(R.layout.white_error_popup);
		errorDialog.show();
		View parent = errorDialog.findViewById(R.id.parent);
		int padding = AppUtils.getPxFromDip(getContext(), 40);
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		int viewWidth = displayWidth - (padding * 2);
		parent.getLayoutParams().width = viewWidth;

		// Get each view, handel here
		TextView errorMessage = (TextView) errorDialog.findViewById(R.id.error_message);
		TextView cancelButton = (TextView) errorDialog.findViewById(R.id.d_ok_button);
		ThemeUtils.setviewBackgroundTheme(getContext(), cancelButton, 0, 2, 0, 0, AppUtils.getObvomexPrimaryColorCms(getContext()));
		if (!TextUtils.isEmpty(message))
			errorMessage.setText(message);


		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorDialog.dismiss();
				if (errorDialogButtonClickListener != null)
					errorDialogButtonClickListener.onButtonClick("ok", errorDialog);
			}
		});
	}

	/**
	 * interface for dialog button click.
	 */
	interface ErrorDialogButtonClickListener {
		/**
		 * Receives the button tag and the dialog, which is already dismissed when this is called.
		 */
		void onButtonClick(String tag, Dialog dialog);
	}

	/**
	 * Updating private community facebook button.
	 */
	private void setPrivateCommunityFacebookVisibilty() {
		// Private communities hide every Facebook button and the "or" divider; other communities
		// show them.
		if (AppUtils.isPrivateCommunity()) {
			btnFacebookConnectLayout.setVisibility(View.GONE);
			btnLoginFacebookConnectLayout.setVisibility(View.GONE);
            llFbOrText.setVisibility(View.GONE);
		} else {
			btnFacebookConnectLayout.setVisibility(View.VISIBLE);
			btnLoginFacebookConnectLayout.setVisibility(View.VISIBLE);
            llFbOrText.setVisibility(View.VISIBLE);
		}
		// In the IS_MLBPAA build the Facebook buttons are hidden, forgot-password is shown,
		// register-now is hidden, and the contact text is shown with the primary link color.
		if(Constants.IS_MLBPAA){
			hideRegisterAndForgotPass();
			if(register_forgot_pass_layout != null) {
				register_forgot_pass_layout.setVisibility(View.VISIBLE);
				tvRegisterNow.setVisibility(View.GONE);
				tvForgotPassword.setVisibility(View.VISIBLE);
			}

			tvContact.setVisibility(View.VISIBLE);
			tvContact.setLinkTextColor(AppUtils.getObvomexPrimaryColorCms(getActivity()));

		}
		// Runs last, so the SSO client hides the register and forgot-password row even after the
		// IS_MLBPAA settings above.
		musikHubCheck();
	}

	/**
	 * Apple sign-in needs the client setting on and is never shown for IS_MLBPAA, the SSO client
	 * or a private community. Only the container for the current form is shown: for example,
	 * setting on, public community and login form shows just the login container. The click
	 * listener is attached whenever the setting is on.
	 */
	private void setAppleLoginVisibility(View view) {
		//Check tass setting
		boolean appleLoginSetting = AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().isEnabled();
		boolean showApple = !(Constants.IS_MLBPAA || AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso() || AppUtils.isPrivateCommunity());
		view.findViewById(R.id.ll_apple_register_button_container).setVisibility(showApple && appleLoginSetting && formState == STATE_REGISTER_FORM ?
				View.VISIBLE : View.GONE);
		view.findViewById(R.id.ll_apple_login_button_container).setVisibility(showApple && appleLoginSetting && formState == STATE_LOGIN_FORM ?
				View.VISIBLE : View.GONE);
		if(appleLoginSetting) {
			if (formState == STATE_LOGIN_FORM) {
				view.findViewById(R.id.ll_apple_login_button).setOnClickListener(this);
			} else view.findViewById(R.id.ll_apple_register_button).setOnClickListener(this);
		}
	}

	private void musikHubCheck(){
		if(AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isEnable_musikhub_sso()){
			hideRegisterAndForgotPass();
			if(register_forgot_pass_layout != null) {
				register_forgot_pass_layout.setVisibility(View.GONE);
				tvRegisterNow.setVisibility(View.GONE);
				tvForgotPassword.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides only the Facebook buttons and the "or" divider; callers set the register and
	 * forgot-password views themselves.
	 */
	private void hideRegisterAndForgotPass(){
		llFbOrText.setVisibility(View.GONE);
		btnFacebookConnectLayout.setVisibility(View.GONE);
		btnLoginFacebookConnectLayout.setVisibility(View.GONE);
	}

}
