/*
 * Lists the user's notes for one course and lets them add, edit and delete notes. requestHttp
 * fetches /mobi/my_notes for the course id held in the arguments and hands the parsed list to
 * requestData, which either shows the empty view or binds a fresh adapter. A tap opens CreateNotes
 * in update mode with the note's id and content, and a long press opens a delete popup that
 * reports back through state. state refetches after a successful delete, and onResume refetches so
 * notes saved on CreateNotes appear when the user returns.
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
import com.app.base.data.BaseNotes;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PopuWinDeleteNotes;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomViewPager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.CreateNotes;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程笔记
 */

public class NotesFragment extends BaseFragment implements View.OnClickListener,PopuWinDeleteNotes.DeleteState {

    /**
     * As in the discussion list, center_text_view and recycler are later reassigned from the state
     * layout's own views in initData.
     */
    @ViewInject(R.id.notes_linear)
    private LinearLayout notes_linear;

    @ViewInject(R.id.create_notes)
    private TextView create_notes;

    @ViewInject(R.id.center_text_view)
    private TextView center_text_view;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    private BaseViewStateLayout baseViewStateLayout;

    /**
     * Static and shared by all instances, and overwritten by newInstance; requests read the
     * arguments instead.
     */
    private static String courseID;

    /**
     * The last parsed reply; requestData binds the adapter to this same list.
     */
    private List<BaseNotes> baseNotess;

    /**
     * Markers stored in type: it is set to TYPE_CHANGE before opening CreateNotes and reset to
     * TYPE_DEFAULT in initView.
     */
    private int TYPE_DEFAULT = 100;
    private int TYPE_CHANGE  = 200;

    private int type = TYPE_DEFAULT;

    /**
     * Puts the course id into the arguments, where requestHttp and both CreateNotes launches read
     * it.
     */
    public static final NotesFragment newInstance(String courseID, CustomViewPager home_view_pager) {
        NotesFragment fragment = new NotesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseID", courseID);
        NotesFragment.courseID = courseID;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(ct, R.layout.course_component_notes, null);
        notes_linear = (LinearLayout) view.findViewById(R.id.notes_linear);
        create_notes = (TextView)view.findViewById(R.id.create_notes);
        create_notes.setOnClickListener(this);
        type = TYPE_DEFAULT;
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
                requestHttp();
                return DELFAUTSTATE;
            }
        };
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        notes_linear.addView(baseViewStateLayout, layoutParams);
        x.view().inject(this, baseViewStateLayout);
    }

    /**
     * Replies are not numbered here, so each one that passes the token check redraws the list in
     * the order it arrives.
     */
    private void requestHttp() {
        // course_id is written on every call from this fragment's own arguments, not the shared
        // static courseID.
        fMapKeys.put("course_id",getArguments().getString("courseID"));
        Xutils.Get(Xutils.getDomainHost() + "/mobi/my_notes", fMapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On a token error the list and the view state are left as they were.
                if (ApplicationTokenErrorUtils.applicationTokenError(result)) {
                    return;
                }

                // The notes array is read from the reply under the key "notes".
                baseNotess = JSONTool.requestJSONfindName(result, "notes", BaseNotes.class);
                requestData(baseNotess);
            }
        });
    }

    /**
     * An empty or absent list shows the no_notes message; otherwise a new adapter is built over
     * temps and attached to the recycler.
     */
    private void requestData(List<BaseNotes> temps) {

        if (!isRequestList(temps)) {
            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
            baseViewStateLayout.stateView();
            center_text_view.setVisibility(View.VISIBLE);
            center_text_view.setText(R.string.no_notes);
        } else {
            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
            baseViewStateLayout.stateView();

            // Rows reuse the notice item layout: the note content goes into the title slot and the
            // time is formatted down to the second.
            final CommonAdapter adapter = new CommonAdapter<BaseNotes>(QXApplication.getContext(), R.layout.item_course_component_notices, temps) {
                @Override
                protected void convert(ViewHolder holder, BaseNotes baseNotes, int position) {
                    holder.setText(R.id.item_course_notices_createtime, CommonUtil.getLongTimeChangeStringYYMMMDDHHMMSS(baseNotes.createtime));
                    holder.setText(R.id.item_course_notices_title, baseNotes.content);
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Opens CreateNotes with the note's numeric id as a string, its content, and
                    // notest_content_update set to true, so that screen receives an existing note.
                    type = TYPE_CHANGE;
                    BaseNotes model = (BaseNotes) adapter.getDatas().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("course_id",getArguments().getString("courseID"));
                    bundle.putString("notest_id",String.valueOf(model.id));
                    bundle.putString("notest_content",model.content);
                    bundle.putBoolean("notest_content_update",true);
                    TransformController.transformControllerIntPut(ct, CreateNotes.class, bundle);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The popup is anchored on the recycler and given the delete endpoint path and
                    // this fragment as its result listener; returning true consumes the long
                    // press.
                    BaseNotes notes    = (BaseNotes) adapter.getDatas().get(position);
                    PopuWinDeleteNotes.showPopuWinDeleteCourse(recycler, notes,"/mobi/deleteNote",NotesFragment.this);
                    return true;
                }
            });
            recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Passes only the course id, with no note id or update flag, unlike the edit path in
     * requestData.
     */
    public void createNotesOnClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id",getArguments().getString("courseID"));
        TransformController.transformControllerIntPut(ct, CreateNotes.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_notes: {
                createNotesOnClick(v);
                type = TYPE_CHANGE;
            } break;
            default:break;
        }
    }

    /**
     * Refetching here picks up notes added or changed on CreateNotes once the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestHttp();
    }

    @Override
    public void state(BaseNotes notes, boolean isSucess) {

        if (isSucess) {
            requestHttp();
            PromptManager.showToast(R.string.delete_notes_sucess);
        } else {
            PromptManager.showToast(R.string.delete_notes_erroe);
        }
    }
}
