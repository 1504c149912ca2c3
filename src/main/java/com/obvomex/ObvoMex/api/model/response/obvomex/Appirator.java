/*
 * Holds settings for an app-rating prompt: an on/off flag, day and launch thresholds, a reminder
 * interval and three popup texts, each bound to a JSON key by @SerializedName. It has no parser of
 * its own and does not extend Response. The message getters turn a null or empty text into an
 * empty string. The numeric and flag getters return the raw primitives, which default to 0 and
 * false.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Appirator {
	@Expose
	@SerializedName("appirator_enabled")
	private boolean appiratorEnabled;

	@Expose
	@SerializedName("appirator_prompt_days")
	private int appiratorPromptDays;

	@Expose
	@SerializedName("appirator_prompt_launches")
	private int appiratorPromptLaunches;

	@Expose
	@SerializedName("appirator_reminding_days")
	private int appiratorRemindingDays;

	@Expose
	@SerializedName("appirator_launch_popup_message")
	private String appiratorLaunchPopupMessage;

	@Expose
	@SerializedName("appirator_feedback_popup_message")
	private String appiratorFeedbackPopupMessage;

	@Expose
	@SerializedName("appirator_rate_popup_message")
	private String appiratorRatePopupMessage;

	public boolean getAppiratorEnabled() {
		return appiratorEnabled;
	}

	public void setAppiratorEnabled(boolean appiratorEnabled) {
		this.appiratorEnabled = appiratorEnabled;
	}

	public int getAppiratorPromptDays() {
		return appiratorPromptDays;
	}

	public void setAppiratorPromptDays(int appiratorPromptDays) {
		this.appiratorPromptDays = appiratorPromptDays;
	}

	public int getAppiratorPromptLaunches() {
		return appiratorPromptLaunches;
	}

	public void setAppiratorPromptLaunches(int appiratorPromptLaunches) {
		this.appiratorPromptLaunches = appiratorPromptLaunches;
	}

	public int getAppiratorRemindingDays() {
		return appiratorRemindingDays;
	}

	public void setAppiratorRemindingDays(int appiratorRemindingDays) {
		this.appiratorRemindingDays = appiratorRemindingDays;
	}

	public String getAppiratorLaunchPopupMessage() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so callers never
		// receive null from this getter; the same holds for the two message getters below.
		if (TextUtils.isEmpty(appiratorLaunchPopupMessage)) {
			return "";
		} else {
			return appiratorLaunchPopupMessage;
		}
	}

	public void setAppiratorLaunchPopupMessage(String appiratorLaunchPopupMessage) {
		this.appiratorLaunchPopupMessage = appiratorLaunchPopupMessage;
	}

	public String getAppiratorFeedbackPopupMessage() {
		if (TextUtils.isEmpty(appiratorFeedbackPopupMessage)) {
			return "";
		} else {
			return appiratorFeedbackPopupMessage;
		}
	}

	public void setAppiratorFeedbackPopupMessage(String appiratorFeedbackPopupMessage) {
		this.appiratorFeedbackPopupMessage = appiratorFeedbackPopupMessage;
	}

	public String getAppiratorRatePopupMessage() {
		if (TextUtils.isEmpty(appiratorRatePopupMessage)) {
			return "";
		} else {
			return appiratorRatePopupMessage;
		}
	}

	public void setAppiratorRatePopupMessage(String appiratorRatePopupMessage) {
		this.appiratorRatePopupMessage = appiratorRatePopupMessage;
	}
}
