/*
 * Collects what a checkout needs: the locked sale lines as SaleLockId objects, the total price,
 * tax, shipping price and name, and the total quantity. An instance is usually built with the
 * no-arg constructor and then filled through setters. It passes between components as a Parcel,
 * and the constructor and writeToParcel agree on one field order, so changing one without the
 * other corrupts every field after the change.
 */
package com.obvomex.ObvoMex.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.List;

public class CartProductPurchase extends Response implements Parcelable {

    private List<SaleLockId> sale_lock_id;
    private float total_price;
    private float tax;
    /**
     * The shipping price is kept as text, unlike the float total_price and tax.
     */
    private String shippingPrice;
    private String shippingName;
    private int total_quantity;

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public String getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(String shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    protected CartProductPurchase(Parcel in) {
        // createTypedArrayList uses SaleLockId.CREATOR to rebuild each element, and it pairs with
        // writeTypedList in writeToParcel.
        sale_lock_id = in.createTypedArrayList(SaleLockId.CREATOR);
        total_price = in.readFloat();
        tax = in.readFloat();
        shippingPrice = in.readString();
        shippingName = in.readString();
        total_quantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed list is written without class names for its elements, which is why the
        // constructor reads it back with a CREATOR instead of a class loader.
        dest.writeTypedList(sale_lock_id);
        dest.writeFloat(total_price);
        dest.writeFloat(tax);
        dest.writeString(shippingPrice);
        dest.writeString(shippingName);
        dest.writeInt(total_quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartProductPurchase> CREATOR = new Creator<CartProductPurchase>() {
        @Override
        public CartProductPurchase createFromParcel(Parcel in) {
            return new CartProductPurchase(in);
        }

        @Override
        public CartProductPurchase[] newArray(int size) {
            return new CartProductPurchase[size];
        }
    };

    public void setSale_lock_id(List<SaleLockId> sale_lock_id) {
        this.sale_lock_id = sale_lock_id;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public List<SaleLockId> getSale_lock_id() {
        return sale_lock_id;
    }

    public float getTotal_price() {
        return total_price;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }

    /**
     * Totals stay at 0 and the list and strings stay null until the setters run.
     */
    public CartProductPurchase() {
    }

}
