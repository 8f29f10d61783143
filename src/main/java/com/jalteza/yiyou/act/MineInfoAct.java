/*
 * Lets the user edit their nickname, signature and avatar and sends the changes to a profile
 * endpoint. The views are filled in from intent extras; tapping the avatar offers camera or
 * gallery, and the chosen file path reaches avatarUrl through onPictureSelected. On submit, things
 * either calls updateInfo at once or first uploads the local picture: uploadImageToQiniu fetches
 * an upload token, puts the file through the Qiniu UploadManager, swaps avatarUrl for the hosted
 * image address and then calls updateInfo. The progress dialog pd is shared across this chain and
 * is dismissed in whichever callback ends it. Read-storage permission is requested at start
 * through MPermissions, which sends the result to the annotated methods.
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

import com.bumptech.glide.Glide;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.widget.RoundImageView;
import com.futils.ui.window.interaction.MenuDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.Tools;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_mineinfo)
public class MineInfoAct extends BaseAct {
    /**
     * This field is set only when the permission is already granted at start; the upload itself
     * creates its own local UploadManager.
     */
    private UploadManager uploadManager;
    /**
     * pd is created only by uploadImageToQiniu; updateInfo dismisses it when it is not null, so an
     * update that skips the upload has no dialog of its own to close.
     */
    ProgressDialog pd;
    /**
     * The value 10010 has to match the request code used in the annotations and in the generated
     * permission proxy, or the grant and denial callbacks will not be reached.
     */
    private static final int READ_EXTERNAL_STORAGE = 10010;
    @ViewID(R.id.user_pic)
    RoundImageView user_pic;
    @ViewID(R.id.user_name)
    EditText user_name;
    @ViewID(R.id.user_sign)
    EditText user_sign;
    /**
     * Only the avatar view is handled. Menu item 0 opens the camera and item 1 opens the gallery,
     * both tagged "avatar", which is the tag onPictureSelected checks for.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.user_pic:
                    final MenuDialog dialog = new MenuDialog(MineInfoAct.this, "拍照",
                            "从本地选择");
                    dialog.setTitle("设置头像");
                    dialog.show();
                    dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            switch (position) {
                                case 0:
                                    openCamera("avatar");
                                    break;
                                case 1:
                                    openGallery("avatar");
                            }
                        }
                    });
                    break;
            }
        }
    };
    /**
     * avatarUrl holds one of three states: empty when no picture was chosen, a local file path
     * after a pick, or an http address after the upload. When it is empty, no userImage parameter
     * is sent.
     */
    String avatarUrl = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("编辑资料");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        // When the permission is missing, the request runs asynchronously and its result arrives
        // through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(MineInfoAct.this, READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            uploadManager = new UploadManager();
        }
        // The prefill is wrapped so that a NullPointerException here is only logged and does not
        // stop the click listener below from being set.
        try {
            user_name.setText(getIntent().getStringExtra("name"));
            // Setting the selection to the text length puts the cursor at the end of the prefilled
            // text.
            user_name.setSelection(user_name.getText().toString().length());
            user_sign.setText(getIntent().getStringExtra("sign"));
            user_sign.setSelection(user_sign.getText().toString().length());
            Tools.loadImage(mContext, getIntent().getStringExtra("userpic"), user_pic);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        user_pic.setOnClickListener(clickListener);
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.up_go:
                // avatarUrl holds a local path only after a picture was chosen and not yet
                // uploaded. In that case the upload runs first and updateInfo is called from its
                // callback; otherwise the profile is updated straight away.
                if (!avatarUrl.equals("") && !avatarUrl.startsWith("http")) {
                    uploadImageToQiniu(avatarUrl);
                } else {
                    updateInfo();
                }
                break;
        }
    }

    /**
     * 获取文件
     *
     * @param outPath 图片文件路径
     * @param tag     拍照传入的标记
     */
    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        // Only the "avatar" tag is handled. The local path is stored and shown with Glide right
        // away, but the upload waits until the user submits.
        switch (tag) {
            case "avatar":
                avatarUrl = outPath;
                Glide.with(this).load(outPath).into(user_pic);
                break;
        }
    }

    private void uploadImageToQiniu(final String filePath) {
        // The dialog cannot be cancelled, so it stays up until a failure branch below or the
        // callback in updateInfo dismisses it.
        pd = new ProgressDialog(MineInfoAct.this);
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
            public void onComplete(HttpParams params, Header header, String result,
                                   boolean isSuccess) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        UploadManager uploadManager = new UploadManager();
                        // The object key is "icon_" followed by a 14-digit timestamp down to the
                        // second, so two uploads within the same second get the same key.
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        final String key = "icon_" + sdf.format(new Date());
                        // The upload token is read from the "data" field of the token response; a
                        // parse failure goes to the JSONException branch below.
                        uploadManager.put(filePath, key, jsonObject.getString("data"),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key,
                                                         ResponseInfo info,
                                                         JSONObject res) {
                                        try {
                                            // After this the stored value starts with "http", so
                                            // updateInfo sends the hosted address, and a second
                                            // submit skips the upload. If res has no "key", or is
                                            // null, the catch closes the dialog and shows a
                                            // failure toast.
                                            avatarUrl = "http://images.example/"
                                                    + res.getString("key");
                                            updateInfo();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (pd != null) {
                                                pd.dismiss();
                                            }
                                            showToast("修改失败");
                                        }
                                    }
                                }, null);
                    } catch (JSONException e) {
                        // A malformed token response closes the dialog without showing a toast.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                } else {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    showToast("获取token失败");
                }
            }
        });
    }

    public void updateInfo() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/userModify");
        // Blank fields are left out of the request, so only the values that were filled in are
        // sent.
        if (!avatarUrl.equals("")) {
            params.addParameter("userImage", avatarUrl);
        }
        if (!user_name.getText().toString().equals("")) {
            params.addParameter("userNickname", user_name.getText().toString());
        }
        if (!user_sign.getText().toString().equals("")) {
            params.addParameter("signature", user_sign.getText().toString());
        }
        params.setRequestHint("正在请求数据 ...");
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result,
                                   boolean isSuccess) {
                MyLog.loge(result);
                // This dismissal ends the dialog that uploadImageToQiniu opened before the chain
                // reached this point.
                if (pd != null) {
                    pd.dismiss();
                }
                if (isSuccess) {
                    // The screen shows the success toast and finishes only when the request
                    // succeeded and resultCode accepts the response body; otherwise it stays open.
                    if (MineInfoAct.this.resultCode(result)) {
                        MineInfoAct.this.showToast("资料修改成功");
                        finish();
                    }
                } else {
                    MineInfoAct.this.showToast("修改失败");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions uses the request code to pick the matching @PermissionGrant or
        // @PermissionDenied method through the generated proxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A grant triggers no action here, and uploadManager stays unset in this case.
     */
    @PermissionGrant(READ_EXTERNAL_STORAGE)
    public void requestSdcardSuccess() {
    }

    @PermissionDenied(READ_EXTERNAL_STORAGE)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
    }
}
