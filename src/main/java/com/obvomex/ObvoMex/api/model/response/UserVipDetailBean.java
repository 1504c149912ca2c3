/*
 * Holds a user's VIP and purchase details read from a JSON response. PARSER hands the whole JSON
 * object and any RestError to parseGson for this class, which fills the fields from keys named by
 * the field names or by @SerializedName. Most getters return fields as read. Three reshape values
 * for display: the presales code list is joined into one string, the expiration date is
 * reformatted, and the placeholder package name becomes an empty string.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserVipDetailBean extends Response {
    /**
     * Passes the full top-level JSON object without unwrapping any nested key, so field names are
     * matched against top-level keys.
     */
    public static final APIParsingModule<UserVipDetailBean> PARSER = new APIParsingModule<UserVipDetailBean>() {
        @Override
        public UserVipDetailBean parse(RequestType request, JSONObject json, RestError error) {
            return parseGson(json, error, UserVipDetailBean.class);
        }
    };
    /**
     * Value of package_name that getPackage_name treats as no package and turns into an empty
     * string.
     */
    public static final String DEFAULT_PACKAGE_NAME = "N/A";
    @Expose
    private String _id;
    @Expose
    @SerializedName("has_merchandise")
    private boolean hasMerchandise;
    @Expose
    @SerializedName("has_ticket")
    private boolean hasTickets;
    @Expose
    @SerializedName("has_subscription")
    private boolean hasSubscription;
    @SerializedName("has_shopify_merchandise")
    private boolean hasShopify;
    @SerializedName("has_digital_purchase")
    private boolean hasDigitalPurchase;
    @Expose
    private List<String> presales_code;
    @Expose
    private String merchandise_code;
    @Expose
    private String vip_expiration_date;
    @Expose
    private String package_name;
    @Expose
    private String shipping_address;
    @Expose
    private boolean is_obvomex_vip;
    @Expose
    private boolean presales_hide_for_trial_users;
    @Expose
    private boolean merchandise_hide_for_trial_users;
    @Expose
    private String presales_hide_text;
    @Expose
    private String merchandise_hide_text;

    public boolean isHasShopify() {
        return hasShopify;
    }

    public void setHasShopify(boolean hasShopify) {
        this.hasShopify = hasShopify;
    }

    public boolean isHasDigitalPurchase() {
        return hasDigitalPurchase;
    }

    @SerializedName("")
    public boolean isHasMerchandise() {
        return hasMerchandise;
    }

    public boolean isHasTickets() {
        return hasTickets;
    }


    public boolean isHasSubscription() {
        return hasSubscription;
    }



    public String get_id() {
        return _id;
    }

    public String getMerchandise_code() {
        return merchandise_code;
    }

    /**
     * Skips null or empty entries and joins the rest with " | ". The separator is added only once
     * presales already holds text, so there is no leading separator. For example, ["A", "", "B"]
     * gives "A | B", and a null or empty list gives "".
     */
    public String getPresales_codes() {
        String presales = "";
        if (presales_code != null && presales_code.size() > 0) {
            for (String value : presales_code) {
                if (TextUtils.isEmpty(value))
                    continue;

                if (TextUtils.isEmpty(presales)) {
                    presales += value;
                } else {
                    presales += " | " + value;
                }
            }

        }
        return presales;
    }

    /**
     * Parses the raw value with DateUtils.OBVOMEX_DATE_FORMAT and re-formats it as abbreviated
     * month, two-digit day and four-digit year. The month name follows the device's default
     * locale. A null, empty or unparseable value returns "", and a parse failure is logged.
     */
    public String getVip_expiration_date() {
        String date = "";
        if (!TextUtils.isEmpty(vip_expiration_date)) {
            Date temp;
            try {
                temp = DateUtils.OBVOMEX_DATE_FORMAT.parse(vip_expiration_date);
                date = new SimpleDateFormat("MMM dd, yyyy").format(temp);
            } catch (ParseException e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
        return date;
    }

    public String getPackage_name() {
        // Both null and "N/A" come back as "", so callers only need to test for an empty string.
        return (package_name != null && !package_name.equals(DEFAULT_PACKAGE_NAME)) ? package_name : "";
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public boolean isIs_obvomex_vip() {
        return is_obvomex_vip;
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
}
