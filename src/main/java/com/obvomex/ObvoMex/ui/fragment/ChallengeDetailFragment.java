/*
 * Shows one challenge's steps in a list, lets the user complete each step and rewards the user
 * once every step is done. The news feed item arrives as a JSON argument, and the steps come
 * either from saved state or from a steps request. Each step type has its own route to completion:
 * a code check, a barcode scan, a location check-in, an AR target, a share or a web link. Every
 * route ends in onChallengeComplete, which marks the step done. When no step is left open,
 * ensureAllStepsComplete posts feed completion, credits coins and shows the congratulations
 * dialog.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.FeedCompletionResponse;
import com.obvomex.ObvoMex.api.model.response.Interaction;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ChallengeStep;
import com.obvomex.ObvoMex.api.model.response.obvomex.ChallengeStepsResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.activity.BarcodeScannerActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.adapter.ChallengeStepsAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.ButtonDialogFragment;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.permission.OnPermissionCallback;
import com.obvomex.ObvoMex.utils.permission.PermissionHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import obvomex.com.ar.ArProxy;

public class ChallengeDetailFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ParentBaseActivity.OnSocialShareCallback, OnSubItemClickListener<ChallengeStep> {

	/**
	 * Bundle key for the adapter's steps, stored as JSON so a recreated view keeps each step's
	 * completed flag without a new request.
	 */
	private static final String KEY_STEPS_ARRAY_JSON = "challenge_detail_fragment_steps_array_json";
	public static final String EXTRA_NEWS_FEED_ITEM_CHALLENGE = "challenge_detail_fragment_challenge";

	/**
	 * Request code for the scanner activity; onActivityResult accepts a scan only with this code,
	 * a non-null intent and RESULT_OK.
	 */
	public static final int BARCODE_SCANNER_REQUEST_CODE = 61;
	/**
	 * Intent extra that carries a step id to the scanner and back, so the returned value can be
	 * matched to the right step.
	 */
	public static final String EXTRA_CHALLENGE_STEP_ID = "challenge_detail_challenge_step_id";

	public static final String TAG = "ChallengeDetailFragment";

	/**
	 * Compared with MainUser.LimitObject.getLimitType() when choosing which remaining-attempts
	 * text to add to the completion dialog.
	 */
	public final static int CHALLENGE_OPEN = 0;
	public final static int CHALLENGE_USER_LIMITS_ACHIEVED = 1;
	public final static int CHALLENGE_DAILY_LIMITS_ACHIEVED = 2;

	private ListView listView;
	private TextView tvInstantReward, tvChallengeCoinAmount;
	private ImageView ivCoinIcon;
	private ChallengeStepsAdapter challengeStepsAdapter;
	private NewsFeedItem newsFeedItem;
	/**
	 * Last step the user tapped, even a completed one; the share success callbacks complete this
	 * step.
	 */
	private ChallengeStep clickedChallengeStep;

	private GoogleApiClient googleApiClient;
	private boolean googleApiClientConnected;
	/**
	 * Step whose location or code is being checked; onConnected reads it after the asynchronous
	 * connection returns.
	 */
	private ChallengeStep verifyChallengeStep;
	/**
	 * Permissions for the next check, replaced by handleChallengeAction before each check:
	 * location permissions for Geolocation and camera for Scan.
	 */
	private String[] permissions = {Manifest.permission.CAMERA};
	private PermissionHelper permissionHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The challenge item must be in the arguments as JSON; onResume, request and the
		// completion logic all read it without a null check.
		newsFeedItem = ConversionHelper.objectFromJson((String) getArgument(EXTRA_NEWS_FEED_ITEM_CHALLENGE), NewsFeedItem.class);
		challengeStepsAdapter = new ChallengeStepsAdapter(getActivity());
		// The fragment itself handles the action, call-to-action and submit buttons inside each
		// row, through onClick.
		challengeStepsAdapter.setOnSubItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_view_static, null, false);
		listView = (ListView) view.findViewById(android.R.id.list);
		// The adapter is created in onCreate and outlives the view, so steps already loaded are
		// still there when the view is rebuilt.
		listView.setAdapter(challengeStepsAdapter);
		listView.setFocusable(false);
		tvInstantReward = (TextView) view.findViewById(R.id.tvInstantReward);
		tvChallengeCoinAmount = (TextView) view.findViewById(R.id.tvChallengeCoinAmount);
		ivCoinIcon = (ImageView) view.findViewById(R.id.ivCoinIcon);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainUser mainUser = AppSession.getInstance().getMainUser();
		// Runs on every resume, including a return from a browser or the scanner. If the feed is
		// already completed, limitsStatus is 1 and an instant reward exists, the completion dialog
		// is shown again.
		boolean checkCompleted = mainUser.hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
		int limitsStatus = mainUser.hasUserHaveAttempts(newsFeedItem.getId(),
				newsFeedItem.getContent().getPer_user_daily_participation_cap(),
				newsFeedItem.getContent().getPer_user_participation_cap());
		if (checkCompleted && limitsStatus == 1 && newsFeedItem.getContent().isInstantRewardEnable()) {
			showChallengeCompletedDialog(mainUser);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (challengeStepsAdapter != null) {
			// Saves the whole step list, including completed flags and any codes already entered,
			// so onViewCreated can restore it without a new request.
			outState.putString(KEY_STEPS_ARRAY_JSON,
					ConversionHelper.objectToJson(challengeStepsAdapter.getAll()));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With saved steps the network request is skipped; on a first creation, or if the key is
		// absent, the steps are fetched.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_STEPS_ARRAY_JSON)) {
			List<ChallengeStep> steps = ConversionHelper.objectFromJson(savedInstanceState.getString(KEY_STEPS_ARRAY_JSON),
					new TypeToken<List<ChallengeStep>>() {
					}.getType());
			challengeStepsAdapter.addAll(steps);
			challengeStepsAdapter.notifyDataSetChanged();
		} else {
			request();
		}
	}

	private void request() {
		showProgressDialog(R.string.dialog_msg_wait);
		RestContext.getChallengeStepsAsync(newsFeedItem.getContent().getChallengeId(), new OnResultListener<Response>() {
			@Override
			public void onResult(Response result) {
				// The response may arrive after the fragment is gone; stopping here keeps the code
				// from touching a detached activity.
				if (!isAlive()) {
					return;
				}
				if (!result.isSuccess()) {
					dismissProgressDialog();
					getBaseActivity().showResponseError(result);
					return;
				}
				ChallengeStepsResponse response = (ChallengeStepsResponse) result;
				boolean checkCompleted = AppSession.getInstance().getMainUser().hasFeedCompleted(String.valueOf(newsFeedItem.getId()));
				int limitsStatus = AppSession.getInstance().getMainUser().hasUserHaveAttempts(newsFeedItem.getId(),
						newsFeedItem.getContent().getPer_user_daily_participation_cap(),
						newsFeedItem.getContent().getPer_user_participation_cap());
				// A feed already completed with limitsStatus 1 shows every step as done; onClick
				// then ignores taps on them, since completed steps return early.
				if (checkCompleted && limitsStatus == 1) {
					for (ChallengeStep challengeStep : response.getChallengeSteps()) {
						challengeStep.setCompleted(true);
					}
				}

				// A challenge with no steps and an instant reward completes at once. The adapter
				// is still empty here, so ensureAllStepsComplete finds no open step and posts
				// completion. Its callback closes the progress dialog, so it stays open only on
				// this path.
				if (response.getChallengeSteps().size() == 0 && newsFeedItem.getContent().isInstantRewardEnable() && limitsStatus != 1) {
					ensureAllStepsComplete(false);
				} else {
					dismissProgressDialog();
				}
				challengeStepsAdapter.addAll(response.getChallengeSteps());
				challengeStepsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned value becomes the step's code, and the step id comes back from the intent
		// extra. With no id the default is 0, and the step is then looked up by that value.
		if (requestCode == BARCODE_SCANNER_REQUEST_CODE && data != null && resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("barcodescanner_value");
			int challengeStepId = data.getIntExtra(EXTRA_CHALLENGE_STEP_ID, 0);
			ChallengeStep challengeStep = challengeStepsAdapter.getChallengeStepById(challengeStepId);
			challengeStep.setProvidedChallengeCode(result);
			verifyChallengeCode(challengeStep);
		} else if (requestCode == ArProxy.getRequestCodeTargetDetected() && resultCode == ArProxy.getRequestCodeTargetDetected()) {
			int challengeStepId = SharedPref.getInstance(getActivity()).getChallengeStepId();
			onChallengeComplete(challengeStepsAdapter.getChallengeStepById(challengeStepId), false);
		}
	}

	@Override
	public void onClick(View view, ChallengeStep data, int position) {
		// Stored before the completed check, so the share callbacks always refer to the latest
		// tap.
		clickedChallengeStep = data;
		if (data.isCompleted()) {
			return;
		}
		switch (view.getId()) {
			case R.id.btnAction:
				handleChallengeAction(data);
				break;
			case R.id.btnCallToAction:
				if (!StringUtils.isBlank(data.getUrl())) {
					AppUtils.openUrl(getBaseActivity(), data.getUrl(), false, false, null);
				}
				break;
			case R.id.btnSubmitChallengeCode:
				KeyBoard.hide(getActivity());
				// The two share step types open a post dialog with the step's card, and completion
				// waits for the share callback. A step without a card does nothing. Every other
				// type sends its typed code for verification.
				if (data.getType().equals("FacebookShare")) {
					if (data.getCard() != null) {
						getBaseActivity().openFacebookPostDialog(data.getCard(), this);
					}
				} else if (data.getType().equals("TwitterShare")) {
					if (data.getCard() != null) {
						getBaseActivity().openTwitterPostDialog(data.getCard(), this);
					}
				} else {
					verifyChallengeCode(data);
				}
				break;
		}
	}

	private void verifyChallengeCode(final ChallengeStep challengeStep) {
		// A blank code is rejected locally with a warning and no request is made; this also covers
		// scans and check-ins that produced no value.
		if (StringUtils.isBlank(challengeStep.getProvidedChallengeCode())) {
			getBaseActivity().showWarningDialog(R.string.error_message_enter_code);
			return;
		}

		showProgressDialog(R.string.dialog_msg_wait);
		RestContext.verifyChallengeCodeAsync(challengeStep.getId(), challengeStep.getProvidedChallengeCode(), new OnResultListener<Response>() {
			@Override
			public void onResult(Response result) {
				if (!result.isSuccess()) {
					dismissProgressDialog();
					if (!isAlive()) {
						return;
					}
					// Each step type gets its own failure text. For SingleUseCode the HTTP status
					// message is parsed as JSON and its "message" field is shown, falling back to
					// the generic text when the body is blank or not JSON.
					if (challengeStep.getType().equals("MultipleUseCode")) {
						getBaseActivity().showWarningDialog(R.string.code_challenge_unsuccessful_message);
					} else if (challengeStep.getType().equals("SingleUseCode")) {
						String errorMessage = result.getHttpStatusMsg();
						if (StringUtils.isBlank(errorMessage)) {
							getBaseActivity().showWarningDialog(R.string.code_challenge_unsuccessful_message);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(errorMessage);
								String message = jsonObject.optString("message");
								getBaseActivity().showWarningDialog(message);
							} catch (Exception e) {
								getBaseActivity().showWarningDialog(R.string.code_challenge_unsuccessful_message);
								e.printStackTrace();
							}
						}
					} else if (challengeStep.getType().equals("Scan")) {
						getBaseActivity().showWarningDialog(R.string.scan_challenge_unsuccessful_message);
					} else if (challengeStep.getType().equals("Geolocation")) {
						getBaseActivity().showWarningDialog(R.string.check_in_challenge_unsuccessful_message);
					} else {
						getBaseActivity().showWarningDialog(R.string.error_message_step_unsuccessful);
					}
					return;
				}
				// A successful check marks the step done, and the whole challenge may complete.
				onChallengeComplete(challengeStep, false);
			}
		});
	}

	/**
	 * Shared end point for every step route; the flag is passed to ensureAllStepsComplete and
	 * decides whether the dialog appears. All shown callers pass false.
	 */
	private void onChallengeComplete(ChallengeStep challengeStep, boolean isFinishFeedItem) {
		challengeStep.setCompleted(true);
		challengeStepsAdapter.notifyDataSetChanged();
		ensureAllStepsComplete(isFinishFeedItem);
	}

	private void ensureAllStepsComplete(final boolean isFromWebPage) {
		// Any open step stops the process and only closes the progress dialog. An empty adapter
		// passes the loop and goes straight to completion.
		for (int i = 0; i < challengeStepsAdapter.getCount(); i++) {
			ChallengeStep step = challengeStepsAdapter.getItem(i);
			if (!step.isCompleted()) {
				dismissProgressDialog();
				return;
			}
		}
		final MainUser user = AppSession.getInstance().getMainUser();
		// Completion and the coin credit below are sent one after the other without waiting, so
		// their callbacks can return in either order.
		RestContext.feedCompletionAsync(String.valueOf(newsFeedItem.getId()), newsFeedItem.getType(), new OnResultListener<Response>() {
			@Override
			public void onResult(Response result) {
				dismissProgressDialog();
				if (!result.isSuccess()) {
					showResponseError(result);
					return;
				}
				FeedCompletionResponse response = (FeedCompletionResponse) result;
				// Copies the server's attempt data into the session user, so the limit figures in
				// the dialog below reflect this completion.
				user.setUser_attempts(response.getUser_attempts());
				user.setUser_attempts_count(response.getUser_attempts_count());
				if (!isFromWebPage && isAlive()) {
					showChallengeCompletedDialog(user);
				}

				HashMap<String, Object> infoMap = new HashMap<>();
				String feedTitle = newsFeedItem.getContent().getTitle();
				// Titles longer than 1024 characters are cut for analytics: a 1500-character title
				// is sent as its first 1024 characters.
				if (!StringUtils.isBlank(feedTitle) && feedTitle.length() > 1024) {
					feedTitle = feedTitle.substring(0, 1024);
				}
				infoMap.put("Post Name", feedTitle);
				AppUtils.setCleverTabMetaTags(infoMap, AppDelegate.getInstance().getObvomexClient(), newsFeedItem);
				AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Challenge Completed", infoMap);
				AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent(GoogleAnalyticsProvider.CATEGORY_CHALLENGE, feedTitle,
						GoogleAnalyticsProvider.QUIZ_POLL_LABEL_COMPLETE);
			}
		});
		// Coins are credited only when the item is worth points and coins are enabled for the
		// client. A failure shows an error but leaves the step and feed states as they are.
		if (newsFeedItem.getContent().getPointValue() > 0 && !AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
			CoinManager.incrementUserBalanceAsync(newsFeedItem.getContent().getPointValue(), false, Interaction.coinInteractionType.CoinInteractionTypeChallengeCompletion.ordinal(), new OnResultListener<Response>() {
				@Override
				public void onResult(Response result) {
					if (!isAlive()) {
						return;
					}
					if (!result.isSuccess()) {
						getBaseActivity().showMsgServerError(getString(R.string.error_message_coin_api_failed));
						return;
					}
				}
			});
		}
	}

	private void showChallengeCompletedDialog(MainUser user) {
		String message;
		// Default coin label is the lowercased string resource; a non-blank client coin name
		// replaces it as is.
		String coins_name = getString(R.string.label_coins).toLowerCase();
		String buttonTitle;
		if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name())) {
			coins_name = AppSession.getInstance().getObvoMexClient().getCoins_name();
		}
		// With points, the message names the amount and the coin label unless coins are disabled.
		// Without points, only the instant reward decides the text. In both cases a non-blank
		// alert description or button title from the content overrides the defaults.
		if (newsFeedItem.getContent().getPointValue() > 0) {
			if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
				message = getString(R.string.message_challenge_completed);
			} else {
				if (newsFeedItem.getContent().isInstantRewardEnable()) {
					message = getString(R.string.message_coin_received_instant_reward_unlocked, StringUtils.formatRelativeNumber(newsFeedItem.getContent().getPointValue()), coins_name);
				} else {
					message = getString(R.string.message_challenge_coin_received, StringUtils.formatRelativeNumber(newsFeedItem.getContent().getPointValue()), coins_name);
				}
			}
			buttonTitle = getString(R.string.button_view_reward);
			if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_description())) {
				message = newsFeedItem.getContent().getAlert_description();
			}
			if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_button_title())) {
				buttonTitle = newsFeedItem.getContent().getAlert_button_title();
			}
		} else {
			if (newsFeedItem.getContent().isInstantRewardEnable()) {
				message = getString(R.string.message_instant_reward_unlocked);
				buttonTitle = getString(R.string.button_view_reward);
				if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_description())) {
					message = newsFeedItem.getContent().getAlert_description();
				}
				if (!StringUtils.isBlank(newsFeedItem.getContent().getAlert_button_title())) {
					buttonTitle = newsFeedItem.getContent().getAlert_button_title();
				}
			} else {
				buttonTitle = getString(R.string.button_view_reward);
				message = getString(R.string.message_challenge_completed);
			}
		}

		String limits_message = "";
		// Adds a remaining-count line when the user has a limit. A CHALLENGE_USER_LIMITS_ACHIEVED
		// type uses the per-day text and CHALLENGE_OPEN uses the per-user text; for example, 2
		// remaining adds a second line built with that number.
		MainUser.LimitObject limitObject = user.getremainingdailyLimit(newsFeedItem.getId(),
				newsFeedItem.getContent().getPer_user_daily_participation_cap(),
				newsFeedItem.getContent().getPer_user_participation_cap());
		if (limitObject != null) {
			if (limitObject.getLimitType() == CHALLENGE_USER_LIMITS_ACHIEVED) {
				limits_message = getString(R.string.message_remaining_count_per_day, limitObject.getRemainingLimit());
			} else if (limitObject.getLimitType() == CHALLENGE_OPEN) {
				limits_message = getString(R.string.message_remaining_count_per_user, limitObject.getRemainingLimit());
			}
		}
		if (!StringUtils.isBlank(limits_message)) {
			message = message + "\n" + limits_message;
		}

		ButtonDialogFragment.Builder builder = new ButtonDialogFragment.Builder(getString(R.string.title_congrats_challenge), message, "ButtonDialogFragment");
		builder.addButton("ok", getString(R.string.button_ok));
		// The reward button exists only with an instant reward. Both buttons close the host
		// activity, and the reward button opens the reward URL first.
		if (newsFeedItem.getContent().isInstantRewardEnable()) {
			builder.addButton("view_reward", buttonTitle);
		}
		builder.setListener(new IDialogListener() {
			@Override
			public void onDialogAction(String tag, String which) {
				if (which.equals("ok")) {
					getBaseActivity().finish();
				} else if (which.equals("view_reward")) {
					openInstantRewardUrl();
					getBaseActivity().finish();
				}
			}
		}).showDialog(getBaseActivity());

	}

	private void openInstantRewardUrl() {
		// Also checks the instant-reward flag, so the reward object is read only when it is
		// enabled; the content decides whether the restricted internal browser is used.
		if (newsFeedItem.getContent().isInstantRewardEnable()) {
            AppUtils.openUrl(getActivity(), newsFeedItem.getContent().isUse_restricted_internal_browser(),newsFeedItem.getContent().getInstantReward().getInstantRewardUrl(), false, false, null);
		}
	}

	private void handleChallengeAction(final ChallengeStep challengeStep) {
		// Kept in a field because the location route finishes in onConnected, which has no step
		// argument.
		verifyChallengeStep = challengeStep;
		switch (challengeStep.getType()) {
			case "Geolocation":
				// In IP-only mode the community's coordinates serve as the check-in code, and no
				// permission or location request is made. Without a community, nothing happens.
				if (Constants.IS_LOCATION_ONLY_BY_IP) {
					Community community = AppSession.getInstance().getCommunity();
					if (community != null) {
						String challengeCode = community.getLatitude() + "," + community.getLongitude();
						verifyChallengeStep.setProvidedChallengeCode(challengeCode);
						verifyChallengeCode(verifyChallengeStep);
					}
				} else {
					permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION};
					// If permission is missing, the request starts and the permission callback
					// calls this method again once it is granted.
					if (isPermissionGranted(challengeStep)) {
						requestUserLocation();
					}
				}
				break;
			case "Scan":
				permissions = new String[]{Manifest.permission.CAMERA};
				if (isPermissionGranted(challengeStep)) {
					Intent intent = new Intent(getActivity(), BarcodeScannerActivity.class);
					// The step id goes out with the intent and comes back in the result, which is
					// how onActivityResult finds the scanned step.
					intent.putExtra(EXTRA_CHALLENGE_STEP_ID, challengeStep.getId());
					startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
				}
				break;
			case "AugmentedReality":
				// The AR screen result gives no step id, so the id is stored here and read back in
				// onActivityResult.
				SharedPref.getInstance(getActivity()).setChallengeStepId(challengeStep.getId());
				ArProxy.launchArCamreaScreenForResult(getActivity(), Constants.CAMPAIGN_NAME, Constants.AR_END_POINT);
				break;
			default:
				// Other step types just open the step's URL; completing them is not handled here.
				AppUtils.openUrl(getActivity(), challengeStep.getUrl(), false, false, null);
				break;
		}
	}

	private void requestUserLocation() {
		getBaseActivity().showProgressDialog(R.string.dialog_msg_wait);
		// A client that is still connected is reused by calling onConnected directly. Otherwise a
		// new client is built and onConnected runs when it connects, or onConnectionFailed runs
		// when it fails.
		if (googleApiClient != null && googleApiClientConnected) {
			onConnected(null);
		} else {
			// Create an instance of GoogleAPIClient.
			googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
			googleApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		dismissProgressDialog();
		googleApiClientConnected = true;
		// Needs at least one of the two location permissions; without either it returns silently,
		// after the progress dialog has already been dismissed.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// The last known location can be null, for example when no fix has been cached yet, so a
		// warning is shown instead of a code.
		Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (lastLocation == null) {
			getBaseActivity().dismissProgressDialog();
			getBaseActivity().showWarning(getString(R.string.warning_msg_unable_retrieve_location));
		} else {
			if (verifyChallengeStep == null) {
				getBaseActivity().showWarning(getString(R.string.text_challenge_null));
				return;
			}
			// The code is "latitude,longitude" built from doubles, e.g. 19.4326 and -99.1332 give
			// "19.4326,-99.1332", and the server checks it like a typed code.
			String challengeCode = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
			verifyChallengeStep.setProvidedChallengeCode(challengeCode);
			verifyChallengeCode(verifyChallengeStep);
		}
	}

	@Override
	public void onDestroy() {
		// Disconnecting here and clearing the flag stops a later requestUserLocation from reusing
		// a dead client.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
			googleApiClientConnected = false;
		}
		super.onDestroy();
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Clearing the flag makes the next location request build and connect a new client instead
		// of reusing this one.
		googleApiClientConnected = false;
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		googleApiClientConnected = false;
		getBaseActivity().dismissProgressDialog();
		// The raw connection result text is shown as the warning.
		getBaseActivity().showWarning(connectionResult.toString());
	}

	@Override
	public void onSuccessFacebookShare() {
		// A successful share completes the step the user last tapped.
		onChallengeComplete(clickedChallengeStep, false);
	}

	@Override
	public void onCancelFacebookShare() {
		// Cancel and error show the same toast, and the step stays open.
		Toast.makeText(getActivity(), R.string.text_msg_facebook_post_not_successful, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onErrorFacebookShare() {
		Toast.makeText(getActivity(), R.string.text_msg_facebook_post_not_successful, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccessTwitterShare() {
		onChallengeComplete(clickedChallengeStep, false);
	}

	@Override
	public void onCancelTwitterShare() {
	}

	private boolean isPermissionGranted(final ChallengeStep challengeStep) {
		// A new helper and callback are made on each check. hasAskedFor belongs to this callback,
		// so the explanation dialog appears at most once per check.
		permissionHelper = PermissionHelper.getInstance(getActivity(), new OnPermissionCallback() {
			private boolean hasAskedFor;

			@Override
			public void onPermissionGranted(String[] permissions) {
				// Grant re-runs the step's action, which checks again, now passes and continues.
				handleChallengeAction(challengeStep);
			}

			@Override
			public void onPermissionDeclined(String[] permissions) {
				showAlertDialog(getString(R.string.permission_text),
						getString(R.string.permission_desc_msg), permissions);
			}

			@Override
			public void onPermissionNeedExplanation(String[] permissionName) {
				if (!hasAskedFor) {
					showAlertDialog(getString(R.string.permission_text),
							getString(R.string.permission_desc_msg), ChallengeDetailFragment.this.permissions);
					hasAskedFor = true;
				}
			}

			@Override
			public void onPermissionPermanentlyDeclined(String fromManifest) {
				PermissionHelper.showAlertDialog(getActivity(), getString(R.string.permission_text),
						getString(R.string.permission_desc_msg), fromManifest);
			}
		});

		// Returns true only when every listed permission is already held; otherwise it starts the
		// request and returns false, and the flow resumes in the callbacks above.
		if (!permissionHelper.isPermissionGranted(permissions)) {
			permissionHelper.request(permissions);
			return false;
		}
		return true;
	}

	private void showAlertDialog(String title, String message, final String[] permission) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton("Request", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Requests the same permissions again after the explanation,
								// through the current helper.
								permissionHelper.requestAfterExplanation(permission);
							}
						}
				)
				.create();

		dialog.show();
		// Dialog buttons exist only after show(), so the positive button is styled here and
		// null-checked.
		Button firstButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (firstButton != null) {
			firstButton.setTextColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
			firstButton.setAllCaps(false);
		}

	}

}
