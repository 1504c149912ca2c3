/*
 * Holds a user entry mapped by Gson, with name, view time, level, avatar, location and
 * verification fields. Its display helpers build labels from app resources and the session's
 * subscription settings, and turn the string flags into booleans.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean;
import com.obvomex.ObvoMex.utils.StringUtils;

public class GroupView {
    @Expose
    @SerializedName("username")
    private String username;


    @Expose
    @SerializedName("viewed_on")
    private String viewedOn;



    @Expose
    @SerializedName("level")
    private String level;

    @Expose
    @SerializedName("avatar_thumb")
    private String avatarThumb;

    @Expose
    @SerializedName("location")
    private String location;

    /**
     * Kept as a string, and read as a flag by isUserValidatedUser.
     */
    @Expose
    protected String is_validated;

    public String getIs_validated(){
        return is_validated;
    }

    public void setIs_validated(String is_validated){
        this.is_validated = is_validated;
    }

    @Expose
    private String verified_user_label;
    @Expose
    private String verified_user_icon;
    @Expose
    private boolean is_obvomex_vip;
    @Expose
    protected String verified;

    @Expose
    private String _id;

    @Expose
    private boolean tagged;

    public String getViewedOn() {
        return viewedOn;
    }

    public void setViewedOn(String viewedOn) {
        this.viewedOn = viewedOn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getVerified()
    {
        return verified;
    }

    public boolean isObvoMexVip()
    {
        return is_obvomex_vip;
    }

    /**
     * VIP users get the session's subscription program name, or "VIP" when that name is absent or
     * blank, before the level: name "Gold" and level "5" give "Gold - 5". Other users get the
     * text_user_level resource formatted with the level.
     */
    public String getDisplayLevel()
    {
        if (isObvoMexVip())
        {
            SubscriptionControlBean tempBean = AppSession.getInstance().getObvoMexClient().getSubscription_controls();

            String vipName;
            if (tempBean != null && !StringUtils.isBlank(tempBean.getSubscription_program_name()))
            {
                vipName = tempBean.getSubscription_program_name();
            }
            else
            {
                vipName = "VIP";
            }

            return vipName + " - " + getLevel();
        }
        else
        {
            return AppDelegate.getInstance().getContext().getString(R.string.text_user_level, getLevel()) ;
        }
    }

    /**
     * A non-blank label from the server comes first. Otherwise it uses the official_label resource
     * from the given context, or from the app context when the argument is null.
     */
    public String getVerified_user_label(Context context)
    {
        if (!StringUtils.isBlank(verified_user_label))
        {
            return verified_user_label;
        }

        if (context == null)
        {
            context = AppDelegate.getAppContext();
        }

        return context.getString(R.string.official_label);
    }

    public String getVerified_user_icon()
    {
        return verified_user_icon;
    }

    /**
     * The string counts as true only when it is "true" or "1" in any letter case; "yes", blank or
     * null give false.
     */
    public boolean isUserVerifiedUser()
    {
        return !StringUtils.isBlank(getVerified()) && (getVerified().equalsIgnoreCase("true") || getVerified().equalsIgnoreCase("1"));
    }

    /**
     * Uses the same rule as isUserVerifiedUser, applied to is_validated.
     */
    public boolean isUserValidatedUser(){
        return !StringUtils.isBlank(getIs_validated()) && (getIs_validated().equalsIgnoreCase("true") || getIs_validated().equalsIgnoreCase("1"));
    }

    public String get_id() {
        return _id;
    }

    public boolean isTagged() {
        return tagged;
    }
}
