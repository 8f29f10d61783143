/*
 * Loops through a scenic area's ScenicDetailBean banners, showing each entry's scenicBanner
 * picture; taps do nothing since onItemClick keeps the base class's empty body.
 */
package com.jalteza.yiyou.adapter;

import android.support.v4.view.ViewPager;

import com.jalteza.yiyou.entity.ScenicDetailBean;

/**
 * The banner on a scenic area's page.
 */
public class ScenicDetailBannerAdapter extends CycleBannerAdapter<ScenicDetailBean.DataEntity.ScenicBannersEntity> {

    public ScenicDetailBannerAdapter(ViewPager pager) {
        super(pager.getContext(), pager);
    }

    @Override
    protected String imageUrlOf(ScenicDetailBean.DataEntity.ScenicBannersEntity item) {
        return item.getScenicBanner();
    }
}
