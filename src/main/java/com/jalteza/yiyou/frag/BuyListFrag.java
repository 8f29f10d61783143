/*
 * Shows the signed-in user's ticket purchases as a paged, pull-to-refresh list filtered by the
 * "type" argument. loadData swaps the list for a loading animation, requests one page and either
 * replaces or appends the adapter contents. onBindItemView maps each order's ticket status and
 * ticket type to labels and to which of the delete, comment and refund buttons are shown. The
 * delete and refund buttons each ask for confirmation and then call delOrder or tuikuan, which on
 * success reload from page 1. Pulling the header refreshes, and pulling the footer loads the next
 * page.
 */
package com.jalteza.yiyou.frag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.OrderCommentAct;
import com.jalteza.yiyou.act.OrderInfoAct;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.MineBuyListBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(R.layout.frag_buylist)
public class BuyListFrag extends BaseFrag<ListView, BuyListFrag.Holder, MineBuyListBean.DataEntity.ContentEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    /**
     * Pull-to-refresh list taken from the base fragment's pull view; loadData and every callback
     * use this reference.
     */
    private PullListView mListView;

    /**
     * Filter value sent as the "type" request parameter; onViewCreated replaces this default with
     * the fragment argument before the first load.
     */
    String type = "0";
    /**
     * Page number starting at 1, shared by all loads; a refresh resets it to 1 and a load-more
     * increments it before the request is built.
     */
    int page = 1;

    /**
     * Its drawable must be an AnimationDrawable, because loadData casts it to one.
     */
    @ViewID(R.id.progress)
    ImageView progress;
    @ViewID(R.id.load_layout)
    LinearLayout load_layout;

    /**
     * Kept in a field so the response callback can stop the same animation that loadData started;
     * each loadData call overwrites it.
     */
    AnimationDrawable animationDrawable;
    /**
     * Always two decimals, e.g. 12.5 is shown as "12.50" and 3 as "3.00".
     */
    DecimalFormat dformat = new DecimalFormat("0.00");

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        mListView.setOnPullListener(this);

        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null when none was set and this line would then throw.
        type = getArguments().getString("type");
        MyLog.loge("==============" + type);
        loadData(true);
    }

    /**
     * isRefresh true loads page 1 and replaces the list, while false loads the next page and
     * appends to it. The list stays hidden behind the loading layout until the callback's finally
     * block restores it.
     */
    public void loadData(final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        mListView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/purchaseHistory");
        params.setHeader(getHeader());
        params.addParameter("type", type);
        params.addParameter("page", page);
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<MineBuyListBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, MineBuyListBean bean, boolean isSuccess) {

                try {
                    if (isSuccess) {
                        // An empty page clears the list and shows the order_no empty image only on
                        // refresh; on load-more nothing is added, but page has already been
                        // incremented.
                        if (bean.getData().getContent().size() == 0) {
                            if (isRefresh) {
                                getAdapter().getList().clear();
                                mListView.setEmptyLabel("");
                                mListView.showEmptyView(true);
                                mListView.setEmptyDrawable(R.drawable.order_no);
                            }

                        } else {
                            // A refresh with data hides the empty view and replaces the adapter
                            // contents; a load-more appends the new orders after the existing
                            // ones.
                            if (isRefresh) {
                                mListView.showEmptyView(false);
                                getAdapter().clear();
                            }
                            getAdapter().add(bean.getData().getContent());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including failure and exceptions, so the loading layout
                    // never stays on screen after a response.
                    mListView.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }

            }
        });

    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minebuy, null));
    }

    @Override
    public void onBindItemView(Holder holder, int position, final MineBuyListBean.DataEntity.ContentEntity data, int viewType) {
        super.onBindItemView(holder, position, data, viewType);
        holder.buy_title.setText(data.getScenicName());
        MyLog.loge("\n-----------------" + data.getTicketStatus());
        Tools.loadImage(mContext, data.getScenicCover(), holder.buy_pic);

        // Status 0 shows delete and refund, 1 (used) adds comment, 2 (refunded) shows only delete,
        // and any other value is shown as deleted with all three buttons hidden and the extra view
        // shown.
        if (data.getTicketStatus() == 0) {

            holder.buy_del.setVisibility(View.VISIBLE);
            holder.buy_comment.setVisibility(View.GONE);
            holder.buy_tui.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);

            try {
                // A status-0 ticket is labeled unused while its valid time is still in the future;
                // otherwise it is labeled expired and its refund button is hidden.
                Date beginTime = new Date(System.currentTimeMillis());
                SimpleDateFormat formatData = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                // The valid time is turned into text by DateUtils and parsed back with the pattern
                // above, so the two formats must match.
                Date endTime = formatData.parse(DateUtils.getDateToStringSimple(data.getValidTime()));

                if (endTime.getTime() > beginTime.getTime()) {

                    holder.buy_type.setText("未使用");
                    holder.buy_tui.setVisibility(View.VISIBLE);

                } else {
                    holder.buy_tui.setVisibility(View.GONE);
                    holder.buy_type.setText("已过期");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (data.getTicketStatus() == 1) {
            holder.buy_type.setText("已使用");
            holder.buy_del.setVisibility(View.VISIBLE);
            holder.buy_comment.setVisibility(View.VISIBLE);
            holder.buy_tui.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        } else if (data.getTicketStatus() == 2) {
            holder.buy_type.setText("已退票");
            holder.buy_del.setVisibility(View.VISIBLE);
            holder.buy_comment.setVisibility(View.GONE);
            holder.buy_tui.setVisibility(View.GONE);
            holder.view.setVisibility(View.GONE);
        } else {
            holder.buy_type.setText("已删除");
            holder.buy_del.setVisibility(View.GONE);
            holder.buy_comment.setVisibility(View.GONE);
            holder.buy_tui.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        }

        holder.buy_des.setText(data.getScenicIntroduce());
        // Each order counts as one ticket, so the quantity is fixed and the total equals the unit
        // price.
        holder.buy_total.setText("x1");
        holder.buy_price.setText("¥" + dformat.format(data.getTicketPrice()));
        holder.buy_all.setText("共1张门票 合计：¥" + dformat.format(data.getTicketPrice()));

        // Type 0 is a package ticket, 2 a scenic-spot ticket and 3 a child ticket; 1 and any
        // unknown value both get the plain admission label and the ticket_1 background.
        if (data.getTicketType() == 0) {
            holder.buy_t_type.setText("套票");
            holder.buy_t_type.setBackgroundResource(R.drawable.ticket_3);
        } else if (data.getTicketType() == 1) {
            holder.buy_t_type.setText("门票");
            holder.buy_t_type.setBackgroundResource(R.drawable.ticket_1);
        } else if (data.getTicketType() == 2) {
            holder.buy_t_type.setText("景点票");
            holder.buy_t_type.setBackgroundResource(R.drawable.ticket4);
        } else if (data.getTicketType() == 3) {
            holder.buy_t_type.setText("儿童票");
            holder.buy_t_type.setBackgroundResource(R.drawable.ticket_2);
        } else {
            holder.buy_t_type.setText("门票");
            holder.buy_t_type.setBackgroundResource(R.drawable.ticket_1);

        }
        SpannableStringBuilder builder = new SpannableStringBuilder(holder.buy_all.getText().toString());
        // The color span starts at index 9, the "¥" after the fixed nine-character prefix. For a
        // price of 12.5 the text is "共1张门票 合计：¥12.50", so "¥12.50" is colored and the prefix is
        // not.
        ForegroundColorSpan priceSpan = new ForegroundColorSpan(Color.parseColor("#FF2551"));
        //取色 区域
        builder.setSpan(priceSpan, 9, holder.buy_all.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置修改过仔的 内容 到textview
        holder.buy_all.setText(builder);

        // Opens the comment screen for the order's scenic spot, passing its id as a string extra.
        holder.buy_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(mContext, OrderCommentAct.class).putExtra("id", data.getScenicId() + ""));

            }
        });
        // The order is deleted only when the right-hand confirm button is pressed; the left button
        // just closes the dialog.
        holder.buy_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final InteractionDialog dialog1 = new InteractionDialog(getActivity());
                dialog1.setLeftBtnText("取消");
                dialog1.setRightBtnText("确定");
                dialog1.setMessageText("确认删除订单？");
                dialog1.setTitle("删除订单");
                dialog1.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        delOrder(data.getId() + "");
                    }
                });
                dialog1.show();
            }
        });

        // The refund request is sent only after confirmation, using the order id rather than the
        // scenic id.
        holder.buy_tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InteractionDialog dialog1 = new InteractionDialog(getActivity());
                dialog1.setLeftBtnText("取消");
                dialog1.setRightBtnText("确定");
                dialog1.setMessageText("确认确认退票？");
                dialog1.setTitle("退票");
                dialog1.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();

                        tuikuan(data.getId() + "");
                    }
                });
                dialog1.show();
            }
        });

    }

    /**
     * Sends the order id both in the URL path and as a parameter in a POST. If resultCode accepts
     * the reply, the list reloads from page 1; otherwise the server message is shown.
     */
    public void delOrder(String id) {

        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/deleteOrder/" + id);
        params.addParameter("id", id);
        params.setRequestHint("正在删除 ...");
        params.setHeader(getHeader());
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge("=============" + result);
                if (resultCode(result)) {
                    showToast("删除成功!");
                    loadData(true);

                } else {
                    showToast(resultMsg(result));
                }
            }
        });
    }

    /**
     * Posts the order id as "orderId"; a successful reply triggers a full refresh so the row shows
     * its new status.
     */
    public void tuikuan(String id) {

        HttpParams params = new HttpParams("http://203.0.113.10:8808//pay/refund");
        params.addParameter("orderId", id);
        params.setRequestHint("正在申请 ...");
        params.setHeader(getHeader());
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge("=============" + result);
                if (resultCode(result)) {
                    showToast("退款成功!");
                    loadData(true);
                } else {
                    showToast(resultMsg(result));
                }
            }
        });
    }

    /**
     * The position is used directly as the adapter index because this list adds no header view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        startActivity(new Intent(mContext, OrderInfoAct.class).putExtra("id", getAdapter().getItemData(position).getId() + ""));

    }

    /**
     * A header pull refreshes and a footer pull loads the next page. complete() is called right
     * after the request is sent, so the pull indicator resets without waiting for the response.
     */
    @Override
    public void onPull(PullBase<ListView> reView, boolean isHeader) {
        loadData(isHeader);
        mListView.complete();
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {

        private TextView buy_title, buy_type, buy_des, buy_total, buy_price, buy_all, buy_del, buy_comment, buy_tui,buy_t_type;
        private View view;
        private ImageView buy_pic;

        /**
         * Looks up each row view once when the holder is created, so binding only sets values.
         */
        public Holder(View itemView) {
            super(itemView);

            buy_title = (TextView) itemView.findViewById(R.id.buy_title);
            buy_pic = (ImageView) itemView.findViewById(R.id.buy_pic);
            buy_type = (TextView) itemView.findViewById(R.id.buy_type);
            buy_des = (TextView) itemView.findViewById(R.id.buy_des);
            buy_total = (TextView) itemView.findViewById(R.id.buy_total);
            buy_all = (TextView) itemView.findViewById(R.id.buy_all);
            buy_del = (TextView) itemView.findViewById(R.id.buy_del);
            buy_comment = (TextView) itemView.findViewById(R.id.buy_comment);
            buy_tui = (TextView) itemView.findViewById(R.id.buy_tui);
            buy_price = (TextView) itemView.findViewById(R.id.buy_price);
            buy_t_type = (TextView) itemView.findViewById(R.id.buy_t_type);
            view = itemView.findViewById(R.id.view);
        }


    }

}
