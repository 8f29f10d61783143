/*
 * Shows the registration agreement: on creation it sets up the title bar and renders HTML text
 * stored under the "zhuce" preference key into a TextView.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.PerfHelper;

/**
 * 注册协议
 * 
 */
@ContentView(R.layout.act_zhucexieyi)
public class ZhucexieyiAct extends BaseAct {
	@ViewID(R.id.zhuce)
	TextView zhuce;

	@Override
	public void things(View view) {
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("注册协议");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		setSlideBack(true);
		// Any failure while reading or rendering the stored text is only logged, and the view
		// keeps its layout text.
		try {
			zhuce.setText(Html.fromHtml(PerfHelper.getStringData("zhuce")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
