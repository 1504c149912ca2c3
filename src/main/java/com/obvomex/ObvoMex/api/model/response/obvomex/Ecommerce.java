/*
 * Holds e-commerce settings read from JSON: whether a digital wallet is used, and the singular and
 * plural names for tickets. Setters allow changing them after parsing.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ecommerce {

    /**
     * The SerializedName values map snake_case JSON keys such as use_digital_wallet onto the
     * camelCase fields.
     */
    @Expose
    @SerializedName("use_digital_wallet")
    private boolean useDigitalWallet;

    @Expose
    @SerializedName("ticket_name")
    private String ticketName;

    @Expose
    @SerializedName("ticket_name_plural")
    private String ticketNamePlural;

    public boolean isUseDigitalWallet() {
        return useDigitalWallet;
    }

    public void setUseDigitalWallet(boolean useDigitalWallet) {
        this.useDigitalWallet = useDigitalWallet;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketNamePlural() {
        return ticketNamePlural;
    }

    public void setTicketNamePlural(String ticketNamePlural) {
        this.ticketNamePlural = ticketNamePlural;
    }
}
