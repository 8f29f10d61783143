/*
 * Drives the launch flow under Robolectric against a StubServer backend started once for the
 * class. The splash screen saves a location fix before it opens MainActivity, or saves a fallback
 * position when there is no fix or location is refused. The main screen's tests cover its five
 * tabs, its storage-permission prompt and its exit confirmation. Positions, addresses and the
 * splash image URL are read back from PerfHelper, so the assertions check what the screens saved
 * as well as what they show.
 */
package com.jalteza.yiyou;

import android.widget.TextView;

import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.SplashAct;
import com.jalteza.yiyou.util.PerfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.CityGeocoder.class)
public class StartTest extends ServerCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // No extra seed files are given, so only stubs/server/seed.json is loaded.
        server = StubServer.start();
    }

    @Test
    public void splashSavesTheFixThenOpensMain() {
        // A fix at 38.48, 106.23 must be saved as the city 银川市, with its latitude kept as the
        // plain string 38.48.
        Device.giveLocation(38.48, 106.23);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        assertTrue(Device.answerPermissions(splash, true));
        assertEquals(MainActivity.class.getName(), Idle.started(splash, MainActivity.class).getComponent().getClassName());
        assertEquals("银川市", PerfHelper.getStringData("address"));
        assertEquals("38.48", PerfHelper.getStringData("latitude"));
        assertTrue(PerfHelper.getStringData("splash_url").endsWith("yiyou_splash.jpg"));
    }

    @Test
    public void withNoFixTheFallbackPositionIsSaved() {
        // Device.giveLocation is not called here, so there is no fix, and the splash falls back to
        // 宁夏 with longitude 106.2586700000.
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Device.answerPermissions(splash, true);
        Idle.started(splash, MainActivity.class);
        assertEquals("宁夏", PerfHelper.getStringData("address"));
        assertEquals("106.2586700000", PerfHelper.getStringData("longitude"));
    }

    @Test
    public void locationDeniedOpensMainWithTheFallbackPosition() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        // Refusing location still leads to MainActivity. The toast asks for the permission, and
        // the same fallback position as the no-fix case is saved.
        Device.answerPermissions(splash, false);
        Idle.started(splash, MainActivity.class);
        assertEquals("请允许此权限", ShadowToast.getTextOfLatestToast());
        assertEquals("宁夏", PerfHelper.getStringData("address"));
    }

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        // The address is set before the activity starts, because the home tab's left button shows
        // the saved city.
        PerfHelper.setInfo("address", "银川市");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.answerPermissions(main, true);
        TextView title = main.findViewById(R.id.main_title);
        TextView city = main.findViewById(R.id.left_btn);
        assertEquals("银川市", city.getText().toString());
        // Tabbing starts only after home has at least 11 rows and CityList is stored, so a late
        // home response cannot land while another tab is being checked.
        Idle.until(() -> AppStart.homeRows(main.getWindow().getDecorView()) >= 11);
        Idle.until(() -> !"".equals(PerfHelper.getStringData("CityList")));
        // Home comes last in this order. Its title is empty, and the city button is visible only
        // on Home, which the i == 4 check encodes.
        int[] tabs = {R.id.llInteract, R.id.llGuide, R.id.llTravels, R.id.llMine, R.id.llHome};
        String[] titles = {"周边景区", "语音导游", "游记", "个人中心", ""};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Idle.until(() -> true);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(i == 4, city.isShown());
        }
        // Once every tab has been shown, the fragment manager holds five fragments, as many as
        // there are tabs.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void storageDeniedAsksForThePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Device.answerPermissions(main, false));
        Idle.until(() -> "请允许此权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back does not finish the screen at once. It opens an InteractionDialog with the exit
        // question, and only that dialog's right-hand button finishes the screen.
        main.onBackPressed();
        InteractionDialog dialog = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出e游网吗？", ((TextView) dialog.findViewById(R.id.futils_dialog_message)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.futils_dialog_right).performClick();
        assertTrue(main.isFinishing());
    }
}
