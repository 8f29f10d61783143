/*
 * Shows the guide screen for one scenic area. It reads a scenic id from the intent and POSTs for a
 * GuideBean. On success it sets up the map, downloads the area's intro audio to a file and creates
 * a MediaPlayer for it. Turning on the map's location layer makes the map call activate, which
 * starts the location client. The first good fix hides the loading dialog, stretches the first
 * scenic voice's cover image over its corner coordinates as a ground overlay and adds one marker
 * per scenic spot. Tapping a marker plays that spot's voice through Player and stops the intro
 * audio. The intro and marker playback share the voicePlay flag and the guidel_voice icon.
 */
package com.jalteza.yiyou.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.data.FPath;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.GuideBean;
import com.jalteza.yiyou.util.GetWindowWH;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.Player;
import com.jalteza.yiyou.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.act_guidedetail)
public class GuideDetailAct extends BaseAct implements
		LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener {
    /**
     * Request code for the storage permission; the permission proxy maps 10010 to the two
     * annotated handlers at the end of this class.
     */
    private final static int READ_EXTERNAL_STORAGE = 10010;
	AlertDialog dialog;
	private AMap aMap;
	 MapView mMapView = null;
	private AMapLocationClient mlocationClient;
	/**
	 * Accuracy circle outline: alpha 180 of 255, so mostly opaque.
	 */
	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	/**
	 * Accuracy circle fill: alpha 10 of 255, so almost transparent.
	 */
	private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
	private OnLocationChangedListener mListener;
	private AMapLocationClientOption mLocationOption;
    private MediaPlayer mediaPlayer;
	GuideBean guideBean;
	/**
	 * Starts as the download folder; getData appends the cleaned scenic name plus ".mp3" once the
	 * guide arrives, and both downFile and play use the result.
	 */
	String path = FPath.get().SDCARD_DOWNLOAD;
	/**
	 * 0 means the traffic layer is off, 1 means on; gd_rl3 flips it together with the map.
	 */
	int trafficenable = 0;
	/**
	 * 1 means the intro audio is idle (icon guidel_1) and 0 means it is playing (icon guidel_2).
	 * Playback completion, marker clicks and onPause all reset it to 1.
	 */
	int voicePlay = 1;
	@ViewID(R.id.guidel_voice)
	ImageView guidel_voice;
	/**
	 * Plays scenic-spot voices by URL via playUrl, separately from mediaPlayer; it is stopped
	 * before either source starts and released in onDestroy.
	 */
	Player player;
	TextView share_collect_txt;
	/**
	 * Scenic id from the "id" extra; used in the detail URL, as the scenicId parameter and for the
	 * collect calls.
	 */
	String scenid = "";
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.yuyin:
			showShareDialog();
			break;
		case R.id.gd_rl1://播放音频
			// Ignored until the guide has loaded, because mediaPlayer is only created then.
			if(guideBean!=null){
				if(voicePlay==0){
					voicePlay=1;
					guidel_voice.setImageResource(R.drawable.guidel_1);
					mediaPlayer.stop();
				}else{
					voicePlay=0;
					guidel_voice.setImageResource(R.drawable.guidel_2);
					// reset returns the player to the idle state, which setDataSource in play
					// needs after an earlier stop or play.
					mediaPlayer.reset();
					play(path);
				}
			}
			break;
		case R.id.gd_rl2:
			// If guideBean or its scenic is still null, the chain throws, the error is only
			// printed and nothing opens.
			try {
                // Stays empty when the scenic has no intro voice, so YuYinAct receives "" as the
                // url.
                String  url="";
                if(guideBean.getData().getScenic().getScenicIntroduceVoice()!=null)
				      url = guideBean.getData().getScenic().getScenicIntroduceVoice()
						.toString();
				startActivity(new Intent(mContext, YuYinAct.class)
						.putExtra("bean", guideBean)
						.putExtra("url",url)
						.putExtra("title", guideBean.getData().getScenic().getScenicName())
						.putExtra("des", guideBean.getData().getScenic().getScenicIntroduce())
						.putExtra("pic", guideBean.getData().getScenic().getScenicCover()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.gd_rl3:
			// Flips the flag and the map's traffic layer together, so the next tap reverses this
			// one.
			if(trafficenable==0 ){
				trafficenable = 1 ;
				mMapView.getMap().setTrafficEnabled(true);
			}else{
				trafficenable = 0 ;
				mMapView.getMap().setTrafficEnabled(false);
			}
			break;
		case R.id.gd_rl5:
			if (guideBean == null) break;
			// One label per voice: voiceSex 1 gives "男" and any other value gives "女". For
			// example, sexes [1, 2] give ["男", "女"].
			ArrayList<String> datas = new ArrayList<>();
			for (int i = 0; i < guideBean.getData().getVoices().size(); i++) {
				if(guideBean.getData().getVoices().get(i).getVoiceSex()==1){
					datas.add("男");
				}else{
					datas.add("女");
				}
			}
			View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
			ListView lsvMore = (ListView) popupView.findViewById(R.id.lsvMore);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_poplist, datas);
			lsvMore.setAdapter(adapter);
			// The popup is 300 px wide and as tall as the list.
			final PopupWindow window = new PopupWindow(popupView, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setAnimationStyle(R.style.popup_window_anim); // 设置动画
			window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));     //重要,要不然弹出框无法消失
			window.setFocusable(true);  //重要: 要不然无法响应返回键
			window.setOutsideTouchable(true);
			window.update();
			window.showAsDropDown(gd_rl5, 0, 0);
			// Choosing an item only dismisses the popup.
			lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					window.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

    /**
     * Anchor view under which the voice-list popup drops down.
     */
    @ViewID(R.id.gd_rl5)
    LinearLayout gd_rl5;

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("导游详情");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		mMapView = (MapView) findViewById(R.id.map);
		
		mMapView.onCreate(savedInstanceState);

		// Read first, because isVoiceCollect and getData both use scenid.
		scenid = getIntent().getStringExtra("id");
		isVoiceCollect(scenid);
		getData();
		// Created here, before markers can exist, because markers appear only after the data and a
		// location fix.
		player = new Player(null);
		// Asks only when the permission is missing; the result comes back through
		// onRequestPermissionsResult and the proxy.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			MPermissions.requestPermissions(this, READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}
	
	/**
	 * Guarded by aMap == null so listeners are registered once. setMyLocationEnabled(true) makes
	 * the map call activate, which starts location. The style can only be applied after aMap is
	 * set.
	 */
	public void initMap(){
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.setLocationSource(this);// 设置定位监听
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
			// 自定义定位蓝点样式
			setupLocationStyle();
		}
	}
	
	public void getData(){
		// This loading dialog is hidden when the request fails, or in onLocationChanged on a fix or an error.
		showNetLoadingDialog();
		// The id goes both into the URL path and into the scenicId body parameter of the POST.
		HttpParams params = new HttpParams("http://203.0.113.10:8808//voice/voiceDetails/"+scenid);
		params.addParameter("scenicId", scenid);
		params.setHeader(getHeader());
		params.post();
		request(params, new HttpUtils.OnHttpListener<GuideBean>() {
			@Override
			public void onStarted(HttpParams params) {
				super.onStarted(params);
			}

			@Override
			public void onComplete(HttpParams p, Header h, GuideBean bean, boolean b) {
				// On success the dialog stays up; onLocationChanged hides it after the first fix
				// or a location error.
				if (b) {
					guideBean = bean;
					// For example, the folder plus name "Park/North" becomes the folder plus
					// "Park_North.mp3".
					path = path + toFileName(guideBean.getData().getScenic().getScenicName()) + ".mp3";
					//地图加载景点音频等操作
					initMap();
					//下载语音
					if (guideBean.getData().getScenic().getScenicIntroduceVoice() != null) {
						downFile(guideBean.getData().getScenic().getScenicIntroduceVoice().toString());
					}
					// Created only when the request succeeds; things and onMarkerClick rely on it
					// existing once the guide has loaded.
					mediaPlayer = new MediaPlayer();
				} else {
					hideNetLoadingDialog();
				}
			}
		});
	}
	/**
	 * String.valueOf turns a null name into "null". Both slash kinds become underscores so the
	 * name cannot add folders, for example "a\b/c" becomes "a_b_c".
	 */
	private static String toFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}
	//下载语音
	public void downFile(String url){
		if(!url.startsWith("http://")){
			showToast("音频下载失败");
			return ;
		}
		File media = new File(path);
		// Any existing file at path is removed first, so each download writes a fresh copy.
		if (media.exists()) {
			media.delete();
		}
		HttpParams params = new HttpParams(url);
		params.setDownloadPath(path);
		params.setSupportBreakpoint(true);
		// mCall holds the running download and is cleared when it completes either way.
		mCall = request(params, new HttpUtils.OnHttpListener<File>() {
			@Override
			public void onComplete(HttpParams p, Header h, File file, boolean b) {
				mCall = null;
				if (b) {
					MyLog.loge("-------音频下载成功-----" + file.getPath());
				} else {
					showToast("音频下载失败");
				}
			}
		});
	}
	/**
	 * Expects mediaPlayer in the idle state, which the caller ensures with reset. Stops the spot
	 * Player first so only one source plays, and shows a toast if the file is not there yet.
	 */
	private void play(String path) {
		player.stop();
		File media = new File(path);
		MyLog.loge(media.getAbsolutePath());
		if (media.exists()) {
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(media.getAbsolutePath());
				// Preparation is asynchronous; playback starts in onPrepared.
				mediaPlayer.prepareAsync();
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// At the end of playback the toggle and icon go back to idle, so the next
						// tap starts playback again.
						voicePlay = 1;
						guidel_voice.setImageResource(R.drawable.guidel_1);
					}
				});
			} catch (Exception e) {
				showToast("播放失败");
				e.printStackTrace();
			}
		} else {
			showToast("播放失败");
		}
	}
	private Call mCall;
	/**
	 * Needs aMap to be set, which is why it is only called from initMap.
	 */
	private void setupLocationStyle() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.gps_point));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(STROKE_COLOR);
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(5);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(FILL_COLOR);
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are handled only while the map keeps the source active, i.e. between activate and
		// deactivate.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				hideNetLoadingDialog();

				// Only when there are no scenic voices is the fix passed to the map's location
				// dot; otherwise the camera just zooms to level 16.
				if(guideBean.getData().getScenicVoices().size()>0){
					MyLog.loge("------定位成功-----开始下载图片："+guideBean.getData().getScenicVoices().get(0).getScenicCover());
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				}else{
					showToast("暂无景点推荐");
					mListener.onLocationChanged(amapLocation);
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 地图缩放大小
				}
				// Stopping after the first good fix means the overlay and markers are built once;
				// the client itself lives until deactivate or onDestroy.
				mlocationClient.stopLocation();
				try {
					//位置相关操作
					ImageLoader.getInstance().loadImage(guideBean.getData().getScenicVoices().get(0).getScenicCover(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
							MyLog.loge("----开始下载图片----");
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							MyLog.loge("----图片下载失败----");
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							MyLog.loge("-----图片下载成功-------"+bitmap.toString());
							try {
								//景区照片
								BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
								// Coordinates arrive as strings; a parse failure is caught below
								// and skips the overlay and all markers.
								aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
										Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicLatitude())
										,Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicLongitude()))));// 移动到景区位置

								// The right corner is used as northeast and the left as southwest.
								// The Builder takes in both points, so the bounds cover them in
								// either order, for example (30.2, 120.2) and (30.1, 120.1).
								LatLng northeast = new LatLng(Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicVoiceRightLatitude()),
										Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicVoiceRightLongitude()));
								LatLng southwest = new LatLng(Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicVoiceLeftLatitude()),
										Double.parseDouble(guideBean.getData().getScenicVoices().get(0).getScenicVoiceLeftLongitude()));

								LatLngBounds bounds = new LatLngBounds.Builder()
										.include(northeast)
										.include(southwest)
										.build();

								// Stretches the downloaded cover bitmap across the bounds.
								GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
										.positionFromBounds(bounds)
										.image(bitmapDescriptor);
								aMap.addGroundOverlay(groundOverlayOptions);
								//景点添加
								for (int i = 0; i < guideBean.getData().getScenicSpots().size(); i++) {
									MyLog.loge("------添加景点-----"+i+"==经纬度=="+guideBean.getData().getScenicSpots().get(i).getLatitude()+"==="+guideBean.getData().getScenicSpots().get(i).getLongitude());
									// Anchor (0.5, 1.0) puts the bottom centre of the pin on the
									// spot. The snippet holds the cover URL for the info window,
									// and the title holds the first voice URL or "".
									Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,1.0f)
											.position(new LatLng
											(Double.parseDouble(guideBean.getData().getScenicSpots().get(i).getLatitude()),
											Double.parseDouble(guideBean.getData().getScenicSpots().get(i).getLongitude()))).snippet
									(guideBean.getData().getScenicSpots().get(i).getScenicCover()).icon
									(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
									(getResources(), R.drawable.j_marker_1))));
                                    // 标题存放景点语音路径
                                    if(guideBean.getData().getScenicSpots().get(i).getVoices().size()>0)
									      marker.setTitle(guideBean.getData().getScenicSpots().get(i).getVoices().get(0).getVoiceUrl());
                                    else
                                          marker.setTitle("");
									// Tags are "marker0", "marker1" and so on; onMarkerClick
									// compares them to detect a second tap on the selected marker.
									marker.setObject("marker"+i);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On a location error the dialog is hidden and the error code and info are logged;
				// location is not stopped, so later fixes can still arrive.
				hideNetLoadingDialog();
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	//当前选中的景点标记
	Marker oldMarker=null;
	/**
	 * A second tap on the selected marker deselects it: its icon is reset, its voice stops and
	 * true is returned so no info window opens. Any other tap resets the old marker and stops the
	 * intro audio. It then plays the new marker's title URL, highlights it with j_marker_2,
	 * remembers it and returns false so the map's default tap handling, including the info window,
	 * runs.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean flag = true;
		if(oldMarker!=null){
			oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
					(getResources(), R.drawable.j_marker_1)));
			player.stop();
		}
		if(oldMarker!=null){
			// Identity is by the "markerN" tag set when markers were added.
			if(marker.getObject().equals(oldMarker.getObject())){
				oldMarker = null;
				marker.hideInfoWindow();
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
						(getResources(), R.drawable.j_marker_1)));
				player.stop();
				return flag;
			}else{
				player.stop();
				player.playUrl(marker.getTitle());
				// mediaPlayer exists here because markers are only added after the guide loaded.
				mediaPlayer.stop();
				voicePlay=1;
				guidel_voice.setImageResource(R.drawable.guidel_1);
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
						(getResources(), R.drawable.j_marker_2)));
			}
		}else{
			player.stop();
			mediaPlayer.stop();
			voicePlay=1;
			guidel_voice.setImageResource(R.drawable.guidel_1);
			MyLog.loge("----语音路径---------"+marker.getTitle());
			player.playUrl(marker.getTitle());
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
					(getResources(), R.drawable.j_marker_2)));
		}
		if(flag)
		    oldMarker = marker;
		return false;
	}

	/**
	 * Opens YuYinAct with the selected marker's voice URL and cover. After a tap oldMarker is the
	 * marker whose window is shown, and the clicked marker is the fallback.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if(oldMarker!=null){
			startActivity(new Intent(mContext,YuYinAct.class).putExtra("bean",guideBean)
                    .putExtra("url", oldMarker.getTitle()).putExtra("pic",oldMarker.getSnippet()));
		}else{
			startActivity(new Intent(mContext,YuYinAct.class).putExtra("bean",guideBean)
                    .putExtra("url", marker.getTitle()).putExtra("pic",marker.getSnippet()));
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
			MyLog.loge("---开始定位---");
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();// 释放这个mp对象所占用的资源
            mediaPlayer = null;
        }
        player.Release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		if(mediaPlayer!=null){
			mediaPlayer.stop();
		}
		player.stop();
		voicePlay=1;
		if(guidel_voice!=null)
		guidel_voice.setImageResource(R.drawable.guidel_1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		//Marker对象，可以取到坐标和id，可以用于判断每个景点.
		View view = LayoutInflater.from(this).inflate(R.layout.item_guidepic, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_pic);
		Tools.loadImage(mContext,marker.getSnippet(),imageView);
		return view;
	}
	//分享与收藏
	View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The four share buttons build the same scenic-share link from the scenic id, with the
			// logo thumbnail and the scenic name as description, and differ only in platform. Each
			// is skipped until the guide has loaded, because the link needs the id.
			switch (v.getId()) {
			case R.id.share_wx:
				if (guideBean == null) break;
				UMImage thumb =  new UMImage(GuideDetailAct.this, R.drawable.ic_logo);
				UMWeb web = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id="+guideBean.getData().getScenic().getId());
				web.setTitle("e游网");//标题
				web.setThumb(thumb);  //缩略图
				web.setDescription(guideBean.getData().getScenic().getScenicName());//描述
				new ShareAction(GuideDetailAct.this).setPlatform(SHARE_MEDIA.WEIXIN)
						.withMedia(web)
						.setCallback(shareListener)
						.share();
				break;
			case R.id.share_circle:
				if (guideBean == null) break;
				UMImage thumb2 = new UMImage(GuideDetailAct.this, R.drawable.ic_logo);
				UMWeb web2 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id="+guideBean.getData().getScenic().getId());
				web2.setTitle("e游网");//标题
				web2.setThumb(thumb2);  //缩略图
				web2.setDescription(guideBean.getData().getScenic().getScenicName());//描述
				new ShareAction(GuideDetailAct.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.withMedia(web2)
						.setCallback(shareListener)
						.share();
				break;
			case R.id.share_qzone:
				if (guideBean == null) break;
				UMImage thumb3 = new UMImage(GuideDetailAct.this, R.drawable.ic_logo);
				UMWeb web3 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id="+guideBean.getData().getScenic().getId());
				web3.setTitle("e游网");//标题
				web3.setThumb(thumb3);  //缩略图
				web3.setDescription(guideBean.getData().getScenic().getScenicName());//描述
				new ShareAction(GuideDetailAct.this).setPlatform(SHARE_MEDIA.QZONE)
						.withMedia(web3)
						.setCallback(shareListener)
						.share();
				break;
			case R.id.share_qq:
				if (guideBean == null) break;
				UMImage thumb4 = new UMImage(GuideDetailAct.this, R.drawable.ic_logo);
				UMWeb web4 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id="+guideBean.getData().getScenic().getId());
				web4.setTitle("e游网");//标题
				web4.setThumb(thumb4);  //缩略图
				web4.setDescription(guideBean.getData().getScenic().getScenicName());//描述
				new ShareAction(GuideDetailAct.this).setPlatform(SHARE_MEDIA.QQ)
						.withMedia(web4)
						.setCallback(shareListener)
						.share();
				break;
			case R.id.share_collect://收藏
				// The label set in showShareDialog decides the action: "收藏" adds the collect by
				// scenid, and any other text removes it by VoicecollectId.
				if (share_collect_txt.getText().equals("收藏")) {//为收藏添加收藏
					voicecollect(scenid, share_collect_txt);
				} else {
					voicenoCollect(VoicecollectId, share_collect_txt);
				}
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Only reports the share outcome with a toast; the start of a share is ignored.
	 */
	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			showToast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("取消分享");
		}
	};

	/**
	 * Dims the activity window to alpha 0.8 while the dialog is shown and restores 1 on dismiss.
	 * Each call builds a new dialog and replaces the dialog field that the cancel button
	 * dismisses.
	 */
	private void showShareDialog() {
		int width = GetWindowWH.getWidth(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog = new AlertDialog.Builder(this, R.style.MenuDialog)
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		// Content is set after show(), because AlertDialog installs its own layout when first
		// shown and would replace an earlier one.
		window.setContentView(R.layout.item_sharelayout);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp1 = window.getAttributes();
		// The dialog spans the full screen width at the bottom.
		lp1.width = width;
		window.setAttributes(lp1);
		dialog.setCanceledOnTouchOutside(true);

		window.findViewById(R.id.cancel).setOnClickListener(shareClick);
		window.findViewById(R.id.share_wx).setOnClickListener(shareClick);
		window.findViewById(R.id.share_circle).setOnClickListener(shareClick);
		window.findViewById(R.id.share_qzone).setOnClickListener(shareClick);
		window.findViewById(R.id.share_qq).setOnClickListener(shareClick);
		window.findViewById(R.id.share_collect).setOnClickListener(shareClick);
		// Re-bound for each new dialog so the collect button reads the label that is showing.
		share_collect_txt = (TextView) window.findViewById(R.id.share_collect_txt);
		if (icVoiceCollect) {
			share_collect_txt.setText("已收藏");
		} else {
			share_collect_txt.setText("收藏");
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		});
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(READ_EXTERNAL_STORAGE)
    public void requestSdcardSuccess() {
    }

    /**
     * Denial only shows a toast; grant does nothing further.
     */
    @PermissionDenied(READ_EXTERNAL_STORAGE)
    public void requestSdcardFailed() {
        showToast("请允许此权限");
    }
}
