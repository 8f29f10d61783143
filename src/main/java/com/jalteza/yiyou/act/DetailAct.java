/*
 * Shows one scenic spot's details. On creation it hides the content, runs a loading animation and
 * requests the spot named by the intent's "id"; initView then fills the banner pager, tickets,
 * tags, specials, season dates and the default travel-notes tab. Clicks reach things(), which
 * switches between the notes tab (showNote) and the evaluations tab (showEvaluates), opens the
 * share or navigation dialog, or starts other screens, treating a non-empty local userinfo table
 * as being logged in. One shared input bar serves every comment: the tapped row first fills fields
 * that decide, on send, whether sendEvaluate or scenicReplay posts the text. After a successful
 * post, the new line is appended straight into a container found by its tag in linearLayouts or
 * lists, without reloading the page.
 */
package com.jalteza.yiyou.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.view.pull.PullScrollView;
import com.futils.ui.view.widget.FTextView;
import com.futils.ui.view.widget.RoundImageView;
import com.futils.ui.window.interaction.InteractionDialog;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.adapter.GvAdapter;
import com.jalteza.yiyou.adapter.ScenicDetailBannerAdapter;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.Location;
import com.jalteza.yiyou.entity.ScenicDetailBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.GetWindowWH;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.MyLog;
import com.jalteza.yiyou.util.NoDoubleClickListener;
import com.jalteza.yiyou.util.SoftKeyBoardListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.util.ViewUtil;
import com.jalteza.yiyou.view.MyGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_detail)
public class DetailAct extends BaseAct {


    /**
     * Holds one dot per banner page. createIndex gives each dot an id equal to its page position,
     * which is what lets onPageSelected call check(position) directly.
     */
    @ViewID(R.id.index)
    RadioGroup index;


    /**
     * Shared by showShareDialog and showMenuDialog; each call overwrites it, so the cancel
     * handlers dismiss whichever of the two dialogs was opened last.
     */
    AlertDialog dialog;


    /**
     * Replaced in onViewCreated by the intent's "id" extra. It is used in the detail URL and as
     * the spot id passed to ScenicSpotListAct, TobuyAct, isCollect and collect.
     */
    String id = "";


    /**
     * Created only when the spot has at least one banner. createIndex reads its list size to
     * decide how many dots to build.
     */
    private ScenicDetailBannerAdapter mBannerAdapter;


    @ViewID(R.id.bannerPager)
    ViewPager bannerPager;

    @ViewID(R.id.detail_title)
    TextView detail_title;
    @ViewID(R.id.detail_addr)
    TextView detail_addr;
    @ViewID(R.id.detail_des)
    TextView detail_des;

    @ViewID(R.id.bottom_view)
    LinearLayout bottom_view;

    /**
     * Holds the last successful detail response and stays null until then; the click handlers in
     * things() and shareClick read from it.
     */
    ScenicDetailBean scenicDetailBean;

    @ViewID(R.id.scrollView)
    PullScrollView scrollView;

    @ViewID(R.id.load_layout)
    LinearLayout load_layout;

    @ViewID(R.id.input_view)
    EditText input_view;
    @ViewID(R.id.send_btn)
    TextView send_btn;

    @ViewID(R.id.detail_know1)
    TextView detail_know1;
    @ViewID(R.id.detail_know2)
    TextView detail_know2;
    @ViewID(R.id.detail_know3)
    TextView detail_know3;
    @ViewID(R.id.detail_know4)
    TextView detail_know4;
    @ViewID(R.id.detail_know5)
    TextView detail_know5;


    @ViewID(R.id.hot_travel_line)
    View hot_travel_line;
    @ViewID(R.id.hot_comment_line)
    View hot_comment_line;
    @ViewID(R.id.hot_travel)
    TextView hot_travel;
    @ViewID(R.id.hot_comment)
    TextView hot_comment;
    @ViewID(R.id.more_comment)
    LinearLayout more_comment;

    @ViewID(R.id.progress)
    ImageView progress;

    /**
     * The input bar for comments and replies. Every tap handler toggles it, and the keyboard
     * listener hides it whenever the soft keyboard closes.
     */
    @ViewID(R.id.commenView)
    RelativeLayout commenView;

    /**
     * Shared container for both tabs: showNote and showEvaluates each clear it before adding their
     * own rows.
     */
    @ViewID(R.id.listview)
    LinearLayout listview;
    /**
     * Taken from the progress ImageView's drawable, so that image must be an animation-list or the
     * cast fails.
     */
    AnimationDrawable frameAnimation;

    @ViewID(R.id.tag_view)
    LinearLayout tag_view;
    @ViewID(R.id.special_view)
    LinearLayout special_view;
    @ViewID(R.id.ticket_view)
    LinearLayout ticket_view;

    @ViewID(R.id.no_data)
    ImageView no_data;


    /**
     * Content and the bottom bar start hidden while the loader animates; initData's success
     * callback reverses all three visibilities and stops the animation.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        scrollView.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        frameAnimation = (AnimationDrawable) progress.getDrawable();
        frameAnimation.start();
        setTitle("景区详情");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        setSlideBack(true);
        id = getIntent().getStringExtra("id");
        MyLog.loge("-------景区id--------" + id);
        // The request runs asynchronously, so the id must be read from the intent before this call
        // builds the URL from it.
        initData();
        // Checks the collect state for the same id; showShareDialog later reads icCollect to label
        // its collect button.
        isCollect(id);

        // Only the hide event is handled: once the keyboard closes, the comment bar is hidden with
        // it, so the bar does not stay on screen with no keyboard under it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                commenView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * GETs the detail for the current id. On success it stores the bean, builds the page and swaps
     * the loader for the content. On failure nothing changes, so the loading layout stays visible.
     */
    public void initData() {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//home/scenicDetails/" + id);
        params.setHeader(getHeader());
        // Turns off caching for this request, so each visit fetches current data.
        params.noCache();
        request(params, new HttpUtils.OnHttpListener<ScenicDetailBean>() {
            @Override
            public void onStarted(HttpParams params) {
                super.onStarted(params);
            }

            @Override
            public void onComplete(HttpParams params, Header header, ScenicDetailBean scenicDetailBean, boolean isSuccess) {
                if (isSuccess) {
                    // If initView throws, the visibility changes that follow it are skipped, so
                    // the content stays hidden and the animation keeps running; the exception is
                    // only printed.
                    try {
                        DetailAct.this.scenicDetailBean = scenicDetailBean;
                        initView(scenicDetailBean);
                        scrollView.setVisibility(View.VISIBLE);
                        bottom_view.setVisibility(View.VISIBLE);
                        load_layout.setVisibility(View.GONE);
                        frameAnimation.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Fills every static section from the response. Lists are appended to their containers without
     * clearing them first, so a second call on the same screen would add duplicate rows.
     */
    public void initView(final ScenicDetailBean scenicDetailBean) {

        // With no banners, the adapter is never created and the dot group stays empty.
        if (scenicDetailBean.getData().getScenicBanners().size() > 0) {
            mBannerAdapter = new ScenicDetailBannerAdapter(bannerPager);
            mBannerAdapter.setOnCyclePageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    index.check(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mBannerAdapter.setData(scenicDetailBean.getData().getScenicBanners());
            bannerPager.setAdapter(mBannerAdapter);
            // Pages advance automatically every 3000 ms; each change reaches onPageSelected, which
            // moves the checked dot.
            mBannerAdapter.startAutoSwitch(3000L);
            createIndex();
        }

        detail_title.setText(scenicDetailBean.getData().getScenicName());
        detail_addr.setText(scenicDetailBean.getData().getScenicAddress());
        detail_des.setText(scenicDetailBean.getData().getScenicIntroduce());


        // At most four ticket rows are shown; with six tickets, for example, ticketsize becomes 4
        // and only indexes 0 to 3 are inflated.
        int ticketsize = scenicDetailBean.getData().getTickets().size();
        if (ticketsize > 4) {
            ticketsize = 4;
        }

        for (int i = 0; i < ticketsize; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_ticket, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView new_price = (TextView) view.findViewById(R.id.new_price);
            TextView old_price = (TextView) view.findViewById(R.id.old_price);
            name.setText(scenicDetailBean.getData().getTickets().get(i).getTicketName());
            // Both prices get a "¥" prefix. The old price is then struck through, so each row
            // reads as a discounted price next to its original.
            new_price.setText("¥" + scenicDetailBean.getData().getTickets().get(i).getTicketPrice());
            old_price.setText("¥" + scenicDetailBean.getData().getTickets().get(i).getTicketOriginalPrice());
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            ticket_view.addView(view);
        }


        // One tag view per alias, with no limit on how many are added.
        for (int i = 0; i < scenicDetailBean.getData().getAliases().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            TextView detail_tag = (TextView) view.findViewById(R.id.detail_tag);
            detail_tag.setText(scenicDetailBean.getData().getAliases().get(i).getAliasName());
            tag_view.addView(view);
        }


        for (int i = 0; i < scenicDetailBean.getData().getScenicSpecials().size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_special, null);
            TextView txt = (TextView) view.findViewById(R.id.txt);
            txt.setText(scenicDetailBean.getData().getScenicSpecials().get(i).getContent());
            special_view.addView(view);
        }


        // Each line formats two timestamps through DateUtils.getDateToStringSim. If any of the
        // four conversions throws, both lines fall back to "暂无" together, even when one of them
        // could have been shown.
        try {
            // The first line uses the ScenicStartTime/ScenicEndTime pair and the second uses the
            // ScenicDJ pair; each is written as start + "至" + end.
            detail_know1.setText("淡季：" + DateUtils.getDateToStringSim(scenicDetailBean.getData().getScenicStartTime()) + "至" + DateUtils.getDateToStringSim(scenicDetailBean.getData().getScenicEndTime()));
            detail_know2.setText("旺季：" + DateUtils.getDateToStringSim(scenicDetailBean.getData().getScenicDJStartTime()) + "至" + DateUtils.getDateToStringSim(scenicDetailBean.getData().getScenicDJEndTime()));
        } catch (Exception e) {
            e.printStackTrace();
            detail_know1.setText("暂无");
            detail_know2.setText("暂无");
        }


        // The notes tab is the one shown at first, so its rows or the empty image are set here
        // without any tab click.
        if (scenicDetailBean.getData().getNotes().size() > 0) {
            showNote();
            no_data.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dispatches clicks by view id. Every branch after the share case reads scenicDetailBean, so
     * those views act on the loaded detail.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            // The view with id yuyin opens the share dialog.
            case R.id.yuyin:
                showShareDialog();
                break;
            case R.id.to_jingdian:
                startActivity(new Intent(mContext, ScenicSpotListAct.class).putExtra("id", id));
                break;
            // Activates the notes tab: rebuilds the rows or shows the empty image, marks this tab
            // with #E24D49 and the underline, and greys the other tab with #454545. The "more"
            // link is hidden because it belongs only to evaluations.
            case R.id.hot_travel://热门游记
                if (scenicDetailBean.getData().getNotes().size() > 0) {
                    showNote();
                    no_data.setVisibility(View.GONE);
                } else {
                    // The list may still hold evaluation rows from the other tab, so it is cleared
                    // before the empty image is shown.
                    listview.removeAllViews();
                    no_data.setVisibility(View.VISIBLE);
                }
                hot_travel.setTextColor(Color.parseColor("#E24D49"));
                hot_comment.setTextColor(Color.parseColor("#454545"));
                hot_travel_line.setVisibility(View.VISIBLE);
                hot_comment_line.setVisibility(View.INVISIBLE);
                more_comment.setVisibility(View.GONE);
                break;
            // Mirror of the notes case. The "more" link is shown only when at least one evaluation
            // exists.
            case R.id.hot_comment://热门评论
                if (scenicDetailBean.getData().getScenicEvaluates().size() > 0) {
                    showEvaluates();
                    no_data.setVisibility(View.GONE);
                    more_comment.setVisibility(View.VISIBLE);
                } else {
                    listview.removeAllViews();
                    no_data.setVisibility(View.VISIBLE);
                    more_comment.setVisibility(View.GONE);
                }
                hot_travel.setTextColor(Color.parseColor("#454545"));
                hot_comment.setTextColor(Color.parseColor("#E24D49"));
                hot_travel_line.setVisibility(View.INVISIBLE);
                hot_comment_line.setVisibility(View.VISIBLE);

                break;
            // Tapping the list area closes the comment bar and its keyboard together.
            case R.id.listview:
                commenView.setVisibility(View.GONE);
                InputTools.HideKeyboard(input_view);
                break;
            case R.id.more_comment:
                // Passes the id from the loaded detail rather than the intent's id; the two are
                // the same spot, but this one comes from the server response.
                startActivity(new Intent(mContext, MoreCommentAct.class).putExtra("id", scenicDetailBean.getData().getId() + ""));
                break;
            case R.id.to_buy://去购买
                // A non-empty userinfo table counts as logged in; otherwise the user is sent to
                // LoginAct instead of the purchase screen.
                List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                if (user.size() > 0) {
                    // The whole detail bean goes along with the id as an extra, so
                    // ScenicDetailBean must be Serializable or Parcelable for putExtra to accept
                    // it.
                    startActivity(new Intent(mContext, TobuyAct.class).putExtra("id", id).putExtra("scenicDetailBean", scenicDetailBean));
                } else {
                    startActivity(new Intent(mContext, LoginAct.class));
                }
                break;
            case R.id.to_dh:
                // Navigation starts directly only when that package is installed; otherwise
                // showMenuDialog shows a notice dialog instead.
                if (ViewUtil.isAppInstalled(this, "com.autonavi.minimap")) {
                    Location location = new Location();
                    location.setAddress(scenicDetailBean.getData().getScenicAddress());
                    location.setLat(scenicDetailBean.getData().getLatitude());
                    location.setLng(scenicDetailBean.getData().getLongitude());
                    startNative_Gaode(this, location);
                } else {
                    showMenuDialog();

                }

                break;
            // commentid is non-empty only while a scenic evaluation reply is open (set by the repa
            // handler), so it decides between the scenic reply endpoint and the notes
            // comment/reply path.
            case R.id.send_btn://发送评论
                if (commentid.equals("")) {
                    sendEvaluate();
                } else {
                    scenicReplay(commentid, commentReplyid);
                }
                break;
        }
    }


    /**
     * Does nothing when loc is null. A null or empty address becomes "目的地" and is used as the POI
     * name. Coordinates are passed as lat and lon, and any failure to start the intent, such as no
     * matching activity, is caught and shown as a toast.
     */
    public static void startNative_Gaode(Context context, final Location loc) {
        if (loc != null) {
            if (loc.getAddress() == null || "".equals(loc.getAddress())) loc.setAddress("目的地");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=e游网&poiname=" + loc.getAddress() + "&lat=" + loc.getLat() + "&lon=" + loc.getLng() + "&dev=1&style=2"));
                // Restricting the intent to this package keeps other apps that handle the same URI
                // scheme from receiving it.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "地址解析错误", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fades the activity window to 0.8 alpha and shows a top-aligned dialog 90% of the screen
     * wide; with a 1080 px screen, params.width is (int)(1080 * 0.9) = 972.
     */
    private void showMenuDialog() {
        int width = GetWindowWH.getWidth(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog = new AlertDialog.Builder(this, R.style.MenuDialog).create();
        // The window's content and attributes are set after show(), because the AlertDialog
        // installs its own layout when it is first shown and would otherwise replace the custom
        // one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.act_todaohang);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (width * 0.9);
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        // Both the close image and the r_go text only dismiss the dialog; the dismiss listener
        // below then restores the activity's alpha.
        canel = (ImageView) window.findViewById(R.id.act_indent_details_canel);


        r_go = (TextView) window.findViewById(R.id.r_go);
        r_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Puts the activity window back to full opacity whenever the dialog closes, whether from a
        // button, a tap outside or the back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }

    /**
     * Handles every button in the share dialog. The four share cases build the same web link
     * (share page URL plus the spot's id) with a fixed title, the app logo as thumbnail and the
     * spot name as description, and differ only in the SHARE_MEDIA platform. The collect case
     * toggles by the label's current text.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_wx://微信好友
                    UMImage image = new UMImage(DetailAct.this, R.drawable.ic_logo);//资源文件
                    UMWeb web = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id=" + scenicDetailBean.getData().getId());
                    web.setTitle("e游网");//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(scenicDetailBean.getData().getScenicName());//描述
                    new ShareAction(DetailAct.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
                    break;
                case R.id.share_circle://微信朋友圈
                    UMImage image2 = new UMImage(DetailAct.this, R.drawable.ic_logo);//资源文件
                    UMWeb web2 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id=" + scenicDetailBean.getData().getId());
                    web2.setTitle("e游网");//标题
                    web2.setThumb(image2);  //缩略图
                    web2.setDescription(scenicDetailBean.getData().getScenicName());//描述
                    new ShareAction(DetailAct.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web2).setCallback(shareListener).share();
                    break;
                case R.id.share_qzone://空间
                    UMImage image3 = new UMImage(DetailAct.this, R.drawable.ic_logo);//资源文件
                    UMWeb web3 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id=" + scenicDetailBean.getData().getId());
                    web3.setTitle("e游网");//标题
                    web3.setThumb(image3);  //缩略图
                    web3.setDescription(scenicDetailBean.getData().getScenicName());//描述
                    new ShareAction(DetailAct.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web3).setCallback(shareListener).share();
                    break;
                case R.id.share_qq://QQ好友
                    UMImage image4 = new UMImage(DetailAct.this, R.drawable.ic_logo);//资源文件
                    UMWeb web4 = new UMWeb("http://203.0.113.10:8080/yiyou/scenic-share.html?id=" + scenicDetailBean.getData().getId());
                    web4.setTitle("e游网");//标题
                    web4.setThumb(image4);  //缩略图
                    web4.setDescription(scenicDetailBean.getData().getScenicName());//描述
                    new ShareAction(DetailAct.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web4).setCallback(shareListener).share();
                    break;
                case R.id.share_collect://收藏
                    // The label text stands in for the state: "收藏" means not yet collected, so
                    // collect is called with the spot id; any other text calls noCollect with
                    // collectId. Both receive the label, presumably to update it.
                    if (share_collect_txt.getText().equals("收藏")) {
                        collect(id, share_collect_txt);
                    } else {
                        noCollect(collectId, share_collect_txt);
                    }
                    break;
                case R.id.cancel://取消
                    // Dismisses the dialog field, which is the share dialog while these buttons
                    // are visible.
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Set each time showShareDialog runs; only meaningful while that dialog is open.
     */
    TextView share_collect_txt;
    ImageView canel;
    TextView r_go;

    /**
     * Same dimming pattern as showMenuDialog, but full width and anchored to the bottom. All six
     * buttons share one listener, shareClick, which tells them apart by id.
     */
    private void showShareDialog() {
        int width = GetWindowWH.getWidth(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog = new AlertDialog.Builder(this, R.style.MenuDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_sharelayout);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        window.findViewById(R.id.cancel).setOnClickListener(shareClick);
        window.findViewById(R.id.share_wx).setOnClickListener(shareClick);
        window.findViewById(R.id.share_circle).setOnClickListener(shareClick);
        window.findViewById(R.id.share_qzone).setOnClickListener(shareClick);
        window.findViewById(R.id.share_qq).setOnClickListener(shareClick);
        window.findViewById(R.id.share_collect).setOnClickListener(shareClick);
        share_collect_txt = (TextView) window.findViewById(R.id.share_collect_txt);
        // The label shows the collect state known when the dialog opens; shareClick later reads
        // this text back to pick collect or noCollect.
        if (icCollect) {
            share_collect_txt.setText("已收藏");
        } else {
            share_collect_txt.setText("收藏");
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });


    }


    /**
     * Only reports the outcome with a toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DetailAct.this.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            DetailAct.this.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            DetailAct.this.showToast("取消分享");
        }
    };


    /**
     * Builds one disabled dot per banner, with id equal to its position, right padding of margin_x
     * on all but the last, and the first one checked. With three banners the ids are 0, 1 and 2,
     * and only dots 0 and 1 get padding.
     */
    private void createIndex() {
        int count = mBannerAdapter.getList().size();
        index.removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton rb = new RadioButton(getContext());
            // Disabled dots ignore taps, so the checked dot changes only through onPageSelected.
            rb.setEnabled(false);
            rb.setId(i);
            rb.setButtonDrawable(R.drawable.rb_index_banner);
            if (i == 0)
                rb.setChecked(true);
            index.addView(rb);
            if (i != count - 1)
                rb.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_x), 0);
            if (i == 0)
                index.check(0);
        }

    }


    /**
     * Target of a notes comment or reply; sendEvaluate sends it and also matches it against the
     * comment_list tags in linearLayouts.
     */
    String notesId = "";
    /**
     * "0" makes sendEvaluate post a new comment on the note; "1" posts a reply using evaluateId
     * and byEvaluateId.
     */
    String noteType = "";
    /**
     * Nickname of the person being replied to. sendEvaluate uses it to draw the "回复" line locally
     * after a reply succeeds.
     */
    String rePlayName = "";
    String evaluateId = "";
    String byEvaluateId = "";
    /**
     * Copy of evaluateId taken at the moment a send succeeds, so the new line's click handler
     * keeps the right target even after evaluateId changes.
     */
    String oldevaluateId = "";
    /**
     * Each note's comment container, tagged with its note id, so sendEvaluate can find where to
     * append a newly posted line. It is only appended to and never cleared.
     */
    List<LinearLayout> linearLayouts = new ArrayList<>();

    //游记
    public void showNote() {
        listview.removeAllViews();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < scenicDetailBean.getData().getNotes().size(); i++) {
                    // Caps the list at three notes (indexes 0 to 2).
                    if (i == 3) {
                        break;
                    }
                    final ScenicDetailBean.DataEntity.NotesEntity entity = scenicDetailBean.getData().getNotes().get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_travelslist, null);
                    View bottom_line = view.findViewById(R.id.bottom_line);
                    // The third row has no divider under it. With only one or two notes, the last
                    // row keeps its divider.
                    if (i == 2) {
                        bottom_line.setVisibility(View.GONE);
                    } else {
                        bottom_line.setVisibility(View.VISIBLE);
                    }
                    final FTextView travel_name = (FTextView) view.findViewById(R.id.travel_name);
                    final ImageView travel_talk = (ImageView) view.findViewById(R.id.travel_talk);
                    final LinearLayout comment_list = (LinearLayout) view.findViewById(R.id.comment_list);
                    final FTextView travel_addr = (FTextView) view.findViewById(R.id.travel_addr);
                    final FTextView travel_time = (FTextView) view.findViewById(R.id.travel_time);
                    final RoundImageView travel_head = (RoundImageView) view.findViewById(R.id.travel_head);
                    final FTextView comment_person = (FTextView) view.findViewById(R.id.comment_person);
                    final MyGridView travel_pics = (MyGridView) view.findViewById(R.id.travel_pics);
                    final FTextView travel_content = (FTextView) view.findViewById(R.id.travel_content);
                    final ImageView travel_good = (ImageView) view.findViewById(R.id.travel_good);
                    // Read once per note row and captured by that row's handlers, so the logged-in
                    // check reflects the table as it was when the row was built.
                    final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);

                    // Logged out opens LoginAct. Otherwise it toggles the comment bar; opening it
                    // aims a new top-level comment at this note by setting notesId and noteType
                    // "0", clearing rePlayName and the text, and showing the keyboard.
                    travel_talk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (user.size() > 0) {
                                if (commenView.getVisibility() == View.VISIBLE) {
                                    commenView.setVisibility(View.GONE);
                                    InputTools.HideKeyboard(input_view);
                                } else {
                                    notesId = entity.getNotes().getId() + "";
                                    noteType = "0";
                                    commenView.setVisibility(View.VISIBLE);
                                    rePlayName = "";
                                    input_view.setText("");
                                    input_view.setHint("输入评论内容.....");
                                    InputTools.ShowKeyboard(input_view);
                                }
                            } else {
                                startActivity(new Intent(mContext, LoginAct.class));
                            }

                        }
                    });

                    if (entity.getUserImage() != null) {
                        Tools.loadImage(mContext, entity.getUserImage(), travel_head);
                    }
                    if (entity.getNotes().getAddress() != null) {
                        travel_addr.setText(entity.getNotes().getAddress());
                    }


                    travel_name.setText(entity.getUserNickname());

                    // Marks the like icon selected when any praise nickname equals the user's
                    // nickname, and stops at that match so its praise id stays in the tag for
                    // nogood.
                    if (user.size() > 0) {
                        for (int p = 0; p < entity.getPraises().size(); p++) {
                            if (entity.getPraises().get(p).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                                travel_good.setImageResource(R.drawable.dz2);
                                travel_good.setSelected(true);
                                travel_good.setTag(entity.getPraises().get(p).getId() + "");
                                break;
                            } else {
                                travel_good.setImageResource(R.drawable.dz1);
                                travel_good.setSelected(false);
                                travel_good.setTag(entity.getPraises().get(p).getId() + "");
                            }
                        }
                    }

                    // Updates the like list locally right away instead of waiting for the server.
                    // Liking inserts a praise with the user's nickname at index 0; unliking
                    // removes the first praise with that nickname. Both redraw the names through
                    // setdetailPraises.
                    travel_good.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (user.size() > 0) {
                                if (!travel_good.isSelected()) {
                                    good(entity.getNotes().getId() + "", travel_good);
                                    travel_good.setSelected(true);
                                    ScenicDetailBean.DataEntity.NotesEntity.PraisesEntity praisesEntity = new ScenicDetailBean.DataEntity.NotesEntity.PraisesEntity();
                                    praisesEntity.setPraiseNickname(user.get(0).getUserNickname());
                                    entity.getPraises().add(0, praisesEntity);
                                    comment_person.setText("");
                                    setdetailPraises(comment_person, entity.getPraises());
                                } else {
                                    // Unliking needs the praise id stored in the tag. Without a
                                    // tag the tap has no effect and the icon stays selected.
                                    if (travel_good.getTag() != null) {
                                        nogood(travel_good.getTag().toString(), travel_good);
                                        travel_good.setSelected(false);
                                        for (int i = 0; i < entity.getPraises().size(); i++) {
                                            if (entity.getPraises().get(i).getPraiseNickname().equals(user.get(0).getUserNickname())) {
                                                entity.getPraises().remove(i);
                                                break;
                                            }
                                        }
                                        comment_person.setText("");
                                        setdetailPraises(comment_person, entity.getPraises());
                                    }
                                }
                            } else {
                                startActivity(new Intent(mContext, LoginAct.class));
                            }
                        }
                    });

                    setdetailPraises(comment_person, entity.getPraises());

                    // The image field is a comma-separated list of picture paths: "a.jpg,b.jpg"
                    // splits into two entries and gives the grid two cells.
                    if (entity.getNotes().getNotesImage() != null && !"".equals(entity.getNotes().getNotesImage())) {
                        String[] strings = entity.getNotes().getNotesImage().toString().split(",");
                        if (strings.length > 0) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (String s : strings) {
                                list.add(s);
                            }
                            GvAdapter adapter = new GvAdapter(DetailAct.this, list);
                            travel_pics.setAdapter(adapter);
                        }

                    }


                    // Shows at most five comments, indexes 0 to 4. Type 0 renders as a plain
                    // comment and anything else as a reply. A note with none hides its container.
                    if (entity.getEvaluates().size() > 0) {
                        comment_list.removeAllViews();
                        comment_list.setVisibility(View.VISIBLE);
                        for (int m = 0; m < entity.getEvaluates().size(); m++) {
                            if (m == 5) {
                                break;
                            }
                            final ScenicDetailBean.DataEntity.NotesEntity.EvaluatesEntity evaluate = entity.getEvaluates().get(m);
                            if (entity.getEvaluates().get(m).getType() == 0) {//评论
                                setEvaluateView("0", evaluate, comment_list);
                            } else {//回复
                                setEvaluateView("1", evaluate, comment_list);
                            }
                        }
                    } else {
                        comment_list.setVisibility(View.GONE);
                    }
                    // The tag is the note id. sendEvaluate compares tag.toString() with notesId,
                    // so the two must format the same way.
                    comment_list.setTag(entity.getNotes().getId());
                    linearLayouts.add(comment_list);
                    travel_time.setText(DateUtils.getStr(entity.getNotes().getCreateTime()));
                    travel_content.setText(entity.getNotes().getNotesContent());
                    listview.addView(view);
                }
            }
        });


    }


    /**
     * Appends one comment line to comment_list. Type "0" draws "nickname:content"; type "1" draws
     * "nickname回复target:content". Both names are coloured. Tapping opens a reply to this line's
     * author, and if the stored user's id equals the bean's evaluateId a long press offers
     * deletion.
     */
    public void setEvaluateView(String type, final ScenicDetailBean.DataEntity.NotesEntity.EvaluatesEntity bean, final LinearLayout comment_list) {
        final TextView textView = new TextView(mContext);
        textView.setPadding(20, 10, 20, 0);
        textView.setTextColor(Color.parseColor("#868686"));
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.pinglun_back);
        final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        if (user.size() > 0) {
            final UserInfoBean infoBean = user.get(0);

            // Here getEvaluateId() is compared with the user's id, so it holds the author's user
            // id. That is why it is also sent later as byEvaluateId.
            if (infoBean.getId().equals(bean.getEvaluateId() + "")) {//当前用户是评论者时，长按可删除
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final InteractionDialog dialog = new InteractionDialog(DetailAct.this);
                        dialog.setLeftBtnText("取消");
                        dialog.setRightBtnText("确定");
                        dialog.setMessageText("是否确定删除这条评论？");
                        dialog.setTitle("删除评论");
                        dialog.setOnRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Deletes by the comment's own id and passes along its container
                                // and line, so a success can remove exactly this line.
                                delEvaluate(bean.getId() + "", comment_list, textView);


                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
            }
        }
        if (type.equals("0")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            // Only the nickname is coloured: for "Ann:hi" the span covers characters 0 to 3.
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        // Opens a reply to this comment: the server needs the note, this comment's
                        // id (evaluateId) and its author's id (byEvaluateId); rePlayName keeps the
                        // author's name for the local line drawn after sending.
                        noteType = "1";//表示回复
                        notesId = bean.getNotesId() + "";
                        evaluateId = bean.getId() + "";
                        rePlayName = bean.getEvaluateNickname();
                        byEvaluateId = bean.getEvaluateId() + "";
                        commenView.setVisibility(View.VISIBLE);
                        input_view.setText("");
                        input_view.setHint("回复" + bean.getEvaluateNickname());
                        InputTools.ShowKeyboard(input_view);
                    }

                }
            });
            comment_list.addView(textView);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(bean.getEvaluateNickname() + "回复" + bean.getByEvaluateNickname() + ":" + bean.getEvaluateContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
            builder.setSpan(blueSpan, 0, bean.getEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span starts after the first name plus the two characters of "回复". For
            // "Ann回复Bo:hi" the spans are 0–3 and 5–7.
            builder.setSpan(blueSpan1, bean.getEvaluateNickname().length() + 2, bean.getEvaluateNickname().length() + 2 + bean.getByEvaluateNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commenView.getVisibility() == View.VISIBLE) {
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                    } else {
                        noteType = "1";//表示回复
                        notesId = bean.getNotesId() + "";
                        evaluateId = bean.getId() + "";
                        byEvaluateId = bean.getEvaluateId() + "";
                        rePlayName = bean.getEvaluateNickname();
                        commenView.setVisibility(View.VISIBLE);
                        input_view.setHint("回复" + bean.getEvaluateNickname());
                        InputTools.ShowKeyboard(input_view);
                    }

                }
            });
            comment_list.addView(textView);
        }
    }


    /**
     * POSTs the comment id. On success it removes the given line from its container without
     * reloading; on failure it only shows a toast.
     */
    public void delEvaluate(String id, final LinearLayout linearLayout, final TextView textView) {
        HttpParams params = new HttpParams("http://203.0.113.10:8808//notes/deletNotesEvaluate");
        params.addParameter("id", id);
        params.post();
        params.setHeader(getHeader());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                MyLog.loge(result);
                if (isSuccess) {
                    linearLayout.removeView(textView);
                    showToast("删除成功");
                } else {
                    showToast("删除失败");
                }
            }
        });
    }


    //发送评论
    public void sendEvaluate() {
        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
            MyLog.loge("------" + rePlayName);
        } else {
            HttpParams params;
            if (noteType.equals("0")) {//评论
                params = new HttpParams("http://203.0.113.10:8808//notes/notesEvaluate");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                MyLog.loge("-----------" + notesId + "==" + input_view.getText().toString());
            } else {//回复
                params = new HttpParams("http://203.0.113.10:8808//notes/notesReply");
                params.addParameter("notesId", notesId);
                params.addParameter("evaluateContent", input_view.getText().toString());
                params.addParameter("evaluateId", evaluateId);
                params.addParameter("byEvaluateId", byEvaluateId);
            }

            params.post();
            params.setHeader(getHeader());
            params.setRequestHint("正在提交");
            // Turns off caching for this request, so each submission reaches the server.
            params.noCache();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                    MyLog.loge("------------------" + s);
                    if (isSuccess) {
                        // Saved before any new click handler can overwrite evaluateId; replies
                        // drawn below use this copy as their target.
                        oldevaluateId = evaluateId;
                        commenView.setVisibility(View.GONE);
                        InputTools.HideKeyboard(input_view);
                        try {
                            // Lines are added only when resultCode accepts the response body. A
                            // transport success that the server rejects closes the bar but adds
                            // nothing.
                            if (resultCode(s)) {
                                for (int i = 0; i < linearLayouts.size(); i++) {
                                    final LinearLayout linearLayout = linearLayouts.get(i);
                                    // Finds the container of the note just posted to. Only
                                    // containers built by showNote are in linearLayouts, and every
                                    // match gets the new line.
                                    if (linearLayout.getTag().toString().equals(notesId)) {
                                        TextView textView = new TextView(mContext);
                                        textView.setPadding(20, 10, 20, 0);
                                        textView.setTextColor(Color.parseColor("#868686"));
                                        final List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                        // A tap on the new line replies to it: to the new comment
                                        // itself, or to the comment that the new reply answered.
                                        final String targetId = noteType.equals("0") ? new JSONObject(s).getJSONObject("data").getString("id") : oldevaluateId;
                                        if (noteType.equals("0")) {
                                            // A note that had no comments started with its
                                            // container hidden, so the first new comment has to
                                            // make it visible.
                                            if (linearLayout.getVisibility() == View.GONE) {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                            // The line is built from the stored nickname and the
                                            // text still in input_view, because this path does not
                                            // clear the input before drawing.
                                            SpannableStringBuilder builder = new SpannableStringBuilder(user.get(0).getUserNickname() + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Tapping the new comment opens a reply to it. The
                                                    // target is the id returned by the server for this
                                                    // comment, and the stored user's own id becomes
                                                    // byEvaluateId.
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
                                                    evaluateId = targetId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            linearLayout.addView(textView);
                                        } else {
                                            // The reply line uses rePlayName captured when the
                                            // reply bar was opened. The span offsets follow the
                                            // same name + 2 rule as setEvaluateView.
                                            SpannableStringBuilder builder = new SpannableStringBuilder(user.get(0).getUserNickname() + "回复" + rePlayName + ":" + input_view.getText().toString());
                                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                            builder.setSpan(blueSpan, 0, user.get(0).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            builder.setSpan(blueSpan1, user.get(0).getUserNickname().length() + 2, user.get(0).getUserNickname().length() + 2 + rePlayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            textView.setText(builder);
                                            textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    noteType = "1";
                                                    input_view.setText("");
                                                    commenView.setVisibility(View.VISIBLE);
                                                    evaluateId = targetId;
                                                    byEvaluateId = user.get(0).getId() + "";
                                                    rePlayName = user.get(0).getUserNickname();
                                                    input_view.setHint("回复" + user.get(0).getUserNickname());
                                                    InputTools.ShowKeyboard(input_view);
                                                }
                                            });
                                            linearLayout.addView(textView);
                                        }

                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * Each evaluation's reply container, tagged with its id as a String, so scenicReplay can find
     * where a new reply goes. It is only appended to and never cleared.
     */
    ArrayList<LinearLayout> lists = new ArrayList<>();

    //评论
    public void showEvaluates() {
        listview.removeAllViews();
        for (int i = 0; i < scenicDetailBean.getData().getScenicEvaluates().size(); i++) {
            final ScenicDetailBean.DataEntity.ScenicEvaluatesEntity data = scenicDetailBean.getData().getScenicEvaluates().get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_evaluates, null);
            RoundImageView ie_pic = (RoundImageView) view.findViewById(R.id.ie_pic);
            TextView ie_name = (TextView) view.findViewById(R.id.ie_name);
            TextView ie_time = (TextView) view.findViewById(R.id.ie_time);
            TextView ie_content = (TextView) view.findViewById(R.id.ie_content);
            TextView repa = (TextView) view.findViewById(R.id.repa);
            ie_content.setTag(data.getId());
            LinearLayout ie_list = (LinearLayout) view.findViewById(R.id.ie_list);
            // The tag is stored as a String because scenicReplay compares it with commentid using
            // equals; a non-String tag would never equal the String.
            ie_list.setTag(data.getId() + "");
            lists.add(ie_list);

            Tools.loadImage(mContext, data.getUserImage(), ie_pic);
            ie_name.setText(data.getUserNickname());

            ie_time.setText(DateUtils.getDateToString(data.getCreateTime()));
            ie_content.setText(data.getEvaluateContent());
            setReplies(data, ie_list);
            // Logged out opens LoginAct. Otherwise it toggles the reply bar: opening sets
            // commentid, so send_btn routes to scenicReplay, and closing clears both ids so
            // sending falls back to the notes path.
            repa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<UserInfoBean> user = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                    if (user.size() == 0) {
                        startActivity(new Intent(mContext, LoginAct.class));
                    } else {
                        if (commenView.getVisibility() == View.GONE) {
                            commenView.setVisibility(View.VISIBLE);
                            input_view.setHint("回复" + data.getUserNickname());
                            InputTools.ShowKeyboard(input_view);
                            commentid = data.getId() + "";
                            commentReplyid = data.getUserId() + "";
                            byReplyName = data.getUserNickname();
                        } else {
                            input_view.setText("");
                            commenView.setVisibility(View.GONE);
                            commentid = "";
                            commentReplyid = "";
                            InputTools.HideKeyboard(input_view);
                        }
                    }

                }
            });
            repa.setVisibility(View.GONE);
            listview.addView(view);
        }
    }

    /**
     * Adds one "user回复target:content" line per existing reply, colouring both names with the same
     * name + 2 offset rule, and tags each line with its reply id.
     */
    public void setReplies(ScenicDetailBean.DataEntity.ScenicEvaluatesEntity data, LinearLayout ie_list) {
        if (data.getReplies().size() > 0) {
            for (int p = 0; p < data.getReplies().size(); p++) {
                TextView textView = new TextView(this);
                textView.setPadding(0, 10, 0, 0);
                textView.setTextColor(Color.parseColor("#868686"));
                SpannableStringBuilder builder = new SpannableStringBuilder(data.getReplies().get(p).getUserNickname() + "回复" + data.getReplies().get(p).getByReplyNickname() + ":" + data.getReplies().get(p).getReplyContent());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                builder.setSpan(blueSpan, 0, data.getReplies().get(p).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(blueSpan1, data.getReplies().get(p).getUserNickname().length() + 2, data.getReplies().get(p).getUserNickname().length() + 2 + data.getReplies().get(p).getByReplyNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
                textView.setTag(data.getReplies().get(p).getId());
                ie_list.addView(textView);
            }
        }

    }

    /**
     * Non-empty only while a scenic evaluation reply is open. It is the evaluation id sent as
     * "id", and things() also reads it to choose scenicReplay.
     */
    String commentid = "";
    /**
     * User id of the evaluation's author, sent to the reply endpoint as byUserId.
     */
    String commentReplyid = "";
    String byReplyName = "";

    /**
     * POSTs the reply text with the evaluation id and the target user id. On success it draws the
     * reply from the server's returned fields into the container tagged with commentid, then
     * closes and resets the bar. On failure it clears both ids and shows a toast but leaves the
     * bar open.
     */
    public void scenicReplay(final String id, String byUserId) {
        if (input_view.getText().toString().equals("")) {
            showToast("请输入评论内容");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.10:8808//home/scenicEvaluateReply");
            params.addParameter("id", id);
            params.addParameter("byUserId", byUserId);
            params.addParameter("content", input_view.getText().toString());
            params.setHeader(getHeader());
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onStarted(HttpParams params) {
                    super.onStarted(params);
                }

                @Override
                public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                    if (isSuccess) {
                        for (int i = 0; i < lists.size(); i++) {
                            try {
                                // The response is parsed again on every pass of the loop; a
                                // JSONException only skips that container.
                                JSONObject data = new JSONObject(result).getJSONObject("data");
                                // commentid still holds the evaluation being replied to here,
                                // because it is cleared only after this loop finishes.
                                if (lists.get(i).getTag().equals(commentid)) {
                                    TextView textView = new TextView(DetailAct.this);
                                    textView.setPadding(0, 10, 0, 0);
                                    textView.setTextColor(Color.parseColor("#868686"));
                                    SpannableStringBuilder builder = new SpannableStringBuilder(data.getString("userNickname") + "回复" + data.getString("byReplyNickname") + ":" + data.getString("replyContent"));
                                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                    ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
                                    builder.setSpan(blueSpan, 0, data.getString("userNickname").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(blueSpan1, data.getString("userNickname").length() + 2, data.getString("userNickname").length() + 2 + data.getString("byReplyNickname").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(builder);
                                    lists.get(i).addView(textView);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        input_view.setText("");
                        commenView.setVisibility(View.GONE);
                        // Clearing the ids makes the next send_btn press use the notes path again
                        // unless another evaluation reply is opened.
                        commentid = "";
                        commentReplyid = "";
                        InputTools.HideKeyboard(input_view);
                    } else {
                        commentid = "";
                        commentReplyid = "";
                        showToast("回复失败");
                    }

                }
            });
        }
    }

}
