/*
 * Represents one genre or sub-row, pairing an id and display name with access and purchase details
 * taken from a NewsFeedItem. Only id and name carry @Expose. The other fields are set only by the
 * NewsFeedItem constructor, and sku and digitalPurchase can also be replaced through setSku and
 * setDigitalPurchase. PARSER logs the raw JSON and builds the item through parseGson.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.BillingManager;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.APIParsingModule;
import com.obvomex.ObvoMex.api.model.response.DigitalPurchase;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.AppUtils;

import org.json.JSONObject;

public class GenreItem extends Response {

    @Expose
    private int id;
    @Expose
    private String name;

    private int unlockType;
    private NewsFeedItemAccess access;
    private BillingManager.Sku sku;
    private boolean isRestrictedByAgeOrGender;
    private String productId;
    private boolean purchased;
    private DigitalPurchase digitalPurchase = null;

    public void setDigitalPurchase(DigitalPurchase digitalPurchase) {
        this.digitalPurchase = digitalPurchase;
    }

    public DigitalPurchase getDigitalPurchase() {
        return digitalPurchase;
    }

    /**
     * Leaves every access and purchase field at its default: unlockType is 0, access, sku,
     * productId and digitalPurchase are null, and purchased and the restriction flag are false.
     */
    public GenreItem(int id, String nameOfSubRow) {
        this.id=id;
        this.name=nameOfSubRow;
    }
    public GenreItem(NewsFeedItem item) {
        // Integer.parseInt throws NumberFormatException when the item's id is not a plain decimal
        // int, for example "12a" or a value beyond the int range, so the constructor fails instead
        // of storing an id.
        this.id=Integer.parseInt(item.getId());
        this.name= item.getDisplayTitle(AppDelegate.getAppContext());
        this.unlockType = item.getUnlockType();
        this.access = item.getAccess();
        this.sku = item.getSku();
        this.isRestrictedByAgeOrGender = item.isRestrictedByAgeOrGender();
        // Without digital purchase data, productId becomes an empty string rather than null, while
        // digitalPurchase below stays null. For example, an item with no purchase data gives
        // getProductId() "" and getDigitalPurchase() null.
        this.productId = item.getDigital_purchase_data() != null ? item.getDigital_purchase_data().getAndroid_product_id() : "";
        this.purchased = item.isPurchased();
        this.digitalPurchase = item.getDigital_purchase_data();
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }

    public BillingManager.Sku getSku() {
        return sku;
    }

    public void setSku(BillingManager.Sku sku) {
        this.sku = sku;
    }

    public boolean isRestrictedByAgeOrGender() {
        return isRestrictedByAgeOrGender;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isPurchased() {
        return purchased;
    }


    public static final APIParsingModule<GenreItem> PARSER = new APIParsingModule<GenreItem>() {
        @Override
        public GenreItem parse(RequestType requestType, JSONObject jsonResponse, RestError restError) {
            // The whole JSON is logged before parsing. The null check keeps toString from being
            // called on a missing response.
            if(jsonResponse!=null)
                AppUtils.printLongMessage("GenreList",jsonResponse.toString());
            return parseGson(jsonResponse, restError, GenreItem.class);
        }
    };
}
