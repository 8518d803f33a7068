/*
 * Searches courses by keyword and keeps past search terms in a local database table. On start the
 * saved terms are listed with a final "clear" row; tapping a term runs it again, and tapping the
 * clear row empties both the list and the table. A search sends the keyword, the page number and
 * classification parameters built from the transferred course classification to
 * /mobi/course/getmorecourselist. The first page replaces the recycler's adapter with a course
 * list, and load-more on the spring view appends later pages until page_no reaches totalPage. The
 * fields keyword, page_no and totalPage carry that state between a search and its load-more calls.
 */
package com.sollaro.zizgcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.BaseFindCourse;
import com.app.http.AppCourseKeyUtils;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CoursesListAdapter;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//寻找课程界面activity
@ContentView(R.layout.find_course)
public class FindCourseActivity extends BaseActivity {
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.all_course)
    private TextView all_course;
    @ViewInject(R.id.find)
    private TextView find;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.edit_content_text)
    private EditText edit_content_text;
    @ViewInject(R.id.find_hint_text)
    private TextView find_hint_text;
    @ViewInject(R.id.find_course_end_no)
    private RelativeLayout find_course_end_no;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Holds the courses of the first result page; the adapter built from it is the one later pages
     * are appended to.
     */
    private List<BaseCourse> models;
    /**
     * Set only when a first page returns courses; load-more replies call setUpdate on this
     * adapter.
     */
    private CoursesListAdapter adapter;
    private int CLASSIFY_TYPE = 2;
    private int CLASSIFY_ID = 0;
    /**
     * Holds the saved terms plus the appended clear row; the history adapter and its click handler
     * share this same list.
     */
    private List<BaseFindCourse> courseCaches;
    BaseCourseClassify courseClassify;
    @ViewInject(R.id.springview)
    private SpringView springview;
    /**
     * page_no is the last page requested (1 after a new search), and totalPage comes from the
     * first page's reply and bounds load-more.
     */
    private int totalPage, page_no;
    /**
     * Holds the last searched keyword, which load-more reuses so that later pages query the same
     * term.
     */
    private String keyword;
    private DbManager db;

    @Override
    public void initSucessView() {
        // Every history read, write and table drop below goes through this database handle.
        db = QXApplication.getDB();
        Object object = getTransModels();
        // courseClassify stays null when the transferred model is not a BaseCourseClassify, and it
        // is handed to AppCourseKeyUtils as it is.
        if(object instanceof BaseCourseClassify)
        courseClassify = (BaseCourseClassify)object;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setPullListViewOnRefresh();
        setCacheFindCourseList();
    }

    //设置缓存条目
    private void setCacheFindCourseList() {
        courseCaches = getFindCourseCaches();
        // When the stored history fails isRequestList, no history adapter or clear row is set up.
        if (isRequestList(courseCaches)) {
            recycler.setVisibility(View.VISIBLE);
            // The clear row is a BaseFindCourse whose text is the clear label, added last so that
            // convert can style the final position; for example, with 3 saved terms the list has 4
            // rows and position 3 is centred and recoloured.
            courseCaches.add(new BaseFindCourse(getString(R.string.clear_find_end)));
            final CommonAdapter<BaseFindCourse> adapter = new CommonAdapter<BaseFindCourse>(QXApplication.getContext(), R.layout.item_find_course, courseCaches) {
                @Override
                protected void convert(ViewHolder holder, BaseFindCourse baseFindCourse, int position) {
                    holder.setText(R.id.item_find_course_cache, baseFindCourse.find_course);
                    holder.setTextColorRes(R.id.item_find_course_cache, R.color.black);
                    if (courseCaches.size()-1 == position) {
                        holder.setTextGravity(R.id.item_find_course_cache, Gravity.CENTER);
                        holder.setTextColorRes(R.id.item_find_course_cache, R.color.item_course_cost);
                    }

                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    BaseFindCourse findCourse = adapter.getDatas().get(position);
                    String find_course = findCourse.find_course;
                    // The clear row is recognised by comparing its text with the clear label
                    // rather than by its position.
                    if (find_course.equals(getString(R.string.clear_find_end))) {
                        if(adapter!=null&&courseCaches!=null&&courseCaches.size()>0){
                            courseCaches.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            // Dropping the table removes every saved term, so the next screen
                            // start finds no history to list.
                            db.dropTable(BaseFindCourse.class);//清空表
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Tapping a past term runs it as a new first-page search; it is not saved
                        // again because the term is already stored.
                        if (find_course != null)
                            setFindCourseKey(find_course, false);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recycler.setAdapter(adapter);
        }
    }

    //设置上拉加载更多
    private void setPullListViewOnRefresh() {
        springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // Load-more stops once the last requested page reaches totalPage; for example,
                // page_no 3 with totalPage 3 shows the no-course toast and ends the footer
                // animation without sending a request.
                if (page_no >= totalPage) {
                    PromptManager.showToast(R.string.no_course);
                    springview.onFinishFreshAndLoad();
                } else {
                    setFindCourseKey(keyword, true);
                }
            }
        });
        // The footer gives the load-more gesture; onRefresh is empty, so pulling down starts no
        // request.
        springview.setFooter(new AliFooter(this, false));
    }

    //获取缓存的搜索记录
    private List<BaseFindCourse> getFindCourseCaches() {
        // Returns null when the query throws a DbException, after printing the stack trace.
        List<BaseFindCourse> beans = null;
        try {
            beans = db.findAll(BaseFindCourse.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return beans;
    }

    @Override
    public void initViewHandler() {
        LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
        layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutVerManager);
    }

    //查找点击事件
    @Event(R.id.find)
    private void findOnClick(View view) {
        String find_course = edit_content_text.getText().toString().trim();
        // The keyboard is hidden only when a focused view with a window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getApplicationWindowToken() != null) {
            InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A valid keyword is searched from page 1 and then stored in history; the input is cleared
        // afterwards whether or not the keyword was valid.
        if (isRequestStr(find_course)) {
           setFindCourseKey(find_course, false);
            setDaoCacheKey(find_course);
        } else {
            PromptManager.showToast(this, getString(R.string.find_course_no_centent));
        }
        edit_content_text.setText("");
        edit_content_text.setFocusable(true);
        edit_content_text.setClickable(true);
    }

    //缓存搜索条件
    public void setDaoCacheKey(String key) {
        BaseFindCourse base = null;
        try {
            // Saves the term only when no row has the same find_course, so terms added here are
            // never stored twice.
            base = db.selector(BaseFindCourse.class).where("find_course", "=", key).findFirst();
            if (base == null) {
                BaseFindCourse bean = new BaseFindCourse();
                bean.find_course = key;
                db.save(bean);//保存操作
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //按关键字查找课程
    private void setFindCourseKey(String key, final boolean isUpPullRefress) {
        // Once any search starts, the find button and input are hidden and the hint shows the
        // results label, putting the screen into result mode.
        find.setVisibility(View.GONE);
        keyword = key;
        // Classification parameters are added to the shared mapKeys first, and then courseName and
        // page_no are set for this request.
        AppCourseKeyUtils.appCourseKey(mapKeys, courseClassify);
        mapKeys.put("courseName", key);
        if (isUpPullRefress) {
            // Load-more moves to the next page, while a new search resets to page 1; for example,
            // a search followed by two load-mores requests pages 1, 2 and 3.
            page_no++;
        } else {
            page_no = 1;
        }
        find_hint_text.setText(getString(R.string.find_end));
        edit_content_text.setVisibility(View.GONE);
        mapKeys.put("page_no", String.valueOf(page_no));
        Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getmorecourselist", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Load-more replies append their courselist items to the existing adapter without
                // checking status or re-reading totalPage; an empty page only shows a toast.
                if (isUpPullRefress) {
                    List<BaseCourse> dregessCourses = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                    if (isRequestList(dregessCourses)) {
                        adapter.setUpdate(dregessCourses);
                    } else {
                        PromptManager.showToast(QXApplication.getContext(), R.string.no_course);
                    }
                } else {
                    // A first-page reply with a good status rebuilds the adapter from courselist
                    // and records totalPage; a bad status or an empty list shows the no-result
                    // view.
                    boolean isResult = JSONTool.isStatus(result);
                    if (isResult) {
                        title.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.VISIBLE);
                        find_course_end_no.setVisibility(View.GONE);
                        models = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                        totalPage= JSONTool.jsonDefaluTranCount(result,"totalPage");
                        if (!isRequestList(models)) {
                            emptyVis();
                        } else {
                            adapter = new CoursesListAdapter(FindCourseActivity.this, models);
                            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    BaseCourse baseCourse = adapter.getDatas().get(position);
                                    int type = baseCourse.type;
                                    // Type 0 courses open the MOOC details screen with the whole
                                    // course object; any other type opens the public details
                                    // screen with only the id, as a string under "bundle_key".
                                    if (type == 0) {
                                        TransformController.transformControllerModel(FindCourseActivity.this, CourseMoocDetailsActivity.class, baseCourse);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bundle_key", String.valueOf(baseCourse.id));
                                        TransformController.transformControllerIntPut(FindCourseActivity.this, CoursePublicDetailsActivity.class, bundle);
                                    }

                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            recycler.setAdapter(adapter);
                        }
                    } else {
                        emptyVis();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more gives its page number back and leaves the list shown. Any
                // other request error shows the empty state.
                if (isUpPullRefress) {
                    page_no--;
                    return;
                }
                emptyVis();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // This runs when the request completes, so the footer stops loading after both
                // replies and errors.
                springview.onFinishFreshAndLoad();
            }
        });
    }

    //结果为空时显示提示
    private void emptyVis() {
        // Hides the result list and shows the no-result layout; the hidden find button and input
        // stay hidden.
        recycler.setVisibility(View.GONE);
        find_course_end_no.setVisibility(View.VISIBLE);
    }

    //全部课程监听
    @Event(R.id.all_course)
    private void allCourseOnClick(View view) {
        //设置全部课程
        BaseCourseClassify base=new BaseCourseClassify(0,"全部课程",0,"");
        // Opens the classified course screen with the all-courses classification built above
        // instead of running a search.
        TransformController.transformControllerModel(this, ClassifyCourseActivity.class, base);
    }

    @Event(R.id.back)
    private void backOnClick(View view) {
        finish();
    }
}
