/*
 * Carries one purchase record as read from JSON by Gson: ids, quantity, title, description, price
 * and dates, plus subscription fields (address, package, trial, status), merchandise gift and
 * refund fields, and concert venue details. Gson fills fields by reflection, so fields without
 * setters, such as amount, model_name and purchase_name, still receive values. Only some fields
 * carry @Expose; plain Gson ignores that annotation, so it matters only if the Gson in use
 * excludes unannotated fields. JSON keys match the field names unless @SerializedName names
 * another key.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Primitive fields such as id, quantity, price, amount, the coordinates and the flags hold 0 or
 * false when the JSON lacks their key, so a zero price or false flag cannot be told apart from a
 * missing value.
 */
public class PurchasedItem {

    /**
     * id
     */
    @Expose
    private long id;

    /**
     * transaction_charge_id
     */
    @Expose
    private String transaction_charge_id;

    /**
     * quantity
     */
    @Expose
    private int quantity;

    /**
     * item_title
     */
    @Expose
    private String item_title;

    /**
     * item_description
     */
    @Expose
    private String item_description;

    /**
     * price
     */
    @Expose
    private double price;
    /**
     * purchase date.
     */
    @Expose
    private String purchase_date;

    /**
     * purchase title for subscriptions
     */
    private String purchase_name;

    /**
     * Status of Purchase for subscriptions
     */
    private String status;

    /**
     * Concert start date of Purchase
     */
    @Expose
    private String concert_start_date;

    /**
     * shipping_address for subscriptions
     */
    private String shipping_address;
    /**
     * product_detail for subscriptions
     */

    private Map<String, String> product_detail;
    /**
     * City of subscription User
     */
    private String city;
    /**
     * State of subscription User
     */
    private String state;
    /**
     * Zip Code of subscription User
     */
    private String zip_code;
    /**
     * Country of subscription User
     */
    private String country;
    /**
     * Package name of subscription User
     */
    private String package_name;
    /**
     * purchase start date of subscription
     */
    private String purchase_start_date;
    /**
     * purchase end date of subscription
     */
    private String purchase_end_date;
    /**
     * Gift message for Merchandise Items.
     */
    private String gift_msg;
    /**
     * Subsription Trial type is shown in this parameter
     */
    private String subscription_type;
    /**
     * Remain Days of trial is shown in this parameter
     */
    private String trial_remaining_days;
    /**
     * is_gifted variable for Merchandise gifts.
     */
    private boolean is_gifted;
    /**
     * Whether a receipt is sent.
     */
    private boolean send_reciept;
    /**
     * Email of the purchase.
     */
    private String email;
    /**
     * Refund Purchase
     */
    private boolean refund_requested;

    /**
     * Refund refund_status
     */
    private String refund_status;
    /**
     * Reciver Email.
     */
    private String recipient_email;
    /**
     * Nested object read from the JSON; it stays null when the key is absent.
     */
    private ProductImage product_image;
    /**
     * The venue and concert address fields are read from keys spelled exactly like the field
     * names, so renaming one of them changes which JSON key it reads.
     */
    private String venue_name;
    private String concert_street_address;
    private String concert_city;
    private String concert_state;
    private String concert_country;
    /**
     * A float, unlike the double price, and it has a getter only, so only deserialization fills
     * it.
     */
    private float amount;
    @SerializedName("lat")
    private double venue_lat;
    /**
     * Bound to the JSON key lng in the same way as venue_lat.
     */
    @SerializedName("lng")
    private double venue_lng;

    /**
     * Read from the key time_zone and kept as a raw string; nothing here parses or checks it.
     */
    @SerializedName("time_zone")
    private String timeZone;

    /**
     * Read from formatted_concert_start_date; it sits beside concert_start_date as a separate
     * string, and nothing here derives one from the other.
     */
    @SerializedName("formatted_concert_start_date")
    private String formattedStartDate;

    public String getSubscription_type() {
        return subscription_type;
    }

    public void setSubscription_type(String subscription_type) {
        this.subscription_type = subscription_type;
    }

    /**
     * Kept as text, so the remaining trial days are never parsed into a number here.
     */
    public String getTrial_remaining_days() {
        return trial_remaining_days;
    }

    public void setTrial_remaining_days(String trial_remaining_days) {
        this.trial_remaining_days = trial_remaining_days;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    /**
     * Returns the stored map itself, or null when the JSON had no product_detail object.
     */
    public Map<String, String> getProduct_detail() {
        return product_detail;
    }

    public void setProduct_detail(Map<String, String> product_detail) {
        this.product_detail = product_detail;
    }

    public ProductImage getProduct_image() {
        return product_image;
    }

    public void setProduct_image(ProductImage product_image) {
        this.product_image = product_image;
    }

    /**
     * False unless the JSON sets it, since boolean fields default to false.
     */
    public boolean isRefund_requested() {
        return refund_requested;
    }

    public void setRefund_requested(boolean refund_requested) {
        this.refund_requested = refund_requested;
    }

    /**
     * No setter exists, so purchase_name is filled only through deserialization.
     */
    public String getPurchase_name() {
        return purchase_name;
    }


    /**
     * Reads model_name, which is declared further down; like purchase_name it has a getter only.
     */
    public String getModel_name() {
        return model_name;
    }

    public String getConcert_start_date() {
        return concert_start_date;
    }

    public void setConcert_start_date(String concert_start_date) {
        this.concert_start_date = concert_start_date;
    }

    /**
     * Declared among the accessors but still part of the JSON mapping under the key model_name.
     */
    private String model_name;

    /**
     * A long, so the JSON id must fit in 64 bits.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTransaction_charge_id() {
        return transaction_charge_id;
    }

    public void setTransaction_charge_id(String transaction_charge_id) {
        this.transaction_charge_id = transaction_charge_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    /**
     * Kept as a double; amount is a separate float field, and nothing here keeps the two in step.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    /**
     * The JSON key is is_gifted, matching the field name, while the getter is named isIs_gifted.
     */
    public boolean isIs_gifted() {
        return is_gifted;
    }

    public void setIs_gifted(boolean is_gifted) {
        this.is_gifted = is_gifted;
    }

    /**
     * The key keeps the spelling send_reciept, so the JSON must use that exact spelling to set it.
     */
    public boolean isSend_reciept() {
        return send_reciept;
    }

    public void setSend_reciept(boolean send_reciept) {
        this.send_reciept = send_reciept;
    }

    public String getGift_msg() {
        return gift_msg;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPurchase_start_date() {
        return purchase_start_date;
    }

    public void setPurchase_start_date(String purchase_start_date) {
        this.purchase_start_date = purchase_start_date;
    }

    public String getPurchase_end_date() {
        return purchase_end_date;
    }

    public void setPurchase_end_date(String purchase_end_date) {
        this.purchase_end_date = purchase_end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecipient_email() {
        return recipient_email;
    }

    public void setRecipient_email(String recipient_email) {
        this.recipient_email = recipient_email;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public String getConcert_street_address() {
        return concert_street_address;
    }

    public void setConcert_street_address(String concert_street_address) {
        this.concert_street_address = concert_street_address;
    }

    public String getConcert_city() {
        return concert_city;
    }

    public void setConcert_city(String concert_city) {
        this.concert_city = concert_city;
    }

    public String getConcert_state() {
        return concert_state;
    }

    public void setConcert_state(String concert_state) {
        this.concert_state = concert_state;
    }

    public String getConcert_country() {
        return concert_country;
    }

    public void setConcert_country(String concert_country) {
        this.concert_country = concert_country;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Defaults to 0.0 like venue_lng when the key is missing, so 0,0 can mean either missing or
     * real coordinates.
     */
    public double getVenue_lat() {
        return venue_lat;
    }

    public void setVenue_lat(double venue_lat) {
        this.venue_lat = venue_lat;
    }

    public double getVenue_lng() {
        return venue_lng;
    }

    public void setVenue_lng(double venue_lng) {
        this.venue_lng = venue_lng;
    }

    /**
     * Stores the string as given, with no check that it names a real time zone.
     */
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public String getFormattedStartDate()
    {
        return formattedStartDate;
    }

    public void setFormattedStartDate(String formattedStartDate)
    {
        this.formattedStartDate = formattedStartDate;
    }
}
