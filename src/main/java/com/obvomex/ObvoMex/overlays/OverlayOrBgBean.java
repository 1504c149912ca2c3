/*
 * A serializable holder for one strip entry: its id, display name, thumbnail and full-size image
 * addresses, an overlay-or-background flag, a hashtag, and access, age and gender data. The
 * constructor sets every field, and each field has a plain getter and setter with no checks.
 */
package com.obvomex.ObvoMex.overlays;

import com.obvomex.ObvoMex.api.model.response.obvomex.AgeBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenderBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemAccess;

import java.io.Serializable;

/**
 * Represents one item in the listing-strip. Can be
 * a bg or an icon
 */
public class OverlayOrBgBean implements Serializable {

    private int id;
    private String name;
    /**
     * The adapter always shows this image in the strip cell.
     */
    private String thumbUrl;
    /**
     * Loaded by the adapter before the thumbnail only when the item is not an overlay.
     */
    private String largeUrl;
    /**
     * Chooses the adapter's loading path: true loads only the thumbnail, false loads the large
     * image first.
     */
    private boolean isOverlay;
    private String hashTag;
    private NewsFeedItemAccess access;
    private AgeBean ageBean;
    private GenderBean genderBean;

    public OverlayOrBgBean(int id, String name, String thumbUrl, String largeUrl, boolean isOverlay, String hashTag,
                           NewsFeedItemAccess access, AgeBean ageBean, GenderBean genderBean) {
        this.id = id;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.largeUrl = largeUrl;
        this.isOverlay = isOverlay;
        this.hashTag = hashTag;
        this.access = access;
        this.ageBean = ageBean;
        this.genderBean = genderBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public void setOverlay(boolean overlay) {
        isOverlay = overlay;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public void setAccess(NewsFeedItemAccess access) {
        this.access = access;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AgeBean getAgeBean() { return ageBean; }

    public void setAgeBean(AgeBean ageBean) { this.ageBean = ageBean; }

    public GenderBean getGenderBean() { return genderBean; }

    public void setGenderBean(GenderBean genderBean) { this.genderBean = genderBean; }
}
