// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
package com.amap.api.maps2d.model;

/** An image laid over the map between its bounds (the app keeps no reference to it). */
public final class GroundOverlay {
}
