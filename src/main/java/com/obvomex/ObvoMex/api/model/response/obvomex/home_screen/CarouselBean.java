/*
 * Holds one enabled flag for a carousel. It is false by default and can be set by JSON mapping or
 * through the chained withEnabled.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex.home_screen;

import com.google.gson.annotations.Expose;

public class CarouselBean {

    @Expose
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public CarouselBean withEnabled(boolean enabled) {
        this.enabled = enabled;
        return  this;
    }
}
