/*
 * Lists scenic areas fetched page by page from the server, lets the user narrow them by name, mark
 * one with a check icon, and send the marked one back to the caller. Loading goes through
 * loadData: the pull listener calls it with true for a pull from the header and false for one from
 * the footer. onBindItemView stores each row's longitude, latitude, name and id as a comma-joined
 * tag on the row's check icon and records that icon in imageViews. onItemClick and the confirm
 * button both read imageViews, so the selection is whichever recorded icon is left visible.
 */
package com.jalteza.yiyou.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.JingquListBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;

@ContentView(R.layout.act_jingqusearch)
public class SearchJingquAct extends
		BaseAct<ListView, SearchJingquAct.Holder, JingquListBean.DataEntity>
		implements AdapterView.OnItemClickListener,
		PullBase.OnPullListener<ListView>,TextView.OnEditorActionListener {
	/**
	 * Pull-enabled list taken from the base class in onViewCreated; it drives refresh and
	 * load-more.
	 */
	private PullListView mListView;
	/**
	 * Page number sent with each request: reset to 1 on a refresh and raised by one for each
	 * load-more.
	 */
	int page = 1;
	@ViewID(R.id.search_edit)
	EditText search_edit;



	@Override
	public void things(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			// Filters the rows the adapter already holds, not the server data, so a second search
			// narrows the first result. The full list comes back only when a refresh reloads it;
			// empty input leaves the list untouched.
			case R.id.go_search:
				InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				 /*隐藏软键盘*/
				imm.hideSoftInputFromWindow(SearchJingquAct.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if(search_edit.getText().toString().equals(""))
				break;
			ArrayList<JingquListBean.DataEntity> list = new ArrayList<>();
			for(int i=0;i<getAdapter().getList().size();i++){
				if(getAdapter().getList().get(i).getScenicName().contains(search_edit.getText().toString())){
					list.add(getAdapter().getItemData(i));
				}
			}
			getAdapter().clear();
			getAdapter().add(list);

				break;
			// Confirm first checks that at least one recorded check icon is visible, and shows a
			// hint otherwise.
			case R.id.r_go:
				boolean flag=false;
				for(int j = 0;j<imageViews.size();j++){
					if(imageViews.get(j).getVisibility() == View.VISIBLE){
						flag = true;
					}
				}if(!flag){
				showToast("请选择一个景区");
				break;
			}
				for(int i=0;i<imageViews.size();i++){
					if(imageViews.get(i).getVisibility() == View.VISIBLE){
						try{
							// The indexes must follow the join order in onBindItemView; a tag
							// "120.1,30.2,Name,7" gives longitude 120.1, latitude 30.2, name Name
							// and id 7.
							String temp[] = imageViews.get(i).getTag().toString().split(",");
							Intent data = new Intent();
							data.putExtra("longitude",temp[0]);
							data.putExtra("latitude",temp[1]);
							data.putExtra("name",temp[2]);
							data.putExtra("id",temp[3]);
							// The result goes back with RESULT_CANCELED, so the caller has to read
							// the extras without waiting for RESULT_OK.
							setResult(RESULT_CANCELED, data);
							finish();
							// Stops the loop at the first visible icon, because finish() has
							// already been requested.
							break;
						}catch (Exception e){
							e.printStackTrace();
						}
			}}
				break;
		}
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setSlideBack(true);
		mListView = (PullListView) getPullView();
		mListView.setEmptyLabel("暂无数据");
		mListView.setOnItemClickListener(this);
		mListView.setHeaderLayout(new LoadHeaderLayout());
		mListView.setFooterLayout(new LoadFooterLayout());
		mListView.setOnPullListener(this);
		search_edit.setOnEditorActionListener(this);
		// The first load is a refresh, so page starts at 1 and the adapter is cleared before rows
		// arrive.
		loadData(true);
	}

	/**
	 * Works out the page, then sends one request with it; the callback fills the adapter.
	 */
	public void loadData(boolean isRefresh) {
		if (isRefresh)
			page = 1;
		else
			page++;

		HttpParams params = new HttpParams(
				"http://203.0.113.10:8808//user/allScenic");
		params.setHeader(getHeader());
		params.setRequestHint("正在加载");
		params.addParameter("page", page);
		request(params, new HttpUtils.OnHttpListener<JingquListBean>() {

			@Override
			public void onStarted(HttpParams params) {
				super.onStarted(params);
			}

			@Override
			public void onComplete(HttpParams params, Header header,
								   JingquListBean result, boolean isSuccess) {
				if (isSuccess)
					try {
						jingquListBean=result;
						// A refresh drops the old rows before adding the new page, while a
						// load-more appends. A failed response leaves the list as it was.
						if (isRefresh)
							getAdapter().clear();
						getAdapter().add(result.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
	}
	/**
	 * Hides every recorded check icon, then shows the one in the tapped row, so at most one is
	 * visible.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		for(int i=0;i<imageViews.size();i++) {
			if(imageViews.get(i).getVisibility() == View.VISIBLE){
				imageViews.get(i).setVisibility(View.GONE);
			}
		}
		ImageView gou = (ImageView)view.findViewById(R.id.gou);
		gou.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPull(PullBase<ListView> refreshView, boolean isHeader) {
		// Ends the pull indicator at once; the request shows its own loading hint set in loadData.
		mListView.complete();
		loadData(isHeader);
	}

	@ContentView(0)
	public static class Holder extends ViewHolder {
		private TextView j_name, j_addr;
		private ImageView gou;


		public Holder(View itemView) {
			super(itemView);
			j_name = (TextView) itemView.findViewById(R.id.j_name);
			j_addr = (TextView)itemView.findViewById(R.id.j_addr);
			gou = (ImageView)itemView.findViewById(R.id.gou);

		}
	}

	@Override
	public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_jingqusel, null));
	}

	JingquListBean jingquListBean;

	/**
	 * Check icons from every bind so far. Each bind appends, so a recycled icon can be listed more
	 * than once; the loops that read this list treat each copy the same.
	 */
	ArrayList<ImageView> imageViews = new ArrayList<>();

	@Override
	public void onBindItemView(Holder holder, int position,
			JingquListBean.DataEntity data, int viewType) {
		super.onBindItemView(holder, position, data, viewType);
		holder.j_name.setText(data.getScenicName());
		holder.j_addr.setText(data.getScenicAddress());
		// Comparing the old tag with the new one keeps the check only when a view is rebound to
		// the same area. For example, an old tag ending ",X,1" and a new one ending ",Y,2" hide
		// the icon.
		Object previousTag = holder.gou.getTag();
		try{
			holder.gou.setTag(data.getLongitude()+","+data.getLatitude()+","+data.getScenicName()+","+data.getId());
		}catch (Exception e){e.printStackTrace();}
		if (previousTag == null || !previousTag.equals(holder.gou.getTag())) holder.gou.setVisibility(View.GONE);
		imageViews.add(holder.gou);

	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		InputMethodManager imm = (InputMethodManager) search_edit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		 /*隐藏软键盘*/
		imm.hideSoftInputFromWindow(SearchJingquAct.this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if(search_edit.getText().toString().equals(""))return false;
			MyLog.loge(getAdapter().getList().size()+"=============");
			ArrayList<JingquListBean.DataEntity> list = new ArrayList<>();
			for(int i=0;i<getAdapter().getList().size();i++){
				MyLog.loge("------------"+getAdapter().getList().get(i).getScenicName()+"==========="+search_edit.getText().toString());
				if(getAdapter().getList().get(i).getScenicName().contains(search_edit.getText().toString())){
					list.add(getAdapter().getItemData(i));
				}
			}
			getAdapter().clear();
			getAdapter().add(list);
			return false;
		}
		return false;
	}
}
