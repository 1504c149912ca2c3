/*
 * Describes how one content item is locked: its ids, title, billing SKU, product id, digital
 * purchase data, unlock type, coin cost, per-tier access flags, locked package plans and VIP
 * levels. It is passed between Android components as a Parcelable. Three static from overloads
 * copy these values out of a NewsFeedItem, a FeaturedFeeds or a GenreItem, and copy the
 * access-related fields only when the source has an access block. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order, with the two list fields
 * travelling as Serializable values.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.data.LockedContentCard;

import java.util.ArrayList;

public class AccessControlBean implements Parcelable {


    private String itemId;
    /**
     * For feed items this comes from the discussion id, so it differs from itemId. The other two
     * factories set it to the same id as itemId.
     */
    private String content_id;
    private String title;
    private BillingManager.Sku productSku;
    private String androidProductId;
    /**
     * Copied from the source as an int; this class does not interpret it.
     */
    private int unlockType;
    /**
     * Null until set. The getter swaps null for an empty list, whereas vipLevels has no such guard
     * and can stay null.
     */
    private ArrayList<LockedContentCard> lockedPackagePlan;
    private ArrayList<VipLevels> vipLevels;

    private DigitalPurchase digitalPurchase;


    /**
     * Stays 0 when the source has no access block.
     */
    private double coinCost;
    private boolean vip_access;


    /**
     * All tier flags stay false unless copied from an access block. None of the three factories
     * sets coinAccess, so it is changed only through setCoinAccess or by reading a parcel.
     */
    private boolean bronzeAccess;
    private boolean silverAccess;
    private boolean goldAccess;
    private boolean platinumAccess;
    private boolean coinAccess;
    private boolean lockedForTrialUser;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public DigitalPurchase getDigitalPurchase() {
        return digitalPurchase;
    }

    public void setDigitalPurchase(DigitalPurchase digitalPurchase) {
        this.digitalPurchase = digitalPurchase;


    }

    public AccessControlBean() {
    }

    /**
     * Initialised to false and set by none of the factories. They are written last in the parcel,
     * after the access flags.
     */
    private boolean isFromAvpPlayer = false;
    private boolean isFromAapPlayer = false;

    /**
     * Reads fields in the order writeToParcel writes them. Reordering either side shifts every
     * later value and corrupts the bean. Each class loader comes from the target class, so
     * readParcelable can create the Sku and DigitalPurchase instances.
     */
    protected AccessControlBean(Parcel in)
    {
        itemId = in.readString();
        content_id = in.readString();
        title = in.readString();
        productSku = in.readParcelable(BillingManager.Sku.class.getClassLoader());
        digitalPurchase = in.readParcelable(DigitalPurchase.class.getClassLoader());
        androidProductId = in.readString();
        // The cast is unchecked because of erasure: a wrong element type shows up only when an
        // element is used. A list written as null comes back as null.
        lockedPackagePlan = (ArrayList<LockedContentCard>) in.readSerializable();
        vipLevels = (ArrayList<VipLevels>) in.readSerializable();
        unlockType = in.readInt();
        coinCost = in.readDouble();
        // Each boolean occupies one byte. Any nonzero byte reads as true, matching the 1 or 0
        // written below.
        vip_access = in.readByte() != 0;
        bronzeAccess = in.readByte() != 0;
        silverAccess = in.readByte() != 0;
        goldAccess = in.readByte() != 0;
        platinumAccess = in.readByte() != 0;
        coinAccess = in.readByte() != 0;
        lockedForTrialUser = in.readByte() != 0;
        isFromAvpPlayer = in.readByte() != 0;
        isFromAapPlayer = in.readByte() != 0;

    }

    public boolean isFromAvpPlayer() {
        return isFromAvpPlayer;
    }

    public void setFromAvpPlayer(boolean fromAvpPlayer) {
        isFromAvpPlayer = fromAvpPlayer;
    }

    public boolean isFromAapPlayer() {
        return isFromAapPlayer;
    }

    public void setFromAapPlayer(boolean fromAapPlayer) {
        isFromAapPlayer = fromAapPlayer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is: three strings, two parcelables, the product id string, two
        // serializable lists, the unlock int, the cost double, then nine flag bytes. Adding a
        // field means inserting it at the same position in both this method and the constructor.
        dest.writeString(itemId);
        dest.writeString(content_id);
        dest.writeString(title);
        dest.writeParcelable(productSku, flags);
        dest.writeParcelable(digitalPurchase, flags);
        dest.writeString(androidProductId);
        dest.writeSerializable(lockedPackagePlan);
        dest.writeSerializable(vipLevels);
        dest.writeInt(unlockType);
        dest.writeDouble(coinCost);
        dest.writeByte((byte) (vip_access ? 1 : 0));
        dest.writeByte((byte) (bronzeAccess ? 1 : 0));
        dest.writeByte((byte) (silverAccess ? 1 : 0));
        dest.writeByte((byte) (goldAccess ? 1 : 0));
        dest.writeByte((byte) (platinumAccess ? 1 : 0));
        dest.writeByte((byte) (coinAccess ? 1 : 0));
        dest.writeByte((byte) (lockedForTrialUser ? 1 : 0));
        // same order as read in the Parcel constructor
        dest.writeByte((byte) (isFromAvpPlayer ? 1 : 0));
        dest.writeByte((byte) (isFromAapPlayer ? 1 : 0));

    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors in this parcel.
        return 0;
    }

    /**
     * Android needs this to rebuild beans from a parcel. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<AccessControlBean> CREATOR = new Creator<AccessControlBean>() {
        @Override
        public AccessControlBean createFromParcel(Parcel in) {
            return new AccessControlBean(in);
        }

        @Override
        public AccessControlBean[] newArray(int Size) {
            return new AccessControlBean[Size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BillingManager.Sku getProductSku() {
        return productSku;
    }

    public void setProductSku(BillingManager.Sku productSku) {
        this.productSku = productSku;
    }

    public String getAndroidProductId() {
        return androidProductId;
    }

    public void setAndroidProductId(String androidProductId) {
        this.androidProductId = androidProductId;
    }

    /**
     * Lazily stores an empty list when the field is null. Later calls therefore return that same
     * instance, and items added through it persist. After setLockedPackagePlan(null), the next
     * call creates a fresh empty list.
     */
    public ArrayList<LockedContentCard> getLockedPackagePlan() {

        if (lockedPackagePlan == null) {
            lockedPackagePlan = new ArrayList<>();
        }

        return lockedPackagePlan;
    }

    public void setLockedPackagePlan(ArrayList<LockedContentCard> lockedPackagePlan) {
        this.lockedPackagePlan = lockedPackagePlan;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public double getCoinCost() {
        return coinCost;
    }

    public void setCoinCost(double coinCost) {
        this.coinCost = coinCost;
    }

    public boolean isVip_access() {
        return vip_access;
    }

    public void setVip_access(boolean vip_access) {
        this.vip_access = vip_access;
    }

    public boolean isPlatinumAccess() {
        return platinumAccess;

    }
    public void setPlatinumAccess(boolean platinumAccess) {
        this.platinumAccess = platinumAccess;
    }

    public boolean isGoldAccess() {
        return goldAccess;

    }
    public void setGoldAccess(boolean goldAccess) {
        this.goldAccess = goldAccess;
    }

    public boolean isSilverAccess() {
        return silverAccess;

    }
    public void setSilverAccess(boolean silverAccess) {
        this.silverAccess = silverAccess;
    }

    public boolean isCoinAccess() {
        return coinAccess;

    }
    public void setCoinAccess(boolean coinAccess) {
        this.coinAccess = coinAccess;
    }



    public boolean isBronzeAccess() {
        return bronzeAccess;

    }
    public void setBronzeAccess(boolean bronzeAccess) {
        this.bronzeAccess = bronzeAccess;
    }

    public boolean isLockedForTrialUser() {
        return lockedForTrialUser;
    }

    public void setLockedForTrialUser(boolean lockedForTrialUser) {
        this.lockedForTrialUser = lockedForTrialUser;
    }

    /**
     * The item must be non-null, because getId is called on it first. The SKU, product id and
     * digital purchase are copied only when non-null, and the title only when content exists.
     * Otherwise those fields stay null.
     */
    public static AccessControlBean from(NewsFeedItem item)
    {
        AccessControlBean bean = new AccessControlBean();
        bean.setItemId(item.getId());

        // String.valueOf turns the discussion id into text; for example, an id of 42 becomes "42".
        bean.setContent_id(String.valueOf(item.getAftyDiscussionId()));
        if (item.getSku() != null)
            bean.setProductSku(item.getSku());
        bean.setUnlockType(item.getUnlockType());
        if (item.getContent() != null)
        {
            bean.setTitle(item.getContent().getTitle());
        }
        if (item.getProductId() != null)
            bean.setAndroidProductId(item.getProductId());
        if(item.getDigital_purchase_data()!=null)
        {
            bean.setDigitalPurchase(item.getDigital_purchase_data());
        }

        // Without an access block the bean keeps cost 0, all flags false, a null plan (which the
        // getter turns into an empty list) and null VIP levels.
        if (item.getAccess() != null) {
            bean.setLockedPackagePlan(item.getAccess().getLocked_package_plans());
            bean.setVipLevels(item.getAccess().getVip_levels());
            bean.setCoinCost(item.getAccess().getCoinAccessCost());
            bean.setVip_access(item.getAccess().isVipAccess());

            bean.setBronzeAccess(item.getAccess().isBronzeAccess());
            bean.setSilverAccess(item.getAccess().isSilverAccess());
            bean.setGoldAccess(item.getAccess().isGoldAccess());
            bean.setPlatinumAccess(item.getAccess().isPlatinumAccess());

            bean.setLockedForTrialUser(item.getAccess().isLockedForTrialUser());
        }

        return bean;
    }

    /**
     * Both ids come from get_id, and the title comes from getIDWithName. No SKU, product id or
     * digital purchase is copied, so those remain null.
     */
    public static AccessControlBean from(FeaturedFeeds feeds) {
        AccessControlBean bean = new AccessControlBean();
        bean.setItemId(String.valueOf(feeds.get_id()));
        bean.setContent_id(String.valueOf(feeds.get_id()));
        bean.setUnlockType(feeds.getUnlockType());
        bean.setTitle(feeds.getIDWithName());

        if (feeds.getAccess() != null) {
            bean.setCoinCost(feeds.getAccess().getCoinAccessCost());
            bean.setVip_access(feeds.getAccess().isVipAccess());

            bean.setBronzeAccess(feeds.getAccess().isBronzeAccess());
            bean.setSilverAccess(feeds.getAccess().isSilverAccess());
            bean.setGoldAccess(feeds.getAccess().isGoldAccess());
            bean.setPlatinumAccess(feeds.getAccess().isPlatinumAccess());
            bean.setLockedForTrialUser(feeds.getAccess().isLockedForTrialUser());

            bean.setLockedPackagePlan(feeds.getAccess().getLocked_package_plans());
            bean.setVipLevels(feeds.getAccess().getVip_levels());
        }

        return bean;
    }

    /**
     * Both ids come from getId and the title from getName. The SKU and product id are copied only
     * when non-null.
     */
    public static AccessControlBean from(GenreItem item) {
        AccessControlBean bean = new AccessControlBean();
        bean.setItemId(String.valueOf(item.getId()));
        if (item.getSku() != null)
            bean.setProductSku(item.getSku());
        bean.setContent_id(String.valueOf(item.getId()));
        bean.setUnlockType(item.getUnlockType());
        // Unlike the feed item factory, this copies without a null check. On a fresh bean the
        // result is the same, because the field starts as null.
        bean.setDigitalPurchase(item.getDigitalPurchase());
        bean.setTitle(item.getName());
        if (item.getProductId() != null)
            bean.setAndroidProductId(item.getProductId());

        if (item.getAccess() != null) {
            bean.setCoinCost(item.getAccess().getCoinAccessCost());
            bean.setVip_access(item.getAccess().isVipAccess());

            bean.setBronzeAccess(item.getAccess().isBronzeAccess());
            bean.setSilverAccess(item.getAccess().isSilverAccess());
            bean.setGoldAccess(item.getAccess().isGoldAccess());
            bean.setPlatinumAccess(item.getAccess().isPlatinumAccess());

            bean.setLockedForTrialUser(item.getAccess().isLockedForTrialUser());

            bean.setLockedPackagePlan(item.getAccess().getLocked_package_plans());
            bean.setVipLevels(item.getAccess().getVip_levels());

        }

        return bean;
    }


    /**
     * May return null: unlike getLockedPackagePlan, there is no lazy empty list here.
     */
    public ArrayList<VipLevels> getVipLevels() {
        return vipLevels;
    }

    public void setVipLevels(ArrayList<VipLevels> vipLevels) {
        this.vipLevels = vipLevels;
    }
}
