/*
 * Carries a news-feed theme as sent by the server: header, footer, card and message-bubble
 * colours, header, logo and background images, sub-header text, a name, an id and a search switch.
 * Each getter returns the raw string, number or flag from the JSON unchanged. Nothing here parses
 * colours or checks image references, so a missing key reaches callers as null, 0 or false.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

/*
 * NewsFeedThemeInfo is data class.
 * 
 * */
public class NewsFeedThemeInfo extends Response {

	/**
	 * Read through getId and written through set_id; it is an int, so a missing key reads as 0.
	 */
	@Expose
	private int _id;
	
	/**
	 * Like every colour field below, this is a plain string in whatever format the server sends;
	 * an absent key leaves it null.
	 */
	@Expose
	private String header_text_color;
	
	@Expose
	private String header_background_color;
	
	@Expose
	private String footer_text_color;
	
	@Expose
	private String footer_background_color;
	
	/**
	 * Kept apart from header_background_color and header_text_color, with its own key and accessor
	 * pair, so changing one of them leaves the others as they are.
	 */
	@Expose
	private String header_theme_color;
	
	/**
	 * card_shadow_color and card_title_color are declared ahead of the other card fields but are
	 * read and written the same way.
	 */
	@Expose
	private String card_shadow_color;
	
	@Expose
	private String card_title_color;
	
	@Expose
	private String name;

	@Expose
	private String logo_image;

	@Expose
	private String header_image;

	@Expose
	private String header_button_color;

	@Expose
	private String background_color;

	@Expose
	private String card_bg_color;

	@Expose
	private String card_text_color;

	@Expose
	private String card_link_color;

	/**
	 * card_abutton_color and card_dbutton_color are separate keys, each with its own getter and
	 * setter.
	 */
	@Expose
	private String card_abutton_color;

	@Expose
	private String card_dbutton_color;

	@Expose
	private String card_sub_text_color;

	@Expose
	private String message_bubble_color;

	@Expose
	private String message_text_color;
	
	/**
	 * A missing key leaves false, so search stays off unless the server sends true.
	 */
	@Expose
	private boolean enable_search;

	/**
	 * An image reference kept as received, with no check that it resolves.
	 */
	@Expose
	private String background_image;
	
	@Expose
	private String sub_header_text;
	
	public String getHeader_text_color() {
		return header_text_color;
	}

	public void setHeader_text_color(String header_text_color) {
		this.header_text_color = header_text_color;
	}

	public String getHeader_background_color() {
		return header_background_color;
	}

	public void setHeader_background_color(String header_background_color) {
		this.header_background_color = header_background_color;
	}

	public String getFooter_text_color() {
		return footer_text_color;
	}

	public void setFooter_text_color(String footer_text_color) {
		this.footer_text_color = footer_text_color;
	}

	public String getFooter_background_color() {
		return footer_background_color;
	}

	public void setFooter_background_color(String footer_background_color) {
		this.footer_background_color = footer_background_color;
	}

	public String getHeader_theme_color() {
		return header_theme_color;
	}

	public void setHeader_theme_color(String header_theme_color) {
		this.header_theme_color = header_theme_color;
	}

	public String getCard_shadow_color() {
		return card_shadow_color;
	}
	
	public String getSub_header_text() {
		return sub_header_text;
	}

	public void setSub_header_text(String sub_header_text) {
		this.sub_header_text = sub_header_text;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	/**
	 * Returns _id; its setter keeps the field's own name, set_id.
	 */
	public int getId() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getLogo_image() {
		return logo_image;
	}

	public String getHeader_image() {
		return header_image;
	}

	public String getHeader_button_color() {
		return header_button_color;
	}

	public String getBackground_color() {
		return background_color;
	}

	public String getCard_bg_color() {
		return card_bg_color;
	}

	public String getCard_text_color() {
		return card_text_color;
	}

	public String getCard_link_color() {
		return card_link_color;
	}

	public String getCard_abutton_color() {
		return card_abutton_color;
	}

	public String getCard_dbutton_color() {
		return card_dbutton_color;
	}

	public String getCard_sub_text_color() {
		return card_sub_text_color;
	}

	public String getCard_title_color() {
		return card_title_color;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo_image(String logo_image) {
		this.logo_image = logo_image;
	}

	public void setHeader_image(String header_image) {
		this.header_image = header_image;
	}

	public void setHeader_button_color(String header_button_color) {
		this.header_button_color = header_button_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public void setCard_bg_color(String card_bg_color) {
		this.card_bg_color = card_bg_color;
	}

	public void setCard_text_color(String card_text_color) {
		this.card_text_color = card_text_color;
	}

	public void setCard_link_color(String card_link_color) {
		this.card_link_color = card_link_color;
	}

	public void setCard_abutton_color(String card_abutton_color) {
		this.card_abutton_color = card_abutton_color;
	}

	public void setCard_dbutton_color(String card_dbutton_color) {
		this.card_dbutton_color = card_dbutton_color;
	}

	public void setCard_sub_text_color(String card_sub_text_color) {
		this.card_sub_text_color = card_sub_text_color;
	}

	public void setCard_shadow_color(String card_shadow_color) {
		this.card_shadow_color = card_shadow_color;
	}

	public void setCard_title_color(String card_title_color) {
		this.card_title_color = card_title_color;
	}

	public String getMessage_bubble_color() {
		return message_bubble_color;
	}

	public void setMessage_bubble_color(String message_bubble_color) {
		this.message_bubble_color = message_bubble_color;
	}

	public String getMessage_text_color() {
		return message_text_color;
	}

	public void setMessage_text_color(String message_text_color) {
		this.message_text_color = message_text_color;
	}

	public boolean isEnable_search() {
		return enable_search;
	}

	public void setEnable_search(boolean enable_search) {
		this.enable_search = enable_search;
	}

}
