/*
 * Lists the user's saved courses or videos, fetched one page at a time from the favorites
 * endpoint. They show in a recycler inside a BaseViewStateLayout, which switches between the
 * progress, success, empty and error views. Two tabs choose the course kind (isMooc). On the MOOC
 * tab only, a popup picks courses or videos (collectionType). Every tab or type change resets
 * page_no to 1 and reloads through initListData, and pulling up loads further pages until
 * totalPage is reached. A long press on a course opens a delete popup, whose result comes back
 * through state.
 */
package com.sollaro.zizgcloud.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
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

import java.text.MessageFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏
 */
@ContentView(R.layout.base_course_conllection)
public class MyCourseConllectionActivity extends BaseActivity implements PopuWinDeleteCourse.DeleteState {
	@ViewInject(R.id.back) private TextView back;
	@ViewInject(R.id.recycler) private RecyclerView recycler;
	@ViewInject(R.id.springview) private SpringView springview;
	@ViewInject(R.id.mooc_course) private TextView mooc_course;
	@ViewInject(R.id.public_course) private TextView public_course;
	@ViewInject(R.id.course_video_classify) private RelativeLayout course_video_classify;
	@ViewInject(R.id.collection_course_type) private Button collection_course_type;
	@ViewInject(R.id.linear_layout) private CustomScrollRecyclerView linear_layout;
	@ViewInject(R.id.mooc_course_type) private TextView mooc_course_type;//慕课
	@ViewInject(R.id.public_course_type) private TextView public_course_type;//公开课
	
	@ViewInject(R.id.no_registered) private Button no_registered;//空列表时的按钮
	@ViewInject(R.id.text_view) private TextView text_view;//显示信息
	@ViewInject(R.id.course_type_linear) private LinearLayout course_type_linear;
	
	/**
	 * Labels written onto the type button when a choice is made in the popup.
	 */
	private String COURSE_TYPE = "课程";
	private String VIDEO_TYPE = "视频";
	
	
	/**
	 * Rebuilt on every page-1 load that returns items; later pages and deletions work on this same
	 * instance.
	 */
	private CoursesListAdapter course_list_adapter;
	private PopupWindow popupWindow;//弹窗
	/**
	 * Items from the last page-1 load; nulled on each tab or type change, and state removes
	 * deleted items from it.
	 */
	private List<BaseCourse> baseCourses;
	private BaseViewStateLayout baseViewState;
	/**
	 * Set to 1 by each fresh load, raised by load-more and lowered again when a later page fails.
	 */
	private int page_no;//当前页
	/**
	 * Read only from page-1 responses; it stays 0 until one succeeds, so load-more before that
	 * just shows the no-more toast.
	 */
	private int totalPage;//总页数
	
	/**
	 * True sends courseType "0", false sends "1".
	 */
	private boolean isMooc = true;//慕课 ， 资源公开课或者空中公开课
	/**
	 * VIDEO sends collection_type "1", COURSE sends "0"; the public tab always resets this to
	 * COURSE.
	 */
	private CollectionType collectionType = CollectionType.COURSE;//收藏的类型
	
	@Override public void initData(Bundle savedInstanceState) { }
	@Override public void initSucessView() {
		View empty_layout = View.inflate(this,R.layout.course_state_empty_layout_conten,null);
		baseViewState = new BaseViewStateLayout(this,empty_layout) {
			@Override public View obtionView() {
				View view = LayoutInflater.from(QXApplication.getContext()).inflate(R.layout.base_recycler,null);
				return view;
			}
			
			// Starts the first page load and returns DELFAUTSTATE at once; the real view state is
			// set later by setMoocCourseList or onError.
			@Override public Object obtionData() {
				initListData(false);
				return DELFAUTSTATE;
			}
		};
		linear_layout = (CustomScrollRecyclerView) findViewById(R.id.linear_layout);
		linear_layout.addView(baseViewState,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		// xUtils binds this activity's @ViewInject fields by searching inside baseViewState, so
		// views held by the state layouts get bound; this runs before setPullListViewOnRefresh and
		// setEmptyText, which use injected fields.
		x.view().inject(this,baseViewState);
		setPullListViewOnRefresh();
		setEmptyText(getString(R.string.mooc_course));
		// Only when isAppPmph is false does the cached app config decide whether the tab header
		// shows; if isRequestStr rejects the cached string, the header keeps its layout
		// visibility.
		if (!isAppPmph) {
			String result = SharePrefUtil.getString("app_confin_info","");
			if (isRequestStr(result)) {
				// The key read depends on the app type; a value of 0 shows the tabs and any other
				// value hides them.
				int isPublicShow = JSONTool.jsonDefaluTranCount(result,
					AppTypeUtils.isAppTypeMoocUtils() ? "lmMoocShowOpenCourse" : "lmSPocShowOpenCourse");
				//		0=有空中公开课 1=没有空中公开课
				course_type_linear.setVisibility(isPublicShow == 0 ? View.VISIBLE : View.GONE);
			}
		}
		CommonUtil.setGradientColor(mooc_course_type,AppTypeUtils.getAppColor());
		CommonUtil.setGradientColor(public_course_type,AppTypeUtils.getAppColor());
		
	}
	
	@Override public void initViewHandler() {
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(layoutVerManager);
	}
	
	private void setPullListViewOnRefresh() {
		springview.setListener(new SpringView.OnFreshListener() {
			// Pull-down refresh loads nothing; only the tab and type switches reload the list.
			@Override public void onRefresh() {

			}
			@Override public void onLoadmore() {
				// With page_no 3 and totalPage 3 this shows the toast and closes the footer, and
				// no request is sent.
				if (page_no >= totalPage) {
					PromptManager.showToast(R.string.no_course);
					springview.onFinishFreshAndLoad();
				} else {
					initListData(true);
				}
			}
		});
		springview.setFooter(new AliFooter(this,false));
	}

//		courseType=0 (0:慕课、1：资源公开课、空中公开课)
	@SuppressWarnings("unchecked") private void initListData(final boolean isUpPullRefress) {
		if (isUpPullRefress) {
			page_no++;
		} else {
			page_no = 1;
		}
		mapKeys.put("courseType",isMooc ? "0" : "1");//慕课 ， 资源公开课或者空中公开课
		mapKeys.put("collection_type",collectionType.equals(CollectionType.VIDEO) ? "1" : "0");
		mapKeys.put("page_no",String.valueOf(page_no));
		// Snapshot of this request's page, compared with page_no when the answer comes: if
		// load-more moved page_no to 3 and a tab switch then reset it to 1, the page-3 reply sees
		// 3 != 1 and is dropped.
		final int page = page_no;
		Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getmycoursefavoritelist",mapKeys,new MyCallBack<String>() {
			@Override public void onSuccess(String result) {
				super.onSuccess(result);
				// Page 1 goes through setMoocCourseList, which builds a new adapter. Later pages
				// are handed to the existing adapter, so a page-1 load must have built one first. A
				// later page that answers after a switch of tab or type is dropped.
				if (!isUpPullRefress) {
					setMoocCourseList(result);
				} else if (page == page_no) {
					List<BaseCourse> updates = JSONTool.jsonDefaluTranClazzs(result,"courselist",BaseCourse.class);
					course_list_adapter.setUpdate(updates);
					course_list_adapter.notifyDataSetChanged();
				}
			}

			@Override public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex,isOnCallback);
				// A failed later page gives its page number back and leaves the list shown.
				if (isUpPullRefress) {
					if (page == page_no) page_no--;
					return;
				}
				// A failed page-1 load replaces whatever was shown with the error view.
				baseViewState.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
				baseViewState.stateView();
			}

			@Override  public void onFinished() {
				super.onFinished();
				// Runs after success and after failure, so the SpringView footer never stays
				// spinning.
				springview.onFinishFreshAndLoad();
			}
		});
	}
	
	private void setMoocCourseList(String result) {
		// When applicationTokenError reports true for the result, nothing here runs, so the list
		// and view state stay as they were.
		if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
			baseCourses = JSONTool.jsonDefaluTranClazzs(result,"courselist",BaseCourse.class);
			totalPage = JSONTool.jsonDefaluTranCount(result,"totalPage");
			// A list accepted by isRequestList brings up the success view; otherwise the empty
			// view is shown.
			if (isRequestList(baseCourses)) {
				baseViewState.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
				baseViewState.stateView();
				course_list_adapter = new CoursesListAdapter(this,baseCourses);
				// The handlers read collectionType when a row is tapped, not when the list was
				// loaded.
				course_list_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
					@Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
						BaseCourse baseCourse = course_list_adapter.getDatas().get(position);
						// Saved videos open VideoCollectActivity with the whole item; courses of
						// type 0 open the MOOC details with the item, and any other type opens the
						// public course details with just the id, as a string under bundle_key.
						if (collectionType.equals(CollectionType.VIDEO)) {
							Bundle bundle = new Bundle();
							bundle.putString("bundle_key", baseCourse.id+"");
							TransformController.transformControllerModel(MyCourseConllectionActivity.this,VideoCollectActivity.class, baseCourse);
						} else if (baseCourse.type == 0) {//慕课
							TransformController.transformControllerModel(MyCourseConllectionActivity.this,CourseMoocDetailsActivity.class,
								baseCourse);
						} else {//公开课
							Bundle bundle = new Bundle();
							bundle.putString("bundle_key",baseCourse.id + "");
							TransformController.transformControllerIntPut(MyCourseConllectionActivity.this,CoursePublicDetailsActivity.class, bundle);
						}
					}

					@Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
						// The delete popup is offered only for saved courses, never for videos;
						// true is returned in both cases.
						if (!collectionType.equals(CollectionType.VIDEO)) {
							BaseCourse base = course_list_adapter.getDatas().get(position);
							PopuWinDeleteCourse.showPopuWinDeleteCourse
								(view,base,"/mobi/delete_conllection",MyCourseConllectionActivity.this);
						}
						return true;
					}
				});
				recycler.setAdapter(course_list_adapter);
				course_list_adapter.notifyDataSetChanged();
			} else {
				baseViewState.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
				baseViewState.stateView();
			}
		}
	}


	@Override public void state(BaseCourse base, boolean isSucess) {
		// Delete callback: on success the item leaves baseCourses and the adapter redraws; a
		// failure, or a success while no adapter exists yet, shows the delete-error toast.
		if (isSucess && course_list_adapter != null) {
			baseCourses.remove(base);
			course_list_adapter.notifyDataSetChanged();
		} else {
			PromptManager.showToast(R.string.delete_error);
		}
	}

	//    展示弹窗
	private void showPopuWindows(View v_down) {
		LayoutInflater inflater = (LayoutInflater) QXApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pupo_collection_type, null);
		TextView type_course = (TextView) view.findViewById(R.id.type_course);
		TextView type_video = (TextView) view.findViewById(R.id.type_video);
		// Each opening builds a new popup and replaces the field.
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景，使点击外部可以关闭
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v_down);
		// However the popup closes, the trigger is no longer selected.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
				v_down.setSelected(false);
			}
		});
		// Choosing a type relabels the trigger button, clears its selected look, closes the popup,
		// drops the old list and reloads from page 1 with the new collection_type.
		type_course.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				TextView v_dwon = (TextView) v_down;
				v_dwon.setText(COURSE_TYPE);
				v_dwon.setSelected(false);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				collectionType = CollectionType.COURSE;
				if (baseCourses != null) {
					baseCourses = null;
				}
				initListData(false);
			}
		});
		type_video.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				TextView v_dwon = (TextView) v_down;
				v_dwon.setText(VIDEO_TYPE);
				v_dwon.setSelected(false);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				collectionType = CollectionType.VIDEO;
				if (baseCourses != null) {
					baseCourses = null;
				}
				initListData(false);
			}
		});
	}
	
	/**
	 * xUtils routes clicks from these five views to this method.
	 */
	@Event({R.id.back,R.id.mooc_course,R.id.public_course,R.id.collection_course_type,R.id.no_registered})
	private void courseTypeOnClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.mooc_course://切换为慕课
				// The MOOC tab shows progress, reveals the course/video switch and keeps the
				// current collectionType for the reload.
				baseViewState.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
				baseViewState.stateView();
				course_video_classify.setVisibility(View.VISIBLE);
				baseCourses = null;
				isMooc = true;
				initListData(false);
				setEmptyText(getString(R.string.mooc_course));
				mooc_course_type.setVisibility(View.VISIBLE);
				public_course_type.setVisibility(View.GONE);
				break;
			case R.id.public_course://切换为公开课
				baseViewState.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_PROGRESS);
				baseViewState.stateView();
				// The public tab has no video choice, so the type goes back to COURSE and the
				// switch is hidden before reloading.
				collectionType = CollectionType.COURSE;
				course_video_classify.setVisibility(View.GONE);
				baseCourses = null;
				isMooc = false;
				initListData(false);
				setEmptyText(getString(R.string.public_course));
				mooc_course_type.setVisibility(View.GONE);
				public_course_type.setVisibility(View.VISIBLE);
				break;
			case R.id.collection_course_type://课程 和 视频
				// The button toggles: a showing popup is closed, otherwise one is opened, and the
				// button's selected state follows.
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						v.setSelected(false);
					} else {
						showPopuWindows(v);
						v.setSelected(true);
					}
				} else {
					showPopuWindows(v);
					v.setSelected(true);
				}
				break;
			case R.id.no_registered:
				// The empty-state button opens the course catalogue, passing 0 for the MOOC tab
				// and 1 for the public tab.
				BaseCourseClassify base = new BaseCourseClassify(isMooc ? 0 : 1,"全部课程",0,"");
				TransformController.transformControllerModel(MyCourseConllectionActivity.this,ClassifyCourseActivity.class,base);
				break;
		}
	}
	
	private void setEmptyText(String emptyText) {
		// MessageFormat puts the tab name into both format strings, one for the button and one for
		// the message.
		no_registered.setText(MessageFormat.format(getString(R.string.conllection_empty_btn),emptyText));
		text_view.setText(MessageFormat.format(getString(R.string.conllection_empty_title),emptyText));
	}


	/**
	 * Code only checks whether the value is VIDEO; every other value is treated as a course.
	 */
	private enum CollectionType {
		COURSE,
		VIDEO
	}
	
}
