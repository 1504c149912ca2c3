/*
 * Carries the buyer, seat, payment token, shipping and gift details of a purchase, plus optional
 * nested digital and cart purchase objects. It can serve as a request body and can be passed
 * between Android components as a Parcelable. The setters on the seat, screen, payment and
 * customer string fields return the same instance so calls can be chained, while the remaining
 * setters return nothing. Parceling runs through writeToParcel and the Parcel constructor, which
 * must read values in exactly the order they were written. Only the fields handled in those two
 * methods travel through a parcel; the others come back at their Java defaults.
 */
package com.obvomex.ObvoMex.api.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.cart.CartProductPurchase;

public class TicketPurchaseRequest implements Parcelable {

    public String seat_id;
    public String screen_type;
    public String idempotency_key;
    public String stripeToken;
    /**
     * Thirteen customer and address strings declared together; each has a getter and a chainable
     * setter, and writeToParcel writes them in this declaration order.
     */
    public String id, save, first_name, last_name, email, phone, gender, shipping_address, country, city, state, zip_code, dob;
    /**
     * Has a getter and a chainable setter but is neither written to nor read from the parcel, so
     * its value does not survive a Parcel round trip.
     */
    public String phone_country_code;

    /**
     * Required by the Parcelable contract; Android uses it to rebuild instances through the Parcel
     * constructor and to allocate typed arrays of the given size.
     */
    public static final Parcelable.Creator<TicketPurchaseRequest> CREATOR = new Parcelable.Creator<TicketPurchaseRequest>() {
        @Override
        public TicketPurchaseRequest createFromParcel(Parcel source) {
            return new TicketPurchaseRequest(source);
        }

        @Override
        public TicketPurchaseRequest[] newArray(int size) {
            return new TicketPurchaseRequest[size];
        }
    };
    /**
     * This field and the package, discount, renewal, idempotency-key and description fields after
     * it have no chainable setters and are left out of the parcel, so they reset to false, zero or
     * null after one.
     */
    private boolean trial;
    private String package_id;
    private int package_type;
    private String discount_code;
    private boolean is_auto_renew;
    public String package_idempotency_key;
    public String digital_idempotency_key;
    private String package_description_text;

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public String getDiscount_code() {
        return discount_code;
    }

    public void setDiscount_code(String discount_code) {
        this.discount_code = discount_code;
    }

    public boolean is_auto_renew() {
        return is_auto_renew;
    }

    public void setIs_auto_renew(boolean is_auto_renew) {
        this.is_auto_renew = is_auto_renew;
    }

    public String getPackage_idempotency_key() {
        return package_idempotency_key;
    }

    public void setPackage_idempotency_key(String package_idempotency_key) {
        this.package_idempotency_key = package_idempotency_key;
    }

    public String getDigital_idempotency_key() {
        return digital_idempotency_key;
    }

    public void setDigital_idempotency_key(String digital_idempotency_key) {
        this.digital_idempotency_key = digital_idempotency_key;
    }

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getPackage_description_text() {
        return package_description_text;
    }

    public DigitalPurchase getDigitalPurchase() {
        return digitalPurchase;
    }

    public void setDigitalPurchase(DigitalPurchase digitalPurchase) {
        this.digitalPurchase = digitalPurchase;
    }

    /**
     * Nested purchase written with writeParcelable, so its own Parcelable implementation decides
     * what of it is carried.
     */
    private DigitalPurchase digitalPurchase;

    public String getGift_msg() {
        return gift_msg;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    public boolean isSend_reciept() {
        return send_reciept;
    }

    public void setSend_reciept(boolean send_reciept) {
        this.send_reciept = send_reciept;
    }

    public boolean isIs_gifted() {
        return is_gifted;
    }

    public void setIs_gifted(boolean is_gifted) {
        this.is_gifted = is_gifted;
    }

    public boolean isParmanent_add() {
        return parmanent_add;
    }

    public void setParmanent_add(boolean parmanent_add) {
        this.parmanent_add = parmanent_add;
    }

    /**
     * Gson reads and writes these four under the names given here; in the parcel they go as three
     * 1/0 bytes followed by the message string.
     */
    @SerializedName("parmanent_add")
    private boolean parmanent_add;
    @SerializedName("is_gifted")
    private boolean is_gifted;
    @SerializedName("send_reciept")
    private boolean send_reciept;
    @SerializedName("gift_msg")
    private String gift_msg;


    /**
     * Nested cart purchase, written last and read last; it must stay at the end of both parcel
     * methods.
     */
    private CartProductPurchase cartProductPurchase;

    public CartProductPurchase getCartProductPurchase() {
        return cartProductPurchase;
    }

    public void setCartProductPurchase(CartProductPurchase cartProductPurchase) {
        this.cartProductPurchase = cartProductPurchase;
    }

    /**
     * Leaves every field null, false or zero, for filling through the setters; Gson also uses a
     * no-argument constructor when one exists.
     */
    public TicketPurchaseRequest() {
    }

    /**
     * Reads values in the exact order writeToParcel writes them: seventeen strings, three booleans
     * stored as single bytes, the gift message, then the two nested Parcelables. A field added to
     * or moved in one method must be mirrored in the other, or every later read lands on the wrong
     * value.
     */
    protected TicketPurchaseRequest(Parcel in) {
        this.seat_id = in.readString();
        this.screen_type = in.readString();
        this.idempotency_key = in.readString();
        this.stripeToken = in.readString();
        this.id = in.readString();
        this.save = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.gender = in.readString();
        this.shipping_address = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zip_code = in.readString();
        this.dob = in.readString();
        // A byte of 0 gives false and any other value gives true, matching the 1 or 0 written for
        // each flag.
        this.parmanent_add = in.readByte() != 0;
        this.is_gifted = in.readByte() != 0;
        this.send_reciept = in.readByte() != 0;
        this.gift_msg = in.readString();
        // The class loader of each nested type lets the parcel locate that type's CREATOR; a null
        // written on the other side reads back as null.
        this.digitalPurchase = in.readParcelable(DigitalPurchase.class.getClassLoader());
        this.cartProductPurchase = in.readParcelable(CartProductPurchase.class.getClassLoader());

    }

    public String getSeat_id() {
        return seat_id;
    }

    /**
     * Returns this so setters chain, for example new
     * TicketPurchaseRequest().setSeat_id(a).setScreen_type(b).
     */
    public TicketPurchaseRequest setSeat_id(String seat_id) {
        this.seat_id = seat_id;
        return this;
    }

    public String getScreen_type() {
        return screen_type;
    }

    public TicketPurchaseRequest setScreen_type(String screen_type) {
        this.screen_type = screen_type;
        return this;
    }

    public String getIdempotency_key() {
        return idempotency_key;
    }

    public TicketPurchaseRequest setIdempotency_key(String idempotency_key) {
        this.idempotency_key = idempotency_key;
        return this;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public TicketPurchaseRequest setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
        return this;
    }

    public String getId() {
        return id;
    }

    public TicketPurchaseRequest setId(String id) {
        this.id = id;
        return this;
    }

    public String getSave() {
        return save;
    }

    public TicketPurchaseRequest setSave(String save) {
        this.save = save;
        return this;
    }

    public String getFirst_name() {
        return first_name;
    }

    public TicketPurchaseRequest setFirst_name(String first_name) {
        this.first_name = first_name;
        return this;
    }

    public String getLast_name() {
        return last_name;
    }

    public TicketPurchaseRequest setLast_name(String last_name) {
        this.last_name = last_name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public TicketPurchaseRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public TicketPurchaseRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public TicketPurchaseRequest setPhone_country_code(String phone_country_code) {
        this.phone_country_code = phone_country_code;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public TicketPurchaseRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public TicketPurchaseRequest setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public TicketPurchaseRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getCity() {
        return city;
    }

    public TicketPurchaseRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public String getState() {
        return state;
    }

    public TicketPurchaseRequest setState(String state) {
        this.state = state;
        return this;
    }

    public String getZip_code() {
        return zip_code;
    }

    public TicketPurchaseRequest setZip_code(String zip_code) {
        this.zip_code = zip_code;
        return this;
    }

    public String getDob() {
        return dob;
    }

    public TicketPurchaseRequest setDob(String dob) {
        this.dob = dob;
        return this;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields that survive parceling; this order is the contract the Parcel
     * constructor reads back, and flags is passed on to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.seat_id);
        dest.writeString(this.screen_type);
        dest.writeString(this.idempotency_key);
        dest.writeString(this.stripeToken);
        dest.writeString(this.id);
        dest.writeString(this.save);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.gender);
        dest.writeString(this.shipping_address);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zip_code);
        dest.writeString(this.dob);
        // Each flag is stored as byte 1 for true or 0 for false and read back with a nonzero test.
        dest.writeByte(this.parmanent_add ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_gifted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.send_reciept ? (byte) 1 : (byte) 0);
        dest.writeString(this.gift_msg);
        dest.writeParcelable(this.digitalPurchase, flags);
        dest.writeParcelable(this.cartProductPurchase, flags);
    }
}
