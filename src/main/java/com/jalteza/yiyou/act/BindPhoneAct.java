/*
 * Shows the bind-phone layout and nothing else: both BaseAct hooks are empty, so no title, click
 * or network handling runs here.
 */
package com.jalteza.yiyou.act;

import android.os.Bundle;
import android.view.View;

import com.futils.annotation.view.ContentView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;

@ContentView(R.layout.act_bindphone)
public class BindPhoneAct extends BaseAct {

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }
}
