/*
 * Builds the home screen: a grid of hot courses under a header that holds a rolling banner, dot
 * indicators and category shortcuts, with pull-to-refresh. Banner and course data each come from a
 * server response that is cached in shared preferences. initRollData and initListData take either
 * a response string to render or null to request one; a successful request saves the answer and
 * calls the same method again with it. initRollData must run before initListData renders, because
 * the list step attaches whichever header the roll step last inflated and injected. Taps on
 * shortcuts, banner pages and grid items open course screens through TransformController.
 */
package com.sollaro.zizgcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.BaseHomeCourse;
import com.app.base.data.BaseRolling;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.NetUtil;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.view.CustomGirdViewHead;
import com.app.view.RolllViewPager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.ClassifyCourseActivity;
import com.sollaro.zizgcloud.activity.CourseMoocDetailsActivity;
import com.sollaro.zizgcloud.activity.CoursePublicDetailsActivity;
import com.sollaro.zizgcloud.adapter.HomeCourseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

	@ViewInject(R.id.base_grid)
	private CustomGirdViewHead base_grid;
	@ViewInject(R.id.spoc_mooc)
	private RelativeLayout spoc_mooc;
	@ViewInject(R.id.spoc_scroll)
	private RelativeLayout spoc_scroll;
	@ViewInject(R.id.union_public)
	private RelativeLayout union_public;
	@ViewInject(R.id.union_major)
	private RelativeLayout union_major;
	@ViewInject(R.id.union_elective)
	private RelativeLayout union_elective;
	@ViewInject(R.id.roll_ll)
	private LinearLayout roll_ll;
	@ViewInject(R.id.spoc_mooc_text)
	private TextView spoc_mooc_text;
	@ViewInject(R.id.springview)
	private SpringView springview;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;


	@ViewInject(R.id.union_linear)
	private LinearLayout union_linear;
	@ViewInject(R.id.spoc_linear)
	private LinearLayout spoc_linear;

	/**
	 * Marker strings placed in baseCourses right after each section title; the item click handler
	 * matches them with equals to open that section's full course list.
	 */
	private String MOOC_TAG = "MOOC_TAG";
	private String PUBLIC_TAG = "PUBLIC_TAG";

	//主页的title
	private View home_title_head;
	/**
	 * The header currently added to base_grid, kept so it can be removed before a newer header is
	 * added.
	 */
	private View attached_head;

	/**
	 * Backing list handed to HomeCourseAdapter; it mixes String section titles, the two tag
	 * markers and BaseCourse items, in section order.
	 */
	private List<Object> baseCourses = new ArrayList<>();

	private HomeCourseAdapter home_course_adapter;

	//轮播指示点
	private ArrayList<View> dotList;

	//轮播的数据源
	private List<BaseRolling> rollbaseCourses;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.base_grid, null);
		// Binds the @ViewInject fields found in the grid layout; the header fields are bound
		// later, when initRollData inflates the header.
		x.view().inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// With a network, cached responses are rendered when present, and only a missing cache
		// leads to a request; without one, both methods get null, which requests fresh data.
		if(CommonUtil.isNetWork()){
			initRoll();
			initList();
		}else{
			initRollData(null);
			initListData(null,false);
		}

		// Pulling down always passes null, so a refresh re-inflates the header and requests both
		// endpoints; the list request's onFinished ends the refresh animation.
		springview.setListener(new SpringView.OnFreshListener() {
			@Override
			public void onRefresh() {
				initRollData(null);
				initListData(null,false);
			}

			@Override
			public void onLoadmore() {
			}
		});
		springview.setHeader(new AliHeader(QXApplication.getContext(),false));
	}

	@Event(value = {R.id.spoc_mooc,
			R.id.spoc_scroll,
			R.id.union_public,
			R.id.union_major,
			R.id.union_elective})
	private void viewOnClick(View v) {
		switch (v.getId()) {
			case R.id.spoc_mooc:
				// Each shortcut opens ClassifyCourseActivity with id 0 and a code string; the MOOC
				// label depends on whether the app is the pmph variant.
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class,new BaseCourseClassify(0,getString(AppTypeUtils.isAppPmphUtils()?R.string.mooc_name:R.string.union_mooc_name),true,"1"));
				break;
			case R.id.spoc_scroll:
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class,new BaseCourseClassify(0,getString(R.string.scroll_name),true,"2"));
				break;

			case R.id.union_public:
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class,new BaseCourseClassify(0,getString(R.string.public_name),true,"1"));
				break;
			case R.id.union_major:
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class,new BaseCourseClassify(0,getString(R.string.major_name),true,"2"));
				break;
			case R.id.union_elective:
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class,new BaseCourseClassify(0,getString(R.string.elective_name),true,"3"));
				break;
			default:
				break;
		}
	}

	/**
	 * 滚动广告栏
	 ***/
	private void initRoll() {
		// A missing cache gives null, which makes initRollData request the banner from the server.
		String cache_rool = SharePrefUtil.getString(ct, "home_roll", null);
		initRollData(cache_rool);
	}

	/**
	 * 滚动广告栏数据加载
	 ***/
	private void initRollData(String result) {
		// A new load (or the first call) inflates a new header and re-injects it; the answer fills
		// that same header, so the injected header fields (roll_ll, top_news_viewpager,
		// spoc_linear, etc.) point at the header that initListData attaches to the grid.
		if (result == null || home_title_head == null) {
			home_title_head = View.inflate(QXApplication.getContext(), R.layout.home_title_head,null);
			x.view().inject(this, home_title_head);
		}
		boolean isMooc = AppTypeUtils.isAppTypeMoocUtils();
		boolean isPmph = AppTypeUtils.isAppPmphUtils();

		// With isMooc true and isPmph false, the spoc row hides and the union row shows; with
		// isMooc false, the spoc row shows and the union row hides; with both flags true, both
		// rows hide.
		spoc_linear.setVisibility(isMooc?View.GONE:View.VISIBLE);
		union_linear.setVisibility(!isMooc || isPmph ?View.GONE:View.VISIBLE);

		//出版社联盟版需要
		if(!isPmph && !isMooc){
			CommonUtil.setTextViewDrawableDirection(spoc_mooc_text, 4,R.drawable.union_main_logo);
			spoc_mooc_text.setText(R.string.union_mooc_name);
		}

		// Null clears the old dots and banner pages, then requests. Only a response passing
		// JSONTool.isStatus is cached and rendered, so a failed request leaves the banner empty.
		if (result == null) {
			dotList = null;
			rollbaseCourses = null;
			roll_ll.removeAllViews();
			top_news_viewpager.removeAllViews();
			Xutils.Get(Xutils.getDomainHost() + "/mobi/index/rolling",null, new MyCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (JSONTool.isStatus(result)) {
						SharePrefUtil.saveString(ct, "home_roll", result);
						initRollData(result);
					}
				}


			});
		} else {
			// Pages come from the cmsdoclist array; a missing or empty array adds no pager and no
			// dots.
			rollbaseCourses = JSONTool.jsonDefaluTranClazzs(result, "cmsdoclist", BaseRolling.class);
			if (rollbaseCourses != null && rollbaseCourses.size() > 0) {
				// Builds one dot per item in roll_ll and stores them in dotList, which the pager
				// uses to mark the current page.
				initRoll(rollbaseCourses.size());
				// The pages keep the list they show, so a later load cannot change what a tap opens.
				final List<BaseRolling> rolls = rollbaseCourses;
				//获取首页广告栏
				RolllViewPager viewPager = new RolllViewPager(ct, dotList,R.drawable.roll_focus,R.drawable.roll_normal, new RolllViewPager.OnPagerClickCallback() {
					@Override
					public void onPagerClick(int position) {
						if(isRequestList(rolls)){
							BaseRolling baseRolling = rolls.get(position);
							// Items without a positive course_id do nothing on tap. course_type 0
							// opens the MOOC detail screen with the whole item; any other type
							// opens the public detail screen with the id as a string.
							if(baseRolling.course_id > 0){
								int type = baseRolling.course_type;
								if(type==0){
									TransformController.transformControllerModel(ct, CourseMoocDetailsActivity.class, baseRolling);
								}else{//课程详细
									Bundle bundle = new Bundle();
									bundle.putString("bundle_key", String.valueOf(baseRolling.course_id));
									TransformController.transformControllerIntPut(ct, CoursePublicDetailsActivity.class,bundle);
								}
							}
						}

					}
				});
				viewPager.setUriList(rollbaseCourses);
				viewPager.startRoll();
				// Clears any earlier pager so the container holds only the new one.
				top_news_viewpager.removeAllViews();
				top_news_viewpager.addView(viewPager);
			}
		}
	}

	/**
	 * 课程列表
	 ***/
	private void initList() {
		String cache_list = SharePrefUtil.getString(ct, "home_hot_course", null);
		initListData(cache_list,false);
	}

	/**
	 * 课程列表数据加载
	 ***/
	private void initListData(String result,final boolean isUpPullRefress) {
		if (result == null) {
			// fMapKeys is sent as the request parameters.
			Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getindexdata", fMapKeys, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// Nothing is cached or shown when isUpPullRefress is true, and both call sites
					// in this class pass false. The old items are cleared and the adapter is
					// notified before the new answer is parsed.
					if(!isUpPullRefress && JSONTool.isStatus(result)){
						SharePrefUtil.saveString(ct, "home_hot_course", result);
						if(isRequestList(baseCourses)){
							baseCourses.clear();
							if(home_course_adapter!=null){
								home_course_adapter.notifyDataSetChanged();
							}
						}
						initListData(result,false);
					}
				}

				@Override
				public void onFinished() {
					super.onFinished();
					// Runs after either success or error, so the refresh animation stops in both
					// cases.
					springview.onFinishFreshAndLoad();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					PromptManager.showToast(ct.getString(R.string.net_work_unusual));
				}
			});
		} else {
			if (JSONTool.isStatus(result)) {
				BaseHomeCourse baseHomeCourse = JSONTool.jsonDefaluTranClazz(result,null,BaseHomeCourse.class);
				if(baseHomeCourse!=null){
					if(isRequestList(baseCourses)){
						baseCourses.clear();
					}
					List<BaseCourse> moocCourses = baseHomeCourse.mooc_course;
					List<BaseCourse> publicCourses = baseHomeCourse.public_course;
					if(isRequestList(moocCourses)){
						// Each non-empty section adds a title string and its tag marker before its
						// courses; an empty section adds nothing.
						baseCourses.add(QXApplication.getContext().getString(R.string.hot_mooc));
						baseCourses.add(MOOC_TAG);
						// An odd MOOC count gets a filler BaseCourse typed ApplicationConfig.GONE
						// so the section length is even: 5 courses become 6. The filler is
						// appended to the parsed list itself.
						if(moocCourses.size()%2>0){
							BaseCourse course = new BaseCourse();
							course.type=ApplicationConfig.GONE;
							moocCourses.add(course);
						}
						baseCourses.addAll(moocCourses);
					}
					if(isRequestList(publicCourses)){
						baseCourses.add(QXApplication.getContext().getString(R.string.hot_public));
						baseCourses.add(PUBLIC_TAG);
						baseCourses.addAll(publicCourses);
					}
					if(isRequestList(baseCourses)){
						// The header gets AbsListView layout params, full width with wrapped
						// height, before it is added to the grid.
						AbsListView.LayoutParams head_layout_Params = new
								AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
						home_title_head.setLayoutParams(head_layout_Params);
						// The attached header is removed before adding, so the grid holds at most
						// one header, the latest inflated one.
						if(attached_head!=null){
							base_grid.removeHeaderView(attached_head);
						}
						base_grid.addHeaderView(home_title_head);
						attached_head = home_title_head;
						// A new adapter is built on each render over the same baseCourses list.
						home_course_adapter = new HomeCourseAdapter(ct, baseCourses,options);
						base_grid.setAdapter(home_course_adapter);
						home_course_adapter.notifyDataSetChanged();
					}

				}

			}
		}
	}

	//广告轮播点点位置初始化
	private void initRoll(int size) {
		// Each dot is 6 dp square with 5 px side margins; the first starts focused and the rest
		// normal, so size 3 gives focus, normal, normal.
		dotList = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtil.dip2px(ct, 6),CommonUtil.dip2px(ct, 6));
			params.setMargins(5, 0, 5, 0);
			View m = new View(ct);
			if (i == 0) {
				m.setBackgroundResource(R.drawable.roll_focus);
			} else {
				m.setBackgroundResource(R.drawable.roll_normal);
			}
			m.setLayoutParams(params);
			roll_ll.addView(m);
			dotList.add(m);
		}
	}

	@Event(value = {R.id.base_grid},type = AdapterView.OnItemClickListener.class)
	private void baseListItemOnClick(AdapterView<?> parent, View view,
							  int position, long id) {
		// The item is looked up through the grid's own adapter at the clicked position. Section
		// title strings match neither tag, so tapping a title does nothing.
		Object item = parent.getAdapter().getItem(position);
		if(item instanceof BaseCourse){
			BaseCourse baseCourse = (BaseCourse)item;
			int type = baseCourse.type;
			if(type==0){//mooc
				TransformController.transformControllerModel(ct, CourseMoocDetailsActivity.class, baseCourse);
			}else if(type==1){//public
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key", String.valueOf(baseCourse.id));
				TransformController.transformControllerIntPut(ct, CoursePublicDetailsActivity.class,bundle);
			}
		}else if(item instanceof String){
			String temp = (String)item;
			if(temp.equals(MOOC_TAG)){//进入全部mooc
				// Both markers open the full list; the first argument is 0 for MOOC courses and 1
				// for public courses.
				BaseCourseClassify base = new BaseCourseClassify(0,"全部课程",0,"");
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class, base);
			}else if(temp.equals(PUBLIC_TAG)){//进入全部public
				BaseCourseClassify base = new BaseCourseClassify(1,"全部课程",0,"");
				TransformController.transformControllerModel(ct, ClassifyCourseActivity.class, base);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The service start is attempted each time the fragment starts.
		updateLeaver();
	}

	private void updateLeaver() {
		// The service is started by its action name only when NetUtil.checkNetType passes;
		// setPackage restricts the intent to this app's own package.
		if (NetUtil.checkNetType(QXApplication.getContext())) {
			Intent updateLeaveService = new Intent(
					"com.qianxing.updateleaveservice");
			updateLeaveService.setPackage(QXApplication.getContext()
					.getPackageName());
			QXApplication.getContext().startService(updateLeaveService);
		}
	}
}
