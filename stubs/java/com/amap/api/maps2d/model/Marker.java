// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
// A marker is a small image view in the MapView; a tap on it reaches the map's listeners.
package com.amap.api.maps2d.model;

import android.widget.ImageView;

import com.amap.api.maps2d.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private final ImageView view;
    private String title;
    private Object object;

    public Marker(AMap map, MarkerOptions options, ImageView view) {
        this.map = map;
        this.options = options;
        this.view = view;
        setIcon(options.getIcon());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon == null ? null : icon.getBitmap(view.getContext()));
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }
}
