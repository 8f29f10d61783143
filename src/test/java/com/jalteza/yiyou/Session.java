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
        post(server, "//login/getCode", "type=0&userPhone=" + phone);
        String code = null;
        // the server prints the code before it answers, but its output is read on another thread
        for (long end = System.currentTimeMillis() + 5000; code == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            code = server.lastMatch("SMS code for " + phone + " \\(type 0\\): (\\d+)");
        }
        post(server, "//login/register", "code=" + code + "&userPhone=" + phone + "&userPassword=" + URLEncoder.encode(PASSWORD, "UTF-8"));
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((TextView) login.findViewById(R.id.l_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.l_pwd)).setText(PASSWORD);
        login.findViewById(R.id.l_go).performClick();
        Idle.until(login::isFinishing, 60000);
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
