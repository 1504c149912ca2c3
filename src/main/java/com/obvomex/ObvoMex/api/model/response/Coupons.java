/*
 * Coupon block parsed by Gson: labels, a list of Codes, a target URL with a flag for opening it
 * embedded, and a discount type that the two is-methods read.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Coupons {
    public String getLink_label() {
        return link_label;
    }

    public void setLink_label(String link_label) {
        this.link_label = link_label;
    }

    public String getHead_label() {
        return head_label;
    }

    public void setHead_label(String head_label) {
        this.head_label = head_label;
    }

    @Expose
    private String link_label;
    @Expose
    private String head_label;

    public List<Codes> getCodes() {
        return codes;
    }

    public void setCodes(List<Codes> codes) {
        this.codes = codes;
    }

    @Expose
    private List<Codes> codes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Expose
    private String url;


    @Expose
    private boolean open_url_embedded;

    public boolean isOpen_url_embedded() {
        return open_url_embedded;
    }

    @Expose
    private int discount_code_type;

    @Override
    public String toString() {
        // Lists four fields; open_url_embedded and discount_code_type are left out.
        return "ClassPojo [link_label = " + link_label + ", head_label = " + head_label + ", codes = " + codes + ", url = " + url + "]";
    }

    /**
     * Type 0 is merchandise and 1 is presale; a missing key leaves the primitive at 0, which reads
     * as merchandise, and any other number makes both methods return false.
     */
    public boolean isMerchandiseCode() {
        return discount_code_type==0;
    }

    public boolean isPresaleCode() {
        return discount_code_type==1;
    }
}
