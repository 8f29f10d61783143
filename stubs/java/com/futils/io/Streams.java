/* The project's replacement of the unpublished com.futils framework: the stream copy its own classes share. */
package com.futils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {

    private Streams() {
    }

    /** Copies in to out until in ends; closes neither. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
