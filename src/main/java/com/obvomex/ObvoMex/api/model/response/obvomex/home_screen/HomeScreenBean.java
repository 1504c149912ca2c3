/*
 * Maps the home screen configuration response: the user status bar, call-to-action buttons and
 * rows, the carousel, the event call-to-action button, the event and merchandise sections with
 * their colours, and the background images. Gson fills it from JSON, and the three merchandise
 * colour fields take their keys from @SerializedName. Besides those colour setters, only cta_rows
 * and carousel can be replaced after parsing, through chaining with-methods that change this
 * instance and return it. isFeed_or_aap_search is the one method that derives a value instead of
 * returning a field.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.List;

public class HomeScreenBean extends Response {
    /**
     * Both labels are matched against feed_or_aap_search ignoring case.
     */
    private static final String feedSearch = "Feed Search";
    private static final String aapsearch = "AAP Search";
    @Expose
    private USBBean user_status_bar;
    @Expose
    private boolean enable_feed_topic;
    @Expose
    private boolean cta_buttons_gradient;
    @Expose
    private List<CTAButtonBean> cta_buttons;
    @Expose
    private String hm_bg_image;
    @Expose
    private boolean active;
    @Expose
    private String background_image;
    @Expose
    private String cta_button_border;
    @Expose
    private String cta_button_font;
    /**
     * Raw event button; its getCtaButtonBeanObject converts it to the CTAButtonBean type that
     * cta_buttons holds.
     */
    @Expose
    private EventCTAButtonBean event_cta_button;
    @Expose
    private String event_name;
    private String event_text_color;
    @Expose
    private String mobile_event_bg_image;
    @Expose
    private String merchandise_name;
    private String merchandise_text_color;
    @Expose
    private boolean display_events;
    @Expose
    private boolean display_merchandise;

    @Expose
    private List<CTARowBean> cta_rows;

    @Expose
    private CarouselBean carousel;
    private String event_background_color;

    @Expose
    private String feed_or_aap_search;

    @Expose
    private boolean hs_widget_enabled;

    @SerializedName("merch_title_color")
    private String merchandiseTitleColor;

    @SerializedName("merch_button_text_color")
    private String merchandiseButtonTextColor;

    @SerializedName("merch_button_background_color")
    private String merchandiseButtonBackgroundColor;

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean isDisplay_events() {
        return display_events;
    }

    public boolean isDisplay_merchandise() {
        return display_merchandise;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getMerchandise_name() {
        return merchandise_name;
    }

    public String getMobile_event_bg_image() {
        return mobile_event_bg_image;
    }

    public String getMerchandiseTitleColor() {
        return merchandiseTitleColor;
    }

    public void setMerchandiseTitleColor(String merchandiseTitleColor) {
        this.merchandiseTitleColor = merchandiseTitleColor;
    }

    public String getMerchandiseButtonTextColor() {
        return merchandiseButtonTextColor;
    }

    public void setMerchandiseButtonTextColor(String merchandiseButtonTextColor) {
        this.merchandiseButtonTextColor = merchandiseButtonTextColor;
    }

    public String getMerchandiseButtonBackgroundColor() {
        return merchandiseButtonBackgroundColor;
    }

    public void setMerchandiseButtonBackgroundColor(String merchandiseButtonBackgroundColor) {
        this.merchandiseButtonBackgroundColor = merchandiseButtonBackgroundColor;
    }

    public String getEvent_text_color() {
        return event_text_color;
    }

    public String getMerchandise_text_color() {
        return merchandise_text_color;
    }


    public String getEvent_background_color() {
        return event_background_color;
    }

    public List<CTARowBean> getCta_rows() {
        return cta_rows;
    }

    /**
     * Replaces the row list in place, without copying it, and returns this same instance for
     * chaining.
     */
    public HomeScreenBean withCta_rows(List<CTARowBean> cta_rows) {
        this.cta_rows = cta_rows;
        return this;
    }

    public CarouselBean getCarousel() {
        return carousel;
    }


    /**
     * Same in-place chaining as withCta_rows; passing null clears the carousel.
     */
    public HomeScreenBean withCarousel(CarouselBean carousel) {
        this.carousel = carousel;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public String getBackground_image() {
        return background_image;
    }

    public String getCta_button_font() {
        return cta_button_font;
    }

    public String getCta_button_border() {
        return cta_button_border;
    }

    public USBBean getUser_status_bar() {
        return user_status_bar;
    }

    public List<CTAButtonBean> getCta_buttons() {
        return cta_buttons;
    }

    public boolean isEnable_feed_topic() {
        return enable_feed_topic;
    }

    public boolean isCta_buttons_gradient() {
        return cta_buttons_gradient;
    }

    public String getHm_bg_image() {
        return hm_bg_image;
    }

    public EventCTAButtonBean getEvent_cta_button() {
        return event_cta_button;
    }

    /**
     * Returns false only when feed_or_aap_search equals "AAP Search" in any case, such as "aap
     * search"; every other value picks feed search.
     */
    public boolean isFeed_or_aap_search() {
        // A missing or blank setting defaults to feed search.
        if (StringUtils.isBlank(feed_or_aap_search)) return true;
        if (feed_or_aap_search.equalsIgnoreCase(feedSearch)) return true;
        // Unknown text such as "Other" is not "AAP Search", so it also yields true.
        return ! feed_or_aap_search.equalsIgnoreCase(aapsearch);
    }

    public boolean isHs_widget_enabled() {
        return hs_widget_enabled;
    }
}
