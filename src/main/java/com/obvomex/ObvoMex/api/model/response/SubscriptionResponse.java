/*
 * Response describing the user's subscriptions and coupons together with store and plan-change
 * URLs, auto-renew and trial flags, and the texts to show when merchandise or presales are hidden
 * for trial users. Besides getters it offers getDevicetype, which reads the first subscription,
 * and a PARSER that hands the raw reply to AppUtils.printLongMessage before deserializing it.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class SubscriptionResponse extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    @Expose
    private List<PackageSubscription> subscriptions;

    @Expose
    private List<Coupons> coupons;

    @Expose
    private String estore_url_embedded;

    @Expose
    private boolean auto_renew;

    @Expose
    private String change_my_plan_url;

    @Expose
    private boolean change_my_plan_url_embedded;

    @Expose
    private String itinerary_url_embedded;

    /**
     * The only field here with a setter; every other field keeps the value from the parsed reply.
     */
    @Expose
    private boolean can_purchase_trial;

    @Expose
    private boolean merchandise_hide_for_trial_users;

    @Expose
    private boolean presales_hide_for_trial_users;

    @Expose
    private String merchandise_hide_text;

    @Expose
    private String presales_hide_text;

    public boolean isCan_purchase_trial() {
        return can_purchase_trial;
    }

    public void setCan_purchase_trial(boolean can_purchase_trial) {
        this.can_purchase_trial = can_purchase_trial;
    }

    public List<PackageSubscription> getSubscriptions() {
        return subscriptions;
    }

    public List<Coupons> getCoupons() {
        return coupons;
    }

    public String getEstore_url_embedded() {
        return estore_url_embedded;
    }

    public boolean getAuto_renew() {
        return auto_renew;
    }

    public String getChange_my_plan_url() {
        return change_my_plan_url;
    }

    public boolean getChange_my_plan_url_embedded() {
        return change_my_plan_url_embedded;
    }

    public String getItinerary_url_embedded() {
        return itinerary_url_embedded;
    }

    public boolean isMerchandise_hide_for_trial_users() {
        return merchandise_hide_for_trial_users;
    }

    public boolean isPresales_hide_for_trial_users() {
        return presales_hide_for_trial_users;
    }

    public String getMerchandise_hide_text() {
        return merchandise_hide_text;
    }

    public String getPresales_hide_text() {
        return presales_hide_text;
    }

    /**
     * Reads the device type of the first subscription only, and returns "" when the list is null
     * or empty, so an absent or empty list never causes an exception here.
     */
    public String getDevicetype() {
        if (subscriptions != null && subscriptions.size() > 0) {
            return subscriptions.get(0).getDevice_type();
        }
        return "";
    }

    public static final APIParsingModule<SubscriptionResponse> PARSER = new
            APIParsingModule<SubscriptionResponse>() {

                @Override
                public final SubscriptionResponse parse(RequestType type, JSONObject response, RestError error) {
                    // Passes the full JSON text to AppUtils.printLongMessage under the tag
                    // SubscriptionResponse, and only for a non-null response, since toString on
                    // null would throw; it then delegates to parseGson like the other parsers.
                    if (response != null) {
                        AppUtils.printLongMessage("SubscriptionResponse", response.toString());
                    }
                    return parseGson(response, error, SubscriptionResponse.class);
                }
            };
}
