/*
 * Part of the AMap stand-in (AMap's SDK can't run here): fixes from the device's LocationManager,
 * its last known fix first, then updates at the given interval.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class DeviceLocation {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener listener;
    private boolean started;

    public DeviceLocation(Context context, Consumer<Location> fixes) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = location -> {
            if (started) fixes.accept(location);
        };
    }

    @SuppressLint("MissingPermission")
    public void start(long interval) {
        stop();
        started = true;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(() -> listener.onLocationChanged(last));
                break;
            }
        }
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(listener);
    }
}
