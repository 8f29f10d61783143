/*
 * Walks the ticket flow end to end against a StubServer backend seeded with seeds/orders.json. The
 * tests open scenic area 3, pick ticket types and a payment method on SelectTypeAct, place WeChat
 * and Alipay orders, and then read, refund, delete and review orders in the purchase history. The
 * helpers chain screens by hand: each intent a screen started is taken from Idle.started, the next
 * activity is built from it, and pick hands SelectTypeAct's result back with receiveResult. Trade
 * numbers are recovered from the app's log under the tag yiyou. Tests that place, refund or delete
 * orders each log in with their own phone number.
 */
package com.jalteza.yiyou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.ui.view.pull.PullListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.act.MainActivity;
import com.jalteza.yiyou.act.MineBuyAct;
import com.jalteza.yiyou.act.OrderCommentAct;
import com.jalteza.yiyou.act.OrderInfoAct;
import com.jalteza.yiyou.act.PaySuccessAct;
import com.jalteza.yiyou.act.SelectTypeAct;
import com.jalteza.yiyou.act.TobuyAct;
import com.jalteza.yiyou.frag.BuyListFrag;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.jalteza.yiyou.Screen.confirm;
import static com.jalteza.yiyou.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 4000dp-tall screen lets each list lay out all of its rows, so tests can reach rows with
 * getChildAt and count them with getChildCount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TicketTest extends ServerCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // seeds/orders.json is loaded after the base seed; the seeded order histories read below
        // come from these seeds.
        server = StubServer.start("seeds/orders.json");
    }

    /** Logs in, opens scenic area 3 (four tickets) and taps 去购买. */
    static TobuyAct toBuy(String phone) throws Exception {
        Session.login(server, phone);
        DetailAct detail = Robolectric.buildActivity(DetailAct.class, new Intent().putExtra("id", "3")).setup().get();
        // 去购买 is tapped only once the detail data has loaded and the bottom bar is visible.
        Idle.until(() -> detail.findViewById(R.id.bottom_view).isShown());
        detail.findViewById(R.id.to_buy).performClick();
        return Idle.open(detail, TobuyAct.class);
    }

    /** Taps the picker opener, ticks the named rows on SelectTypeAct, confirms and hands the answer back. */
    static void pick(Activity from, int opener, String... names) {
        from.findViewById(opener).performClick();
        // SelectTypeAct is built from the very intent the opener started, so it sees the extras
        // the app sent.
        Intent request = Idle.started(from, SelectTypeAct.class);
        SelectTypeAct select = Robolectric.buildActivity(SelectTypeAct.class, request).setup().get();
        ListView list = ((PullListView) select.findViewById(R.id.adapterView)).getPullView();
        Idle.until(() -> list.getChildCount() > 0);
        // Each name ticks the row whose type_name matches it. An empty names list ticks nothing,
        // and the refusal test relies on that.
        for (String name : names) {
            View row = row(list, R.id.type_name, name);
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
        Idle.until(() -> !list.isLayoutRequested());
        select.findViewById(R.id.r_go).performClick();
        // r_go must finish the picker. Its result carries the ticked names in the list extra, and
        // that list must hold no duplicates.
        assertTrue(select.isFinishing());
        java.util.List<String> chosen = shadowOf(select).getResultIntent().getStringArrayListExtra("list");
        assertEquals(new java.util.HashSet<>(chosen).size(), chosen.size());
        // A separately built activity's result is not delivered to the opener automatically. It is
        // passed with the original request intent so that the opener's onActivityResult sees the
        // matching request code.
        shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * Only laid-out children are searched, not the whole adapter. The first row whose view with
     * the given id shows exactly the text is returned, and no match fails the test.
     */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** The list of the purchase-history tab now shown, once loaded. */
    static ListView tab(MineBuyAct buy, int index) {
        ((ViewGroup) ((ViewGroup) buy.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        // The tab strip's first child holds one view per tab, clicked by index. The wait ends when
        // a BuyListFrag whose type argument equals the index has a view with its loader hidden.
        // Its list leaves the lambda through a one-element array, since a lambda cannot assign a
        // local.
        ListView[] list = new ListView[1];
        Idle.until(() -> {
            for (android.support.v4.app.Fragment f : buy.getSupportFragmentManager().getFragments()) {
                if (f instanceof BuyListFrag && f.getArguments().getString("type").equals("" + index) && f.getView() != null
                        && !f.getView().findViewById(R.id.load_layout).isShown()) {
                    list[0] = ((PullListView) f.getView().findViewById(R.id.adapterView)).getPullView();
                    return true;
                }
            }
            return false;
        });
        return list[0];
    }

    static MineBuyAct history(String phone) throws Exception {
        Session.login(server, phone);
        return Robolectric.buildActivity(MineBuyAct.class).setup().get();
    }

    /**
     * Every log line under the tag yiyou is scanned and the last match is kept, so the latest
     * order wins. The pattern accepts out_trade_no or prepayid, and quotes with or without a
     * backslash before them. It drops a leading wx before the digits. A null result means no order
     * was logged.
     */
    static String tradeNo() {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yiyou")) {
            Matcher m = Pattern.compile("(?:out_trade_no|prepayid)\\\\?\":\\s*\\\\?\"(?:wx)?(\\d+)").matcher(item.msg);
            if (m.find()) found = m.group(1);
        }
        return found;
    }

    /**
     * Only the latest toast is compared, so a later toast with other text keeps the wait going.
     */
    static void toast(String text) {
        Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickTicketsCountsAndPaymentMethod() throws Exception {
        TobuyAct buy = toBuy("13900000921");
        assertEquals("黄河古渡", text(buy, R.id.buy_title));
        assertEquals("成人票", text(buy, R.id.buy_des));
        assertEquals("¥120.0", text(buy, R.id.buy_price3));
        assertEquals("景点票", text(buy, R.id.buy_des4));
        // Picking 成人票 and 套票 shows ticket rows 1 and 3 and hides row 2, and the picked names are
        // joined with a comma.
        pick(buy, R.id.to_type, "成人票", "套票");
        assertEquals("成人票,套票", text(buy, R.id.ticket_type));
        assertTrue(buy.findViewById(R.id.ticke_view1).isShown());
        assertFalse(buy.findViewById(R.id.ticke_view2).isShown());
        assertTrue(buy.findViewById(R.id.ticke_view3).isShown());
        assertEquals("1", text(buy, R.id.buy_num3));
        // The 成人票 row costs ¥60 a ticket and the 套票 row ¥120, each starting at one ticket: 60 +
        // 120 = ¥180.00.
        assertEquals("¥180.00", text(buy, R.id.all_price));
        buy.findViewById(R.id.buy_add).performClick();
        // One add raises the adult count to 2, so its line price is 2 × ¥60 = ¥120.00.
        assertEquals("¥120.00", text(buy, R.id.b_price_txt1));
        // Three removals take the count 2, 1, 0 and then leave it at 0, so it never goes negative.
        // The total falls to the 套票 row's ¥120.00.
        for (int i = 0; i < 3; i++) buy.findViewById(R.id.buy_del).performClick();
        assertEquals("0", text(buy, R.id.buy_num));
        assertEquals("¥0.00", text(buy, R.id.b_price_txt1));
        assertEquals("¥120.00", text(buy, R.id.all_price));
        // Ticking two payment methods keeps only the last one, 支付宝, so this picker behaves as a
        // single choice.
        pick(buy, R.id.to_paytype, "微信", "支付宝");
        assertEquals("支付宝", text(buy, R.id.pay_type));
    }

    @Test
    public void nothingPickedIsRefused() throws Exception {
        TobuyAct buy = toBuy("13900000922");
        pick(buy, R.id.to_paytype, "微信");
        // Confirming the payment picker with nothing ticked leaves the earlier 微信 in place. An
        // empty ticket pick, in contrast, hides the ticket rows.
        pick(buy, R.id.to_paytype);
        assertEquals("微信", text(buy, R.id.pay_type));
        pick(buy, R.id.to_type);
        assertFalse(buy.findViewById(R.id.ticke_view1).isShown());
        buy.findViewById(R.id.r_go).performClick();
        toast("请选择想要购买的票及数量");
        // The refusal happens before any order is placed, so no trade number appears in the log.
        assertNull(tradeNo());
    }

    @Test
    public void weChatAnswersUnpaidAndNothingIsListed() throws Exception {
        TobuyAct buy = toBuy("13900000923");
        pick(buy, R.id.to_type, "儿童票");
        pick(buy, R.id.to_paytype, "微信");
        // Pointing the HTTP layer at port 1 makes the first order request fail with 申请订单失败.
        // server.use() restores the StubServer address before the retry.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        buy.findViewById(R.id.r_go).performClick();
        toast("申请订单失败");
        server.use();
        buy.findViewById(R.id.r_go).performClick();
        Intent answer = Idle.started(buy, WXPayEntryActivity.class);
        // The WeChat app id is stored by the time WXPayEntryActivity is started.
        assertEquals("wx0000000000000000", PerfHelper.getStringData("wxappid"));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        // Without a confirmed payment, the entry screen reports 支付失败 and finishes, while the buy
        // screen stays open for another attempt.
        toast("支付失败");
        assertTrue(wx.isFinishing());
        assertFalse(buy.isFinishing());
        // A second entry screen, built while the static handler is set, must still finish and must
        // leave the handler null.
        WXPayEntryActivity.handler = new android.os.Handler(android.os.Looper.getMainLooper());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        assertNull(WXPayEntryActivity.handler);
        // The unpaid order must not appear in the history's all tab.
        ListView all = tab(Robolectric.buildActivity(MineBuyAct.class).setup().get(), 0);
        assertEquals(0, all.getAdapter().getCount());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        TobuyAct buy = toBuy("13900000924");
        pick(buy, R.id.to_type, "景点票");
        pick(buy, R.id.to_paytype, "支付宝");
        buy.findViewById(R.id.r_go).performClick();
        toast("支付失败");
        assertTrue(tradeNo() != null);
        assertFalse(buy.isFinishing());
    }

    @Test
    public void paidWeChatListsTheTicketsOnceTheProviderConfirms() throws Exception {
        TobuyAct buy = toBuy("13900000925");
        pick(buy, R.id.to_type, "成人票", "景点票");
        pick(buy, R.id.to_paytype, "微信");
        // paidForTests is static, so it is reset in finally; a failed click cannot then leave it
        // set for later tests.
        WXAPIFactory.paidForTests = true;
        Intent answer;
        try {
            buy.findViewById(R.id.r_go).performClick();
            answer = Idle.started(buy, WXPayEntryActivity.class);
        } finally {
            WXAPIFactory.paidForTests = false;
        }
        // The order is confirmed by posting the logged trade number to //pay/notify, and the JSON
        // reply must carry code 1.
        assertTrue(Session.post(server, "//pay/notify", "tradeNo=" + tradeNo()).contains("\"code\": 1"));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        toast("支付成功");
        assertTrue(wx.isFinishing());
        // On success, the buy screen starts MineBuyAct and finishes itself.
        Intent next = Idle.started(buy, MineBuyAct.class);
        assertTrue(buy.isFinishing());
        ListView all = tab(Robolectric.buildActivity(MineBuyAct.class, next).setup().get(), 0);
        // Two ticket types were bought, so the all tab lists two rows. The 景点票 row is unused, and
        // the 门票 row totals one ticket at ¥60.00.
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("未使用", text(row(all, R.id.buy_t_type, "景点票"), R.id.buy_type));
        assertEquals("共1张门票 合计：¥60.00", text(row(all, R.id.buy_t_type, "门票"), R.id.buy_all));
    }

    @Test
    public void paySuccessScreenShowsItsRows() {
        // It is built with an empty intent; four rows arrive, the last named 测试景点4.
        PaySuccessAct pay = Robolectric.buildActivity(PaySuccessAct.class, new Intent()).setup().get();
        assertEquals("支付结果", pay.getTitle().toString());
        ListView list = ((PullListView) pay.findViewById(R.id.adapterView)).getPullView();
        Idle.until(() -> list.getChildCount() == 4);
        assertEquals("测试景点4", text(list.getChildAt(3), R.id.order_name));
    }

    @Test
    public void historyTabsShowStatusAndButtons() throws Exception {
        // The seeded history for 13900000901 holds four orders, one per status, each with its own
        // set of visible action buttons.
        Session.login(server, "13900000901");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llMine).performClick();
        Idle.until(() -> main.findViewById(R.id.mine_loginview).isShown());
        main.findViewById(R.id.mine_allbuy).performClick();
        MineBuyAct buy = Idle.open(main, MineBuyAct.class);
        ListView all = tab(buy, 0);
        assertEquals(4, all.getChildCount());
        // Each entry gives the ticket type, then the status, then the texts of the visible buttons
        // among delete, comment and refund, joined in that order. For example, the unused 门票 shows
        // 删除 followed by 退票.
        String[][] rows = {{"景点票", "已退票", "删除"}, {"套票", "已使用", "删除评价"}, {"儿童票", "已过期", "删除"}, {"门票", "未使用", "删除退票"}};
        for (int i = 0; i < rows.length; i++) {
            View row = all.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.buy_t_type));
            assertEquals(rows[i][1], text(row, R.id.buy_type));
            String buttons = "";
            for (int id : new int[]{R.id.buy_del, R.id.buy_comment, R.id.buy_tui}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) buttons += text(row, id);
            }
            assertEquals(rows[i][2], buttons);
        }
        assertEquals("黄河古渡", text(all.getChildAt(0), R.id.buy_title));
        assertEquals("x1", text(all.getChildAt(0), R.id.buy_total));
        assertEquals("¥20.00", text(all.getChildAt(0), R.id.buy_price));
        // Tab 3 filters for expired orders and holds only the 已过期 one.
        ListView expired = tab(buy, 3);
        assertEquals(1, expired.getAdapter().getCount());
        assertEquals("已过期", text(expired.getChildAt(0), R.id.buy_type));
    }

    @Test
    public void orderDetailShowsTheQrCode() throws Exception {
        MineBuyAct buy = history("13900000901");
        ListView all = tab(buy, 0);
        // The unused order is opened, and its detail is fetched with the id carried in the intent.
        View row = row(all, R.id.buy_type, "未使用");
        all.performItemClick(row, all.getPositionForView(row), 0);
        Intent open = Idle.started(buy, OrderInfoAct.class);
        OrderInfoAct info = Robolectric.buildActivity(OrderInfoAct.class, open).setup().get();
        Idle.until(() -> text(info, R.id.buy_title).length() > 0);
        assertEquals("黄河古渡", text(info, R.id.buy_title));
        assertEquals("¥60.00", text(info, R.id.buy_alltotal));
        assertEquals("微信", text(info, R.id.buy_paytype));
        assertEquals("成人票", text(info, R.id.buy_tickettype));
        assertTrue(text(info, R.id.ticket_time).contains("至"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap is decoded with ZXing. PURE_BARCODE tells the reader that the image holds
        // only the code, with no surrounding scene.
        String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text is YIYOU-, then the order id from the intent, a dash and digits.
        assertTrue(code, code.matches("YIYOU-" + open.getStringExtra("id") + "-\\d+"));
        // Tapping the header opens DetailAct for scenic area 3.
        info.findViewById(R.id.head_view).performClick();
        assertEquals("3", Idle.started(info, DetailAct.class).getStringExtra("id"));

        // Reopening the detail screen with requests failing must toast 获取订单详情失败 and finish. The
        // finally block points the HTTP layer back at the StubServer so that the next test is
        // unaffected.
        System.setProperty("futils.http.redirect", "http://127.0.0.1:1");
        try {
            OrderInfoAct failed = Robolectric.buildActivity(OrderInfoAct.class, open).setup().get();
            Idle.until(failed::isFinishing);
            toast("获取订单详情失败");
        } finally {
            server.use();
        }
    }

    @Test
    public void refundMarksTheTicketRefunded() throws Exception {
        MineBuyAct buy = history("13900000902");
        ListView all = tab(buy, 0);
        // 13900000902 has a single order. Refunding it keeps the row but changes its status, and
        // tab 4 then lists it.
        all.getChildAt(0).findViewById(R.id.buy_tui).performClick();
        confirm("退票");
        toast("退款成功!");
        Idle.until(() -> all.getChildCount() == 1 && "已退票".equals(text(all.getChildAt(0), R.id.buy_type)));
        assertEquals(1, tab(buy, 4).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheOrder() throws Exception {
        MineBuyAct buy = history("13900000903");
        ListView all = tab(buy, 0);
        all.getChildAt(0).findViewById(R.id.buy_del).performClick();
        confirm("删除订单");
        toast("删除成功!");
        // The empty view sits beside the list in the list's parent, and it shows the order_no
        // drawable once the last order is deleted.
        ImageView empty = ((View) all.getParent()).findViewById(R.id.futils_empty_image);
        Idle.until(empty::isShown);
        assertEquals(0, all.getAdapter().getCount());
        assertEquals(R.drawable.order_no, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }

    /** The review screen of the first used ticket of 13900000901, with storage allowed. */
    static OrderCommentAct review() throws Exception {
        // Tab 1 holds used tickets, whose rows carry the comment button.
        MineBuyAct buy = history("13900000901");
        ListView used = tab(buy, 1);
        used.getChildAt(0).findViewById(R.id.buy_comment).performClick();
        OrderCommentAct comment = Idle.open(buy, OrderCommentAct.class);
        // Storage is granted here because the review tests pick pictures next.
        Device.answerPermissions(comment, true);
        return comment;
    }

    @Test
    public void reviewWithPhotos() throws Exception {
        OrderCommentAct comment = review();
        // Submitting with no text is refused with 请输入内容.
        comment.findViewById(R.id.r_go).performClick();
        toast("请输入内容");
        android.widget.GridView grid = comment.findViewById(R.id.gridview);
        for (int i = 0; i < 2; i++) {
            // The last grid cell is the add cell. Its index is recomputed each round from the
            // adapter count, once every cell is laid out.
            Idle.until(() -> grid.getChildCount() == grid.getAdapter().getCount());
            int add = grid.getAdapter().getCount() - 1;
            grid.performItemClick(grid.getChildAt(add), add, 0);
            Screen.pickPicture(comment, Screen.picture("photo" + i));
        }
        ((TextView) comment.findViewById(R.id.creat_edit)).setText("风景很好");
        comment.findViewById(R.id.r_go).performClick();
        Idle.until(comment::isFinishing);
        toast("发布成功！");
        // The review is read back from scenic 3's hot evaluations: the text followed by two image
        // URLs, one per photo, joined with a comma.
        String list = Session.post(server, "//home/scenicHotEvaluate", "id=3");
        assertTrue(list, list.matches("(?s).*风景很好\", \"evaluateImage\": \"http://cdn-bucket.example/icon_\\d+0,http://cdn-bucket.example/icon_\\d+011\".*"));
    }

    @Test
    public void aPictureThatCannotBeUploadedEndsTheWait() throws Exception {
        OrderCommentAct comment = review();
        android.widget.GridView grid = comment.findViewById(R.id.gridview);
        Idle.until(() -> grid.getChildCount() == grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // An empty temporary JPEG file is picked. Its upload fails, the progress dialog is closed,
        // and the review screen stays open.
        Screen.pickPicture(comment, java.io.File.createTempFile("empty", ".jpg"));
        ((TextView) comment.findViewById(R.id.creat_edit)).setText("风景很好");
        comment.findViewById(R.id.r_go).performClick();
        toast("发布失败");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(comment.isFinishing());
    }
}
