/* The project's replacement of the unpublished com.futils framework: the base of every screen.
 * onCreate runs onCreatePre, shows the @ContentView layout under a title bar (hidden until
 * setTitle, setBackDrawable or setRightA), binds the @ViewID fields, gives the pull view its
 * adapter, then calls onViewCreated and onViewComplete. Layout clicks reach things(View)
 * through android:onClick="things". */
package com.futils.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futils.R;
import com.futils.common.enums.AnimType;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.net.common.Call;
import com.futils.ui.adapter.FAdapter;
import com.futils.ui.adapter.ViewHolder;

import java.io.File;

public class FActivity<V extends View, H extends ViewHolder, D> extends FragmentActivity
        implements FAdapter.Binder<H, D> {

    private static final int REQUEST_CAMERA = 0x7F01;
    private static final int REQUEST_GALLERY = 0x7F02;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FAdapter<H, D> adapter = new FAdapter<>(this);
    private View pullView;
    private View titleBar;
    private TextView titleText;
    private TextView titleBack;
    private TextView titleRightA;
    private Dialog loading;
    private String pictureTag;
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pictureTag = savedInstanceState.getString("futils_picture_tag");
            cameraPath = savedInstanceState.getString("futils_camera_path");
        }
        onCreatePre(savedInstanceState);
        setContentView(R.layout.futils_activity_frame);
        titleBar = findViewById(R.id.futils_title_bar);
        titleText = (TextView) findViewById(R.id.futils_title_text);
        titleBack = (TextView) findViewById(R.id.titleBack);
        titleRightA = (TextView) findViewById(R.id.titleRightA);
        titleBack.setOnClickListener(v -> onBackPressed());
        ViewGroup content = (ViewGroup) findViewById(R.id.futils_content);
        int layout = Frames.layoutOf(getClass());
        if (layout != 0) {
            getLayoutInflater().inflate(layout, content, true);
        }
        Frames.bind(this, FActivity.class, getWindow().getDecorView());
        pullView = Frames.attach(content, getAdapter());
        onViewCreated(savedInstanceState);
        onViewComplete();
    }

    /** The first hook of onCreate, before the content view is set. */
    protected void onCreatePre(Bundle savedInstanceState) {
    }

    /** Called once the content view is set and the @ViewID fields are bound. */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    public void onViewComplete() {
    }

    /** The target of android:onClick="things" in the screen's layouts. */
    public void things(View v) {
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int position, int type) {
        return null;
    }

    @Override
    public void onBindItemView(H holder, int position, D data, int itemType) {
    }

    /** The adapter of the pull view's list. */
    public FAdapter<H, D> getAdapter() {
        return adapter;
    }

    /** The PullBase that hosts the adapter, or null. */
    public View getPullView() {
        return pullView;
    }

    /** Runs the request; a hint set on the params shows in a dialog over this screen. */
    public <T> Call request(HttpParams params, HttpUtils.OnHttpListener<T> listener) {
        return HttpUtils.request(this, params, listener);
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String msg) {
        Frames.toast(this, msg);
    }

    public void postRunnable(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /** The screen change animation: enter when this screen opens, else when it closes. */
    public void animation(AnimType type, boolean enter) {
        if (type == AnimType.ACT_HORIZONTAL_SIDE) {
            overridePendingTransition(enter ? R.anim.futils_slide_in_right : R.anim.futils_slide_in_left,
                    enter ? R.anim.futils_slide_out_left : R.anim.futils_slide_out_right);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleText != null) {
            titleText.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void setBackDrawable(Drawable d) {
        titleBack.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        titleBar.setVisibility(View.VISIBLE);
    }

    /** Swipe-to-close is not offered; the back view and key close the screen. */
    public void setSlideBack(boolean enable) {
    }

    public void setRightA(String text) {
        titleRightA.setText(text);
        titleBar.setVisibility(View.VISIBLE);
    }

    public TextView getRightA() {
        return titleRightA;
    }

    public void showNetLoadingDialog() {
        if (loading == null) {
            loading = Frames.loadingDialog(this);
        }
        if (!loading.isShowing() && !isFinishing()) {
            loading.show();
        }
    }

    public void hideNetLoadingDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** Sends the message to every fragment that called openBroadcastReceiver. */
    public void sendBroadcastMessage(String action) {
        Frames.send(this, action);
    }

    /** Takes a photo; onPictureSelected gets its file with the tag. */
    public void openCamera(String tag) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        pictureTag = tag;
        cameraPath = file.getAbsolutePath();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), REQUEST_CAMERA);
    }

    /** Picks a picture; onPictureSelected gets a local file of it with the tag. */
    public void openGallery(String tag) {
        pictureTag = tag;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /** A picture from openCamera or openGallery: a local file path and the tag given there. */
    public void onPictureSelected(String fullPath, String tag) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraPath != null && new File(cameraPath).length() > 0) {
            onPictureSelected(cameraPath, pictureTag);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            String path = Frames.localPath(this, data.getData());
            if (path != null) {
                onPictureSelected(path, pictureTag);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("futils_picture_tag", pictureTag);
        outState.putString("futils_camera_path", cameraPath);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        hideNetLoadingDialog();
        super.onDestroy();
    }
}
