/*
 * Supplies the picture URL and the tap action for the home banner's entries; looping and
 * auto-switching come from CycleBannerAdapter.
 */
package com.jalteza.yiyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalteza.yiyou.act.DetailAct;
import com.jalteza.yiyou.entity.HomeListBean;

/**
 * The home banner. A tap opens the scenic area the banner belongs to.
 */
public class HomeBannerAdapter extends CycleBannerAdapter<HomeListBean.DataEntity.BannersEntity> {

    public HomeBannerAdapter(Context context, ViewPager pager) {
        super(context, pager);
    }

    @Override
    protected String imageUrlOf(HomeListBean.DataEntity.BannersEntity item) {
        return item.getImage();
    }

    @Override
    protected void onItemClick(HomeListBean.DataEntity.BannersEntity item) {
        // The scenic id is sent as a String extra named "id", the same form InteractAdapter uses
        // for DetailAct.
        context.startActivity(new Intent(context, DetailAct.class).putExtra("id", String.valueOf(item.getScenicId())));
    }
}
