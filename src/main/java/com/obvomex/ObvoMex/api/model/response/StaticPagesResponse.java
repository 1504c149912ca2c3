/*
 * Response carrying the links, labels and texts for static pages (FAQ, privacy policy, terms of
 * service, cookie policy, ad choices) and the flags that drive the e-mail opt-in and
 * additional-policy checkboxes, parsed from JSON by the shared PARSER. Most fields are read-only,
 * and a few have setters. Each of the two required checks depends on its matching show flag, so an
 * item that is not shown is never reported as required.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;

import org.json.JSONObject;

public class StaticPagesResponse extends Response {
    // Note that Gson uses reflections to parse an object. Therefore, these fields usually look
    // as if they are useless.

    @Expose
    private boolean email_box_checked_by_default;

    @Expose
    private boolean additional_policy_box_checked_by_default;

    /**
     * Show flags stay false when their key is absent, which also forces the matching required
     * getter below to return false.
     */
    @Expose
    private boolean optin_text_show;

    @Expose
    private boolean optin_text_required;

    @Expose
    private boolean additional_policy_show;

    @Expose
    private boolean additional_policy_required;

    /**
     * Each of these strings has a matching *_label field below; the getters return both exactly as
     * received, or null when a key is absent.
     */
    @Expose
    private String faq;
    @Expose
    private String privacy_policy;
    @Expose
    private String terms_of_service;

    @Expose
    private String faq_label;
    @Expose
    private String privacy_policy_label;
    @Expose
    private String terms_of_service_label;
    @Expose
    private String ad_choices_label;

    @Expose
    private String cookie_policy;

    @Expose
    private String cookie_policy_label;

    @Expose
    private String email_optin_text;

    @Expose
    private String additional_policy_text;

    @Expose
    private boolean cookie_policy_popup_enabled;

    @Expose
    private String cookie_policy_popup_text;

    public boolean isEmail_box_checked_by_default() {
        return email_box_checked_by_default;
    }

    public void setEmail_box_checked_by_default(boolean email_box_checked_by_default) {
        this.email_box_checked_by_default = email_box_checked_by_default;
    }

    public boolean isAdditional_policy_box_checked_by_default() {
        return additional_policy_box_checked_by_default;
    }

    public void setAdditional_policy_box_checked_by_default(boolean additional_policy_box_checked_by_default) {
        this.additional_policy_box_checked_by_default = additional_policy_box_checked_by_default;
    }

    /**
     * There is no setter for the popup flag, so its value only comes from the parsed response.
     */
    public boolean getCookie_policy_popup_enabled() {
        return cookie_policy_popup_enabled;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getTerms_of_service() {
        return terms_of_service;
    }

    public void setTerms_of_service(String terms_of_service) {
        this.terms_of_service = terms_of_service;
    }

    public String getFaq_label() {
        return faq_label;
    }

    public String getPrivacy_policy_label() {
        return privacy_policy_label;
    }

    public String getTerms_of_service_label() {
        return terms_of_service_label;
    }

    public String getAd_choices_label() {
        return ad_choices_label;
    }

    /**
     * Declared among the methods but still an ordinary instance field, so Gson fills it from the
     * ad_choices key like the others.
     */
    @Expose
    private String ad_choices;

    public String getCookie_policy() {
        return cookie_policy;
    }

    public String getCookie_policy_label() {
        return cookie_policy_label;
    }

    public String getEmail_optin_text() {
        return email_optin_text;
    }

    public boolean isOptin_text_show() {
        return optin_text_show;
    }

    /**
     * Returns optin_text_required only while optin_text_show is true; with show false and required
     * true the result is false, so opt-in text that is not shown is never treated as mandatory.
     */
    public boolean isOptin_text_required() {
        if (optin_text_show) {
            return optin_text_required;
        } else {
            return false;
        }
    }

    public String getAdditional_policy_text() {
        return additional_policy_text;
    }

    public boolean isAdditional_policy_show() {
        return additional_policy_show;
    }

    /**
     * Gated the same way as isOptin_text_required: show true and required true gives true, while
     * show false gives false whatever additional_policy_required holds.
     */
    public boolean isAdditional_policy_required() {
        if (additional_policy_show) {
            return additional_policy_required;
        } else {
            return false;
        }
    }

    public String getCookie_policy_popup_text() {
        return cookie_policy_popup_text;
    }

    public String getAd_choices() {
        return ad_choices;
    }

    public void setAd_choices(String ad_choices) {
        this.ad_choices = ad_choices;
    }

    /**
     * Shared, stateless parser that ignores the request type and passes the JSON object and the
     * error to parseGson with this class as the target; getPARSER returns the same instance.
     */
    public static final APIParsingModule<StaticPagesResponse> PARSER = new
            APIParsingModule<StaticPagesResponse>() {

                @Override
                public final StaticPagesResponse parse(RequestType type, JSONObject response, RestError error) {
                    return parseGson(response, error, StaticPagesResponse.class);
                }
            };

    public static APIParsingModule<StaticPagesResponse> getPARSER() {
        return PARSER;
    }
}
