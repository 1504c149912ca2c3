/*
 * Read-only holder for digital ID settings read from JSON: a QR verify GIF string, a QR verify
 * color string, and an enabled flag.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class DigitalIdBean {

    @Expose
    private String qr_verify_gif;
    @Expose
    private String qr_verify_color;
    @Expose
    private boolean digital_enabled;

    public String getQr_verify_gif() {
        return qr_verify_gif;
    }

    public String getQr_verify_color() {
        return qr_verify_color;
    }

    public boolean isDigital_enabled() {
        return digital_enabled;
    }
}
