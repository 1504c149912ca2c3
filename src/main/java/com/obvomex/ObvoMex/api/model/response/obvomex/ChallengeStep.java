/*
 * Describes one step of a challenge as read from JSON: its kind, texts, target URL, position,
 * browser-opening flags, images and an optional news-feed card. Two fields without @Expose,
 * completed and providedChallengeCode, have setters and hold per-step state that callers set after
 * parsing. The CHALLENGE_TYPE constants name string kinds that type can be compared with.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class ChallengeStep {
    /**
     * These are plain String constants, so checks against getType() must use equals, and a null
     * type matches none of them.
     */
    public static final String CHALLENGE_TYPE_SINGLE_USE_CODE = "SingleUseCode";
    public static final String CHALLENGE_TYPE_MULTIPLE_USE_CODE = "MultipleUseCode";
    public static final String CHALLENGE_TYPE_FACEBOOK_SHARE = "FacebookShare";
    public static final String CHALLENGE_TYPE_TWITTER_SHARE = "TwitterShare";
    public static final String CHALLENGE_TYPE_SCAN = "Scan";
    public static final String CHALLENGE_TYPE_GEO_LOCATION = "Geolocation";
    public static final String CHALLENGE_TYPE_AUHMENTED_REALITY = "AugmentedReality";

    @Expose
    private int _id;

    @Expose
    private String type;

    @Expose
    private String title;

    @Expose
    private String caption;

    @Expose
    private String value;

    @Expose
    private String url;

    @Expose
    private String call_to_action;

    @Expose
    private String ar_cta_wording;

    @Expose
    private int position;

    @Expose
    private boolean open_externally_on_ios;

    @Expose
    private boolean open_externally_on_android;

    @Expose
    private boolean use_restricted_internal_browser;

    @Expose
    private ChallengeStepImages images;

    @Expose
    private NewsFeedItem card;

    /**
     * These start as false and null, and only the setters below change them.
     */
    private boolean completed;
    private String providedChallengeCode;

    public String getAr_cta_wording() {
        return ar_cta_wording;
    }

    public int getId() {
        return _id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public String getCallToAction() {
        return call_to_action;
    }

    public int getPosition() {
        return position;
    }

    public boolean isOpenExternallyOnIos() {
        return open_externally_on_ios;
    }

    public boolean isOpenExternallyOnAndroid() {
        return open_externally_on_android;
    }

    public boolean useRestrictedInternalBrowser() {
        return use_restricted_internal_browser;
    }

    /**
     * Null when the JSON has no images object. The image inside and its URL may each be null too,
     * so chained calls need checks at every level.
     */
    public ChallengeStepImages getImages() {
        return images;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getProvidedChallengeCode() {
        return providedChallengeCode;
    }

    public void setProvidedChallengeCode(String providedChallengeCode) {
        this.providedChallengeCode = providedChallengeCode;
    }

    public NewsFeedItem getCard() { return card; }

    public void setCard(NewsFeedItem card) { this.card = card; }
}
