/*
 * Tests the collection screen's two tabs, scenic areas as a list and voice guides as a grid,
 * against a server seeded from orders.json. collections() signs in and goes from Main to the
 * screen, tab() selects a tab and waits for its fragment's loading view to go away before
 * returning the inner AbsListView, and remove() confirms the delete dialog for a row. Each phone
 * number has its own saved collections: the tests expect two areas and one guide for 911, one of
 * each for 912, and eleven areas and more than ten guides for 913.
 */
package com.jalteza.yiyou;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.act.GuideDetailAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.MyCollectAct;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.frag.MyCollectJQFrag;
import com.jalteza.yiyou.frag.MyCollectYYFrag;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalteza.yiyou.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CollectTest extends ServerCase {

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start("seeds/orders.json");
    }

    /** Logs in, then Main ▸ 个人中心 ▸ 我的收藏. */
    static MyCollectAct collections(String phone) throws Exception {
        Session.login(server, phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMine).performClick();
        // mine_loginview being shown confirms the signed-in layout before the collection row is
        // tapped.
        Idle.until(() -> main.findViewById(R.id.mine_loginview).isShown());
        main.findViewById(R.id.mine_rl0).performClick();
        return Idle.open(main, MyCollectAct.class);
    }

    /** Taps the tab and returns its list or grid once it has loaded. */
    static AbsListView tab(MyCollectAct act, int index, Class<? extends Fragment> page) {
        ((ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        // A one-element array lets the lambda hand back the list it found.
        AbsListView[] list = new AbsListView[1];
        Idle.until(() -> {
            for (Fragment f : act.getSupportFragmentManager().getFragments()) {
                // A fragment counts as loaded once its view exists and load_layout is hidden; the
                // PullBase inside wraps the list or grid that is returned.
                if (page.isInstance(f) && f.getView() != null && !f.getView().findViewById(R.id.load_layout).isShown()) {
                    list[0] = (AbsListView) ((PullBase<?>) f.getView().findViewById(R.id.adapterView)).getPullView();
                    return true;
                }
            }
            return false;
        });
        return list[0];
    }

    static void remove(AbsListView list, int row) {
        list.getChildAt(row).findViewById(R.id.no_collect).performClick();
        InteractionDialog dialog = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除收藏", ((TextView) dialog.findViewById(R.id.futils_dialog_title)).getText().toString());
        assertEquals("确定删除收藏？", ((TextView) dialog.findViewById(R.id.futils_dialog_message)).getText().toString());
        dialog.findViewById(R.id.futils_dialog_right).performClick();
    }

    @Test
    public void scenicTabListsCollectedAreas() throws Exception {
        MyCollectAct act = collections("13900000911");
        assertEquals("我的收藏", act.getTitle().toString());
        AbsListView list = tab(act, 0, MyCollectJQFrag.class);
        assertEquals(2, list.getChildCount());
        assertEquals("青石岭风景区", text(list.getChildAt(0), R.id.home_title));
        assertEquals("黄河古渡", text(list.getChildAt(1), R.id.home_title));
        assertTrue(list.getChildAt(1).findViewById(R.id.no_collect).isShown());
        // Clicking the second row at its adapter position opens the detail page for id 3.
        list.performItemClick(list.getChildAt(1), list.getPositionForView(list.getChildAt(1)), 0);
        assertEquals("3", Idle.started(act, DetailAct.class).getStringExtra("id"));
    }

    @Test
    public void voiceTabShowsAGrid() throws Exception {
        MyCollectAct act = collections("13900000911");
        GridView grid = (GridView) tab(act, 1, MyCollectYYFrag.class);
        assertEquals(3, grid.getNumColumns());
        assertEquals(1, grid.getChildCount());
        assertEquals("月湖湿地公园", text(grid.getChildAt(0), R.id.yy_txt));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("2", Idle.started(act, GuideDetailAct.class).getStringExtra("id"));
    }

    @Test
    public void removeACollection() throws Exception {
        MyCollectAct act = collections("13900000912");
        AbsListView list = tab(act, 0, MyCollectJQFrag.class);
        // Deleting the local user rows makes the app treat the user as signed out, so the removal
        // is refused with a toast and the row stays.
        SQLStored.get(new SQLConfig("userinfo")).delete(UserInfoBean.class);
        remove(list, 0);
        Idle.until(() -> "未登录不能收藏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());

        // Signing in again lets the same row be removed.
        Session.login(server, "13900000912");
        remove(list, 0);
        ImageView empty = ((View) list.getParent()).findViewById(R.id.futils_empty_image);
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing() && empty.isShown());
        assertEquals(0, list.getAdapter().getCount());
        // An empty list shows the empty image with the order_no drawable.
        assertEquals(R.drawable.order_no, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void footerPullsLoadTheNextPageOnBothTabs() throws Exception {
        MyCollectAct act = collections("13900000913");
        AbsListView list = tab(act, 0, MyCollectJQFrag.class);
        // Pages hold ten rows: a footer pull loads the eleventh and a further pull finds nothing
        // more.
        assertEquals(10, list.getAdapter().getCount());
        Screen.pull(list, false);
        Idle.until(() -> list.getAdapter().getCount() == 11);
        // Row 10 is built through the adapter rather than read from the laid-out children.
        assertEquals("苏峪林场", text(list.getAdapter().getView(10, null, list), R.id.home_title));
        Screen.pull(list, false);
        Idle.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getCount());
        AbsListView grid = tab(act, 1, MyCollectYYFrag.class);
        assertEquals(10, grid.getAdapter().getCount());
        Screen.pull(grid, false);
        Idle.until(() -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void aFailedLoadShowsTheListAndAHeaderPullRetries() throws Exception {
        Session.login(server, "13900000911");
        // Port 1 is expected to refuse connections, so the first loads fail; the list must still
        // be shown rather than stay behind the loading view.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            MyCollectAct act = Robolectric.buildActivity(MyCollectAct.class).setup().get();
            AbsListView list = tab(act, 0, MyCollectJQFrag.class);
            assertTrue(list.isShown());
            tab(act, 1, MyCollectYYFrag.class);
            // Back on the working server, a header pull reloads the two areas.
            server.use();
            Screen.pull(list, true);
            Idle.until(() -> list.getAdapter().getCount() == 2);
        } finally {
            server.use();
        }
    }

    @Test
    public void aGuideRemovedElsewhereLeavesTheGridOnResume() throws Exception {
        Session.login(server, "13900000912");
        ActivityController<MyCollectAct> screen = Robolectric.buildActivity(MyCollectAct.class).setup();
        AbsListView grid = tab(screen.get(), 1, MyCollectYYFrag.class);
        assertEquals(1, grid.getAdapter().getCount());
        // Removes the only saved guide through the server directly, outside the screen.
        String id = new JSONObject(Session.post(server, "//user/myCollect", "type=2&page=1")).getJSONArray("data").getJSONObject(0).getString("id");
        Session.post(server, "//user/cancelCollect", "type=2&id=" + id);
        // Pausing and resuming is expected to reload the grid, which then shows the empty image.
        screen.pause().resume();
        ImageView empty = ((View) grid.getParent()).findViewById(R.id.futils_empty_image);
        Idle.until(empty::isShown);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
