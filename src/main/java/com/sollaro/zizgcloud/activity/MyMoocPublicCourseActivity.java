/*
 * Shows the signed-in user's own courses of one kind, either the regular kind or the public kind,
 * which is sent as courseType "0" or "1", filtered by a condition tab. initSucessView reads the
 * BaseTheme passed in, and an id of 2 selects the public kind. initData builds a state layout
 * whose obtionData starts the first-page request. setRequestListCourses fetches pages through the
 * shared mapKeys: a first page builds a new adapter, and a load-more appends to it. Tab clicks
 * change isPublic or CONDITION_VALUE, show progress and reload page one. A long click opens a
 * delete popup, which reports back through state().
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.BaseTheme;
import com.app.config.AppTypeUtils;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PopuWinDeleteCourse;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomScrollRecyclerView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CoursesListAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * mooc+公开课
 */
@ContentView(R.layout.my_public_course)
public class MyMoocPublicCourseActivity extends BaseActivity implements PopuWinDeleteCourse.DeleteState {
    /**
     * Sent under CONDITION_KEY on every list request. It is "0" for all courses, and
     * textViewOnClick sets "1" to "4" for the other tabs.
     */
    private String CONDITION_VALUE = "0";

    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.app_back_title)
    private TextView app_back_title;

    @ViewInject(R.id.course_type_linear)
    private LinearLayout course_type_linear;
    @ViewInject(R.id.mooc_course)
    private TextView mooc_course;
    @ViewInject(R.id.mooc_course_type)
    private TextView mooc_course_type;
    @ViewInject(R.id.public_course)
    private TextView public_course;
    @ViewInject(R.id.public_course_type)
    private TextView public_course_type;

    @ViewInject(R.id.no_registered)
    private Button no_registered;
    @ViewInject(R.id.text_view)
    private TextView text_view;


    @ViewInject(R.id.all)
    private TextView all;
    @ViewInject(R.id.state_begin)
    private TextView state_begin;
    @ViewInject(R.id.will_begin)
    private TextView will_begin;
    @ViewInject(R.id.notice_course)
    private TextView notice_course;
    @ViewInject(R.id.end_course)
    private TextView end_course;

    @ViewInject(R.id.springview)
    private SpringView springview;

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    private CoursesListAdapter adapter;
    /**
     * Set to 1 on a first-page load and incremented before each load-more. It is decremented again
     * when that load-more fails and is still the latest request.
     */
    private int page_no;//当前的页码
    @ViewInject(R.id.linear_layout)
    private CustomScrollRecyclerView linear_layout;
    private BaseViewStateLayout baseViewStateLayout;
    private List<BaseCourse> baseCourses;
    /**
     * Read only from first-page responses. Load-more stops once page_no reaches it.
     */
    private int totalPage;//总页码

    @ViewInject(R.id.classify_title_layout)
    private LinearLayout classify_title_layout;
    /**
     * If no BaseTheme was passed, name stays null and id stays 0, so isPublic ends up false.
     */
    @Override
    public void initSucessView() {
        Object obj = getTransModels();
        if (obj instanceof BaseTheme) {
            BaseTheme theme = (BaseTheme) obj;
            name = theme.name;
            id = theme.id;
        }
        isPublic = id == 2;
    }

    private String name;
    private boolean isPublic = false;
    private int id;
    @Override
    public void initData(Bundle savedInstanceState) {
        //具体的mooc课程和公开课课程
        View emptView = View.inflate(QXApplication.getContext(), R.layout.course_state_empty_layout_conten, null);
        // This local hides the field of the same name. It only sets up the text of the empty view;
        // onSuccess later writes to the field.
        TextView text_view = (TextView) emptView.findViewById(R.id.text_view);
        text_view.setText(R.string.study_mooc_course);
        text_view.setVisibility(View.VISIBLE);
        text_view.setTextColor(getResources().getColor(R.color.home_title_top));

        // obtionView supplies the base_recycler content layout. obtionData starts the first-page
        // request and returns DELFAUTSTATE; the real empty, success or error state is set later by
        // the request callbacks.
        baseViewStateLayout = new BaseViewStateLayout(this, emptView) {
            @Override
            public View obtionView() {
                View sucess = LayoutInflater.from(QXApplication.getContext()).inflate(R.layout.base_recycler, null);
                return sucess;
            }

            @Override
            public Object obtionData() {
                setRequestListCourses(false);
                return DELFAUTSTATE;
            }
        };
        ViewGroup.LayoutParams layouParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear_layout.addView(baseViewStateLayout, layouParams);
        // Binds the annotated fields against the views inside baseViewStateLayout, so views from
        // the inflated content layout can be reached through them.
        x.view().inject(this, baseViewStateLayout);
        //内容布局添加onrefresh
        setPullListViewOnRefresh();
        setTitleTextViewStatus();
        // Outside the PMPH app, a saved config JSON decides whether the kind switcher row is
        // shown. The key read depends on whether the app is the MOOC type, and a value of 0 means
        // visible.
        if (!isAppPmph) {
            String result = SharePrefUtil.getString("app_confin_info", "");
            if (isRequestStr(result)) {
                int isPublicShow = JSONTool.jsonDefaluTranCount(result, AppTypeUtils.isAppTypeMoocUtils() ? "lmMoocShowOpenCourse" : "lmSPocShowOpenCourse");
                //0标识显示，其余不显示
                course_type_linear.setVisibility(isPublicShow == 0 ? View.VISIBLE : View.GONE);
            }
        }
        CommonUtil.setGradientColor(mooc_course_type, AppTypeUtils.getAppColor());
        CommonUtil.setGradientColor(public_course_type, AppTypeUtils.getAppColor());

        app_back_title.setText(name);

    }

    /**
     * Shows the indicator under the current kind and hides the other one. It marks "all" as
     * selected only for the regular kind.
     */
    private void setTitleTextViewStatus() {
        //全部
        if (!isPublic) {
            all.setSelected(true);
        }
        mooc_course_type.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        public_course_type.setVisibility(!isPublic ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置刷新监听
     */
    private void setPullListViewOnRefresh() {
        springview.setListener(new SpringView.OnFreshListener() {
            // Pull-down refresh does nothing; only the footer load-more is wired.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // For example, with totalPage 3, once pages 1 to 3 are loaded, a further pull only
                // shows the toast and closes the footer. A missing totalPage has the same effect
                // after page one.
                if (page_no >= totalPage) {
                    PromptManager.showToast(R.string.no_course);
                    springview.onFinishFreshAndLoad();
                } else {
                    setRequestListCourses(true);
                }
            }
        });
        springview.setFooter(new AliFooter(this, false));
    }

    /**
     * 说明:请求课程列表
     *
     * @param isUpPullRefress 判断是否为上拉加载
     */
    private void setRequestListCourses(final boolean isUpPullRefress) {
        if (isUpPullRefress) {
            page_no++;
        } else {
            page_no = 1;
        }
        // mapKeys is shared by the activity, so each call overwrites these keys before sending.
        mapKeys.put("page_no", String.valueOf(page_no));
        mapKeys.put("courseType", isPublic ? "1" : "0");
        mapKeys.put(com.app.config.AppHttpKey.CONDITION_KEY, CONDITION_VALUE);
        // The page number is captured so the callbacks can tell whether page_no has moved since
        // this request was sent, for example through a tab switch that reset it to 1.
        final int page = page_no;
        Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getmycourselist", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On a token error nothing else in this method runs, so the list and state view
                // stay as they were.
                if (ApplicationTokenErrorUtils.applicationTokenError(result)) {
                    return;
                }
                if (isUpPullRefress) {
                    List<BaseCourse> tempModels = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                    if (!isRequestList(tempModels)) {
                        PromptManager.showToast(QXApplication.getContext(), QXApplication.getContext().getString(R.string.no_course));
                    } else if (page == page_no) {//切换后才到的旧页不再追加
                        adapter.setUpdate(tempModels);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A first page replaces both the stored list and totalPage.
                    baseCourses = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                    totalPage = JSONTool.jsonDefaluTranCount(result, "totalPage");
                    // With an empty first page, the empty state is shown, and its message and
                    // button text depend on the current kind.
                    if (!isRequestList(baseCourses)) {
                        baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                        baseViewStateLayout.stateView();
                        if (isPublic) {
                            text_view.setText(getString(R.string.no_registered_public));
                            no_registered.setText(getString(R.string.browse_public));
                        } else {
                            text_view.setText(getString(R.string.no_registered_mooc));
                            no_registered.setText(getString(R.string.browse_mooc));
                        }
                    } else {
                        baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                        baseViewStateLayout.stateView();
                        // Every first-page load builds a fresh adapter and sets it on the
                        // recycler, which drops whatever earlier pages had added.
                        adapter = new CoursesListAdapter(QXApplication.getContext(), baseCourses);
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                // The course is looked up in the adapter's current data, so
                                // positions of appended pages resolve correctly.
                                BaseCourse baseCourse = adapter.getDatas().get(position);
                                int pubStatus = baseCourse.pubStatus;
                                //发布状态为0、2、3时只提示，不进入课程
                                if (pubStatus != 0 && pubStatus != 2 && pubStatus != 3) {
                                    // A course of type 0 is passed whole as a model; other types
                                    // pass only the id as a string under bundle_key. A
                                    // courseStatus of 3 opens the course itself (CourseComponent
                                    // for type 0), and any other status opens a details page.
                                    if (baseCourse.courseStatus == 3) {
                                        //跳转不同的课程
                                        if (baseCourse.type == 0) {
                                            TransformController.transformControllerModel(MyMoocPublicCourseActivity.this, CourseComponent.class, baseCourse);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("bundle_key", String.valueOf(baseCourse.id));
                                            TransformController.transformControllerIntPut(MyMoocPublicCourseActivity.this, CoursePublicDetailsActivity.class, bundle);
                                        }
                                    } else {
                                        //跳转到课程的详情页面
                                        if (baseCourse.type == 0) {
                                            TransformController.transformControllerModel(MyMoocPublicCourseActivity.this, CourseMoocDetailsActivity.class, baseCourse);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("bundle_key", String.valueOf(baseCourse.id));
                                            TransformController.transformControllerIntPut(MyMoocPublicCourseActivity.this, CoursePublicDetailsActivity.class, bundle);
                                        }
                                    }
                                } else {
                                    PromptManager.showToast(R.string.examine_course);
                                }
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                BaseCourse base = adapter.getDatas().get(position);
                                // The delete endpoint is chosen by course type. This activity is
                                // passed as the DeleteState, so the outcome comes back through
                                // state().
                                PopuWinDeleteCourse.showPopuWinDeleteCourse(view, base, base.type == 0 ? "/mobi/detele_my_course" : "/mobi/detele_my_public_course", MyMoocPublicCourseActivity.this);
                                return true;
                            }
                        });
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more gives its page number back and leaves the list shown. Any
                // other failure shows the error state.
                if (isUpPullRefress) {
                    // Example: page_no went from 2 to 3 and the request failed, so it goes back to
                    // 2 and the next pull asks for page 3 again. If a tab switch already reset it,
                    // it is left alone.
                    if (page == page_no) page_no--;
                    return;
                }
                baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                baseViewStateLayout.stateView();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the footer load animation after both success and error.
                springview.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * On success the course is removed from baseCourses and the adapter is redrawn. When no list
     * has been loaded yet, the adapter is null and nothing is removed.
     */
    @Override
    public void state(BaseCourse base, boolean isSucess) {
        if (isSucess) {
            if (adapter != null) {
                baseCourses.remove(base);
                adapter.notifyDataSetChanged();
            }
        } else {
            PromptManager.showToast(R.string.delete_error);
        }
    }

    @Event({R.id.back, R.id.no_registered})
    private void viewOthreOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.no_registered:
                if (!isPublic) {
                    // Opens the full course catalog. The first BaseCourseClassify argument is 0
                    // for the regular kind and 1 for the public kind.
                    TransformController.transformControllerModel(this, ClassifyCourseActivity.class, new BaseCourseClassify(0, "全部课程", 0, ""));
                } else {
                    TransformController.transformControllerModel(this, ClassifyCourseActivity.class, new BaseCourseClassify(1, "全部课程", 0, ""));
                }
                break;
        }
    }

    @Event({R.id.mooc_course, R.id.public_course, R.id.all, R.id.state_begin, R.id.will_begin, R.id.notice_course, R.id.end_course})
    private void textViewOnClick(View view) {
        // Progress is shown first, and every case falls through to a fresh page-one request at the
        // end.
        baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
        baseViewStateLayout.stateView();
        switch (view.getId()) {
            case R.id.mooc_course:
                isPublic = false;
                CONDITION_VALUE = "0";
                setTitleSelectState();
                setTitleTextViewStatus();
                all.setSelected(true);
                break;
            case R.id.public_course:
                // Switching to the public kind keeps the current CONDITION_VALUE, so the previous
                // filter carries over into the request.
                isPublic = true;
                setTitleTextViewStatus();
                break;
            case R.id.all://全部课程
                CONDITION_VALUE = "0";
                setTitleSelectState();
                view.setSelected(true);
                break;
            case R.id.state_begin://正在学习
                CONDITION_VALUE = "1";
                setTitleSelectState();
                view.setSelected(true);
                break;
            case R.id.will_begin://未开始
                CONDITION_VALUE = "2";
                setTitleSelectState();
                view.setSelected(true);
                break;
            case R.id.notice_course://学习预警
                CONDITION_VALUE = "3";
                setTitleSelectState();
                view.setSelected(true);
                break;
            case R.id.end_course://结束的课程
                CONDITION_VALUE = "4";
                setTitleSelectState();
                view.setSelected(true);
                break;
        }
        setRequestListCourses(false);
    }

    /**
     * 设置选中状态
     */
    private void setTitleSelectState() {
        // Clears all five condition tabs; each caller then selects exactly the one it wants.
        all.setSelected(false);
        state_begin.setSelected(false);
        will_begin.setSelected(false);
        notice_course.setSelected(false);
        end_course.setSelected(false);
    }

    @Override
    public void initViewHandler() {
        // Gives the recycler a vertical list layout for the course rows.
        LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
        layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutVerManager);
    }
}
