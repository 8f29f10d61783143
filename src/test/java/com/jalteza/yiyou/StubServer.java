package com.jalteza.yiyou;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in backend (stubs/server/server.py) on a free local port for a test class and
 * points the app's HTTP layer at it through the system property futils.http.redirect.
 */
public class StubServer {
    private final Process process;
    private final List<String> lines = new ArrayList<>();
    public final int port;

    private StubServer(int port, String... extraSeeds) throws Exception {
        this.port = port;
        List<String> cmd = new ArrayList<>();
        cmd.add("python3");
        cmd.add("stubs/server/server.py");
        cmd.add("--port");
        cmd.add("" + port);
        cmd.add("--seed");
        cmd.add("stubs/server/seed.json");
        for (String seed : extraSeeds) {
            cmd.add("--seed");
            cmd.add(new File("src/test/resources", seed).getPath());
        }
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                    if (line.startsWith("listening on")) ready.countDown();
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("stand-in server did not start: " + lines);
        use();
    }

    /** Points the app's HTTP layer at this server (again, after a test pointed it elsewhere). */
    public void use() {
        System.setProperty("futils.http.redirect", "http://127.0.0.1:" + port);
    }

    /** Starts the stand-in with stubs/server/seed.json and then each extra seed file under src/test/resources. */
    public static StubServer start(String... extraSeeds) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return new StubServer(port, extraSeeds);
    }

    /** The last group 1 of the pattern among the lines the server printed, or null. */
    public String lastMatch(String regex) {
        Pattern pattern = Pattern.compile(regex);
        String found = null;
        synchronized (lines) {
            for (String line : lines) {
                Matcher m = pattern.matcher(line);
                if (m.find()) found = m.group(1);
            }
        }
        return found;
    }

    public void stop() {
        process.destroy();
        System.clearProperty("futils.http.redirect");
    }
}
