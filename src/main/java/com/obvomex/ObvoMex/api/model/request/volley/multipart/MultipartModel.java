/*
 * Plain bean holding a name, description and type together with six boolean access flags and a
 * coin cost, each field exposed through one getter and one setter.
 */
package com.obvomex.ObvoMex.api.model.request.volley.multipart;

public class MultipartModel {
    /**
     * Fields are package-private, so classes in this package can reach them directly as well as
     * through the accessors; unset strings stay null.
     */
    String description,name, type;
    /**
     * Six independent flags with no check tying them together; all start false until set.
     */
    boolean gold_access, platinum_access, coin_access, silver_access, bronze_access,vip_access;
    /**
     * Held as a double beside coin_access; the setters do not link the two, so a cost can be set
     * while coin_access stays false, and it starts at 0.0.
     */
    double coin_access_cost;

    public double getCoin_access_cost() {
        return coin_access_cost;
    }

    public void setCoin_access_cost(double coin_access_cost) {
        this.coin_access_cost = coin_access_cost;
    }

    public boolean isSilver_access() {
        return silver_access;
    }

    public void setSilver_access(boolean silver_access) {
        this.silver_access = silver_access;
    }

    public boolean isVip_access() {
        return vip_access;
    }

    public void setVip_access(boolean vip_access) {
        this.vip_access = vip_access;
    }

    public boolean isPlatinum_access() {
        return platinum_access;
    }

    public void setPlatinum_access(boolean platinum_access) {
        this.platinum_access = platinum_access;
    }

    public boolean isGold_access() {
        return gold_access;
    }

    public void setGold_access(boolean gold_access) {
        this.gold_access = gold_access;
    }

    public boolean isCoin_access() {
        return coin_access;
    }

    public void setCoin_access(boolean coin_access) {
        this.coin_access = coin_access;
    }

    public boolean isBronze_access() {
        return bronze_access;
    }

    public void setBronze_access(boolean bronze_access) {
        this.bronze_access = bronze_access;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
