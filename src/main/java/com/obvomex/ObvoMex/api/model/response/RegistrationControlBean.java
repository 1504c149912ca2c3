/*
 * Holds server-sent settings for the registration form, mapped from JSON by Gson. They say which
 * optional fields (location, birthdate, gender) are shown and which are required, which error and
 * age messages appear, and whether email verification and mention suggestions are on. Most fields
 * have a getter and a setter; the email verification fields and post_registration_message have
 * getters only.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationControlBean {
    /**
     * Location, birthdate and gender each have an enable flag here and a separate mandatory flag
     * below; the class keeps them as independent booleans and does not tie one to the other.
     */
    @Expose
    private boolean enable_user_location;
    @Expose
    private boolean enable_user_birthdate;
    @Expose
    private boolean enable_user_gender;
    @Expose
    private boolean is_user_location_mandatory;
    @Expose
    private boolean is_user_birthdate_mandatory;
    @Expose
    private boolean is_user_gender_mandatory;
    /**
     * Each message switch pairs with a text field below: enable_registration_error_msg with
     * registration_error_msg, and enable_user_age_restriction_msg with user_age_restriction_msg.
     * Both are stored as received, with no check that text is present when a switch is on.
     */
    @Expose
    private boolean enable_registration_error_msg;
    @Expose
    private boolean enable_user_age_restriction_msg;
    @Expose
    private String registration_error_msg;
    @Expose
    private String user_age_restriction_msg;
    @Expose
    private String display_user_key;
    @Expose
    private boolean enable_email_verification;
    @Expose
    private String email_verify_reminder;
    /**
     * The JSON key user_auto_complete is read into this field under a different Java name, so the
     * field can be renamed freely while the annotation value fixes which key is read.
     */
    @Expose
    @SerializedName("user_auto_complete")
    private boolean showMentionSuggestion;
    @Expose
    private String post_registration_message;

    public boolean isEnable_user_location() {
        return enable_user_location;
    }

    public void setEnable_user_location(boolean enable_user_location) {
        this.enable_user_location = enable_user_location;
    }

    public boolean isEnable_user_birthdate() {
        return enable_user_birthdate;
    }

    public void setEnable_user_birthdate(boolean enable_user_birthdate) {
        this.enable_user_birthdate = enable_user_birthdate;
    }

    public boolean isEnable_user_gender() {
        return enable_user_gender;
    }

    public void setEnable_user_gender(boolean enable_user_gender) {
        this.enable_user_gender = enable_user_gender;
    }

    /**
     * The three mandatory getters reuse the field name as the method name, unlike the isEnable_
     * getters above.
     */
    public boolean is_user_location_mandatory() {
        return is_user_location_mandatory;
    }

    public void setIs_user_location_mandatory(boolean is_user_location_mandatory) {
        this.is_user_location_mandatory = is_user_location_mandatory;
    }

    public boolean is_user_birthdate_mandatory() {
        return is_user_birthdate_mandatory;
    }

    public void setIs_user_birthdate_mandatory(boolean is_user_birthdate_mandatory) {
        this.is_user_birthdate_mandatory = is_user_birthdate_mandatory;
    }

    public boolean is_user_gender_mandatory() {
        return is_user_gender_mandatory;
    }

    public void setIs_user_gender_mandatory(boolean is_user_gender_mandatory) {
        this.is_user_gender_mandatory = is_user_gender_mandatory;
    }

    public String getUser_age_restriction_msg() {
        return user_age_restriction_msg;
    }

    public void setUser_age_restriction_msg(String user_age_restriction_msg) {
        this.user_age_restriction_msg = user_age_restriction_msg;
    }

    public boolean isEnable_registration_error_msg() {
        return enable_registration_error_msg;
    }

    public void setEnable_registration_error_msg(boolean enable_registration_error_msg) {
        this.enable_registration_error_msg = enable_registration_error_msg;
    }

    public String getRegistration_error_msg() {
        return registration_error_msg;
    }

    public void setRegistration_error_msg(String registration_error_msg) {
        this.registration_error_msg = registration_error_msg;
    }

    public boolean isEnable_user_age_restriction_msg() {
        return enable_user_age_restriction_msg;
    }

    public void setEnable_user_age_restriction_msg(boolean enable_user_age_restriction_msg) {
        this.enable_user_age_restriction_msg = enable_user_age_restriction_msg;
    }

    public String getDisplay_user_key() {
        return display_user_key;
    }

    public void setDisplay_user_key(String display_user_key) {
        this.display_user_key = display_user_key;
    }

    /**
     * With no setter, only Gson fills this value, through reflection while parsing.
     */
    public String getEmail_verify_reminder() {
        return email_verify_reminder;
    }

    public boolean isEnable_email_verification() {
        return enable_email_verification;
    }

    public String getPost_registration_message() {
        return post_registration_message;
    }

    public boolean isShowMentionSuggestion() {
        return showMentionSuggestion;
    }

    public void setShowMentionSuggestion(boolean showMentionSuggestion) {
        this.showMentionSuggestion = showMentionSuggestion;
    }
}
