/*
 * Robolectric tests that drive the scenic-area detail activity against a stub server seeded once
 * from a JSON file, along with the comment-list, spot-list and gallery activities it starts. Each
 * test opens DetailAct through open with an area id, clicks its views, and asserts on texts, child
 * counts, toasts, dialogs and started intents. Tests that post, like or collect first call
 * Session.login with a phone number. The logged-out test checks that the same taps go to the login
 * screen or are refused with a toast. Helpers at the end open the share dialog, type and send
 * comments, and read a private DetailAct field by reflection.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.config.GalleryConfig;
import com.futils.ui.activity.GalleryPreviewActivity;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.act.MoreCommentAct;
import com.jalteza.yiyou.act.ScenicSpotListAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.jalteza.yiyou.Screen.placeholder;
import static com.jalteza.yiyou.Screen.pull;
import static com.jalteza.yiyou.Screen.text;
import static com.jalteza.yiyou.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenic jobs, from the scenic detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest extends ServerCase {

    /**
     * Runs once before the first test of this class, so every test here works against the server
     * started from this one seed file.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start("seeds/scenic.json");
    }

    /**
     * Set by open, so each call replaces it; collectAndUncollectAnArea opens area 7 twice and
     * asserts on the second instance.
     */
    DetailAct detail;

    @Test
    public void detailShowsTheAreaNotesAndComments() {
        // The counts below (two index items, three tickets, two tags, two specials, three notes,
        // five comment lines) are what DetailAct renders for area 2 of the seed, so editing the
        // seed means editing these numbers.
        open("2");
        assertEquals("景区详情", text(detail.getWindow().getDecorView(), R.id.futils_title_text));
        assertEquals("月湖湿地公园", text(detail.getWindow().getDecorView(), R.id.detail_title));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.index)).getChildCount());
        ViewGroup tickets = detail.findViewById(R.id.ticket_view);
        assertEquals(3, tickets.getChildCount());
        assertEquals("¥60.0", text(tickets.getChildAt(0), R.id.new_price));
        assertEquals("¥80.0", text(tickets.getChildAt(0), R.id.old_price));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.tag_view)).getChildCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.special_view)).getChildCount());
        // Only the shape of the off-season line is fixed here: a label followed by two yyyy-MM-dd
        // dates joined by 至, not the dates themselves.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.detail_know1).matches("淡季：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
        ViewGroup notes = detail.findViewById(R.id.listview);
        assertEquals(3, notes.getChildCount());
        View first = notes.getChildAt(0);
        assertEquals("月湖一", text(first, R.id.travel_content));
        assertEquals("山友等1人赞了你", text(first, R.id.comment_person));
        ViewGroup lines = first.findViewById(R.id.comment_list);
        assertEquals(5, lines.getChildCount());
        // Comment lines render as name:text, and a reply as replier回复target:text.
        assertEquals("山友:一", line(lines, 0));
        assertEquals("水客回复山友:二", line(lines, 1));

        // Both tabs fill the same listview, so its child count goes from 3 notes to 5 comments and
        // back to 3; more_comment shows only on the comment tab.
        detail.findViewById(R.id.hot_comment).performClick();
        assertEquals(5, notes.getChildCount());
        assertEquals("评一", text(notes.getChildAt(0), R.id.ie_content));
        assertEquals(View.GONE, notes.getChildAt(0).findViewById(R.id.repa).getVisibility());
        assertTrue(detail.findViewById(R.id.more_comment).isShown());
        detail.findViewById(R.id.hot_travel).performClick();
        assertEquals(3, notes.getChildCount());
        assertFalse(detail.findViewById(R.id.more_comment).isShown());
    }

    @Test
    public void areaWithoutNotesShowsTheNoDataImage() {
        // Area 6 has no notes, so no_data shows on both tabs, and more_comment stays hidden even
        // on the comment tab.
        open("6");
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.listview)).getChildCount());
        assertTrue(detail.findViewById(R.id.no_data).isShown());
        detail.findViewById(R.id.hot_comment).performClick();
        assertTrue(detail.findViewById(R.id.no_data).isShown());
        assertFalse(detail.findViewById(R.id.more_comment).isShown());
    }

    @Test
    public void commentReplyAndDeleteOnANote() throws Exception {
        // The expected lines below show that this user appears as 山友.
        Session.login(server, "13900000201");
        open("3");
        View note = ((ViewGroup) detail.findViewById(R.id.listview)).getChildAt(0);
        ViewGroup lines = note.findViewById(R.id.comment_list);
        TextView input = detail.findViewById(R.id.input_view);
        // travel_talk opens the comment bar with its default hint; sending with empty input only
        // toasts and adds no line.
        note.findViewById(R.id.travel_talk).performClick();
        assertTrue(detail.findViewById(R.id.commenView).isShown());
        assertEquals("输入评论内容.....", input.getHint().toString());
        detail.findViewById(R.id.send_btn).performClick();
        assertEquals("请输入评论内容", toast());
        send("真不错");
        // Posting goes through the server, so the test waits on the line count instead of
        // asserting right after the click: the note's 2 lines plus the new one give 3.
        Idle.until(() -> lines.getChildCount() == 3);
        assertEquals("山友:真不错", line(lines, 2));
        assertFalse(detail.findViewById(R.id.commenView).isShown());
        // Tapping the user's own new comment stores its id in the private evaluateId field; since
        // the server assigns that id, only its all-digit form is checked.
        lines.getChildAt(2).performClick();
        assertTrue(field("evaluateId").matches("\\d+"));
        lines.getChildAt(0).performClick();

        lines.getChildAt(0).performClick();
        // Tapping another user's line turns the hint into a reply to that user, and the sent reply
        // renders as 山友回复水客:同意.
        assertEquals("回复水客", input.getHint().toString());
        send("同意");
        Idle.until(() -> lines.getChildCount() == 4);
        assertEquals("山友回复水客:同意", line(lines, 3));
        // Replying to one's own line names 山友 on both sides of 回复.
        lines.getChildAt(3).performClick();
        assertEquals("回复山友", input.getHint().toString());
        assertEquals("31", field("evaluateId"));
        send("再说一句");
        Idle.until(() -> lines.getChildCount() == 5);
        assertEquals("山友回复山友:再说一句", line(lines, 4));

        // Long-press opens a confirm dialog, and its right button deletes the line: 5 lines drop
        // to 4, and 真不错, which was at index 2, moves up to index 1.
        lines.getChildAt(1).performLongClick();
        InteractionDialog dialog = (InteractionDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除这条评论？", text(dialog.getWindow().getDecorView(), R.id.futils_dialog_message));
        dialog.findViewById(R.id.futils_dialog_right).performClick();
        Idle.until(() -> lines.getChildCount() == 4);
        assertEquals("删除成功", toast());
        assertEquals("水客:好看", line(lines, 0));
        assertEquals("山友:真不错", line(lines, 1));
    }

    @Test
    public void likeAndUnlikeANote() throws Exception {
        Session.login(server, "13900000201");
        open("5");
        View note = ((ViewGroup) detail.findViewById(R.id.listview)).getChildAt(0);
        ImageView heart = note.findViewById(R.id.travel_good);
        TextView praisers = note.findViewById(R.id.comment_person);
        // The note starts with one praiser who is not the user, so the heart is not selected.
        assertEquals("水客等1人赞了你", praisers.getText().toString());
        assertFalse(heart.isSelected());
        // The tag is captured before the click; the test treats a changed tag as the sign that the
        // liked image has loaded, and only then checks that it came from dz2.
        Object theirs = heart.getTag();
        heart.performClick();
        // The praise text updates at once, with the user's name first and the count going from 1
        // to 2.
        assertEquals("山友、水客等2人赞了你", praisers.getText().toString());
        Idle.until(() -> !theirs.equals(heart.getTag()));
        assertEquals(R.drawable.dz2, shadowOf(heart.getDrawable()).getCreatedFromResId());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        heart.performClick();
        assertEquals("水客等1人赞了你", praisers.getText().toString());
        Idle.until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.dz1);
        assertFalse(heart.isSelected());
    }

    @Test
    public void collectAndUncollectAnArea() throws Exception {
        Session.login(server, "13900000201");
        open("7");
        // The collect state is kept on the server, so reopening area 7 yields a DetailAct whose
        // icCollect becomes true and whose label reads 已收藏.
        TextView label = shareDialog("收藏");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_collect).performClick();
        Idle.until(() -> "已收藏".equals(label.getText().toString()));

        open("7");
        // shareDialog reads the label right after opening the dialog, so the test waits for the
        // collect state to load first.
        Idle.until(() -> detail.icCollect);
        TextView again = shareDialog("已收藏");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_collect).performClick();
        Idle.until(() -> "收藏".equals(again.getText().toString()));
        assertFalse(detail.icCollect);
    }

    @Test
    public void loggedOutActionsAreRefusedOrGoToLogin() {
        // No login here: talk and like each start LoginAct, while collect only toasts.
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second check
        // sees the second start.
        open("5");
        View note = ((ViewGroup) detail.findViewById(R.id.listview)).getChildAt(0);
        note.findViewById(R.id.travel_talk).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        note.findViewById(R.id.travel_good).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        shareDialog("收藏");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_collect).performClick();
        assertEquals("未登录不能收藏", toast());
    }

    @Test
    public void shareGoesThroughTheShareStandIn() {
        // Sharing to wx ends in the 分享失败 toast in this environment; after cancel, the test waits
        // for the activity window's alpha to be back at 1.
        open("1");
        shareDialog("收藏");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_wx).performClick();
        Idle.until(() -> "分享失败".equals(toast()));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        Idle.until(() -> detail.getWindow().getAttributes().alpha == 1f);
    }

    @Test
    public void navigateWithOrWithoutTheMapApp() {
        // Three cases in order: with no map app, to_dh shows a dialog that r_go dismisses; once
        // the map package is installed, to_dh starts an intent to it carrying the address and
        // coordinates; with checkActivities(true), Robolectric fails a start that no activity
        // resolves, and the toast 地址解析错误 is expected.
        open("1");
        detail.findViewById(R.id.to_dh).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.r_go).performClick();
        assertFalse(dialog.isShowing());

        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(detail.getPackageManager()).installPackage(map);
        detail.findViewById(R.id.to_dh).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().endsWith("poiname=银川市西夏区青石岭路1号&lat=38.5512&lon=105.982&dev=1&style=2"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.to_dh).performClick();
        assertEquals("地址解析错误", toast());
    }

    @Test
    public void moreCommentsPageByTheFooterPull() {
        open("2");
        // more_comment shows only on the comment tab, so the tab is switched before tapping it,
        // and the started intent builds MoreCommentAct.
        detail.findViewById(R.id.hot_comment).performClick();
        detail.findViewById(R.id.more_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        MoreCommentAct more = Robolectric.buildActivity(MoreCommentAct.class, intent).setup().get();
        assertEquals("评论", text(more.getWindow().getDecorView(), R.id.futils_title_text));
        // PullBase wraps the real ListView; pull walks up from it to the PullBase to send the
        // drag.
        ListView list = (ListView) ((PullBase<?>) more.findViewById(R.id.adapterView)).getPullView();
        // The first page holds 10 comments, and the footer pull loads the remaining 2, giving 12.
        Idle.until(() -> list.getCount() == 10);
        assertEquals("评一", text(list.getAdapter().getView(0, null, list), R.id.ie_content));
        pull(list, false);
        Idle.until(() -> list.getCount() == 12);
        assertEquals("评十二", text(list.getAdapter().getView(11, null, list), R.id.ie_content));

        // Area 4 has no comments, so the empty view shows with the order_no image; the same id is
        // used for the empty spot list below.
        MoreCommentAct none = Robolectric.buildActivity(MoreCommentAct.class, new Intent().putExtra("id", "4")).setup().get();
        Idle.until(() -> placeholder(none.getWindow().getDecorView(), R.drawable.order_no));
    }

    @Test
    public void spotsShowTheirTextAndPicture() {
        open("1");
        detail.findViewById(R.id.to_jingdian).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ScenicSpotListAct spots = Robolectric.buildActivity(ScenicSpotListAct.class, intent).setup().get();
        assertEquals("景点展示", text(spots.getWindow().getDecorView(), R.id.futils_title_text));
        ListView list = (ListView) ((PullBase<?>) spots.findViewById(R.id.adapterView)).getPullView();
        // Waits for the adapter count of 4 and also for a laid-out child, because getChildAt(0) is
        // used next.
        Idle.until(() -> list.getCount() == 4 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("观景台", text(row, R.id.jingdian_title));
        // An item click shows the back_view overlay with the row's full description, and tapping
        // the overlay hides it.
        list.performItemClick(row, 0, 0);
        View overlay = spots.findViewById(R.id.back_view);
        assertTrue(overlay.isShown());
        assertEquals(text(row, R.id.jingdian_des), text(overlay, R.id.all_des));
        overlay.performClick();
        assertFalse(overlay.isShown());
        // The main picture starts the gallery preview with a GalleryConfig of one picture under
        // intent_data.
        row.findViewById(R.id.jingdian_main).performClick();
        Intent gallery = shadowOf(spots).getNextStartedActivity();
        GalleryConfig config = (GalleryConfig) gallery.getSerializableExtra("intent_data");
        assertEquals(1, config.getData().size());
        Activity preview = Robolectric.buildActivity(GalleryPreviewActivity.class, gallery).setup().get();
        assertEquals("景点图片", text(preview.getWindow().getDecorView(), R.id.futils_title_text));

        ScenicSpotListAct none = Robolectric.buildActivity(ScenicSpotListAct.class, new Intent().putExtra("id", "4")).setup().get();
        Idle.until(() -> placeholder(none.getWindow().getDecorView(), R.drawable.order_no));
    }

    void open(String id) {
        // setup takes the activity through its lifecycle to resumed and visible; a shown
        // scrollView is taken as the sign that the area has loaded.
        detail = Robolectric.buildActivity(DetailAct.class, new Intent().putExtra("id", id)).setup().get();
        Idle.until(() -> detail.findViewById(R.id.scrollView).isShown());
    }

    /** Opens the share dialog through yuyin and returns its collect label once it reads the given text. */
    TextView shareDialog(String label) {
        detail.findViewById(R.id.yuyin).performClick();
        // The latest dialog is read right after the click, so the dialog must already be showing
        // when the click returns.
        TextView txt = ShadowDialog.getLatestDialog().findViewById(R.id.share_collect_txt);
        assertEquals(label, txt.getText().toString());
        return txt;
    }

    void send(String words) {
        ((TextView) detail.findViewById(R.id.input_view)).setText(words);
        // Only taps send; the caller waits for the new line itself, since posting goes through the
        // server.
        detail.findViewById(R.id.send_btn).performClick();
    }

    String field(String name) throws Exception {
        // getDeclaredField finds fields declared on DetailAct itself, not inherited ones; the cast
        // fails if the field is not a String.
        Field f = DetailAct.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(detail);
    }

    static String line(ViewGroup lines, int i) {
        // Each child of comment_list must be a TextView, or the cast throws ClassCastException.
        return ((TextView) lines.getChildAt(i)).getText().toString();
    }
}
