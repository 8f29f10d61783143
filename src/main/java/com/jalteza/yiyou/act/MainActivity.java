/*
 * Drives a screen made of a header bar, a five-tab bottom bar and a frame that shows one of five
 * fragments at a time. onViewCreated shows tab 0, starts three separate requests (city list, login
 * check, update check) and asks for storage read permission, whose outcome comes back through
 * MPermissions into the two annotated handlers. Tab taps arrive in things(), which calls
 * showFragment and CheckBtn with the same index so the visible fragment and the tab icons stay in
 * step. A found update flows from getUpdate through the url field into updateVer, which downloads
 * the package and opens the installer only when hasOwnSignature accepts the file.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.frag.GuideFrag;
import com.jalteza.yiyou.frag.HomeFrag;
import com.jalteza.yiyou.frag.InteractFrag;
import com.jalteza.yiyou.frag.MineFrag;
import com.jalteza.yiyou.frag.TravelsFrag;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseAct {


    /**
     * Request code shared by the permission request and the two annotated handlers. The permission
     * proxy dispatches on the literal 10010, so changing the value here alone would stop results
     * from reaching the handlers.
     */
    private static final int READ_EXTERNAL_STORAGE = 10010;

    @ViewID(R.id.frame_view)
    FrameLayout frame_view;
    @ViewID(R.id.main_title)
    TextView main_title;
    @ViewID(R.id.left_btn)
    TextView left_btn;
    @ViewID(R.id.head_view_1)
    RelativeLayout head_view;
    @ViewID(R.id.out_user)
    ImageView out_user;

    /**
     * Each tab has a pair of views, an ImageView ending in 1 and a LinearLayout ending in 2;
     * CheckBtn keeps exactly one of each pair visible, showing the 1 view only for the current
     * tab.
     */
    @ViewID(R.id.tab_btn_sy1)
    ImageView tab_btn_sy1;
    @ViewID(R.id.tab_btn_sy2)
    LinearLayout tab_btn_sy2;
    @ViewID(R.id.tab_btn_yj1)
    ImageView tab_btn_yj1;
    @ViewID(R.id.tab_btn_yj2)
    LinearLayout tab_btn_yj2;
    @ViewID(R.id.tab_btn_zb1)
    ImageView tab_btn_zb1;
    @ViewID(R.id.tab_btn_zb2)
    LinearLayout tab_btn_zb2;
    @ViewID(R.id.tab_btn_wd1)
    ImageView tab_btn_wd1;
    @ViewID(R.id.tab_btn_wd2)
    LinearLayout tab_btn_wd2;
    @ViewID(R.id.tab_btn_dy1)
    ImageView tab_btn_dy1;
    @ViewID(R.id.tab_btn_dy2)
    LinearLayout tab_btn_dy2;


    /**
     * Fragments are created lazily by showFragment the first time their tab is shown and are kept
     * afterwards, so null means that tab has never been opened; hideFragment and onActivityResult
     * both rely on this.
     */
    HomeFrag homeFrag;
    InteractFrag interactFrag;
    TravelsFrag travelsFrag;
    MineFrag mineFrag;
    GuideFrag guideFrag;

    /**
     * Assigned in onViewCreated before the first showFragment call, which begins a transaction on
     * it.
     */
    public FragmentManager fragmentManager;
    /**
     * Holds the download link from the latest update response; the update dialog's confirm
     * listener reads it when tapped and passes it to updateVer.
     */
    String url="";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Must come before showFragment(0), which would otherwise begin a transaction on a null
        // manager.
        fragmentManager = getSupportFragmentManager();
        showFragment(0);
        CheckBtn(0);
        // Each of these requests reports through its own listener, so none of their results are
        // available when onViewCreated returns.
        getCity();
        // The request is made only when the permission is not already held; the answer comes back
        // through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(this, READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Restores the location label from the stored "address" value, which onActivityResult
        // writes after a city is picked.
        left_btn.setText(PerfHelper.getStringData("address"));
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // setSystemUiVisibility replaces the whole flag set, so on Marshmallow and later
        // LAYOUT_STABLE is dropped and LIGHT_STATUS_BAR is added, which draws the status bar icons
        // dark.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        isLogin();
        getUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions uses the proxy class to turn a result for code 10010 into a call to
        // requestSdcardSuccess or requestSdcardFailed.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(READ_EXTERNAL_STORAGE)
    public void requestSdcardSuccess() {
    }

    @PermissionDenied(READ_EXTERNAL_STORAGE)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
    }


    /**
     * Fades the header background on the 0 to 255 alpha scale, treating a value of exactly 30 as
     * 0. Below 255 the location button gets white text and the home_loc1 icon; at 255 or above
     * setHead switches it to dark text and home_loc3. The float is truncated for the drawable, so
     * 127.6 becomes 127.
     */
    public void setAlpha(float alpha) {

        if (30 == alpha) {
            alpha = 0;
        }
        if (alpha < 255) {
            left_btn.setTextColor(Color.parseColor("#ffffff"));
            Drawable drawable = getResources().getDrawable(R.drawable.home_loc1);
            // setCompoundDrawables does not size the drawable itself, so bounds are set from its
            // minimum size first or the icon would not be drawn at the right size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            left_btn.setCompoundDrawables(drawable, null, null, null);
        } else {
            setHead();
        }
        // mutate() keeps the alpha change on this view's background rather than on a drawable
        // state it may share with other views.
        head_view.getBackground().mutate().setAlpha((int) alpha);
    }

    /**
     * Dark style for the location button, used by setAlpha once the header is fully opaque.
     */
    public void setHead() {
        Drawable drawable = getResources().getDrawable(R.drawable.home_loc3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        left_btn.setCompoundDrawables(drawable, null, null, null);
        left_btn.setTextColor(Color.parseColor("#454545"));
    }
    /**
     * Click dispatcher keyed on view id; ids not listed here are ignored.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.left_btn: {
                // Request code 10002 is the one onActivityResult matches to read the picked city.
                startActivityForResult(new Intent(mContext, SelectCityAct.class), 10002);
            }
            break;
            case R.id.out_user:
                // Asks for confirmation first; only the right button dismisses the dialog and
                // calls logout.
                InteractionDialog dialog = new InteractionDialog(MainActivity.this);
                dialog.setLeftBtnText("取消");
                dialog.setRightBtnText("确定");
                dialog.setMessageText("是否确定退出登录？");
                dialog.setTitle("退出登录");
                dialog.setOnRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        logout();
                    }
                });
                dialog.show();
                break;
            // Every tab case sets the title, calls showFragment and CheckBtn with the same index
            // and resets the header color. Only the home tab keeps the location button visible,
            // and its title is empty.
            case R.id.llHome:
                main_title.setText("");
                showFragment(0);
                left_btn.setVisibility(View.VISIBLE);
                CheckBtn(0);
                head_view.setBackgroundColor(Color.parseColor("#FAD21B"));
                break;
            case R.id.llInteract:
                main_title.setText("周边景区");
                showFragment(1);
                left_btn.setVisibility(View.GONE);
                CheckBtn(1);
                head_view.setBackgroundColor(Color.parseColor("#FAD21B"));
                break;
            case R.id.llGuide:
                main_title.setText("语音导游");
                showFragment(2);
                left_btn.setVisibility(View.GONE);
                CheckBtn(2);
                head_view.setBackgroundColor(Color.parseColor("#FAD21B"));
                break;
            case R.id.llTravels:
                main_title.setText("游记");
                showFragment(3);
                left_btn.setVisibility(View.GONE);
                CheckBtn(3);
                head_view.setBackgroundColor(Color.parseColor("#FAD21B"));
                break;
            case R.id.llMine:
                main_title.setText("个人中心");
                showFragment(4);
                left_btn.setVisibility(View.GONE);
                CheckBtn(4);
                head_view.setBackgroundColor(Color.parseColor("#FAD21B"));
                break;
            default:
                break;
        }
    }


    /**
     * Results without data are ignored. For 10002 the label always takes the returned city, but
     * the location is stored and the nearby list reloaded only when "lon" is non-empty; "lat" is
     * stored without a check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 10002:
                    left_btn.setText(data.getStringExtra("city"));
                    if (data.getStringExtra("lon") != null && !"".equals(data.getStringExtra("lon"))) {
                        PerfHelper.setInfo("address",data.getStringExtra("city"));
                        PerfHelper.setInfo("longitude", data.getStringExtra("lon"));
                        PerfHelper.setInfo("latitude", data.getStringExtra("lat"));
                        MyLog.loge("-----获取周边--1--");
                        // interactFrag is null until its tab has been opened once, and then there
                        // is no list to reload.
                        if(interactFrag!=null)
                        {
                            interactFrag.loadData(true);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Back always asks first; the default back handling runs only from the confirm button, through
     * MainActivity.super.
     */
    @Override
    public void onBackPressed() {
        InteractionDialog dialog = new InteractionDialog(MainActivity.this);
        dialog.setLeftBtnText("取消");
        dialog.setRightBtnText("确定");
        dialog.setMessageText("您确定要退出e游网吗？");
        dialog.setTitle("退出");
        dialog.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.super.onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Builds one transaction that hides every created fragment and then adds or shows the one for
     * index i. For example, the first showFragment(3) adds travelsFrag to the frame and later
     * calls only show it again. An index outside 0 to 4 hides everything and leaves the frame
     * empty.
     */
    public void showFragment(int i) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (i) {
            case 0:
                if (homeFrag == null) {
                    homeFrag = new HomeFrag();
                    ft.add(R.id.frame_view, homeFrag);
                } else {
                    ft.show(homeFrag);
                }
                break;
            case 1:
                if (interactFrag == null) {
                    interactFrag = new InteractFrag();
                    ft.add(R.id.frame_view, interactFrag);
                } else {
                    ft.show(interactFrag);
                }
                break;
            case 2:
                if (guideFrag == null) {
                    guideFrag = new GuideFrag();
                    ft.add(R.id.frame_view, guideFrag);
                } else {
                    ft.show(guideFrag);
                }
                break;
            case 3:
                if (travelsFrag == null) {
                    travelsFrag = new TravelsFrag();
                    ft.add(R.id.frame_view, travelsFrag);
                } else {
                    ft.show(travelsFrag);
                }
                break;
            case 4:
                if (mineFrag == null) {
                    mineFrag = new MineFrag();
                    ft.add(R.id.frame_view, mineFrag);
                } else {
                    ft.show(mineFrag);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Only queues hide operations on the given transaction, skipping fragments not yet created;
     * the caller must commit.
     */
    public void hideFragment(FragmentTransaction ft) {
        if (homeFrag != null) {
            ft.hide(homeFrag);
        }
        if (interactFrag != null) {
            ft.hide(interactFrag);
        }
        if (travelsFrag != null) {
            ft.hide(travelsFrag);
        }
        if (mineFrag != null) {
            ft.hide(mineFrag);
        }
        if (guideFrag != null) {
            ft.hide(guideFrag);
        }
    }

    /**
     * Caches the raw response text under "CityList" only on success, so a failed request leaves
     * any earlier cached list in place.
     */
    public void getCity() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/cities");
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge("======城市=======" + result);
                if (isSuccess) {
                    PerfHelper.setInfo("CityList", result);
                }
            }
        });
    }

    /**
     * Sets icon visibility for tab i; out_user is hidden in every case, and an index outside 0 to
     * 4 changes nothing.
     */
    public void CheckBtn(int i) {
        switch (i) {
            case 0:
                tab_btn_sy1.setVisibility(View.VISIBLE);
                tab_btn_sy2.setVisibility(View.GONE);
                tab_btn_wd1.setVisibility(View.GONE);
                tab_btn_wd2.setVisibility(View.VISIBLE);
                tab_btn_yj1.setVisibility(View.GONE);
                tab_btn_yj2.setVisibility(View.VISIBLE);
                tab_btn_zb1.setVisibility(View.GONE);
                tab_btn_zb2.setVisibility(View.VISIBLE);
                out_user.setVisibility(View.GONE);
                tab_btn_dy1.setVisibility(View.GONE);
                tab_btn_dy2.setVisibility(View.VISIBLE);
                break;
            case 1:
                tab_btn_sy1.setVisibility(View.GONE);
                tab_btn_sy2.setVisibility(View.VISIBLE);
                tab_btn_wd1.setVisibility(View.GONE);
                tab_btn_wd2.setVisibility(View.VISIBLE);
                tab_btn_yj1.setVisibility(View.GONE);
                tab_btn_yj2.setVisibility(View.VISIBLE);
                tab_btn_zb1.setVisibility(View.VISIBLE);
                tab_btn_zb2.setVisibility(View.GONE);
                out_user.setVisibility(View.GONE);
                tab_btn_dy1.setVisibility(View.GONE);
                tab_btn_dy2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tab_btn_sy1.setVisibility(View.GONE);
                tab_btn_sy2.setVisibility(View.VISIBLE);
                tab_btn_wd1.setVisibility(View.GONE);
                tab_btn_wd2.setVisibility(View.VISIBLE);
                tab_btn_yj1.setVisibility(View.GONE);
                tab_btn_yj2.setVisibility(View.VISIBLE);
                tab_btn_zb1.setVisibility(View.GONE);
                tab_btn_zb2.setVisibility(View.VISIBLE);
                out_user.setVisibility(View.GONE);
                tab_btn_dy1.setVisibility(View.VISIBLE);
                tab_btn_dy2.setVisibility(View.GONE);
                break;
            case 3:
                tab_btn_sy1.setVisibility(View.GONE);
                tab_btn_sy2.setVisibility(View.VISIBLE);
                tab_btn_wd1.setVisibility(View.GONE);
                tab_btn_wd2.setVisibility(View.VISIBLE);
                tab_btn_yj1.setVisibility(View.VISIBLE);
                tab_btn_yj2.setVisibility(View.GONE);
                tab_btn_zb1.setVisibility(View.GONE);
                tab_btn_zb2.setVisibility(View.VISIBLE);
                out_user.setVisibility(View.GONE);
                tab_btn_dy1.setVisibility(View.GONE);
                tab_btn_dy2.setVisibility(View.VISIBLE);
                break;
            case 4:
                tab_btn_sy1.setVisibility(View.GONE);
                tab_btn_sy2.setVisibility(View.VISIBLE);
                tab_btn_wd1.setVisibility(View.VISIBLE);
                tab_btn_wd2.setVisibility(View.GONE);
                tab_btn_yj1.setVisibility(View.GONE);
                tab_btn_yj2.setVisibility(View.VISIBLE);
                tab_btn_zb1.setVisibility(View.GONE);
                tab_btn_zb2.setVisibility(View.VISIBLE);
                out_user.setVisibility(View.GONE);
                tab_btn_dy1.setVisibility(View.GONE);
                tab_btn_dy2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the stored session against the personal center endpoint. A response with code 1 sets
     * LoginCheck to "1"; any other code, or a response that does not parse, deletes the stored
     * user, empties sessionId and sets LoginCheck to "2". A failed request changes nothing.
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
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            PerfHelper.setInfo("LoginCheck", "1");
                        } else {
                            List<UserInfoBean> list = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                            // The size check avoids calling get(0) on an empty list; only the
                            // first stored user row is deleted.
                            if (list.size() != 0) {
                                SQLStored.get(new SQLConfig("userinfo")).delete(list.get(0));
                            }
                            PerfHelper.setInfo("sessionId", "");
                            PerfHelper.setInfo("LoginCheck", "2");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        List<UserInfoBean> list = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                        if (list.size() != 0) {
                            SQLStored.get(new SQLConfig("userinfo")).delete(list.get(0));
                        }
                        PerfHelper.setInfo("sessionId", "");
                        PerfHelper.setInfo("LoginCheck", "2");
                    }
                }
            }
        });
    }
    /**
     * Sends type 0 and the current version name; resultCode decides whether the response counts as
     * an update. An empty link shows a toast, otherwise a non-cancelable dialog offers the update,
     * and its left button ends the activity and the process.
     */
    public void getUpdate() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//user/update");
        params.addParameter("type", "0");
        params.addParameter("version", getVersionName(this));
        params.setRequestHint("正在请求数据 ...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    MyLog.loge(result);
                    if (resultCode(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            url = data.getString("link");
                            // getString turns a JSON null into the text "null", so that case is
                            // rejected along with a missing or empty link.
                            if (url == null || "".equals(url)||"null".equals(url)) {
                                showToast("暂无最新链接，请重试");
                            } else {
                                InteractionDialog dialog = new InteractionDialog(MainActivity.this);
                                dialog.setLeftBtnText("取消");
                                dialog.setRightBtnText("确定");
                                dialog.setMessageText("检查到最新版本，是否更新？");
                                dialog.setTitle("版本更新");
                                dialog.setOnRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        updateVer(url);
                                    }
                                });
                                dialog.setOnLeftListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                        System.exit(0);
                                    }
                                });
                                // With the dialog non-cancelable, the user must pick one of its
                                // two buttons to go on.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }
    /**
     * Holds the download call while it runs and is set back to null in its completion listener.
     */
    private Call mCall;
    /**
     * Does nothing for a null or empty link. Otherwise a progress dialog that cannot be dismissed
     * stays up until the download completes, and the file is handed to the installer only when the
     * download succeeded and hasOwnSignature accepts it.
     */
    public void updateVer(String url) {
        if (url == null || "".equals(url)) {

        } else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage("准备下载最新版本安装包 ...");
            pd.show();
            HttpParams params = new HttpParams(url);
            // Lets the download resume from where it stopped instead of starting over.
            params.setSupportBreakpoint(true);
            params.setOnDownloadListener(new HttpParams.OnDownloadListener() {
                @Override
                public void onDownloadProgress(HttpParams params, ProgressInfo progressInfo) {
                    // Integer percent of bytes received; for example 3,500,000 of 7,000,000 gives
                    // 350,000,000 / 7,000,000 = 50.
                    pd.setMessage("请稍后，已下载: " + (progressInfo.getCurrent() * 100 / progressInfo.getTotal()) + "%");
                }
            });

            mCall = request(params, new HttpUtils.OnHttpListener<File>() {
                @Override
                public void onComplete(HttpParams params, Header header, File result, boolean isSuccess) {
                    mCall = null;
                    pd.dismiss();
                    // A failed download and a package signed with different keys both end in the
                    // same failure toast.
                    if (isSuccess && hasOwnSignature(result)) {
                        // 安装apk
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

    /**
     * Accepts the file only when its signing certificates form the same set as this app's own;
     * order and duplicates do not matter. A missing file, an unreadable archive, an empty
     * signature list or any exception all return false.
     */
    private boolean hasOwnSignature(File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
