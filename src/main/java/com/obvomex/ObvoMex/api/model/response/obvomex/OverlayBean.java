/*
 * Describes one overlay offered by the server: thumbnail and large image references, name,
 * hashtag, role and use list, plus gender, age and access rules and three audience flags. It only
 * stores and returns these values; no filtering by audience or rule is done here.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"CanBeFinal", "SpellCheckingInspection"})
public class OverlayBean {

    // This field and the other package-private ones can be read directly by classes in this
    // package as well as through the getters.
    @Expose
    int _id;

    @Expose
    String name;

    @Expose
    String hashtag;

    @Expose
    String image_thumb;

    @Expose
    String image_large;

    @Expose
    String act_as;

    @Expose
    private GenderBean gender;

    @Expose
    private AgeBean age;

    @Expose
    private NewsFeedItemAccess access;

    // The three display flags start true, so an absent key leaves the overlay shown to that
    // audience. They carry @SerializedName but no @Expose, so a Gson that requires @Expose never
    // changes them from true.
    @SerializedName("display_to_guest")
    private boolean displayToGuest = true;

    @SerializedName("display_vip_paid_subscriber")
    private boolean displayToVip = true;

    @SerializedName("display_registered_user")
    private boolean displayToRegistered = true;

    // getUsed_for returns this array itself, so changes made to it by a caller also alter this
    // bean.
    @Expose
    String[] used_for;

    public String getName() {
        return name;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getImage_large() {
        return image_large;
    }

    public String getAct_as() {
        return act_as;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String[] getUsed_for() {
        return used_for;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public void setAccess(NewsFeedItemAccess access) {
        this.access = access;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public GenderBean getGender() {
        return gender;
    }

    public void setGender(GenderBean gender) {
        this.gender = gender;
    }

    public AgeBean getAge() {
        return age;
    }

    public void setAge(AgeBean age) {
        this.age = age;
    }

    public boolean isDisplayToGuest() {
        return displayToGuest;
    }

    public void setDisplayToGuest(boolean displayToGuest) {
        this.displayToGuest = displayToGuest;
    }

    public boolean isDisplayToVip() {
        return displayToVip;
    }

    public void setDisplayToVip(boolean displayToVip) {
        this.displayToVip = displayToVip;
    }

    public boolean isDisplayToRegistered() {
        return displayToRegistered;
    }

    public void setDisplayToRegistered(boolean displayToRegistered) {
        this.displayToRegistered = displayToRegistered;
    }
}
