/*
 * Holds the settings for a packages section: menu placement flags, a label, gift and redemption
 * code switches, colours, an icon, a URL path and several labels. The URL path and two code labels
 * have fallbacks. A null or empty path yields "/packages", and a null or empty label yields text
 * from the app's string resources, looked up through the passed Context, or through the
 * application context when that is null. Every other getter returns the stored value unchanged.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;

@SuppressWarnings("Unused")
public class Packages {

    public static final String TYPE = "packages";

    /**
     * Fallback that getUrlPath returns when url_path is null or empty.
     */
    private final String DEFAULT_URL_PATH = "/packages";

    @Expose
    @SerializedName("enable_on_hambuger_menu")
    private boolean enableOnHambugerMenu;

    @Expose
    @SerializedName("enable_on_app_hamburger_menu")
    private boolean enableOnAppHamburgerMenu;

    @Expose
    @SerializedName("enable_on_navigation_menu")
    private boolean enableOnNavigationMenu;

    @Expose
    @SerializedName("label_text")
    private String labelText;

    @Expose
    @SerializedName("enable_gift_code")
    private boolean enableGiftCode;

    @Expose
    @SerializedName("enable_redemption_code")
    private boolean enableRedemptionCode;

    @Expose
    @SerializedName("background_color")
    private String backgroundColor;

    @Expose
    @SerializedName("member_login_icon")
    private String memberLoginIcon;

    @Expose
    @SerializedName("url_path")
    private String urlPath;

    /**
     * No fallback: getVisitEstoreLabel returns null when the key is absent.
     */
    @Expose
    @SerializedName("visit_estore_label")
    private String visitEstoreLabel;

    @Expose
    @SerializedName("merchandise_discount_code_label")
    private String merchandiseDiscountCodeLabel;

    @Expose
    @SerializedName("pre_sales_ticket_code_label")
    private String preSalesTicketCodeLabel;

    public boolean isEnableOnHambugerMenu() {
        return enableOnHambugerMenu;
    }

    public void setEnableOnHambugerMenu(boolean enableOnHambugerMenu) {
        this.enableOnHambugerMenu = enableOnHambugerMenu;
    }

    public boolean isEnableOnAppHamburgerMenu() {
        return enableOnAppHamburgerMenu;
    }

    public void setEnableOnAppHamburgerMenu(boolean enableOnAppHamburgerMenu) {
        this.enableOnAppHamburgerMenu = enableOnAppHamburgerMenu;
    }

    public boolean isEnableOnNavigationMenu() {
        return enableOnNavigationMenu;
    }

    public void setEnableOnNavigationMenu(boolean enableOnNavigationMenu) {
        this.enableOnNavigationMenu = enableOnNavigationMenu;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public boolean isEnableGiftCode() {
        return enableGiftCode;
    }

    public void setEnableGiftCode(boolean enableGiftCode) {
        this.enableGiftCode = enableGiftCode;
    }

    public boolean isEnableRedemptionCode() {
        return enableRedemptionCode;
    }

    public void setEnableRedemptionCode(boolean enableRedemptionCode) {
        this.enableRedemptionCode = enableRedemptionCode;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getMemberLoginIcon() {
        return memberLoginIcon;
    }

    public void setMemberLoginIcon(String memberLoginIcon) {
        this.memberLoginIcon = memberLoginIcon;
    }

    public String getUrlPath() {

        // TextUtils.isEmpty is true for both null and "", so either gives the default; url_path ""
        // returns "/packages", while "/shop" returns "/shop".
        if (TextUtils.isEmpty(urlPath)) {
            return DEFAULT_URL_PATH;
        } else {
            return urlPath;
        }
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getVisitEstoreLabel() {
        return visitEstoreLabel;
    }

    public void setVisitEstoreLabel(String visitEstoreLabel) {
        this.visitEstoreLabel = visitEstoreLabel;
    }

    /**
     * Returns the server label when it is non-empty, else the R.string.text_merchandise_code text.
     * A null Context is swapped for the application context so that the resource lookup can still
     * run.
     */
    public String getMerchandiseDiscountCodeLabel(Context mContext) {
        if (mContext == null) {
            mContext = AppDelegate.getAppContext();
        }
        if (!TextUtils.isEmpty(merchandiseDiscountCodeLabel)) {
            return merchandiseDiscountCodeLabel;
        } else {
            return mContext.getString(R.string.text_merchandise_code);
        }
    }

    public void setMerchandiseDiscountCodeLabel(String merchandiseDiscountCodeLabel) {
        this.merchandiseDiscountCodeLabel = merchandiseDiscountCodeLabel;
    }

    /**
     * Follows the same fallback rule as getMerchandiseDiscountCodeLabel, with
     * R.string.text_pre_sale_code as the default text.
     */
    public String getPreSalesTicketCodeLabel(Context mContext) {
        if (mContext == null) {
            mContext = AppDelegate.getAppContext();
        }
        if (!TextUtils.isEmpty(preSalesTicketCodeLabel)) {
            return preSalesTicketCodeLabel;
        } else {
            return mContext.getString(R.string.text_pre_sale_code);
        }
    }

    public void setPreSalesTicketCodeLabel(String preSalesTicketCodeLabel) {
        this.preSalesTicketCodeLabel = preSalesTicketCodeLabel;
    }
}
