package com.jalteza.yiyou;

import android.widget.TextView;

import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.util.PerfHelper;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** A signed-in user for tests whose job starts logged in: registered on the stand-in, then logged in through LoginAct. */
public class Session {
    public static final String PASSWORD = "abc123";

    /** Registers the phone on the stand-in (SMS code read from its output) and logs in through the login screen. */
    public static void login(StubServer server, String phone) throws Exception {
        register(server, phone);
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((TextView) login.findViewById(R.id.l_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.l_pwd)).setText(PASSWORD);
        login.findViewById(R.id.l_go).performClick();
        Idle.until(login::isFinishing, 60000);
    }

    /** Registers the phone on the stand-in with {@link #PASSWORD}. */
    static void register(StubServer server, String phone) throws Exception {
        post(server, "//login/getCode", "type=0&userPhone=" + phone);
        post(server, "//login/register", "code=" + code(server, phone, 0) + "&userPhone=" + phone + "&userPassword=" + URLEncoder.encode(PASSWORD, "UTF-8"));
    }

    /** The last SMS code the stand-in printed for the phone, waiting for its output line (read on another thread). */
    static String code(StubServer server, String phone, int type) {
        String[] code = new String[1];
        Idle.until(() -> (code[0] = server.lastMatch("SMS code for " + phone + " \\(type " + type + "\\): (\\d+)")) != null);
        return code[0];
    }

    /** A POST to the stand-in as the app's current session (the data a job needs before it starts); answers the body. */
    static String post(StubServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + path).openConnection();
        c.setRequestProperty("Cookie", "JSESSIONID=" + PerfHelper.getStringData("sessionId"));
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }
}
