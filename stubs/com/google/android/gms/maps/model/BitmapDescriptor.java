// Stand-in for the Maps SDK's BitmapDescriptor: names a marker's image, a drawable resource or a hue of the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
