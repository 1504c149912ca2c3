/*
 * Badge record mapped by Gson, with category, sku, status and type.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

public class Badge extends Response {

    @Expose
    String id;
    @Expose
    String _id;
    @Expose
    String category;
    @Expose
    String sku;
    @Expose
    int status;
    @Expose
    int type;

    /**
     * Prefers "id" and falls back to "_id" when id is null, so either key in the reply yields an
     * identifier.
     */
    public final String getId() {
        return id == null ? _id : id;
    }

    public final String getCategory() {
        return category;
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
}
