/*
 * Builds the personal "mine" tab: the profile header and each menu row share one click listener,
 * the version label and cache size are filled in, and the registration agreement text is fetched
 * into preferences. Login state comes from a personal-center request made on every resume and on a
 * "logout" broadcast; code 1 fills the profile views and sets isLogin, anything else runs out() to
 * drop the stored user and reset the views. Most rows check isLogin and open LoginAct when it is
 * false. The update row asks the server for a link, confirms with a dialog, downloads the file and
 * opens the installer only if the package name and signature set match the running app. Cache
 * clearing removes the internal and external cache directories and Glide's disk cache.
 */
package com.jalteza.yiyou.frag;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.entity.ProgressInfo;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.act.AboutUsAct;
import com.jalteza.yiyou.act.FeedBackAct;
import com.jalteza.yiyou.act.LoginAct;
import com.jalteza.yiyou.act.MineBuyAct;
import com.jalteza.yiyou.act.MineInfoAct;
import com.jalteza.yiyou.act.MinePublicAct;
import com.jalteza.yiyou.act.MyCollectAct;
import com.jalteza.yiyou.act.UpdatePhoneAct;
import com.jalteza.yiyou.act.UpdatePwdAct;
import com.jalteza.yiyou.base.BaseFrag;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.JsonUtils;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.jalteza.yiyou.util.Tools;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的界面
 */
@ContentView(R.layout.frag_mine)
public class MineFrag extends BaseFrag {
    @ViewID(R.id.user_layout)
    RelativeLayout user_layout;//信息栏

    /**
     * Going by the switch in the click listener, rows 0 to 7 open collect, change password, change
     * phone, update check, feedback, about us, clear cache and logout.
     */
    @ViewID(R.id.mine_rl0)
    RelativeLayout mine_rl0;
    @ViewID(R.id.mine_rl1)
    RelativeLayout mine_rl1;
    @ViewID(R.id.mine_rl2)
    RelativeLayout mine_rl2;
    @ViewID(R.id.mine_rl3)
    RelativeLayout mine_rl3;
    @ViewID(R.id.mine_rl4)
    RelativeLayout mine_rl4;
    @ViewID(R.id.mine_rl5)
    RelativeLayout mine_rl5;
    @ViewID(R.id.mine_rl6)
    RelativeLayout mine_rl6;
    @ViewID(R.id.mine_rl7)
    RelativeLayout mine_rl7;


    /**
     * Both open full lists (bought orders and published notes) and both require isLogin, otherwise
     * they open LoginAct.
     */
    @ViewID(R.id.mine_allbuy)
    RelativeLayout mine_allbuy;
    @ViewID(R.id.mine_allpublic)
    RelativeLayout mine_allpublic;

    @ViewID(R.id.act_set_cache_size)
    TextView tv_cache_size;//缓存大小

    @ViewID(R.id.mversion)
    TextView mversion;//版本号
    @ViewID(R.id.mine_head)
    ImageView mine_head;
    @ViewID(R.id.mine_login)
    TextView mine_login;
    @ViewID(R.id.mine_loginview)
    LinearLayout mine_loginview;
    @ViewID(R.id.mine_total_buy)
    TextView mine_total_buy;
    @ViewID(R.id.mine_total_public)
    TextView mine_total_public;
    @ViewID(R.id.mine_sign)
    TextView mine_sign;
    @ViewID(R.id.mine_name)
    TextView mine_name;

    //当前下载请求
    private Call mCall;


    /**
     * The cache size is computed on this thread before the label update is posted, so a large
     * cache directory delays view setup.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        user_layout.setOnClickListener(things);
        mine_rl0.setOnClickListener(things);
        mine_rl1.setOnClickListener(things);
        mine_rl2.setOnClickListener(things);
        mine_rl3.setOnClickListener(things);
        mine_rl4.setOnClickListener(things);
        mine_rl5.setOnClickListener(things);
        mine_rl6.setOnClickListener(things);
        mine_rl7.setOnClickListener(things);
        mine_allbuy.setOnClickListener(things);
        mine_allpublic.setOnClickListener(things);

        // For example, a versionName of 1.2 is shown as "V1.2".
        mversion.setText("V" + getVersionName(mContext));

        getCacheSize(getActivity().getBaseContext());

        // Registering here is what lets onBroadcastMessage receive the "logout" action and recheck
        // the session.
        openBroadcastReceiver();
        // Type "1" is not "0", so the response body is stored under the "zhuce" preference key.
        getCompanyDes("1");

    }

    View.OnClickListener things = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_layout://个人信息
                    // isLogin holds the result of the last personal-center response and starts
                    // false, so taps before that response arrives go to LoginAct.
                    if (isLogin) {
                        // The extras carry the texts currently on screen, which isLogin() last
                        // filled from the server, not a stored user record.
                        startActivity(new Intent(mContext, MineInfoAct.class)
                                .putExtra("name", mine_name.getText().toString())
                                .putExtra("sign", mine_sign.getText().toString())
                                .putExtra("userpic", userpic));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_allbuy://所有买手订单
                    if (isLogin) {
                        startActivity(new Intent(mContext, MineBuyAct.class));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_allpublic://所有发布
                    if (isLogin) {
                        startActivity(new Intent(mContext, MinePublicAct.class));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_rl0://收藏
                    if (isLogin) {
                        startActivity(new Intent(mContext, MyCollectAct.class));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_rl1://修改密码
                    if (isLogin) {
                        startActivity(new Intent(mContext, UpdatePwdAct.class));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_rl2:
                    if (isLogin) {
                        startActivity(new Intent(mContext, UpdatePhoneAct.class));
                    } else {
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
                case R.id.mine_rl3:
                    // Passing 0 makes the server's failure message visible as a toast; a non-zero
                    // argument keeps failures silent.
                    getUpdate(0);

                    break;
                case R.id.mine_rl4:
                    startActivity(new Intent(mContext, FeedBackAct.class));
                    break;
                case R.id.mine_rl5:
                    startActivity(new Intent(mContext, AboutUsAct.class));
                    break;
                case R.id.mine_rl6://清除缓存
                    // Only the right button has a listener; the left one just closes the dialog.
                    final InteractionDialog dialog1 = new InteractionDialog(getActivity());
                    dialog1.setLeftBtnText("取消");
                    dialog1.setRightBtnText("确定");
                    dialog1.setMessageText("确认清除所有缓存？");
                    dialog1.setTitle("清除缓存");
                    dialog1.setOnRightListener(new View.OnClickListener() {//确认=清除缓存
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            clearCache();
                        }
                    });
                    dialog1.show();
                    break;
                case R.id.mine_rl7://退出登录
                    if(isLogin) {
                        final InteractionDialog dialog = new InteractionDialog(getActivity());
                        dialog.setLeftBtnText("取消");
                        dialog.setRightBtnText("确定");
                        dialog.setMessageText("是否确定退出登录？");
                        dialog.setTitle("退出登录");
                        dialog.setOnRightListener(new View.OnClickListener() {//确认=退出登录
                            @Override
                            public void onClick(View v) {
                                // Every stored UserInfoBean row is deleted here, whereas out()
                                // deletes only the first one.
                                SQLStored.get(new SQLConfig("userinfo")).delete(UserInfoBean.class);
                                dialog.dismiss();
                                logout();
                            }
                        });
                        dialog.show();
                    }else{
                        startActivity(new Intent(mContext, LoginAct.class));
                    }
                    break;
            }
        }
    };

    /**
     * Shared between the update response and the confirm listener, which reads it after the dialog
     * is tapped.
     */
    String url = "";

    /**
     * No header is attached, so the check does not depend on the login state.
     */
    public void getUpdate(final int i) {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/update");
        params.addParameter("type", "0");
        params.addParameter("version", getVersionName(getActivity()));
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header,
                                   String result, boolean success) {
                if (success) {
                    MyLog.loge(result);
                    // The link is read only when resultCode accepts the body; otherwise the
                    // message path below is used.
                    if (resultCode(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A missing "link" or "data" key throws and lands in the catch, which
                            // shows the same "no link" toast.
                            url = data.getString("link");

                            // A JSON null value comes back from getString as the text "null", so
                            // that text is treated like an empty link.
                            if (url == null || "".equals(url) || "null".equals(url)) {
                                showToast("暂无最新链接，请重试");
                            } else {
                                final InteractionDialog dialog = new InteractionDialog(getActivity());
                                dialog.setLeftBtnText("取消");
                                dialog.setRightBtnText("确定");
                                dialog.setMessageText("检查到最新版本，是否更新？");
                                dialog.setTitle("版本更新");
                                dialog.setOnRightListener(new View.OnClickListener() {//确认更新
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        updateVer(url);
                                    }
                                });
                                dialog.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("暂无最新链接，请重试");
                        }

                    } else {
                        // Only the user-triggered check (i == 0) reports a rejected result;
                        // transport failures (success false) show nothing at all.
                        if(i == 0) {
                            showToast(resultMsg(result));
                        }
                    }
                }
            }
        });
    }

    /**
     * A null or empty url does nothing: no dialog and no request.
     */
    public void updateVer(final String url) {

        if (url != null && !"".equals(url)) {
            // The dialog cannot be cancelled by the user, so it stays until onComplete dismisses
            // it.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("准备下载最新版本安装包 ...");
            pd.show();

            HttpParams params = new HttpParams(url);
            params.setSupportBreakpoint(true);
            params.setOnDownloadListener(new HttpParams.OnDownloadListener() {
                @Override
                public void onDownloadProgress(HttpParams httpParams, ProgressInfo progressInfo) {
                    // Multiplying by 100 before dividing keeps integer precision: 3,000,000 of
                    // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25%, while dividing first
                    // would give 0.
                    pd.setMessage("请稍后，已下载: " + (progressInfo.getCurrent() * 100L / progressInfo.getTotal()) + "%");
                }
            });
            // mCall keeps the running download and is cleared once the request completes.
            mCall = request(params, new HttpUtils.OnHttpListener<File>() {
                @Override
                public void onComplete(HttpParams params, Header header, File result, boolean success) {
                    mCall = null;
                    pd.dismiss();
                    // The installer is opened only when the download succeeded, a file exists and
                    // its signatures match the running app; every other case shows the failure
                    // toast.
                    if (success && result != null && isSignedLikeThisApp(result)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        showToast("下载更新包失败");
                    }
                }
            });

        }
    }

    // 校验安装包与当前应用包名和签名一致
    private boolean isSignedLikeThisApp(File apk) {
        // Checks the archive first (parsable, signed, same package name), then the installed
        // package, and then compares the two signature sets.
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            // getPackageArchiveInfo returns null for a file that does not parse as a package,
            // which is rejected here.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The comparison ignores order and duplicates but requires the same members: an
            // archive signed with A alone against an installed app signed with A and B returns
            // false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as a mismatch, so the caller reports the download as failed.
            return false;
        }
    }

    //退出登录的广播回调
    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        // Only "logout" is handled; it reruns the personal-center request, which resets the views
        // when the server no longer returns code 1.
        switch (action) {
            case "logout":
                isLogin();
                break;
        }
    }

    @Override
    public void onResume() {
        // The check runs on every resume, so returning from LoginAct or the info screen refreshes
        // the header.
        super.onResume();
        isLogin();
    }

    /**
     * Written only by isLogin() and out(), and read by the click listener to decide between a
     * feature screen and LoginAct.
     */
    public boolean isLogin = false;

    /**
     * The session is judged by the server's response to the request carrying getHeader(), not by
     * the locally stored user.
     */
    public void isLogin() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/personalCenter");
        params.setHeader(getHeader());
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header,
                                   String result, boolean success) {
                MyLog.loge("=============" + result);
                try {
                    // When the request itself fails, nothing changes: isLogin and the views keep
                    // their previous state.
                    if (success) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 1) {
                            isLogin = true;
                            // "LoginCheck" is "1" after a code-1 response and "2" after out(), so
                            // other screens can read the last known state.
                            PerfHelper.setInfo("LoginCheck", "1");
                            UserInfoBean userInfoBean = JsonUtils.jsonToObject(jsonObject.getJSONObject("data").toString(), UserInfoBean.class);
                            mine_login.setVisibility(View.GONE);
                            mine_loginview.setVisibility(View.VISIBLE);
                            mine_name.setText(userInfoBean.getUserNickname());
                            mine_total_buy.setText("总共购买了" + userInfoBean.getOrderCount() + "件");
                            mine_total_public.setText("总共发布了" + userInfoBean.getNotesCount() + "次");
                            // A null or empty signature shows the placeholder text; the null case
                            // passes the first test and is caught by the second.
                            if ("".equals(userInfoBean.getSignature()) || userInfoBean.getSignature() == null) {
                                mine_sign.setText("暂无签名");
                            } else {
                                mine_sign.setText("" +userInfoBean.getSignature());
                            }
                            Tools.loadImage(mContext, userInfoBean.getUserImage(), mine_head);
                            // Kept so the header click can pass the avatar to MineInfoAct.
                            userpic = userInfoBean.getUserImage();
                            mine_rl7.setVisibility(View.VISIBLE);
                        } else {
                            out();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed as a user is treated as logged out.
                    out();
                }
            }
        });
    }

    /**
     * Avatar reference from the last code-1 response; empty until one arrives.
     */
    String userpic = "";

    /**
     * Called on any non-1 code or parse error, so it also runs when no user was ever stored.
     */
    public void out() {
        PerfHelper.setInfo("LoginCheck", "2");
        // Only the first stored row is removed; if more rows exist, the others remain.
        List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (users.size() != 0) {
            SQLStored.get(new SQLConfig("userinfo")).delete(users.get(0));
        }
        isLogin = false;
        // The name and signature texts are not cleared here; they are hidden because
        // mine_loginview is set to GONE.
        mine_head.setImageResource(R.drawable.defult_head);
        mine_login.setVisibility(View.VISIBLE);
        mine_loginview.setVisibility(View.GONE);
        mine_total_buy.setText("总共购买了0件");
        mine_total_public.setText("总共发布了0次");
        mine_rl7.setVisibility(View.GONE);
    }

    // 获取缓存大小
    //Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
    private void getCacheSize(Context mainCTX) {
        try {
            // getTotalCacheSize walks the directories on the calling thread; the post only queues
            // the label update.
            final String size = getTotalCacheSize(mainCTX);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_cache_size.setText(size);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor, it is bound to the Looper of the thread that
     * builds the fragment, and posted runnables run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String cacheSize = (String) msg.obj;
            tv_cache_size.setText(cacheSize);
            Log.i("result", "obj==" + cacheSize);
        }
    };

    // 获取内部和外部缓存的总大小
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache is added only while external storage is mounted.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    // 循环获取文件大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // If listFiles returns null, or file itself is null, the exception is caught and the
            // size counted so far (0) is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    // Subdirectories are summed recursively, so the total covers the whole tree.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据返回的byte值进行相关的计算返回
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and picks the first unit whose value is below 1024, with two
        // decimals rounded half up.
        double kiloByte = size / 1024;
        String str = "0";
        // Anything under 1024 bytes, e.g. 500, is reported as "0K".
        if (kiloByte < 1) {
            str = "0K";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Double.toString gives the shortest decimal form before scaling: 1536 bytes is
                // 1.5 KB, shown as "1.50K".
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                str = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "K";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    // For example 5,242,880 bytes gives 5.0 MB, shown as "5.00M".
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    str = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "M";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                        str = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(teraBytes);
                        str = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "TB";
                    }
                }
            }
        }
        return str;
    }

    /**
     * The label shows "0K" at once, Glide's disk cache is cleared on a worker thread, and the
     * cache directories are deleted on this thread between showDialog and dismissDialog.
     */
    private void clearCache() {
        showDialog();
        tv_cache_size.setText("0K");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's clearDiskCache must not run on the main thread, hence the separate
                    // thread; failures are only logged.
                    Glide.get(mContext).clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        clearAllCache(getActivity().getBaseContext());
    }

    /**
     * 清除缓存
     */
    private void clearAllCache(Context mainCTX) {
        // deleteDir also removes the cache directory itself, not just its contents.
        deleteDir(mainCTX.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(mainCTX.getExternalCacheDir());
        }
        dismissDialog();
    }

    /**
     * Deletes depth-first: each child is removed before its parent, and a plain file is deleted
     * directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first failed child stops the walk and returns false, leaving the remaining
                // entries in place.
                if (!success) {
                    return false;
                }
            }
        }
        // A null argument returns false; otherwise the result is whether the file or the now-empty
        // directory was deleted.
        return dir != null && dir.delete();
    }


    /**
     * @param type 0 公司介绍 1 注册协议
     */
    public void getCompanyDes(final String type) {
        // The body of the response is cached in preferences so other screens can read the text
        // without another request.
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/queryCompany");
        params.addParameter("type", type);
        // Sent as POST, unlike the update and personal-center requests.
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header,
                                   String result, boolean success) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // "0" stores the company introduction under "company"; any other type is
                        // stored under "zhuce".
                        if (type.equals("0")) {
                            PerfHelper.setInfo("company", data.getString("body"));
                        } else {
                            PerfHelper.setInfo("zhuce", data.getString("body"));
                        }

                    } catch (Exception e) {
                        // Parse failures are only logged, so any previously stored text stays in
                        // place.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
