/*
 * Shows one course's discussion threads in a vertical list, and switches between all threads, the
 * user's own threads and keyword search results. newInstance puts the course id into the
 * arguments, initView routes four buttons through onClick, and initData wraps a RecyclerView in a
 * BaseViewStateLayout whose obtionData starts the first course-list fetch. Every fetch goes
 * through getObtionDiscusss, which picks an endpoint by type, numbers the request, and on reply
 * either builds a fresh adapter or shows the empty view with a message for that type. onResume
 * fetches the full course list again whenever the fragment comes back to the foreground.
 */
package com.sollaro.zizgcloud.courseware;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseDiscuss;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomViewPager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.CourseDiscussDetails;
import com.sollaro.zizgcloud.activity.CreateDiscuss;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程讨论
 */

public class DiscussFragment extends BaseFragment implements View.OnClickListener {

    /**
     * String keys that getObtionDiscusss compares by equals to choose its endpoint; each key
     * selects exactly one URL.
     */
    public interface DISCUSS_TYPE {
        String COURSE_TYPE = "course_type";
        String MY_TYPE = "my_type";
        String SEARCH_TYPE = "search_type";
    }

    @ViewInject(R.id.discuss_linear)
    private LinearLayout discuss_linear;

    @ViewInject(R.id.create_my_discuss)
    private TextView create_my_discuss;

    @ViewInject(R.id.video_discuss_joint)
    private TextView video_discuss_joint;

    @ViewInject(R.id.find_discuss_nagnifier)
    private TextView find_discuss_nagnifier;

    @ViewInject(R.id.find_discuss_edit)
    private EditText find_discuss_edit;

    @ViewInject(R.id.discuss_delete)
    private TextView discuss_delete;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    /**
     * Reassigned in initData from the empty-state layout rather than the fragment layout; the list
     * callback writes toastStr into it when a reply has no threads.
     */
    @ViewInject(R.id.center_text_view)
    private TextView center_text_view;

    /**
     * Holds the empty, progress and success views; every list reply picks which of them is shown.
     */
    private BaseViewStateLayout baseViewStateLayout;

    /**
     * Rebuilt on every non-empty reply over the same list object as discusss, so code that sees a
     * non-empty discusss can clear and notify through this adapter.
     */
    private  CommonAdapter adapter;

    /**
     * The last parsed reply, shared with the adapter: clearing it and calling notifyDataSetChanged
     * empties the visible rows.
     */
    private  List<BaseDiscuss> discusss ;

    /**
     * Static, so all instances share it and each newInstance call overwrites it; requests read the
     * arguments instead.
     */
    private static String courseID;

    /**
     * Empty-state message chosen at the start of each fetch and read later in its callback.
     * Replies from older fetches are dropped, so the message always belongs to the fetch whose
     * reply is shown.
     */
    private String toastStr;

    // 最近一次列表请求的序号：较早请求晚到的回答不再覆盖列表
    private int requests;

    /**
     * The course id stored in the arguments is the value read by every request and by the
     * create-thread screen.
     */
    public static final DiscussFragment newInstance(String courseID, CustomViewPager home_view_pager) {
        DiscussFragment fragment = new DiscussFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseID", courseID);
        DiscussFragment.courseID = courseID;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(ct, R.layout.course_component_discuss, null);

        discuss_linear = (LinearLayout) view.findViewById(R.id.discuss_linear);
        create_my_discuss = (TextView) view.findViewById(R.id.create_my_discuss);
        video_discuss_joint = (TextView) view.findViewById(R.id.video_discuss_joint);
        find_discuss_nagnifier = (TextView) view.findViewById(R.id.find_discuss_nagnifier);
        find_discuss_edit = (EditText) view.findViewById(R.id.find_discuss_edit);
        discuss_delete = (TextView) view.findViewById(R.id.discuss_delete);

        create_my_discuss.setOnClickListener(this);
        video_discuss_joint.setOnClickListener(this);
        find_discuss_nagnifier.setOnClickListener(this);
        discuss_delete.setOnClickListener(this);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (isRequestStr(courseID)) {
            courseID = getArguments().getString("courseID");
        }

        View viewEmpty = View.inflate(ct, R.layout.base_view_state_empty, null);
        center_text_view = (TextView) viewEmpty.findViewById(R.id.center_text_view);
        baseViewStateLayout = new BaseViewStateLayout(ct, viewEmpty) {
            @Override
            public View obtionView() {
                View sucess = View.inflate(ct, R.layout.base_recycler, null);
                recycler = (RecyclerView) sucess.findViewById(R.id.recycler);
                LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
                layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler.setLayoutManager(layoutVerManager);
                return sucess;
            }

            @Override
            public Object obtionData() {
                getObtionDiscusss(DISCUSS_TYPE.COURSE_TYPE, null);
                return DELFAUTSTATE;
            }
        };

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        discuss_linear.addView(baseViewStateLayout, layoutParams);
        // Injection runs against baseViewStateLayout, so @ViewInject fields are resolved in that
        // layout's view tree.
        x.view().inject(this, baseViewStateLayout);
    }

    /**
     * Example: SEARCH_TYPE with key "heart" selects /mobi/find_discuss, adds keyword=heart and
     * switches toastStr to no_find_end; COURSE_TYPE and MY_TYPE keep no_discuss. The parameter map
     * fMapKeys comes from the base class and is reused across calls.
     */
    private void getObtionDiscusss(String courseType, String key) {
        String url  = null;
        toastStr = getString(R.string.no_discuss);
        if (courseType.equals(DISCUSS_TYPE.COURSE_TYPE)) {
            url = Xutils.getDomainHost() + "/mobi/course_discuss";
        } else if (courseType.equals(DISCUSS_TYPE.MY_TYPE)) {
            url = Xutils.getDomainHost() + "/mobi/my_discuss";
        } else if (courseType.equals(DISCUSS_TYPE.SEARCH_TYPE)) {
            url = Xutils.getDomainHost() + "/mobi/find_discuss";
            // Only the search type writes a keyword into the map.
            fMapKeys.put("keyword", key);
            toastStr = getString(R.string.no_find_end);
        }

        // course_id is written on every call from this fragment's own arguments, not the shared
        // static courseID.
        fMapKeys.put("course_id",getArguments().getString("courseID"));

        // Example: a search is sent as request 3 and onResume then sends request 4. When reply 3
        // arrives, requests is 4, so it is discarded and only reply 4 redraws the list.
        final int request = ++requests;
        Xutils.Get(url, fMapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (request != requests) {
                    return;
                }
                // On a token error the callback returns before touching the view state, so
                // whichever view was showing stays.
                if (ApplicationTokenErrorUtils.applicationTokenError(result)) {
                    return;
                }

                // The reply's array is read under the key "discuess", exactly as spelled here.
                discusss = JSONTool.requestJSONfindName(result, "discuess", BaseDiscuss.class);

                // Empty or absent list: shows the empty view and makes the message visible, using
                // the text chosen when this fetch began.
                if (!isRequestList(discusss)) {
                    baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                    baseViewStateLayout.stateView();
                    center_text_view.setVisibility(View.VISIBLE);
                    center_text_view.setText(toastStr);
                } else {
                    baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                    baseViewStateLayout.stateView();

                    // A new adapter per reply binds directly to discusss, so the list object and
                    // the adapter data stay the same instance.
                    adapter = new CommonAdapter<BaseDiscuss>(QXApplication.getContext(),R.layout.item_course_componet_discuss,discusss) {
                        @Override
                        protected void convert(ViewHolder holder, BaseDiscuss basediscuss, int position) {

                            // The time is formatted month-day, the reply count is converted to
                            // text, and the good badge shows only when is_good equals 1.
                            holder.setText(R.id.discuss_createtime, CommonUtil.getLongTimeChangeStringMMDD(basediscuss.createtime));
                            holder.setText(R.id.discuss_title,basediscuss.title);
                            holder.setText(R.id.discuss_name,basediscuss.name);
                            holder.setText(R.id.discuss_num,String.valueOf(basediscuss.discuss_num));
                            holder.setImage(R.id.discuss_person_icon, basediscuss.photo, OptionImageUtils.getPersonIcon());
                            holder.setVisible(R.id.discuss_good,basediscuss.is_good == 1);
                        }
                    };
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Reads the model from the adapter's current data at the tapped
                            // position and passes it to the detail screen.
                            BaseDiscuss model = (BaseDiscuss) adapter.getDatas().get(position);
                            TransformController.transformControllerModel(ct, CourseDiscussDetails.class,model);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Returning false leaves long presses unconsumed.
                            return false;
                        }
                    });
                    recycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void findDiscussNaginfierOnClick(View v) {
        // The key is trimmed, so whitespace-only input is checked in its trimmed form; when
        // isRequestStr rejects it, a toast is shown and nothing is fetched.
        String key = find_discuss_edit.getText().toString().trim();
        if (!isRequestStr(key)) {
            PromptManager.showToast(R.string.search_no_content);
        } else {
            // Empties the visible rows before switching to the progress view, so old results are
            // not shown under the new search.
            if (isRequestList(discusss)) {
                discusss.clear();
                adapter.notifyDataSetChanged();
            }
            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
            baseViewStateLayout.stateView();
            getObtionDiscusss(DISCUSS_TYPE.SEARCH_TYPE, key);
        }
    }

    public void videoDiscussJointOnClick(View v) {
        // The button's current label decides the mode. If it reads my_post, the user's threads are
        // fetched behind the progress view and the label changes to all_post. Otherwise the label
        // returns to my_post and the course list is fetched without the progress view.
        if (isRequestList(discusss)) {
            discusss.clear();
            adapter.notifyDataSetChanged();
        }
        // v is the toggle itself, because onClick only routes that id here.
        TextView temp  = (TextView) v;
        String videoJoint = video_discuss_joint.getText().toString().trim();
        if (videoJoint.equals(getString(R.string.my_post))) {
            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
            baseViewStateLayout.stateView();
            getObtionDiscusss(DISCUSS_TYPE.MY_TYPE, null);
            temp.setText(R.string.all_post);
        } else {
            temp.setText(R.string.my_post);
            getObtionDiscusss(DISCUSS_TYPE.COURSE_TYPE, null);
        }
    }

    public void createMyDiscussOnClick(View v) {
        // Only the course id is passed to the create screen, under the key course_id.
        Bundle bundle = new Bundle();
        bundle.putString("course_id",getArguments().getString("courseID"));
        TransformController.transformControllerIntPut(ct, CreateDiscuss.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_discuss_joint  : {
                videoDiscussJointOnClick(v);
            } break;
            case R.id.create_my_discuss: {
                createMyDiscussOnClick(v);
            } break;
            case R.id.find_discuss_nagnifier: {
                findDiscussNaginfierOnClick(v);
            } break;
            case R.id.discuss_delete : {
                // Clearing only empties the search box; the list is not refetched.
                find_discuss_edit.setText("");
            } break;
            default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always reloads the full course list, whatever mode or search was last shown.
        getObtionDiscusss(DISCUSS_TYPE.COURSE_TYPE, null);
    }

}
