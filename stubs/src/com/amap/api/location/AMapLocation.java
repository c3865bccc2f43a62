/* Stand-in for AMap's location fix (AMap's SDK can't run here): a device fix passed on as an extra. */
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike AMap's AMapLocation, which extends android.location.Location, this stub only implements
 * Parcelable, so it offers no Location getters beyond latitude and longitude.
 */
public class AMapLocation implements Parcelable {
    private final double latitude;
    private final double longitude;
    private String city;
    private String district;

    public AMapLocation(Location location) {
        this(location.getLatitude(), location.getLongitude(), null, null);
    }

    public AMapLocation(double latitude, double longitude, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(district);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AMapLocation> CREATOR = new Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel in) {
            return new AMapLocation(in.readDouble(), in.readDouble(), in.readString(), in.readString());
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}
