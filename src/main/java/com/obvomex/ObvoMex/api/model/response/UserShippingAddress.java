package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The shipping address stored for a user.
 */
public class UserShippingAddress implements Serializable {

    @Expose
    private long _id;
    @Expose
    private String country;
    @Expose
    private String state;
    @Expose
    private String city;
    @Expose
    private String address;
    @Expose
    private String zip_code;

    public long get_id() {
        return _id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
