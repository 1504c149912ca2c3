package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One supporter level of the client (bronze, silver...): its name, position and amount.
 */
public class ClientSupporterLevel implements Serializable {

    @Expose
    private String name;
    @Expose
    private int position;
    @Expose
    private String amount;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getAmount() {
        return amount;
    }
}
