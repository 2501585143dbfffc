// Stand-in for the Maps SDK's CameraUpdate: a camera move to a point and zoom, or to fit a box.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** Pixels that one degree spans at zoom 0 (a 256 px world, 360 degrees wide). */
    private static final double PIXELS_PER_DEGREE = 256.0 / 360.0;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera after this move, on a map view of the given size (used when the move names none). */
    CameraPosition apply(int viewWidth, int viewHeight) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        int w = (width > 0 ? width : viewWidth) - 2 * padding;
        int h = (height > 0 ? height : viewHeight) - 2 * padding;
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double scale = Math.min(w / Math.max(spanLng, 1e-6), h / Math.max(spanLat, 1e-6)) / PIXELS_PER_DEGREE;
        float fit = (float) (Math.log(Math.max(scale, 1)) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), Math.min(fit, GoogleMap.MAX_ZOOM));
    }
}
