/*
 * Shows the user's saved items in two swipeable tabs, scenic-area saves and voice saves, under a
 * styled tab strip. The title array sets both the page count and the tab labels. getItem builds a
 * fresh fragment for each position, with a "type" argument of "0" or "1".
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
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.frag.MyCollectJQFrag;
import com.jalteza.yiyou.frag.MyCollectYYFrag;
import com.jalteza.yiyou.util.GetWindowWH;
import com.jalteza.yiyou.view.PagerSlidingTabStrip;

@ContentView(R.layout.act_mycollect)
public class MyCollectAct extends BaseAct {
	@ViewID(R.id.tabs)
	PagerSlidingTabStrip tabStrip;
	@ViewID(R.id.event_viewPager)
	ViewPager viewPager;
	/**
	 * Order must match getItem: index 0 is MyCollectJQFrag, index 1 is MyCollectYYFrag, and the
	 * length is the page count.
	 */
	String[] title = {"景区收藏", "语音收藏"};


	@Override
	public void things(View view) {


	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("我的收藏");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		initView();
	}

	/**
	 * Styles the strip first, then sets the pager's adapter before binding the strip, so the strip
	 * can take its labels from getPageTitle.
	 */
	public void initView() {
		// Initialize the view pager.
		tabStrip.setShouldExpand(true);
		tabStrip.setBackgroundColor(Color.parseColor("#ffffff"));
		tabStrip.setIndicatorColor(Color.parseColor("#FAD22B"));
		tabStrip.setIndicatorHeight(10);
		tabStrip.setDividerColor(Color.parseColor("#ffffff"));
		tabStrip.setUnderlineColor(Color.parseColor("#eeeeee"));
		tabStrip.setTextSize(GetWindowWH.px2sp(this, 15));  //设置字体大小
		tabStrip.setTextColor(Color.parseColor("#888888"));
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabStrip.setViewPager(viewPager);
	}


	// Tab的适配器
	class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Each holds the fragment most recently created for its tab and is reassigned on every
		 * getItem call.
		 */
		MyCollectJQFrag fragment1;
		MyCollectYYFrag fragment2;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would return null, but getCount caps the pager at
			// title.length, which is 2.
			BaseFrag baseFragment = null;
			switch (position) {
				case 0:
					fragment1 = new MyCollectJQFrag();
					Bundle type1 = new Bundle();
					type1.putString("type", "0");
					fragment1.setArguments(type1);
					baseFragment = fragment1;
					break;
				case 1:
					fragment2 = new MyCollectYYFrag();
					Bundle type2 = new Bundle();
					type2.putString("type", "1");
					fragment2.setArguments(type2);
					baseFragment = fragment2;
					break;
			}
			return baseFragment;
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

	}
}
