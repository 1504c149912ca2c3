/*
 * Describes one deal and its redemption rules, decoded from a JSON response by PARSER, which hands
 * the whole object to parseGson. Beyond the getters, a few derived checks read the decoded fields.
 * The confirmation-popup check and the three code-format checks each guard against a missing
 * nested object and return false when it is absent. isDealsSoldOut works out sell-out from the
 * counters rather than from the server's is_sold_out flag. setRedemption_count is the only setter,
 * letting a caller change the count so the sell-out check follows it.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class DealDetailBean extends Response {

    /**
     * Shared parser for this type. It ignores requestType and passes only the JSON object and any
     * error on to parseGson.
     */
    public static final APIParsingModule<DealDetailBean> PARSER = new APIParsingModule<DealDetailBean>() {
        @Override
        public final DealDetailBean parse(RequestType requestType, JSONObject response,
                                          RestError error) {
            return parseGson(response, error, DealDetailBean.class);
        }
    };
    @Expose
    private boolean expired;

    @Expose
    private String redeem_now_text;

    @Expose
    private long _id;

    @Expose
    private String redemptions_exausted_text;

    @Expose
    private String sold_out_text;

    @Expose
    private String redemption_details_text;

    @Expose
    private String redemption_popup_title;

    @Expose
    private int redemption_per_user;

    @Expose
    private boolean is_unlimited;

    @Expose
    private int total_redemptions;

    @Expose
    private int usage;

    @Expose
    private int redemption_count;

    @Expose
    private String redemption_details;

    @Expose()
    private DealConfermationPopupData deal_confirmation_popup;

    @Expose
    private boolean is_sold_out;

    @Expose
    private String phone_number;

    @Expose
    private boolean is_unlimited_per_user;

    @Expose()
    private DealCodeType code_type;

    public DealCodeType getCode_type() {
        return code_type;
    }

    public DealConfermationPopupData getDeal_confirmation_popup() {
        return deal_confirmation_popup;
    }

    public boolean isIs_unlimited() {
        return is_unlimited;
    }

    public boolean isIs_unlimited_per_user() {
        return is_unlimited_per_user;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getRedeem_now_text() {
        return redeem_now_text;
    }

    public int getRedemption_count() {
        return redemption_count;
    }

    public String getRedemption_details() {
        return redemption_details;
    }

    public String getRedemption_details_text() {
        return redemption_details_text;
    }

    public int getRedemption_per_user() {
        return redemption_per_user;
    }

    public String getRedemption_popup_title() {
        return redemption_popup_title;
    }

    public String getRedemptions_exausted_text() {
        return redemptions_exausted_text;
    }

    public String getSold_out_text() {
        return sold_out_text;
    }

    public int getTotal_redemptions() {
        return total_redemptions;
    }

    public int getUsage() {
        return usage;
    }

    public void setRedemption_count(int redemption_count) {
        this.redemption_count = redemption_count;
    }

    /**
     * Nested popup settings. shouldAskForConfirmation reads only its enabled flag; title and
     * description are for display.
     */
    public class DealConfermationPopupData extends Response {
        @Expose
        private String description;

        @Expose
        private String title;


        @Expose
        private boolean enabled;

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * True only when the popup object was decoded and enabled. A missing popup object gives false
     * rather than a NullPointerException.
     */
    public boolean shouldAskForConfirmation() {
        return deal_confirmation_popup != null && deal_confirmation_popup.isEnabled();
    }

    public boolean isDealsSoldOut() {
        // Unlimited deals are never sold out here. Otherwise the deal is sold out once the count
        // reaches the total: a total of 10 with a count of 10 gives true, a count of 9 gives
        // false, and a total of 0 gives true at once. This does not read is_sold_out, so the two
        // answers can differ.
        return (!is_unlimited && redemption_count >= total_redemptions);
    }

    public boolean is_StaticCodeEnable() {
        return code_type != null && code_type.isStaticCodeEnable();
    }

    public boolean isBarCodeEnable() {
        return code_type != null && code_type.isBarCodeEnable();
    }

    public boolean isQrCodeEnable() {
        return code_type != null && code_type.isQrCodeEnable();
    }

    /**
     * Which code formats the deal supports. When this object is absent, the three outer checks
     * return false for every format.
     */
    protected class DealCodeType extends Response {
        @Expose
        private boolean qr_code;

        @Expose
        private boolean bar_code;

        @Expose
        private boolean static_code;

        public boolean isBarCodeEnable() {
            return bar_code;
        }

        public boolean isQrCodeEnable() {
            return qr_code;
        }

        public boolean isStaticCodeEnable() {
            return static_code;
        }
    }


    public boolean isDealCardExpired() {
        return expired;
    }

    public boolean isIs_sold_out() {
        return is_sold_out;
    }

}
