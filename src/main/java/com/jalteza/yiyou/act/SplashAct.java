/*
 * Runs the splash screen: it shows a cached start image, gets a location, fetches the next start
 * image and then opens MainActivity. It first shows the image saved under "splash_url", or the
 * bundled one if nothing is saved. It asks for coarse location if needed and takes a single fix.
 * onLocationChanged stores coordinates and a region only when no "address" is saved, then calls
 * getSplash. getSplash asks the server for an image URL, and downFile saves that image for the
 * next launch. Every path ends by starting MainActivity and finishing this screen.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.data.FPath;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.PerfHelper;
import com.squareup.picasso.Picasso;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;

import org.json.JSONObject;

@ContentView(R.layout.act_splash)
public class SplashAct extends BaseAct implements AMapLocationListener {
    private static final int ACCESS_COARSE_LOCATION = 10010;
    private static final int READ_EXTERNAL_STORAGE = 11011;
    @ViewID(R.id.splash)
    ImageView splash;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    private Call mCall;
    /**
     * The downloaded start image is always written here and replaces the previous one.
     */
    String path = FPath.get().SDCARD_DOWNLOAD + "yiyou_splash.jpg";

    @Override
    public void things(View v) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // An empty "splash_url" means no downloaded image is cached, so the bundled drawable is
        // shown.
        if ("".equals(PerfHelper.getStringData("splash_url"))) {
            splash.setImageResource(R.drawable.splash_new);
        } else {
            Picasso.with(this)
                    .load("file://" + PerfHelper.getStringData("splash_url"))
                    .config(Bitmap.Config.RGB_565).fit().centerCrop().into(splash);

        }
        // getSplash runs only from onLocationChanged, which a denied permission reaches with no
        // fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MPermissions.requestPermissions(this, ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            initLocation();
        }
    }

    /**
     * Sets up a single location fix. The result arrives in onLocationChanged, which stops the
     * client once a fix succeeds.
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //只是一次定位
        mLocationOption.setOnceLocation(true);
        //获取一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches through the generated proxy to requestSdcardSuccess or
        // requestSdcardFailed for request code 10010.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(ACCESS_COARSE_LOCATION)
    public void requestSdcardSuccess() {
        initLocation();
    }

    @PermissionDenied(ACCESS_COARSE_LOCATION)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
        // Passing null sends onLocationChanged into its fallback branch, so the splash flow still
        // goes on without a fix.
        onLocationChanged(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定位
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a successful fix. Both branches end in getSplash, so the flow goes on
        // whether or not a location was found.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            mlocationClient.stopLocation();
            MyLog.loge("---定位----" + amapLocation.getLatitude() + "========" + amapLocation.getLongitude() + "==" + amapLocation.getCity());
            // A saved "address" is kept. A new fix only fills the three values the first time,
            // when nothing is stored yet.
            if ("".equals(PerfHelper.getStringData("address"))) {
                PerfHelper.setInfo("latitude", "" + amapLocation.getLatitude());
                PerfHelper.setInfo("longitude", "" + amapLocation.getLongitude());
                PerfHelper.setInfo("address", amapLocation.getCity());
            }
            getSplash();
        } else {
            // With no fix, or a failed one, and nothing stored, these fixed coordinates and
            // region are saved instead.
            if ("".equals(PerfHelper.getStringData("address"))) {
                PerfHelper.setInfo("latitude", "38.4711700000");
                PerfHelper.setInfo("longitude", "106.2586700000");
                PerfHelper.setInfo("address", "宁夏");
            }
            getSplash();
        }
    }

    public void getSplash() {
        HttpParams httpParams = new HttpParams("http://203.0.113.10:8808//user/queryStartPage");
        // The request skips the cache, so each launch asks the server for the current start page.
        httpParams.noCache();
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The image URL is read from "img" in the first element of the "data"
                        // array. A missing array, an empty array or bad JSON throws and falls
                        // through to opening MainActivity at once.
                        String picurl = jsonObject.getJSONArray("data").getJSONObject(0).getString("img");
                        downFile(picurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }

    public void downFile(String url) {
        // A URL that does not start with "http" skips the download and opens MainActivity straight
        // away.
        if (!url.startsWith("http")) {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            File file = new File(path);
            // The old file is removed before the download, so the new image goes to the same path.
            if (file.exists())
                file.delete();
            MyLog.loge("-----启动图链接-----" + url);
            HttpParams params = new HttpParams(url);
            params.setDownloadPath(path);
            params.setSupportBreakpoint(true);
            mCall = request(params, new HttpUtils.OnHttpListener<File>() {
                @Override
                public void onComplete(HttpParams params, Header header, File done, boolean isSuccess) {
                    // mCall holds the running download only until it completes.
                    mCall = null;
                    if (isSuccess) {
                        MyLog.loge(done.getPath());
                        // The saved path is what onViewCreated shows on the next launch. A failed
                        // download clears it, so the bundled image is used instead.
                        PerfHelper.setInfo("splash_url", done.getPath());
                    } else {
                        PerfHelper.setInfo("splash_url", "");
                    }
                    // MainActivity opens 2000 ms after the download ends, whether it succeeded or
                    // failed.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    }, 2000);
                }
            });
        }
    }
}
