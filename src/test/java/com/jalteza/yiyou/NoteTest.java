/*
 * Exercises the travel-note screens, namely the TravelsFrag feed in MainActivity, TravelDetailAct,
 * ReportAct, CreatTravelAct with its SearchJingquAct picker, MinePublicAct and TravelScrollFrag in
 * a plain FragmentActivity, against a StubServer seeded from seeds/notes.json and started once for
 * the class. Tests usually log in through Session.login by phone number and then tap as a user
 * would; started activities are caught with Idle.started, built by Robolectric, and their results
 * handed back through receiveResult. Helpers find a card by its note text, read comment lines and
 * heart drawables, and type and send comments, waiting up to 60 seconds each. commentId and call
 * query the server directly to prepare data or learn ids. Tests that redirect requests restore the
 * server in finally.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.ui.view.pull.base.PullBase;
import com.jalteza.yiyou.act.CreatTravelAct;
import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.MinePublicAct;
import com.jalteza.yiyou.act.ReportAct;
import com.jalteza.yiyou.act.SearchJingquAct;
import com.jalteza.yiyou.act.TravelDetailAct;
import com.jalteza.yiyou.entity.TravelListBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.frag.TravelScrollFrag;
import com.jalteza.yiyou.frag.TravelsFrag;
import com.jalteza.yiyou.util.PerfHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.jalteza.yiyou.Screen.confirm;
import static com.jalteza.yiyou.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel note jobs against the stand-in server with seeds/notes.json (users 小李 101 and 阿明 102). */
@RunWith(RobolectricTestRunner.class)
public class NoteTest extends ServerCase {
    /**
     * Set by openFeed or by a test building MainActivity; openCard catches starts on it, and falls
     * back to the card's own activity when it is null.
     */
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start("seeds/notes.json");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedShowsCardsAndLoadsTheNextPage() {
        TravelsFrag feed = openFeed();
        ListView list = listOf(feed);
        assertEquals(10, list.getCount());
        View card = card(list, "黄河古渡看日落");
        assertEquals("阿明", text(card, R.id.travel_name));
        assertEquals("银川市", text(card, R.id.travel_addr));
        // The like summary names the first liker and the count of likes.
        assertEquals("小李等1人赞了你", text(card, R.id.comment_person));
        // Five comment lines show on this card, replies rendered as "name回复name:text".
        assertEquals(5, lines(card).size());
        assertEquals("小李:一", lines(card).get(0));
        assertEquals("阿明回复小李:四", lines(card).get(3));
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_more).getVisibility());
        assertEquals(2, ((AdapterView<?>) card(list, "镇北古堡拍了好多照片").findViewById(R.id.travel_pics)).getCount());
        // Calls the fragment's pull handler directly with the footer flag (false) to load page 2;
        // the cast is unchecked.
        feed.onPull((PullBase<ListView>) feed.getPullView(), false);
        until(() -> list.getCount() > 10);
        // A note from page 2 appears at position 10 or later, so the page was appended rather than
        // replacing the list.
        assertTrue(position(list, "游记十二") >= 10);
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        Session.login(server, "13800000002");
        ListView list = listOf(openFeed());
        View card = card(list, "月湖的清晨");
        // dz1 is the heart drawable for an unliked note and dz2 for a liked one.
        assertEquals(R.drawable.dz1, heart(card));
        card.findViewById(R.id.travel_good).performClick();
        // The card is looked up again after each change because the list may rebind its rows to
        // other views.
        until(() -> heart(card(list, "月湖的清晨")) == R.drawable.dz2);
        // The logged-in user's nickname joins the summary and the count rises from 1 to 2;
        // unliking restores the old text.
        assertEquals(nick() + "、小李等2人赞了你", text(card(list, "月湖的清晨"), R.id.comment_person));
        card(list, "月湖的清晨").findViewById(R.id.travel_good).performClick();
        until(() -> heart(card(list, "月湖的清晨")) == R.drawable.dz1);
        assertEquals("小李等1人赞了你", text(card(list, "月湖的清晨"), R.id.comment_person));
    }

    @Test
    public void commentReplyAndDeleteInTheFeed() throws Exception {
        Session.login(server, "13800000003");
        TravelsFrag feed = openFeed();
        ListView list = listOf(feed);
        String me = nick();
        card(list, "沙海的星星").findViewById(R.id.travel_talk).performClick();
        // The comment button opens the comment box under the feed.
        assertTrue(feed.getView().findViewById(R.id.commenView).isShown());
        send(feed.getView(), "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(feed.getView(), "我也去过");
        until(() -> lines(card(list, "沙海的星星")).contains(me + ":我也去过"));
        // Tapping someone's comment makes it the reply target, shown as the hint "回复" plus the
        // name.
        line(card(list, "沙海的星星"), "小李:真美").performClick();
        assertEquals("回复小李", ((EditText) feed.getView().findViewById(R.id.input_view)).getHint().toString());
        send(feed.getView(), "谢谢");
        until(() -> lines(card(list, "沙海的星星")).contains(me + "回复小李:谢谢"));
        // Long-pressing one's own comment opens a confirm dialog, which Screen.confirm accepts.
        line(card(list, "沙海的星星"), me + ":我也去过").performLongClick();
        confirm("删除评论");
        until(() -> !lines(card(list, "沙海的星星")).contains(me + ":我也去过"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailLikesCommentsDeletesAndHandsTheLikeBack() throws Exception {
        // Logs in as the user whose comments read "小李".
        Session.login(server, "13900000101");
        TravelsFrag feed = openFeed();
        Intent open = openCard(card(listOf(feed), "镇北古堡拍了好多照片"));
        // The feed's intent tells the detail the note is not liked yet ("0").
        assertEquals("0", open.getStringExtra("good"));
        TravelDetailAct detail = Robolectric.buildActivity(TravelDetailAct.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("游记详情", detail.getTitle().toString());
        assertEquals("阿明", text(root, R.id.travel_name));
        assertEquals("镇北古堡拍了好多照片", text(root, R.id.travel_content));
        assertEquals(2, ((AdapterView<?>) root.findViewById(R.id.travel_pics)).getCount());
        // Someone else's note offers a report button; one's own offers delete, as deleteOwnNote
        // checks.
        assertEquals("举报", detail.getRightA().getText().toString());
        root.findViewById(R.id.dz_btn).performClick();
        // The like is done once the like button carries a tag.
        until(() -> detail.findViewById(R.id.dz_btn).getTag() != null);
        assertEquals("小李等1人赞了你", text(root, R.id.comment_person));
        root.findViewById(R.id.travel_talk).performClick();
        send(root, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(root, "下次一起");
        until(() -> lines(root).contains("小李:下次一起"));
        line(root, "小李:下次一起").performClick();
        // Tapping one's own new comment sets the screen's private reply target to that comment's
        // server id, read through reflection.
        assertEquals(commentId("下次一起"), field(detail, "evaluateId"));
        line(root, "小李:拍得真好").performLongClick();
        confirm("删除评论");
        until(() -> !lines(root).contains("小李:拍得真好"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.titleBack).performClick();
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getResultIntent();
        // Going back returns the like state "1" in the result intent, and receiving it turns the
        // feed card's heart to dz2.
        assertEquals("1", back.getStringExtra("good"));
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, back);
        until(() -> heart(card(listOf(feed), "镇北古堡拍了好多照片")) == R.drawable.dz2);
    }

    @Test
    public void deleteOwnNote() throws Exception {
        Session.login(server, "13800000005");
        // Posts a note through the server as this user before the feed loads, so it appears among
        // the cards.
        call("//user/publishNotes", "scenicId=2&notesContent=%E8%A6%81%E5%88%A0%E7%9A%84&longitude=1&latitude=1");
        Intent open = openCard(card(listOf(openFeed()), "要删的"));
        TravelDetailAct detail = Robolectric.buildActivity(TravelDetailAct.class, open).setup().get();
        assertEquals("删除", detail.getRightA().getText().toString());
        detail.getRightA().performClick();
        confirm("删除游记");
        until(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deleting, the server's first page no longer holds the note.
        assertFalse(call("//notes/index", "page=1").contains("要删的"));
    }

    @Test
    public void reportSomeoneElsesNote() throws Exception {
        Session.login(server, "13800000006");
        Intent open = openCard(card(listOf(openFeed()), "镇北古堡拍了好多照片"));
        TravelDetailAct detail = Robolectric.buildActivity(TravelDetailAct.class, open).setup().get();
        detail.getRightA().performClick();
        ReportAct report = Idle.open(detail, ReportAct.class);
        assertEquals("举报阿明的游记：", text(report.getWindow().getDecorView(), R.id.retxt1));
        assertEquals("阿明:镇北古堡拍了好多照片", text(report.getWindow().getDecorView(), R.id.retxt2));
        report.findViewById(R.id.r_go).performClick();
        confirm("举报游记");
        // Submitting with no reason ticked toasts only after the confirm dialog is accepted.
        until(() -> "请选择举报项".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择举报项", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.jb3).performClick();
        report.findViewById(R.id.r_go).performClick();
        confirm("举报游记");
        until(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishWithTwoPicturesAndASpot() throws Exception {
        Session.login(server, "13800000007");
        PerfHelper.setInfo("address", "银川市");
        TravelsFrag feed = openFeed();
        feed.getView().findViewById(R.id.creat_travel).performClick();
        CreatTravelAct creat = Idle.open(main, CreatTravelAct.class);
        // Allows the permission prompt CreatTravelAct raises, before picking pictures.
        Device.answerPermissions(creat, true);
        creat.findViewById(R.id.select_jingqu).performClick();
        Intent pick = Idle.started(creat, SearchJingquAct.class);
        SearchJingquAct picker = Robolectric.buildActivity(SearchJingquAct.class, pick).setup().get();
        ListView spots = (ListView) ((PullBase<?>) picker.getPullView()).getPullView();
        until(() -> spots.getCount() == 10);
        EditText search = picker.findViewById(R.id.search_edit);
        shadowOf(picker).setCurrentFocus(search);
        search.setText("古");
        picker.findViewById(R.id.go_search).performClick();
        // Waits for three laid-out children too, so getChildAt(0) is not null.
        until(() -> spots.getCount() == 3 && spots.getChildCount() == 3);
        // Submitting before ticking a spot toasts and keeps the picker open.
        tap(picker.findViewById(R.id.r_go));
        assertEquals("请选择一个景区", ShadowToast.getTextOfLatestToast());
        spots.performItemClick(spots.getChildAt(0), 0, 0);
        picker.findViewById(R.id.r_go).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the create screen, which then shows the chosen spot's name.
        shadowOf(creat).receiveResult(pick, Activity.RESULT_CANCELED, shadowOf(picker).getResultIntent());
        assertEquals("黄河古渡", text(creat.getWindow().getDecorView(), R.id.jingqu));
        AdapterView<?> grid = creat.findViewById(R.id.gridview);
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, i, i);
            // Each tap on grid position i opens the picture pick, and Screen.pickPicture answers
            // it with a generated file.
            Screen.pickPicture(creat, Screen.picture("note" + i));
        }
        // Two pictures plus the add cell give three grid cells.
        assertEquals(3, grid.getCount());
        ((EditText) creat.findViewById(R.id.creat_edit)).setText("第一次来黄河古渡");
        creat.getRightA().performClick();
        until(creat::isFinishing);
        // The upload toast comes first and the publish toast is the latest one.
        assertTrue(ShadowToast.showedToast("上传完成！"));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        View card = card(listOf(feed), "第一次来黄河古渡");
        assertEquals(nick(), text(card, R.id.travel_name));
        assertEquals("银川市", text(card, R.id.travel_addr));
        AdapterView<?> pics = card.findViewById(R.id.travel_pics);
        assertEquals(2, pics.getCount());
        // The second picture's address comes from the server's upload reply.
        assertTrue(pics.getItemAtPosition(1).toString().startsWith("http://pics.example/icon_"));
    }

    @Test
    public void myNotesCommentReplyAndReloadOnReturn() throws Exception {
        Session.login(server, "13900000101");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMine).performClick();
        until(() -> main.findViewById(R.id.mine_loginview).isShown());
        main.findViewById(R.id.mine_allpublic).performClick();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MinePublicAct> mine = Robolectric.buildActivity(MinePublicAct.class, Idle.started(main, MinePublicAct.class)).setup();
        View root = mine.get().getWindow().getDecorView();
        assertEquals("我的游记", mine.get().getTitle().toString());
        View card = card(root, "小李的第一篇游记");
        // This user has five notes, so five cards sit in main_layout.
        assertEquals(5, ((ViewGroup) root.findViewById(R.id.main_layout)).getChildCount());
        line(card, "阿明:写得好").performClick();
        send(root, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(root, "谢谢");
        until(() -> lines(card).contains("小李回复阿明:谢谢"));
        line(card, "小李回复阿明:谢谢").performClick();
        Field replyTo = MinePublicAct.class.getDeclaredField("evaluateId");
        replyTo.setAccessible(true);
        // Replying to one's own reply sets the target to that reply's id, "8" for the seeded
        // comment.
        assertEquals("8", replyTo.get(mine.get()));
        send(root, "再补一句");
        until(() -> lines(card).contains("小李回复小李:再补一句"));
        card.findViewById(R.id.travel_talk).performClick();
        send(root, "新评论");
        until(() -> lines(card).contains("小李:新评论"));
        line(card, "小李:新评论").performClick();
        assertEquals(commentId("新评论"), replyTo.get(mine.get()));
        // Posts a new note through the server while the screen is open.
        call("//user/publishNotes", "scenicId=2&notesContent=%E6%96%B0%E5%86%99%E7%9A%84&longitude=1&latitude=1");
        root.findViewById(R.id.creat_travel).performClick();
        Idle.started(mine.get(), CreatTravelAct.class);
        // Pausing and resuming makes the screen reload its notes, so the new note's card appears.
        mine.pause().resume();
        card(root, "新写的");
        line(card(root, "小李的第一篇游记"), "小李回复阿明:谢谢").performLongClick();
        confirm("删除评论");
        until(() -> !lines(card(root, "小李的第一篇游记")).contains("小李回复阿明:谢谢"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostedScrollFeedCommentsLikesAndOpensScreens() throws Exception {
        Session.login(server, "13800000009");
        FragmentActivity host = host();
        View root = host.getWindow().getDecorView();
        ViewGroup cards = root.findViewById(R.id.main_layout);
        // Cards are added straight into main_layout, so the test waits for ten of them.
        until(() -> cards.getChildCount() >= 10);
        View card = card(cards, "西夏古城的黄昏");
        assertEquals("阿明:想去", lines(card).get(0));
        card.findViewById(R.id.travel_talk).performClick();
        send(root, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send(root, "一起去");
        until(() -> lines(card).contains(nick() + ":一起去"));
        line(card, "阿明:想去").performClick();
        send(root, "好呀");
        until(() -> lines(card).contains(nick() + "回复阿明:好呀"));
        View other = card(cards, "月湖的清晨");
        other.findViewById(R.id.travel_talk).performClick();
        // The other card's comment button is tapped twice before the line tap; the checks below
        // show the reply target and note id then belong to the first card.
        other.findViewById(R.id.travel_talk).performClick();
        line(card, nick() + ":一起去").performClick();
        Fragment frag = host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(commentId("一起去"), field(frag, "evaluateId"));
        // The card's total view carries its DataEntity as a tag, which gives the note id expected
        // on the fragment.
        assertEquals(((TravelListBean.DataEntity) card.findViewById(R.id.total).getTag()).getNotes().getId() + "", field(frag, "notesId"));
        card.findViewById(R.id.travel_good).performClick();
        until(() -> heart(card) == R.drawable.dz2);
        assertEquals(nick() + "等1人赞了你", text(card, R.id.comment_person));
        Intent open = openCard(card);
        // The card opened after liking tells the detail the note is liked ("1").
        assertEquals("1", open.getStringExtra("good"));
        root.findViewById(R.id.creat_travel).performClick();
        Idle.started(host, CreatTravelAct.class);
    }

    @Test
    public void loggedOutFeedActionsOpenLogin() {
        TravelsFrag feed = openFeed();
        View card = card(listOf(feed), "月湖的清晨");
        for (View tap : new View[]{card.findViewById(R.id.travel_good), card.findViewById(R.id.travel_talk), feed.getView().findViewById(R.id.creat_travel)}) {
            // Logged out, liking, commenting and creating each start LoginAct instead;
            // Idle.started drains each start before the next tap.
            tap.performClick();
            Idle.started(main, LoginAct.class);
        }
        FragmentActivity host = host();
        View scrollCard = card(host.getWindow().getDecorView(), "月湖的清晨");
        scrollCard.findViewById(R.id.travel_talk).performClick();
        send(host.getWindow().getDecorView(), "好");
        Idle.started(host, LoginAct.class);
        scrollCard.findViewById(R.id.travel_good).performClick();
        Idle.started(host, LoginAct.class);
    }

    @Test
    public void scrollFeedToastsAFailedLoad() {
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            host();
            // The scroll feed shows a toast when its list cannot be loaded.
            until(() -> "获取游记列表失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.use();
        }
    }

    @Test
    public void publishNeedsASpotTextAndALogin() {
        // No login here; the checks run in order: spot first, then text, then login.
        CreatTravelAct creat = Robolectric.buildActivity(CreatTravelAct.class).setup().get();
        tap(creat.getRightA());
        assertEquals("请选择景区", ShadowToast.getTextOfLatestToast());
        creat.findViewById(R.id.select_jingqu).performClick();
        Intent pick = Idle.started(creat, SearchJingquAct.class);
        // A made-up picker result with the extras the create screen reads stands in for the
        // picker's own.
        shadowOf(creat).receiveResult(pick, Activity.RESULT_CANCELED, new Intent()
                .putExtra("longitude", "106.2").putExtra("latitude", "38.4").putExtra("name", "月湖湿地公园").putExtra("id", "2"));
        tap(creat.getRightA());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) creat.findViewById(R.id.creat_edit)).setText("到此一游");
        tap(creat.getRightA());
        assertEquals("未登录不能发布", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myNotesWithNoneShowTheEmptyPicture() throws Exception {
        Session.login(server, "13800000010");
        MinePublicAct mine = Robolectric.buildActivity(MinePublicAct.class).setup().get();
        ImageView empty = mine.findViewById(com.futils.R.id.futils_empty_image);
        until(() -> empty.isShown());
        // A user without notes sees the framework's empty image showing order_no.
        assertEquals(R.drawable.order_no, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledCardDropsTheLastNotesHeartAndPictures() throws Exception {
        Session.login(server, "13900000101");
        TravelsFrag feed = openFeed();
        ListView list = listOf(feed);
        int plain = position(list, "沙海的星星");
        View liked = card(list, "黄河古渡看日落");
        assertEquals(R.drawable.dz2, heart(liked));
        // Rebinding the liked card's view to a plain note must reset the heart to dz1 and clear
        // the button's selected state.
        feed.getAdapter().getView(plain, liked, list);
        assertEquals(R.drawable.dz1, heart(liked));
        assertFalse(liked.findViewById(R.id.travel_good).isSelected());
        // With the plain note's picture list emptied, rebinding a card that showed pictures must
        // hide its picture grid.
        feed.getAdapter().getItemData(plain).getNotes().setNotesImage("");
        View pictures = card(list, "镇北古堡拍了好多照片");
        feed.getAdapter().getView(plain, pictures, list);
        assertEquals(View.GONE, pictures.findViewById(R.id.travel_pics).getVisibility());
    }

    @Test
    public void aFailedUploadKeepsTheAddCell() throws Exception {
        Session.login(server, "13800000011");
        CreatTravelAct creat = Robolectric.buildActivity(CreatTravelAct.class).setup().get();
        Device.answerPermissions(creat, true);
        creat.findViewById(R.id.select_jingqu).performClick();
        shadowOf(creat).receiveResult(Idle.started(creat, SearchJingquAct.class), Activity.RESULT_CANCELED, new Intent()
                .putExtra("longitude", "106.2").putExtra("latitude", "38.4").putExtra("name", "月湖湿地公园").putExtra("id", "2"));
        AdapterView<?> grid = creat.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // An empty file makes the upload fail, after which the progress dialog closes.
        Screen.pickPicture(creat, File.createTempFile("empty", ".jpg"));
        ((EditText) creat.findViewById(R.id.creat_edit)).setText("传不上去");
        creat.getRightA().performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        grid.performItemClick(null, 1, 1);
        Screen.pickPicture(creat, Screen.picture("again"));
        // The add cell is still there after the failure: picking again at position 1 gives three
        // cells.
        assertEquals(3, grid.getCount());
    }

    @Test
    public void pickerReturnsOnlyATickedSpot() {
        SearchJingquAct picker = Robolectric.buildActivity(SearchJingquAct.class).setup().get();
        ListView spots = (ListView) ((PullBase<?>) picker.getPullView()).getPullView();
        until(() -> spots.getCount() == 10 && spots.getChildCount() > 0);
        View row = spots.getChildAt(0);
        spots.performItemClick(row, 0, 0);
        // Ticking row 0 and then binding its view to position 5 must leave no spot chosen: the
        // picker stays open and toasts.
        picker.getAdapter().getView(5, row, spots);
        tap(picker.findViewById(R.id.r_go));
        assertFalse(picker.isFinishing());
        assertEquals("请选择一个景区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedListLoadsStopTheLoadingAnimation() {
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            MinePublicAct mine = Robolectric.buildActivity(MinePublicAct.class).setup().get();
            // Both list screens hide the loading layout after a failed load, and the feed's list
            // is still shown.
            until(() -> mine.findViewById(R.id.load_layout).getVisibility() == View.GONE);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TravelsFrag()).commitNow();
            until(() -> host.findViewById(R.id.load_layout).getVisibility() == View.GONE);
            assertTrue(host.findViewById(R.id.adapterView).isShown());
        } finally {
            server.use();
        }
    }

    // ---------------------------------------------------------------- helpers

    TravelsFrag openFeed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.answerPermissions(main, true);
        // The travels tab adds the feed fragment; the wait takes the TravelsFrag whose view exists
        // and whose list holds ten or more notes.
        main.findViewById(R.id.llTravels).performClick();
        TravelsFrag[] feed = new TravelsFrag[1];
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TravelsFrag && f.getView() != null) feed[0] = (TravelsFrag) f;
            }
            return feed[0] != null && listOf(feed[0]).getCount() >= 10;
        });
        return feed[0];
    }

    /** A plain host activity that adds the scroll feed fragment. */
    static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TravelScrollFrag()).commitNow();
        return host;
    }

    static ListView listOf(TravelsFrag feed) {
        return (ListView) ((PullBase<?>) feed.getPullView()).getPullView();
    }

    static int position(ListView list, String content) {
        for (int i = 0; i < list.getCount(); i++) {
            // Returns the adapter position of the note with exactly this text, or -1 when none
            // matches.
            if (content.equals(((TravelListBean.DataEntity) list.getItemAtPosition(i)).getNotes().getNotesContent())) return i;
        }
        return -1;
    }

    /** The card showing this note text: scrolled into view in a list, else found among the views. */
    static View card(View root, String content) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            until(() -> position(list, content) >= 0 && list.isShown());
            int pos = position(list, content);
            // Selecting the position scrolls it into view; the child index is then relative to the
            // first visible position.
            list.setSelection(pos);
            until(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
            return list.getChildAt(pos - list.getFirstVisiblePosition());
        }
        View[] found = new View[1];
        // find runs on every poll until the card has been created.
        until(() -> (found[0] = find(root, content)) != null);
        return found[0];
    }

    private static View find(View v, String content) {
        // The card is the parent of the total view whose travel_content text matches.
        if (v.getId() == R.id.total && content.equals(text(v, R.id.travel_content))) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), content);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the card as the user does to open the note and returns the detail's Intent. */
    Intent openCard(View card) {
        card.findViewById(R.id.total).performClick();
        Activity from = main != null ? main : (Activity) card.getContext();
        return Idle.started(from, TravelDetailAct.class);
    }

    /** Idle.until with room for a busy machine. */
    static void until(java.util.function.BooleanSupplier shown) {
        // Waits twice as long as Idle.until's default.
        Idle.until(shown, 60000);
    }

    static void tap(View v) {
        v.performClick();
        // A condition that is already true runs the looper once and returns, so work the click
        // posted runs before the caller checks toasts.
        until(() -> true);
    }

    static List<String> lines(View card) {
        ViewGroup list = card.findViewById(R.id.comment_list);
        List<String> out = new ArrayList<>();
        // Every child of comment_list must be a TextView; rows read as "name:text" or
        // "name回复name:text".
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    static View line(View card, String text) {
        ViewGroup list = card.findViewById(R.id.comment_list);
        return list.getChildAt(lines(card).indexOf(text));
    }

    static int heart(View card) {
        ImageView good = card.findViewById(R.id.travel_good);
        // Reports the drawable resource the heart image was created from, dz1 or dz2.
        return shadowOf(good.getDrawable()).getCreatedFromResId();
    }

    /** Types into the comment box under root and taps 发送. */
    static void send(View root, String text) {
        ((EditText) root.findViewById(R.id.input_view)).setText(text);
        root.findViewById(R.id.send_btn).performClick();
        // Runs the looper once so the empty-text toast or the started request is seen at once.
        until(() -> true);
    }

    /** The id the stand-in gave the note comment with this text. */
    static String commentId(String content) throws Exception {
        // Searches only the first two pages of notes and their evaluates arrays, returning null
        // when the text is not found.
        for (int page = 1; page <= 2; page++) {
            JSONArray notes = new JSONObject(call("//notes/index", "page=" + page)).getJSONArray("data");
            for (int i = 0; i < notes.length(); i++) {
                JSONArray comments = notes.getJSONObject(i).getJSONArray("evaluates");
                for (int j = 0; j < comments.length(); j++) {
                    if (content.equals(comments.getJSONObject(j).getString("evaluateContent"))) return comments.getJSONObject(j).getString("id");
                }
            }
        }
        return null;
    }

    static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    static String nick() {
        // Reads the first row of the local userinfo table, which the login leaves behind.
        return SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class).get(0).getUserNickname();
    }

    /** A call to the stand-in as the logged-in user (the data a job needs before it starts). */
    static String call(String path, String form) throws Exception {
        // Uses the logged-in session, so data posted here belongs to that user.
        return Session.post(server, path, form);
    }
}
