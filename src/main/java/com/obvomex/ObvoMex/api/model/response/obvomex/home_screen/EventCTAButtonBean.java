/*
 * Maps the JSON for a home-screen event call-to-action button through Gson and turns it into a
 * CTAButtonBean with getCtaButtonBeanObject, which hands most fields to that class's constructor.
 * Keys missing from the JSON leave Java defaults: null for strings and objects, false for the
 * booleans and 0 for aap_screen. Apart from the tablet image setter, the bean is read-only after
 * deserialisation.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public class EventCTAButtonBean {
    @Expose
    private String button_type;
    @Expose
    private String cta_button_title;
    @Expose
    private boolean use_external_browser;
    @Expose
    private String cta_button_image;
    @Expose
    private String cta_button_url;
    @Expose
    private String content_type;
    @Expose
    private String markdown_content;
    /**
     * No getter exposes featured_feed or shortcut_image, so callers reach both only through the
     * CTAButtonBean built by getCtaButtonBeanObject.
     */
    @Expose
    private FeaturedFeeds featured_feed;

    @Expose
    private NewsFeedItem card;

    @Expose
    private String ic_title;
    @Expose
    private String ic_background_color;
    @Expose
    private String ic_text_color;

    @Expose
    private int aap_screen;

    @Expose
    private boolean enable_banner_cta_button;

    @Expose
    private String shortcut_image;

    @Expose
    private String tablet_cta_button_image;

    public String getCta_button_title() {
        return cta_button_title;
    }

    public boolean isUse_external_browser() {
        return use_external_browser;
    }

    public String getCta_button_image() {
        return cta_button_image;
    }

    public String getCta_button_url() {
        return cta_button_url;
    }

    public String getButton_type() {
        return button_type;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getMarkdown_content() {
        return markdown_content;
    }

    public String getIc_title() {
        return ic_title;
    }

    public String getIc_background_color() {
        return ic_background_color;
    }

    public String getIc_text_color() {
        return ic_text_color;
    }

    public NewsFeedItem getCard() {
        return card;
    }

    /**
     * Builds a fresh CTAButtonBean on every call from 14 of the 16 fields, leaving out
     * enable_banner_cta_button and tablet_cta_button_image. The arguments are positional, so
     * content_type, which comes before cta_button_url here, must keep matching the constructor's
     * parameter order.
     */
    public CTAButtonBean getCtaButtonBeanObject() {
        return new CTAButtonBean(button_type, cta_button_title, cta_button_image, content_type, cta_button_url, use_external_browser,
                markdown_content, ic_title, ic_background_color, ic_text_color, card, featured_feed, aap_screen, shortcut_image);
    }
    public String getTablet_cta_button_image() {
        return tablet_cta_button_image;
    }

    public void setTablet_cta_button_image(String tablet_cta_button_image) {
        this.tablet_cta_button_image = tablet_cta_button_image;
    }

    public boolean isEnable_banner_cta_button() {
        return enable_banner_cta_button;
    }

    public int getAap_screen() {
        return aap_screen;
    }
}
