/*
 * Holds one ad as stored in the MANUAL_ADS table: its raw JSON text, an ad key, an availability
 * flag and the local like, comment and favourite state. getGson turns the JSON into a NewsFeedItem
 * and overlays the locally kept counters and flags, so the returned item reflects local state
 * rather than the values inside the JSON. The id and adId are separate fields: ManualAdsDao uses
 * id as its key.
 */
package com.obvomex.ObvoMex.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

/**
 * Entity mapped to table "MANUAL_ADS".
 */
public class ManualAds {

    private boolean isAvailable;
    private String manualAd;
    private long id;
    private String adId;

    private boolean isLikedByMainUser;
    private int commentCount;
    private int likeCount;

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    /**
     * Favourite flag. It is read by getGson and by ManualAdsDao, which stores it as 0 or 1.
     */
    private boolean is_fav;

    public ManualAds(long id, String manualAd, boolean isAvailable, boolean isLikedByMainUser, int commentCount, int likeCount, String adID, boolean is_fav) {
        this.id = id;
        this.adId = adID;
        this.manualAd = manualAd;
        this.isAvailable = isAvailable;
        this.isLikedByMainUser = isLikedByMainUser;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.is_fav = is_fav;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns this so calls can be chained, as do setManualAd and setAvailable; the other setters
     * return nothing.
     */
    public ManualAds setId(long id) {
        this.id = id;
        return this;
    }

    public String getManualAd() {
        return manualAd;
    }

    public ManualAds setManualAd(String manualAd) {
        this.manualAd = manualAd;
        return this;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public ManualAds setAvailable(boolean available) {
        isAvailable = available;
        return this;
    }

    /**
     * A new NewsFeedItem is parsed from manualAd with Gson on each call, so changes made to a
     * returned item are not kept here.
     */
    public NewsFeedItem getGson(){
        // A null or empty manualAd gives null rather than an empty item, so callers must check the
        // result.
        if(!TextUtils.isEmpty(manualAd)){
            NewsFeedItem newsFeedItem = new Gson().fromJson(manualAd, NewsFeedItem.class);
            // The like count, comment count and favourite flag from this object replace whatever
            // the JSON carried for those fields.
            newsFeedItem.setLikes_count(likeCount);
            newsFeedItem.setTotalComments(commentCount);
            // The liked flag is passed as an int: 1 for liked, 0 otherwise.
            newsFeedItem.setHas_liked(isLikedByMainUser? 1 : 0);
            newsFeedItem.setIs_favorite(is_fav);
            return newsFeedItem;
        }
        return null;
    }

    public boolean isLikedByMainUser() {
        return isLikedByMainUser;
    }

    public void setLikedByMainUser(boolean likedByMainUser) {
        isLikedByMainUser = likedByMainUser;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adID) {
        this.adId = adID;
    }
}
