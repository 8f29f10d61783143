// The project's replacement of the unpublished com.futils framework.
package com.futils.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.futils.data.FPath;
import com.futils.entity.BeanParser;
import com.futils.entity.ProgressInfo;
import com.futils.io.Streams;
import com.futils.net.common.Call;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The HTTP engine: HttpURLConnection on a background thread, answers on the main thread. The
 * system property futils.http.redirect, when set (e.g. http://127.0.0.1:8808), sends every request
 * to that base with the URL's own path and query kept as written.
 */
public class HttpUtils {

    /** Receives the result; T is String (the body), File (a download) or a bean parsed from JSON. */
    public static abstract class OnHttpListener<T> {
        public void onStarted(HttpParams params) {
        }

        public abstract void onComplete(HttpParams params, Header header, T result, boolean isSuccess);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "futils-http");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Starts a request. context (an Activity, or null) hosts the hint dialog; when it is an
     * Activity that has been destroyed by the time the answer comes, the listener is not called.
     */
    public static <T> Call request(final Context context, final HttpParams params,
                                   final OnHttpListener<T> listener) {
        final Task<T> task = new Task<T>(context, params, listener);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.start();
        } else {
            main().post(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            });
        }
        return task;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** The URL the request really goes to. */
    static String target(String url) {
        String base = System.getProperty("futils.http.redirect");
        int scheme = url.indexOf("://");
        if (base == null || base.isEmpty() || scheme < 0) {
            return url;
        }
        int i = scheme + 3;
        while (i < url.length() && "/?#".indexOf(url.charAt(i)) < 0) {
            i++;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(i);
    }

    /** The type argument the listener's class gives OnHttpListener. */
    static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType
                    && ((ParameterizedType) sup).getRawType() == OnHttpListener.class) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }

    private static final class Task<T> implements Call, Runnable {
        private final Context context;
        private final HttpParams params;
        private final OnHttpListener<T> listener;
        private ProgressDialog dialog;
        private long lastProgress;
        private Header lastHeader;

        Task(Context context, HttpParams params, OnHttpListener<T> listener) {
            this.context = context;
            this.params = params;
            this.listener = listener;
        }

        void start() {
            if (params.requestHint != null && context instanceof Activity
                    && !((Activity) context).isFinishing()) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(params.requestHint);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            if (listener != null) {
                listener.onStarted(params);
            }
            EXECUTOR.execute(this);
        }

        @Override
        public void run() {
            Header header = null;
            Object result = null;
            boolean success = false;
            try {
                Type type = resultType(listener);
                if (type == File.class) {
                    File file = download();
                    header = lastHeader;
                    result = file;
                    success = file != null;
                } else {
                    HttpURLConnection c = open(params.url, -1);
                    int code = c.getResponseCode();
                    header = new Header(c.getHeaderFields());
                    String body = read(code / 100 == 2 ? c.getInputStream() : c.getErrorStream());
                    c.disconnect();
                    if (code / 100 == 2) {
                        if (type == String.class || type == Object.class || !(type instanceof Class)) {
                            result = body;
                        } else {
                            result = BeanParser.parse(body, (Class<?>) type);
                        }
                        success = true;
                    }
                }
            } catch (Exception e) {
                result = null;
                success = false;
            }
            finish(header, result, success);
        }

        /** Downloads into path.tmp (resuming it if allowed), then renames it to the path. */
        private File download() throws IOException {
            File target = new File(params.downloadPath != null ? params.downloadPath
                    : FPath.get().SDCARD_DOWNLOAD + lastSegment(params.url));
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(target.getPath() + ".tmp");
            long offset = params.supportBreakpoint && tmp.exists() ? tmp.length() : 0;
            HttpURLConnection c = open(params.url, offset);
            int code = c.getResponseCode();
            if (code == 416 && offset > 0) {
                c.disconnect();
                offset = 0;
                c = open(params.url, 0);
                code = c.getResponseCode();
            }
            lastHeader = new Header(c.getHeaderFields());
            if (code / 100 != 2) {
                read(c.getErrorStream());
                c.disconnect();
                return null;
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? offset : 0;
            long length = c.getContentLength();
            long total = length >= 0 ? current + length : -1;
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(tmp, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    progress(current, total, false);
                }
            } finally {
                out.close();
                in.close();
                c.disconnect();
            }
            if (total >= 0 && current < total) {
                return null;
            }
            progress(current, total, true);
            if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            return target;
        }

        private void progress(final long current, final long total, boolean last) {
            final HttpParams.OnDownloadListener l = params.downloadListener;
            long now = System.currentTimeMillis();
            if (l == null || total <= 0 || !last && now - lastProgress < 100) {
                return;
            }
            lastProgress = now;
            main().post(new Runnable() {
                @Override
                public void run() {
                    l.onDownloadProgress(params, new ProgressInfo(current, total));
                }
            });
        }

        private HttpURLConnection open(String url, long rangeFrom) throws IOException {
            String query = params.encodedParameters();
            String address = target(url);
            if (!params.post && !query.isEmpty()) {
                address += (address.indexOf('?') < 0 ? "?" : "&") + query;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (params.noCache) {
                c.setUseCaches(false);
                c.setRequestProperty("Cache-Control", "no-cache");
            }
            if (params.header != null) {
                for (Map.Entry<String, String> e : params.header.headers.entrySet()) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (rangeFrom > 0) {
                c.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
            }
            if (params.post) {
                byte[] body = query.getBytes("UTF-8");
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            return c;
        }

        @SuppressWarnings("unchecked")
        private void finish(final Header header, final Object result, final boolean success) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (RuntimeException ignored) {
                            // the window went away with its activity
                        }
                    }
                    if (listener == null || context instanceof Activity
                            && ((Activity) context).isDestroyed()) {
                        return;
                    }
                    listener.onComplete(params, header, (T) result, success);
                }
            });
        }
    }

    private static String lastSegment(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Streams.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
