/* Part of the AMap search stand-in (AMap's geocoding is its web service): answered from android.location.Geocoder. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
