/*
 * A parcelable data record for one purchasable item variant: ids, inventory counts, price and
 * discount, sale window strings, weight, flags, variant type values and an image. Gson fills it
 * from a server response, and the three @SerializedName fields map snake_case keys onto camelCase
 * names. It is passed between Android components through a Parcel: writeToParcel writes every
 * field in a fixed order and the Parcel constructor reads them back in that same order, so the two
 * must always be edited together. Nullable Integer fields carry a presence byte so that null
 * survives the round trip.
 */
package com.obvomex.ObvoMex.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.VariantTypes;

import java.util.ArrayList;

public class Merchandise extends Response implements Parcelable {

    private long merchandise;
    private String community_uuid;
    private long product_id;
    private long variant_combination_id;
    private long total_inventory;
    private long sold_inventory;
    private float price;
    private long max_combination_purchase;
    private long max_product_purchase;
    private String sale_begins_on;
    private String sale_end_time;
    private String title;
    private String merchandise_description;
    private String email_note;
    private long previous_inventory;
    private boolean vip_discount_available;
    private float discount_percentage;
    private String merchandise_type;
    private String shopify_variant_id;
    private String taxable;
    private float weight;
    private String weight_unit;
    private boolean enable_gift_option;
    /**
     * Boxed Integer rather than int, so a key absent from the JSON stays null instead of becoming
     * 0; the parcel code keeps that null by writing a presence byte.
     */
    @SerializedName("total_remaining_inventory")
    private Integer totalRemainingInventory;
    @SerializedName("remaining_combination_per_user")
    private Integer remainingCombinationPerUser;
    @SerializedName("disable_available_quantity")
    private boolean disableAvailableQuantity;
    /**
     * May be null when the response has no such key; writeTypedList writes -1 for a null list and
     * createTypedArrayList turns that back into null.
     */
    public ArrayList<VariantTypes> variant_type_values;

    private Image image;

    public void setMerchandise(long merchandise) {
        this.merchandise = merchandise;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setVariant_combination_id(long variant_combination_id) {
        this.variant_combination_id = variant_combination_id;
    }

    public void setTotal_inventory(long total_inventory) {
        this.total_inventory = total_inventory;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMerchandise_description(String merchandise_description) {
        this.merchandise_description = merchandise_description;
    }

    public void setVip_discount_available(boolean vip_discount_available) {
        this.vip_discount_available = vip_discount_available;
    }

    public void setDiscount_percentage(float discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public void setMerchandise_type(String merchandise_type) {
        this.merchandise_type = merchandise_type;
    }

    public void setShopify_variant_id(String shopify_variant_id) {
        this.shopify_variant_id = shopify_variant_id;
    }

    public void setTaxable(String taxable) {
        this.taxable = taxable;
    }

    public void setVariant_type_values(ArrayList<VariantTypes> variant_type_values) {
        this.variant_type_values = variant_type_values;
    }

    public void setImage(Image image) {
        this.image = image;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; reading one field out of place
     * shifts every later read and corrupts the rest of the object.
     */
    protected Merchandise(Parcel in) {
        merchandise = in.readLong();
        community_uuid = in.readString();
        product_id = in.readLong();
        variant_combination_id = in.readLong();
        total_inventory = in.readLong();
        sold_inventory = in.readLong();
        price = in.readFloat();
        max_combination_purchase = in.readLong();
        max_product_purchase = in.readLong();
        sale_begins_on = in.readString();
        sale_end_time = in.readString();
        title = in.readString();
        merchandise_description = in.readString();
        email_note = in.readString();
        previous_inventory = in.readLong();
        // Booleans travel as one byte each; any nonzero byte reads back as true.
        vip_discount_available = in.readByte() != 0;
        discount_percentage = in.readFloat();
        merchandise_type = in.readString();
        shopify_variant_id = in.readString();
        taxable = in.readString();
        weight = in.readFloat();
        weight_unit = in.readString();
        enable_gift_option = in.readByte() != 0;
        // A 0 byte means the value was null and no int follows; otherwise an int follows. For
        // example, null is stored as byte 0 alone, and 7 is stored as byte 1 and then int 7.
        if (in.readByte() == 0) {
            totalRemainingInventory = null;
        } else {
            totalRemainingInventory = in.readInt();
        }
        if (in.readByte() == 0) {
            remainingCombinationPerUser = null;
        } else {
            remainingCombinationPerUser = in.readInt();
        }
        disableAvailableQuantity = in.readByte() != 0;
        // A typed list stores only element contents and no class names, so VariantTypes.CREATOR
        // must be supplied to rebuild each element.
        variant_type_values = in.createTypedArrayList(VariantTypes.CREATOR);
        // Image's class loader lets the Parcel find the class name that writeParcelable stored; a
        // null image reads back as null.
        image = (Image) in.readParcelable(Image.class.getClassLoader());
    }

    public boolean isEnable_gift_option() {
        return enable_gift_option;
    }

    /**
     * The Android framework looks up this static CREATOR by name to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<Merchandise> CREATOR = new Creator<Merchandise>() {
        @Override
        public Merchandise createFromParcel(Parcel in) {
            return new Merchandise(in);
        }

        @Override
        public Merchandise[] newArray(int size) {
            return new Merchandise[size];
        }
    };

    /**
     * No-argument constructor used by Gson and by code that fills the object through the setters.
     */
    public Merchandise() {
    }

    public Integer getTotalRemainingInventory() {
        return totalRemainingInventory;
    }

    public Integer getRemainingCombinationPerUser() {
        return remainingCombinationPerUser;
    }

    public boolean isDisableAvailableQuantity() {
        return disableAvailableQuantity;
    }

    public ArrayList<VariantTypes> getVariant_type_values() {
        return variant_type_values;
    }

    public long getMerchandise() {
        return merchandise;
    }

    public String getCommunity_uuid() {
        return community_uuid;
    }

    public long getProduct_id() {
        return product_id;
    }

    public long getVariant_combination_id() {
        return variant_combination_id;
    }

    public long getTotal_inventory() {
        return total_inventory;
    }

    public long getSold_inventory() {
        return sold_inventory;
    }

    public float getPrice() {
        return price;
    }

    public long getMax_combination_purchase() {
        return max_combination_purchase;
    }

    public long getMax_product_purchase() {
        return max_product_purchase;
    }

    public String getSale_begins_on() {
        return sale_begins_on;
    }

    public String getSale_end_time() {
        return sale_end_time;
    }

    public String getTitle() {
        return title;
    }

    public String getMerchandise_description() {
        return merchandise_description;
    }

    public String getEmail_note() {
        return email_note;
    }

    public long getPrevious_inventory() {
        return previous_inventory;
    }

    public boolean isVip_discount_available() {
        return vip_discount_available;
    }

    public float getDiscount_percentage() {
        return discount_percentage;
    }

    public String getMerchandise_type() {
        return merchandise_type;
    }

    public String getShopify_variant_id() {
        return shopify_variant_id;
    }

    public String getTaxable() {
        return taxable;
    }

    public float getWeight() {
        return weight;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    public Image getImage() {
        return image;
    }


    /**
     * The order of writes here defines the parcel layout that the Parcel constructor reads;
     * adding, removing or moving a field means changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(merchandise);
        dest.writeString(community_uuid);
        dest.writeLong(product_id);
        dest.writeLong(variant_combination_id);
        dest.writeLong(total_inventory);
        dest.writeLong(sold_inventory);
        dest.writeFloat(price);
        dest.writeLong(max_combination_purchase);
        dest.writeLong(max_product_purchase);
        dest.writeString(sale_begins_on);
        dest.writeString(sale_end_time);
        dest.writeString(title);
        dest.writeString(merchandise_description);
        dest.writeString(email_note);
        dest.writeLong(previous_inventory);
        // Encoded as 1 or 0 to match the != 0 test when reading.
        dest.writeByte((byte) (vip_discount_available ? 1 : 0));
        dest.writeFloat(discount_percentage);
        dest.writeString(merchandise_type);
        dest.writeString(shopify_variant_id);
        dest.writeString(taxable);
        dest.writeFloat(weight);
        dest.writeString(weight_unit);
        dest.writeByte((byte) (enable_gift_option ? 1 : 0));
        // Presence byte first, then the int only when present, matching the reads in the
        // constructor.
        if (totalRemainingInventory == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(totalRemainingInventory);
        }
        if (remainingCombinationPerUser == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(remainingCombinationPerUser);
        }
        dest.writeByte((byte) (disableAvailableQuantity ? 1 : 0));
        // Writes each VariantTypes element's own parcel form, or -1 when the list is null.
        dest.writeTypedList(variant_type_values);
        // Writes the image's class name followed by its contents, passing on the same flags this
        // write received.
        dest.writeParcelable(image, flags);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
