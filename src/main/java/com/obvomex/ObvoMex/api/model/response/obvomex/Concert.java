package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One concert date of a ticket merchandise: venue, times, price per ticket and the buyer-form
 * settings, plus what the app adds on the way (ticket availability, whether the sale started, how
 * many tickets the user picked). writeToParcel and the Parcel constructor keep the same order.
 */
public class Concert implements Parcelable {

    @SerializedName("_id")
    @Expose
    private int id;

    @SerializedName("venue_name")
    @Expose
    private String venueName;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("end_time")
    @Expose
    private String endTime;

    @SerializedName("sale_begins_on")
    @Expose
    private String saleBeginsOn;

    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lng")
    @Expose
    private double lng;

    @SerializedName("is_gifted")
    @Expose
    private boolean isAGift;

    @SerializedName("gift_msg")
    @Expose
    private String giftComments;

    @SerializedName("name_setting")
    @Expose
    private String name;

    @SerializedName("email_setting")
    @Expose
    private String email;

    @SerializedName("phone_setting")
    @Expose
    private String phone;

    @SerializedName("age_setting")
    @Expose
    private String age;

    @SerializedName("gender_setting")
    @Expose
    private String gender;

    @SerializedName("shipping_address_setting")
    @Expose
    private String shippingAddress;

    private Ticket ticketAvailability;
    private boolean saleStarted;
    private int selectedTicketCount;
    private int totalTicket;
    private boolean sendReceipt;

    public Concert() {
    }

    protected Concert(Parcel in) {
        id = in.readInt();
        venueName = in.readString();
        address = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        saleBeginsOn = in.readString();
        price = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        isAGift = in.readByte() != 0;
        giftComments = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        age = in.readString();
        gender = in.readString();
        shippingAddress = in.readString();
        ticketAvailability = in.readParcelable(Ticket.class.getClassLoader());
        saleStarted = in.readByte() != 0;
        selectedTicketCount = in.readInt();
        totalTicket = in.readInt();
        sendReceipt = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(venueName);
        dest.writeString(address);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(saleBeginsOn);
        dest.writeString(price);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeByte((byte) (isAGift ? 1 : 0));
        dest.writeString(giftComments);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(age);
        dest.writeString(gender);
        dest.writeString(shippingAddress);
        dest.writeParcelable(ticketAvailability, flags);
        dest.writeByte((byte) (saleStarted ? 1 : 0));
        dest.writeInt(selectedTicketCount);
        dest.writeInt(totalTicket);
        dest.writeByte((byte) (sendReceipt ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Concert> CREATOR = new Creator<Concert>() {
        @Override
        public Concert createFromParcel(Parcel in) {
            return new Concert(in);
        }

        @Override
        public Concert[] newArray(int size) {
            return new Concert[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSaleBeginsOn() {
        return saleBeginsOn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isAGift() {
        return isAGift;
    }

    public String getGiftComments() {
        return giftComments;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public Ticket getTicketAvailability() {
        return ticketAvailability;
    }

    public void setTicketAvailability(Ticket ticketAvailability) {
        this.ticketAvailability = ticketAvailability;
    }

    public boolean isSaleStarted() {
        return saleStarted;
    }

    public void setSaleStarted(boolean saleStarted) {
        this.saleStarted = saleStarted;
    }

    public int getSelectedTicketCount() {
        return selectedTicketCount;
    }

    public void setSelectedTicketCount(int selectedTicketCount) {
        this.selectedTicketCount = selectedTicketCount;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public boolean isSendReceipt() {
        return sendReceipt;
    }

    public void setSendReceipt(boolean sendReceipt) {
        this.sendReceipt = sendReceipt;
    }
}
