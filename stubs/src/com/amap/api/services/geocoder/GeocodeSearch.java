/* Part of the AMap search stand-in (AMap's geocoding is its web service): answered from android.location.Geocoder. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers reverse geocoding from Android's Geocoder, on one worker thread that all instances
 * share, and joins the first address's lines with no separator. Any failure or empty answer gives
 * NO_RESULT, whereas AMap's web service reports its own error codes.
 */
public class GeocodeSearch {
    /** The code of an answered search. */
    public static final int SUCCESS = 1000;
    /** The code when the point has no address. */
    public static final int NO_RESULT = 1900;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the point's address up off the main thread and answers on it. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        worker.execute(() -> {
            String text = null;
            try {
                List<Address> found = geocoder.getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) sb.append(address.getAddressLine(i));
                    text = sb.toString();
                }
            } catch (Exception ignored) {
                // no address
            }
            String formatAddress = text;
            main.post(() -> {
                if (listener == null) return;
                if (formatAddress == null || formatAddress.isEmpty()) {
                    listener.onRegeocodeSearched(null, NO_RESULT);
                } else {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(formatAddress)), SUCCESS);
                }
            });
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
