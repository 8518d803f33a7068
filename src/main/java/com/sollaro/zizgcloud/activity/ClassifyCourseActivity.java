/*
 * Lists the courses of one category in pages, switches between two course types and lets the user
 * pick another category. The category model arrives as the transferred object. Cached app
 * configuration decides whether the type tabs show and, outside the MOOC variant, fills the option
 * lists of a wheel picker. Tab changes, pull-down, load-more and picker choices all go through
 * setRequestData, which sets page_no, merges the category into the shared mapKeys and fetches
 * getmorecourselist. The reply switches a BaseViewStateLayout between list, empty and error
 * states, and page_no, totalPage, isForce, courses and adapter hold the state these paths share.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
import com.app.config.AppTypeUtils;
import com.app.http.AppCourseKeyUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PopuClassifyCourse;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomScrollRecyclerView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lljjcoder.citypickerview.model.City;
import com.lljjcoder.citypickerview.model.Districts;
import com.lljjcoder.citypickerview.model.Prov;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CoursesListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.classify_content)
public class ClassifyCourseActivity extends BaseActivity {

    /**
     * Raw configuration JSON from the app_confin_info preference. setCourseTypeLinearShow parses
     * the tab-row flag from it.
     */
    String info;

    @Override
    public void initSucessView() {
        // The transferred model must be a BaseCourseClassify. Tab changes and picker choices
        // change it in place, and it is passed on to later requests and screens.
        baseClassify = (BaseCourseClassify) getTransModels();
        info = SharePrefUtil.getString("app_confin_info", "");
        // The MOOC variant loads no configuration here, so getTypes never runs and provs stays
        // null. That variant's classify button uses the popup rather than the picker.
        if (!isAppMooc) {
            if (!isRequestStr(info)) {
                AppHttpRequest.appConfigInfo(new AppHttpRequest.OnAppHttpListener() {
                    @Override
                    public void onAppHttpState(boolean isState, String result) {
                        // On success this re-reads the preference instead of using result, so it
                        // picks up whatever appConfigInfo left there.
                        if (isState) {
                            info = SharePrefUtil.getString("app_confin_info", "");
                            getConfigData();
                        }
                    }
                });
            } else {
                getConfigData();
            }
        }
    }

    /**
     * Reads the cached configuration again and fetches it when isRequestStr rejects it. When
     * fetched, the response text itself goes to getTypes.
     */
    private void getConfigData() {
        String result = SharePrefUtil.getString("app_confin_info", "");
        if(!isRequestStr(result)){
            AppHttpRequest.appConfigInfo(new AppHttpRequest.OnAppHttpListener() {
                @Override
                public void onAppHttpState(boolean isState, String result) {
                    if (isState){
                        getTypes(result);
                    }
                }
            });
        }else {
            getTypes(result);
        }
    }

    /**
     * Builds the picker data. The top level comes from rwSourceType for PMPH, lmProfressType for
     * MOOC and lmSourceType otherwise. Second-level entries always come from lmProfressType.
     */
    private void getTypes(String result) {
        provs = JSONTool.jsonDefaluTranClazzs(result, isAppPmph ? "rwSourceType":isAppMooc ?"lmProfressType":"lmSourceType", Prov.class);
        if(isRequestList(provs)){
            // Every province gets the same City list, and every city gets the same one-item
            // district list titled "1". The second column is therefore identical whatever is
            // chosen first, and the third always holds a single entry.
            List<City> citys = JSONTool.jsonDefaluTranClazzs(result,"lmProfressType",City.class);
            List<Districts> itemDistricts = new ArrayList<>();
            Districts districts = new Districts();
            districts.title = "1";
            itemDistricts.add(districts);
            for (City city : citys){
                city.countyList = itemDistricts;
            }
            for (Prov prov : provs){
                prov.cityList = citys;
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setCourseTypeLinearShow();
        String name = baseClassify.name;
        // && binds tighter than ||, so the public tab opens when course_type is 1, or when the
        // name equals the fixed label with classid 1; otherwise the MOOC tab opens. Either call
        // already sends the first page request, and name must not be null.
        if (name.equals("全部课程") && baseClassify.classid == 1 || baseClassify.course_type == 1) {
            viewOnClick(public_course);
        } else {
            viewOnClick(mooc_course);
        }
        classify_title.setText(name);
        // The state layout is attached only after the first request has been sent. The response
        // handler then switches that layout's state.
        initRequest();
        setPullListViewOnRefresh();
        CommonUtil.setGradientColor(mooc_course_type, AppTypeUtils.getAppColor());
        CommonUtil.setGradientColor(public_course_type, AppTypeUtils.getAppColor());
    }
    /**
     * Outside PMPH the tab row shows only when the config flag is 0; any other value hides it.
     * PMPH keeps the layout's own visibility.
     */
    private void setCourseTypeLinearShow() {
        if (!isAppPmph) {
            int isShow = JSONTool.jsonDefaluTranCount(info, isAppMooc ? "lmMoocShowOpenCourse" : "lmSPocShowOpenCourse");
            course_type_linear.setVisibility(isShow == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @ViewInject(R.id.classify_title)
    private TextView classify_title;
    @ViewInject(R.id.springview)
    private SpringView springview;
    @ViewInject(R.id.mooc_course_type)
    private TextView mooc_course_type;
    @ViewInject(R.id.public_course_type)
    private TextView public_course_type;
    @ViewInject(R.id.course_type_linear)
    private LinearLayout course_type_linear;
    @ViewInject(R.id.mooc_course)
    private TextView mooc_course;
    @ViewInject(R.id.public_course)
    private TextView public_course;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    private CoursesListAdapter adapter;
    private BaseCourseClassify baseClassify;
    private BaseViewStateLayout baseViewStateLayout;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.find)
    private TextView find;
    @ViewInject(R.id.classify)
    private TextView classify;
    @ViewInject(R.id.linear_layout)
    private CustomScrollRecyclerView linear_layout;
    private int page_no, totalPage;
    private int course_type;

    private void initRequest() {
        // obtionView replaces the injected recycler field with the one inflated here, so the
        // adapter set later goes into this layout's list.
        baseViewStateLayout = new BaseViewStateLayout(this) {
            @Override
            public View obtionView() {
                View sucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
                sucess.setVisibility(View.VISIBLE);
                recycler = (RecyclerView) sucess.findViewById(R.id.recycler);
                LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
                layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler.setLayoutManager(layoutVerManager);
                return sucess;
            }

            @Override
            public Object obtionData() {
                return DELFAUTSTATE;
            }
        };
        baseViewStateLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linear_layout.addView(baseViewStateLayout, layoutParams);
    }

    private void setPullListViewOnRefresh() {
        springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                isForce = true;
                setRequestData(false);
            }

            @Override
            public void onLoadmore() {
                // page_no is the last page requested and totalPage comes from the last successful
                // first-page reply. With totalPage 3, a load-more on page 3 only shows a toast,
                // and before any success totalPage is 0, so load-more is refused too.
                if (page_no >= totalPage) {
                    PromptManager.showToast(R.string.no_course);
                    springview.onFinishFreshAndLoad();
                } else {
                    setRequestData(true);
                }
            }
        });
        springview.setFooter(new AliFooter(this, false));
        springview.setHeader(new AliHeader(this, false));
    }

    /**
     * One-shot flag set by pull-down and tab changes and cleared by setRequestData once used.
     */
    private boolean isForce;

    /**
     * true asks for page_no + 1 and false asks for page 1. A forced request also empties a shown
     * list and shows progress first, so the old courses don't linger while new ones load. Picker
     * choices are not forced and keep the old list until the reply comes.
     */
    private void setRequestData(final boolean isUpPullRefress) {
        if (isUpPullRefress) {
            page_no++;
        } else {
            page_no = 1;
        }
        if (isForce) {// 如果需要强制刷新
            isForce = false;
            page_no = 1;// 设置页码
            if (isRequestList(courses)) {// 仅仅适用于有数据时调用
                courses.clear();
                adapter.notifyDataSetChanged();
                baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
                baseViewStateLayout.stateView();
            }
        }
        mapKeys.put("page_no", String.valueOf(page_no));
        // The page number goes in first, then appCourseKey adds the filters from baseClassify into
        // the same shared map.
        AppCourseKeyUtils.appCourseKey(mapKeys, baseClassify);
        // Records the page this request asked for, so the callbacks can tell whether page_no has
        // moved on since.
        final int page = page_no;
        Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getmorecourselist", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Load-more results are appended without a status check, and totalPage is left
                // unchanged. A page that answers after a refresh or a tab change is dropped.
                if (isUpPullRefress) {
                    List<BaseCourse> updates = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                    if (page == page_no) adapter.setUpdate(updates);
                } else {
                    // A first-page reply with a failed status changes nothing, and onFinished
                    // still stops the spinner.
                    if (JSONTool.isStatus(result)) {
                        courses = JSONTool.jsonDefaluTranClazzs(result, "courselist", BaseCourse.class);
                        totalPage = JSONTool.jsonDefaluTranCount(result, "totalPage");
                        if (isRequestList(courses)) {
                            if(recycler == null){
                                View sucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
                                sucess.setVisibility(View.VISIBLE);
                                recycler = (RecyclerView) sucess.findViewById(R.id.recycler);
                                LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
                                layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycler.setLayoutManager(layoutVerManager);
                            }
                            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
                            baseViewStateLayout.stateView();
                            // Each successful first page builds a fresh adapter over the new list
                            // rather than refilling the old one.
                            adapter = new CoursesListAdapter(ClassifyCourseActivity.this, courses);
                            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    BaseCourse baseCourse = adapter.getDatas().get(position);
                                    // Type 0 opens the MOOC detail screen with the whole course.
                                    // Any other type opens the public detail screen with only the
                                    // id, as text under bundle_key.
                                    if(baseCourse.type == 0) {
                                        TransformController.transformControllerModel(ClassifyCourseActivity.this, CourseMoocDetailsActivity.class, baseCourse);
                                    }else{
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bundle_key",String.valueOf(baseCourse.id));
                                        TransformController.transformControllerIntPut(ClassifyCourseActivity.this, CoursePublicDetailsActivity.class, bundle);
                                    }
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            recycler.setAdapter(adapter);
                        } else {
                            // An empty first page keeps any earlier adapter and shows the empty
                            // state with its centre text.
                            TextView center_text_view = (TextView) baseViewStateLayout.findViewById(R.id.center_text_view);
                            center_text_view.setVisibility(View.VISIBLE);
                            baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
                            baseViewStateLayout.stateView();
                        }
                        if (adapter != null) {adapter.notifyDataSetChanged();}
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more gives its page number back and leaves the list shown.
                if (isUpPullRefress) {
                    if (page == page_no) page_no--;
                    return;
                }
                baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
                baseViewStateLayout.stateView();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // This runs after both success and error, so the pull or load animation stops
                // either way.
                springview.onFinishFreshAndLoad();
            }
        });
    }

    private List<BaseCourse> courses;
    /**
     * Picker options built by getTypes. The field is null until configuration has been parsed.
     */
    List<Prov> provs;

    private PopupWindow popupWindow;

    @Event(value = {R.id.mooc_course, R.id.public_course})
    private void viewOnClick(View view) {
        // initData also calls this directly. The choice goes to the local course_type, which the
        // popup and search reuse, and to baseClassify, which appCourseKey turns into request
        // parameters. The forced reload then starts at page 1.
        isForce = true;
        course_type = view == mooc_course ? 0 : 1;
        baseClassify.course_type = view == mooc_course ? 0 : 1;
        baseClassify.isMoocCondition = view == mooc_course;
        mooc_course_type.setVisibility(view == mooc_course ? View.VISIBLE : View.GONE);
        public_course_type.setVisibility(view == mooc_course ? View.GONE : View.VISIBLE);
        setRequestData(false);
    }

    @Event(value = R.id.classify)
    private void classifyOnClick(View view) {
        // In the MOOC variant a chosen category opens a new instance of this activity with the
        // current course type and closes this one. The BACK state only closes the popup.
        if (isAppMooc) {
            popupWindow = PopuClassifyCourse.setPupoClassifyCourse(view, new PopuClassifyCourse.OnClickState() {
                @Override
                public void state(BaseCourseClassify base, PopuClassifyCourse.OnClickState.PopuClassifyCourseStateType state) {
                    if (state.equals(PopuClassifyCourse.OnClickState.PopuClassifyCourseStateType.BACK)) {
                        popupWindowDiscuss(popupWindow);
                    } else {
                        popupWindowDiscuss(popupWindow);
                        base.course_type = course_type;
                        TransformController.transformControllerModel(ClassifyCourseActivity.this, ClassifyCourseActivity.class, base);
                        finish();
                    }
                }
            });
        } else {
            CityPicker cityPicker = new CityPicker.Builder(this)
                    .textSize(20)
                    .titleTextColor("#000000")
                    .backgroundPop(0xa0000000)
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(false)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .title(getString(R.string.select_type))
                    .onlyShowProvinceAndCity(isAppPmph ? false : !isAppMooc)
                    .onlyShowProvince(isAppPmph ? true:isAppMooc)
                    .build();
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    // The choice is written into baseClassify before a page-1 reload.
                    // Integer.valueOf throws NumberFormatException when the chosen entry is not
                    // numeric.
                    if(isAppPmph){
                        baseClassify.isHeadType = true;
                        baseClassify.name = citySelected[0];
                        baseClassify.headType = citySelected[1];
                    }else if(isAppMooc){
                        baseClassify.name =  citySelected[0];
                        baseClassify.classid = Integer.valueOf(citySelected[1]);
                    }else {
                        baseClassify.isHeadType = true;
                        baseClassify.name =  citySelected[0];
                        baseClassify.headType = citySelected[1];
                        baseClassify.classid = Integer.valueOf(citySelected[3]);
                    }
                    setRequestData(false);
                }

                @Override
                public void onCancel() {

                }
            });
            cityPicker.setProv(provs);
            cityPicker.show();
        }
    }

    @Event(value = {R.id.back, R.id.find})
    private void otherOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.find:
                // Search gets the same category model with the course type currently shown.
                baseClassify.course_type = course_type;
                TransformController.transformControllerModel(QXApplication.getContext(), FindCourseActivity.class, baseClassify);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean  handled = false;
        // Only the first back event of a press is consumed: it closes an open popup, or else the
        // activity. Repeats and all other keys return false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            handled = true;
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindowDiscuss(popupWindow);
            }else {
                finish();
            }
        }else {
            handled = false;
        }
        return handled;
    }
    @Override
    public void initViewHandler() {
    }
}
