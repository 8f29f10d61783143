/*
 * Shows the payment result page as a pull list filled with four fixed strings. BaseAct, typed with
 * ListView, Holder and String, supplies the pull view and adapter. This class creates Holders and
 * binds each string to its order_name. Item clicks and things do nothing.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;

// 支付结果
@ContentView(R.layout.act_paysuccess)
public class PaySuccessAct extends BaseAct<ListView, PaySuccessAct.Holder, String> implements AdapterView.OnItemClickListener {
    /**
     * The same pull view BaseAct supplies, kept as PullListView to set its empty label and load
     * layouts.
     */
    private PullListView mListView;

    @Override
    protected void onViewCreated(Bundle bundle) {
        setTitle("支付结果");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // Relies on BaseAct's pull view being a PullListView; any other type fails on this cast.
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        // The header and footer layouts are the pull-to-load indicators for this list.
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        initData();//初始化
    }

    /**
     * 初始化
     */
    public void initData() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("测试景点1");
        strings.add("测试景点2");
        strings.add("测试景点3");
        strings.add("测试景点4");
        // Clearing first keeps repeated calls from stacking duplicate rows.
        getAdapter().clear();
        getAdapter().add(strings);
    }

    @Override
    public void things(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
        // Inflated without a parent, so the list attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paysuccess, null));
    }

    @Override
    public void onBindItemView(Holder holder, int position, String data, int viewType) {
        // The base binding runs first, then the row's name is set from the string.
        super.onBindItemView(holder, position, data, viewType);
        holder.order_name.setText(data);
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView order_name;//订单名称
        private TextView to_order;//订单
        private TextView qr_num;//编码
        private TextView to_share;//炫耀一下
        private ImageView qrcode;//二维码
        private TextView ticket_time;//二维码时限

        public Holder(View itemView) {
            super(itemView);
            order_name = (TextView) itemView.findViewById(R.id.order_name);
            to_order = (TextView)itemView.findViewById(R.id.to_order);
            qr_num = (TextView)itemView.findViewById(R.id.qr_num);
            to_share = (TextView)itemView.findViewById(R.id.to_share);
            qrcode = (ImageView)itemView.findViewById(R.id.qrcode);
            ticket_time = (TextView)itemView.findViewById(R.id.ticket_time);
        }
    }
}
