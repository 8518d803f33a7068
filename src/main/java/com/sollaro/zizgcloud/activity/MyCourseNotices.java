/*
 * Shows the user's course notices in a BaseViewStateLayout placed under notice_linear, which shows
 * either an empty message or a recycler of notices. obtionView inflates the list layout and keeps
 * its recycler. obtionData sends one GET request and, for a non-empty reply, binds each notice's
 * time, HTML title and course name, opening CourseNoticeDetailsActivty on a tap. initViewHandler
 * sets the layout manager on that same recycler, so obtionView must have run before it.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseNotice;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的课程公告
 */
@ContentView(R.layout.my_course_notice)
public class MyCourseNotices extends BaseActivity {
	@ViewInject(R.id.back) private TextView back;
	@ViewInject(R.id.notice_linear) private LinearLayout notice_linear;
	private BaseViewStateLayout baseViewStateLayout;
	private List<BaseNotice> notices;
	private RecyclerView recycler;
	
	
	@Override public void initData(Bundle savedInstanceState) {
		// The empty view's centre text is shown with the no-notice message.
		View viewEmpty = View.inflate(this, R.layout.base_view_state_empty, null);
		TextView center_text_view = (TextView) viewEmpty.findViewById(R.id.center_text_view);
		center_text_view.setText(R.string.no_announcement);
		center_text_view.setVisibility(View.VISIBLE);
		baseViewStateLayout = new BaseViewStateLayout(this, viewEmpty) {
			@Override public View obtionView() {
				View viewSucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
				// Stored in the field so both the request callback and initViewHandler use this
				// recycler.
				recycler = (RecyclerView) viewSucess.findViewById(R.id.recycler);
				return viewSucess;
			}

			@Override public Object obtionData() {
				// BaseActivity.mapKeys is a static map, so this request carries whatever entries
				// were last put into it.
				Xutils.Get(Xutils.getDomainHost()+"/mobi/my_course_notice",BaseActivity.mapKeys, new MyCallBack<String>() {
					@Override public void onSuccess(String result) {
						super.onSuccess(result);
						notices = JSONTool.requestJSONfindName(result, "notice", BaseNotice.class);
						// A list that isRequestList rejects switches to the empty view; otherwise
						// the success view is shown and a new adapter is attached.
						if (!isRequestList(notices)) {
							baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
							baseViewStateLayout.stateView();
						}else {
							baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
							baseViewStateLayout.stateView();
							CommonAdapter adapter = new CommonAdapter<BaseNotice>(QXApplication.getContext(), R.layout.item_course_component_notices, notices) {
								@Override protected void convert(ViewHolder holder, BaseNotice baseNotice, int position) {
									// createtime is formatted by CommonUtil, and the title is set
									// as HTML rather than plain text.
									holder.setText(R.id.item_course_notices_createtime, CommonUtil.getLongTimeChangeStringYYMMMDDHHMMSS(baseNotice.createtime));
									holder.setTextHTML(R.id.item_course_notices_title, baseNotice.title);
									holder.setText(R.id.item_course_notices_course_name, baseNotice.name);
								}
							};
							adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
									@Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
										// The cast is needed because the adapter is held as a raw
										// CommonAdapter.
										BaseNotice baseNotice = (BaseNotice) adapter.getDatas().get(position);
										TransformController.transformControllerModel(MyCourseNotices.this,CourseNoticeDetailsActivty.class,baseNotice);
									}

									@Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
										// Long press is not handled.
										return false;
									}
								});
							recycler.setAdapter(adapter);
						}
					}
				});
				// Returns at once; the view state is set later in the request callback.
				return DELFAUTSTATE;
			}
		};
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		notice_linear.addView(baseViewStateLayout, layoutParams);
		// Binds @ViewInject fields found inside the state layout to this activity.
		x.view().inject(this,baseViewStateLayout);
	}

	@Event(R.id.back)
	private void backOnClick(View view) {
		finish();
	}

	@Override public void initSucessView() {

	}

	@Override public void initViewHandler() {
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Throws if recycler is still null, that is, if obtionView has not yet run.
		recycler.setLayoutManager(layoutVerManager);
	}
}
