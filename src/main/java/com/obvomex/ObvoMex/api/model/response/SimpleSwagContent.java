/*
 * Deserialized store item (id, category, title, description, price, SKU, image path and integer
 * status and type codes) that sorts by price and compares equal by id. Its image URL comes from
 * TammAftyS3Util, which is given the SKU when one is set and the id otherwise.
 */
package com.obvomex.ObvoMex.api.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

public class SimpleSwagContent extends Response implements Comparable<SimpleSwagContent> {
    @Expose
    protected String _id;
    @Expose
    protected String category;
    @Expose
    protected String title;
    @Expose
    protected String description;
    @Expose
    protected String sku;
    @Expose
    protected int status;
    @Expose
    protected int type;
    @Expose
    protected double price;
    @Expose
    protected String image_url;

    public final String getId() {
        return _id;
    }

    public final String getCategory() {
        return category;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSku() {
        return sku;
    }

    public final int getStatus() {
        return status;
    }

    public final int getType() {
        return type;
    }

    public final double getPrice() {
        return price;
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so an item whose sku is either
     * builds its URL from image_url and _id; any other sku is passed instead of the id.
     */
    public final String getImgUrl() {
        if (TextUtils.isEmpty(sku)) {
            return TammAftyS3Util.getGiftImageUrl(image_url, _id);
        } else {
            return TammAftyS3Util.getGiftImageUrl(image_url, sku);
        }
    }

    public void setId(String id) {
        _id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Orders by price alone through Double.compare, so sorting puts the cheapest item first; two
     * items both priced 4.99 compare as 0 even when their ids differ.
     */
    @Override
    public int compareTo(SimpleSwagContent another) {
        return Double.compare(price, another.getPrice());
    }

    /**
     * Two items are equal only when they have the same runtime class, super.equals agrees and
     * their _id strings match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SimpleSwagContent that = (SimpleSwagContent) o;

        return _id.equals(that._id);
    }

    /**
     * Folds _id's hash into super.hashCode with the usual 31 multiplier, so the hash depends on
     * the same two parts that equals checks.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + _id.hashCode();
        return result;
    }
}
