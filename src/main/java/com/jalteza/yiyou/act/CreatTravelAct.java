/*
 * Lets a logged-in user publish a travel note: pick a scenic spot, type text and attach up to nine
 * photos in a grid. Tapping the title's right button validates the input, then either posts the
 * note at once or first fetches an upload token and uploads the photos one after another,
 * collecting their public URLs. upAll sends the note with those URLs, the spot's id and
 * coordinates, and closes the page on success. The list field drives the grid and ends with the
 * add tag until the ninth photo is chosen.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.window.interaction.MenuDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.GvNewAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_creattravel)
public class CreatTravelAct extends BaseAct {
    @ViewID(R.id.gridview)
    GridView gridView;
    @ViewID(R.id.creat_edit)
    EditText creat_edit;
    @ViewID(R.id.jingqu)
    TextView jingqu;
    /**
     * Checks run in order: a spot must be chosen (lon is filled only by the spot picker result),
     * the text must be non-empty, and the local userinfo table must hold a user. list.size() > 1
     * means at least one photo sits before the add tag, so photos are uploaded first and upAll
     * runs from the last upload callback; otherwise the note is posted directly.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleRightA:
                    if ("".equals(lon)) {
                        showToast("请选择景区");
                    } else if ("".equals(creat_edit.getText().toString())) {
                        showToast("请输入内容");
                    } else {
                        List<UserInfoBean> us = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                        if (us.size() == 0) {
                            showToast("未登录不能发布");
                        } else {
                            if (list.size() > 1) {
                                forupPic();
                            } else {
                                upAll();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Exists only once forupPic has run, which is why later dismiss calls check for null.
     */
    ProgressDialog pd;
    /**
     * The list holds at most IMG_COUNT - 1 = 9 photos; the add tag is dropped when the ninth
     * arrives.
     */
    private static final int IMG_COUNT = 10; //限制上传图片数量
    /**
     * Placeholder entry in list for the grid's add cell; taps on any other cell do nothing.
     */
    private static final String IMG_ADD_TAG = "a"; //GridView添加
    /**
     * Request code shared with the permission proxy, which maps it back to requestSdcardSuccess or
     * requestSdcardFailed.
     */
    private static final int READ_EXTERNAL_STORAGE = 10010;
    private ArrayList<String> list;
    GvNewAdapter adapter;
    String avatarUrl = "";
    /**
     * Filled from the spot picker; empty means no spot chosen yet. upAll parses lon, lat and jqId
     * as numbers.
     */
    String lon = "";
    String lat = "";
    String jqId = "";

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.select_jingqu:
                // Request code 10001 is matched in onActivityResult to read the chosen spot.
                startActivityForResult(new Intent(mContext, SearchJingquAct.class), 10001);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("发布游记");
        setRightA("发布");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        getRightA().setOnClickListener(click);
        initData();
        // Asks for storage read access if it is missing; the outcome comes back through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(CreatTravelAct.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(CreatTravelAct.this, READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Creates the list with just the add tag only when none exists, so a repeat call keeps chosen
     * photos, then binds the adapter and the tap handler.
     */
    public void initData() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(IMG_ADD_TAG);
        }
        adapter = new GvNewAdapter(this, list, 8, IMG_ADD_TAG);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).equals(IMG_ADD_TAG)) {
                    if (list.size() < IMG_COUNT) {
                        final MenuDialog menu = new MenuDialog(CreatTravelAct.this, "拍照",
                                "从本地选择");
                        menu.setTitle("设置头像");
                        menu.show();
                        // Item 0 opens the camera and item 1 the gallery; both pass tag "avatar",
                        // which onPictureSelected matches.
                        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        CreatTravelAct.this.openCamera("avatar");
                                        break;
                                    case 1:
                                        CreatTravelAct.this.openGallery("avatar");
                                        break;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(CreatTravelAct.this, "最多只能选择9张照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        refreshAdapter();
    }

    /**
     * When list and adapter already exist, this only asks the adapter to redraw.
     */
    private void refreshAdapter() {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GvNewAdapter(mContext, list, 8, IMG_ADD_TAG);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPictureSelected(String fullPath, String tag) {
        super.onPictureSelected(fullPath, tag);
        switch (tag) {
            case "avatar":
                avatarUrl = fullPath;
                if (list.size() == IMG_COUNT - 1) {
                    removeItem();
                    list.add(avatarUrl);
                    refreshAdapter();
                } else {
                    removeItem();
                    list.add(avatarUrl);
                    list.add(IMG_ADD_TAG);
                    refreshAdapter();
                }
                break;
        }
    }

    /**
     * Drops the last entry, which is the add tag whenever a photo can still be added. It does
     * nothing on an empty list or one of size IMG_COUNT.
     */
    private void removeItem() {
        if (list.size() != IMG_COUNT && list.size() != 0) {
            list.remove(list.size() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data the spot fields keep their previous values.
        if (data != null) {
            if (requestCode == 10001) {
                lon = data.getStringExtra("longitude");
                lat = data.getStringExtra("latitude");
                jingqu.setText(data.getStringExtra("name"));
                jqId = data.getStringExtra("id");
            }
        }
    }

    /**
     * Index of the next photo to upload and the URLs collected so far; forupPic resets both before
     * each round, and upAll reads uploadedUrls.
     */
    int picNum = 0;
    List<String> uploadedUrls = new ArrayList<>();

    /**
     * Shows a non-cancellable dialog, fetches an upload token and starts the chain with the first
     * photo. Any failure before the first upload dismisses the dialog.
     */
    private void forupPic() {
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage("正在上传图片，请稍候 ...");
        pd.show();
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/getToken");
        params.setRequestHint("正在准备上传...");
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean success) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        // Key base is icon_ followed by the current time as yyyyMMddHHmmss; the
                        // first photo uses that base plus "0".
                        String key = "icon_" + sdf.format(new Date());
                        // Counts photos only, excluding a trailing add tag: [p1, p2, "a"] gives 2,
                        // nine photos give 9.
                        int size = list.get(list.size() - 1).equals(IMG_ADD_TAG) ? list.size() - 1 : list.size();
                        picNum = 0;
                        uploadedUrls.clear();
                        try {
                            uppic(list.get(picNum), size, key + picNum, jsonObject.getString("data"));
                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    pd.dismiss();
                    showToast("获取token失败");
                }
            }
        });
    }

    /**
     * Uploads one file and starts the next one from its callback. picNum is bumped to 1 after the
     * first success, then the trailing increment moves it past the index just sent. Trace with
     * size 3: callback 1 uploads index 1 and leaves picNum at 2, callback 2 uploads index 2 and
     * leaves 3, and callback 3 fails the 3 < 3 check and calls upAll. With size 1 the first
     * callback calls upAll directly.
     */
    public void uppic(final String url, final int size, final String key, final String token) {
        //创建上传对象
        UploadManager uploadManager = new UploadManager();
        //上传文件的路径
        String filePath = url;
        //上传    key 是指获得资源图片的名称（唯一）  token（通过自己的服务器获得）
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        try {
                            if (info.isOK()) {
                                // The stored URL is a fixed public prefix plus the key echoed in
                                // res.
                                uploadedUrls.add("http://pics.example/" + res.getString("key"));
                                if (picNum < size) {
                                    if (picNum == 0) {
                                        picNum++;
                                    }
                                    if (size == 1) {
                                        showToast("上传完成！");
                                        upAll();
                                    } else {
                                        uppic(list.get(picNum), size, key + picNum + "1", token);
                                    }
                                } else {
                                    showToast("上传完成！");
                                    upAll();
                                }
                                picNum++;
                            } else if (pd != null) {
                                pd.dismiss();
                                showToast("发布失败");
                            }
                        } catch (Exception e) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Sends the note. notesImage is added only when photos were uploaded, as the comma-joined
     * list: [u1, u2] builds "u1,u2," and is trimmed to "u1,u2". jqId, lon and lat must be numeric
     * strings, as set by the spot picker.
     */
    public void upAll() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/publishNotes");
        String pics = "";
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                pics += uploadedUrls.get(i) + ",";
            }
            params.addParameter("notesImage", pics.substring(0, pics.length() - 1));
        }
        // With no URLs pics is empty and substring(0, -1) throws, so this log line is wrapped to
        // survive that case.
        try {
            MyLog.loge("==========" + pics.substring(0, pics.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setHeader(getHeader());
        params.addParameter("scenicId", Integer.parseInt(jqId));
        params.addParameter("notesContent", creat_edit.getText().toString());
        params.addParameter("address", PerfHelper.getStringData("address"));
        params.addParameter("longitude", Double.parseDouble(lon));
        params.addParameter("latitude", Double.parseDouble(lat));
        params.post();
        MyLog.loge("-------发布游记-------" + jqId + "-----" + creat_edit.getText().toString() + "---" + PerfHelper.getStringData("address") + "---" + lon + "------" + lat);
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean success) {
                if (success) {
                    try {
                        MyLog.loge("---------" + s);
                        // When resultCode accepts the reply, the page closes and broadcasts
                        // "good"; otherwise the message from resultMsg is shown.
                        if (resultCode(s)) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            showToast("发布成功！");
                            finish();
                            sendBroadcastMessage("good");
                        } else {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            showToast(resultMsg(s));
                        }
                    } catch (Exception e) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    showToast("发布失败");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which calls the annotated grant or denied method
        // through the proxy class.
        MPermissions.onRequestPermissionsResult(CreatTravelAct.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A grant needs no action; a denial only shows a toast asking the user to allow it.
     */
    @PermissionGrant(READ_EXTERNAL_STORAGE)
    public void requestSdcardSuccess() {
    }

    @PermissionDenied(READ_EXTERNAL_STORAGE)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
    }
}
