// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
package com.amap.api.maps2d.model;

/** How my location shows: only its icon is drawn, not the accuracy circle. */
public class MyLocationStyle {
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
