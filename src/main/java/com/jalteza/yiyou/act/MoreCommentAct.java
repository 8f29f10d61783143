/*
 * Shows the comments for one item, given by the "id" intent extra, in a pull-to-refresh list, and
 * lets a logged-in user reply to a comment. getData fetches pages and keeps the page counter in
 * step with what loaded, and onPull routes header pulls to a refresh and footer pulls to the next
 * page. A row's reply trigger opens the bottom input panel and records the reply target in
 * commentid and commentReplyid. things then sends the typed text through scenicReplay, which
 * reloads the list on success. Scrolling by touch, or closing the keyboard, hides the panel again.
 */
package com.jalteza.yiyou.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.futils.annotation.view.ContentView;
import com.futils.annotation.view.ViewID;
import com.futils.config.SQLConfig;
import com.futils.io.stored.SQLStored;
import com.futils.net.Header;
import com.futils.net.HttpParams;
import com.futils.net.HttpUtils;
import com.futils.ui.adapter.ViewHolder;
import com.futils.ui.view.pull.PullListView;
import com.futils.ui.view.pull.base.PullBase;
import com.futils.ui.view.widget.RoundImageView;
import com.jalteza.yiyou.R;
import com.jalteza.yiyou.base.BaseAct;
import com.jalteza.yiyou.entity.MoreCommentBean;
import com.jalteza.yiyou.entity.UserInfoBean;
import com.jalteza.yiyou.util.DateUtils;
import com.jalteza.yiyou.util.InputTools;
import com.jalteza.yiyou.util.SoftKeyBoardListener;
import com.jalteza.yiyou.util.Tools;
import com.jalteza.yiyou.view.LoadFooterLayout;
import com.jalteza.yiyou.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_morecomment)
public class MoreCommentAct extends BaseAct<ListView, MoreCommentAct.Holder, MoreCommentBean.DataEntity> implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {
	@ViewID(R.id.send_btn)
	TextView send_btn;
	@ViewID(R.id.input_view)
	EditText input_view;
	@ViewID(R.id.commenView)
	RelativeLayout commenView;
	private PullListView mListView;
	String id = "";
	int page = 1;
	/**
	 * commentid and commentReplyid hold the pending reply target, the comment id and its author's
	 * user id; they are empty strings when no target is chosen, and are cleared when the panel is
	 * closed by a tap or a send finishes.
	 */
	String commentid = "";
	String commentReplyid = "";
	String byReplyName = "";
	/**
	 * Every bind appends the row's reply container, so the list grows with each bind, recycled
	 * rows included.
	 */
	ArrayList<LinearLayout> lists = new ArrayList<LinearLayout>();
	@Override
	public void things(View view) {
		switch (view.getId()) {
			case R.id.send_btn:

				// Uses the target captured by the last reply-trigger click; if none was chosen,
				// both ids go out as empty strings.
				scenicReplay(commentid, commentReplyid);
				break;
		}
	}


	@Override
	protected void onViewCreated(Bundle savedInstanceState) {
		setTitle("评论");
		setBackDrawable(getResources().getDrawable(R.drawable.title_back));
		setSlideBack(true);
		id = getIntent().getStringExtra("id");

		mListView = (PullListView) getPullView();
		mListView.setEmptyLabel("暂无数据");
		mListView.setOnItemClickListener(this);
		mListView.setHeaderLayout(new LoadHeaderLayout());
		mListView.setFooterLayout(new LoadFooterLayout());
		mListView.setOnPullListener(this);
		// The first page is loaded straight away with refresh semantics, so page starts at 1.
		getData(true);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// A finger-driven scroll closes the reply panel and the keyboard so the input
					// does not stay over the list.
					case SCROLL_STATE_TOUCH_SCROLL:
						commenView.setVisibility(View.GONE);
						InputTools.HideKeyboard(input_view);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {

			}

			@Override
			public void keyBoardHide(int height) {
				// Hides only the panel; the typed text and the target ids are left as they are.
				commenView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Moves page before the request: a refresh resets it to 1, a load-more adds one. For example,
	 * with pages 1 and 2 loaded, page is 2; a load-more asks for 3, and if that comes back empty
	 * or fails, page drops back to 2 so the next pull asks for 3 again.
	 */
	public void getData(final boolean isRefresh) {
		if (isRefresh) {
			page = 1;
		} else {
			page++;
		}
		HttpParams httpParams = new HttpParams("http://203.0.113.10:8808//home/scenicHotEvaluate");
		httpParams.setHeader(getHeader());
		httpParams.addParameter("id", id);
		httpParams.addParameter("page", page + "");
		httpParams.setRequestHint("正在加载");
		httpParams.noCache();
		request(httpParams, new HttpUtils.OnHttpListener<MoreCommentBean>() {

			@Override
			public void onStarted(HttpParams params) {
				super.onStarted(params);
			}

			@Override
			public void onComplete(HttpParams params, Header header, MoreCommentBean entity, boolean isSuccess) {
				if (isSuccess) {
					try {
						// A non-empty page replaces the list on refresh and is appended on
						// load-more.
						if (entity.getData().size() != 0) {
							if (isRefresh) {
								getAdapter().clear();
							}
							getAdapter().add(entity.getData());
						} else {
							// An empty first page shows the empty view with its drawable; items
							// already in the adapter are not cleared on this path.
							if (isRefresh) {
								mListView.setEmptyLabel("");
								mListView.showEmptyView(true);
								mListView.setEmptyDrawable(R.drawable.order_no);
							} else {
								page--;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!isRefresh) {
					page--;
				}
			}
		});
	}

	/**
	 * 监听单击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPull(PullBase<ListView> view, boolean isHeader) {
		// The pull indicator is finished at once instead of on response; the request hint shows
		// progress meanwhile.
		mListView.complete();
		getData(isHeader);
	}


	@Override
	public void onBindItemView(Holder holder, int position, final MoreCommentBean.DataEntity entry, int type) {
		super.onBindItemView(holder, position, entry, type);
		// Tagging with the comment id lets a row's content and reply container be matched back to
		// their comment.
		holder.ie_content.setTag(entry.getId());
		holder.ie_list.setTag(entry.getId() + "");
		lists.add(holder.ie_list);
		Tools.loadImage(mContext, entry.getUserImage(), holder.ie_pic);
		holder.ie_name.setText(entry.getUserNickname());
		holder.ie_time.setText(DateUtils.getDateToString(entry.getCreateTime()));
		holder.ie_content.setText(entry.getEvaluateContent());
		holder.repa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any row in the "userinfo" store counts as logged in; with none, the login screen
				// is opened instead.
				List<UserInfoBean> infoBeans = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
				if (infoBeans.size() != 0) {
					// Opening captures this comment's id and its author's user id as the target;
					// closing clears the text and target, but byReplyName keeps its last value.
					if (commenView.getVisibility() == View.GONE) {
						commenView.setVisibility(View.VISIBLE);
						input_view.setHint("回复" + entry.getUserNickname());
						InputTools.ShowKeyboard(input_view);
						commentid = entry.getId() + "";
						commentReplyid = entry.getUserId() + "";
						byReplyName = entry.getUserNickname();
					} else {
						input_view.setText("");
						commenView.setVisibility(View.GONE);
						commentid = "";
						commentReplyid = "";
						InputTools.HideKeyboard(input_view);
					}
				} else {
					startActivity(new Intent(mContext, LoginAct.class));
				}
			}
		});
		// The trigger is hidden for every row after its listener is attached.
		holder.repa.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the container with one grey TextView per reply, showing
	 * "replier回复replied-to:content" with both names in blue; no replies leaves it empty.
	 */
	public void setReplies(MoreCommentBean.DataEntity entry, LinearLayout linearLayout) {
		linearLayout.removeAllViews();
		if (entry.getReplies().size() > 0) {
			for (int i = 0; i < entry.getReplies().size(); i++) {
				TextView textView = new TextView(this);
				textView.setPadding(0, 10, 0, 0);
				textView.setTextColor(Color.parseColor("#868686"));
				SpannableStringBuilder builder = new SpannableStringBuilder(entry.getReplies().get(i).getUserNickname() + "回复" + entry.getReplies().get(i).getByReplyNickname() + ":" + entry.getReplies().get(i).getReplyContent());
				//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
				ForegroundColorSpan blueSpan4 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
				ForegroundColorSpan blueSpan5 = new ForegroundColorSpan(Color.parseColor("#9DACE5"));
				// Span bounds come from name lengths plus the two-character "回复". For "Ann"
				// replying to "Bo", the first span covers 0 to 3 and the second covers 5 to 7.
				builder.setSpan(blueSpan4, 0, entry.getReplies().get(i).getUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(blueSpan5, entry.getReplies().get(i).getUserNickname().length() + 2, entry.getReplies().get(i).getUserNickname().length() + 2 + entry.getReplies().get(i).getByReplyNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);
				textView.setTag(entry.getReplies().get(i).getId());
				linearLayout.addView(textView);
			}
		}

	}

	public void scenicReplay(String entryid, String byUserId) {
		// Only an exactly empty input is rejected; whitespace-only text is still sent.
		if (input_view.getText().toString().equals("")) {
			showToast("请输入评论内容");
		} else {
			HttpParams httpParams = new HttpParams("http://203.0.113.10:8808//home/scenicEvaluateReply");
			httpParams.addParameter("id", entryid);
			httpParams.addParameter("byUserId",byUserId );
			httpParams.addParameter("content", input_view.getText().toString());
			httpParams.setHeader(getHeader());
			httpParams.post();
			httpParams.noCache();
			request(httpParams, new HttpUtils.OnHttpListener<String>() {
				@Override
				public void onStarted(HttpParams params) {
					super.onStarted(params);
				}

				@Override
				public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
					if (isSuccess) {
						// On success, reloading page 1 makes the new reply appear, then the panel,
						// text and target are reset.
						getData(true);
						input_view.setText("");
						commenView.setVisibility(View.GONE);
						commentid="";
						commentReplyid="";
						InputTools.HideKeyboard(input_view);
					} else {
						// On failure, the target is cleared and the panel hidden, but the typed
						// text stays in the input.
						commentid="";
						commentReplyid="";
						commenView.setVisibility(View.GONE);
						InputTools.HideKeyboard(input_view);
						showToast("回复失败");
					}
				}
			});
		}
	}

	@Override
	public Holder onMakeViewHolder(ViewGroup parent, int position, int viewType) {
		// Inflated without a parent, so the row root's layout attributes are not applied against
		// the list.
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluates, null));
	}

	@ContentView(0)
	public static class Holder extends ViewHolder {
		private RoundImageView ie_pic;
		private TextView ie_name, ie_time, ie_content, repa;
		private LinearLayout ie_list;

		public Holder(View itemView) {
			super(itemView);
			ie_pic = (RoundImageView) itemView.findViewById(R.id.ie_pic);//用户头像
			ie_name = (TextView) itemView.findViewById(R.id.ie_name);//昵称
			ie_time = (TextView) itemView.findViewById(R.id.ie_time);//时间
			ie_content = (TextView) itemView.findViewById(R.id.ie_content);//评论内容
			ie_list = (LinearLayout) itemView.findViewById(R.id.ie_list);
			repa = (TextView) itemView.findViewById(R.id.repa);
		}
	}
}
