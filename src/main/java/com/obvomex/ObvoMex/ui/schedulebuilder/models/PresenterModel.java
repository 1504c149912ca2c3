package com.obvomex.ObvoMex.ui.schedulebuilder.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A presenter of a schedule item: picture, name, bio (HTML) and social links. Read by Gson as part
 * of a schedule item, and passed between screens as JSON.
 */
public class PresenterModel implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_picture")
    private String profilePicture;
    @SerializedName("bio")
    private String bio;
    @SerializedName("facebook_url")
    private String facebookUrl;
    @SerializedName("twitter_url")
    private String twitterUrl;
    @SerializedName("instagram_url")
    private String instagramUrl;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("soundcloud_url")
    private String soundCloudUrl;

    public String getName() {
        return name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getBio() {
        return bio;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getSoundCloudUrl() {
        return soundCloudUrl;
    }
}
