/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.edge;

public class CatalogError {

    private final String message;

    public CatalogError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
