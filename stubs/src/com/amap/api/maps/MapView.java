/* Part of the AMap map stand-in (the 3D map ships only native libraries that can't run here). */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

/** A plain map area that shows the markers of its AMap where the camera puts them. */
public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing here; AMap's own MapView needs onCreate to build its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.stop();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Marker marker : map.getMarkers()) {
            if (marker.getPixels() == null && marker.getPosition() == null) continue;
            Point p = marker.getPixels() != null ? marker.getPixels() : map.getProjection().toScreenLocation(marker.getPosition());
            int w = marker.getView().getMeasuredWidth();
            int h = marker.getView().getMeasuredHeight();
            int x = Math.round(p.x - w * marker.getAnchorU());
            int y = Math.round(p.y - h * marker.getAnchorV());
            marker.getView().layout(x, y, x + w, y + h);
        }
    }
}
