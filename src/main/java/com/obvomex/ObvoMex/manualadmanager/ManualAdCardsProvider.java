/*
 * Interleaves manual ad cards, and through ProgrammaticAdsManager programmatic ones, into pages of
 * feed cards (a List) or forum cards (a ResponseList), depending on which ad kinds the two
 * pool-manager singletons report as enabled. Each public entry point picks one of four cases. The
 * manual pass works out how many ads fit the page, pulls them from the data context starting at
 * cardsServed and places them at fixed spacing. It then asks the pool to load more when it runs
 * low and posts impression analytics. The two counters carry progress and spacing from page to
 * page, so pages must be passed in order, with clear() called before starting over.
 */
package com.obvomex.ObvoMex.manualadmanager;

import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.ManualAds;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdPoolManager;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdsManager;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Managing the cards of manual ads-json which is fetched from API
 */

public class ManualAdCardsProvider {

    private static final int PERCENTAGE_TO_MAINTAIN_IN_POOL = 60; //Specify the amount of buffer (in percent) needs to remain in pool

    /**
     * Number of manual ads placed since the last clear(). It is the offset passed to getManualAds
     * and is subtracted from the fetched total to get what is still available.
     */
    private int cardsServed = 0;
    /**
     * Cards that followed the last placed ad, or the whole page when no ad was placed. The value
     * is carried into the next page so that its first ad keeps the same spacing.
     */
    private int lastPageLeftCardsCount = 0;

    /**
     * Resets both counters so the next page is treated as the first; ads are then requested again
     * from offset zero.
     */
    public void clear() {
        cardsServed = 0;
        lastPageLeftCardsCount = 0;
    }

    public List<NewsFeedItem> insertAdsBetweenCards(List<NewsFeedItem> cards, NativeAdsManager nativeAdsManager) {
        ManualAdPoolManager manualAdPoolManager = ManualAdPoolManager.getInstance();
        ProgrammaticAdPoolManager programmaticAdPoolManager = ProgrammaticAdPoolManager.getInstance();

        // A frequency stays 0 when its ad kind is disabled.
        int adFreq = 0, programmaticAdFreq = 0;
        if (manualAdPoolManager.isAdEnabled())
            adFreq = manualAdPoolManager.getAdFrequencyFeed(); //the manual Ad frequency configured from admin panel

        if (programmaticAdPoolManager.isProgrammaticAdEnabled())
            programmaticAdFreq = programmaticAdPoolManager.getProgrammaticAdFrequencyFeed(); //the programmatic Ad frequency configured from admin panel

        //#If programmatic and manual ads are disabled from Admin panel
        if (!programmaticAdPoolManager.isProgrammaticAdEnabled() && !manualAdPoolManager.isAdEnabled()) {
            return cards;
        }

        //#If only programmatic ads are enabled
        if (programmaticAdPoolManager.isProgrammaticAdEnabled() && !manualAdPoolManager.isAdEnabled()) {
            // The passed list is returned here, not the value that
            // insertProgrammaticAdsBetweenCards returns.
            new ProgrammaticAdsManager().insertProgrammaticAdsBetweenCards(cards, programmaticAdFreq, adFreq, false, nativeAdsManager);
            return cards;
        }

        //if only manual ads are enabled
        if (manualAdPoolManager.isAdEnabled() && !programmaticAdPoolManager.isProgrammaticAdEnabled()) {
            return listAfterAddingManualAds(cards, manualAdPoolManager, adFreq, programmaticAdFreq, false);

        }

        //# If both ads are enabled from admin panel:

        List<NewsFeedItem> list = new ProgrammaticAdsManager().insertProgrammaticAdsBetweenCards(cards, programmaticAdFreq, adFreq, true, nativeAdsManager);

        return listAfterAddingManualAds(list, manualAdPoolManager, adFreq, programmaticAdFreq, true);

    }

    private List<NewsFeedItem> listAfterAddingManualAds(List<NewsFeedItem> cards, ManualAdPoolManager manualAdPoolManager, int adFreq, int programmaticAdFreq, boolean isProgrammaticAdsAdded) {
        // Caps the carried count at adFreq before it feeds the ad count and the first index.
        updatePageFirstAdIndex(adFreq);
        int adCardsCount;
        // Counts the ads that fit this page, including carried cards; e.g. 10 cards with 2 carried
        // and adFreq 4 give (10 + 2) / 4 = 3. With programmatic ads the divisor is adFreq +
        // programmaticAdFreq.
        if (isProgrammaticAdsAdded)
            adCardsCount = (cards.size() + lastPageLeftCardsCount) / (adFreq + programmaticAdFreq);
        else
            adCardsCount = (cards.size() + lastPageLeftCardsCount) / adFreq;

        // Limits the count to ads fetched into the pool but not yet served.
        int availableAdCards = manualAdPoolManager.getNoOfFilteredAdsFetched() - cardsServed;
        if (adCardsCount > availableAdCards)
            adCardsCount = availableAdCards;

        // With nothing to place, the whole page adds to the carried count, so the first ad on the
        // next page comes sooner.
        if (adCardsCount <= 0) {
            lastPageLeftCardsCount += cards.size();
            return cards;
        }

        List<ManualAds> manualAds = AppDelegate.getDataContext().getManualAds(cardsServed, adCardsCount);

        if (manualAds.size() == 0) {
            //No more ads to be served for this user
            lastPageLeftCardsCount += cards.size();
            return cards;
        }
        // The first slot finishes the gap begun on the previous page; e.g. adFreq 4 with 2 carried
        // cards puts the ad at index 2, and with 4 carried it goes at index 0. With programmatic
        // ads the carried count is not used.
        int adCardIndex = adFreq - lastPageLeftCardsCount;
        if (isProgrammaticAdsAdded) {
            adCardIndex = adFreq + programmaticAdFreq + 1;
        }
        ArrayList<String> manualAdsIds = new ArrayList<>();
        try {
            // The loop runs adCardsCount times and reads manualAds by i. Any exception, such as
            // manualAds holding fewer items, ends the loop in the catch below, and the ads already
            // inserted stay in the list.
            for (int i = 0; i < adCardsCount; i++) {
                NewsFeedItem feedItem = manualAds.get(i).getGson();
                // Past the end, the ad is appended and nothing is carried. Otherwise it is
                // inserted, and the cards from that index on, counted before the insert, become
                // the carry.
                if (adCardIndex > cards.size() - 1) {
                    lastPageLeftCardsCount = 0;
                    cards.add(feedItem);
                } else {
                    lastPageLeftCardsCount = (cards.size()) - adCardIndex;
                    cards.add(adCardIndex, feedItem);
                }
                if (feedItem != null && feedItem.getContent() != null)
                    manualAdsIds.add("" + feedItem.getContent().getId());

                cardsServed += 1;
                // The next slot steps over the ad just placed plus adFreq cards; e.g. 10 cards
                // with adFreq 4 put ads at 4 (carry 6), then at 9 (carry 11 - 9 = 2), giving a
                // 12-item list. With programmatic ads the step also covers programmaticAdFreq
                // cards and one more ad slot.
                if (isProgrammaticAdsAdded) {
                    adCardIndex = adCardIndex + adFreq + programmaticAdFreq + 2;
                } else {
                    adCardIndex += adFreq + 1;
                }
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        // Loading more and posting impressions run even when the loop stopped early, using only
        // the ids collected.
        loadMoreAdCards(manualAdPoolManager);
        postFeedAdImpressionEvent(manualAdsIds);
        return cards;
    }

    private void postFeedAdImpressionEvent(final ArrayList<String> manualAdsIds) {
        // Runs on a new thread so the post does not hold up the caller; the ids are reported with
        // the event name "impression".
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestContext.postFeedAdsAnalytics(manualAdsIds, "impression");
            }
        }).start();
    }

    private void loadMoreAdCards(ManualAdPoolManager manualAdPoolManager) {
        // Divides before multiplying, so 150 fetched ads give (150 / 100) * 60 = 60, and fewer
        // than 100 give 0. The pool loads more once cardsServed passes that value.
        int adsPercentInPool = (manualAdPoolManager.getNoOfFilteredAdsFetched() / 100) * PERCENTAGE_TO_MAINTAIN_IN_POOL;
        if (adsPercentInPool < cardsServed) {
            manualAdPoolManager.loadMore();
        }
    }

    /**
     * Forum counterpart of insertAdsBetweenCards, using the forum frequencies. Unlike the feed
     * version, the programmatic-only case returns the programmatic manager's result.
     */
    public ResponseList insertAdCardsInList(ResponseList cards, NativeAdsManager nativeAdsManager) {
        ManualAdPoolManager manualAdPoolManager = ManualAdPoolManager.getInstance();
        ProgrammaticAdPoolManager programmaticAdPoolManager = ProgrammaticAdPoolManager.getInstance();
        int adFreq = 0, programmaticAdFreq = 0;

        if (manualAdPoolManager.isAdEnabled())
            adFreq = manualAdPoolManager.getAdFrequencyForum(); //the manual Ad frequency configured from admin panel

        if (programmaticAdPoolManager.isProgrammaticAdEnabled())
            programmaticAdFreq = programmaticAdPoolManager.getProgrammaticAdFrequencyForum(); //the programmatic Ad frequency configured from admin panel

        //#If  manual and programmatic ads are disabled from Admin panel
        if (!manualAdPoolManager.isAdEnabled() && !programmaticAdPoolManager.isProgrammaticAdEnabled()) {
            return cards;
        }

        //#if only manual ads are enabled from admin panel
        if (manualAdPoolManager.isAdEnabled() && !programmaticAdPoolManager.isProgrammaticAdEnabled()) {
            return addManualListInForum(cards, manualAdPoolManager, programmaticAdPoolManager, false);
        }

        //#if only programmatic ads are enabled from admin panel
        if (programmaticAdPoolManager.isProgrammaticAdEnabled() && !manualAdPoolManager.isAdEnabled()) {
            return new ProgrammaticAdsManager().insertProgrammaticAdsInForum(cards, programmaticAdFreq, adFreq, false, nativeAdsManager);
        }

        //##Add Manual ads after adding the programmatic ads in the response list

        ResponseList list = new ProgrammaticAdsManager().insertProgrammaticAdsInForum(cards, programmaticAdFreq, adFreq, true, nativeAdsManager);
        return addManualListInForum(list, manualAdPoolManager, programmaticAdPoolManager, true);
    }


    private ResponseList addManualListInForum(ResponseList cards, ManualAdPoolManager manualAdPoolManager, ProgrammaticAdPoolManager programmaticAdPoolManager, boolean isProgrammaticAdsAdded) {
        // Frequencies are read again here from the pool managers rather than passed in; a disabled
        // kind again stays 0.
        int adFreq = 0, programmaticAdFreq = 0;

        if (manualAdPoolManager.isAdEnabled())
            adFreq = manualAdPoolManager.getAdFrequencyForum(); //the manual Ad frequency configured from admin panel

        if (programmaticAdPoolManager.isProgrammaticAdEnabled())
            programmaticAdFreq = programmaticAdPoolManager.getProgrammaticAdFrequencyForum(); //the programmatic Ad frequency configured from admin panel

        updatePageFirstAdIndex(adFreq);
        int adCardsCount;

        if (isProgrammaticAdsAdded)
            adCardsCount = (cards.size() + lastPageLeftCardsCount) / (adFreq + programmaticAdFreq);
        else
            adCardsCount = (cards.size() + lastPageLeftCardsCount) / adFreq;

        int availableAdCards = manualAdPoolManager.getNoOfFilteredAdsFetched() - cardsServed;
        if (adCardsCount > availableAdCards)
            adCardsCount = availableAdCards;

        if (adCardsCount <= 0) {
            lastPageLeftCardsCount += cards.size();
            return cards;
        }

        List<ManualAds> manualAds = AppDelegate.getDataContext().getManualAds(cardsServed, adCardsCount);

        if (manualAds.size() == 0) {
            //No more ads to be served for this user
            lastPageLeftCardsCount += cards.size();
            return cards;
        }


        // Uses the same first-slot rule as the feed version, including the programmatic override.
        int adCardIndex = adFreq - lastPageLeftCardsCount;
        if (isProgrammaticAdsAdded)
            adCardIndex = adFreq + programmaticAdFreq + 1;

        ArrayList<String> manualAdsIds = new ArrayList<>();

        // Unlike the feed version, this builds a new list by walking every slot of the final
        // length, cards.size() + adCardsCount.
        ResponseList listAfterAddingManualAds = new ResponseList();
        int maxCount = cards.size() + adCardsCount;
        int manualAdsAdded = 0;
        try {
            for (int i = 0; i < maxCount; i++) {
                // An ad slot takes the next manual ad, and the slots after it become the carry;
                // e.g. 10 cards with adFreq 4 and no carry give maxCount 12, ads at 4 and 9, and a
                // carry of 12 - 9 - 1 = 2.
                if (adCardIndex == i) {
                    NewsFeedItem feedItem = manualAds.get(manualAdsAdded).getGson();
                    listAfterAddingManualAds.add(feedItem);
                    if (feedItem != null && feedItem.getContent() != null)
                        manualAdsIds.add("" + feedItem.getContent().getId());
                    lastPageLeftCardsCount = maxCount - i - 1;
                    cardsServed += 1;
                    manualAdsAdded += 1;
                    if (isProgrammaticAdsAdded) {
                        adCardIndex = adCardIndex + adFreq + programmaticAdFreq + 2;
                    } else {
                        adCardIndex += adFreq + 1;
                    }

                } else {
                    // Card slots take the card index shifted back by the ads placed so far, which
                    // keeps the cards in their original order.
                    int diff = i - manualAdsAdded;
                    if (diff < 0)
                        diff = i;
                    listAfterAddingManualAds.add(cards.get(diff));
                }
            }
        } catch (Exception e) {
            // Any exception ends the walk, and the list built up to that point is what gets
            // returned.
            AndroidLogger.logException(e.getMessage());
        }
        loadMoreAdCards(manualAdPoolManager);
        postFeedAdImpressionEvent(manualAdsIds);
        return listAfterAddingManualAds;
    }


    /**
     * Clamps the carry to at most adFreq so that adFreq - lastPageLeftCardsCount is never
     * negative; e.g. 7 carried with adFreq 4 becomes 4, which puts the next page's first ad at
     * index 0.
     */
    private void updatePageFirstAdIndex(int adFreq) {
        if (lastPageLeftCardsCount == 0)
            return;
        if (lastPageLeftCardsCount >= adFreq)
            lastPageLeftCardsCount = adFreq;
        else
            return;
    }


}
