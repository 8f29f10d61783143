// Stand-in for the Qiniu upload SDK: the served SDK reaches only Qiniu's own cloud, which these
// machines cannot reach, so files are kept in a local folder instead.
// put copies the file on a worker thread to <java.io.tmpdir>/qiniu-standin/<key> and answers once on
// the main thread like the cloud: {"key": key, "hash": SHA-1 hex of the bytes}; a missing or empty
// file or an empty token is refused with a ResponseInfo that is not OK.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class UploadManager {
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                File file = filePath == null ? null : new File(filePath);
                if (token == null || token.isEmpty()) {
                    info = new ResponseInfo(ResponseInfo.InvalidToken, "invalid token");
                } else if (file == null || !file.isFile() || !file.canRead()) {
                    info = new ResponseInfo(ResponseInfo.InvalidFile, "file not found or unreadable: " + filePath);
                } else if (file.length() == 0) {
                    info = new ResponseInfo(ResponseInfo.ZeroSizeFile, "file is empty: " + filePath);
                } else {
                    try {
                        File dest = new File(new File(System.getProperty("java.io.tmpdir"), "qiniu-standin"), key);
                        response = new JSONObject().put("key", key).put("hash", store(file, dest));
                        info = new ResponseInfo(200, null);
                    } catch (Exception e) {
                        info = new ResponseInfo(ResponseInfo.InvalidFile, "cannot store " + filePath + ": " + e);
                    }
                }
                final ResponseInfo answer = info;
                final JSONObject body = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, answer, body);
                    }
                });
            }
        }, "UploadManager").start();
    }

    /** Copies src to dest, overwriting it, and returns the SHA-1 hex of the bytes. */
    private static String store(File src, File dest) throws Exception {
        dest.getParentFile().mkdirs();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                sha1.update(buf, 0, n);
                out.write(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
