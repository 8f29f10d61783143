/*
 * Shows the purchase records screen as a row of tabs above a ViewPager, with one page for each
 * entry of the title array. onViewCreated sets up the title bar and then calls initView, which
 * styles the PagerSlidingTabStrip, gives the pager its adapter and binds the strip to the pager.
 * The inner adapter builds a BuyListFrag for each position and passes that position to it as a
 * string "type" argument, so page index, list filter and tab label all follow the same order.
 */
package com.jalteza.yiyou.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.frag.BuyListFrag;
import com.jalteza.yiyou.util.GetWindowWH;
import com.jalteza.yiyou.view.PagerSlidingTabStrip;

@ContentView(R.layout.act_minebuy)
public class MineBuyAct extends BaseAct {
    @ViewID(R.id.tabs)
    PagerSlidingTabStrip tabStrip;
    @ViewID(R.id.event_viewPager)
    ViewPager viewPager;
    /**
     * The array length sets the page count and its order sets each tab label, while getItem
     * handles positions 0 to 4 only, so this array and that switch have to change together.
     */
    String[] title = new String[]{"全部", "已使用", "未使用", "过期", "退票"};

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("购买记录");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();
    }

    public void initView() {
        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.parseColor("#ffffff"));
        tabStrip.setIndicatorColor(Color.parseColor("#FAD22B"));
        tabStrip.setIndicatorHeight(10);
        tabStrip.setDividerColor(Color.parseColor("#ffffff"));
        tabStrip.setUnderlineColor(Color.parseColor("#eeeeee"));
        tabStrip.setTextSize(GetWindowWH.px2sp(this, 15.0F));
        tabStrip.setTextColor(Color.parseColor("#888888"));
        // The pager gets its adapter before tabStrip.setViewPager is called, so the strip is bound
        // to a pager that already has its pages and titles.
        viewPager.setAdapter(new MineBuyAct.MyPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void things(View v) {
    }

    /**
     * FragmentPagerAdapter asks getItem for a fragment only when the FragmentManager holds none
     * for that position, and it keeps the fragments it has created; the five fields keep the most
     * recent instance made for each position.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        BuyListFrag fragment1;
        BuyListFrag fragment2;
        BuyListFrag fragment3;
        BuyListFrag fragment4;
        BuyListFrag fragment5;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each case creates a new BuyListFrag whose "type" argument is the position written as a
         * decimal string, so position 3 gives "3". A position outside 0 to 4 falls through the
         * switch and returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    fragment1 = new BuyListFrag();
                    bundle = new Bundle();
                    bundle.putString("type", "" + 0);
                    fragment1.setArguments(bundle);
                    fragment = fragment1;
                    break;
                case 1:
                    fragment2 = new BuyListFrag();
                    bundle = new Bundle();
                    bundle.putString("type", "" + 1);
                    fragment2.setArguments(bundle);
                    fragment = fragment2;
                    break;
                case 2:
                    fragment3 = new BuyListFrag();
                    bundle = new Bundle();
                    bundle.putString("type", "" + 2);
                    fragment3.setArguments(bundle);
                    fragment = fragment3;
                    break;
                case 3:
                    fragment4 = new BuyListFrag();
                    bundle = new Bundle();
                    bundle.putString("type", "" + 3);
                    fragment4.setArguments(bundle);
                    fragment = fragment4;
                    break;
                case 4:
                    fragment5 = new BuyListFrag();
                    bundle = new Bundle();
                    bundle.putString("type", "" + 4);
                    fragment5.setArguments(bundle);
                    fragment = fragment5;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from title.length, which is five here, so getItem is never asked for
            // a position beyond 4.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
