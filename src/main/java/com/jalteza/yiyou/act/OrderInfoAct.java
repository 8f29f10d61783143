/*
 * Loads one order by the order id from the intent, keeps the parsed OrderInfoBean, and fills the
 * page's views from it. The request carries the header from getHeader. If the request fails, or
 * filling the views throws, a toast is shown and the page closes. Tapping head_view opens
 * DetailAct for the order's scenic id, but only after the order has loaded.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.io.media.ImageUtils;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.OrderInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.Tools;

import java.text.DecimalFormat;

// 订单详情
@ContentView(R.layout.act_orderinfo)
public class OrderInfoAct extends BaseAct {
    @ViewID(R.id.buy_pic)
    ImageView buy_pic;
    @ViewID(R.id.buy_title)
    TextView buy_title;
    @ViewID(R.id.buy_des)
    TextView buy_des;
    @ViewID(R.id.buy_price)
    TextView buy_price;
    @ViewID(R.id.buy_num)
    TextView buy_num;
    @ViewID(R.id.buy_lesstotal)
    TextView buy_lesstotal;
    @ViewID(R.id.buy_alltotal)
    TextView buy_alltotal;
    @ViewID(R.id.buy_paytype)
    TextView buy_paytype;
    @ViewID(R.id.buy_time)
    TextView buy_time;
    @ViewID(R.id.buy_t_type)
    TextView buy_t_type;
    @ViewID(R.id.buy_tickettype)
    TextView buy_tickettype;
    @ViewID(R.id.ticket_time)
    TextView ticket_time;
    @ViewID(R.id.qrcode)
    ImageView qrcode;
    String id = "";
    /**
     * Prints amounts with exactly two decimals, so 12.5 shows as "12.50".
     */
    DecimalFormat dformat = new DecimalFormat("0.00");
    /**
     * Stays null until the request succeeds, which is why the tap handler checks it.
     */
    OrderInfoBean bean;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.head_view:
                if(null!=bean){
                    // The scenic id is turned into a string by appending "", because DetailAct
                    // reads "id" as a string extra.
                    startActivity(new Intent(mContext,DetailAct.class).putExtra("id",bean.getData().getScenicId()+""));
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        setTitle("订单详情");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        id = getIntent().getStringExtra("id");
        initData();
    }

    public void initData() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/orderDetails");
        params.setHeader(getHeader());
        params.addParameter("orderId", id);
        request(params, new HttpUtils.OnHttpListener<OrderInfoBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, OrderInfoBean result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // bean is set before initView runs, so an exception while filling views
                        // still leaves it assigned before the page closes.
                        bean = result;
                        initView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取订单详情失败");
                        finish();
                    }
                } else {
                    showToast("获取订单详情失败");
                    finish();
                }
            }
        });
    }

    /**
     * Fills the views from bean, whose getData() must be non-null; a failure here is caught in
     * initData.
     */
    public void initView() {
        Tools.loadImage(mContext,bean.getData().getScenicCover(),buy_pic);
        buy_title.setText(bean.getData().getScenicName());
        buy_des.setText(bean.getData().getScenicIntroduce());
        // The unit price is shown as returned, while the totals below go through dformat.
        buy_price.setText("¥"+bean.getData().getTicketPrice());
        // The quantity is fixed at one, so the subtotal and total both equal the ticket price.
        buy_num.setText("x1");
        buy_lesstotal.setText("¥"+dformat.format(bean.getData().getTicketPrice()));
        buy_alltotal.setText("¥"+dformat.format(bean.getData().getTicketPrice()));
        // A payType of 0 shows WeChat, and any other value shows Alipay.
        if(bean.getData().getPayType()==0){
            buy_paytype.setText("微信");
        }else{
            buy_paytype.setText("支付宝");
        }
        buy_time.setText(DateUtils.getDateToStringSimple1(bean.getData().getCreateTime()));
        buy_t_type.setText(bean.getData().getTicketName());
        buy_tickettype.setText(bean.getData().getTicketName());
        // The validity range runs from the order's createTime to its finishTime, joined by "至".
        ticket_time.setText(DateUtils.getDateToStringorder(bean.getData().getCreateTime())+"至"+DateUtils.getDateToStringorder(bean.getData().getFinishTime()));
        // The QR bitmap is generated on the device from the qrCode string.
        qrcode.setImageBitmap(ImageUtils.get().createQR(bean.getData().getQrCode()));//二维码
    }
}
