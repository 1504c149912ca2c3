/*
 * Keeps one process-wide pool of manually served ads. It first loads ad settings on a background
 * thread. Only when those settings report ads enabled does it request a page of ads, keep the
 * cards the user may see, mark each one available or not for the current user and store them
 * through the data context. The pagination from each response decides which page the next request
 * asks for, so loadMore continues from where the last fetch stopped. Page requests share
 * fetchLock, and the instance monitor guards the in-flight flags. Like, favourite and comment
 * changes are written to stored ads on their own threads.
 */
package com.obvomex.ObvoMex.manualadmanager;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.AdSettings;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.AltGroup;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedPagination;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import com.obvomex.ObvoMex.dao.ManualAds;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

public class ManualAdPoolManager {
    /**
     * Set only after a successful settings response; while it is null, isAdEnabled reports false
     * and fetchAds may start a new settings request.
     */
    private AdSettings adSettings;
    /**
     * Pagination of the latest ads response; getPageNumber and loadMore read its next link.
     */
    private NewsFeedPagination pagination;

    /**
     * Running total of the rows the data context reported as inserted or updated, not the number
     * of cards received; reapplyFilterOnManualAdInDB resets it to zero before counting again.
     */
    private int noOfFilteredAdsFetched = 0;
    /**
     * Server time of the latest ads response in epoch milliseconds, or 0 when that response
     * carried none; it is reused when stored ads are filtered again.
     */
    private long lastRecordedCurrentTime = 0;
    /**
     * Read and set under the instance monitor so a second settings request cannot start while one
     * is running.
     */
    private boolean isFetchingAdSettings = false;
    /**
     * Same guard as above, for load-more threads.
     */
    private boolean isLoadingMore = false;
    /**
     * Held around every hitAPIForAds call, so the settings thread and load-more threads run page
     * requests one at a time and update pagination and the counter in turn.
     */
    private final Object fetchLock = new Object();

    private static ManualAdPoolManager manualAdPoolManager = null;
    private Context mContext;
    private ManualAdPoolManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore the
     * context they pass.
     */
    public static ManualAdPoolManager initializeAdPoolManager(Context context) {
        if (manualAdPoolManager == null) {
            manualAdPoolManager = new ManualAdPoolManager(context);
        }
        return manualAdPoolManager;
    }

    /**
     * Falls back to the context from AppDelegate when nothing has initialised the manager yet.
     */
    public static ManualAdPoolManager getInstance() {
        if (manualAdPoolManager == null) {
            manualAdPoolManager = initializeAdPoolManager(AppDelegate.getInstance().getContext());
        }

        return manualAdPoolManager;
    }

    public void fetchAds() {
        checkIfAdsEnabledForThisCommunity();
    }

    /**
     * Because the check and the flag set happen under the same monitor, two quick calls start only
     * one thread, and no thread starts once settings are loaded.
     */
    private synchronized void checkIfAdsEnabledForThisCommunity() {
        if (adSettings != null || isFetchingAdSettings) {
            return;
        }
        isFetchingAdSettings = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the caller's thread, and the ads page is requested
                    // only after settings arrive and report ads enabled.
                    Response response = RestContext.fetchAdsSettings(ObvoMexOAuthManager.getAccessToken().getAccessToken());
                    if (response != null && response.isSuccess()) {
                        adSettings = (AdSettings)response;
                        if (adSettings.isAdsEnabled()) {
                            synchronized (fetchLock) {
                                hitAPIForAds();
                            }
                        }
                    }
                } finally {
                    // Cleared in finally so a failed or throwing request still lets a later
                    // fetchAds try again.
                    synchronized (ManualAdPoolManager.this) {
                        isFetchingAdSettings = false;
                    }
                }
            }
        }).start();
    }

    /**
     * Callers hold fetchLock; the page requested is whatever getPageNumber derives from the
     * previous response.
     */
    private void hitAPIForAds() {
        // fetch ads and filter
        Response response = RestContext.fetchAds(ObvoMexOAuthManager.getAccessToken().getAccessToken(),
                getPageNumber());
        if (response != null && response.isSuccess()) {
            NewsFeedResponse newsFeedResponse = (NewsFeedResponse)response;

            // Saved before the cards are examined, so the next loadMore moves on even when this
            // page has no cards.
            pagination = newsFeedResponse.getPagination();
            List<NewsFeedItem> adsCards = newsFeedResponse.getCards();
            if (adsCards != null) {
                // Copying first lets the response's own list be cleared and refilled in place with
                // only the cards AppUtils.isAvailableToUser accepts.
                List<NewsFeedItem> copyOfNewsFeedItems = new ArrayList<>(adsCards);
                adsCards.clear();
                for (NewsFeedItem copyOfNewsFeedItem: copyOfNewsFeedItems) {
                    if (AppUtils.isAvailableToUser(copyOfNewsFeedItem)) {
                        adsCards.add(copyOfNewsFeedItem);
                    }
                }

                // The server-reported time, not device time, is handed to the filter.
                lastRecordedCurrentTime = (newsFeedResponse.getCurrent_time() != null)?
                        ConversionHelper.parseObvomexDate(newsFeedResponse.getCurrent_time()).getTime(): 0;
                filterCards(adsCards, lastRecordedCurrentTime);

                // adsCards = filtered cards
                int rowsAffected = AppDelegate.getDataContext().insertManualAds(adsCards);
                // Grows by the rows the insert reports.
                noOfFilteredAdsFetched += rowsAffected;
            }
        }
    }

    /**
     * Fetches the alt groups of the given cards and copies their discussion data onto the cards.
     */
    private void addAltGroups(HashMap<String, NewsFeedItem> cardHashMap) {
        // Card ids are the map keys; each returned group's alt id is looked up in the same map to
        // find its card.
        Response response = RestContext.getAltGroups(new ArrayList<>(cardHashMap.keySet()));

        // When the request fails, the cards keep the values they already had.
        if (!response.isSuccess())
            return;

        List<AltGroup> altGroups = (List<AltGroup>)response;
        for (AltGroup altGroup: altGroups) {
            NewsFeedItem cardFromAllGroup = cardHashMap.get(altGroup.getAltId());

            cardFromAllGroup.setAftyDiscussionId(altGroup.getId());
            cardFromAllGroup.setTotalComments(altGroup.getMessagesCount());
            cardFromAllGroup.setLikes_count(altGroup.getLikes_count());
            cardFromAllGroup.setHas_liked(altGroup.getHas_liked());
            cardFromAllGroup.setIs_favorite(altGroup.isIs_favorite());
            cardFromAllGroup.setGroup_view_count(altGroup.getGroup_view_count());
            cardFromAllGroup.setFriend_view_count(altGroup.getFriend_view_count());
            cardFromAllGroup.setLikeFrequency(altGroup.getLikeFrequency());
            cardFromAllGroup.setLikeType(altGroup.getLikeType());
            cardFromAllGroup.setLikedByUsers(altGroup.getLikedByUsers());
        }
    }

    /**
     * Starts at "1"; after a response with a next link, that link's page query parameter is used,
     * so a next link ending in ?page=3 gives "3". A link without that parameter yields null.
     */
    private String getPageNumber() {
        String pageNumber = "1";
        if (pagination != null && pagination.getNext() != null) {
            pageNumber = Uri.parse(pagination.getNext()).getQueryParameter("page");
        }

        return pageNumber;
    }

    /**
     * Marks each ad as available or not for the current user, based on location, age and gender.
     */
    private void filterCards(List<NewsFeedItem> adsCards, long currentTime) {
        if (adsCards == null)
            return;

        // When no location is known, latitude and longitude are passed to the filter as null.
        Location location = AppDelegate.getInstance().getCurrentLocation();

        String age = null;
        String gender = null;
        // A missing or guest user leaves age and gender null, so the filter gets no demographic
        // data for them.
        if (AppSession.getInstance().getMainUser() == null
                || AppSession.getInstance().getMainUser().isGuest()) {
        } else {
            // age
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getBirthDate())) {
                // The birth date is normalised by DateUtils and then parsed as MM/dd/yyyy, so the
                // parse relies on formatBirthDate producing that form.
                String formattedBirthDateStr = DateUtils.formatBirthDate(AppSession.getInstance().getMainUser().getBirthDate());
                DateTime userBirthDate = DateTime.parse(formattedBirthDateStr, DateTimeFormat.forPattern("MM/dd/yyyy"));
                // Whole years completed between the birth date and now: born 05/20/1990 and
                // checked in 2024 gives "33" before the birthday and "34" from it.
                age = "" + Years.yearsBetween(userBirthDate, DateTime.now()).getYears();
            }

            // Gender
            if (!StringUtils.isBlank(AppSession.getInstance().getMainUser().getGender())){
                // Lower-cased before it reaches the filter.
                gender = AppSession.getInstance().getMainUser().getGender().toLowerCase();
            }
        }

        HashMap<String, NewsFeedItem> cardsHashMap = new HashMap<>();
        for (NewsFeedItem adsCard: adsCards) {
            adsCard.setAdAvailable(RestContext.shouldAddThisCard(adsCard,
                    location != null? location.getLatitude() + "": null,
                    location != null? location.getLongitude() + "": null,
                    age,
                    gender,
                    mContext,
                    currentTime));

            // When two cards share an id, the later one replaces the earlier in the map, so only
            // it receives alt group data.
            cardsHashMap.put(adsCard.getId(), adsCard);
        }

        // Discussion, like, favourite and view data are copied onto the cards here, before the
        // caller stores them.
        addAltGroups(cardsHashMap);
    }

    /**
     * Rebuilds cards from the stored rows, filters them again with the last recorded server time
     * and writes the new availability back, on a background thread.
     */
    public void reapplyFilterOnManualAdInDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset first so that it ends as the rows updated by this pass.
                noOfFilteredAdsFetched = 0;
                List<ManualAds> manualAds = AppDelegate.getDataContext().getAllManualAds();
                List<NewsFeedItem> newsFeedItems = new ArrayList<>();

                Gson gson = new Gson();
                for(ManualAds manuals: manualAds) {
                    // Each stored row holds a whole card as JSON, which Gson turns back into a
                    // NewsFeedItem.
                    newsFeedItems.add(gson.fromJson(manuals.getManualAd(), NewsFeedItem.class));
                }

                filterCards(newsFeedItems, lastRecordedCurrentTime);
                int rowsAffected = AppDelegate.getDataContext().updateManualAdAvailability(newsFeedItems);
                noOfFilteredAdsFetched = noOfFilteredAdsFetched + rowsAffected;
            }
        }).start();
    }

    /**
     * These read adSettings directly, so settings must already be loaded before either is called.
     */
    public int getAdFrequencyFeed() {
        return adSettings.getAds_per_feed_app();
    }

    public int getAdFrequencyForum() {
        return adSettings.getAds_per_forum_app();
    }

    public int getNoOfFilteredAdsFetched() {
        return noOfFilteredAdsFetched;
    }

    /**
     * Starts another page request only when none is in progress and the last response had a
     * non-blank next link.
     */
    public synchronized void loadMore() {
        if (!isLoadingMore && pagination != null && !StringUtils.isBlank(pagination.getNext())) {
            isLoadingMore = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (fetchLock) {
                            hitAPIForAds();
                        }
                    } finally {
                        synchronized (ManualAdPoolManager.this) {
                            // Cleared in finally so the next loadMore can proceed even after a
                            // failed request.
                            isLoadingMore = false;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * True only when settings are loaded and they report ads enabled.
     */
    public boolean isAdEnabled() {
        return !(adSettings == null || !adSettings.isAdsEnabled());
    }

    /**
     * Each update runs on a new thread so the caller does not wait; separate calls have no
     * guaranteed order between them.
     */
    public void increaseLikeCount(String adId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDelegate.getDataContext().increaseAdLikeCount(adId);
            }
        }).start();
    }

    public void decreaseLikeCount(String adId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDelegate.getDataContext().decreaseAdLikeCount(adId);
            }
        }).start();
    }

    public void updateIsFavorite(String adId, boolean isFavorite) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDelegate.getDataContext().updateFavoriteForAdsCard(adId, isFavorite);
            }
        }).start();
    }

    public void updateCommentCount(String adId, int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDelegate.getDataContext().increaseAdCommentCount(adId, count);
            }
        }).start();
    }

    /**
     * With settings cleared, the next fetchAds requests them again.
     */
    public void clearAdSettings() {
        adSettings = null;
    }
}
