/*
 * Inserts placeholder "facebookadvertisement" items into pages of feed or forum items at a fixed
 * spacing and returns the same list, changed in place. lastPageLeftCardsCount carries over how
 * many cards came after the last ad, so spacing continues across pages. clear resets that carry
 * for a fresh list. Both insert methods share the one counter.
 */
package com.obvomex.ObvoMex.programmaticadmanager;

import com.facebook.ads.NativeAdsManager;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.MetaTagBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemContent;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.List;

public class ProgrammaticAdsManager {


    /**
     * Count of cards after the most recent ad, or all cards seen so far when no ad fitted yet; it
     * sets where the next page's first ad goes.
     */
    private int lastPageLeftCardsCount = 0;
    public void clear() {
        lastPageLeftCardsCount = 0;
    }

    public List<NewsFeedItem> insertProgrammaticAdsBetweenCards(List<NewsFeedItem> newsFeedItems, int programmaticAdFrequencyFeed, int cardsBetweenAds, boolean isAdsEnable ,
                                                                NativeAdsManager nativeAdsManager) {

        // With no manager or no native ad available, the list comes back unchanged and the carry
        // is not touched.
        if (nativeAdsManager == null ||nativeAdsManager.nextNativeAd()==null) {
            return newsFeedItems;
        }
        // Caps the carry so the first ad index below is never negative.
        updatePageFirstAdIndex(programmaticAdFrequencyFeed);

        // Example with ads flag false, frequency 3, 7 cards and carry 0: 7/3 gives 2 ads. A
        // frequency of 0 with the flag false divides by zero here, outside the try.
        int adsCount = isAdsEnable ? (newsFeedItems.size() + lastPageLeftCardsCount) / (programmaticAdFrequencyFeed + cardsBetweenAds) : (newsFeedItems.size() + lastPageLeftCardsCount) / programmaticAdFrequencyFeed;
        if (adsCount <= 0) {
            // No ad fits, so the whole page adds to the carry and the next page places its first
            // ad sooner.
            lastPageLeftCardsCount += newsFeedItems.size();
            return newsFeedItems;
        }
        // Places the first ad after the cards still missing from the last gap; with carry 1 and
        // frequency 3, the first ad goes at index 2.
        int adIndex = programmaticAdFrequencyFeed - lastPageLeftCardsCount;
        try {
            for (int i = 0; i < adsCount; i++) {
                NewsFeedItem newsFeedItem = new NewsFeedItem();
                NewsFeedItemContent newsFeedItemContent = new NewsFeedItemContent();
                newsFeedItem.setContent(newsFeedItemContent);
                MetaTagBean metaTags = new MetaTagBean();
                newsFeedItem.setMeta_tags(metaTags);
                newsFeedItem.setType("facebookadvertisement");
                if (adIndex > newsFeedItems.size() - 1) {
                    lastPageLeftCardsCount = 0;
                    newsFeedItems.add(newsFeedItem);
                } else {
                    // Computed before insertion, so it counts the cards that end up after this ad.
                    // In the 7-card example the first ad goes at 3 (carry 4) and the second at 7
                    // (carry 1).
                    lastPageLeftCardsCount = newsFeedItems.size() - adIndex;
                    newsFeedItems.add(adIndex, newsFeedItem);
                }
                if(isAdsEnable){
                    // The extra +1 skips over the ad just inserted, which shifted the later cards
                    // by one.
                    adIndex += programmaticAdFrequencyFeed + cardsBetweenAds +1;
                }else{
                    adIndex += programmaticAdFrequencyFeed+1;
                }
            }
        } catch (Exception e) {
            // An exception stops further insertion and the partly filled list is still returned.
            AndroidLogger.logException(e.getMessage());
        }
        return newsFeedItems;
    }

    private void updatePageFirstAdIndex(int growingFeedRate) {
        // A zero carry means the last page ended on an ad or nothing was carried, so the first ad
        // index stays at the full rate.
        if(lastPageLeftCardsCount == 0){
            return;
        }
        // The carry can grow past the rate across pages that got no ads; capping it puts the first
        // ad at index 0.
        if (lastPageLeftCardsCount >= growingFeedRate) {
            lastPageLeftCardsCount = growingFeedRate;
        }
    }

    /**
     * Same placement steps and shared carry as the feed version, applied to a ResponseList; its
     * placeholders get content but no meta tags.
     */
    public ResponseList insertProgrammaticAdsInForum(ResponseList communityWallResponse, int programmaticAdFrequencyForum, int cardsBetweenAds, boolean isAdsEnable, NativeAdsManager nativeAdsManager) {
        if (nativeAdsManager == null ||nativeAdsManager.nextNativeAd()==null) {
            return communityWallResponse;
        }

        updatePageFirstAdIndex(programmaticAdFrequencyForum);
        int adsCount = isAdsEnable ? (communityWallResponse.size() + lastPageLeftCardsCount) / (programmaticAdFrequencyForum + cardsBetweenAds) : (communityWallResponse.size() + lastPageLeftCardsCount) / programmaticAdFrequencyForum;
        if (adsCount <= 0) {
            lastPageLeftCardsCount += communityWallResponse.size();
            return communityWallResponse;
        }
        int adIndex = programmaticAdFrequencyForum - lastPageLeftCardsCount;
        try {
            for (int i = 0; i < adsCount; i++) {
                NewsFeedItem newsFeedItem = new NewsFeedItem();
                NewsFeedItemContent newsFeedItemContent = new NewsFeedItemContent();
                newsFeedItem.setContent(newsFeedItemContent);
                newsFeedItem.setType("facebookadvertisement");
                if (adIndex > communityWallResponse.size() - 1) {
                    lastPageLeftCardsCount = 0;
                    communityWallResponse.add(newsFeedItem);
                } else {
                    lastPageLeftCardsCount = communityWallResponse.size() - adIndex;
                    communityWallResponse.add(adIndex,newsFeedItem);
                }
                if(isAdsEnable){
                    adIndex += programmaticAdFrequencyForum + cardsBetweenAds +1;
                }else{
                    adIndex += programmaticAdFrequencyForum+1;
                }
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
        return communityWallResponse;
    }
}
