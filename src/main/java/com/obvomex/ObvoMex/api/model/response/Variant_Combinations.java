/*
 * One purchasable combination of variant values, filled by Gson. It carries a price, stock
 * inventory, a per-user purchase cap, weight with its unit, a disable-available-quantity flag and
 * images. variant_values and variants hold integer ids. Some fields are public while others are
 * reached through getters.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Variant_Combinations {

    @Expose
    public float price;


    @Expose
    private int _id;


    @Expose
    public ArrayList<Integer> variant_values;

    @Expose
    public ArrayList<Integer> variants;

    @Expose
    public ArrayList<Images_Variant> images;

    @Expose
    private int inventory;

    @Expose
    private int max_qty_user_can_buy;


    private String weight_unit;

    /**
     * Maps the snake_case key to this field. The setter lets callers change the flag after
     * parsing.
     */
    @SerializedName("disable_available_quantity")
    private boolean disableAvailableQuantity;

    private float weight;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public ArrayList<Images_Variant> getImages() {
        return images;
    }

    public void setImages(ArrayList<Images_Variant> images) {
        this.images = images;
    }

    public float getWeight() {
        return weight;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public boolean isDisableAvailableQuantity() {
        return disableAvailableQuantity;
    }

    public void setDisableAvailableQuantity(boolean disableAvailableQuantity) {
        this.disableAvailableQuantity = disableAvailableQuantity;
    }

    /**
     * Non-static inner class holding an image id and its "large" string.
     */
    public class Images_Variant {
        @Expose
        public String large;
        @Expose
        public int _id;
    }
}
