// Stand-in for the AMap location SDK: its fix comes from a device and a vendor service that these
// machines lack. It reads the last known location from Android's LocationManager instead.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
