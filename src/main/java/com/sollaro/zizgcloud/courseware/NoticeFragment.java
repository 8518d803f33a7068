/*
 * Shows a read-only list of announcements for one course. All of the work is set up in initData:
 * the empty view gets its no_announcement text up front, obtionView supplies a vertical recycler,
 * and obtionData fetches /mobi/course_notice and on reply shows either the empty view or an
 * adapter of notices. A tap opens CourseNoticeDetailsActivty with the chosen notice. Unlike the
 * notes and discussion lists, no onResume hook refetches; the only fetch is issued from
 * obtionData.
 */
package com.sollaro.zizgcloud.courseware;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseNotice;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomViewPager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.CourseNoticeDetailsActivty;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公告
 */

public class NoticeFragment extends BaseFragment {

    /**
     * The recycler and the empty text are assigned in initData from the state layout's views, not
     * from the fragment layout.
     */
    @ViewInject(R.id.notice_linear)
    private LinearLayout notice_linear;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    @ViewInject(R.id.center_text_view)
    private TextView center_text_view;

    private BaseViewStateLayout baseViewStateLayout;

    /**
     * Static and shared by all instances, and overwritten by each newInstance call; the request
     * reads the arguments instead.
     */
    private static String courseID;

    private  List<BaseNotice> notices;

    /**
     * Stores the course id in the arguments, which is where obtionData reads it for the request.
     */
    public static final NoticeFragment newInstance(String courseID, CustomViewPager home_view_pager) {
        NoticeFragment fragment = new NoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseID", courseID);
        NoticeFragment.courseID = courseID;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflates with the application context rather than ct; the state layout below is built
        // the same way.
        View noticeView = View.inflate(QXApplication.getContext(), R.layout.course_component_notice, null);
        notice_linear = (LinearLayout) noticeView.findViewById(R.id.notice_linear);
        return noticeView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (isRequestStr(courseID)) {
            courseID = getArguments().getString("courseID");
        }

        View viewEmpty = View.inflate(QXApplication.getContext(), R.layout.base_view_state_empty, null);
        center_text_view = (TextView) viewEmpty.findViewById(R.id.center_text_view);
        // The text is set once here because the reply callback's empty branch only switches state
        // and never writes the message.
        center_text_view.setText(R.string.no_announcement);
        center_text_view.setVisibility(View.VISIBLE);
        baseViewStateLayout = new BaseViewStateLayout(QXApplication.getContext(), viewEmpty) {
            @Override
            public View obtionView() {
                View viewSucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
                recycler = (RecyclerView) viewSucess.findViewById(R.id.recycler);
                LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
                layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler.setLayoutManager(layoutVerManager);
                return viewSucess;
            }

            @Override
            public Object obtionData() {
                // course_id is written before each request from this fragment's own arguments.
                fMapKeys.put("course_id",getArguments().getString("courseID"));
                Xutils.Get(Xutils.getDomainHost() + "/mobi/course_notice", fMapKeys, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // On a token error the callback returns and the current view state stays.
                        if (ApplicationTokenErrorUtils.applicationTokenError(result)) {
                            return;
                        }

                            // The notices array is read from the reply under the key "notice".
                            notices = JSONTool.requestJSONfindName(result, "notice", BaseNotice.class);
                            if (!isRequestList(notices)) {
                                baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                                baseViewStateLayout.stateView();

                            } else {

                                baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                                baseViewStateLayout.stateView();
                                // A new adapter is built over notices on every non-empty reply.
                                final CommonAdapter adapter = new CommonAdapter<BaseNotice>(QXApplication.getContext(), R.layout.item_course_component_notices, notices) {
                                    @Override
                                    protected void convert(ViewHolder holder, BaseNotice baseNotice, int position) {
                                        holder.setText(R.id.item_course_notices_createtime, CommonUtil.getLongTimeChangeStringYYMMMDDHHMMSS(baseNotice.createtime));
                                        // The title is rendered as HTML through setTextHTML, while
                                        // the course name is set as plain text.
                                        holder.setTextHTML(R.id.item_course_notices_title, baseNotice.title);
                                        holder.setText(R.id.item_course_notices_course_name,baseNotice.name);
                                    }
                                };

                                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                        // The notice at the tapped position is read from the
                                        // adapter's data and passed whole to the detail screen.
                                        BaseNotice baseNotice = (BaseNotice) adapter.getDatas().get(position);
                                        TransformController.transformControllerModel(ct, CourseNoticeDetailsActivty.class, baseNotice);
                                    }

                                    @Override
                                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                        // Returning false leaves long presses unconsumed.
                                        return false;
                                    }
                                });
                                // Setting a new adapter makes the RecyclerView bind all rows from
                                // scratch.
                                recycler.setAdapter(adapter);
                                }

                    }
                });
                return DELFAUTSTATE;
            }
        };

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        notice_linear.addView(baseViewStateLayout, layoutParams);
        // Injection is resolved against the state layout, whose view tree holds the recycler and
        // the empty text.
        x.view().inject(this, baseViewStateLayout);
    }
}
