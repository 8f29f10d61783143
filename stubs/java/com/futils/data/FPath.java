/* The project's replacement of the unpublished com.futils framework: well-known folders. */
package com.futils.data;

import android.os.Environment;

import java.io.File;

public class FPath {

    /** A writable download folder, ending with a separator. */
    public final String SDCARD_DOWNLOAD;

    private FPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        SDCARD_DOWNLOAD = dir.getAbsolutePath() + File.separator;
    }

    /** Built on each call, so it needs no context and follows the current storage. */
    public static FPath get() {
        return new FPath();
    }
}
