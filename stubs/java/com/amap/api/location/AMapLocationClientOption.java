// Stand-in for the AMap location SDK: its fix comes from a device and a vendor service that these
// machines lack. It reads the last known location from Android's LocationManager instead.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    long interval = 2000;
    boolean onceLocation;

    /** The fix always comes from the last known locations, so the mode changes nothing. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    /** Each report already reads the newest last known fix. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }
}
