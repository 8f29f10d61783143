/*
 * Shows the cities cached as JSON under the "CityList" preference in an expandable list, and
 * returns the tapped city's name and coordinates to the caller. Each city's name and CityFirstName
 * value go into a DataDao. Its entities feed both the expandable list and a side list whose rows
 * jump to a group. initData builds the full list. The search button and the keyboard search action
 * rebuild the same adapters and listeners from a fresh parse, filtered by name substring. Each
 * build reassigns bean, which the child click handlers read to find coordinates.
 */
package com.jalteza.yiyou.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.LvRightItemAdapter;
import com.jalteza.yiyou.adapter.SimpleExpAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.CityListBean;
import com.jalteza.yiyou.entity.DataDao;
import com.jalteza.yiyou.util.JsonUtils;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;

@ContentView(R.layout.act_selectcity)
public class SelectCityAct extends BaseAct implements TextView.OnEditorActionListener {
	@ViewID(R.id.exlv)
	ExpandableListView mExlv;
	@ViewID(R.id.lv_right)
	ListView mLvRight;
	@ViewID(R.id.s_addr)
	TextView s_addr;
	@ViewID(R.id.search_edit)
	EditText search_edit;

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("选择城市");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		setSlideBack(true);
		initData();
		s_addr.setText("当前："+PerfHelper.getStringData("address"));
		search_edit.setOnEditorActionListener(this);
	}

	/**
	 * The most recently parsed city list; child clicks look up coordinates in it by exact name
	 * match.
	 */
	CityListBean bean;

	/**
	 * Does nothing when the cached string is empty. Any parse failure or missing field is caught
	 * and printed, leaving the lists without an adapter.
	 */
	public void initData() {
		if(!"".equals(PerfHelper.getStringData("CityList")))
		try {
			bean =JsonUtils.jsonToObject(PerfHelper.getStringData("CityList"),CityListBean.class);
			DataDao mDataDao = new DataDao();
			for (int i = 0; i < bean.getData().size(); i++) {
				mDataDao.add(bean.getData().get(i).getCityName(),bean.getData().get(i).getCityFirstName());
			}
			mExlv.setAdapter(new SimpleExpAdapter(mDataDao.getDataEntities(), this));
			// 自动展开
			for (int i = 0; i < mDataDao.getDataEntities().size(); i++) {
				mExlv.expandGroup(i);
			}
			// 禁止点击父级item
			mExlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent,
											View v, int groupPosition, long id) {
					// Returning true consumes the click, so groups stay expanded.
					return true;
				}
			});
			mExlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
						// Reads the city name from the tapped child row and scans every city for
						// an exact match; the last match wins. With no match, lon and lat stay
						// empty strings. For a city with latitude 30.2, lat becomes "30.2".
						TextView txt = (TextView)view.findViewById(R.id.tv_exlv_child);
					     String lon="",lat="";
						for(int k=0;k<bean.getData().size();k++){
							if(bean.getData().get(k).getCityName().equals(txt.getText().toString())){
								lat = bean.getData().get(k).getLatitude()+"";
								lon = bean.getData().get(k).getLongitude()+"";
							}
						}
						
						s_addr.setText("当前："+txt.getText().toString());
					Intent in = new Intent();
					in.putExtra("city",txt.getText().toString());
					in.putExtra("lon",lon);
					in.putExtra("lat",lat);
					// Sent with RESULT_CANCELED; callers read the "city", "lon" and "lat" extras
					// from it.
					setResult(RESULT_CANCELED, in);

					finish();
					return false;
				}
			});
			mLvRight.setAdapter(new LvRightItemAdapter(this, mDataDao.getDataEntities()));
			// The tapped position is used directly as a group index. This works because both
			// adapters are built from the same getDataEntities list in the same order.
			mLvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					mExlv.setSelectedGroup(position);
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void things(View view) {
		switch (view.getId()) {
			// Parses the cache again rather than filtering the current view, so every search
			// starts from all cities. An empty query matches every name, because contains("") is
			// true.
			case R.id.search:
				InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
			 /*隐藏软键盘*/
				imm.hideSoftInputFromWindow(SelectCityAct.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if(!"".equals(PerfHelper.getStringData("CityList")))
					try {
						bean =JsonUtils.jsonToObject(PerfHelper.getStringData("CityList"),CityListBean.class);
						DataDao mDataDao = new DataDao();
						for (int i = 0; i < bean.getData().size(); i++) {
							// Only matching cities go into the new DataDao, so the groups, the
							// side list and the auto-expansion cover just the filtered set.
							if(bean.getData().get(i).getCityName().contains(search_edit.getText().toString())){
								MyLog.loge(bean.getData().get(i).getCityName()+"----------------"+bean.getData().get(i).getCityFirstName());
								mDataDao.add(bean.getData().get(i).getCityName(),bean.getData().get(i).getCityFirstName());
							}
						}
						DataDao emptyDao = new DataDao();

						// The adapter holding no entries is set first, then replaced by the
						// filtered one.
						mExlv.setAdapter(new SimpleExpAdapter(emptyDao.getDataEntities(), this));
						mExlv.setAdapter(new SimpleExpAdapter(mDataDao.getDataEntities(), this));
						// 自动展开
						for (int i = 0; i < mDataDao.getDataEntities().size(); i++) {
							mExlv.expandGroup(i);
						}
						// 禁止点击父级item
						mExlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent,
														View v, int groupPosition, long id) {
								return true;
							}
						});
						// Same lookup as in initData, reading the bean reassigned just above,
						// which still holds all cities, so coordinates resolve for any shown name.
						mExlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
								TextView txt = (TextView)view.findViewById(R.id.tv_exlv_child);
								String lon="",lat="";
								for(int k=0;k<bean.getData().size();k++){
									if(bean.getData().get(k).getCityName().equals(txt.getText().toString())){
										lat = bean.getData().get(k).getLatitude()+"";
										lon = bean.getData().get(k).getLongitude()+"";
									}
								}

								s_addr.setText("当前："+txt.getText().toString());
								Intent in = new Intent();
								in.putExtra("city",txt.getText().toString());
								in.putExtra("lon",lon);
								in.putExtra("lat",lat);
								setResult(RESULT_CANCELED, in);

								finish();
								return false;
							}
						});
						// Rebuilt from the filtered entities, so side list positions keep matching
						// the filtered groups.
						mLvRight.setAdapter(new LvRightItemAdapter(this, mDataDao.getDataEntities()));
						mLvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {
								mExlv.setSelectedGroup(position);
							}
						});


					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled: it hides the keyboard and rebuilds the filtered list
		// exactly as the search button does.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			 /*隐藏软键盘*/
			imm.hideSoftInputFromWindow(SelectCityAct.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if(!"".equals(PerfHelper.getStringData("CityList")))
				try {
					// Reassigning bean here means later child clicks resolve coordinates from this
					// parse.
					bean =JsonUtils.jsonToObject(PerfHelper.getStringData("CityList"),CityListBean.class);
					DataDao mDataDao = new DataDao();
					for (int i = 0; i < bean.getData().size(); i++) {
						if(bean.getData().get(i).getCityName().contains(search_edit.getText().toString())){
							MyLog.loge(bean.getData().get(i).getCityName()+"----------------"+bean.getData().get(i).getCityFirstName());
							mDataDao.add(bean.getData().get(i).getCityName(),bean.getData().get(i).getCityFirstName());
						}
					}
					DataDao emptyDao = new DataDao();

					mExlv.setAdapter(new SimpleExpAdapter(emptyDao.getDataEntities(), this));
					mExlv.setAdapter(new SimpleExpAdapter(mDataDao.getDataEntities(), this));
					// 自动展开
					for (int i = 0; i < mDataDao.getDataEntities().size(); i++) {
						mExlv.expandGroup(i);
					}
					// 禁止点击父级item
					mExlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
													View v, int groupPosition, long id) {
							return true;
						}
					});
					mExlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
							TextView txt = (TextView)view.findViewById(R.id.tv_exlv_child);
							String lon="",lat="";
							for(int k=0;k<bean.getData().size();k++){
								if(bean.getData().get(k).getCityName().equals(txt.getText().toString())){
									lat = bean.getData().get(k).getLatitude()+"";
									lon = bean.getData().get(k).getLongitude()+"";
								}
							}

							s_addr.setText("当前："+txt.getText().toString());
							Intent in = new Intent();
							in.putExtra("city",txt.getText().toString());
							in.putExtra("lon",lon);
							in.putExtra("lat",lat);
							setResult(RESULT_CANCELED, in);

							finish();
							return false;
						}
					});
					mLvRight.setAdapter(new LvRightItemAdapter(this, mDataDao.getDataEntities()));
					mLvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							mExlv.setSelectedGroup(position);
						}
					});



				} catch (Exception e) {
					e.printStackTrace();
				}
			// Returning true consumes the search action, while every other action returns false
			// for default handling.
			return true;
		}
		return false;
	}
}
