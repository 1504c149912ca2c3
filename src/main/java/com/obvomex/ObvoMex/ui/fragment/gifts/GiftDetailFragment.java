/*
 * Shows a single gift in one of two modes, chosen by the "send_gift_mode_enabled" argument. In
 * send mode it shows the price, a message box and the passed-in coin balance, and the main button
 * posts an AddUserGift request. On success it records analytics events, decrements the balance
 * through CoinManager, and only then confirms and navigates to a profile. In view mode it shows a
 * received gift's message, the other user, and how long ago it was given. In that mode the main
 * button opens the gift browser to reply, and other controls open a chat or that user's profile.
 * The arguments come as bundles under "from" and "swag", plus EXTRA_COINS in send mode or
 * "gift_message" and "gift_date" in view mode.
 */
package com.obvomex.ObvoMex.ui.fragment.gifts;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.SimpleSwagContent;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.KeyBoard;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;

import java.util.HashMap;

import org.joda.time.DateTime;

public class GiftDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Key shared with BrowseGiftsFragment, which puts the balance as a double under it.
	 */
	public static final String EXTRA_COINS = "givegift_coins";
	public static final String EXTRA_COIN_ID = "givegift_coin_id";

	/**
	 * The same tag is used to send the request and to subscribe the listener, which ties the
	 * response to this fragment.
	 */
	private static final String TAG_ADD_USER_GIFT = "givegiftfragment_add_user_gift";

	private ImageView ivGiftIcon;
	private ImageView ivCoin;
	private TextView tvGiftName;
	private TextView tvGiftCost;
	private EditText etMessage;
	private TextView tvMessage;
	private Button btnSendGift;
	ScrollView topBar;
	private Button btnStartDiscussion;
	private RelativeLayout userInfoLayout;
	private ImageView ivUserPicture;
	private TextView tvGiftInfo;
	private TextView tvGiftDate;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

	private boolean sendGiftMode;
	private GuestUser giftUser;
	private SimpleSwagContent swagContent;
	private double coinsBalance;
	private String giftMessage;
	private DateTime giftDate;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Unboxed straight to a boolean, so the argument must be present.
		sendGiftMode = (Boolean) getArgument("send_gift_mode_enabled");
		Bundle from = (Bundle) getArgument("from");
		Bundle swag = (Bundle) getArgument("swag");

		// The GuestUser and SimpleSwagContent are rebuilt from the bundles; the views, title and
		// gift request all depend on them, so onCreate must run before onCreateView.
		giftUser = (GuestUser) ConversionHelper.objectFromBundle(from);
		swagContent = (SimpleSwagContent) ConversionHelper.objectFromBundle(swag);

		if (sendGiftMode) {
			coinsBalance = (Double) getArgument(EXTRA_COINS, Integer.valueOf(0));
		} else {
			giftMessage = (String) getArgument("gift_message");
			// The value is turned into a string and parsed by Joda-Time, so in view mode the
			// "gift_date" argument must be present and hold a parsable date text.
			giftDate = DateTime.parse(getArgument("gift_date").toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AppDelegate.getAPIClient().registerListener(mApiListaner);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppDelegate.getAPIClient().unregisterListener(mApiListaner);
	}

	@Override
	public void onPause() {
		super.onPause();
		KeyBoard.hide(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The coin balance menu appears only in send mode; view mode adds no items of its own.
		if (sendGiftMode) {
			inflater.inflate(R.menu.give_gift_menu, menu);

			MenuItem mi = menu.findItem(R.id.action_user_coins);
			if (mi != null && mi.getActionView() != null) {
				ImageView coin = mi.getActionView().findViewById(R.id.imgCoin);
				if (AppSession.getInstance().getObvoMexClient() != null) {
					ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), coin);
				}
				TextView tvCoin = (TextView) mi.getActionView().findViewById(R.id.tvCoinCount);
				// Shows the balance passed in by the browse screen; it is not refreshed here.
				tvCoin.setText(StringUtils.formatRelativeNumber(coinsBalance));
				AppUtils.setTextColorOnToggle(getContext(), tvCoin);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_givegift, container, false);
		// Define all views
		btnSendGift = (Button) view.findViewById(R.id.btnSendGift);
		btnStartDiscussion = (Button) view.findViewById(R.id.btnStartDiscussion);
		tvGiftName = (TextView) view.findViewById(R.id.tvGiftName);
		tvGiftCost = (TextView) view.findViewById(R.id.tvGiftCost);
		etMessage = (EditText) view.findViewById(R.id.etMessage);
		ivGiftIcon = (ImageView) view.findViewById(R.id.ivGiftIcon);

		tvMessage = (TextView) view.findViewById(R.id.tvMessage);

		userInfoLayout = (RelativeLayout) view.findViewById(R.id.userInfoLayout);
		ivUserPicture = (ImageView) view.findViewById(R.id.ivUserPicture);
		tvGiftInfo = (TextView) view.findViewById(R.id.tvGiftInfo);
		tvGiftDate = (TextView) view.findViewById(R.id.tvGiftDate);
		ivCoin = (ImageView) view.findViewById(R.id.imgCoin);

		// Set Click Listener
		btnSendGift.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));
		btnStartDiscussion.setBackgroundColor(AppUtils.getObvomexPrimaryColorCms(getContext()));

		btnSendGift.setOnClickListener(this);
		btnStartDiscussion.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);


		// Name, cost and icon are filled in both modes, and view mode then hides the name and
		// cost.
		tvGiftName.setText(swagContent.getTitle());
		tvGiftCost.setText(StringUtils.formatRelativeNumber(swagContent.getPrice()));
		ImageHelper.displayBadgeImage(swagContent.getImgUrl(), ivGiftIcon);
		if (AppSession.getInstance().getObvoMexClient() != null) {
			ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), ivCoin);
		}


		String title;
		// Send mode shows the editable message box and hides the received-gift details and the
		// discussion button.
		if (sendGiftMode) {
			tvGiftCost.setVisibility(View.VISIBLE);
			etMessage.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.GONE);

			// The button reads as sending to the recipient, formatted with their display name.
			title = String.format(getString(R.string.button_send_gift), giftUser.getDisplayName());
			btnStartDiscussion.setVisibility(View.GONE);
		} else {
			tvGiftCost.setVisibility(View.GONE);
			ivCoin.setVisibility(View.GONE);
			tvGiftName.setVisibility(View.GONE);

			etMessage.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.VISIBLE);
			// View mode shows the stored gift message read-only, in place of the edit box.
			tvMessage.setText(giftMessage);

			String giftInfo = getString(R.string.text_user_gift_info, giftUser.getDisplayName(), swagContent.getTitle());
			ImageHelper.displayAvatarImage(giftUser.getThumbImgUrl(), ivUserPicture);
			tvGiftInfo.setText(Html.fromHtml(giftInfo));
			// Shows the gift age relative to now, using the date parsed in onCreate.
			tvGiftDate.setText(DateUtils.timeDiffBetweenNow(giftDate.toDate(), getContext()));

			btnStartDiscussion.setText(getString(R.string.start_discussion_with));
			btnStartDiscussion.setVisibility(View.VISIBLE);
			title = getString(R.string.text_reply_with_gift);
		}

		// One button serves both modes; onClick checks sendGiftMode again to decide between
		// sending and replying.
		btnSendGift.setText(title);
		return view;
	}

	@Override
	protected CharSequence getTitle() {
		if (sendGiftMode) {
			return getString(R.string.title_enter_message);
		} else {
			// In view mode the screen is titled with the gift's own name.
			return swagContent.getTitle();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSendGift:
				if (sendGiftMode) {
					addUserGift();
				} else {
					// reply to user
					boolean showEditMenu = getArguments().getBoolean("arg_from_my_profile", false);
					Bundle bundle = giftUser.toBundle();
					bundle.putBoolean("arg_from_my_profile", showEditMenu);
					// The other user becomes the recipient of the browse screen, which decodes its
					// arguments into a GuestUser, and the profile flag is carried along.
					getAppNavigator().onShowAppAction(AppNavigator.ACTION_BROWSE_GIFTS, bundle);

				}
				break;

			case R.id.userInfoLayout:
				// Guest users get a warning and go no further.
				if (!getBaseActivity().checkGuestUserWithWarning()) {
					return;
				}

				MainUser currentUser = AppSession.getInstance().getMainUser();
				// When profile access is VIP-only and the current user is not VIP, a subscription
				// popup shows instead of the profile. The new-subscription setting picks which
				// popup fragment is used.
				if (AppUtils.isAccessToUserProfileToVip() && currentUser != null && !currentUser.isObvoMexVip()) {
					new DialogActivity.Builder(getActivity())
							.fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
							.dimBackground(true)
							.enableCloseButton(true)
							.show();
				} else {
					ApplicationPager.openProfile(getActivity(), giftUser.toBundle());
				}
				break;
			case R.id.btnStartDiscussion:
				// start discussion
				ApplicationPager.openConversationChat(getActivity(), giftUser.toBundle());
				break;
		}
	}

	private void addUserGift() {
		// The dialog is dismissed in onAPIResult on any result for this listener.
		showProgressDialog(R.string.dialog_msg_wait);
		RequestBuilder.AddUserGiftBuilder builder = new RequestBuilder.AddUserGiftBuilder();
		builder.setPathIds(giftUser.getId(), swagContent.getId());
		// The message is sent as typed and may be empty.
		builder.setMessage(etMessage.getText().toString());

		AppDelegate.getAPIClient().request(RequestType.AddUserGift, builder.build(), TAG_ADD_USER_GIFT);
	}

	private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {

		@Override
		protected void init() {
			addSubscription(TAG_ADD_USER_GIFT);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {
			// Dismissed before the type check, so a failed request also clears the dialog.
			dismissProgressDialog();
			RequestType requestType = response.getRequestType();

			switch (requestType) {
				case AddUserGift:
					if (response.isSuccess()) {

						// The analytics event is recorded with an empty property map.
						final HashMap<String, Object> map = new HashMap<>();
						AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Gifts Sent", map);
						AppDelegate.getInstance().getGoogleAnalyticsProvider().sendGAEvent("Gifts Sent", "Gifts Sent", "Gifts Sent");
						TammAnalyticsManager.callNewTammAnalytics("post_gift_directmsg", "GiftSent", false, null, false,
								null, null, null, null, null);

						// The local balance drops by the gift price only after the server confirms
						// the gift. The confirmation and navigation wait for this second callback.
						CoinManager.decrementUserBalanceAsync(swagContent.getPrice(), new OnResultListener<Response>() {

							@Override
							public void onResult(Response response) {
								// The decrement callback may arrive after the fragment is gone,
								// and then it neither warns nor navigates.
								if (!isAlive())
									return;
								showWarning(R.string.message_sent_gift_to_user);
								boolean showEditMenu = getArguments().getBoolean("arg_from_my_profile", false);
								// ACTION_PROFILE gets the recipient bundle only when not opened from
								// the user's own profile; from there it gets null.
								getAppNavigator().onShowAppAction(AppNavigator.ACTION_PROFILE, showEditMenu
										? null : getArgument("from"));
							}
						});
					} else {
						// On failure no balance change or navigation happens, and the user stays
						// on this screen to retry.
						getBaseActivity().showResponseError(response);
					}
					break;
				default:
					break;
			}
		}
	};

}
