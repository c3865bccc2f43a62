/* Part of the AMap map stand-in (the 3D map ships only native libraries that can't run here). */
package com.amap.api.maps.model;

import android.graphics.Point;
import android.widget.ImageView;

/** A marker drawn as a small tappable view on the map. */
public class Marker {
    private final ImageView view;
    private final Runnable onRemove;
    private final String title;
    private final String snippet;
    private final float anchorU;
    private final float anchorV;
    private LatLng position;
    private Point pixels;

    public Marker(MarkerOptions options, ImageView view, Runnable onRemove) {
        this.view = view;
        this.onRemove = onRemove;
        title = options.title;
        snippet = options.snippet;
        position = options.position;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        if (options.icon != null) view.setImageBitmap(options.icon.getBitmap());
    }

    public ImageView getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        view.requestLayout();
    }

    /** Pins the marker to a screen position, whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        view.requestLayout();
    }

    public Point getPixels() {
        return pixels;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void remove() {
        onRemove.run();
    }
}
