/*
 * Shows one discussion topic with its replies, and posts new replies to it. Topic, content and
 * outline ids come from a BaseDiscuss or DownloadInfo in the intent bundle. initData wraps the
 * reply list in a BaseViewStateLayout whose obtionData starts a GET to getchilddislist. The
 * response fills the header and switches the layout to its empty or success state. parent_id,
 * userName and TEMP_FLOOR carry the reply target from a tap (on a reply row or the message button)
 * to the send. A reply to a row goes under that row's id and is prefixed with "@name". After a
 * successful send the list is fetched again after a one-second delay. Both requests use the
 * inherited mapKeys map.
 */
package com.sollaro.zizgcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseDiscuss;
import com.app.base.data.BaseDiscussDataFloor;
import com.app.base.data.BaseDiscussFloor;
import com.app.base.data.BaseDiscussOneFloor;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.view.BaseViewStateLayout;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.app.xutils.download.DownloadInfo;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CourseDiscussDetailsAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的讨论详情
 */
@ContentView(R.layout.course_discuss_detail)
public class CourseDiscussDetails extends BaseActivity {

	@ViewInject(R.id.linear)
	LinearLayout linear;
	// 内部容器的的内容
	@ViewInject(R.id.recycler)
	RecyclerView recycler;
	/**
	 * 的标题
	 */
	@ViewInject(R.id.my_discuss_detail_title)
	TextView my_discuss_detail_title;
	/**
	 * 时间
	 */
	@ViewInject(R.id.my_discuss_detail_time)
	TextView my_discuss_detail_time;
	/**
	 * 描述
	 */
	@ViewInject(R.id.discuss_content)
	TextView discuss_content;
	/**
	 * 发布人
	 */
	@ViewInject(R.id.my_discuss_details_name)
	TextView my_discuss_details_name;
	/**
	 * 笑脸功能
	 */
	@ViewInject(R.id.my_discuss_good)
	ImageView my_discuss_good;
	/**
	 * 留言内容
	 */
	@ViewInject(R.id.my_discuss_review_key)
	EditText my_discuss_review_key;

	/**
	 * 留下LeaveWord
	 */
	@ViewInject(R.id.my_discuss_detail_msg)
	TextView my_discuss_detail_msg;

	/**
	 * 留下Button
	 */
	@ViewInject(R.id.my_discuss_review_value)
	TextView my_discuss_review_value;

	/**
	 * Flattened reply items from JSONTool.obtionListChangeAll. The click handler treats each item
	 * as either a BaseDiscussDataFloor or a BaseDiscussOneFloor.
	 */
	private List<Object> obtionListChangeAll;

	private int topic_id;

	private String GRUOP_FLOOR = "group_floor";

	private String CHILD_FLOOR = "child_floor";

	/**
	 * Set by changeInputMethodManager. While it is still empty, a send is treated like a
	 * topic-level reply.
	 */
	private String TEMP_FLOOR = "";
	/**
	 * 决定无状态
	 */
	private BaseViewStateLayout baseViewStateLayout;

	private CourseDiscussDetailsAdapter adapter;

	/**
	 * 课程ID
	 */
	private int courseID;
	private int is_content;

	private int outlineid;
	private int parent_id;
	private String userName;
	private int content_id;
	/**
	 * 主回退
	 */
	@ViewInject(R.id.back)
	TextView back;

	@Override
	public void initSucessView() {

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("intent_key");
		Object object = bundle.get("bundle_key");
		if (object instanceof BaseDiscuss) {
			BaseDiscuss baseDiscuss = (BaseDiscuss) object;
			// parent_id starts equal to topic_id, so a reply goes to the topic itself until a row
			// is tapped.
			parent_id = baseDiscuss.topic_id;
			topic_id = baseDiscuss.topic_id;
			content_id = baseDiscuss.content_id;
			outlineid = baseDiscuss.outlineid;
		} else if (object instanceof DownloadInfo) {
			DownloadInfo discuss = (DownloadInfo) object;
			parent_id = discuss.topic_id;
			topic_id = discuss.topic_id;
			// For a DownloadInfo the content id is taken from its topic_id.
			content_id = discuss.topic_id;
			outlineid = discuss.outlineid;

		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		back.setFocusable(true);
		back.setFocusableInTouchMode(true);
		View emptyView = View.inflate(this, R.layout.course_state_empty, null);
		emptyView.findViewById(R.id.no_registered).setVisibility(View.GONE);
		TextView text_view = (TextView) emptyView.findViewById(R.id.text_view);
		text_view.setVisibility(View.VISIBLE);
		text_view.setText(R.string.no_discuss);
		/**
		 * 加载成功的View
		 */
		baseViewStateLayout = new BaseViewStateLayout(CourseDiscussDetails.this, emptyView) {

			@Override
			public View obtionView() {
				View view = View.inflate(CourseDiscussDetails.this, R.layout.base_recycler, null);
				recycler = (RecyclerView) view.findViewById(R.id.recycler);
				return view;
			}

			@Override
			public Object obtionData() {
				obtionRequestData();
				// Only starts the asynchronous request and returns DELFAUTSTATE. The real empty or
				// success state is set later in onSuccess through setThreadOrState followed by
				// stateView.
				return DELFAUTSTATE;
			}
		};
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.addView(baseViewStateLayout, layoutparams);
	}

	private void obtionRequestData() {
		// put replaces any earlier topic_id in the shared map.
		mapKeys.put("topic_id", String.valueOf(topic_id));
		Xutils.Get(Xutils.getDomainHost() + "/mobi/getchilddislist", mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The "data" field is parsed into a BaseDiscussFloor; if parsing yields null, the
				// layout shows the empty view and the header is left as it was.
				String json = JSONTool.requestJSONfindName(result, "data");
				BaseDiscussFloor baseDiscussFloor = JSONTool.requestJSONClazz(json, BaseDiscussFloor.class);
				if (baseDiscussFloor == null) {
					baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
					baseViewStateLayout.stateView();
				} else {
					// The header is filled whenever data parses, even when the reply list turns
					// out to be empty.
					setViewData(baseDiscussFloor);
					List<BaseDiscussOneFloor> list = baseDiscussFloor.child_dis_list;
					if (!isRequestList(list)) {
						baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
						baseViewStateLayout.stateView();
					} else {
						obtionListChangeAll = JSONTool.obtionListChangeAll(list);
						baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
						baseViewStateLayout.stateView();
						// A new adapter is built on each load, replacing the previous one with the
						// fresh list.
						adapter = new CourseDiscussDetailsAdapter(QXApplication.getContext(), obtionListChangeAll);
						adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

							@Override
							public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
								Object object = adapter.getDatas().get(position);
								if (object instanceof BaseDiscussDataFloor) {
									BaseDiscussDataFloor base = (BaseDiscussDataFloor) object;
									// Rows with a zero count ignore taps and leave the current
									// reply target as it is.
									if (base.count == 0) {
										return;
									}
									// A tapped reply row sets the target to its parent_id and
									// remembers its author for the "@" prefix.
									parent_id = base.parent_id;
									userName = base.name;
								} else {
									BaseDiscussOneFloor base = (BaseDiscussOneFloor) object;
									parent_id = base.topic_id;
									userName = base.name;
								}
								changeInputMethodManager(CHILD_FLOOR);
							}

							@Override
							public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
								return false;
							}
						});
						recycler.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Event(R.id.my_discuss_detail_msg)
	private void myDiscussDetailMsgOnClick(View v) {

		parent_id = topic_id;
		changeInputMethodManager(GRUOP_FLOOR);

	}

	/**
	 * 改变键盘的效果
	 */
	private void changeInputMethodManager(String typeFloor) {
		// Stored so the send handler knows whether the reply goes to a row or to the topic.
		TEMP_FLOOR = typeFloor;
		// A topic-level reply clears any author picked from an earlier row tap and targets the
		// topic again.
		if (typeFloor.equals(GRUOP_FLOOR)) {
			userName = "";
			parent_id = topic_id;
		}
		// Focus, enabling and the keyboard request are run through CommonUtil.runOnUIThread.
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				my_discuss_review_key.setFocusable(true);
				my_discuss_review_key.setFocusableInTouchMode(true);
				my_discuss_review_key.setEnabled(true);
				my_discuss_review_key.requestFocus();
				// 显示键盘
				((InputMethodManager) my_discuss_review_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(my_discuss_review_key, 0);
			}
		});
	}

	/**
	 * 设置页面的数据
	 * @param baseDiscussFloor
	 */
	private void setViewData(BaseDiscussFloor baseDiscussFloor) {
		String title = baseDiscussFloor.title;
		// The HTML title is shown as plain text and is skipped when it fails isRequestStr.
		if (isRequestStr(title)) {
			Spanned fromHtml = Html.fromHtml(title);
			my_discuss_detail_title.setText(fromHtml.toString());
		}

		String createtime = baseDiscussFloor.createtime;
		my_discuss_detail_time.setText(createtime);

		// Null content is replaced by a single space before HTML parsing.
		Spanned fromHtml = Html.fromHtml(baseDiscussFloor.content != null ? baseDiscussFloor.content : " ");
		discuss_content.setText(fromHtml.toString());
		discuss_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		my_discuss_details_name.setText(baseDiscussFloor.name);
		int is_good = baseDiscussFloor.is_good;
		// Only a value of 1 swaps the icon; any other value keeps the image from the layout.
		if (is_good == 1) {
			my_discuss_good.setImageResource(R.drawable.discuess_goog);
		}
		// Saved for the send request, which reads course_id and is_content from these fields.
		courseID = baseDiscussFloor.course_id;
		is_content = baseDiscussFloor.is_content;
	}

	/**
	 * 发送留言
	 */
	@Event(R.id.my_discuss_review_value)
	private void myDiscussReViewValueOnClick(View v) {
		String string = my_discuss_review_key.getText().toString().trim();
		// Text that is empty after trimming is refused with a toast and nothing is sent.
		if (!isRequestStr(string)) {
			PromptManager.showToast(R.string.content_no);
		} else {
			// Unless the last tap chose a reply row, the target is reset to the topic. For a row
			// by "user1" and the text "ok", the posted content becomes "@user1ok", with no space
			// between the name and the text.
			if (!TEMP_FLOOR.equals(CHILD_FLOOR)) {
				userName = "";
				parent_id = topic_id;
			} else {
				if (isRequestStr(userName)) {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("@").append(userName).append(string);
					string = stringBuffer.toString();
				}
			}
			mapKeys.put("parent_id", String.valueOf(parent_id));
			mapKeys.put("course_id", String.valueOf(courseID));
			mapKeys.put("content", string);
			mapKeys.put("is_content", String.valueOf(is_content));
			// Cleared after the parameters are stored, so the next send targets the topic with no
			// prefix unless another row is tapped. TEMP_FLOOR itself is not reset.
			userName = "";
			parent_id = topic_id;
			Xutils.Get(Xutils.getDomainHost() + "/mobi/senddiscuss", mapKeys, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// Nothing happens when the token check flags the result. Otherwise the input
					// is cleared, and a status of 0 also triggers a reload of the list.
					if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
						int status = JSONTool.requestJSONfindNameCount(result, "status");
						if (status == 0) {
							new Thread() {
								public void run() {
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} finally {
										// Placed in finally, so the reload runs one second later
										// even if the sleep is interrupted.
										obtionRequestData();
									}

								}
							}.start();
						}
						my_discuss_review_key.setText("");
					}
				}
			});
			// Runs right after the request is queued, without waiting for its response. It moves
			// focus setup back to the back view and toggles the soft keyboard with
			// HIDE_NOT_ALWAYS.
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					back.setFocusable(true);
					back.setFocusableInTouchMode(true);
					((InputMethodManager) my_discuss_review_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
	}

	/**
	 * 回退事件
	 * @param v
	 */
	@Event(R.id.back)
	private void backOnClick(View v) {
		this.finish();
	}

	@Override
	public void initViewHandler() {
		// 设置线性布局
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Lays the replies out as a vertical list.
		recycler.setLayoutManager(layoutVerManager);
	}
}
