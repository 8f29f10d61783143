// Stand-in for the AMap location SDK: its fix comes from a device and a vendor service that these
// machines lack. It reads the last known location from Android's LocationManager instead.
// startLocation looks on a worker thread for the newest last known fix over the enabled providers,
// asks android.location.Geocoder for its city and reports on the main thread: once with
// onceLocation, else every interval ms until stopLocation. With no fix it reports null.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Raised by each start and stop, so that a pending report of an older run is dropped. */
    private volatile int run;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!destroyed) {
            locate(++run);
        }
    }

    public void stopLocation() {
        run++;
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void locate(final int myRun) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation fix = read();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myRun != run || listener == null) {
                            return;
                        }
                        if (!option.onceLocation) {
                            main.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (myRun == run) {
                                        locate(myRun);
                                    }
                                }
                            }, option.interval > 0 ? option.interval : 2000);
                        }
                        listener.onLocationChanged(fix);
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    private AMapLocation read() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String p : lm.getProviders(true)) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    // this provider needs a permission that was not granted
                }
            }
        }
        return best == null ? null : new AMapLocation(best, city(best));
    }

    private String city(Location l) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                for (String s : new String[]{a.getLocality(), a.getSubAdminArea(), a.getAdminArea()}) {
                    if (s != null && !s.isEmpty()) {
                        return s;
                    }
                }
            }
        } catch (Exception e) {
            // no geocoder service or no network: the city stays unknown
        }
        return "";
    }
}
