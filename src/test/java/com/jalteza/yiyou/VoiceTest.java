/*
 * Exercises the voice-guide screens against a StubServer backend seeded with seeds/voice.json: the
 * guide list and search, the map guide with its overlay, markers and intro audio, and the
 * text-and-voice page YuYinAct. Playback is observed through Robolectric's ShadowMediaPlayer. A
 * create listener collects every MediaPlayer the app builds, playable registers a duration for a
 * source before it is played, and playing finds the started player for a source. Several tests
 * point the HTTP layer at port 1 to make requests fail and restore the StubServer with
 * server.use() in finally. Guide ids 1, 2, 3 and 20 select different seeded cases.
 */
package com.jalteza.yiyou;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.futils.data.FPath;
import com.jalteza.yiyou.act.GuideDetailAct;
import com.jalteza.yiyou.act.GuideSearchAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.YuYinAct;
import com.jalteza.yiyou.util.PerfHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.jalteza.yiyou.Screen.text;
import static com.jalteza.yiyou.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.CityGeocoder.class)
public class VoiceTest extends ServerCase {
    /**
     * It holds every MediaPlayer created during the current test, in creation order. JUnit builds
     * a new instance per test, so each test starts with an empty list.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start("seeds/voice.json");
    }

    @Before
    public void watchPlayers() {
        // The listener is installed before each test, so players built by the screens land in this
        // instance's list. Every test also starts with a fix at 38.55, 105.98.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Device.giveLocation(38.55, 105.98);
    }

    /** The host's part: the source plays for the given time. */
    static void playable(String source, int millis) {
        // Without registered media info, the shadow player cannot play a source. The duration
        // given here decides when playback completes and what the page's time label shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    ShadowMediaPlayer playing(String source) {
        for (MediaPlayer p : players) {
            ShadowMediaPlayer s = shadowOf(p);
            // Only a player in the STARTED state on exactly this source counts, so a paused or
            // completed player yields null.
            if (s.getState() == ShadowMediaPlayer.State.STARTED && DataSource.toDataSource(source).equals(s.getDataSource())) return s;
        }
        return null;
    }

    static String download(String name) {
        // The local file an intro is saved to is the download directory, then the name, then .mp3.
        return FPath.get().SDCARD_DOWNLOAD + name + ".mp3";
    }

    static String audio(String query) {
        // All spots share the same audio path, so only the query tells their sources apart.
        return "http://127.0.0.1:" + server.port + "/audio/silence.mp3?" + query;
    }

    static boolean shows(View view, int drawable) {
        // The drawables are different objects, so the ImageView's bitmap is compared pixel by
        // pixel with the decoded resource.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    static ListView shownList(View view) {
        // The search is depth-first, and the first visible ListView in child order wins; hidden
        // lists are skipped.
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void tapRow(ListView list, int position) {
        // position is an adapter position, and the child index is that position minus the first
        // visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    static View popup(int id) {
        // A popup lives in its own window, so every root view known to WindowManagerGlobal is
        // searched for a visible view with the id.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = windows.getRootView(name).findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    /** Opens the map guide of a scenic area as a row tap does, allowing storage, and waits for its data. */
    static GuideDetailAct guide(String id) {
        GuideDetailAct act = Robolectric.buildActivity(GuideDetailAct.class, new Intent().putExtra("id", id)).setup().get();
        Device.answerPermissions(act, true);
        // guideBean is private and is read by reflection; a non-null value means the guide's
        // response has been handled.
        Idle.until(() -> ReflectionHelpers.getField(act, "guideBean") != null);
        return act;
    }

    /** The guide of scenic 1 with its overlay and 4 spot markers on the map and its intro downloaded. */
    static MapView guideOne(GuideDetailAct act) {
        MapView map = act.findViewById(R.id.map);
        // Five children are the ground overlay plus four spot markers, and the intro's local file
        // must also exist.
        Idle.until(() -> map.getChildCount() == 5 && new File(download("青石岭风景区")).exists());
        return map;
    }

    @Test
    public void guideListOpensTheMapGuideAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.answerPermissions(main, true);
        main.findViewById(R.id.llGuide).performClick();
        View root = main.getWindow().getDecorView();
        // The list has 4 adapter items, and child 0 holds the search view. So the scenic rows
        // tapped and read here sit at indexes 1 to 3.
        Idle.until(() -> shownList(root) != null && shownList(root).getAdapter().getCount() == 4);
        ListView list = shownList(root);
        assertEquals("青石岭风景区", text(list.getChildAt(1), R.id.home_title));
        assertEquals("石岭", text(list.getChildAt(1), R.id.home_tag1));
        // Row 1's view is passed as convertView for row 3. The adapter must clear row 1's tag text
        // and hide its second tag, because 断桥 has no tags.
        View reused = list.getAdapter().getView(3, list.getAdapter().getView(1, null, list), list);
        assertEquals("断桥", text(reused, R.id.home_title));
        assertEquals("", text(reused, R.id.home_tag));
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.home_tag1).getVisibility());
        assertEquals("月湖湿地公园", text(list.getChildAt(2), R.id.home_title));
        tapRow(list, 2);
        assertEquals("2", Idle.started(main, GuideDetailAct.class).getStringExtra("id"));
        list.getChildAt(0).findViewById(R.id.search_view).performClick();
        Idle.started(main, GuideSearchAct.class);
    }

    @Test
    public void searchKeepsHistoryAndOpensGuide() {
        GuideSearchAct search = Robolectric.buildActivity(GuideSearchAct.class).setup().get();
        search.findViewById(R.id.go_search).performClick();
        assertEquals("请输入内容", toast());
        ((TextView) search.findViewById(R.id.search_edit)).setText("月湖");
        search.findViewById(R.id.go_search).performClick();
        // The history string is stored with a leading comma before each entry: one search gives
        // ,月湖.
        assertEquals(",月湖", PerfHelper.getStringData("HISTORY_LIST"));
        View root = search.getWindow().getDecorView();
        Idle.until(() -> shownList(root) != null && shownList(root).getChildCount() == 1);
        assertEquals("月湖湿地公园", text(shownList(root).getChildAt(0), R.id.home_title));
        tapRow(shownList(root), 0);
        assertEquals("2", Idle.started(search, GuideDetailAct.class).getStringExtra("id"));

        // A fresh search screen shows the stored history as chips. Clearing it empties both the
        // chips and the saved string.
        GuideSearchAct again = Robolectric.buildActivity(GuideSearchAct.class).setup().get();
        ViewGroup chips = again.findViewById(R.id.flowlayout);
        assertEquals("月湖", ((TextView) chips.getChildAt(0)).getText().toString());
        again.findViewById(R.id.clear_search).performClick();
        assertEquals(0, chips.getChildCount());
        assertEquals("", PerfHelper.getStringData("HISTORY_LIST"));
    }

    @Test
    public void failedSearchStopsTheLoaderAndSaysSo() {
        // With requests failing, the search must show the error toast and hide the loader.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            GuideSearchAct search = Robolectric.buildActivity(GuideSearchAct.class).setup().get();
            ((TextView) search.findViewById(R.id.search_edit)).setText("月湖");
            search.findViewById(R.id.go_search).performClick();
            Idle.until(() -> "服务器错误，请重试".equals(toast()));
            assertFalse(search.findViewById(R.id.load_layout).isShown());
        } finally {
            server.use();
        }
    }

    @Test
    public void mapShowsOverlayMarkersAndDownloadsTheIntro() {
        GuideDetailAct act = guide("1");
        assertEquals("导游详情", text(act.getWindow().getDecorView(), R.id.futils_title_text));
        Dialog loading = ShadowDialog.getLatestDialog();
        MapView map = guideOne(act);
        // The loading dialog shown at start is closed by the time the overlay and markers are on
        // the map.
        assertFalse(loading.isShowing());
        View overlay = map.getChildAt(0);
        // zoom 16: the overlay's 0.02° of longitude span 256 * 2^16 / 360 px a degree
        assertEquals(932, overlay.getWidth(), 1);
        for (int i = 1; i < 5; i++) {
            View marker = map.getChildAt(i);
            assertTrue(shows(marker, R.drawable.j_marker_1));
            // Each marker's horizontal centre and its bottom edge must fall inside the overlay's
            // bounds.
            int x = (marker.getLeft() + marker.getRight()) / 2;
            assertTrue("marker " + i + " inside the overlay", x > overlay.getLeft() && x < overlay.getRight()
                    && marker.getBottom() > overlay.getTop() && marker.getBottom() < overlay.getBottom());
        }
        // spots lie south-west to north-east
        assertTrue(map.getChildAt(1).getLeft() < map.getChildAt(4).getLeft() && map.getChildAt(1).getTop() > map.getChildAt(4).getTop());
    }

    @Test
    public void withoutScenicVoicesTheMapFollowsTheUser() {
        GuideDetailAct act = guide("3");
        MapView map = act.findViewById(R.id.map);
        // Guide 3 has no scenic voices, so only the user's position dot is added, and the 暂无景点推荐
        // toast appears.
        Idle.until(() -> map.getChildCount() == 1);
        assertEquals("暂无景点推荐", toast());
        assertTrue(shows(map.getChildAt(0), R.drawable.gps_point));
        View dot = map.getChildAt(0);
        // The dot's horizontal centre sits at the map's centre, within 1 px.
        assertEquals(map.getWidth() / 2, (dot.getLeft() + dot.getRight()) / 2, 1);
    }

    @Test
    public void storageDeniedAsksForThePermission() {
        GuideDetailAct act = Robolectric.buildActivity(GuideDetailAct.class, new Intent().putExtra("id", "1")).setup().get();
        // When the storage request is refused, the screen asks for the permission again with a
        // toast.
        assertTrue(Device.answerPermissions(act, false));
        assertEquals("请允许此权限", toast());
    }

    @Test
    public void failedLoadClosesTheDialogAndTheButtonsStaySafe() {
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            GuideDetailAct act = Robolectric.buildActivity(GuideDetailAct.class, new Intent().putExtra("id", "1")).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            Idle.until(() -> !loading.isShowing());
            // Even after the load fails, these taps must not throw. The traffic layer still turns
            // on, no voice-list popup appears, and the share dialog's WeChat button is tapped.
            act.findViewById(R.id.gd_rl3).performClick();
            assertTrue(ReflectionHelpers.<Boolean>getField(((MapView) act.findViewById(R.id.map)).getMap(), "trafficEnabled"));
            act.findViewById(R.id.gd_rl5).performClick();
            assertNull(popup(R.id.lsvMore));
            act.findViewById(R.id.yuyin).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        } finally {
            server.use();
        }
    }

    @Test
    public void markerPlaysItsSpotAndOpensItsPage() {
        GuideDetailAct act = guide("1");
        MapView map = guideOne(act);
        // Both sources get 60 s, so neither completes while the test runs.
        playable(download("青石岭风景区"), 60000);
        playable(audio("spot=1"), 60000);
        act.findViewById(R.id.gd_rl1).performClick();
        Idle.until(() -> playing(download("青石岭风景区")) != null);

        View marker = map.getChildAt(1);
        // Tapping a marker stops the intro, plays that spot's audio, switches the voice icon back
        // to guidel_1 and changes the marker to j_marker_2.
        marker.performClick();
        Idle.until(() -> playing(audio("spot=1")) != null);
        assertNull(playing(download("青石岭风景区")));
        assertTrue(shows(act.findViewById(R.id.guidel_voice), R.drawable.guidel_1));
        assertTrue(shows(marker, R.drawable.j_marker_2));
        // The info window is added as the sixth map child. Tapping it opens YuYinAct with the
        // spot's audio URL and cover URL.
        View info = map.getChildAt(5);
        info.performClick();
        Intent page = Idle.started(act, YuYinAct.class);
        assertEquals(audio("spot=1"), page.getStringExtra("url"));
        assertEquals("http://127.0.0.1:" + server.port + "/img/cover.png?spot=1", page.getStringExtra("pic"));
        YuYinAct spot = Robolectric.buildActivity(YuYinAct.class, page).setup().get();
        assertEquals("观景台", text(spot.getWindow().getDecorView(), R.id.p_title));

        // A second tap on the same marker stops its audio, restores its icon and removes the info
        // window, which leaves five children.
        marker.performClick();
        Idle.until(() -> playing(audio("spot=1")) == null);
        assertTrue(shows(marker, R.drawable.j_marker_1));
        assertEquals(5, map.getChildCount());
    }

    @Test
    public void introPlaysStopsAndPlaysAgainAfterItsEnd() {
        ActivityController<GuideDetailAct> screen = Robolectric.buildActivity(GuideDetailAct.class, new Intent().putExtra("id", "1")).setup();
        GuideDetailAct act = screen.get();
        Device.answerPermissions(act, true);
        guideOne(act);
        String intro = download("青石岭风景区");
        // The intro lasts 2 s, so idling the main looper for 3 s runs it past its end. The player
        // leaves STARTED and the icon returns to guidel_1.
        playable(intro, 2000);
        View icon = act.findViewById(R.id.guidel_voice);
        act.findViewById(R.id.gd_rl1).performClick();
        Idle.until(() -> playing(intro) != null);
        assertTrue(shows(icon, R.drawable.guidel_2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(playing(intro));
        assertTrue(shows(icon, R.drawable.guidel_1));

        // After completion a tap plays the intro again, a tap while it plays stops it, and pausing
        // the activity also stops it.
        act.findViewById(R.id.gd_rl1).performClick();
        Idle.until(() -> playing(intro) != null);
        act.findViewById(R.id.gd_rl1).performClick();
        assertNull(playing(intro));
        assertTrue(shows(icon, R.drawable.guidel_1));
        act.findViewById(R.id.gd_rl1).performClick();
        Idle.until(() -> playing(intro) != null);
        screen.pause();
        assertNull(playing(intro));
        assertTrue(shows(icon, R.drawable.guidel_1));
    }

    @Test
    public void failedDownloadLeavesNothingToPlay() {
        // The intro download for guide 20 fails, so tapping the play area afterwards finds nothing
        // to play.
        GuideDetailAct act = guide("20");
        Idle.until(() -> "音频下载失败".equals(toast()));
        act.findViewById(R.id.gd_rl1).performClick();
        assertEquals("播放失败", toast());
    }

    @Test
    public void trafficLayerToggles() {
        GuideDetailAct act = guide("1");
        Object map = ((MapView) act.findViewById(R.id.map)).getMap();
        act.findViewById(R.id.gd_rl3).performClick();
        // trafficEnabled is read from the map object by reflection, and each tap flips it.
        assertTrue(ReflectionHelpers.<Boolean>getField(map, "trafficEnabled"));
        act.findViewById(R.id.gd_rl3).performClick();
        assertFalse(ReflectionHelpers.<Boolean>getField(map, "trafficEnabled"));
    }

    @Test
    public void voiceListPopupNamesEachVoice() {
        GuideDetailAct act = guide("1");
        act.findViewById(R.id.gd_rl5).performClick();
        Idle.until(() -> popup(R.id.lsvMore) != null);
        ListView list = (ListView) popup(R.id.lsvMore);
        // The popup's root is 300 px wide and lists the two voices; choosing one closes it.
        assertEquals(300, list.getRootView().getLayoutParams().width);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("男", list.getAdapter().getItem(0));
        assertEquals("女", list.getAdapter().getItem(1));
        tapRow(list, 1);
        Idle.until(() -> popup(R.id.lsvMore) == null);
    }

    @Test
    public void shareGoesThroughTheShareServiceAndCollectNeedsLogin() {
        GuideDetailAct act = guide("1");
        act.findViewById(R.id.yuyin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("收藏", text(dialog.getWindow().getDecorView(), R.id.share_collect_txt));
        // Sharing to WeChat reports 分享失败 here, and collecting without a login is refused; cancel
        // then closes the dialog.
        dialog.findViewById(R.id.share_wx).performClick();
        Idle.until(() -> toast() != null);
        assertEquals("分享失败", toast());
        dialog.findViewById(R.id.share_collect).performClick();
        assertEquals("未登录不能收藏", toast());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void collectAndUncollectOnTheSameVisit() throws Exception {
        // Collecting needs a logged-in session, so one is set up before the guide opens.
        Session.login(server, "13800000901");
        GuideDetailAct act = guide("2");
        act.findViewById(R.id.yuyin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView label = dialog.findViewById(R.id.share_collect_txt);
        // Each tap flips the label between 已收藏 and 收藏 once the reply arrives, so three taps end in
        // the collected state.
        dialog.findViewById(R.id.share_collect).performClick();
        Idle.until(() -> "已收藏".equals(label.getText().toString()));
        dialog.findViewById(R.id.share_collect).performClick();
        Idle.until(() -> "收藏".equals(label.getText().toString()));
        dialog.findViewById(R.id.share_collect).performClick();
        Idle.until(() -> "已收藏".equals(label.getText().toString()));

        // A new visit to guide 2 reads the collected state back: icVoiceCollect turns true and the
        // dialog opens showing 已收藏.
        GuideDetailAct back = guide("2");
        Idle.until(() -> back.icVoiceCollect);
        back.findViewById(R.id.yuyin).performClick();
        assertEquals("已收藏", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.share_collect_txt));
    }

    /** Guide 1 ▸ 景区图文 once its 65 s intro is downloaded: the intent that opens YuYinAct. */
    Intent introPage() {
        GuideDetailAct act = guide("1");
        guideOne(act);
        act.findViewById(R.id.gd_rl2).performClick();
        Intent intent = Idle.started(act, YuYinAct.class);
        // The duration is registered after the map screen has started the page, and before any
        // YuYinAct is built from the returned intent.
        playable(download("青石岭风景区"), 65000);
        return intent;
    }

    @Test
    public void textAndVoicePageDownloadsPlaysPausesAndSeeks() {
        Intent intent = introPage();
        String intro = download("青石岭风景区");
        YuYinAct page = Robolectric.buildActivity(YuYinAct.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals("景区图文", text(root, R.id.futils_title_text));
        assertEquals("青石岭风景区", text(root, R.id.p_title));
        // Guide 1 yields two index entries and four spot rows on this page.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.index)).getChildCount());
        assertEquals(4, ((ViewGroup) page.findViewById(R.id.jingqu_layout)).getChildCount());
        // The 65 000 ms duration is shown as minutes and seconds: 1 minute 5 seconds gives 01:05.
        Idle.until(() -> "01:05".equals(text(root, R.id.time)));

        View play = page.findViewById(R.id.play);
        play.performClick();
        Idle.until(() -> playing(intro) != null);
        ShadowMediaPlayer player = playing(intro);
        assertTrue(shows(play, R.drawable.yuyin_pause));
        // The play button pauses and restarts the same player, swapping its image between
        // yuyin_pause and yuyin_play.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertTrue(shows(play, R.drawable.yuyin_play));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(shows(play, R.drawable.yuyin_pause));

        SeekBar seek = page.findViewById(R.id.seekbar);
        // A drag is simulated by calling the listener before and after setProgress. Seeking to 60
        // 000 of 65 000 ms leaves 5 s to play, and the wait of up to 20 s covers it until playback
        // completes.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(60000);
        drag.onStopTrackingTouch(seek);
        Idle.until(() -> player.getState() != ShadowMediaPlayer.State.STARTED, 20000);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        // After completion the raw position is back at 0 and the button shows play again.
        assertEquals(0, player.getCurrentPositionRaw());
        assertTrue(shows(play, R.drawable.yuyin_play));

        ((ViewGroup) page.findViewById(R.id.jingqu_layout)).getChildAt(1).performClick();
        // Tapping the second spot row opens another YuYinAct carrying that spot's title and the
        // spot index 1.
        Intent spot = Idle.started(page, YuYinAct.class);
        assertEquals("一线天", spot.getStringExtra("title"));
        assertEquals("1", spot.getStringExtra("spot"));
    }

    @Test
    public void leavingThePagePausesItAndPlayStillWorksOnReturn() {
        Intent intent = introPage();
        String intro = download("青石岭风景区");
        ActivityController<YuYinAct> screen = Robolectric.buildActivity(YuYinAct.class, intent).setup();
        YuYinAct page = screen.get();
        Idle.until(() -> "01:05".equals(text(page.getWindow().getDecorView(), R.id.time)));
        View play = page.findViewById(R.id.play);
        // A pause and resume before any playback must not stop the first play from starting.
        screen.pause().resume();
        play.performClick();
        Idle.until(() -> playing(intro) != null);
        ShadowMediaPlayer player = playing(intro);
        screen.pause();
        // Pausing the screen pauses the started player, and resuming starts it again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        screen.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        ((ViewGroup) page.findViewById(R.id.jingqu_layout)).getChildAt(1).performClick();
        Idle.started(page, YuYinAct.class);
        // After a spot page has been opened, coming back through pause and resume must still let
        // play start the intro.
        screen.pause().resume();
        play.performClick();
        Idle.until(() -> playing(intro) != null);
    }

    @Test
    public void failedDownloadKeepsThePageWaiting() {
        GuideDetailAct act = guide("20");
        // the map screen's own intro download fails first, with the same toast
        Idle.until(() -> "音频下载失败".equals(toast()));
        // Clearing the toasts makes the next wait see only the page's own failure, not the map
        // screen's earlier one.
        ShadowToast.reset();
        act.findViewById(R.id.gd_rl2).performClick();
        YuYinAct page = Idle.open(act, YuYinAct.class);
        Idle.until(() -> "音频下载失败".equals(toast()));
        // With no downloaded file the seek bar stays disabled, and play only shows a wait message.
        assertFalse(page.findViewById(R.id.seekbar).isEnabled());
        page.findViewById(R.id.play).performClick();
        assertEquals("请稍候，正在后台下载语音", toast());
    }
}
