/*
 * Reads a user's publishing permission, featured feed ids and four content-locking flags from a
 * verification response. PARSER unwraps the nested "user" object before calling parseGson, so
 * every field is matched against keys inside that object, not the top level. The setters on the
 * last five flags let callers change them after parsing.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import java.util.List;

import org.json.JSONObject;

public class VerifyDetailBean extends Response {
    public static final APIParsingModule<VerifyDetailBean> PARSER = new APIParsingModule<VerifyDetailBean>() {
        @Override
        public final VerifyDetailBean parse(RequestType request, JSONObject json, RestError error) {
            // optJSONObject returns null when "user" is missing, and that null is passed on to
            // parseGson. A null json argument, as on a failed request, is passed on as null the
            // same way.
            return parseGson(json == null ? null : json.optJSONObject("user"), error, VerifyDetailBean.class);
        }
    };

    @Expose
    private boolean can_publish_content;
    /**
     * Returned by its getter as is, so it may be null when the list was absent.
     */
    @Expose
    private List<Integer> self_publish_featured_feed_ids;

    @SerializedName("discard_self_published_in_main_feed")
    private boolean discardSelfPublishedInMainFeed;
    /**
     * The four *Locking flags share one pattern: a boolean read from its key, with a getter and a
     * setter.
     */
    @SerializedName("coin_access_locking")
    private boolean coinAccessLocking;
    @SerializedName("gamification_level_locking")
    private boolean gamificationLevelLocking;
    @SerializedName("subscription_level_locking")
    private boolean subscriptionLevelLocking;
    @SerializedName("digital_purchase_locking")
    private boolean digitalPurchaseLocking;

    public List<Integer> getSelf_publish_featured_feed_ids() {
        return self_publish_featured_feed_ids;
    }

    public boolean isCan_publish_content() {
        return can_publish_content;
    }

    public boolean isDiscardSelfPublishedInMainFeed() {
        return discardSelfPublishedInMainFeed;
    }

    public void setDiscardSelfPublishedInMainFeed(boolean discardSelfPublishedInMainFeed) {
        this.discardSelfPublishedInMainFeed = discardSelfPublishedInMainFeed;
    }

    public boolean isCoinAccessLocking() {
        return coinAccessLocking;
    }

    public void setCoinAccessLocking(boolean coinAccessLocking) {
        this.coinAccessLocking = coinAccessLocking;
    }

    public boolean isGamificationLevelLocking() {
        return gamificationLevelLocking;
    }

    public void setGamificationLevelLocking(boolean gamificationLevelLocking) {
        this.gamificationLevelLocking = gamificationLevelLocking;
    }

    public boolean isSubscriptionLevelLocking() {
        return subscriptionLevelLocking;
    }

    public void setSubscriptionLevelLocking(boolean subscriptionLevelLocking) {
        this.subscriptionLevelLocking = subscriptionLevelLocking;
    }

    public boolean isDigitalPurchaseLocking() {
        return digitalPurchaseLocking;
    }

    public void setDigitalPurchaseLocking(boolean digitalPurchaseLocking) {
        this.digitalPurchaseLocking = digitalPurchaseLocking;
    }
}
