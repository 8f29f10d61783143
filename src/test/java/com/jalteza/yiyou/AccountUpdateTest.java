/*
 * Checks the app's update flow against a server seeded with a newer version: the prompt shown at
 * start, the one opened from the Mine tab, the download with its progress dialog, and the toast
 * when the offered link is empty. updateDialog() waits for a dialog other than the one passed in,
 * so repeated prompts in one test are told apart, and downloadIsRefused() confirms a prompt and
 * follows the download to its failure.
 */
package com.jalteza.yiyou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.act.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The update check against a server that offers a newer version than the app's 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateTest extends ServerCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // The seed file makes the server offer a newer version to each test in this class.
        server = StubServer.start("seeds/newer-version.json");
    }

    /** Idles until a new update dialog shows, and checks its texts. */
    static InteractionDialog updateDialog(InteractionDialog before) {
        // Comparing by identity with before finds a new prompt even when an older update dialog is
        // still the latest recorded one.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof InteractionDialog && ShadowDialog.getLatestDialog() != before);
        InteractionDialog dialog = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.futils_dialog_title)).getText().toString());
        assertEquals("检查到最新版本，是否更新？", ((TextView) dialog.findViewById(R.id.futils_dialog_message)).getText().toString());
        return dialog;
    }

    /** Confirms the dialog, then checks the download's last progress text and the refusal of the placeholder APK. */
    static void downloadIsRefused(MainActivity main, InteractionDialog dialog) {
        dialog.findViewById(R.id.futils_dialog_right).performClick();
        // The progress dialog is captured right after the confirm click, before the download ends.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Idle.until(() -> "下载更新包失败".equals(ShadowToast.getTextOfLatestToast()));
        // The last progress text reads 100%, so the file was fully downloaded before it was
        // refused.
        assertEquals("请稍后，已下载: 100%", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        Intent next;
        // Drains every activity started so far; none may carry ACTION_VIEW.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    @Test
    public void updateAtStartDownloadsAndRefusesAnApkNotSignedLikeTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InteractionDialog dialog = updateDialog(null);
        // The start-up prompt cannot be dismissed by back or by tapping outside.
        assertFalse(shadowOf(dialog).isCancelable());
        downloadIsRefused(main, dialog);
        assertFalse(main.isFinishing());
    }

    @Test
    public void fromMineCancelOnlyClosesTheDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InteractionDialog atStart = updateDialog(null);
        main.findViewById(R.id.llMine).performClick();
        Idle.until(() -> main.findViewById(R.id.mine_rl3) != null);
        main.findViewById(R.id.mine_rl3).performClick();
        InteractionDialog fromMine = updateDialog(atStart);
        // The left button cancels; the app stays open and a later tap on the row prompts again.
        fromMine.findViewById(R.id.futils_dialog_left).performClick();
        assertFalse(fromMine.isShowing());
        assertFalse(main.isFinishing());
        main.findViewById(R.id.mine_rl3).performClick();
        downloadIsRefused(main, updateDialog(fromMine));
    }

    @Test
    public void anEmptyLinkIsReported() throws Exception {
        // A second server, seeded without a download link; the finally block stops it and switches
        // back to the class server.
        StubServer noLink = StubServer.start("seeds/newer-version-no-link.json");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Idle.until(() -> "暂无最新链接，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // Clearing toasts means the second wait needs a fresh toast from the Mine row.
            ShadowToast.reset();
            main.findViewById(R.id.llMine).performClick();
            Idle.until(() -> main.findViewById(R.id.mine_rl3) != null);
            main.findViewById(R.id.mine_rl3).performClick();
            Idle.until(() -> "暂无最新链接，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog() instanceof InteractionDialog);
        } finally {
            noLink.stop();
            server.use();
        }
    }
}
