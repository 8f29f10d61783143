/*
 * Shows a pull-to-refresh list of choices and returns the ones the user ticks to the calling
 * screen. The intent's "title" extra picks the mode. "门票类型" lists ticket names from the "bean"
 * extra, and any number of them can be ticked. "支付方式" lists the two payment options, and only one
 * can be ticked. Each bound row's tick image is collected in views. Its tag holds the row's label,
 * so the confirm click can read every ticked label back from views alone.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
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
import com.jalteza.yiyou.entity.ScenicDetailBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_selecttype)
public class SelectTypeAct extends BaseAct<ListView, SelectTypeAct.Holder, String> implements AdapterView.OnItemClickListener {
    private PullListView mListView;
    /**
     * Set only when the intent carries a "bean" extra; initdata reads its tickets in ticket mode.
     */
    ScenicDetailBean scenicDetailBean;
    /**
     * "1" allows ticking many rows and "2" allows ticking one; onItemClick branches on it.
     */
    String titleType = "1";
    /**
     * Tick images of the rows bound so far, gathered in onBindItemView; things and clearAll walk
     * this list.
     */
    List<ImageView> views = new ArrayList<>();

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        } else {
            setTitle("选择");
        }
        if (getIntent().getSerializableExtra("bean") != null) {
            scenicDetailBean = (ScenicDetailBean) getIntent().getSerializableExtra("bean");
        }
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        initdata();
    }

    /**
     * Fills the adapter according to the title. A title matching neither mode leaves the list
     * empty and titleType at "1".
     */
    public void initdata() {
        ArrayList<String> list = new ArrayList<>();
        if ("门票类型".equals(getIntent().getStringExtra("title"))) {
            // Only the first four tickets are offered. For example, 6 tickets give the names at
            // indexes 0 to 3, while 3 tickets give all three.
            if (scenicDetailBean.getData().getTickets().size() > 4) {
                for (int i = 0; i < 4; i++) {
                    list.add(scenicDetailBean.getData().getTickets().get(i).getTicketName());
                }
            } else {
                for (int i = 0; i < scenicDetailBean.getData().getTickets().size(); i++) {
                    list.add(scenicDetailBean.getData().getTickets().get(i).getTicketName());
                }
            }
            // Clearing before adding keeps a second call from appending duplicate rows.
            getAdapter().clear();
            getAdapter().add(list);
            titleType = "1";
        } else if ("支付方式".equals(getIntent().getStringExtra("title"))) {
            titleType = "2";
            list.add("微信");
            list.add("支付宝");
            getAdapter().clear();
            getAdapter().add(list);
        }
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            // The confirm button gathers the tags of every ticked image, which are the row labels,
            // into the "list" extra and closes the screen.
            case R.id.r_go:
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < views.size(); i++) {
                    ImageView imageView = views.get(i);
                    if (imageView.isSelected()) {
                        MyLog.loge("-------" + imageView.getTag());
                        list.add(imageView.getTag().toString());
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("list", list);
                setResult(0, intent);
                finish();
                break;
        }
    }

    /**
     * Unticks every collected image, then asks the adapter to redraw.
     */
    public void clearAll() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(false);
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tick image inside the tapped row.
        ImageView typeBtn = (ImageView) view.findViewById(R.id.type_btn);
        // 支付方式只能单选
        if (titleType.equals("2")) {
            // Everything is cleared before the toggle below. The tapped image is then always
            // unticked and becomes ticked. For example, tapping an already ticked "微信" clears it,
            // then ticks it again, so a payment choice cannot be unticked by tapping it.
            clearAll();
        }
        if (typeBtn.isSelected()) {
            typeBtn.setSelected(false);
        } else {
            typeBtn.setSelected(true);
        }
    }

    @Override
    public Holder onMakeViewHolder(ViewGroup parent, int position, int type) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selecttype, null));
    }

    @Override
    public void onBindItemView(Holder holder, int position, String data, int type) {
        super.onBindItemView(holder, position, data, type);
        holder.type_name.setText(data);
        // The icon follows the label: the two payment names get their own images, and any other
        // label, such as a ticket name, gets the ticket image.
        if (data.equals("微信")) {
            holder.type_pic.setImageResource(R.drawable.t_wx);
        } else if (data.equals("支付宝")) {
            holder.type_pic.setImageResource(R.drawable.t_zfb);
        } else {
            holder.type_pic.setImageResource(R.drawable.type_ticket1);
        }
        // The label is stored on the tick image so that things can return it without looking up
        // adapter positions.
        holder.type_btn.setTag(data);
        // Rows are rebound as the list scrolls, and this check keeps the same image from being
        // added to views twice.
        if (!views.contains(holder.type_btn)) {
            views.add(holder.type_btn);
        }
    }

    @ContentView(0)
    public static class Holder extends ViewHolder {
        private TextView type_name;
        private ImageView type_pic, type_btn;

        public Holder(View itemView) {
            super(itemView);
            type_name = (TextView) itemView.findViewById(R.id.type_name);
            type_pic = (ImageView) itemView.findViewById(R.id.type_pic);
            type_btn = (ImageView) itemView.findViewById(R.id.type_btn);
        }
    }
}
