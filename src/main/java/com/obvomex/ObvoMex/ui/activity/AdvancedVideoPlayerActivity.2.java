package com.obvomex.ObvoMex.ui.activity;

import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.oyalalib.CustomOoyalaPlayerLayout;
import com.google.android.exoplayer2.Player;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.CurrentServerTimeFeed;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.audioplayer.AudioPlayerInterface;
import com.obvomex.ObvoMex.chromecast.BaseCastAdvancedVideoPlayerActivity;
import com.obvomex.ObvoMex.chromecast.CastDataProviderSingleton;
import com.obvomex.ObvoMex.chromecast.CastInterface;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.listeners.ClosedCaptioningClick;
import com.obvomex.ObvoMex.ui.adapter.AdvancedVideoPlayerAdapter;
import com.obvomex.ObvoMex.ui.adapter.VideoShoppingAdapter;
import com.obvomex.ObvoMex.ui.custom.CustomMediaController;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ContentAccessUtil;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAnalyticsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.timer.SaleTimerTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video player screen that plays a feed item and lists related videos from the same feed or
 * featured feed. It also handles casting, in-app billing and timed shopping items shown during
 * playback.
 */
public class AdvancedVideoPlayerActivity extends BaseCastAdvancedVideoPlayerActivity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        CustomOoyalaPlayerLayout.PlayerTouchListener, Player.EventListener, BillingManager.BillingListener, BillingManager.DeadObjectNotify, AudioPlayerInterface.AudioPlayerCallback, CastInterface,
        ClosedCaptioningClick, CustomMediaController.MediaPlayerControl, CustomMediaController.OnAutoPlayListener, ContentAccessUtil.IapUnlockCallback, Observer {

    private boolean ifNotAddedYet = true;

    private View progressBarLoadingMore;
    private AdvancedVideoPlayerAdapter adapter;
    private CustomMediaController controller;
    private NewsFeedItem newsFeedItem;
    private boolean isFromExtras;

    private TextView tvNoContent;
    private VideoShoppingAdapter videoShoppingAdapter;
    private ListView avp_video_shopping_list;

    private String openVideoId;
    private boolean isSingleVideo;
    private String singleVideoTitle;
    private String thumbnailUrl;
    private Bitmap thumb;

    private boolean isChromeConnected;
    private int cCastPage = 1;

    private boolean allCardLocked = true;
    private Timer timer;
    private SaleTimerTask customRunnable = null;
    private NewsFeedResponse newsFeedResponse = null;

    private FeaturedFeeds mainFeedThemeInfo;

    private String endPointMethodName;
    private String endPointMethodId;

    /**
     * The request token is this activity's hash code, so SKU detail replies can be matched to this
     * instance.
     */
    private int billingManagerRequestToken = hashCode();

    private void fetchRelatedVideos() {
        if (isSingleVideo) {
            findViewById(R.id.progressbar_video_list).setVisibility(View.GONE);
            addCurrentPlayingVideo();
            return;
        }

        // A non-empty list means this call loads the next page. The cast page counter advances
        // with it, and the custom channel is restarted only when there is data to send.
        if (adapter.getCount() > 0) {
            progressBarLoadingMore.setVisibility(View.VISIBLE);
            if (isChromeConnected) {
                cCastPage += 1;
                if (CastDataProviderSingleton.getInstance().sendCustomData() != null) {
                    CastDataProviderSingleton.getInstance().startCustomMessageChannel(CastDataProviderSingleton.getInstance().sendCustomData() + "", true);
                }
            }
        }

        ArrayList<String> cardType = new ArrayList<>();
        cardType.add(newsFeedItem.getType());

        Location currentLocation = AppDelegate.getInstance().getCurrentLocation();
        final String latitude = currentLocation != null ? currentLocation.getLatitude() + "" : null;
        final String longitude = currentLocation != null ? currentLocation.getLongitude() + "" : null;

        // The network calls run off the main thread. Every view change goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAuthAccessToken accessToken = ObvoMexOAuthManager.getAccessToken();
                    // Returning here still runs the finally block, so the spinner is hidden and
                    // the current video is added.
                    if (accessToken == null) {
                        showWarningDialog(getString(R.string.warning_access_token));
                        return;
                    }

                    String age = null;
                    String gender = null;

                    if (AppSession.getInstance().getMainUser() != null && !AppSession.getInstance().getMainUser().isGuest()) {
                        try {
                            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                                org.joda.time.DateTime dob = DateTime.parse(DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate()),
                                        DateTimeFormat.forPattern("MM/dd/yyyy"));

                                // Age is the current year minus the birth year. Subtracting birth
                                // year B from current year Y leaves a date in year Y−B, so the
                                // result ignores whether the birthday has passed this year.
                                age = new DateTime().minusYears(dob.year().get()).getYear() + "";
                            }
                        } catch (Exception ex) {
                            AndroidLogger.logException(ex.getMessage());
                        }
                        gender = AppSession.getInstance().getMainUser().getGender();
                        if (gender != null) {
                            gender = gender.toLowerCase();
                        }
                    }

                    boolean isMatch = false;
                    // Any null in either theme chain lands here and leaves isMatch false.
                    try {
                        if (mainFeedThemeInfo.getTheme_info().getName().equals(newsFeedItem.getThemeInfo().getName())) {
                            isMatch = true;
                        }
                    } catch (Exception e) {
                    }

                    Response response;
                    // Without theme info the featured endpoint has no theme id, so the plain feed
                    // is used.
                    if (newsFeedItem.getThemeInfo() == null) {
                        isMatch = true;
                    }

                    // The plain feed is used only when the item did not come from extras and its
                    // theme matches the main feed. Otherwise the featured feed for the item's
                    // theme is used.
                    if (!isFromExtras && isMatch) {
                        response = RestContext.getNewsFeedWithFilter(accessToken.getAccessToken(), getPageNumber(),
                                cardType, null, latitude, longitude, age, gender, false, false, AdvancedVideoPlayerActivity.this, false);

                        endPointMethodName = "feeds";
                    } else {
                        response = RestContext.getFeaturedFeedsWithFilter(accessToken.getAccessToken(), getPageNumber(),
                                newsFeedItem.getThemeInfo().getId(),
                                cardType, null, latitude, longitude, age, gender, false, AdvancedVideoPlayerActivity.this, false);

                        endPointMethodName = "featured_feeds";
                        endPointMethodId = newsFeedItem.getThemeInfo().getId() + "";
                    }

                    // On failure the cast button is shown and the list is left as is. The finally
                    // block still updates the views.
                    if (!response.isSuccess()) {
                        setCastButtonVisibility(true);
                        return;
                    }

                    // A successful response is assumed to be a NewsFeedResponse.
                    newsFeedResponse = (NewsFeedResponse) response;
                    newsFeedResponse.setCards(AppUtils.filterLiveComAndYoutubeVideos(newsFeedResponse));
                    onNewsFeedResponse(newsFeedResponse);
                } catch (Exception ex) {
                    AndroidLogger.logException(ex.getMessage());
                } finally {
                    // This runs on every path, including after exceptions. It hides the list
                    // spinner and toggles the empty-state text by adapter size.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.progressbar_video_list).setVisibility(View.GONE);
                            addCurrentPlayingVideo();
                            if (adapter != null && adapter.getCount() == 0) {
                                tvNoContent.setVisibility(View.VISIBLE);
                            } else {
                                tvNoContent.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void startTimerTask() {
        try {
            // A running task and timer are stopped first; otherwise two timers would tick the same
            // shopping list.
            if (customRunnable != null) {
                customRunnable.finishTask();
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }
            long currenTime = Calendar.getInstance().getTimeInMillis();
            CurrentServerTimeFeed serverTimeFeed = CurrentServerTimeFeed.getCurrentServerTimeFeed();
            // Positive when the device clock is ahead of the server. Local 10,000 ms against
            // server 9,000 ms gives 1,000.
            long diff = currenTime - ConversionHelper.parseObvomexDateServerTime(serverTimeFeed.getCurrent_time()).getTime();// this is to calculate the difference between server and local
            customRunnable = new SaleTimerTask(this, avp_video_shopping_list, videoShoppingAdapter);
            customRunnable.setElapsed_time(diff);
            timer = new Timer();
            // The first run is immediate, then it repeats every 1000 ms.
            timer.scheduleAtFixedRate(customRunnable, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page to request comes from the "page" query parameter of the adapter's next link. It
     * defaults to "1" when there is no adapter, pagination or next link.
     */
    private String getPageNumber() {
        String pageNumber = "1";
        if (adapter != null && adapter.getPagination() != null && adapter.getPagination().getNext() != null) {
            Uri nextUri = Uri.parse(adapter.getPagination().getNext());
            // This is null when the next link has no "page" parameter.
            pageNumber = nextUri.getQueryParameter("page");
        }
        return pageNumber;
    }

    private void onNewsFeedResponse(final NewsFeedResponse newsFeedResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<NewsFeedItem> cardsFromResponse = newsFeedResponse.getCards();

                try {
                    // A failed SKU request is only logged and does not stop the list from
                    // updating.
                    getBillingManager().requestSkuDetails(billingManagerRequestToken, getListProductId(newsFeedResponse.getCards()), "inapp", AppSession.getInstance().getObvoMexClient().getSubscription_controls().isFixed_price_enabled());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                addCurrentPlayingVideo();
                if (cardsFromResponse == null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The opened video is already at the top of the list, so its copy in the
                    // response is dropped.
                    removeCardIfExist(cardsFromResponse, openVideoId);
                    fetchUrlsForAll(cardsFromResponse);
                    adapter.addAll(cardsFromResponse);

                    // Casting restarts only once there is at least one item to cast.
                    if (adapter.getAllItems().size() > 0) {
                        restartCasting();
                    }

                    setSelectedCastPos();

                    adapter.setPagination(newsFeedResponse.getPagination());
                    initList();
                    adapter.notifyDataSetChanged();


                    if (adapter.getCount() == 0) {
                        // An empty list counts as all locked. The flag is cleared again only when
                        // a card the user can access is found.
                        allCardLocked = true;
                    }

                    setCastButtonVisibility(!newsFeedItem.getContent().isEnable_live_streaming());// show the cast button unless the item is a live stream


                    // A missing previous link means this is the first page.
                    if ((newsFeedResponse.getPagination() == null || StringUtils.isBlank(newsFeedResponse.getPagination().getPrev()))) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    }

                    JSONObject scrollEventProperties = new JSONObject();


                    TammAnalyticsManager.callNewTammAnalytics("feed_forum", "FeedImpression", false, null, false, null, null, null, null, null, cardsFromResponse.size() + "");
                    // Each card is recorded once for each analytics provider, and its id is mapped
                    // to its type.
                    for (NewsFeedItem item : newsFeedResponse.getCards()) {

                        // Analytics Tracking cards
                        AppDelegate.getInstance().getAnalyticsProvider().recordEvent("Feed Content Impressions", AppUtils.getEventPropsImpressions(AdvancedVideoPlayerActivity.this, null, item));
                        AppDelegate.getInstance().getGoogleAnalyticsProvider().sendImpressionEvent(AdvancedVideoPlayerActivity.this, null, item);

                        try {
                            scrollEventProperties.put(item.getId() + "", item.getType());
                        } catch (JSONException e) {
                            AndroidLogger.logException(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private long getStartTotalDurationVS(NewsFeedItem item) {
        int m = item.getStart_time_min();
        int s = item.getStart_time_sec();
        // 2 min 30 s gives 120,000 + 30,000 = 150,000 ms.
        long totalTime = TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s);
        return totalTime;
    }


    private long getEndTotalDurationVS(NewsFeedItem item) {
        int m = item.getEnd_time_min();
        int s = item.getEnd_time_sec();
        // Same conversion as the start time, for the end minute and second.
        long totalTime = TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s);
        return totalTime;
    }

    private void initList() {
        // Keeps the controller's current index and item count in step with the adapter. Call it
        // after every change to the list.
        controller.setCurrentPlayingIndex(adapter.getCurrentVideoPosition(), adapter.getCount());
    }

    private void addCurrentPlayingVideo() {
        // In single-video mode, an item is built from the single-video fields instead of using the
        // feed item.
        if (isSingleVideo) {
            NewsFeedItem item = new NewsFeedItem();
            item.setSingleVideoItem(true);
            item.setSingleVideoThumbUrl(thumbnailUrl);
            item.setSingleVideoTitle(singleVideoTitle);
            item.setSingleVideoThumb(thumb);
            if (mainFeedThemeInfo != null) {
                item.setSingleVideoTopic(mainFeedThemeInfo.getName());
            }
            adapter.add(item);
            initList();
        } else {
            // The opened item is added only once, because this method runs both from the response
            // handler and from the fetch's finally block. It is added only when it is the video
            // that was opened.
            if (newsFeedItem != null && openVideoId.equals(newsFeedItem.getId()) && ifNotAddedYet) {
                ifNotAddedYet = false;
                adapter.add(newsFeedItem);
                initList();
            }
        }
        if (newsFeedItem != null) {
            setUrl(newsFeedItem);
        }
        progressBarLoadingMore.setVisibility(View.GONE);
    }

    private void fetchUrlsForAll(List<NewsFeedItem> newsFeedItems) {
        for (int i = 0; i < newsFeedItems.size(); i++) {
            final NewsFeedItem item = newsFeedItems.get(i);

            // A single accessible card is enough to mark the set as not all locked.
            if (allCardLocked && userHasAccess(item, false)) {
                allCardLocked = false;
            }
            // Only cards that carry a content URL get one set.
            if (item.getContent().getUrl() != null) {
                setUrl(item);
            }
        }
    }

    private void removeCardIfExist(List<NewsFeedItem> items, String justVideoId) {
        // Only the first matching card is removed. Breaking right after removal avoids skipping
        // the element that shifts into index i.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(justVideoId)) {
                items.remove(i);
                break;
            }
        }
    }
}
