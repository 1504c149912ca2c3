/* Stand-in for Google Maps' projection (see SupportMapFragment): the region that the camera shows in the map's size (256 px tiles, Mercator). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion region;

    Projection(CameraPosition camera, int width, int height) {
        double world = 256 * Math.pow(2, camera.zoom);
        double halfLng = width / world * 180;
        double y = mercatorY(camera.target.latitude);
        LatLng southwest = new LatLng(latitude(y - height / world / 2), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitude(y + height / world / 2), camera.target.longitude + halfLng);
        region = new VisibleRegion(southwest, new LatLng(southwest.latitude, northeast.longitude),
                new LatLng(northeast.latitude, southwest.longitude), northeast, new LatLngBounds(southwest, northeast));
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }

    /** The latitude's place on the Mercator map, the world being 1 high (equator at 0). */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(y * 2 * Math.PI)));
    }
}
