// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
// The map object keeps the camera, overlays, markers, style, traffic flag and listeners; it
// activates the location source (posted to the main thread) while my-location is enabled and
// deactivates it once when it is disabled or the view is destroyed.
package com.amap.api.maps2d;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Markers, ground overlays, the my-location icon and info windows each become a child view of the
 * MapView, placed by MapView.GeoParams at map points or, for an info window, against the clicked
 * marker's view. Ground overlays are inserted at index overlayCount and the icon at that same
 * index, so in the child order overlays come before the icon and both come before markers and info
 * windows, which are appended. A marker click shows the adapter's window, unless the click
 * listener returns true, and replaces any window already shown.
 */
public class AMap implements LocationSource.OnLocationChangedListener {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(0, 0);
    float zoom = 10;
    private boolean targetSet;
    private boolean trafficEnabled;
    private int overlayCount;
    private LocationSource source;
    private LocationSource activeSource;
    private boolean myLocationEnabled;
    private MyLocationStyle style;
    private LatLng myLocation;
    private ImageView myLocationView;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoMarker;
    private View infoView;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (activeSource != null && activeSource != source) {
            deactivate();
        }
        this.source = source;
        if (myLocationEnabled) {
            postActivate();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            postActivate();
        } else {
            deactivate();
        }
    }

    private void postActivate() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (myLocationEnabled && source != null && activeSource == null) {
                    activeSource = source;
                    source.activate(AMap.this);
                }
            }
        });
    }

    private void deactivate() {
        LocationSource s = activeSource;
        activeSource = null;
        if (s != null) {
            s.deactivate();
        }
    }

    void destroy() {
        myLocationEnabled = false;
        deactivate();
    }

    /** The location source reports here; the point is shown with the style's icon. */
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Location fixes move the camera target to the user's position only until moveCamera sets
        // a target; after that, the target stays where the camera put it.
        if (!targetSet) {
            target = myLocation;
        }
        showMyLocation();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.style = style;
        showMyLocation();
    }

    private void showMyLocation() {
        if (myLocation == null || style == null || style.getMyLocationIcon() == null) {
            return;
        }
        if (myLocationView != null) {
            view.removeView(myLocationView);
        }
        myLocationView = new ImageView(view.getContext());
        myLocationView.setImageBitmap(style.getMyLocationIcon().getBitmap(view.getContext()));
        view.addView(myLocationView, overlayCount, new MapView.GeoParams(myLocation, null, 0.5f, 0.5f, null));
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
            targetSet = true;
        }
        view.requestLayout();
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        ImageView iv = new ImageView(view.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapDescriptor image = options.getImage();
        iv.setImageBitmap(image == null ? null : image.getBitmap(view.getContext()));
        view.addView(iv, overlayCount++, new MapView.GeoParams(options.getBounds().southwest,
                options.getBounds().northeast, 0, 0, null));
        return new GroundOverlay();
    }

    public Marker addMarker(MarkerOptions options) {
        final ImageView iv = new ImageView(view.getContext());
        final Marker marker = new Marker(this, options, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker, iv);
                }
            }
        });
        view.addView(iv, new MapView.GeoParams(options.getPosition(), null,
                options.getAnchorU(), options.getAnchorV(), null));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private void showInfoWindow(final Marker marker, View markerView) {
        hideInfoWindow(null);
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (v == null && infoWindowAdapter != null) {
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) {
                FrameLayout frame = new FrameLayout(view.getContext());
                frame.setBackgroundColor(Color.WHITE);
                frame.setPadding(8, 8, 8, 8);
                frame.addView(contents);
                v = frame;
            }
        }
        if (v == null) {
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoMarker = marker;
        infoView = v;
        view.addView(v, new MapView.GeoParams(null, null, 0.5f, 1f, markerView));
    }

    /** Hides the info window of this marker, or whichever is shown when marker is null. */
    public void hideInfoWindow(Marker marker) {
        if (infoView != null && (marker == null || marker == infoMarker)) {
            view.removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
    }
}
