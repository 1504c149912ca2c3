/*
 * Holds a ticket buyer's contact, address and birth-date fields together with gift and receipt
 * options, all as strings. Every setter returns this, so calls can be chained, as in new
 * TicketBuyerInfo().setFirst_name(first).setEmail(mail). No setter checks its input; null is
 * stored as given.
 */
package com.obvomex.ObvoMex.api.model.request;

import com.google.gson.annotations.SerializedName;

public class TicketBuyerInfo {
	/**
	 * These eleven fields are public and unannotated, so code can bypass the setters, and Gson
	 * maps each one to a JSON key spelled like the field.
	 */
	public String first_name;

	public String last_name;

	public String email;

	public String phone;

	public String gender;

	public String shipping_address;

	public String country;

	public String city;

	public String state;

	public String zip_code;

	public String dob;

	/**
	 * These four fields are private, and their annotated keys match the field names exactly. Other
	 * code reaches them through the accessors below.
	 */
	@SerializedName("parmanent_add")
	private String parmanent_add;

	@SerializedName("gift_msg")
	private String gift_msg;

	@SerializedName("send_reciept")
	private String send_reciept;

	@SerializedName("is_gifted")
	private String is_gifted;





	/**
	 * Despite the is prefix, this returns the stored String, not a boolean; the same holds for
	 * isSend_reciept and isIs_gifted.
	 */
	public String isParmanent_add() {
		return parmanent_add;
	}

	public TicketBuyerInfo setParmanent_add(String parmanent_add) {
		this.parmanent_add = parmanent_add;
		return this;
	}

	public String getGift_msg() {
		return gift_msg;
	}

	public TicketBuyerInfo setGift_msg(String gift_msg) {
		this.gift_msg = gift_msg;
		return this;
	}

	public String isSend_reciept() {
		return send_reciept;
	}

	public TicketBuyerInfo setSend_reciept(String send_reciept) {
		this.send_reciept = send_reciept;
		return this;
	}

	public String isIs_gifted() {
		return is_gifted;
	}

	/**
	 * Like every setter here, this returns the same object rather than a copy, so a chain keeps
	 * writing into one instance.
	 */
	public TicketBuyerInfo setIs_gifted(String is_gifted) {
		this.is_gifted = is_gifted;
		return this;
	}



	public String getFirst_name() {
		return first_name;
	}

	public TicketBuyerInfo setFirst_name(String first_name) {
		this.first_name = first_name;
		return this;
	}

	public String getLast_name() {
		return last_name;
	}

	public TicketBuyerInfo setLast_name(String last_name) {
		this.last_name = last_name;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public TicketBuyerInfo setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public TicketBuyerInfo setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getGender() {
		return gender;
	}

	public TicketBuyerInfo setGender(String gender) {
		this.gender = gender;
		return this;
	}

	public String getShipping_address() {
		return shipping_address;
	}

	public TicketBuyerInfo setShipping_address(String shipping_address) {
		this.shipping_address = shipping_address;
		return this;
	}

	public String getCountry() {
		return country;
	}

	public TicketBuyerInfo setCountry(String country) {
		this.country = country;
		return this;
	}

	public String getCity() {
		return city;
	}

	public TicketBuyerInfo setCity(String city) {
		this.city = city;
		return this;
	}

	public String getState() {
		return state;
	}

	public TicketBuyerInfo setState(String state) {
		this.state = state;
		return this;
	}

	public String getZip_code() {
		return zip_code;
	}

	public TicketBuyerInfo setZip_code(String zip_code) {
		this.zip_code = zip_code;
		return this;
	}

	public String getDob() {
		return dob;
	}

	public TicketBuyerInfo setDob(String dob) {
		this.dob = dob;
		return this;
	}
}
