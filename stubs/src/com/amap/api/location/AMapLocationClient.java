/*
 * Stand-in for AMap's location client (AMap's positioning needs its servers): fixes come from the
 * device's LocationManager.
 */
package com.amap.api.location;

public class AMapLocationClient {
    private final DeviceLocation device;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(android.content.Context context) {
        device = new DeviceLocation(context, location -> {
            if (listener != null) listener.onLocationChanged(new AMapLocation(location));
        });
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Only the option's interval is used here, while AMap's client also honours the location mode,
     * which this stub ignores.
     */
    public void startLocation() {
        device.start(option.getInterval());
    }

    public void stopLocation() {
        device.stop();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
