/*
 * Banner on the voice guide's text page; each entry's picture is its scenicBanner when set,
 * otherwise its image.
 */
package com.jalteza.yiyou.adapter;

import android.support.v4.view.ViewPager;

import com.jalteza.yiyou.entity.GuideBean;

/**
 * The banner on the voice guide's text page.
 */
public class YuYinBannerAdapter extends CycleBannerAdapter<GuideBean.BannersEntity> {

    public YuYinBannerAdapter(ViewPager pager) {
        super(pager.getContext(), pager);
    }

    @Override
    protected String imageUrlOf(GuideBean.BannersEntity item) {
        // Only null falls back to image; an empty scenicBanner is used as it is.
        return item.getScenicBanner() != null ? item.getScenicBanner() : item.getImage();
    }
}
