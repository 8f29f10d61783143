/*
 * Shows a scenic spot's banners or cover picture, title and text, downloads its audio guide to a
 * local mp3 file, and plays it with a seek bar. The intent carries a serializable GuideBean plus
 * url, pic, and optionally title, des and spot. The download fills the duration label, and the
 * play button refuses to start while that label reads "0s". playState holds "停止", "播放" or "暂停" and
 * is shared by the click handler, lifecycle callbacks and player listeners, while desplay()
 * releases the player and the timer.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.data.FPath;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.YuYinBannerAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.GuideBean;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.Tools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.item_yuyin)
public class YuYinAct extends BaseAct {

	@ViewID(R.id.bannerPager)
	ViewPager bannerPager;

	@ViewID(R.id.index)
	RadioGroup index;

	// 当期播放时间
	private int currentPosition;
	// 拖动条是不是手动拖动
	private boolean isSeekBarChanging;

	private Timer timer;
	@ViewID(R.id.spotimg)
	ImageView spotimg;

	@ViewID(R.id.seekbar)
	SeekBar seekBar;
	@ViewID(R.id.p_title)
	TextView p_title;
	@ViewID(R.id.p_des)
	TextView p_des;
	@ViewID(R.id.jingqu_layout)
	LinearLayout jingqu_layout;
	@ViewID(R.id.time)
	TextView time;
	@ViewID(R.id.play)
	ImageView b_play;
	/**
	 * Base download folder; onViewCreated appends the spot title and ".mp3", so spots with the
	 * same title share one file.
	 */
	String path = FPath.get().SDCARD_DOWNLOAD;
	private Call mCall;
	private MediaPlayer mediaPlayer;
	GuideBean bean;
	String yin = "";
	/**
	 * Starts stopped, so the first press goes through play(), which prepares the downloaded file.
	 */
	String playState = "停止";
	/** Set when leaving the screen paused the audio, so that coming back plays it on. */
	boolean resumePlay = false;

	String title = "";
	String des = "";

	@Override
	public void things(View view) {
		switch (view.getId()) {
		case R.id.play:
			// The label only changes when the download's completion handler writes the duration,
			// so playback is refused until then.
			if (!time.getText().toString().equals("0s")) {
				// Pressing while "播放" pauses and saves the position. In "停止" a fresh prepare
				// starts from currentPosition, and in "暂停" playback resumes in place.
				if (playState.equals("播放")) {
					b_play.setImageResource(R.drawable.yuyin_play);
					playState = "暂停";
					currentPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
				} else if (playState.equals("停止")) {
					// desplay() may have nulled the player, so a new one is made before reset
					// clears any earlier data source.
					if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					play();
				} else {
					mediaPlayer.start();
					b_play.setImageResource(R.drawable.yuyin_pause);
					playState = "播放";
				}
			} else {
				showToast("请稍候，正在后台下载语音");
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (b_play != null) {
			b_play.setImageResource(R.drawable.yuyin_play);
		}
		// Only audio that was playing is paused here, and resumePlay marks it so onResume restarts
		// it; paused or stopped audio is left alone.
		if (playState.equals("播放")) {
			currentPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			playState = "暂停";
			resumePlay = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumePlay) {
			resumePlay = false;
			mediaPlayer.start();
			b_play.setImageResource(R.drawable.yuyin_pause);
			playState = "播放";
		}
	}

	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("景区图文");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		bean = (GuideBean) getIntent().getSerializableExtra("bean");
		if (bean == null) {
			finish();
		} else {
			mediaPlayer = new MediaPlayer();
			seekBar.setOnSeekBarChangeListener(new MySeekBar());
			yin = getIntent().getStringExtra("url");
			String pic = getIntent().getStringExtra("pic");
			// Without a title extra, the first spot whose cover equals the pic extra supplies the
			// title and text; if none matches, both stay empty.
			if (getIntent().getStringExtra("title") == null) {
				for (int i = 0; i < bean.getData().getScenicSpots().size(); i++) {
					if (pic.equals(bean.getData().getScenicSpots().get(i).getScenicCover())) {
						des = bean.getData().getScenicSpots().get(i).getScenicSpotContent();
						title = bean.getData().getScenicSpots().get(i).getScenicSpotName();
						break;
					}
				}
			} else {
				title = getIntent().getStringExtra("title");
				des = getIntent().getStringExtra("des");
			}
			// The title becomes the file name; title "Gate" gives the download folder plus
			// "Gate.mp3".
			path += title + ".mp3";
			initView();
		}
	}

	public void initView() {
		// With no "spot" extra the bean's banner carousel is shown; rows in this screen's spot
		// list always pass spot "1", which shows the single cover image instead.
		if (getIntent().getStringExtra("spot") == null) {

			spotimg.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);

			if (bean.getData().getBanners().size() > 0) {
				mBannerAdapter = new YuYinBannerAdapter(bannerPager);
				mBannerAdapter.setOnCyclePageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Page positions are used directly as radio button ids, matching the ids 0
						// to count-1 set in createIndex.
						index.check(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
				mBannerAdapter.setData(bean.getData().getBanners());
				bannerPager.setAdapter(mBannerAdapter);
				mBannerAdapter.startAutoSwitch(3000);

				createIndex();
			}
		} else {
			bannerPager.setVisibility(View.GONE);
			spotimg.setVisibility(View.VISIBLE);
			Tools.loadImage(mContext, getIntent().getStringExtra("pic"), spotimg);
		}
		p_title.setText(title);
		p_des.setText(des);
		downFile();

		// Each scenic spot becomes a row. Tapping it releases this screen's player and opens a new
		// instance of this screen for that spot, passing its first voice URL.
		for (int i = 0; i < bean.getData().getScenicSpots().size(); i++) {
			View jingqulayout = LayoutInflater.from(mContext).inflate(R.layout.item_jingqu, null);
			ImageView y_pic = (ImageView) jingqulayout.findViewById(R.id.y_pic);
			TextView y_txt = (TextView) jingqulayout.findViewById(R.id.y_txt);
			Tools.loadImage(mContext, bean.getData().getScenicSpots().get(i).getScenicCover(), y_pic);
			final String spotTitle = bean.getData().getScenicSpots().get(i).getScenicSpotName();
			final String spotDes = bean.getData().getScenicSpots().get(i).getScenicSpotContent();
			y_txt.setText(spotTitle);
			if (bean.getData().getScenicSpots().get(i).getVoices().size() > 0) {
				final String url = bean.getData().getScenicSpots().get(i).getVoices().get(0).getVoiceUrl();
				final String pic = bean.getData().getScenicSpots().get(i).getScenicCover();
				jingqulayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						desplay();
						startActivity(new Intent(mContext, YuYinAct.class).putExtra("bean", bean).putExtra("url", url)
								.putExtra("pic", pic).putExtra("title", spotTitle).putExtra("des", spotDes).putExtra("spot", "1"));
					}
				});
			} else {
				// A spot with no voices passes an empty url, so downFile in the new screen skips
				// the download and disables the seek bar.
				final String pic = bean.getData().getScenicSpots().get(i).getScenicCover();
				jingqulayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						desplay();
						startActivity(new Intent(mContext, YuYinAct.class).putExtra("bean", bean).putExtra("url", "")
								.putExtra("pic", pic).putExtra("title", spotTitle).putExtra("des", spotDes).putExtra("spot", "1"));
					}
				});
			}
			jingqu_layout.addView(jingqulayout);
		}
	}

	public class MySeekBar implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 滚动时,应当暂停后台定时器
			isSeekBarChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 滚动完毕后,获取到触发Seek后的progress值.
			// 这个值就是SeekBar触发seek事件后的当前位置
			isSeekBarChanging = false;
			// Progress can go straight to seekTo because play() sets the bar's max to the duration
			// in milliseconds, so progress and position share units.
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(seekBar.getProgress());
			}
		}
	}

	public void downFile() {
		if (!yin.startsWith("http://")) {
			seekBar.setEnabled(false);
		} else {
			File media = new File(path);
			// An earlier file is deleted first, so each download starts from nothing even with
			// breakpoint resume turned on.
			if (media.exists()) {
				media.delete();
			}
			MyLog.loge("-----语音链接-----" + yin);
			HttpParams params = new HttpParams(yin);
			params.setDownloadPath(path);
			// 开启断点功能
			params.setSupportBreakpoint(true);
			// mCall holds the running download and is cleared to null once it finishes.
			mCall = request(params, new HttpUtils.OnHttpListener<File>() {
				@Override
				public void onComplete(HttpParams params, Header header, File result, boolean isSuccess) {
					mCall = null;
					if (isSuccess) {
						MyLog.loge(result.getPath());
						String timelong = "";
						try {
							// getRingDuring gives milliseconds. For example, 125000 becomes 125
							// for Tools.Timechange, and if that throws, the label falls back to
							// "125s".
							timelong = Tools.Timechange(getRingDuring(path) / 1000);
							time.setText(timelong);
						} catch (Exception e) {
							e.printStackTrace();
							timelong = getRingDuring(path) / 1000 + "s";
							time.setText(timelong);
						}
					} else {
						seekBar.setEnabled(false);
						showToast("音频下载失败");
					}
				}
			});
		}
	}

	/**
	 * Expects a reset player. It plays only if the downloaded file exists; otherwise it disables
	 * the seek bar and shows a toast.
	 */
	private void play() {
		File media = new File(path);
		MyLog.loge(media.getAbsolutePath());
		if (media.exists()) {
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(media.getAbsolutePath());
				// Preparation is asynchronous; onPrepared starts playback, jumps to
				// currentPosition and sets the seek bar's max to the duration in milliseconds.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						MyLog.loge("========准备完毕======");
						mp.start();
						mp.seekTo(currentPosition);
						playState = "播放";
						b_play.setImageResource(R.drawable.yuyin_pause);
						seekBar.setMax(mediaPlayer.getDuration());
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						MyLog.loge("========播放完毕======");
						b_play.setImageResource(R.drawable.yuyin_play);
						// At the end the state goes back to "停止" and the position to 0, so the
						// next press prepares again from the start.
						playState = "停止";
						currentPosition = 0;
						mp.seekTo(0);
					}
				});
				// Only one timer is kept. Every 50 ms, on the timer's own thread, it copies the
				// player position into the seek bar unless the user is dragging; exceptions are
				// caught and logged.
				if (timer == null) {
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (!isSeekBarChanging) {
								try {
									if (mediaPlayer != null) {
										seekBar.setProgress(mediaPlayer.getCurrentPosition());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, 0, 50);
				}
				b_play.setImageResource(R.drawable.yuyin_pause);
				playState = "播放";
			} catch (Exception e) {
				showToast("播放失败");
				e.printStackTrace();
				seekBar.setEnabled(false);
			}
		} else {
			seekBar.setEnabled(false);
			showToast("播放失败");
		}
	}

	private YuYinBannerAdapter mBannerAdapter;

	// 创建轮播索引
	private void createIndex() {
		// Builds one radio button per banner with ids 0 to count-1. They are disabled so only the
		// pager changes the selection, every button except the last gets right padding as spacing,
		// and the first starts checked.
		int count = mBannerAdapter.getList().size();
		index.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton rb = new RadioButton(getContext());
			rb.setEnabled(false);
			rb.setId(i);
			rb.setButtonDrawable(R.drawable.rb_index_banner);
			index.addView(rb);
			if (i != count - 1) {
				rb.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_x), 0);
			}
			if (i == 0) {
				index.check(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		desplay();
	}

	/**
	 * Stops and releases the player and cancels the timer, nulling both, so a second call does
	 * nothing. It is called before opening another spot and from onDestroy.
	 */
	public void desplay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playState = "停止";
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Uses a separate player, prepared synchronously, only to read the file's length in
	 * milliseconds. Any error returns 0, and the player is released in every case.
	 */
	public static int getRingDuring(String filePath) {
		int duration = 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mediaPlayer.release();
		}
		MyLog.loge("--------" + duration);
		return duration;
	}
}
