/*
 * Carries referral-program settings: an enabled flag, community name, coin value and name, button
 * title, share links, and flags for the share channels. Two getters compute their results instead
 * of returning the field as stored. getCta_button_title falls back to "Recruit Now" when the title
 * is null. getReferral_share_url returns "" for a null URL and, when append_referral_code is set,
 * adds a "ref" query parameter holding the main user's username.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.Response;

public class ReferralData extends Response {
	
	@Expose
	private boolean enabled;
	
	/**
	 * TRUE OR FALSE
	**/

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	
	@Expose
	private String community_name = "";
	
	/**
	 * (optional, default to "")
	**/

	public String getCommunity_name() {
		return community_name;
	}

	
	@Expose
	private double coin_value;

	public double getCoin_value() {
		return coin_value;
	}
	
	@Expose
	private String coins_name = "coins";

	/**
	 * (optional, default to "coins")
	**/

	public String getCoins_name() {
		return coins_name;
	}
	@Expose
	private String cta_button_title;

	/**
	 * (optional, default to "Recruit Now")
	**/

	public String getCta_button_title() {
		// Only null triggers the fallback. An empty string from the server is returned unchanged.
		if (cta_button_title == null)
			return "Recruit Now";
		else
			return cta_button_title;
	}
	
	private String website_hero_link = "";

	public String getWebsite_hero_link() {
		return website_hero_link;
	}

	public void setWebsite_hero_link(String website_hero_link) {
		this.website_hero_link = website_hero_link;
	}
	
	@Expose
	private String referral_share_url;

	/**
	 * Share URL, with the main user's name appended as the "ref" parameter when requested.
	 **/
	public String getReferral_share_url() {
		// A null URL yields "" rather than null.
		if(referral_share_url==null)
			return "";
		if(append_referral_code){
			// buildUpon keeps the existing path and query and adds the parameter, and
			// appendQueryParameter encodes the value. For example, a URL ending in "?a=1" with
			// username "sam" becomes "...?a=1&ref=sam". AppSession's main user must be set
			// whenever the flag is on, because getUsername is called on it directly.
			return Uri.parse(referral_share_url)
					.buildUpon()
					.appendQueryParameter("ref", AppSession.getInstance().getMainUser().getUsername())
					.build().toString();
		}
		return referral_share_url;
	}
	
	@Expose
	private boolean append_referral_code;

	public boolean isAppend_referral_code() {
		return append_referral_code;
	}
	
	
	@SerializedName("shared_by_email")
	private boolean sharedByEmail;

	public boolean isSharedByEmail() {
		return sharedByEmail;
	}

	public void setSharedByEmail(boolean sharedByEmail) {
		this.sharedByEmail = sharedByEmail;
	}
	@SerializedName("shared_by_fb")
	private boolean sharedByFacebook;

	public boolean isSharedByFacebook() {
		return sharedByFacebook;
	}

	public void setSharedByFacebook(boolean sharedByFacebook) {
		this.sharedByFacebook = sharedByFacebook;
	}

	@SerializedName("shared_by_twitter")
	private boolean sharedByTwitter;

	public boolean isSharedByTwitter() {
		return sharedByTwitter;
	}

	public void setSharedByTwitter(boolean sharedByTwitter) {
		this.sharedByTwitter = sharedByTwitter;
	}

	@SerializedName("shared_by_sms")
	private boolean sharedBySMS;

	public boolean isSharedBySMS() {
		return sharedBySMS;
	}

	public void setSharedBySMS(boolean sharedBySMS) {
		this.sharedBySMS = sharedBySMS;
	}
}
