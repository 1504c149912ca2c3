/* Stand-in for Google Maps' marker image (see com.google.android.gms.maps.SupportMapFragment): a bitmap, a resource or the default pin of a hue. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The default pin's hue (0 to 360), or -1 for an image. */
    public float getHue() {
        return bitmap == null && resourceId == 0 ? hue : -1;
    }
}
