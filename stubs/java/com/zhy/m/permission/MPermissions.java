// Stand-in for the com.zhy.m.permission library (MPermissions), which no registry serves.
// It asks the platform for what is not granted yet and routes the answer to the caller's
// committed Xxx$$PermissionProxy class; no annotation processor is run.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MPermissions {
    private static final String TAG = "MPermissions";
    private static final Map<Class<?>, PermissionProxy<Object>> PROXIES = new HashMap<>();

    private MPermissions() {
    }

    public static void requestPermissions(Activity a, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(a, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        PermissionProxy<Object> proxy = proxyOf(a);
        if (denied.isEmpty()) {
            if (proxy != null) {
                proxy.grant(a, requestCode);
            }
            return;
        }
        String[] ask = denied.toArray(new String[0]);
        if (proxy != null && proxy.needShowRationale(requestCode)) {
            for (String p : ask) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(a, p)) {
                    proxy.rationale(a, requestCode);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(a, ask, requestCode);
    }

    public static void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionProxy<Object> proxy = proxyOf(a);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            proxy.grant(a, requestCode);
        } else {
            proxy.denied(a, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized PermissionProxy<Object> proxyOf(Object source) {
        Class<?> c = source.getClass();
        if (PROXIES.containsKey(c)) {
            return PROXIES.get(c);
        }
        PermissionProxy<Object> proxy = null;
        try {
            proxy = (PermissionProxy<Object>) Class.forName(c.getName() + "$$PermissionProxy").newInstance();
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no permission proxy for " + c.getName());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create the permission proxy of " + c.getName(), e);
        }
        PROXIES.put(c, proxy);
        return proxy;
    }
}
