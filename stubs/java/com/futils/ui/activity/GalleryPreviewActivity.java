/* The project's replacement of the unpublished com.futils framework: a full-screen viewer of the
 * pictures a GalleryConfig (extra "intent_data") names, with a save action when allowed. */
package com.futils.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.futils.R;
import com.futils.config.GalleryConfig;
import com.futils.data.FPath;
import com.futils.io.Streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class GalleryPreviewActivity extends Activity {

    private ViewPager pager;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryConfig config = (GalleryConfig) getIntent().getSerializableExtra("intent_data");
        if (config == null) {
            config = new GalleryConfig();
        }
        urls = config.getData();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        getLayoutInflater().inflate(R.layout.futils_title_bar, root, true);
        ((TextView) root.findViewById(R.id.futils_title_text)).setText(config.getTitleText());
        TextView back = (TextView) root.findViewById(R.id.titleBack);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        if (config.isSave()) {
            TextView save = (TextView) root.findViewById(R.id.titleRightA);
            save.setText("保存");
            save.setOnClickListener(v -> save(urls.get(pager.getCurrentItem())));
        }
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image);
                Glide.with(GalleryPreviewActivity.this).load(urls.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        growFrom(config.getAnim());
    }

    /** Grows the pictures out of the window rect {x, y, width, height} they were tapped in. */
    private void growFrom(final int[] rect) {
        if (rect == null || rect[2] <= 0 || rect[3] <= 0) {
            return;
        }
        pager.post(() -> {
            int[] at = new int[2];
            pager.getLocationInWindow(at);
            if (pager.getWidth() == 0 || pager.getHeight() == 0) {
                return;
            }
            pager.setPivotX(0);
            pager.setPivotY(0);
            pager.setScaleX(rect[2] / (float) pager.getWidth());
            pager.setScaleY(rect[3] / (float) pager.getHeight());
            pager.setTranslationX(rect[0] - at[0]);
            pager.setTranslationY(rect[1] - at[1]);
            pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
        });
    }

    /** Copies the picture into the download folder, off the main thread. */
    private void save(final String url) {
        String path = Uri.parse(url).getLastPathSegment();
        final String name = path != null && path.contains(".") ? path : "IMG_" + System.currentTimeMillis() + ".jpg";
        new Thread(() -> {
            String msg;
            try {
                File cached = Glide.with(getApplicationContext()).load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                File out = new File(FPath.get().SDCARD_DOWNLOAD + name);
                try (InputStream in = new FileInputStream(cached); OutputStream os = new FileOutputStream(out)) {
                    Streams.copy(in, os);
                }
                msg = "已保存到 " + out.getAbsolutePath();
            } catch (Exception e) {
                msg = "保存失败";
            }
            final String text = msg;
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
