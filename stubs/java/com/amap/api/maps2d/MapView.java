// Stand-in for the AMap 2D map SDK, a renderer of vendor map tiles that these machines lack: no tiles
// are drawn; it keeps what the app puts on the map.
// The view places the map's overlays, markers and info window as child views by an
// equirectangular projection around the camera (256 * 2^zoom / 360 px a degree), so that they
// show and can be tapped; a tap elsewhere hides the info window.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.hideInfoWindow(null);
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** Where a child stands: its anchor at a point, stretched to a northeast corner, or above a view. */
    static class GeoParams extends FrameLayout.LayoutParams {
        final LatLng at;
        final LatLng northeast;
        final float anchorU;
        final float anchorV;
        final View above;

        GeoParams(LatLng at, LatLng northeast, float anchorU, float anchorV, View above) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.at = at;
            this.northeast = northeast;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
            this.above = above;
        }
    }

    private double pxPerDegree() {
        return 256 * Math.pow(2, map.zoom) / 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double ppd = pxPerDegree();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getLayoutParams() instanceof GeoParams && ((GeoParams) c.getLayoutParams()).northeast != null) {
                GeoParams p = (GeoParams) c.getLayoutParams();
                p.width = (int) Math.max(1, Math.round((p.northeast.longitude - p.at.longitude) * ppd));
                p.height = (int) Math.max(1, Math.round((p.northeast.latitude - p.at.latitude) * ppd));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double ppd = pxPerDegree();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (!(c.getLayoutParams() instanceof GeoParams)) {
                continue;
            }
            GeoParams p = (GeoParams) c.getLayoutParams();
            int w = c.getMeasuredWidth();
            int h = c.getMeasuredHeight();
            float x;
            float y;
            if (p.above != null) {
                x = (p.above.getLeft() + p.above.getRight()) / 2f;
                y = p.above.getTop();
            } else {
                LatLng corner = p.northeast == null ? p.at : new LatLng(p.northeast.latitude, p.at.longitude);
                x = (float) ((right - left) / 2.0 + (corner.longitude - map.target.longitude) * ppd);
                y = (float) ((bottom - top) / 2.0 - (corner.latitude - map.target.latitude) * ppd);
            }
            int l = Math.round(x - p.anchorU * w);
            int t = Math.round(y - p.anchorV * h);
            c.layout(l, t, l + w, t + h);
        }
    }
}
