/*
 * Shows an order-confirmation screen for up to four ticket kinds of one scenic spot. The user
 * picks ticket kinds and a payment method through SelectTypeAct, adjusts counts, and then places
 * an order and starts payment. onViewCreated fills the four rows from the ScenicDetailBean extra.
 * things() and onActivityResult keep the per-row counts bnum to bnum4, the row subtotal texts and
 * the running totalprice in step. ThirdPay builds the order from the count TextViews, posts it,
 * and hands the reply to the Alipay PayTask on a worker thread or to the WeChat IWXAPI, with
 * Alipay results coming back through mHandler and a "PayOK" broadcast caught by Receiver.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.ScenicDetailBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.util.alipay.AuthResult;
import com.jalteza.yiyou.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.m.permission.MPermissions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound through the ContentView annotation, and each ViewID field is filled from it
 * before onViewCreated runs.
 */
@ContentView(R.layout.act_tobuy)
public class TobuyAct extends BaseAct {
    /**
     * Request code passed to MPermissions when READ_PHONE_STATE is not yet granted; nothing in
     * this class matches on it afterwards.
     */
    private static final int READ_PHONE_STATE = 10010;
    /**
     * Row one of four; rows two to four repeat the same title, picture, description and price
     * views with a numeric suffix, and row N is filled from ticket index N-1.
     */
    @ViewID(R.id.buy_title)
    TextView buy_title;

    @ViewID(R.id.buy_pic)
    ImageView buy_pic;
    @ViewID(R.id.buy_des)
    TextView buy_des;
    @ViewID(R.id.buy_price)
    TextView buy_price;

    @ViewID(R.id.buy_title2)
    TextView buy_title2;
    @ViewID(R.id.buy_pic2)
    ImageView buy_pic2;
    @ViewID(R.id.buy_des2)
    TextView buy_des2;
    @ViewID(R.id.buy_price2)
    TextView buy_price2;

    @ViewID(R.id.buy_title3)
    TextView buy_title3;
    @ViewID(R.id.buy_pic3)
    ImageView buy_pic3;
    @ViewID(R.id.buy_des3)
    TextView buy_des3;
    @ViewID(R.id.buy_price3)
    TextView buy_price3;

    @ViewID(R.id.buy_title4)
    TextView buy_title4;
    @ViewID(R.id.buy_pic4)
    ImageView buy_pic4;
    @ViewID(R.id.buy_des4)
    TextView buy_des4;
    @ViewID(R.id.buy_price4)
    TextView buy_price4;

    /**
     * Per-row subtotal texts, always written as the row count times the row unit price, formatted
     * by dformat.
     */
    @ViewID(R.id.b_price_txt1)
    TextView b_price_txt1;
    @ViewID(R.id.b_price_txt2)
    TextView b_price_txt2;
    @ViewID(R.id.b_price_txt3)
    TextView b_price_txt3;
    @ViewID(R.id.b_price_txt4)
    TextView b_price_txt4;

    /**
     * Shows totalprice, rewritten after every count change.
     */
    @ViewID(R.id.all_price)
    TextView all_price;
    /**
     * The count texts are not only display: ThirdPay reads them back as the ticket counts to
     * order, so each must stay equal to its bnum field.
     */
    @ViewID(R.id.buy_num)
    TextView buy_num;
    /**
     * Labels showing the ticket kind name chosen for each row in the type picker.
     */
    @ViewID(R.id.tick_type_txt1)
    TextView tick_type_txt1;
    @ViewID(R.id.tick_type_txt2)
    TextView tick_type_txt2;
    @ViewID(R.id.tick_type_txt3)
    TextView tick_type_txt3;
    @ViewID(R.id.tick_type_txt4)
    TextView tick_type_txt4;

    /**
     * Holds the chosen ticket kind names joined with commas, built in onActivityResult.
     */
    @ViewID(R.id.ticket_type)
    TextView ticket_type;
    /**
     * Its text decides the payment channel in things(): the label 微信 sends type "0", anything else
     * sends "1".
     */
    @ViewID(R.id.pay_type)
    TextView pay_type;

    @ViewID(R.id.buy_num2)
    TextView buy_num2;

    @ViewID(R.id.buy_num3)
    TextView buy_num3;

    @ViewID(R.id.buy_num4)
    TextView buy_num4;
    /**
     * Row containers, all hidden on each ticket-type selection and shown again only for rows whose
     * name was selected.
     */
    @ViewID(R.id.ticke_view1)
    RelativeLayout ticke_view1;
    @ViewID(R.id.ticke_view2)
    RelativeLayout ticke_view2;
    @ViewID(R.id.ticke_view3)
    RelativeLayout ticke_view3;
    @ViewID(R.id.ticke_view4)
    RelativeLayout ticke_view4;

    /**
     * Running sum kept by adding or subtracting one unit price per click rather than recomputed
     * from the counts; for example two row-one tickets at 2.00 plus one row-two ticket at 3.00
     * give 7.00.
     */
    Double totalprice = 0.00;
    /**
     * Default unit prices, replaced in onViewCreated by the real ticket price when that row has a
     * ticket; a row with no ticket keeps its default.
     */
    Double bprice1 = 2.00;

    Double bprice2 = 3.00;

    Double bprice3 = 4.00;

    Double bprice4 = 5.00;

    /**
     * Ticket ids as strings for the order JSON; they stay empty when the bean has fewer tickets
     * than rows.
     */
    String tickid = "";
    String tickid2 = "";
    String tickid3 = "";
    String tickid4 = "";

    /**
     * Per-row counts; the decrement handlers clamp them so they never go below zero.
     */
    int bnum = 0;
    int bnum2 = 0;
    int bnum3 = 0;
    int bnum4 = 0;
    /**
     * Registered in onViewCreated and unregistered in onDestroy, so it listens for exactly the
     * lifetime of this screen.
     */
    Receiver receiver;
    /**
     * Two fixed decimals for every money text, so 3 × 2.5 is shown as "7.50".
     */
    DecimalFormat dformat = new DecimalFormat("0.00");

    ScenicDetailBean scenicDetailBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("确认订单");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);

        // Asks for READ_PHONE_STATE only when it is not already granted; the screen continues
        // setting up whether or not the request is answered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有获取到该权限，请求权限
            MPermissions.requestPermissions(this, READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        }

        // The bean comes from the intent extra "scenicDetailBean"; getData() is called on it
        // directly, so the extra is required to open this screen.
        scenicDetailBean = (ScenicDetailBean) getIntent().getSerializableExtra("scenicDetailBean");

        // Each block fills one row only when the ticket list is long enough, so a spot with two
        // tickets fills rows one and two and leaves rows three and four untouched.
        if(scenicDetailBean.getData().getTickets().size()>0){
            buy_price.setText("¥"+scenicDetailBean.getData().getTickets().get(0).getTicketPrice());
            bprice1 = scenicDetailBean.getData().getTickets().get(0).getTicketPrice();
            buy_title.setText(scenicDetailBean.getData().getScenicName());
            // The description text set here is what onActivityResult later compares against the
            // names returned by the type picker, so it links a picked name to its row.
            buy_des.setText(scenicDetailBean.getData().getTickets().get(0).getTicketName());
            Tools.loadImage(mContext, scenicDetailBean.getData().getScenicCover(), buy_pic);
            tickid = scenicDetailBean.getData().getTickets().get(0).getId() + "";
        }

        if(scenicDetailBean.getData().getTickets().size()>1){
            buy_price2.setText("¥"+scenicDetailBean.getData().getTickets().get(1).getTicketPrice());
            bprice2 = scenicDetailBean.getData().getTickets().get(1).getTicketPrice();
            buy_title2.setText(scenicDetailBean.getData().getScenicName());
            buy_des2.setText(scenicDetailBean.getData().getTickets().get(1).getTicketName());
            Tools.loadImage(mContext, scenicDetailBean.getData().getScenicCover(), buy_pic2);
            tickid2 = scenicDetailBean.getData().getTickets().get(1).getId() + "";
        }

        if(scenicDetailBean.getData().getTickets().size()>2){
            buy_price3.setText("¥"+scenicDetailBean.getData().getTickets().get(2).getTicketPrice());
            bprice3 = scenicDetailBean.getData().getTickets().get(2).getTicketPrice();
            buy_title3.setText(scenicDetailBean.getData().getScenicName());
            buy_des3.setText(scenicDetailBean.getData().getTickets().get(2).getTicketName());
            Tools.loadImage(mContext, scenicDetailBean.getData().getScenicCover(), buy_pic3);
            tickid3 = scenicDetailBean.getData().getTickets().get(2).getId() + "";
        }
        if(scenicDetailBean.getData().getTickets().size()>3){
            buy_price4.setText("¥"+scenicDetailBean.getData().getTickets().get(3).getTicketPrice());
            bprice4 = scenicDetailBean.getData().getTickets().get(3).getTicketPrice();
            buy_title4.setText(scenicDetailBean.getData().getScenicName());
            buy_des4.setText(scenicDetailBean.getData().getTickets().get(3).getTicketName());
            Tools.loadImage(mContext, scenicDetailBean.getData().getScenicCover(), buy_pic4);
            tickid4 = scenicDetailBean.getData().getTickets().get(3).getId() + "";
        }
        // Listens for the "PayOK" action so a payment completed outside this class can close the
        // screen.
        receiver = new Receiver();
        IntentFilter filter  = new IntentFilter();
        filter.addAction( "PayOK");
        registerReceiver(receiver , filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onViewCreated.
        unregisterReceiver(receiver);
    }

    /**
     * Any "PayOK" broadcast received while this screen is alive opens MineBuyAct and closes this
     * screen; the intent's extras are not read.
     */
    public class Receiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(mContext, MineBuyAct.class));
            finish();
        }

    }

    /**
     * Single click dispatcher for the screen's buttons, keyed by view id.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.r_go:
                // The total is a double built by repeated adds and subtracts, so it is tested
                // against a half-cent threshold rather than for exact zero.
                if (Math.abs(totalprice) < 0.005) {
                    showToast("请选择想要购买的票及数量");
                } else {
                    if (pay_type.getText().toString().equals("微信")) {
                        ThirdPay("0");
                    } else {
                        ThirdPay("1");
                    }
                }
                break;
            case R.id.to_type:
                // Opens the picker with the bean so it can list this spot's tickets; the answer
                // comes back to onActivityResult under code 10001.
                startActivityForResult(new Intent(mContext, SelectTypeAct.class).putExtra("title", "门票类型").putExtra("bean",scenicDetailBean), 10001);
                break;
            case R.id.buy_del:
                // Decrement first, then clamp: from 0 the count becomes -1, is reset to 0 and the
                // total is left alone; from 2 at 2.00 it becomes 1, the total drops by 2.00 and
                // the subtotal reads "¥2.00".
                bnum--;
                if (bnum < 0) {
                    bnum = 0;
                    buy_num.setText("0");
                    b_price_txt1.setText("¥0.00");
                } else {
                    totalprice -= bprice1;
                    b_price_txt1.setText("¥" + dformat.format(bnum * bprice1));
                    buy_num.setText(bnum + "");
                }
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_add:
                // Increment updates count, subtotal and total together; for example the third
                // click at 2.00 gives a subtotal of "¥6.00" and raises the total by 2.00.
                bnum++;
                buy_num.setText(bnum + "");
                b_price_txt1.setText("¥" + dformat.format(bnum * bprice1));
                totalprice += bprice1;
                all_price.setText("¥" + dformat.format(totalprice));

                break;
            case R.id.to_paytype:
                // Opens the same picker without a bean for the payment method; the answer comes
                // back under code 10002.
                startActivityForResult(new Intent(mContext, SelectTypeAct.class).putExtra("title", "支付方式"), 10002);
                break;
            // Rows two to four use the same decrement-and-clamp and increment steps as row one,
            // each with its own count, price and texts.
            case R.id.buy_del2:
                bnum2--;
                if (bnum2 < 0) {
                    bnum2 = 0;
                    buy_num2.setText("0");
                    b_price_txt2.setText("¥0.00");
                } else {
                    totalprice -= bprice2;
                    b_price_txt2.setText("¥" + dformat.format(bprice2 * bnum2));
                    buy_num2.setText(bnum2 + "");
                }
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_add2:
                bnum2++;
                buy_num2.setText(bnum2 + "");
                b_price_txt2.setText("¥" + dformat.format(bprice2 * bnum2));
                totalprice += bprice2;
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_del3:
                bnum3--;
                if (bnum3 < 0) {
                    bnum3 = 0;
                    buy_num3.setText("0");
                    b_price_txt3.setText("¥0.00");
                } else {
                    totalprice -= bprice3;
                    b_price_txt3.setText("¥" + dformat.format(bnum3 * bprice3));
                    buy_num3.setText(bnum3 + "");
                }
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_add3:
                bnum3++;
                buy_num3.setText(bnum3 + "");
                b_price_txt3.setText("¥" + dformat.format(bnum3 * bprice3));
                totalprice += bprice3;
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_del4:
                bnum4--;
                if (bnum4 < 0) {
                    bnum4 = 0;
                    buy_num4.setText("0");
                    b_price_txt4.setText("¥0.00");
                } else {
                    totalprice -= bprice4;
                    b_price_txt4.setText("¥" + dformat.format(bnum4 * bprice4));
                    buy_num4.setText(bnum4 + "");
                }
                all_price.setText("¥" + dformat.format(totalprice));
                break;
            case R.id.buy_add4:
                bnum4++;
                buy_num4.setText(bnum4 + "");
                b_price_txt4.setText("¥" + dformat.format(bnum4 * bprice4));
                totalprice += bprice4;
                all_price.setText("¥" + dformat.format(totalprice));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as when the picker is left without choosing, leaves every count and
        // text as it was.
        if (data != null) {
            if (requestCode == 10001) {
                // Every count, subtotal, the total and all rows are reset before the new selection
                // is applied, so earlier counts never carry over into the new choice.
                totalprice = 0.00;
                bnum = 0;
                bnum2 = 0;
                bnum3 = 0;
                bnum4 = 0;
                buy_num.setText("0");
                buy_num2.setText("0");
                buy_num3.setText("0");
                buy_num4.setText("0");
                b_price_txt1.setText("¥0.00");
                b_price_txt2.setText("¥0.00");
                b_price_txt3.setText("¥0.00");
                b_price_txt4.setText("¥0.00");
                all_price.setText("¥0.00");
                ticke_view1.setVisibility(View.GONE);
                ticke_view2.setVisibility(View.GONE);
                ticke_view3.setVisibility(View.GONE);
                ticke_view4.setVisibility(View.GONE);
                ArrayList<String> strings = data.getStringArrayListExtra("list");
                String txt = "";
                // An empty selection leaves all rows hidden and the total at zero, and ticket_type
                // keeps its previous text.
                if (strings.size() == 0) {
                } else {
                    // Builds a string with a leading comma, such as ",A,B", which the substring(1)
                    // call below trims to "A,B".
                    for (int i = 0; i < strings.size(); i++) {
                        txt = txt + "," + strings.get(i);
                    }

                    // Each chosen name is compared with the row descriptions in order one to four,
                    // and the first match gets one ticket and is shown; a name matching no row is
                    // ignored, and a name listed twice adds two tickets to its row.
                    for (int i = 0; i < strings.size(); i++) {
                        // For example, choosing the names of rows one and three leaves bnum and
                        // bnum3 at 1 and a total of bprice1 plus bprice3.
                        if (buy_des.getText().toString().equals(strings.get(i))) {
                            tick_type_txt1.setText(strings.get(i));
                            ticke_view1.setVisibility(View.VISIBLE);
                            bnum++;
                            buy_num.setText(bnum+"");
                            b_price_txt1.setText("¥" + dformat.format(bnum * bprice1));
                            totalprice += bprice1;
                            all_price.setText("¥" + dformat.format(totalprice));
                        } else if (buy_des2.getText().toString().equals(strings.get(i))) {
                            tick_type_txt2.setText(strings.get(i));
                            ticke_view2.setVisibility(View.VISIBLE);
                            bnum2++;
                            buy_num2.setText(bnum2+"");
                            b_price_txt2.setText("¥" + dformat.format(bprice2*bnum2));
                            totalprice += bprice2;
                            all_price.setText("¥" + dformat.format(totalprice));
                        } else if (buy_des3.getText().toString().equals(strings.get(i))) {
                            tick_type_txt3.setText(strings.get(i));
                            ticke_view3.setVisibility(View.VISIBLE);
                            bnum3++;
                            buy_num3.setText(bnum3+"");
                            b_price_txt3.setText("¥" + dformat.format(bnum3*bprice3));
                            totalprice += bprice3;
                            all_price.setText("¥" + dformat.format(totalprice));
                        } else if (buy_des4.getText().toString().equals(strings.get(i))) {
                            tick_type_txt4.setText(strings.get(i));
                            ticke_view4.setVisibility(View.VISIBLE);
                            bnum4++;
                            buy_num4.setText(bnum4+"");
                            b_price_txt4.setText("¥" + dformat.format(bnum4*bprice4));
                            totalprice += bprice4;
                            all_price.setText("¥" + dformat.format(totalprice));
                        }
                    }
                    ticket_type.setText(txt.substring(1, txt.length()));
                }
            }

            // Only the first returned entry is used as the payment method label.
            if (requestCode == 10002) {
                ArrayList<String> strings = data.getStringArrayListExtra("list");
                if (strings.size() > 0) {
                    pay_type.setText(strings.get(0));
                }
            }
        }
    }

    /**
     * Creates a server order for the chosen tickets and starts payment; type is "0" or "1" as
     * chosen in things(), and "1" takes the Alipay branch below.
     */
    public void ThirdPay(final String type) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Counts are read from the count TextViews, not the int fields, and rows showing "0"
            // are left out of the order; each entry carries the ticket id and its count as a
            // string.
            if (!buy_num.getText().toString().equals("0")) {
                JSONObject data = new JSONObject();
                data.put("ticketId", tickid);
                data.put("ticketCount", buy_num.getText().toString());
                jsonArray.put(data);
            }
            if (!buy_num2.getText().toString().equals("0")) {
                JSONObject data = new JSONObject();
                data.put("ticketId", tickid2);
                data.put("ticketCount", buy_num2.getText().toString());
                jsonArray.put(data);
            }
            if (!buy_num3.getText().toString().equals("0")) {
                JSONObject data = new JSONObject();
                data.put("ticketId", tickid3);
                data.put("ticketCount", buy_num3.getText().toString());
                jsonArray.put(data);
            }
            if (!buy_num4.getText().toString().equals("0")) {
                JSONObject data = new JSONObject();
                data.put("ticketId", tickid4);
                data.put("ticketCount", buy_num4.getText().toString());
                jsonArray.put(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.loge(jsonArray.toString());
        // Posts type and ticketJson with the header from getHeader(), and a progress hint is shown
        // while the request runs.
        HttpParams params = new HttpParams("http://203.0.113.10:8808//pay/createOrder");
        params.setHeader(getHeader());
        params.addParameter("type", type);
        params.addParameter("ticketJson", jsonArray.toString());
        params.setRequestHint("正在请求数据 ...");
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                // isSuccess covers the transport only; resultCode(result) then checks the server's
                // own status, and a failing status shows resultMsg(result) instead.
                if (isSuccess) {
                    MyLog.loge(result);
                    if (resultCode(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // For the Alipay branch, "data" is a string of order info handed to
                            // PayTask.payV2 on a new thread, and the result map is posted to
                            // mHandler under SDK_PAY_FLAG so it is handled back on the main
                            // thread.
                            if (type.equals("1")) {
                                final String payInfo = jsonObject.getString("data");
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(TobuyAct.this);
                                        Map<String, String> result = alipay.payV2(payInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                // For the other branch, "data" is an object whose fields fill the
                                // WeChat PayReq, and its appid is also saved through PerfHelper
                                // under "wxappid". sendReq only launches the payment; this class
                                // handles no WeChat reply itself and reacts only to a "PayOK"
                                // broadcast through Receiver.
                                JSONObject data = jsonObject.getJSONObject("data");
                                PerfHelper.setInfo("wxappid", data.getString("appid"));
                                IWXAPI api = WXAPIFactory.createWXAPI(TobuyAct.this, data.getString("appid"));
                                api.registerApp(data.getString("appid"));
                                PayReq req = new PayReq();
                                req.appId = data.getString("appid");
                                req.partnerId = data.getString("partnerid");
                                req.prepayId = data.getString("prepayid");
                                req.packageValue = data.getString("package");
                                req.nonceStr = data.getString("noncestr");
                                req.timeStamp = data.getString("timeStamp");
                                req.sign = data.getString("sign");
                                api.sendReq(req);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("申请订单失败");
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("申请订单失败");
                }
            }
        });
    }


    /**
     * msg.what values that route messages in mHandler; ThirdPay's payment thread sends
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * msg.what value for authorization results, handled in the second case of mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread, where
     * toasts and starting activities happen.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    try {
                        MyLog.loge("----------------" + msg.obj);
                        // The result map from payV2 is wrapped in PayResult; on success it opens
                        // MineBuyAct and finishes, the same as Receiver, and any exception is only
                        // printed, with no toast.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                            startActivity(new Intent(mContext, MineBuyAct.class));
                            finish();
                        } else {
                            showToast("支付失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    try {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            showToast("授权成功");
                        } else {
                            showToast("授权失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
