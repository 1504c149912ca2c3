/*
 * Holds one plan's store data: two SKU strings, a label, a status, a price kept both as a number
 * and as text, two feature flags and an integer type. isSamePlan links a SKU string back to this
 * plan by checking it against both the regular and the trial SKU.
 */
package com.obvomex.ObvoMex.api.model.response;

public class PlanSKUInfoData implements Comparable<PlanSKUInfoData> {
    private String playStoreprice;
    /**
     * android_sku and android_trial_sku have getters but no setters, and nothing in this class
     * assigns them.
     */
    private String android_sku;
    private String android_trial_sku;
    private String status;
    /**
     * The label is held as free text with a plain getter and setter and no checks.
     */
    private String lable;
    private double price;
    private boolean isSizeEnable;
    private boolean isMerchandiseEnable;
    private int type;

    public String getAndroid_sku() {
        return android_sku;
    }

    public String getAndroid_trial_sku() {
        return android_trial_sku;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSizeEnable() {
        return isSizeEnable;
    }

    public void setSizeEnable(boolean sizeEnable) {
        isSizeEnable = sizeEnable;
    }

    public boolean isMerchandiseEnable() {
        return isMerchandiseEnable;
    }

    public void setMerchandiseEnable(boolean merchandiseEnable) {
        isMerchandiseEnable = merchandiseEnable;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getPlayStoreprice() {
        return playStoreprice;
    }

    public void setPlayStoreprice(String playStoreprice) {
        this.playStoreprice = playStoreprice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True when the given SKU equals either the regular or the trial SKU. A null argument gives
     * false without comparing. A stored null SKU never matches, because equals is called on the
     * argument, not on the field.
     */
    public boolean isSamePlan(String androidSKU) {
        return androidSKU != null && (androidSKU.equals(getAndroid_sku()) || androidSKU.equals(getAndroid_trial_sku()));
    }

    @Override
    public int compareTo(PlanSKUInfoData another) {
        return 0;
    }
}
