/*
 * Holds a draft order record: its ids, currency, name, status, tax and shipping figures, and a set
 * of timestamps, all exposed through getters only. It has no PARSER and no setters, so whatever
 * builds it must fill the fields some other way.
 */
package com.obvomex.ObvoMex.api.model.response;

public class DraftOrderShopify extends Response {

    private long id;
    private long shopify_order_id;
    private long user_id;
    private String currency;
    private String name;
    private String status;
    private boolean taxes_included;
    /**
     * Tax and shipping cost are kept as strings, and every timestamp is an unparsed string, so
     * callers do any numeric or date conversion themselves.
     */
    private String tax ;
    private String shipping_cost;
    private String shopify_created_at;
    private String shopify_updated_at;
    private String shopify_completed_at;
    private String created_at;
    private String updated_at;


    public long getId() {
        return id;
    }

    public long getShopify_order_id() {
        return shopify_order_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isTaxes_included() {
        return taxes_included;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTax() {
        return tax;
    }

    public String getShopify_created_at() {
        return shopify_created_at;
    }

    public String getShopify_updated_at() {
        return shopify_updated_at;
    }

    public String getShopify_completed_at() {
        return shopify_completed_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getShipping_cost() {
        return shipping_cost;
    }
}
