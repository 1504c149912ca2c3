/*
 * Shows a grid of gifts loaded from the API and lets the user pick one to send to the user passed
 * in the fragment arguments. onStart registers the API listener, fetches the coin balance when
 * coins are enabled, and requests the gift list. onStop unregisters the listener again. The
 * listener fills the adapter, keeping only free gifts when coins are disabled. A tap compares the
 * gift price with the stored balance and either offers the coin screen or opens the send screen
 * with the recipient, the gift and the balance.
 */
package com.obvomex.ObvoMex.ui.fragment.gifts;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.CoinManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.ui.adapter.GiftsAdapter;
import com.obvomex.ObvoMex.ui.fragment.AppNavigator;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BrowseGiftsFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {

	private static final String TAG_API_LISTENER = BrowseGiftsFragment.class.getSimpleName();


	/**
	 * Recipient decoded from the arguments in onCreate; it is forwarded as the "from" bundle when
	 * a gift is chosen.
	 */
	private GuestUser giftUser;
	private GridView gridView;
	private SwipeRefreshLayout swipeView;
	private GiftsAdapter mAdapter;
	private MenuItem coinsMenuItem;
	private MenuItem searchMenuItem;
	/**
	 * Stays 0 until the balance callback in onStart sets it, and is never set while coins are
	 * disabled. Until then any gift priced above 0 counts as unaffordable in onItemClick, while a
	 * free gift passes because 0 > 0 is false.
	 */
	private double userCoinBalance;
	private TextView tvEmptyMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The same arguments bundle is read again in onItemClick for "arg_from_my_profile".
		giftUser = (GuestUser) ConversionHelper.objectFromBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid_view, container, false);
		gridView = (GridView) view.findViewById(android.R.id.list);
		swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// Pull-to-refresh reissues the request, and the spinner is stopped in onAPIResult once any
		// result arrives.
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestGifts();
			}
		});
		gridView.setOnItemClickListener(this);

		mAdapter = new GiftsAdapter(getActivity());
		gridView.setAdapter(mAdapter);
		tvEmptyMessage = (TextView) view.findViewById(R.id.tvEmptyMessage);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvomex.ObvoMex.intent.action.USER_BALANCE");
		// The listener is paired with the unregister call in onStop, so gift results reach it only
		// while the fragment is started.
		AppDelegate.getAPIClient().registerListener(mApiListaner);


		if (!AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
			CoinManager.getUserBalanceAsync(new OnResultListener<Response>() {

				@Override
				public void onResult(Response response) {
					// The balance call is asynchronous and may finish after the fragment is gone,
					// so views are not touched then.
					if (!isAlive())
						return;
					// The balance is kept even when the menu is not ready, so onItemClick can
					// still compare prices against it.
					userCoinBalance = CoinManager.getUserBalanceFromResponse(response);
					// The menu may not be created yet, or may have no coin item when coins are
					// disabled. In that case only the balance is stored, and nothing is shown.
					if (coinsMenuItem == null || coinsMenuItem.getActionView() == null)
						return;
					ImageView coin = coinsMenuItem.getActionView().findViewById(R.id.imgCoin);
					if (AppSession.getInstance().getObvoMexClient() != null) {
						ImageHelper.displayDefaultImage(AppSession.getInstance().getObvoMexClient().getCoins_icon(), coin);
					}
					TextView coinBalance = (TextView) coinsMenuItem.getActionView().findViewById(R.id.tvCoinCount);
					coinBalance.setText(StringUtils.formatRelativeNumber(userCoinBalance));
					AppUtils.setTextColorOnToggle(getContext(), coinBalance);
				}
			});
		}

		// Runs on every start, so returning to this screen reloads the list.
		requestGifts();
	}

	private void requestGifts() {
		RequestBuilder.SwagBuilder builder = new RequestBuilder.SwagBuilder();
		builder.setType(6);
		builder.setStatus(1);
		// The tag matches the subscription added in the listener's init, which routes the response
		// back to onAPIResult.
		AppDelegate.getAPIClient().request(RequestType.GetSwags, builder.build(), TAG_API_LISTENER);

	}


	@Override
	public void onStop() {
		super.onStop();
		AppDelegate.getAPIClient().unregisterListener(mApiListaner);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If coin is disabled, do not show coin menu item
		if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
			super.onCreateOptionsMenu(menu, inflater);
			return;
		}
		// The menu is inflated only when coins are enabled, so coinsMenuItem stays null otherwise,
		// and the balance callback checks for that.
		inflater.inflate(R.menu.browse_gifts_menu, menu);

		coinsMenuItem = menu.findItem(R.id.action_user_coins);

		// Only the text colour is set here; the count itself is written by the balance callback in
		// onStart.
		TextView coinBalance = (TextView) coinsMenuItem.getActionView().findViewById(R.id.tvCoinCount);

		AppUtils.setTextColorOnToggle(getContext(), coinBalance);

	}

	@Override
	protected CharSequence getTitle() {
		return getString(R.string.title_browse_gifts);
	}

	private final SimpleClientAPIListaner mApiListaner = new SimpleClientAPIListaner() {

		@Override
		protected void init() {
			addSubscription(TAG_API_LISTENER);
		}

		@Override
		protected void onAPIResult(String tag, Response response) {

			// Runs for every result, success or failure, so the progress dialog and the refresh
			// spinner never stay up.
			dismissProgressDialog();
			swipeView.setRefreshing(false);

			RequestType requestType = response.getRequestType();
			switch (requestType) {

				case GetSwags:

					if (response.isSuccess()) {
						ResponseList<SwagContent> swags = (ResponseList<SwagContent>) response;
						// The list is ordered by SwagContent's own ordering before it reaches the
						// adapter.
						Collections.sort(swags);
						mAdapter.clear();
						if (AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
							// get free gifts only
							ArrayList<SwagContent> temp = new ArrayList<>(swags);
							swags.clear();
							for (SwagContent swagContent : temp) {
								if (swagContent.getPrice() == 0) {
									swags.add(swagContent);
								}
							}
						}
						mAdapter.addAll(swags);
						mAdapter.notifyDataSetChanged();
						// The empty message shows when no gift is left after filtering, including
						// when coins are disabled and every gift has a price.
						if(mAdapter.getAllItems() != null && mAdapter.getAllItems().size() == 0)
							tvEmptyMessage.setVisibility(View.VISIBLE);
						else
							tvEmptyMessage.setVisibility(View.GONE);
					} else {
						getBaseActivity().showResponseError(response);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SwagContent swag = mAdapter.getItem(position);

		// Example: price 100 with balance 80 shows the dialog, while price 80 with balance 80 goes
		// on to the send screen.
		if (swag.getPrice() > userCoinBalance) {
			// Display not enough balance message
			String coins = getString(R.string.label_coins).toLowerCase();
			// A non-blank coin name from the client config replaces the default lower-case label.
			if (AppSession.getInstance().getObvoMexClient() != null && !StringUtils.isBlank(AppSession.getInstance().getObvoMexClient().getCoins_name()))
				coins = AppSession.getInstance().getObvoMexClient().getCoins_name();
			// The same coin name fills both placeholders of the message.
			String msg = getString(R.string.message_not_enough_coin_balance, coins, coins);
			new AlertDialog.Builder(getActivity())
					.setCancelable(false)
					.setMessage(msg)
					.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							getAppNavigator().onShowAppAction(AppNavigator.ACTION_USER_COINS, null);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.create()
					.show();
		} else {
			Bundle swagBundle = ConversionHelper.bundleFromObject(swag);
			Bundle bundle = ConversionHelper.bundleFromObject(giftUser);
			// Forwarded unchanged so the detail screen and later navigation know whether the flow
			// began on the user's own profile.
			boolean showEditMenu = getArguments().getBoolean("arg_from_my_profile", false);
			Bundle extras = new Bundle();
			extras.putBoolean("arg_from_my_profile", showEditMenu);
			extras.putBundle("from", bundle);
			extras.putBundle("swag", swagBundle);
			extras.putBoolean("send_gift_mode_enabled", true);
			// Stored under GiftDetailFragment's key, which that fragment reads in send mode to
			// show the balance without fetching it again.
			extras.putDouble(GiftDetailFragment.EXTRA_COINS, userCoinBalance);
			super.getAppNavigator().onShowAppAction(AppNavigator.ACTION_SHOW_GIVE_GIFT, extras);
		}
	}

}
