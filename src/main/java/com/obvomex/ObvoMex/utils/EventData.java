package com.obvomex.ObvoMex.utils;

import com.google.api.services.youtube.model.LiveBroadcast;

/**
 * One YouTube live event: its broadcast, the RTMP address the stream is sent to, and the page
 * where viewers watch it.
 */
public class EventData {

    private LiveBroadcast event;
    private String ingestionAddress;

    public LiveBroadcast getEvent() {
        return event;
    }

    public void setEvent(LiveBroadcast event) {
        this.event = event;
    }

    public String getId() {
        return event.getId();
    }

    public String getIngestionAddress() {
        return ingestionAddress;
    }

    public void setIngestionAddress(String ingestionAddress) {
        this.ingestionAddress = ingestionAddress;
    }

    public String getWatchUri() {
        return "https://www.youtube.com/watch?v=" + getId();
    }
}
