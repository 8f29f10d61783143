/*
 * Drives MainActivity's home, nearby, city-picker and search screens under Robolectric against a
 * StubServer that is started once for the class into the inherited server field. Most tests enter
 * through openHome, which stores an address preference, allows the permission prompt and waits
 * until the home list holds its first 11 entries. Waiting always goes through Idle.until, which
 * runs the main looper and advances its clock, so banner auto-scroll and replies handed over by
 * the app's HTTP threads become visible. Activities the app starts are captured with Idle.started
 * and built by hand, and results reach MainActivity through receiveResult. Tests that start a
 * second server or redirect requests stop it and call server.use() in finally, so the class server
 * serves every later test.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.futils.ui.view.pull.base.PullBase;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.SearchAct;
import com.jalteza.yiyou.act.SelectCityAct;
import com.jalteza.yiyou.frag.HomeFrag;
import com.jalteza.yiyou.util.PerfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalteza.yiyou.Screen.placeholder;
import static com.jalteza.yiyou.Screen.pull;
import static com.jalteza.yiyou.Screen.text;
import static com.jalteza.yiyou.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for all tests in the class; the field comes from ServerCase, so tests share
        // its seeded state.
        server = StubServer.start();
    }

    /**
     * Set by openHome or by a test building MainActivity itself; nearbyGrid, the header checks and
     * Idle.started all read this instance.
     */
    MainActivity main;

    @Test
    public void homeListPagesByFooterAndHeaderPulls() {
        ListView list = openHome();
        // getView with a null convertView inflates a fresh row for adapter position 1, so the
        // checks do not depend on what is scrolled on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("青石岭风景区", text(row, R.id.home_title));
        assertEquals("石岭", text(row, R.id.home_tag1));
        // This entry has a single tag, so the second tag view must stay INVISIBLE rather than show
        // text left over from another entry.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.home_tag2).getVisibility());
        assertEquals("银川市西夏区青石岭路1号", text(row, R.id.home_addr));
        ViewPager banner = list.findViewById(R.id.bannerPager);
        // The index RadioGroup holds one button per banner page, three for the seeded banners.
        assertEquals(3, ((RadioGroup) list.findViewById(R.id.index)).getChildCount());
        int shown = banner.getCurrentItem();
        // The banner turns pages by itself as the looper clock moves, so the test records the
        // shown page and waits for a different one.
        Idle.until(() -> banner.getCurrentItem() != shown);

        // A footer pull (false) asks for the next page: 11 entries become 13, and the last new one
        // is read at position 12.
        pull(list, false);
        Idle.until(() -> list.getCount() == 13);
        assertEquals("滨河花海", text(list.getAdapter().getView(12, null, list), R.id.home_title));
        pull(list, false);
        // With no further page, the app only toasts and the count stays at 13.
        Idle.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list.getCount());
        // A header pull (true) reloads from the first page and drops the appended entries, so the
        // count returns to 11.
        pull(list, true);
        Idle.until(() -> list.getCount() == 11);

        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Idle.started returns the first DetailAct start it drains, so this passes only if the tap
        // on position 0 started no DetailAct with another id; the tap on position 2 carries id
        // "2".
        assertEquals("2", Idle.started(main, DetailAct.class).getStringExtra("id"));
    }

    @Test
    public void headerFadesInAsTheBannerScrollsAway() {
        ListView list = openHome();
        TextView city = main.findViewById(R.id.left_btn);
        View head = main.findViewById(R.id.head_view_1);
        // The header background starts fully transparent (alpha 0) while the banner is on screen,
        // and the city label is white.
        Idle.until(() -> alpha(head) == 0);
        assertEquals(0xffffffff, city.getCurrentTextColor());
        // Scrolling half the first child's height gives a partial fade: alpha above 0 but below
        // 255, the label still white.
        list.scrollListBy(list.getChildAt(0).getBottom() / 2);
        Idle.until(() -> alpha(head) > 0);
        assertTrue(alpha(head) < 255);
        assertEquals(0xffffffff, city.getCurrentTextColor());
        // Once position 3 is selected the banner is gone, alpha reaches 255 and the label turns
        // dark grey.
        list.setSelection(3);
        Idle.until(() -> alpha(head) == 255);
        assertEquals(0xff454545, city.getCurrentTextColor());
    }

    @Test
    public void pickedCityReachesMainAndTheNearbyTab() {
        openHome();
        main.findViewById(R.id.llInteract).performClick();
        // Opening the nearby tab adds a second fragment, and this grid's first page holds 10
        // cells.
        RecyclerView grid = nearbyGrid();
        Idle.until(() -> grid.getAdapter().getItemCount() == 10);
        // The picker is opened only after a non-empty CityList preference has been stored.
        Idle.until(() -> !"".equals(PerfHelper.getStringData("CityList")));
        main.findViewById(R.id.llHome).performClick();
        main.findViewById(R.id.left_btn).performClick();
        Intent pick = Idle.started(main, SelectCityAct.class);
        // Robolectric does not launch the captured intent itself, so the picker is built from it.
        SelectCityAct picker = Robolectric.buildActivity(SelectCityAct.class, pick).setup().get();
        assertEquals("当前：银川市", text(picker.getWindow().getDecorView(), R.id.s_addr));
        ExpandableListView cities = picker.findViewById(R.id.exlv);
        int groups = cities.getExpandableListAdapter().getGroupCount();
        // The side index holds one entry per city group.
        assertEquals(groups, ((ListView) picker.findViewById(R.id.lv_right)).getCount());
        search(picker, "石嘴");
        // Filtering by part of a name leaves one group; an empty filter brings every group back.
        assertEquals(1, cities.getExpandableListAdapter().getGroupCount());
        search(picker, "");
        assertEquals(groups, cities.getExpandableListAdapter().getGroupCount());
        search(picker, "石嘴");
        Idle.until(() -> cities.getChildCount() > 1);
        View child = cities.getChildAt(1);
        // Flat position 1 is the first row after the single group's header, which is why the test
        // waits for more than one child.
        cities.performItemClick(child, 1, cities.getItemIdAtPosition(1));
        assertTrue(picker.isFinishing());
        // The result code passed is RESULT_CANCELED; the checks below show MainActivity still
        // applies the city carried in the picker's result intent.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals("石嘴山", ((TextView) main.findViewById(R.id.left_btn)).getText().toString());
        assertEquals("石嘴山", PerfHelper.getStringData("address"));
        assertEquals("38.98415", PerfHelper.getStringData("latitude"));
        main.findViewById(R.id.llInteract).performClick();
        // Reopening the nearby tab reloads the grid for the new city, so its first cell changes.
        Idle.until(() -> "金沙岛".equals(cellText(grid, 0)));
    }

    @Test
    public void searchKeepsHistoryChips() {
        ListView home = openHome();
        home.findViewById(R.id.search_view).performClick();
        SearchAct search = Idle.open(main, SearchAct.class);
        EditText edit = search.findViewById(R.id.search_edit);
        search.findViewById(R.id.go_search).performClick();
        // An empty search is refused with a toast and is not stored in the history.
        assertEquals("请输入内容", toast());
        ListView results = (ListView) ((PullBase<?>) search.findViewById(R.id.adapterView)).getPullView();
        edit.setText("古");
        search.findViewById(R.id.go_search).performClick();
        Idle.until(() -> results.getCount() == 3 && results.isShown());
        assertEquals("黄河古渡", text(results.getAdapter().getView(0, null, results), R.id.home_title));
        edit.setText("冰川");
        search.findViewById(R.id.go_search).performClick();
        // No matches clear the list and show the search_no placeholder picture.
        Idle.until(() -> results.getCount() == 0 && placeholder(search.getWindow().getDecorView(), R.drawable.search_no));
        edit.setText("古");
        search.findViewById(R.id.go_search).performClick();
        // Each search appends a comma and its term, duplicates included: searching 古, 冰川 and 古
        // again yields ",古,冰川,古".
        assertEquals(",古,冰川,古", PerfHelper.getStringData("HISTORY_LIST"));
        // Reset to two terms so the reopened screen's chips are known: ",古,冰川" gives two chips,
        // newest first, and the leading empty part yields none.
        PerfHelper.setInfo("HISTORY_LIST", ",古,冰川");

        SearchAct reopened = Robolectric.buildActivity(SearchAct.class).setup().get();
        ViewGroup chips = reopened.findViewById(R.id.flowlayout);
        assertEquals(2, chips.getChildCount());
        assertEquals("冰川", ((TextView) chips.getChildAt(0)).getText().toString());
        ListView again = (ListView) ((PullBase<?>) reopened.findViewById(R.id.adapterView)).getPullView();
        // Chip 1 is 古, and tapping it runs that search again, giving its three results.
        chips.getChildAt(1).performClick();
        Idle.until(() -> again.getCount() == 3);
        again.performItemClick(again.getChildAt(0), 0, 0);
        assertEquals("3", Idle.started(reopened, DetailAct.class).getStringExtra("id"));
        // Clearing removes every chip and stores an empty history.
        reopened.findViewById(R.id.clear_search).performClick();
        assertEquals(0, chips.getChildCount());
        assertEquals("", PerfHelper.getStringData("HISTORY_LIST"));
    }

    @Test
    public void aFailedLoadShowsTheListAndAHeaderPullRetries() {
        // This property sends the app's requests to a local port, so the first load fails.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Fragment home = main.getSupportFragmentManager().getFragments().get(0);
            ListView list = (ListView) ((PullBase<?>) home.getView().findViewById(R.id.adapterView)).getPullView();
            // After the failure the list is still shown rather than left hidden.
            Idle.until(list::isShown);
            // Requests go to the class server again, so the header pull that follows succeeds and
            // loads 11 entries.
            server.use();
            pull(list, true);
            Idle.until(() -> list.getCount() == 11);
        } finally {
            // Restores the server even when an assertion fails, so later tests are not left
            // redirected.
            server.use();
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnTags() throws Exception {
        // A second server with the nearby seeds serves this search; it yields 8 results for the
        // term.
        StubServer more = StubServer.start("seeds/nearby.json");
        try {
            SearchAct search = Robolectric.buildActivity(SearchAct.class).setup().get();
            ((EditText) search.findViewById(R.id.search_edit)).setText("北山");
            search.findViewById(R.id.go_search).performClick();
            ListView results = (ListView) ((PullBase<?>) search.findViewById(R.id.adapterView)).getPullView();
            Idle.until(() -> results.getCount() == 8 && results.isShown());
            View row = results.getAdapter().getView(0, null, results);
            assertEquals("山营", text(row, R.id.home_tag2));
            // Passing the first row as convertView rebinds a view that showed a second tag; the
            // entry at position 1 has no tags, so all three tag views must be reset to INVISIBLE.
            row = results.getAdapter().getView(1, row, results);
            for (int tag : new int[]{R.id.home_tag, R.id.home_tag1, R.id.home_tag2}) {
                assertEquals(View.INVISIBLE, row.findViewById(tag).getVisibility());
            }
        } finally {
            more.stop();
            // Stops the extra server and points requests at the class server again for later
            // tests.
            server.use();
        }
    }

    @Test
    public void nearbyGridPagesAndOpensAnArea() throws Exception {
        StubServer more = StubServer.start("seeds/nearby.json");
        try {
            PerfHelper.setInfo("longitude", "106.23");
            // The stored coordinates are read when the nearby tab loads, so they are set before
            // openHome.
            PerfHelper.setInfo("latitude", "38.48");
            openHome();
            main.findViewById(R.id.llInteract).performClick();
            RecyclerView grid = nearbyGrid();
            Idle.until(() -> grid.getAdapter().getItemCount() == 10);
            View scroll = ((PullBase<?>) main.findViewById(R.id.scrollView)).getPullView();
            pull(scroll, false);
            // A footer pull grows the grid from 10 to 20 cells; waiting until no layout is pending
            // lets findViewByPosition see the new cells.
            Idle.until(() -> grid.getAdapter().getItemCount() == 20 && !grid.isLayoutRequested());
            // Cell 19 is only laid out after scrolling down, and cellText returns null until then.
            scroll.scrollTo(0, grid.getHeight());
            assertEquals("北山营地八", cellText(grid, 19));
            pull(scroll, false);
            Idle.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
            grid.getChildAt(1).performClick();
            Intent open = Idle.started(main, DetailAct.class);
            // The seeded areas carry positive ids, so the opened detail gets one.
            assertTrue(Integer.parseInt(open.getStringExtra("id")) > 0);
        } finally {
            more.stop();
            server.use();
        }
    }

    ListView openHome() {
        PerfHelper.setInfo("address", "银川市");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Allows the permission prompt MainActivity raises at start, so the home screen proceeds
        // with loading.
        Device.answerPermissions(main, true);
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFrag);
        ListView list = (ListView) ((PullBase<?>) home.getView().findViewById(R.id.adapterView)).getPullView();
        // The first load yields 11 entries, and the list must also be shown, not only filled.
        Idle.until(() -> list.getCount() == 11 && list.isShown());
        return list;
    }

    RecyclerView nearbyGrid() {
        // The nearby fragment exists only after its tab is opened, as the second fragment.
        Idle.until(() -> main.getSupportFragmentManager().getFragments().size() == 2);
        return main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.adapterView);
    }

    static String cellText(RecyclerView grid, int i) {
        View cell = grid.getLayoutManager().findViewByPosition(i);
        // Returns null for a cell that is not laid out, so callers wait with equals on a literal
        // rather than call methods on the result.
        return cell == null ? null : text(cell, R.id.yy_txt);
    }

    static void search(SelectCityAct picker, String filter) {
        EditText edit = picker.findViewById(R.id.search_edit);
        // Gives the edit box focus in the shadow before typing, as a user's tap would.
        shadowOf(picker).setCurrentFocus(edit);
        edit.setText(filter);
        picker.findViewById(R.id.search).performClick();
    }

    static int alpha(View head) {
        // Throws ClassCastException if the header background is not a ColorDrawable; the value
        // runs from 0 (clear) to 255 (opaque).
        return ((ColorDrawable) head.getBackground()).getAlpha();
    }
}
