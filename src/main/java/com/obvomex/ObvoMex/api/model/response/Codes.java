package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

/**
 * One discount code of a Coupons block, with the name of the tour it belongs to.
 */
public class Codes {

    @Expose
    private String code;

    @Expose
    private String meta_tour_name;

    public String getCode() {
        return code;
    }

    public String getMeta_tour_name() {
        return meta_tour_name;
    }
}
