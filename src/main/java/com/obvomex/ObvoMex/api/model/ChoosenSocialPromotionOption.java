/*
 * Keeps one process-wide record of which promotion channels (Facebook, Twitter, push notification)
 * are ticked, and the text for each. Callers reach it through getInstance, which creates it on
 * first use. clearObject drops it, so the next getInstance starts over with every flag false and
 * every text null.
 */
package com.obvomex.ObvoMex.api.model;

public class ChoosenSocialPromotionOption {

	/**
	 * The instance is created lazily: it is null until the first getInstance and again after
	 * clearObject.
	 */
	private static ChoosenSocialPromotionOption socialPromotionOption;

	/**
	 * The constructor is private, so getInstance is the only way other classes obtain an instance.
	 */
	private ChoosenSocialPromotionOption(){}

	public static ChoosenSocialPromotionOption getInstance(){
		if(socialPromotionOption==null){
			socialPromotionOption=new ChoosenSocialPromotionOption();
		}

		return socialPromotionOption;
	}

	private boolean isFacebookChecked;

	private boolean isPushNotificationChecked;

	private boolean isTwitterChecked;

	private String twitterShareText;

	private String facebookShareText;

	private String pushNotificationText;

	public boolean isFacebookChecked() {
		return isFacebookChecked;
	}

	public void setFacebookChecked(boolean isFacebookChecked) {
		this.isFacebookChecked = isFacebookChecked;
	}

	public boolean isPushNotificationChecked() {
		return isPushNotificationChecked;
	}

	public void setPushNotificationChecked(boolean isPushNotificationChecked) {
		this.isPushNotificationChecked = isPushNotificationChecked;
	}

	public boolean isTwitterChecked() {
		return isTwitterChecked;
	}

	public void setTwitterChecked(boolean isTwitterChecked) {
		this.isTwitterChecked = isTwitterChecked;
	}

	public String getFacebookShareText() {
		return facebookShareText;
	}

	public void setFacebookShareText(String facebookShareText) {
		this.facebookShareText = facebookShareText;
	}

	public String getTwitterShareText() {
		return twitterShareText;
	}

	public void setTwitterShareText(String twitterShareText) {
		this.twitterShareText = twitterShareText;
	}

	public String getPushNotificationText() {
		return pushNotificationText;
	}

	public void setPushNotificationText(String pushNotificationText) {
		this.pushNotificationText = pushNotificationText;
	}

	/**
	 * Code that kept the old reference still sees its values; only later getInstance calls get the
	 * fresh object.
	 */
	public static void clearObject(){
		socialPromotionOption=null;
	}
}
