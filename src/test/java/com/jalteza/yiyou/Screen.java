package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.futils.ui.view.pull.base.PullBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user reads and does on the screens: texts, toasts, dialogs, pulls and a picture picked from the gallery. */
public class Screen {
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast once the main looper has run. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks the shown dialog's title and taps its right button. */
    static void confirm(String title) {
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(title, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.futils_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.futils_dialog_right).performClick();
        Idle.until(() -> true);
    }

    /** Whether the pull view's empty view shows with the given image. */
    static boolean placeholder(View root, int drawable) {
        ImageView image = root.findViewById(R.id.futils_empty_image);
        return image.isShown() && image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Drags the pull view's content down at its top (header) or up at its bottom (footer) and lets go. */
    static void pull(View content, boolean header) {
        Idle.until(() -> !content.isLayoutRequested());
        if (content instanceof ListView) ((ListView) content).setSelection(header ? 0 : ((ListView) content).getCount() - 1);
        if (content instanceof ScrollView) content.scrollTo(0, header ? 0 : ((ScrollView) content).getChildAt(0).getHeight());
        View target = content;
        while (!(target instanceof PullBase)) target = (View) target.getParent();
        Idle.until(() -> !content.isLayoutRequested());
        long t = SystemClock.uptimeMillis();
        float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
        float step = header ? 40 : -40;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
    }

    /** A small picture file, as a camera or gallery leaves one. */
    static File picture(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }

    /** In the open picture menu the user picks 从本地选择, and the host's gallery answers with the file. */
    static void pickPicture(Activity act, File picture) {
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.futils_dialog_list);
        assertEquals("从本地选择", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
