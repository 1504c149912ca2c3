/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.model;

public enum DeliveryType {
    MP4, HLS, DASH, UNKNOWN
}
