/*
 * Lets the user write a comment for the scenic item whose id arrives in the intent, attach up to
 * three pictures in a grid, and publish it. The list behind the grid holds the picked file paths,
 * followed by the add placeholder "a" while there is still room. On publish with pictures,
 * forupPic shows a progress dialog and fetches an upload token. uppic then uploads the pictures
 * one after another through the Qiniu UploadManager and collects their CDN URLs in uploadedUrls.
 * Finally, upAll posts the text with those URLs. Without pictures, publishing goes straight to
 * upAll.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.window.interaction.MenuDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.GvNewAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.MyLog;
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

// 发表评价
@ContentView(R.layout.act_ordercomment)
public class OrderCommentAct extends BaseAct {
    @ViewID(R.id.creat_edit)
    EditText creat_edit;
    @ViewID(R.id.gridview)
    GridView gridView;
    /**
     * Built in initView over list and refreshed through refreshAdapter after each change to list.
     */
    GvNewAdapter adapter;
    private static final int IMG_COUNT = 4;// 网格最大条目数（含添加按钮）
    private static final String IMG_ADD_TAG = "a";// 添加按钮的标记
    /**
     * Picked paths in pick order, ending with IMG_ADD_TAG while fewer than three are picked;
     * forupPic strips the tag before uploading.
     */
    private ArrayList<String> list;
    /**
     * Created only by forupPic, so it stays null when publishing without pictures; every dismiss
     * in upAll checks for that.
     */
    ProgressDialog pd;
    /**
     * Scenic id from the intent, sent as scenicId in upAll.
     */
    String id = "";
    String avatarUrl = "";
    /**
     * Drives which list entry uppic sends next; reset to 0 in forupPic before the first upload.
     */
    int picNum = 0;
    /**
     * CDN URLs of finished uploads, in upload order; cleared in forupPic so a retry does not send
     * old URLs.
     */
    List<String> uploadedUrls = new ArrayList<>();

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.r_go:
                // An empty comment is rejected before any network call.
                if ("".equals(creat_edit.getText().toString())) {
                    showToast("请输入内容");
                } else {
                    // With no pictures, the list holds only the placeholder (size 1), so a size
                    // above 1 means at least one picked path.
                    if (list.size() > 1) {
                        forupPic();
                    } else {
                        upAll();
                    }

                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        setTitle("发表评价");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        id = getIntent().getStringExtra("id");
        // The request code READ_EXTERNAL_STORAGE (10010) comes back through
        // onRequestPermissionsResult. initView runs either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(OrderCommentAct.this, READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }//权限
        initView();
    }

    public void initView() {
        // The list is only created when null, so pictures already picked survive a second call.
        if (list == null) {
            list = new ArrayList<>();
            // 为最后一张显示添加图片
            list.add(IMG_ADD_TAG);
        }
        adapter = new GvNewAdapter(OrderCommentAct.this, list, 2, IMG_ADD_TAG);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add placeholder reacts to taps. Picked pictures in the grid do nothing
                // when tapped.
                if (list.get(position).equals(IMG_ADD_TAG)) {// 点击添加按钮，选择图片
                    if (list.size() < IMG_COUNT) {
                        final MenuDialog dialog = new MenuDialog(OrderCommentAct.this, "拍照", "从本地选择");
                        dialog.setTitle("设置头像");
                        dialog.show();
                        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Both choices pass the tag "avatar", which is the only case
                                // onPictureSelected handles.
                                switch (position) {
                                    case 0:
                                        openCamera("avatar");
                                        break;
                                    case 1:
                                        openGallery("avatar");
                                        break;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(OrderCommentAct.this, "最多只能选择8张照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        refreshAdapter();
    }

    /**
     * Called after every change to list so the grid redraws. A new adapter is only made when none
     * exists.
     */
    private void refreshAdapter() {
        MyLog.loge("------lsize-----" + list.size());
        if (list == null) {
            list = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GvNewAdapter(OrderCommentAct.this, list, 2, IMG_ADD_TAG);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the trailing placeholder for the new path and keeps at most three paths.
     */
    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        switch (tag) {
            case "avatar":
                avatarUrl = outPath;
                // With two pictures, the list is [p1, p2, a] (size 3). The placeholder is removed
                // and p3 takes its place, which leaves no add slot. Otherwise a fresh placeholder
                // follows the path, so [a] becomes [p1, a].
                if (list.size() == IMG_COUNT - 1) {
                    removeItem();
                    list.add(avatarUrl);
                } else {
                    removeItem();
                    list.add(avatarUrl);
                    list.add(IMG_ADD_TAG);
                }
                refreshAdapter();
                break;
        }
    }

    //移除按钮
    private void removeItem() {
        // Drops the last entry unless the list is full (size 4) or empty. In onPictureSelected,
        // that last entry is the placeholder.
        if ((list.size() != IMG_COUNT) && (list.size() != 0)) {
            list.remove(list.size() - 1);
        }
    }

    //上传图片
    private void forupPic() {
        pd = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it stays up until the upload chain or
        // upAll closes it.
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage("正在上传图片，请稍候 ...");
        pd.show();
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/getToken");
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {// 成功
                    try {
                        // The upload token is read from the response's "data" field below.
                        JSONObject jsonObject = new JSONObject(result);
                        // 目标图片名称
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The key is built to the second, for example "icon_<yyyyMMddHHmmss>", and
                        // the first picture's key appends picNum, giving "...0".
                        String key = "icon_" + sdf.format(new Date());
                        // After this, list holds only paths, so its size is the picture count that
                        // uppic uses as picSize.
                        if (list.get(list.size() - 1).equals(IMG_ADD_TAG)) {
                            list.remove(list.size() - 1);
                        }
                        picNum = 0;
                        uploadedUrls.clear();
                        try {
                            uppic(list.get(picNum), list.size(), key+picNum, jsonObject.getString("data"));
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

    //上传单张图片，完成后继续上传下一张
    public void uppic(final String picUrl, final int picSize, final String key, final String token) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(picUrl, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        try {
                            if (info.isOK()) {
                                // The public URL is the CDN base plus the key returned in res, not
                                // the local path.
                                uploadedUrls.add("http://cdn-bucket.example/"+res.getString("key"));
                                // Trace for three pictures. The first completion sees picNum 0,
                                // raises it to 1, and sends list[1]. The later increment makes it
                                // 2. The second completion sends list[2] and then makes picNum 3.
                                // The third completion sees 3 < 3 is false and calls upAll.
                                if (picNum < picSize) {
                                    if (picNum == 0) {
                                        picNum++;
                                    }
                                    // A single picture finishes here on its first completion,
                                    // because picNum was just raised to 1.
                                    if (picSize == 1) {
                                        showToast("上传完成！");
                                        upAll();
                                    } else {
                                        // Here key is the completion's key, so keys grow per step:
                                        // after "...0" comes "...011", then "...01121".
                                        uppic(list.get(picNum), picSize, key + picNum + "1", token);
                                    }
                                } else {
                                    showToast("上传完成！");
                                    upAll();
                                }
                                // Runs after the next upload has been started with
                                // list.get(picNum), moving the counter on for that upload's
                                // completion.
                                picNum++;
                            } else {
                                // A failed upload stops the chain; nothing already uploaded is
                                // sent to upAll.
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

    //上传所有信息
    public void upAll() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/publishScenicEvaluate");
        String pics = "";
        // The size check keeps substring from running on an empty string, where the end index
        // would be -1.
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                // URLs are joined with trailing commas, and the last comma is cut off below, so
                // [u1, u2] becomes "u1,u2".
                pics += uploadedUrls.get(i) + ",";
            }
            params.addParameter("images",pics.substring(0,pics.length()-1));
            try{
                MyLog.loge("=========="+pics.substring(0,pics.length()-1));


            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The header from getHeader is sent along with the scenic id and comment text.
        params.setHeader(getHeader());
        params.addParameter("scenicId",id);
        params.addParameter("content",creat_edit.getText().toString());
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                if(isSuccess){
                    try{
                        MyLog.loge("---------"+s);
                        // isSuccess only covers the HTTP call, so resultCode decides from the body
                        // whether the server accepted it. Only then does the page close.
                        if(resultCode(s)){
                            if(null!=pd){
                                pd.dismiss();
                            }
                            showToast("发布成功！");
                            finish();
                        }else{
                            if(null!=pd){
                                pd.dismiss();
                            }
                            showToast(resultMsg(s));
                        }
                    }catch (Exception e){
                        if(null!=pd){
                            pd.dismiss();
                        }
                        e.printStackTrace();
                    }
                }else{
                    if(null!=pd){
                        pd.dismiss();
                    }
                    showToast("发布失败");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which calls the methods annotated below for this
        // request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Must stay equal to the code that OrderCommentAct$$PermissionProxy switches on.
     */
    private static final int READ_EXTERNAL_STORAGE = 10010;

    /**
     * Granting needs no further work, because the page was already set up before the answer came.
     */
    @PermissionGrant(READ_EXTERNAL_STORAGE)
    public void requestSdcardSuccess() {

    }

    /**
     * A denial only shows a toast, and the page stays open.
     */
    @PermissionDenied(READ_EXTERNAL_STORAGE)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
    }

}
