/*
 * Holds subscription and VIP configuration: labels, icons, popup texts for Android and iOS, a
 * fixed-price window, which purchase options are enabled, and who may comment. Most members simply
 * return a field. A few combine or rename fields: getSubscription_small_icon(boolean) picks
 * between two icons, isOnlyAlternativeSubscription checks four flags together, and several
 * accessors read fields whose names differ from the method names.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionControlBean {

	public String getOrder_confirmation_cta() {
		return order_confirmation_cta;
	}

	/**
	 * (optional, default can be changed) The message to be shown when
	 * unauthorized user wants to access this section
	 **/
	public String getUnlock_vip_access_name() {
		return unlock_vip_access_name;
	}

	/**
	 * (optional, default can be changed) The icon to be shown when unauthorized
	 * user wants to access this section
	 **/
	public String getUnlock_vip_access_icon() {
		// Returns unlock_vip_access_small_icon. This class has no unlock_vip_access_icon field.
		return unlock_vip_access_small_icon;
	}

	
	@Expose
	private String vip_access_name;

	/**
	 * (optional, default can be changed) The string to be shown when a vip
	 * content is locked
	 **/
	public String getVip_access_name() {
		return vip_access_name;
	}
	

	@Expose
	private String vip_access_icon;

	/**
	 * (optional, default can be changed) The icon to be shown when a vip
	 * content is locked
	 **/
	public String getVip_access_icon() {
		return vip_access_icon;
	}
	@Expose
	private String vip_access_small_icon;
	/**
	 * (optional, default can be changed) The icon to be shown when a vip
	 * content is locked
	 **/
	public String getVip_access_small_icon() {
		return vip_access_small_icon;
	}
	

	/**
	 * The fixed-price start and end dates are kept as raw strings. Nothing here parses or compares
	 * them.
	 */
	public String getFixed_price_start_date() {
		return fixed_price_start_date;
	}

	public void setFixed_price_start_date(String fixedPriceStartDate) {
		this.fixed_price_start_date = fixedPriceStartDate;
	}
	

	public String getFixed_price_end_date() {
		return fixed_price_end_date;
	}

	public void setFixed_price_end_date(String fixedPriceEndDate) {
		this.fixed_price_end_date = fixedPriceEndDate;
	}
	

	
	@Expose
	private String fixed_price_description;

	
	public String getFixed_price_description() {
		return fixed_price_description;
	}

	public void setFixed_price_description(String fixedPriceDescription) {
		this.fixed_price_description = fixedPriceDescription;
	}
	
	
	

	public boolean isFixed_price_enabled() {
		return fixed_price_enabled;
	}

	public void setFixed_price_enabled(boolean fixedPriceEnabled) {
		this.fixed_price_enabled = fixedPriceEnabled;
	}


	/**
	 * Android and iOS popup texts are both held. Each getter returns its own field, with no
	 * fallback from one platform to the other.
	 */
	public String getChange_subscription_android_popup_text() {
		return change_subscription_android_popup_text;
	}

	public String getCancel_subscription_android_popup_text() {
		return cancel_subscription_android_popup_text;
	}
	public String getChange_subscription_ios_popup_text() {
		return change_subscription_ios_popup_text;
	}

	public String getCancel_subscription_ios_popup_text() {
		return cancel_subscription_ios_popup_text;
	}
	
	public String getSubscription_auto_renew_popup_text() {
		return subscription_auto_renew_popup_text;
	}

	private String subscription_program_name;

	public String getSubscription_program_name() {
		return subscription_program_name;
	}

	private String subscription_icon;

	public String getSubscription_icon() {
		return subscription_icon;
	}
	private String subscription_small_icon;
	public String getSubscription_small_icon() {
		return subscription_small_icon;
	}
	/**
	 * Passing true returns premium_logo_icon, and false returns subscription_small_icon. Either
	 * may be null if its field was never filled.
	 */
	public String getSubscription_small_icon(boolean iSPremiumUser) {
		if(iSPremiumUser){
			return premium_logo_icon;
		}else
			return subscription_small_icon;
	}

	/**
	 * enable_vips_to_comment and restrictNonVipToCommentOnFeed are independent flags. The second
	 * reads the key "restrict_feed_comment_non_vip" rather than its field name.
	 */
	@Expose
	private boolean enable_vips_to_comment;

	/**
	 * (optional, default to false)
	 **/

	@Expose
	@SerializedName("restrict_feed_comment_non_vip")
	private boolean restrictNonVipToCommentOnFeed;

	public boolean isRestrictNonVipToCommentOnFeed() {
		return restrictNonVipToCommentOnFeed;
	}

	public void setRestrictNonVipToCommentOnFeed(boolean restrictNonVipToCommentOnFeed) {
		this.restrictNonVipToCommentOnFeed = restrictNonVipToCommentOnFeed;
	}

	private String subscription_overlay_title;

	public String getSubscription_overlay_title() {
		return subscription_overlay_title;
	}

	private String subscription_overlay_description;

	public String getSubscription_overlay_description() {
		return subscription_overlay_description;
	}
	private String avp_description;
	@Expose
	private boolean alternate_subscription_android;
	@Expose
	private String alternate_subscription_android_url;
	@Expose
	private String  alt_subscription_url_text;
	@Expose
	private boolean alternate_subscription_android_embeded;
	@Expose
	private boolean monthly_subscription;
	@Expose
	private boolean yearly_subscription;
	@Expose
	private String subscription_info_android;
	@Expose
	private String premium_logo_icon;

	public String getAvp_description() {
		return avp_description;
	}

	public void setAvp_description(String avp_description) {
		this.avp_description = avp_description;
	}
	/**
	 * These accessors are named differently from their fields. is_alt_purchase_enabled reads
	 * alternate_subscription_android, getAlt_puchase_url reads alternate_subscription_android_url,
	 * and getAlt_puchase_url_text reads alt_subscription_url_text. Keep these pairings in mind
	 * when renaming, since the field names are the JSON keys.
	 */
	public boolean is_alt_purchase_enabled() {
		return alternate_subscription_android;
	}

	public void setIs_alt_purchase_enabled(boolean is_alt_purchase_enabled) {
		this.alternate_subscription_android = is_alt_purchase_enabled;
	}

	public String getAlt_puchase_url() {
		return alternate_subscription_android_url;
	}

	public void setAlt_puchase_url(String alt_puchase_url) {
		this.alternate_subscription_android_url = alt_puchase_url;
	}
	public String getAlt_puchase_url_text() {
		return alt_subscription_url_text;
	}

	public void setAlt_puchase_url_text(String alt_puchase_url_text) {
		this.alt_subscription_url_text = alt_puchase_url_text;
	}

	public boolean isOnlyAlternativeSubscription(){
		// Example: alternate true with monthly, yearly and fixed price all false gives true.
		// Turning on any of the other three gives false, and so does alternate false.
		if(alternate_subscription_android && !monthly_subscription && !yearly_subscription && ! fixed_price_enabled)
			return true;
		else
			return false;

	}

	public boolean isMonthlySubscriptionEnable(){
		return monthly_subscription;
	}

	public boolean isYearlySubscriptionEnable(){
		return yearly_subscription;
	}
	/**
	 * Reads alternate_subscription_android_embeded. The method name does not match the field name.
	 */
	public boolean isopenInternaly(){
		return alternate_subscription_android_embeded;
	}
	public String getSubscription_info_android() {
		return subscription_info_android;
	}

	public boolean isEnable_vips_to_comment() {
		return enable_vips_to_comment;
	}

	/**
	 * This field is declared below the methods that use it. Java resolves fields regardless of
	 * declaration order.
	 */
	@Expose
	private boolean fixed_price_enabled ;
	@Expose
	private String change_subscription_android_popup_text;
	@Expose
	private String cancel_subscription_android_popup_text;
	@Expose
	private String change_subscription_ios_popup_text;
	@Expose
	private String cancel_subscription_ios_popup_text;
	@Expose
	private String fixed_price_start_date;
	@Expose
	private String fixed_price_end_date;

	public String getPremium_logo_icon() {
		return premium_logo_icon;
	}

	public String getTrial_popup_description() {
		return trial_popup_description;
	}

	@Expose
	private String subscription_auto_renew_popup_text;
	@Expose
	private String trial_popup_description;
	@Expose
	private String order_confirmation_cta;
	@Expose
	private String unlock_vip_access_name;
	@Expose
	private String unlock_vip_access_small_icon;
	@Expose
	private String subscription_url_text;
	@Expose
	private String  vip_lock_text;

	public String getSubscription_url_text() {
		return subscription_url_text;
	}

	public String getVip_lock_text() {
		return vip_lock_text;
	}
}
