package com.obvomex.ObvoMex.api.model.response;

import java.io.Serializable;

/**
 * Preview of a web link in a post: the page's url, title, description, image and icon.
 */
public class LinkPreviewData implements Serializable {

    private String url;
    private String title;
    private String description;
    private String image;
    private String icon;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }
}
