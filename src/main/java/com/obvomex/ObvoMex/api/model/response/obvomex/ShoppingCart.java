/*
 * Holds shopping-cart display settings (an enabled flag, a name and an icon) through read-only
 * getters.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.obvomex.ObvoMex.api.model.response.Response;

public class ShoppingCart extends Response {
    private boolean enabled;

    private String name;

    private String cart_icon;

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public String getCart_icon() {
        return cart_icon;
    }
}
