/*
 * Holds access settings for self-published content: a feed topic, subscription levels, a
 * single-purchase option, a coin lock with its value, and a gamification level. Setting the level
 * derives four tier access flags. Those flags have no setters of their own, so
 * setGamificationLevel is the only way to change them.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.model.SinglePurchaseBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.enums.GamificationLevelEnum;

import java.io.Serializable;
import java.util.List;

public class SelfPublishAccessControlBean implements Serializable {

    private FeaturedFeeds feedTopic;
    private List<SubscriptionLevelBean> subscriptionLevelList;
    private SinglePurchaseBean singlePurchase;
    private boolean bronzeAccess;
    private boolean silverAccess;
    private boolean goldAccess;
    private boolean platinumAccess;
    /**
     * The coin lock and coin value are set apart from the level, and nothing in this class links
     * them.
     */
    private boolean hasCoinLock;
    private int coinValue;
    private GamificationLevelEnum gamificationLevel;

    public FeaturedFeeds getFeedTopic() {
        return feedTopic;
    }

    public void setFeedTopic(FeaturedFeeds feedTopic) {
        this.feedTopic = feedTopic;
    }

    public List<SubscriptionLevelBean> getSubscriptionLevelList() {
        return subscriptionLevelList;
    }

    public void setSubscriptionLevelList(List<SubscriptionLevelBean> subscriptionLevelList) {
        this.subscriptionLevelList = subscriptionLevelList;
    }

    public SinglePurchaseBean getSinglePurchase() {
        return singlePurchase;
    }

    public void setSinglePurchase(SinglePurchaseBean singlePurchase) {
        this.singlePurchase = singlePurchase;
    }

    public boolean isBronzeAccess() {
        return bronzeAccess;
    }

    public boolean isSilverAccess() {
        return silverAccess;
    }

    public boolean isGoldAccess() {
        return goldAccess;
    }

    public boolean isPlatinumAccess() {
        return platinumAccess;
    }

    public boolean isHasCoinLock() {
        return hasCoinLock;
    }

    public void setHasCoinLock(boolean hasCoinLock) {
        this.hasCoinLock = hasCoinLock;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public GamificationLevelEnum getGamificationLevel() {
        return gamificationLevel;
    }

    /**
     * Each level turns on its own tier and every tier after it in the order bronze, silver, gold,
     * platinum. BRONZE sets all four true, SILVER sets silver, gold and platinum, GOLD sets only
     * gold and platinum, and PLATINUM sets only platinum.
     */
    public void setGamificationLevel(GamificationLevelEnum level) {
        gamificationLevel = level;
        // A null level is stored but leaves the four flags as they were, so they may still
        // describe a previous level; a level matched by no case behaves the same way.
        if (level != null) {
            switch (level) {
                case BRONZE:
                    bronzeAccess = true;
                    silverAccess = true;
                    goldAccess = true;
                    platinumAccess = true;
                    break;
                case SILVER:
                    bronzeAccess = false;
                    silverAccess = true;
                    goldAccess = true;
                    platinumAccess = true;
                    break;
                case GOLD:
                    bronzeAccess = false;
                    silverAccess = false;
                    goldAccess = true;
                    platinumAccess = true;
                    break;
                case PLATINUM:
                    bronzeAccess = false;
                    silverAccess = false;
                    goldAccess = false;
                    platinumAccess = true;
                    break;
            }
        }
    }
}
