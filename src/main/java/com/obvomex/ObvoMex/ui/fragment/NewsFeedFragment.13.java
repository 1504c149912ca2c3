package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.FeedHeaderSetUp;
import com.obvomex.ObvoMex.listeners.MerchandiseFilterCallback;
import com.obvomex.ObvoMex.manualadmanager.ManualAdCardsProvider;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.adapter.NewsFeedAdapterFeed;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemLongClickListener;
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.GroupClickListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NewsFeedFragment extends BaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SearchView.OnQueryTextListener, DrawerLayout.DrawerListener,
		NativeAdsManager.Listener, BillingManager.BillingListener,
		BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, FeedHeaderSetUp, MerchandiseFilterCallback, NewsFeedAdapterFeed.SongChangeProgress, OnSubItemClickListener<Response>, OnSubItemLongClickListener<Response>, BaseFragment.DownloaderListener, IDialogListener, GroupClickListener{

	private boolean doShowView;

	private Activity mActivity;
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView listView;
	boolean isImpressionEventTriggered;
	private NewsFeedAdapterFeed adapter;
	private boolean isFacebookChecked;
	private boolean isTwitterChecked;
	private boolean isPushNotificationChecked;
	private View loaderView;
	private String searchQuery;
	private NewsFeedItem currentPlayingSong;
	private int currentPlayingSongIndex;
	private ArrayList<String> cardTypes;
	private ManualAdCardsProvider cardProvider;
	private TextView tvNoContent;
	private TextView tvNoContentIfHeaderShown;
	private ProgressBar listViewFooterProgressBarView;
	private boolean isShowingListFooterProgress;
	private String latitude, longitude;
	private String requestTag;

	/**
	 * Hides the footer progress bar only if it is currently marked as shown, and clears that flag
	 * on the UI thread.
	 */
	private void hideFooter()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isShowingListFooterProgress)
				{
					if (listViewFooterProgressBarView != null)
					{
						listViewFooterProgressBarView.setVisibility(View.GONE);
					}
					isShowingListFooterProgress = false;
				}
			}
		});
	}

	private void requestNewsFeedWithFilterToGetServerTime()
	{
		if(isAlive()) {
			// Location is read only while the fragment is alive; otherwise the last stored
			// latitude and longitude are reused.
			Location location = ((FeedActivity) getActivity()).getCurrentLocationObject();
			if (location != null) {
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
			}
		}
		// A fresh tag per request; the worker thread captures its own copy so the finally block
		// can tell whether it is still the latest request.
		requestTag = UUID.randomUUID().toString();
		final String currentRequestTag = requestTag;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				tvNoContent.setVisibility(View.GONE);
			}
		});
		// The network call runs off the main thread, and every view change is posted back through
		// runOnUiThread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
					// Without a token no request can be made; the warning is shown and the loader
					// hidden, and the finally block still runs and resets the views.
					if (accessToken == null)
					{
						showWarningDialog(getString(R.string.error_access_token_not_found));

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loaderView.setVisibility(View.GONE);
							}
						});

						return;
					}

					String age = null;
					String gender = null;
					// Guests and sessions with no user send null age and gender, so the request
					// carries no demographic filter.
					if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {

						if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate()))
						{
							DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd/yyyy");
							DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()), formatter);
							DateTime now = DateTime.now();
							// This subtracts the birth year from today's date and takes the
							// resulting year, so it counts calendar years only. For example, a
							// 1990 birth year in 2024 gives "34" even before the birthday.
							age = now.minusYears(dob.year().get()).getYear() + "";
						}

						if(!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender()))
						{
							gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
						}
					}

					final String pageNumber = getPageNumber();
					// Page one starts a new feed, so manual ad cards left over from earlier pages
					// are cleared before the request.
					if(pageNumber.equals("1"))
					{
						cardProvider.clear();
					}
					final NewsFeedResponse newsFeedResponse = (NewsFeedResponse) RestContext.getNewsFeedWithFilter(accessToken.getAccessToken(), pageNumber, cardTypes,
							searchQuery, latitude, longitude, age, gender, false, Constants.IS_AAP_ENABLED, getBaseActivity(), true);

					List<NewsFeedItem> list = newsFeedResponse.getCards() ;

					if (list != null && list.size() != 0 )
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								if (adapter != null) {
									// The fetched cards are discarded. The feed is rebuilt from
									// the activity's single feed item, so this path always shows
									// exactly one card.
									adapter.getAllItems().clear();
									adapter.notifyDataSetChanged();
								}
								NewsFeedItem feedItem = ((FeedActivity) mActivity).getFeedItem();

								ArrayList<NewsFeedItem> list = new ArrayList<>();
								String endTime = feedItem.getContent().getSale_end_time();

								// Any parse failure leaves the feed item with whatever flags were
								// set before the failure, and hasProduct stays unset; the item is
								// still added and displayed below.
								try {
									long currentTimeStamp = 0;
									if(newsFeedResponse.getCurrent_time() != null)
									{
										currentTimeStamp =  ConversionHelper.parseObvomexDate(newsFeedResponse.getCurrent_time()).getTime();
									}
									DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").withLocale(Locale.getDefault());
									Date endDateTime = formatter.parseDateTime(endTime).toDate();


									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(currentTimeStamp);
									newsFeedResponse.setCalendar(calendar);
									Calendar currentDeviceTime = Calendar.getInstance();
									newsFeedResponse.setDeviceTime(currentDeviceTime.getTimeInMillis());
									long endTimeStamp = endDateTime.getTime();
									feedItem.setSaleEndTimeLeft(endTimeStamp);

									//Set the time to be displayed when parsing (sale time - current time)
									endTimeStamp = endTimeStamp - calendar.getTimeInMillis() ;
									feedItem.setSaleEndTimeLeft(endTimeStamp);
									feedItem.setProduct(true);
									// Zero or negative remaining time means the sale has ended;
									// the card is then flagged as ended and not shown as a
									// purchasable product.
									if(endTimeStamp <= 0)
									{
										feedItem.setSaleEnded(true);
										feedItem.setProduct(false);
									}


									String startTime = feedItem.getContent().getSale_start_time();
									Date starTimeDate = formatter.parseDateTime(startTime).toDate();
									// A start time after the server time means the sale is still
									// upcoming, so the product flag is cleared even though time
									// remains.
									if(starTimeDate.getTime() > calendar.getTimeInMillis())
									{
										feedItem.setProduct(false); //sale not started.
									}
									newsFeedResponse.setHasProduct(true);

								} catch (Exception e) {
									e.printStackTrace();
								}



								list.add(feedItem);
								// Only the time fields and the rebuilt one-item list carry over
								// into the response passed to onNewsFeedResponse; any pagination
								// from the server response is dropped.
								NewsFeedResponse newResponse = new NewsFeedResponse();
								newResponse.setCurrent_time(newsFeedResponse.getCurrent_time());
								newResponse.setHasProduct(newsFeedResponse.isHasProduct());
								newResponse.setDeviceTime(newsFeedResponse.getDeviceTime());
								newResponse.setCards(list);

								onNewsFeedResponse(newResponse, null, null);
								loaderView.setVisibility(View.GONE);
								finishRefreshing();
								((FeedActivity)mActivity).setRequestApiCalled(true);
							}
						});
					} else {
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loaderView.setVisibility(View.GONE);
							}
						});
					}
				}
				catch (Exception e)
				{
					// the views are reset in the finally block
				}
				finally
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							loaderView.setVisibility(View.GONE);
							// Shows the empty-content text only when the list holds at most one
							// item (the header, which addHeader inserts on refresh) and this
							// thread's tag still matches requestTag; a newer request replaces
							// requestTag, so a stale thread cannot overwrite the view state of the
							// request that superseded it.
							if (adapter != null && adapter.getItemCount() <= 1 && currentRequestTag.equals(requestTag)) {
								tvNoContentIfHeaderShown.setVisibility(View.VISIBLE);
							}else{
								tvNoContentIfHeaderShown.setVisibility(View.GONE);
							}
						}
					});
					finishRefreshing();
				}
			}
		}).start();
	}

	@Override
	public void onResetUiAfterDeletingFile(NewsFeedItem feedItem) {
		// Clears the local-file markers and the audio token so the card goes back to its
		// not-downloaded state.
		feedItem.isExistingFile =false;
		feedItem.audioToken = 0;
		feedItem.setIsDownloading(false);
		updateDownloadingStatus(feedItem);
	}

	@Override
	public void updateDownloadedItem(NewsFeedItem newsFeedCard) {
		updateDownloadingStatus(newsFeedCard);
	}

	/**
	 * Finds the matching card among the visible grid rows and copies the download state onto it.
	 * Child views are indexed relative to the first visible position, so a card that is not
	 * visible is not updated.
	 */
	private void updateDownloadingStatus(final NewsFeedItem newsFeedItem)
	{
		if(newsFeedItem == null){
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listView.getLayoutManager() instanceof GridLayoutManager) {
					int first = ((GridLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
					int last = ((GridLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
					for (int i = first; i <= last ; i++) {

						try{
							final NewsFeedItem newsFeedCard = adapter.getItem(i);
							if(newsFeedCard != null && newsFeedItem.getId().equals(newsFeedCard.getId())){

								ProgressBar progressBar = ((ProgressBar) listView.getChildAt(i - first)
										.findViewById(R.id.progress_download));
								// A bar that is visible and already at 100 is final, so later
								// progress events do not reset it.
								if (progressBar.getProgress() == 100 && progressBar.getVisibility() == View.VISIBLE) {
									break;
								}

								if (newsFeedItem.isDownloading()) {
									newsFeedCard.setIsDownloading(true);

									newsFeedCard.setPercent(newsFeedItem.getPercent());
								} else{
									newsFeedCard.setIsDownloading(false);
									newsFeedCard.setPercent(0);
								}

								((LinearLayoutManager) listView.getLayoutManager())
										.findViewByPosition(i).requestLayout();
								adapter.notifyDataSet();
								break;

							}
						}catch (Exception e) {
							AndroidLogger.logException(e.getMessage());
						}
					}
				}
			}
		});

	}

	@Override
	public void onDownloadProcess(long downloadId, NewsFeedItem newsFeedItem,
								  int percent, long downloadedBytes) {
		super.onDownloadProcess(downloadId, newsFeedItem, percent, downloadedBytes);
		newsFeedItem.setPercent(percent);
		newsFeedItem.setIsDownloading(true);
		updateDownloadingStatus(newsFeedItem);
	}

	@Override
	public void onDownloadFinished(long downloadId, NewsFeedItem newsFeedItem) {
		super.onDownloadFinished(downloadId, newsFeedItem);
		newsFeedItem.setPercent(100);
		// The downloading flag stays true at 100 percent, so the finished card keeps showing its
		// progress bar.
		newsFeedItem.setIsDownloading(true);
		updateDownloadingStatus(newsFeedItem);
	}

	@Override
	public void onDownloadingError(NewsFeedItem newsFeedItem) {
		if(newsFeedItem == null){
			return;
		}
		newsFeedItem.setPercent(0);
		newsFeedItem.setIsDownloading(false);
		updateDownloadingStatus(newsFeedItem);
	}

	/**
	 * Does nothing until both the adapter and the swipe layout exist. Otherwise it clears the
	 * list, pagination and the activity's feed item before re-adding the header and requesting
	 * again, so the new request starts from page one.
	 */
	public void refreshList()
	{
		if (adapter != null && mSwipeLayout != null)
		{
			adapter.clear();
			killFeedAudioPlayer();
			mSwipeLayout.setRefreshing(true);
			adapter.setPagination(null);
			if(mActivity != null && mActivity instanceof FeedActivity)
			{
				((FeedActivity)mActivity).setFeedItem(null);
			}
			isImpressionEventTriggered = false;
			addHeader();
			requestNewsFeedWithFilter(this.searchQuery, false);


		}
	}

	/**
	 * Listen for checkbox action
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		if (id == R.id.checkbox_facebook)
		{
			isFacebookChecked = isChecked;
		}
		else if (id == R.id.checkbox_twitter)
		{
			isTwitterChecked = isChecked;
		}
		else if (id == R.id.checkbox_push_notification)
		{
			isPushNotificationChecked = isChecked;
		}
	}

	public void showSearchView(boolean doShowView)
	{
		this.doShowView = doShowView;
	}

	public void onTabChanged()
	{
		killFeedAudioPlayer();
		cardProvider.clear();
		// The impression flag is reset only when no feed item is held, so it fires again on the
		// next load.
		if(((FeedActivity)mActivity).getFeedItem() == null)
		{
			isImpressionEventTriggered = false;
		}
	}

	@Override
	protected void killFeedAudioPlayer()
	{
		super.killFeedAudioPlayer();
		// Playback position is kept when the alternate audio player mode is enabled; otherwise the
		// current song and its index are cleared.
		if(!Constants.IS_AAP_ENABLED)
		{
			currentPlayingSongIndex = -1;
			currentPlayingSong = null;
		}
	}
}
