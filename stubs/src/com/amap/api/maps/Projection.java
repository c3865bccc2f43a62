/* Part of the AMap map stand-in (the 3D map ships only native libraries that can't run here). */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/** Screen pixels and coordinates around the camera's target, at the camera's zoom. */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Linear in degrees and blind to tilt and bearing, unlike AMap's projection.
     */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng target = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        return new LatLng(target.latitude - (point.y - map.getHeight() / 2.0) / scale,
                target.longitude + (point.x - map.getWidth() / 2.0) / scale);
    }

    public Point toScreenLocation(LatLng latLng) {
        LatLng target = map.getCameraPosition().target;
        double scale = pixelsPerDegree();
        return new Point((int) Math.round(map.getWidth() / 2.0 + (latLng.longitude - target.longitude) * scale),
                (int) Math.round(map.getHeight() / 2.0 - (latLng.latitude - target.latitude) * scale));
    }
}
