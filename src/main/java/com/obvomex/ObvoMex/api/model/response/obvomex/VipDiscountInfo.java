/*
 * Read-only VIP discount settings: an availability flag, a percentage, and text and background
 * colors as strings. With no setters, the fields keep their default values unless they are filled
 * reflectively, for example by JSON mapping.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

public class VipDiscountInfo {

    private boolean vip_discount_available;
    private long discount_percentage;
    private String discount_text_color;
    private String discount_bg_color;

    public boolean isVip_discount_available() {
        return vip_discount_available;
    }

    public long getDiscount_percentage() {
        return discount_percentage;
    }

    public String getDiscount_text_color() {
        return discount_text_color;
    }

    public String getDiscount_bg_color() {
        return discount_bg_color;
    }
}
