/*
 * Starts the app from its splash screen as a device would, against a local server: it grants
 * permissions, sets a location, follows the splash into Main, waits for the home lists to fill,
 * then prints every visible text and saves a PNG of the window. homeRows() and collectTexts() walk
 * the view tree recursively, and screenshot() draws the decor view into a bitmap, which relies on
 * the native graphics mode set on the class.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;


/**
 * The README's start command: runs the app on its host as a device would. The stand-in server
 * answers; this driver allows the permission prompts, gives the device a location, then prints
 * the home screen's texts and writes target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = Device.CityGeocoder.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            // The location is set before the splash is built so it is already there when the app
            // asks.
            Device.giveLocation(38.48, 106.23);
            SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
            Device.answerPermissions(splash, true);
            Intent next = Idle.started(splash, MainActivity.class);
            // Main is built from the Intent the splash started, because Robolectric does not
            // launch the next activity by itself.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Device.answerPermissions(main, true);
            // Waits with a longer limit of 30000 until a shown home list has at least one row.
            Idle.until(() -> homeRows(main.getWindow().getDecorView()) > 0, 30000);
            Set<String> texts = new LinkedHashSet<>();
            collectTexts(main.getWindow().getDecorView(), texts);
            System.out.println("== " + main.getClass().getSimpleName() + " shows:");
            for (String text : texts) System.out.println(text);
            screenshot(main, new File("target/start-home.png"));
        } finally {
            server.stop();
        }
    }

    static int homeRows(View view) {
        // A shown ListView returns its adapter's row count and is not searched further; a hidden
        // one counts as zero.
        if (view instanceof ListView && view.isShown()) return ((ListView) view).getAdapter() == null ? 0 : ((ListView) view).getAdapter().getCount();
        int rows = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows += homeRows(((ViewGroup) view).getChildAt(i));
        }
        return rows;
    }

    static void collectTexts(View view, Set<String> texts) {
        // Hidden views and their children are skipped; the LinkedHashSet keeps first-seen order
        // and drops repeated texts.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out window size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }
}
