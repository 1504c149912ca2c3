/* Stand-in for Google Maps' camera moves (see SupportMapFragment); a bounds move fits them, less the padding, in the map's size (256 px tiles, Mercator). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((from, width, height) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((from, width, height) -> {
            if (width <= 0 || height <= 0) throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
            double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360;
            double ySpan = Projection.mercatorY(bounds.northeast.latitude) - Projection.mercatorY(bounds.southwest.latitude);
            double fitX = Math.max(1, width - 2 * padding) / 256.0 * 360 / Math.max(lngSpan, 1e-9);
            double fitY = Math.max(1, height - 2 * padding) / 256.0 / Math.max(ySpan, 1e-9);
            float zoom = (float) Math.min(21, Math.max(2, Math.log(Math.min(fitX, fitY)) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom, from.tilt, from.bearing);
        });
    }
}
