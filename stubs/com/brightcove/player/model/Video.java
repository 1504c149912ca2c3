/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.model;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<DeliveryType, SourceCollection> sourceCollections = new EnumMap<>(DeliveryType.class);

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    /** Adds a playable url under its delivery type. */
    public void addSource(DeliveryType deliveryType, String url) {
        SourceCollection collection = sourceCollections.get(deliveryType);
        if (collection == null) {
            collection = new SourceCollection();
            sourceCollections.put(deliveryType, collection);
        }
        collection.getSources().add(new Source(url));
    }
}
