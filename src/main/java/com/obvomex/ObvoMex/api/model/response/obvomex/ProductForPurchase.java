/*
 * Holds one product chosen for purchase (title, description, image URL, quantity, concert,
 * selected variants, gift options, tax, shipping price, product type and receipt flag) so it can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order and with the same types, because the parcel holds
 * no field names. CREATOR is the entry point the platform uses to rebuild an instance from a
 * parcel. Apart from parceling, the class is mutable state changed through its setters.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.cart.CartProductPurchase;
import com.obvomex.ObvoMex.uiModel.VariantSelModel;

import java.util.ArrayList;

public class ProductForPurchase implements Parcelable{
    private String image_url;
    private String product_title;
    private String description;
    private int quantity;
    private Concert concert;
    private ArrayList<VariantSelModel> arlModel;
    /**
     * The gift flag starts false and the gift comments start null until a setter changes them.
     * Both are written to and read back from the parcel.
     */
    private boolean isAGift =false;
    private String giftComments=null;
    private float tax;
    private CartProductPurchase cartProductPurchase;
    private float shippingPrice;
    private String product_type;
    private boolean sendReceipt = false;

    public CartProductPurchase getCartProductPurchase() {
        return cartProductPurchase;
    }

    public void setCartProductPurchase(CartProductPurchase cartProductPurchase) {
        this.cartProductPurchase = cartProductPurchase;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(float shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public String getProduct_type() {
        return product_type;
    }

    public boolean isSendReceipt() {
        return sendReceipt;
    }

    public void setSendReceipt(boolean sendReceipt) {
        this.sendReceipt = sendReceipt;
    }

    public String getGiftComments() {
        return giftComments;
    }

    public void setGiftComments(String giftComments) {
        this.giftComments = giftComments;
    }

    public boolean isAGift() {
        return isAGift;
    }

    public void setAGift(boolean AGift) {
        isAGift = AGift;
    }
    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public ProductForPurchase() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout: title, description, image URL, quantity,
        // concert, variants, gift flag, gift comments, tax, cart purchase, shipping, type, receipt
        // flag. A new field has to go at the same position here and in the Parcel constructor.
        // Otherwise every later read picks up the wrong value.
        dest.writeString(this.product_title);
        dest.writeString(this.description);
        dest.writeString(this.image_url);
        dest.writeInt(this.quantity);
        dest.writeParcelable(this.concert, flags);
        dest.writeTypedList(this.arlModel);
        // Booleans are stored as a single byte, 1 or 0. The constructor turns any nonzero byte
        // back into true.
        dest.writeByte((byte)(this.isAGift? 1 : 0));
        dest.writeString(this.giftComments);
        dest.writeFloat(this.tax);
        // The nested CartProductPurchase is written with the same flags the caller passed in.
        dest.writeParcelable(this.cartProductPurchase,flags);
        dest.writeFloat(this.shippingPrice);
        dest.writeString(this.product_type);
        dest.writeByte((byte)(this.sendReceipt? 1 : 0));

    }
    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Each read takes the
     * next value from the parcel's current position, so swapping two reads would, for example, put
     * the description into product_title.
     */
    protected ProductForPurchase(Parcel in) {
        this.product_title = in.readString();
        this.description = in.readString();
        this.image_url = in.readString();
        this.quantity = in.readInt();
        // Concert's class loader is passed so readParcelable can locate the concrete class named
        // in the parcel.
        this.concert = in.readParcelable(Concert.class.getClassLoader());
        // This call pairs with writeTypedList: VariantSelModel.CREATOR rebuilds each element of
        // the list.
        this.arlModel = in.createTypedArrayList(VariantSelModel.CREATOR);
        this.isAGift = in.readByte() != 0;
        this.giftComments = in.readString();
        this.tax= in.readFloat();
        this.cartProductPurchase=in.readParcelable(CartProductPurchase.class.getClassLoader());
        this.shippingPrice=in.readFloat();
        this.product_type =in.readString();
        this.sendReceipt = in.readByte() != 0;
    }
    /**
     * The platform finds this static field by its name, CREATOR. createFromParcel delegates to the
     * protected constructor, and newArray allocates a typed array of the requested size.
     */
    public static final Parcelable.Creator<ProductForPurchase> CREATOR = new Parcelable.Creator<ProductForPurchase>() {
        @Override
        public ProductForPurchase createFromParcel(Parcel source) {
            return new ProductForPurchase(source);
        }

        @Override
        public ProductForPurchase[] newArray(int size) {
            return new ProductForPurchase[size];
        }
    };

    public ArrayList<VariantSelModel> getArlModel() {
        return arlModel;
    }

    public void setArlModel(ArrayList<VariantSelModel> arlModel) {
        this.arlModel = arlModel;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Concert getConcert() {
        return concert;
    }

    public void setConcert(Concert concert) {
        this.concert = concert;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged for this parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
