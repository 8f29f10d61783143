// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
package com.amap.api.maps2d;

/** The map's controls; no button is drawn, so the setting changes nothing. */
public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
