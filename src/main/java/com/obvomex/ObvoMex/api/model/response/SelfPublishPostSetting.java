/*
 * Gson model for the server's self-publish post settings: how a broadcast is streamed and where
 * its live button appears, the button's option and image, video and merchandise links, instruction
 * text, and popup and call-to-action colors. Each field is bound to a snake_case JSON key through
 * @SerializedName and has a plain getter and setter with no checks.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.enums.BroadcastTypeEnum;
import com.obvomex.ObvoMex.enums.GoLiveButtonOptionEnum;
import com.obvomex.ObvoMex.enums.LiveButtonShowOnEnum;

public class SelfPublishPostSetting {
    /**
     * The three enum fields are filled by Gson from JSON values, and the enum types decide which
     * values map to which constants.
     */
    @SerializedName("stream_from")
    private BroadcastTypeEnum broadcastType;
    @SerializedName("live_button_show_on")
    private LiveButtonShowOnEnum liveButtonShowOn;
    @SerializedName("go_live_button_option")
    private GoLiveButtonOptionEnum goLiveButtonOption;
    /**
     * Several Java names differ from their JSON keys; for example go_live_button_image is read
     * into liveImageButtonLink and live_card_label_through_computer into liveCardComputerLabel.
     * Renaming a field keeps the binding, while editing an annotation changes which key is read.
     */
    @SerializedName("go_live_button_image")
    private String liveImageButtonLink;
    @SerializedName("live_card_label_through_computer")
    private String liveCardComputerLabel;

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_thumbnail")
    private String videoThumbnail;

    @SerializedName("merchandise_url")
    private String merchandiseUrl;
    /**
     * merchandise_photo is read into merchandiseImageUrl and kept as a plain String with no URL
     * check.
     */
    @SerializedName("merchandise_photo")
    private String merchandiseImageUrl;
    @SerializedName("merchandise_cta_button_text")
    private String merchandiseCtaButtonText;

    @SerializedName("instructions_text")
    private String instructionText;
    /**
     * This field and its accessors are named as a color, but the JSON key bound to it is
     * feed_topic_selection_text, so it holds whatever string that key carries.
     */
    @SerializedName("feed_topic_selection_text")
    private String feedTopicSelectionColor;

    /**
     * The four color fields keep the raw strings from the JSON; this class does no parsing or
     * format check on them.
     */
    @SerializedName("popup_background_color")
    private String popupBackgroundColor;
    @SerializedName("popup_text_color")
    private String popupTextColor;
    @SerializedName("cta_background_color")
    private String ctaBackgroundColor;
    @SerializedName("cta_text_color")
    private String ctaTextColor;

    public BroadcastTypeEnum getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(BroadcastTypeEnum broadcastType) {
        this.broadcastType = broadcastType;
    }

    public LiveButtonShowOnEnum getLiveButtonShowOn() {
        return liveButtonShowOn;
    }

    public void setLiveButtonShowOn(LiveButtonShowOnEnum liveButtonShowOn) {
        this.liveButtonShowOn = liveButtonShowOn;
    }

    public GoLiveButtonOptionEnum getGoLiveButtonOption() {
        return goLiveButtonOption;
    }

    public void setGoLiveButtonOption(GoLiveButtonOptionEnum goLiveButtonOption) {
        this.goLiveButtonOption = goLiveButtonOption;
    }

    public String getLiveImageButtonLink() {
        return liveImageButtonLink;
    }

    public void setLiveImageButtonLink(String liveImageButtonLink) {
        this.liveImageButtonLink = liveImageButtonLink;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getMerchandiseUrl() {
        return merchandiseUrl;
    }

    public void setMerchandiseUrl(String merchandiseUrl) {
        this.merchandiseUrl = merchandiseUrl;
    }

    public String getMerchandiseImageUrl() {
        return merchandiseImageUrl;
    }

    public void setMerchandiseImageUrl(String merchandiseImageUrl) {
        this.merchandiseImageUrl = merchandiseImageUrl;
    }

    public String getMerchandiseCtaButtonText() {
        return merchandiseCtaButtonText;
    }

    public void setMerchandiseCtaButtonText(String merchandiseCtaButtonText) {
        this.merchandiseCtaButtonText = merchandiseCtaButtonText;
    }

    public String getInstructionText() {
        return instructionText;
    }

    public void setInstructionText(String instructionText) {
        this.instructionText = instructionText;
    }

    public String getFeedTopicSelectionColor() {
        return feedTopicSelectionColor;
    }

    public void setFeedTopicSelectionColor(String feedTopicSelectionColor) {
        this.feedTopicSelectionColor = feedTopicSelectionColor;
    }

    public String getLiveCardComputerLabel() {
        return liveCardComputerLabel;
    }

    public void setLiveCardComputerLabel(String liveCardComputerLabel) {
        this.liveCardComputerLabel = liveCardComputerLabel;
    }

    public String getPopupBackgroundColor() {
        return popupBackgroundColor;
    }

    public void setPopupBackgroundColor(String popupBackgroundColor) {
        this.popupBackgroundColor = popupBackgroundColor;
    }

    public String getPopupTextColor() {
        return popupTextColor;
    }

    public void setPopupTextColor(String popupTextColor) {
        this.popupTextColor = popupTextColor;
    }

    public String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        this.ctaBackgroundColor = ctaBackgroundColor;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(String ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }
}
