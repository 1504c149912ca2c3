/*
 * Holds one set of promotion choices: three on/off flags for Facebook, Twitter and notification,
 * each paired with its own message text. Unlike ChoosenSocialPromotionOption it is an ordinary
 * class, so each new instance has its own state. Every flag starts false and every message null,
 * and the class has no parser or JSON key mapping.
 */
package com.obvomex.ObvoMex.api.model;

public class SocialPromotionOptionsBean {


	private boolean facebookChecked;

	private boolean twitterChecked;

	private boolean notificationChecked;

	private String facebookMsg;

	private String twitterMsg;

	private String notificationMsg;

	public boolean isFacebookChecked() {
		return facebookChecked;
	}

	public void setFacebookChecked(boolean facebookChecked) {
		this.facebookChecked = facebookChecked;
	}

	public boolean isTwitterChecked() {
		return twitterChecked;
	}

	public void setTwitterChecked(boolean twitterChecked) {
		this.twitterChecked = twitterChecked;
	}

	public boolean isNotificationChecked() {
		return notificationChecked;
	}

	public void setNotificationChecked(boolean notificationChecked) {
		this.notificationChecked = notificationChecked;
	}

	public String getFacebookMsg() {
		return facebookMsg;
	}

	public void setFacebookMsg(String facebookMsg) {
		this.facebookMsg = facebookMsg;
	}

	public String getTwitterMsg() {
		return twitterMsg;
	}

	public void setTwitterMsg(String twitterMsg) {
		this.twitterMsg = twitterMsg;
	}

	public String getNotificationMsg() {
		return notificationMsg;
	}

	public void setNotificationMsg(String notificationMsg) {
		this.notificationMsg = notificationMsg;
	}
}
