/* The project's replacement of the unpublished com.futils framework: the static helpers of FActivity and FFragment. */
package com.futils.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.futils.R;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.io.Streams;
import com.futils.ui.view.pull.base.PullBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

final class Frames {

    /** The one action of the in-app message bus; the message rides in the extra "action". */
    private static final String MESSAGE = "com.futils.MESSAGE";

    interface Receiver {
        void onBroadcastMessage(Context context, Intent intent, String action);
    }

    private Frames() {
    }

    /** The @ContentView layout of the class or of its nearest annotated superclass, else 0. */
    static int layoutOf(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                return cv.value();
            }
        }
        return 0;
    }

    /** Sets each @ViewID field of target's class and its superclasses below stop; a missing view gives null. */
    static void bind(Object target, Class<?> stop, View root) {
        for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewID id = f.getAnnotation(ViewID.class);
                if (id == null) {
                    continue;
                }
                View v = root.findViewById(id.value());
                f.setAccessible(true);
                try {
                    f.set(target, v);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("@ViewID " + c.getName() + "." + f.getName()
                            + " cannot hold " + v.getClass().getName(), e);
                }
            }
        }
    }

    /** Finds the pull view (id adapterView, else the first PullBase) and gives its list the adapter. */
    static PullBase<?> attach(View root, ListAdapter adapter) {
        View v = root.findViewById(R.id.adapterView);
        PullBase<?> pull = v instanceof PullBase ? (PullBase<?>) v : firstPull(root);
        if (pull != null && pull.getPullView() instanceof AbsListView) {
            ((AbsListView) pull.getPullView()).setAdapter(adapter);
        }
        return pull;
    }

    private static PullBase<?> firstPull(View v) {
        if (v instanceof PullBase) {
            return (PullBase<?>) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                PullBase<?> p = firstPull(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** A short toast; may be called from any thread. */
    static void toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    static Dialog loadingDialog(Context context) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.futils_dialog_loading);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    static void send(Context context, String message) {
        context.sendBroadcast(new Intent(MESSAGE).setPackage(context.getPackageName()).putExtra("action", message));
    }

    static BroadcastReceiver register(Context context, final Receiver r) {
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                r.onBroadcastMessage(c, intent, intent.getStringExtra("action"));
            }
        };
        context.getApplicationContext().registerReceiver(br, new IntentFilter(MESSAGE));
        return br;
    }

    static void unregister(Context context, BroadcastReceiver br) {
        if (br != null) {
            context.getApplicationContext().unregisterReceiver(br);
        }
    }

    /** A local file holding the picked picture: the path of a file Uri, else a copy in the cache. */
    static String localPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            Streams.copy(in, os);
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
