package com.obvomex.ObvoMex.ui.activity;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.example.oyalalib.Ooyala;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CurrentServerTimeFeed;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.OutOfStockResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OutOfStockItemStatus;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.audioplayer.MusicBar;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.customexoplayer.BrightCoveVideoPlayer;
import com.obvomex.ObvoMex.customexoplayer.ExoPlayerSingleton;
import com.obvomex.ObvoMex.customexoplayer.VideoPlayer;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.enums.VideoPlayerType;
import com.obvomex.ObvoMex.filter.Filters;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener
		, View.OnLongClickListener, AdapterView.OnItemClickListener,
		CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener,
		BillingManager.BillingListener, BillingManager.DeadObjectNotify,
		AudioPlayerInterface.AudioPlayerCallback, CastInterface,
		ClosedCaptioningClick, CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener, Observer, ContentAccessUtil.IapUnlockCallback {


	private SimpleExoPlayerView simpleExoPlayerView;
	private Configuration configuration;
	private boolean isMediaPlayerPrepared;
	private CustomMediaController controller;
	private boolean isBackPressedClick;
	private FrameLayout forGroundToHidePreLoad;
	private BrightCoveVideoPlayer brightCoveVideoPlayer;
	private VideoPlayerType currentVideoPlayerType;
	private Ooyala mOoyala;
	private NewsFeedItem newsFeedItem;
	private VideoPlayer player;
	private ProgressBar progressBar;
	private Integer scheduleBuilderId;
	private VideoShoppingAdapter videoShoppingAdapter;
    private boolean isVideoShoppingTabSelected = false;
    private String EMBED = null;
    private boolean isNextAvail = true;
    private TextView videoShoppingBtn = null;
	private LinkedHashMap<String,NewsFeedItem> startTimeMerchandiseList = new LinkedHashMap<>();
	private LinkedHashMap<String,NewsFeedItem> customTimeMerchandiseList = new LinkedHashMap<>();
	private View underlineVideoShopping = null;
	private SaleTimerTask customRunnable = null;
	private Timer timer;
	private boolean hasProduct = false;
	private HashMap<Long, Boolean> outOfStockHashMap = new HashMap<>();
	ArrayList<String> itemIds = new ArrayList<>();
	/**
	 * The token is fixed from this instance's hash, so billing callbacks can be matched to this
	 * activity and removed in onDestroy.
	 */
	private int billingManagerRequestToken = hashCode();
	private Filters.CardFilters cardFilters = null;

	@Override
	public void onBackPressed() {
		// In landscape, back only rotates to portrait and the activity stays open. Playback is
		// stopped only on a back press made in portrait.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeOrientation(Configuration.ORIENTATION_PORTRAIT, false);
			return;
		}

		if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
			if (mOoyala != null) {
				mOoyala.stopOoyalaPlayer();
			}
        } else if (currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE){
            brightCoveVideoPlayer.stopPlayer();
            brightCoveVideoPlayer.clear();
		} else {
			// The exo player is released and nulled, so later calls must null-check it before use.
			if (player != null) {
				player.setPlayWhenReady(false);
				player.releasePlayer();
				player = null;
			}

		}
		isBackPressedClick = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Everything after this is cleanup. The try block catches IllegalArgumentException, which
		// unregisterReceiver throws for a receiver that was never registered. An exception there
		// skips the timer cancellation that follows.
		super.onDestroy();
		if (scheduleBuilderId != null) {
			RestContext.updateScheduleEventJoinTime(
					scheduleBuilderId,
					false
			);
		}
		try {
			getBillingManager().removeListener(billingManagerRequestToken);
			getBillingManager().unbind();
			try {
                ExoPlayerSingleton.getInstance().setFromVideoShopping(false);
                ExoPlayerSingleton.getInstance().setVideoItem(null);
            }catch (Exception e){
                e.printStackTrace();
            }
			if (brightCoveVideoPlayer != null) {
				brightCoveVideoPlayer.stopPlayback();
			}
			unregisterReceiver(contentChangedReceiver);
			unregisterReceiver(networkReceiver);
			// The timer is cancelled and purged before the task is finished, so no queued run
			// fires against a task that has already been torn down.
			if (customRunnable != null) {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				customRunnable.finishTask();
			}
		} catch (IllegalArgumentException e) {
			AndroidLogger.logException(e.getMessage());
		}
	}

	@Override
	protected void onMusicBarShowHide() {
		super.onMusicBarShowHide();
		MusicBar.getMusicBarInstance(this.getApplicationContext()).setIsAvailable(false);
		MusicBar.getMusicBarInstance(this.getApplicationContext()).hideMusicBar();
		AppDelegate.getInstance().setVideoPlayerVisible(true);
	}


	@Override
	public void update(Observable o, Object arg) {
		// While a cast session is active, Ooyala state updates are ignored, so the local controls
		// are not driven by a player that is not rendering.
		if (!hasChromeCastSession()) {
			mOoyala.update(o, arg, oyalaController, progressBar);
		}
	}

	@Override
	public void playerTouched() {
		if (!controller.isShowing()) {
			controller.show();
		}
	}

	public void setNextAvail(boolean nextAvail) {
		isNextAvail = nextAvail;
	}

	private void initiatePlayerControls() {
		isMediaPlayerPrepared = true;
		changeVisiblityWithAnimation(false);
		controller.setMediaPlayer(this);
	}

	/**
	 * Exactly one player surface is left active per type. The others are stopped, cleared or
	 * hidden so that two players never play at once. The Brightcove branch covers the views with a
	 * black drawable until playback replaces it.
	 */
	private void setupPlayersVisibility() {
		if (currentVideoPlayerType == VideoPlayerType.OOYALA) {
			if (forGroundToHidePreLoad != null) {
				forGroundToHidePreLoad.setForeground(null);
			}
			simpleExoPlayerView.setVisibility(View.GONE);
			mOoyala.setOoyalaPlayerLayoutVisibilty(true);
			controller.setMediaPlayer(this);
			brightCoveVideoPlayer.stopPlayer();
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.setVisibility(View.GONE);
		} else if(currentVideoPlayerType == VideoPlayerType.BRIGHTCOVE) {
			forGroundToHidePreLoad.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.stopPlayer();
			if (player != null) {
				player.releasePlayer();
			}
			brightCoveVideoPlayer.setVisibility(View.VISIBLE);
			brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			simpleExoPlayerView.requestLayout();
			simpleExoPlayerView.invalidate();
			simpleExoPlayerView.setVisibility(View.VISIBLE);
			simpleExoPlayerView.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			if (mOoyala != null) {
				mOoyala.setOoyalaPlayerLayoutVisibilty(false);
				mOoyala.stopOoyalaPlayer();
			}

		} else{
			if (forGroundToHidePreLoad != null) {
				forGroundToHidePreLoad.setForeground(null);
			}


			brightCoveVideoPlayer.setForeground(ResourcesCompat.getDrawable(getResources(),R.drawable.black_carousal,null));
			simpleExoPlayerView.setForeground(null);
			simpleExoPlayerView.setVisibility(View.VISIBLE);
			if (mOoyala != null) {
				mOoyala.setOoyalaPlayerLayoutVisibilty(false);
				mOoyala.stopOoyalaPlayer();
			}
			brightCoveVideoPlayer.clear();
			brightCoveVideoPlayer.stopPlayer();
			brightCoveVideoPlayer.setVisibility(View.GONE);
		}
	}

    /**
     * The merchandise maps are cleared before any rebuild so that items from a previous video
     * never linger. The video shopping tab is shown only when both the CMS setting and the item
     * allow it.
     */
    private void checkIfVideoShoppingEnabled() {
		if (newsFeedItem != null) {
			startTimeMerchandiseList.clear();
			customTimeMerchandiseList.clear();
			if (newsFeedItem != null) {
				if (isVideoShoppingEnabledFromCMS()
						&&
						newsFeedItem.isVideo_shopping()
						) {
					videoShoppingBtn.setVisibility(View.VISIBLE);
					isVideoShoppingTabSelected = true;
					updateVideoShoppingSelectedTab();
					if (newsFeedItem != null && newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
						addStartTimeMerchandise();
					}
				} else {
					updateSuggestedTabColor();
					videoShoppingBtn.setVisibility(View.GONE);
					underlineVideoShopping.setVisibility(View.GONE);
				}
			}
		}
    }

    /**
     * Clears every list and map first, so repeated calls never duplicate ids or keep stale stock
     * flags from a previous item. It then gathers the content ids of both start-to-end and
     * custom-time merchandise for a single stock request.
     */
    private void syncOutOfStockMerchandise(){
		outOfStockHashMap.clear();
		itemIds.clear();
		customTimeMerchandiseList.clear();
		startTimeMerchandiseList.clear();
		if (newsFeedItem != null) {
			if (newsFeedItem.getStart_to_end_video_merchandise() != null &&
					newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
				for (int i = 0; i < newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList().size(); i++) {
					NewsFeedItem startEndNewsFeedItem = newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList().get(i);
					try {
						if (startEndNewsFeedItem.getContent() != null){
							itemIds.add(String.valueOf(startEndNewsFeedItem
									.getContent().getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (newsFeedItem.getCustom_time_video_merchandise() != null &&
					newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
				for (int i = 0; i < newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().size(); i++) {
					NewsFeedItem itemData = newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList().get(i);
					try {
						if (itemData.getContent() != null){
							itemIds.add(String.valueOf(itemData.getContent().getId()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The stock lookup runs off the UI thread because it is a blocking network call. Only
			// the view rebuild is posted back to the UI thread. The out-of-stock map is filled on
			// this worker thread and read on the UI thread afterwards. If the request fails or
			// reports no success, the merchandise lists stay cleared and nothing is redrawn.
			new Thread(new Runnable() {
				@Override
				public void run() {
					OutOfStockResponse outOfStockInformation = RestContext.getOutOfStockInformation(itemIds);
					if (outOfStockInformation != null) {
						if (outOfStockInformation.isSuccess()) {
							for (int i = 0; i < outOfStockInformation.getWrap_array().size(); i++) {
								OutOfStockItemStatus itemStatus = outOfStockInformation.getWrap_array().get(i);
								// Only out-of-stock products are recorded. Absence from the map
								// means the product is available, which is how
								// addStartTimeMerchandise filters its cards.
								if (itemStatus.isOut_of_stock()) {
									outOfStockHashMap.put(itemStatus.getProduct_id(), itemStatus.isOut_of_stock());
								}
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									checkIfVideoShoppingEnabled();

								}
							});

						}
					}
				}
			}).start();

		}
	}

	private void addStartTimeMerchandise() {
		// The adapter flag makes this a one-time fill. Later calls do nothing until something
		// resets the flag, which prevents duplicate rows and duplicate impression events.
		if (!videoShoppingAdapter.isStartToEndTimeAdded()) {
			videoShoppingAdapter.setStartToEndTimeAdded(true);
			videoShoppingAdapter.getAllItems().clear();
			if (customRunnable != null) {
				customRunnable.getVideoRowHolderHashMap().clear();
			}
			try {
				List<NewsFeedItem> productIdList = new ArrayList<>();
				List<NewsFeedItem> customTimeList = new ArrayList<>();
				if (newsFeedItem.getStart_to_end_video_merchandise() != null &&
						newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList() != null) {
					productIdList.addAll(newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList());
				}
				if (newsFeedItem.getCustom_time_video_merchandise() != null &&
						newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
					//get product id for the custom item too
					productIdList.addAll(newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList());
				}
				// SKU details are requested for start-to-end and custom-time products together. An
				// empty list skips the billing call entirely.
				if (productIdList.size() > 0) {
					getBillingManager().requestSkuDetails(billingManagerRequestToken, getListProductId(productIdList),
							"inapp",
							AppSession.getInstance().getObvoMexClient().getSubscription_controls().
									isFixed_price_enabled());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<NewsFeedItem> shopifyList = new ArrayList<>();
			// Unlike the block above, this loop has no null guard on the start-to-end list or on
			// item content. The caller at 249 checks the list is non-null before entering.
			for (NewsFeedItem itemData : newsFeedItem.getStart_to_end_video_merchandise().getStartToEndMerchandiseList()) {
				if (!outOfStockHashMap
						.containsKey(itemData
								.getContent()
								.getId())) {
					// Only start-to-end items pass through the card filter and are added to the
					// adapter. Custom-time items below are only counted for impressions here.
					if (this.cardFilters.shouldAddThisCard(itemData, CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
						hasProduct = isHasProduct(itemData);
						// Keyed by item id in a LinkedHashMap, so a repeated id replaces the
						// earlier entry while the first insertion order is kept.
						startTimeMerchandiseList.put(itemData.getId(), itemData);
						if (itemData.getContent().getProductType() != null &&
								itemData.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
							shopifyList.add(itemData);
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						} else {
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						}
					}
				}
			}

			videoShoppingAdapter.addAll(startTimeMerchandiseList.values());
			videoShoppingAdapter.notifyDataSetChanged();
			if (newsFeedItem.getCustom_time_video_merchandise() != null &&
					newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList() != null) {
				for (NewsFeedItem itemData : newsFeedItem.getCustom_time_video_merchandise().getCustomTimeMerchandiseList()) {
					if (!outOfStockHashMap
							.containsKey(itemData
									.getContent()
									.getId())) {
						if (itemData.getContent().getProductType() != null &&
								itemData.getContent().getProductType().equalsIgnoreCase("ShopifyMerchandise")) {
							shopifyList.add(itemData);
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Shopify Merchandise Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						} else {
							AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(this, null, itemData));
							AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(this, null, itemData);
						}
					}
				}
			}
			// A single aggregated event carries the number of Shopify impressions from both
			// merchandise groups, sent as a string count.
			if (shopifyList.size() > 0) {
				TammAnalyticsManager.callNewTammAnalytics("shopify", "ShopifyImpression", false,
						null, false, null, null, null,
						null, null, shopifyList.size() + "");
			}
		}
	}


    //if startTime merch List contains product or not
	private boolean isHasProduct(NewsFeedItem itemData){
		if (!TextUtils.isEmpty(CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time())) {
			long currentServerTime = ConversionHelper.parseObvomexDateServerTime(CurrentServerTimeFeed.getCurrentServerTimeFeed().getCurrent_time()).getTime();
			Calendar currentServerTimeCalendar = Calendar.getInstance();
			currentServerTimeCalendar.setTimeInMillis(currentServerTime);
			if (itemData.getContent() != null && itemData.getContent().getSale_end_time() != null ) {
				try {
					String dateStr = itemData.getContent().getSale_end_time();
					DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
					formatter = formatter.withLocale(Locale.getDefault());
					DateTime dt = formatter.parseDateTime(dateStr);
					Date endTimeDate = dt.toDate();
					long endTime = endTimeDate.getTime();//getting end time
					itemData.setSaleEndTimeLeft(endTime);
					// This writes the field itself, not a local. The caller at 360 then overwrites
					// the same field with the return value, so the field ends up reflecting only
					// the last item checked.
					hasProduct = true;
					// The remaining time overwrites the absolute end time stored just above. For
					// example, an end of 1,000,000 ms and a server time of 400,000 ms leave
					// 600,000 ms. Zero or less marks the sale as ended.
					long timeEndRemaining = endTime - currentServerTimeCalendar.getTimeInMillis();
					itemData.setSaleEndTimeLeft(timeEndRemaining);
					if (timeEndRemaining <= 0) {
						itemData.setSaleEnded(true);
						return false;
					} else {
						itemData.setProduct(true);
						// This assumes a sale start time is present whenever an end time is. A
						// null or unparsable start throws, and the catch below lets the method
						// fall through to return true.
						long saleStartTime = formatter.parseDateTime(itemData.getContent().getSale_start_time()).toDate().getTime();
						if (saleStartTime > currentServerTimeCalendar.getTimeInMillis()) {
							itemData.setProduct(false);
							return false;
						} else {
							itemData.setProduct(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * vr_player 3 selects the Ooyala player and pushes the embed code into it. 6 selects
	 * Brightcove, and any other value or null selects AVP. getPlayerType applies the same mapping,
	 * but it returns the result instead of storing it, and it still sets the embed code as a side
	 * effect.
	 */
	private void setPlayerType(NewsFeedItem newsFeedItem) {
		if (newsFeedItem != null
				&& newsFeedItem.getContent().getVr_player() != null) {
			if (newsFeedItem.getContent().getVr_player() == 3) {
				currentVideoPlayerType = VideoPlayerType.OOYALA;
				EMBED = newsFeedItem.getContent().getEmbed_code();
				mOoyala.setEmbedCode(EMBED);
			} else if(newsFeedItem.getContent().getVr_player() == 6) {
				currentVideoPlayerType = VideoPlayerType.BRIGHTCOVE;
			} else {
				currentVideoPlayerType = VideoPlayerType.AVP;
			}
			return;
		}
		currentVideoPlayerType = VideoPlayerType.AVP;
	}

	private VideoPlayerType getPlayerType(NewsFeedItem newsFeedItem) {
		VideoPlayerType currentVideoPlayerType = VideoPlayerType.AVP;
		if (newsFeedItem != null
				&& newsFeedItem.getContent().getVr_player() != null) {
			if (newsFeedItem.getContent().getVr_player() == 3) {
				currentVideoPlayerType = VideoPlayerType.OOYALA;
				EMBED = newsFeedItem.getContent().getEmbed_code();
				mOoyala.setEmbedCode(EMBED);
			} else if(newsFeedItem.getContent().getVr_player() == 6) {
				currentVideoPlayerType = VideoPlayerType.BRIGHTCOVE;
			}
		}
		return currentVideoPlayerType;
	}
}
