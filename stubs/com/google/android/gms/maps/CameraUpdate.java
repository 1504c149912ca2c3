/* Stand-in for Google Maps' camera move (see SupportMapFragment): the camera position it gives, from the map's current one and size. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        return move.apply(from, width, height);
    }
}
