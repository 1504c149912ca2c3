/*
 * Plain holder for one merchandise line: title, description, a gift flag with its message and gift
 * email, the buyer's email, an address and a list of variant strings. It has only getters and
 * setters and no validation, so any field may be null and the gift fields are not checked against
 * is_gift.
 */
package com.obvomex.ObvoMex.ui.digitalReceipt.model;

import java.util.ArrayList;

public class MerchandiseItem {


    private String title, description;
    private boolean is_gift;
    private String gift_message;
    private String email;
    private String gift_email;
    private String address;
    /**
     * Null until setVariant is called; getVariant returns this same list, so callers who edit it
     * change the item.
     */
    private ArrayList<String> variant;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getter name repeats the field name, giving isIs_gift.
     */
    public boolean isIs_gift() {
        return is_gift;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    public String getGift_message() {
        return gift_message;
    }

    public void setGift_message(String gift_message) {
        this.gift_message = gift_message;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGift_email() {
        return gift_email;
    }

    public void setGift_email(String gift_email) {
        this.gift_email = gift_email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getVariant() {
        return variant;
    }

    public void setVariant(ArrayList<String> variant) {
        this.variant = variant;
    }

}
