/*
 * Holds one carousel entry from a response: an image string, a title and a caption, readable only
 * through getters.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.api.model.response.Response;

public class NewsFeedCarouselInfo extends Response {
    @Expose
    private String carousel_image;
    @Expose
    private String title;
    @Expose
    private String caption;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the caption field; the getter name differs from the JSON key caption.
     */
    public String getDescription() {
        return caption;
    }

    public String getCarouselImageUrl() {
        return carousel_image;
    }
}
