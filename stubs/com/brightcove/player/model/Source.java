/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Source {

    private final Map<String, Object> properties = new HashMap<>();

    public Source(String url) {
        properties.put("url", url);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
