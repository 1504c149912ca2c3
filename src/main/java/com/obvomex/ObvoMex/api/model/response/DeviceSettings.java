/*
 * Carries a device's notification preferences and the account's purchase flags, decoded in one
 * pass by PARSER through parseGson. @SerializedName maps the server's snake_case keys onto
 * camelCase fields, including "_id" and "__v". A few fields keep the JSON key as their own name.
 * Apart from the daily email digest flag, which has the only setter, the object is read-only.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class DeviceSettings extends Response {

    /**
     * Shared parser instance. requestType is not used; only the JSON object and the error reach
     * parseGson.
     */
    public static final APIParsingModule<DeviceSettings> PARSER = new APIParsingModule<DeviceSettings>() {
        @Override
        public final DeviceSettings parse(RequestType requestType, JSONObject response,
                                          RestError error) {
            return parseGson(response, error, DeviceSettings.class);
        }
    };

    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String type;
    @Expose
    @SerializedName("notification_count")
    private int notificationCount;
    @Expose
    @SerializedName("notification_status_groups")
    private boolean notificationStatusGroups;
    @Expose
    @SerializedName("notification_status_dms")
    private boolean notificationStatusDms;
    @Expose
    @SerializedName("notification_status_interactions")
    private boolean notificationStatusInteractions;
    @Expose
    @SerializedName("notification_status_new_groups")
    private boolean notificationStatusNewGroups;
    @Expose
    private boolean notification_status_expiring_wall_message;
    @Expose
    @SerializedName("has_subscription")
    private boolean hasSubscription;
    /**
     * The JSON key is singular "has_ticket", while the field and its getter use the plural.
     */
    @Expose
    @SerializedName("has_ticket")
    private boolean hasTickets;
    @Expose
    @SerializedName("has_merchandise")
    private boolean hasMerchandise;
    @SerializedName("has_shopify_merchandise")
    private boolean hasShopify;
    @Expose
    private boolean connected;
    @Expose
    private int version;
    @Expose
    private String user;
    /**
     * The server key "__v" binds to this int, which getV exposes.
     */
    @Expose
    @SerializedName("__v")
    private int v;

    @SerializedName("has_digital_purchase")
    private boolean hasDigitalPurchase;

    @Expose
    private boolean new_content_notification;
    @Expose
    private boolean daily_email_digest_enabled;

    public boolean isDaily_email_digest_enabled() {
        return daily_email_digest_enabled;
    }

    /**
     * The only setter in the class; it lets a caller change the digest flag on this instance in
     * place.
     */
    public void setDaily_email_digest_enabled(boolean daily_email_digest_enabled) {
        this.daily_email_digest_enabled = daily_email_digest_enabled;
    }

    public boolean isHasMerchandise() {
        return hasMerchandise;
    }

    public boolean isHasTickets() {
        return hasTickets;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }

    public final boolean isNotificationStatusDms() {
        return notificationStatusDms;
    }

    public final boolean isNotificationStatusInteractions() {
        return notificationStatusInteractions;
    }

    public final int getNotificationCount() {
        return notificationCount;
    }

    public final String getId() {
        return id;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final int getV() {
        return v;
    }

    public final boolean isNotificationStatusGroups() {
        return notificationStatusGroups;
    }

    public final boolean isNotificationStatusNewGroups() {
        return notificationStatusNewGroups;
    }

    public final boolean isNotificationExpiringFanWallMessage() {
        return notification_status_expiring_wall_message;
    }

    public boolean isNew_content_notification() {
        return new_content_notification;
    }

    public final String getType() {
        return type;
    }

    public final String getUser() {
        return user;
    }

    public final int getVersion() {
        return version;
    }

    public boolean isHasShopify() {
        return hasShopify;
    }

    public boolean isHasDigitalPurchase() {
        return hasDigitalPurchase;
    }
}
