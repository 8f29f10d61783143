// Stand-in for the AMap location SDK: its fix comes from a device and a vendor service that these
// machines lack. It reads the last known location from Android's LocationManager instead.
package com.amap.api.location;

import android.location.Location;

/** A fix with the city that the Geocoder gives for it (never null). */
public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(Location l, String city) {
        super(l);
        this.city = city == null ? "" : city;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
