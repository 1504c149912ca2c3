/*
 * Carries a UI theme: an id and a name, image references, a hero-image switch, and colour values
 * for the header, cards, messages, captions, the play button and season rows. It is plain data
 * bound by Gson, and every field carries @Expose. Getters and setters only read and replace the
 * stored values. Colours and images stay the strings received, with no parsing or validation here,
 * so interpreting them is left to callers.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ThemeInfo {

    /**
     * Boxed, so an absent "_id" leaves the field null rather than 0.
     */
    @Expose
    @SerializedName("_id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("header_theme_color")
    private String headerThemeColor;

    @Expose
    @SerializedName("header_button_color")
    private String headerButtonColor;

    @Expose
    @SerializedName("header_image")
    private String headerImage;

    /**
     * backgroundImage and backgroundColor are separate fields; nothing here decides which one
     * applies when both are set.
     */
    @Expose
    @SerializedName("background_image")
    private String backgroundImage;

    @Expose
    @SerializedName("background_color")
    private String backgroundColor;

    @Expose
    @SerializedName("sub_header_text")
    private String subHeaderText;

    @Expose
    @SerializedName("logo_image")
    private String logoImage;

    @Expose
    private String learn_more_text_color;

    /**
     * Boxed Boolean that stays null when the key is absent, so callers that unbox it must check
     * for null first.
     */
    @Expose
    @SerializedName("toggle_hero_image")
    private Boolean toggleHeroImage;

    @Expose
    @SerializedName("card_bg_color")
    private String cardBgColor;

    @Expose
    @SerializedName("card_text_color")
    private String cardTextColor;

    @Expose
    @SerializedName("card_sub_text_color")
    private String cardSubTextColor;

    @Expose
    @SerializedName("card_link_color")
    private String cardLinkColor;

    /**
     * The keys are spelled card_abutton_color here and card_dbutton_color below; both annotations
     * must keep those exact spellings to bind.
     */
    @Expose
    @SerializedName("card_abutton_color")
    private String cardAbuttonColor;

    @Expose
    @SerializedName("card_dbutton_color")
    private String cardDbuttonColor;

    @Expose
    @SerializedName("card_shadow_color")
    private String cardShadowColor ;

    @Expose
    @SerializedName("card_title_color")
    private String cardTitleColor;

    @Expose
    @SerializedName("message_bubble_color")
    private String messageBubbleColor;

    @Expose
    @SerializedName("message_text_color")
    private String messageTextColor;

    /**
     * This field and the caption, play-button and season fields that follow map by field name, so
     * each snake_case name doubles as its JSON key.
     */
    @Expose
    private String  view_who_border_color;

    @Expose
    private String view_who_text_color;

    @Expose
    private String caption_text_color;

    @Expose
    private String play_button_color;

    @Expose
    private String season_title_color;

    @Expose
    private String season_date_color;

    @Expose
    private String season_category_title_color;

    @Expose
    private String season_view_count_color;

    /**
     * Under default naming the capital C is part of the key Gson matches, so the body must send
     * "season_row_bg_Color" exactly.
     */
    @Expose
    private String season_row_bg_Color;

    /**
     * Accessor names mirror the snake_case field names, giving getLearn_more_text_color rather
     * than a camel-case name.
     */
    public String getLearn_more_text_color() {
        return learn_more_text_color;
    }

    /**
     * Setters replace the parsed value without checking its format, and a null passed in is stored
     * as null.
     */
    public void setLearn_more_text_color(String learn_more_text_color) {
        this.learn_more_text_color = learn_more_text_color;
    }

    public String getView_who_border_color() {
        return view_who_border_color;
    }

    public void setView_who_border_color(String view_who_border_color) {
        this.view_who_border_color = view_who_border_color;
    }

    public String getView_who_text_color() {
        return view_who_text_color;
    }

    public void setView_who_text_color(String view_who_text_color) {
        this.view_who_text_color = view_who_text_color;
    }

    public String getCaption_text_color() {
        return caption_text_color;
    }

    public void setCaption_text_color(String caption_text_color) {
        this.caption_text_color = caption_text_color;
    }

    public String getPlay_button_color() {
        return play_button_color;
    }

    public void setPlay_button_color(String play_button_color) {
        this.play_button_color = play_button_color;
    }

    public String getSeason_title_color() {
        return season_title_color;
    }

    public void setSeason_title_color(String season_title_color) {
        this.season_title_color = season_title_color;
    }

    public String getSeason_date_color() {
        return season_date_color;
    }

    public void setSeason_date_color(String season_date_color) {
        this.season_date_color = season_date_color;
    }

    public String getSeason_category_title_color() {
        return season_category_title_color;
    }

    public void setSeason_category_title_color(String season_category_title_color) {
        this.season_category_title_color = season_category_title_color;
    }

    public String getSeason_view_count_color() {
        return season_view_count_color;
    }

    public void setSeason_view_count_color(String season_view_count_color) {
        this.season_view_count_color = season_view_count_color;
    }

    public String getSeason_row_bg_Color() {
        return season_row_bg_Color;
    }

    public void setSeason_row_bg_Color(String season_row_bg_Color) {
        this.season_row_bg_Color = season_row_bg_Color;
    }

    /**
     * Returns the boxed id, which may be null. Compare ids with equals, because == on Integer
     * compares references for values outside -128 to 127.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public void setSubHeaderText(String subHeaderText) {
        this.subHeaderText = subHeaderText;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * May return null, so Boolean.TRUE.equals(getToggleHeroImage()) tests the flag without risking
     * an unboxing failure.
     */
    public Boolean getToggleHeroImage() {
        return toggleHeroImage;
    }

    public void setToggleHeroImage(Boolean toggleHeroImage) {
        this.toggleHeroImage = toggleHeroImage;
    }

    /**
     * Image fields hold whatever string the server sent; no URL check or loading happens here.
     */
    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Colour values also stay unparsed strings, so a caller converting them to colour ints must
     * handle null and malformed values.
     */
    public String getHeaderThemeColor() {
        return headerThemeColor;
    }

    public void setHeaderThemeColor(String headerThemeColor) {
        this.headerThemeColor = headerThemeColor;
    }

    public String getHeaderButtonColor() {
        return headerButtonColor;
    }

    public void setHeaderButtonColor(String headerButtonColor) {
        this.headerButtonColor = headerButtonColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getCardBgColor() {
        return cardBgColor;
    }

    public void setCardBgColor(String cardBgColor) {
        this.cardBgColor = cardBgColor;
    }

    public String getCardTextColor() {
        return cardTextColor;
    }

    public void setCardTextColor(String cardTextColor) {
        this.cardTextColor = cardTextColor;
    }

    public String getCardSubTextColor() {
        return cardSubTextColor;
    }

    public void setCardSubTextColor(String cardSubTextColor) {
        this.cardSubTextColor = cardSubTextColor;
    }

    public String getCardLinkColor() {
        return cardLinkColor;
    }

    public void setCardLinkColor(String cardLinkColor) {
        this.cardLinkColor = cardLinkColor;
    }

    public String getCardAbuttonColor() {
        return cardAbuttonColor;
    }

    public void setCardAbuttonColor(String cardAbuttonColor) {
        this.cardAbuttonColor = cardAbuttonColor;
    }

    public String getCardDbuttonColor() {
        return cardDbuttonColor;
    }

    public void setCardDbuttonColor(String cardDbuttonColor) {
        this.cardDbuttonColor = cardDbuttonColor;
    }

    public String getCardShadowColor() {
        return cardShadowColor;
    }

    public void setCardShadowColor(String cardShadowColor) {
        this.cardShadowColor = cardShadowColor;
    }

    public String getCardTitleColor() {
        return cardTitleColor;
    }

    public void setCardTitleColor(String cardTitleColor) {
        this.cardTitleColor = cardTitleColor;
    }

    /**
     * Message bubble and message text colours are read and written independently of the card
     * colours.
     */
    public String getMessageBubbleColor() {
        return messageBubbleColor;
    }

    public void setMessageBubbleColor(String messageBubbleColor) {
        this.messageBubbleColor = messageBubbleColor;
    }

    public String getMessageTextColor() {
        return messageTextColor;
    }

    public void setMessageTextColor(String messageTextColor) {
        this.messageTextColor = messageTextColor;
    }
}
