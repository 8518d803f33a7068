/*
 * Shows a course's outline as an expandable list of chapters and their items, and opens each item
 * in the screen that matches its content type. newInstance puts the course id, name, catalog and
 * cover image into the arguments and into static fields. initData wraps the list in a
 * BaseViewStateLayout, wires the child-click handler and registers a local download receiver.
 * requestData fetches the outline on load and on every resume, parses it into groups and per-group
 * children, and rebuilds the adapter. A child click dispatches on the item type, and for every
 * type but video it reports progress through AppHttpRequest.UpdateLearning.
 */
package com.sollaro.zizgcloud.courseware;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseCourseCatalog;
import com.app.base.data.BaseTheme;
import com.app.base.data.BeasRootCatalog;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PopuDelete;
import com.app.utils.PopuPdfData;
import com.app.utils.PromptManager;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomViewPager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.app.xutils.download.DownloadInfo;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.AppHtmlActivity;
import com.sollaro.zizgcloud.activity.CourseDiscussDetails;
import com.sollaro.zizgcloud.activity.CustomHtmlActivity;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.adapter.CourseComponentExpandAdapter;

import java.util.List;
import java.util.Map;

/**
 * 课程目录fragment
 * 
 */
@SuppressLint("ValidFragment")
public class CatalogFragment extends BaseFragment {

	/**
	 * Null until the first successful outline load, then replaced by a new adapter on every
	 * successful reload, so the receiver checks it for null.
	 */
	CourseComponentExpandAdapter adapter;
	private ExpandableListView expand_list;
	private BaseViewStateLayout baseViewStateLayout;
	private View view;
	/**
	 * Parsed outline: "gruop" holds the chapter list and "group_childrens" holds one list of
	 * DownloadInfo items per chapter, indexed the same way.
	 */
	private Map<String, Object> jsonCourseDIRMap;
	// 视频内容类型
	private int VIDEO_TYPE = 1;
	// 文档内容类型
	private int WORD_STATE = 2;
	// 讨论作业类型
	private int DISCUSS_STATE = 3 ;
	// 作业类型
	private int WORK_STATE = 4 ;
	// 考试内容类型
	private int EXAM_STATE = 5 ;
	// 自定义页面类型
	private int HTTP_STATE = 6 ;
	private int content_type = 1;
	private PopupWindow pupoClassifyCourse;
	//目录内容的容器
	private LinearLayout linear ; 
	//课程封面和字符串
	private static String cover_img,courseID,catalog,name ;
	private static OnPopuWind onPopuWind ;
	//上次点击的分组
	private int selectGruop = -1 ;
	/**
	 * Kept in a field so that initData and onDestroyView can unregister the same instance they
	 * registered.
	 */
	private BroadcastReceiver mItemViewListClickReceiver ;

	/**
	 * The four strings go both into the arguments and into statics shared by every instance, so
	 * the latest call decides the statics; the onPopuWind listener is likewise kept statically.
	 */
	public static final CatalogFragment newInstance (String courseID, String name,String catalog,String cover_img ,CustomViewPager home_view_pager, OnPopuWind onPopuWind ) {
		CatalogFragment f = new CatalogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cover_img", cover_img) ;
		bundle.putString("courseID", courseID) ;
		bundle.putString("catalog", catalog) ;
		bundle.putString("name", name) ;
		CatalogFragment.onPopuWind = onPopuWind ;
		f.setArguments(bundle);
		CatalogFragment.courseID = courseID ;
		CatalogFragment.cover_img = cover_img ;
		CatalogFragment.catalog = catalog ;
		CatalogFragment.name = name ;
		return f;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(ct, R.layout.course_component_catalog, null) ;
		linear = (LinearLayout) view.findViewById(R.id.linear);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// When isRequestStr rejects the static name, the four statics are reloaded from this
		// fragment's own arguments.
		if(!isRequestStr(name)){
			cover_img = getArguments().getString("cover_img") ;
			courseID = getArguments().getString("courseID") ;
			catalog = getArguments().getString("catalog") ;
			name = getArguments().getString("name") ;
		}
		// obtionView builds the list that holds the outline, and obtionData starts the outline
		// request, returning DELFAUTSTATE while the answer is pending.
		baseViewStateLayout = new BaseViewStateLayout(ct) {

			@Override
			public View obtionView() {
				View sucessView = View.inflate(ct, R.layout.course_component_catalog_sucess, null);
				expand_list = (ExpandableListView) sucessView.findViewById(R.id.expand_list);
				expand_list.setGroupIndicator(null);
				return sucessView;
			}

			@Override
			public Object obtionData() {
				requestData();
				return DELFAUTSTATE;
			}
		};
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.addView(baseViewStateLayout, layoutparams);
		// expand_list is assigned only inside obtionView, so this call relies on the state layout
		// having built its success view by now.
		setExpandListViewOnClick() ;
		//广播去接收刷新数据
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app_qx_dwon") ;
		// A repeated initData lets go of the receiver it registered before.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver) ;
		mItemViewListClickReceiver = new  BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//下载状态变化时刷新列表
				SystemPrintl.systemPrintl("我下载返回信息中-->") ;
				DownloadInfo info =  intent.getParcelableExtra("intent_key");
				SystemPrintl.systemPrintl("我的课程iid---->>>"+(info != null ? info.courseid : null)+",courseID-->"+courseID);
				// The match uses the arguments rather than the static courseID, so a fragment only
				// redraws for downloads of its own course, even when another instance has changed
				// the statics.
				if(info != null && String.valueOf(info.courseid).equals(getArguments().getString("courseID"))){
					SystemPrintl.systemPrintl("我进入这里 我在刷新数据");
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
			}
		} ;
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter) ;
		
	}
	
	private void requestData(){
		// Keys go into the inherited fMapKeys, the same map that getRequstWorkUrl fills, so
		// courseid is written again before each outline request.
		fMapKeys.put("courseid", getArguments().getString("courseID"));
		fMapKeys.put("status_check", "1");
		Xutils.Get(Xutils.getDomainHost() + "/mobi/getoutline", fMapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The parse also takes the cover, catalog and name, which it can then carry on
				// each item; the video branch reads them back as cover_img, catalog and name.
				jsonCourseDIRMap =JSONTool.jsonCourseMap(result,getArguments().getString("cover_img"), getArguments().getString("catalog"), getArguments().getString("name"));
				if(jsonCourseDIRMap != null && !jsonCourseDIRMap.isEmpty()){
					baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
					baseViewStateLayout.stateView();
					adapter = new CourseComponentExpandAdapter(ct,getArguments().getString("name")) ;
					adapter.setExpandableDataMap(jsonCourseDIRMap);
			        expand_list.setAdapter(adapter);
					List<BeasRootCatalog> baseSize = (List<BeasRootCatalog>) jsonCourseDIRMap.get("gruop");
					// Reopens the chapter last clicked. For example, with selectGruop 2 and three
					// chapters, chapter 2 is scrolled to and expanded; if a reload returns only
					// two, nothing is expanded.
					if(selectGruop >= 0 && baseSize.size() > selectGruop){
						expand_list.setSelection(selectGruop) ;
						expand_list.expandGroup(selectGruop) ;
					}
				}else{
					// A null or empty outline shows the centered text and switches the layout to
					// its empty state.
					TextView center_text_view =  (TextView) baseViewStateLayout.findViewById(R.id.center_text_view) ;
					center_text_view.setVisibility(View.VISIBLE);
					baseViewStateLayout.findViewById(R.id.center_text_view).setVisibility(View.VISIBLE);
					baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
					baseViewStateLayout.stateView();
				}
			}

		});
	}
	
	
	private void setExpandListViewOnClick(){
	 	expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				SystemPrintl.systemPrintl("点击groupPosition:" + groupPosition + ",child数量:" + childPosition);
				// Remembered so that the reload in onResume, after returning from the opened
				// screen, reopens this chapter.
				selectGruop = groupPosition ;
				// Both indexes come straight from the list, so they address the same group and
				// child order that the adapter was given from this map.
				List<List<DownloadInfo>> gruop_childrens = (List<List<DownloadInfo>>) jsonCourseDIRMap.get("group_childrens");
				List<DownloadInfo> sections = gruop_childrens.get(groupPosition);
				DownloadInfo basRootCata = sections.get(childPosition);
				int type = basRootCata.type;
				// Video copies the item into a BaseCourseCatalog for the player. This branch sends
				// no UpdateLearning call.
				if (VIDEO_TYPE == type) {
					BaseCourseCatalog baseCata = new BaseCourseCatalog() ;
					baseCata.title = basRootCata.display_name ;
					baseCata.path = basRootCata.video_url ;
					baseCata.courseid = basRootCata.courseid ;
					baseCata.outlineid = basRootCata.outlineid ;
					baseCata.content_id = basRootCata.contentid ;
					baseCata.hasEnctyVideo = basRootCata.hasEnctyVideo ;
					baseCata.ratioList = basRootCata.resolvs ;
					baseCata.courseName = basRootCata.name ;
					baseCata.courseUrl = basRootCata.shared_url ;
					baseCata.sumary = basRootCata.catalog ;
					baseCata.imgUrl = basRootCata.cover_img ;
					baseCata.fixSrtPath = basRootCata.fixSrtPath ;
					TransformController.transformControllerModelState(ct, FullVideoViewActivity.class, baseCata, "BaseCourseCatalog");
				} else  if(WORD_STATE == type){
					//进入页面 传递url和name ,request 下课id courseid, 节id outlineid, 小节int contentid
					String pdfPath = basRootCata.video_url;
					// 点击document应该要进入document展示界面
					pupoClassifyCourse = PopuPdfData.setPupoClassifyCourse(linear, pdfPath, new PopuPdfData.OnPdfState() {
						@Override
						public void state(PopuPdfData.OnPdfState.PDFSTATE state, String url, PopupWindow popupWindow) {
							// Only SUCESS opens the viewer, and only while the course is still open;
							// a failure closes the popup with a toast. Both run on the UI thread,
							// because this callback may arrive on another thread.
							if (state.equals(PopuPdfData.OnPdfState.PDFSTATE.SUCESS)) {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										if (!isAdded()) {
											return;
										}
										// The popup kept in pupoClassifyCourse is dismissed and
										// cleared, so a later callback finds it null and does not
										// dismiss it again.
										if (pupoClassifyCourse != null && pupoClassifyCourse.isShowing()) {
											pupoClassifyCourse.dismiss();
											pupoClassifyCourse = null;
										}
										// The path returned by PopuPdfData is opened by
										// MuPDFActivity as a content URI with ACTION_VIEW.
										Uri uri = Uri.parse("content://" + url);
										Intent intent = new Intent(ct, MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
										startActivity(intent);
									}
								});
							} else {
								CommonUtil.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										popupWindow.dismiss();
										PromptManager.showToast(R.string.net_work_unusual);
									}
								});
							}
						}
					});
					// Progress is reported as soon as the PDF popup is opened, before the document
					// has loaded or failed.
					AppHttpRequest.UpdateLearning(0, basRootCata.courseid, basRootCata.outlineid,basRootCata.contentid,WORD_STATE,null);
				}else if (DISCUSS_STATE == type) {
					// 讨论模式 跳转讨论详情界面
					TransformController.transformControllerModel(ct, CourseDiscussDetails.class, basRootCata);
					AppHttpRequest.UpdateLearning(0, basRootCata.courseid, basRootCata.outlineid,basRootCata.contentid,DISCUSS_STATE,null);
				}else if (HTTP_STATE ==  type) {
					TransformController.transformControllerModel(ct, CustomHtmlActivity.class, basRootCata);
					AppHttpRequest.UpdateLearning(0, basRootCata.courseid, basRootCata.outlineid,basRootCata.contentid,HTTP_STATE,null);
				} else if (WORK_STATE == type || EXAM_STATE == type){
					// Arguments line up by position, so contentid is sent as "id" and topic_id as
					// "contentid" in the paper request.
					getRequstWorkUrl(basRootCata.display_name, basRootCata.contentid,basRootCata.courseid,basRootCata.topic_id) ;
					// Homework and exams share the paper lookup, but each reports its own type
					// code.
					AppHttpRequest.UpdateLearning(0, basRootCata.courseid, basRootCata.outlineid,basRootCata.contentid,WORK_STATE == type ? WORK_STATE : EXAM_STATE,null);
				}
				// The click counts as handled for every type, including types that match no branch
				// and do nothing.
				return true;
			}
		});
	}
	//获取网络地址
    private void getRequstWorkUrl(final String title, int id, int courseid,int contentid){
        // Writes into the shared fMapKeys, so these keys are still present when requestData later
        // sends its outline request.
        fMapKeys.put("id",String.valueOf(id));
        fMapKeys.put("courseid",String.valueOf(courseid));
        fMapKeys.put("contentid",String.valueOf(contentid));
        AppHttpRequest.httpRequestDefalut("/mobi/paper/getpaperurl", fMapKeys,new AppHttpRequest.OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isState, String result) {
				// Only a response that JSONTool.isStatus accepts opens a page; the isState flag is
				// not consulted.
				if (JSONTool.isStatus(result)) {
					int is_showCheck = JSONTool.jsonDefaluTranCount(result, "is_showCheck") ;
					String result_url  = JSONTool.jsonDefaluTranString(result, "result_url") ;
					String paper_url = JSONTool.jsonDefaluTranString(result, "paper_url") ;
					BaseTheme theme = new BaseTheme() ;
					// Without a usable item title, the page falls back to the popu_one_hint
					// string.
					theme.title = isRequestStr(title) ? title : getString(R.string.popu_one_hint)  ;
					if (is_showCheck == 1) {
						// When is_showCheck is 1, the user chooses in a two-option popup: isSucess
						// true opens paper_url and false opens result_url. Any other value opens
						// paper_url directly.
						PopuDelete.showPopuWinDeleteCourse(view, R.layout.popu_layout, 0, R.string.popu_title, R.string.popu_one_hint, R.string.popu_two_hint, AppTypeUtils.isAppPmphUtils() ? 0 : R.color.union_mooc_title_bg,new PopuDelete.OnDeleteState() {
							@Override
							public void state(boolean isSucess,int pst) {
								theme.url =  (isSucess) ?  paper_url : result_url ;
								// The application context is used here because this runs in a
								// network callback that may come after the fragment has been
								// detached.
								TransformController.transformControllerModel(QXApplication.getContext(), AppHtmlActivity.class, theme);
							}
						});
					}else{
						theme.url = paper_url ;
						TransformController.transformControllerModel(QXApplication.getContext(), AppHtmlActivity.class, theme);
					}
				}else{
					// A failed response shows its error text only when isRequestStr accepts it;
					// otherwise nothing is shown.
					String errorHint = JSONTool.errorHint(result) ;
					if(isRequestStr(errorHint)){
						PromptManager.showToast(errorHint);
					}
				}
			}
        });
    }
    
    /**
     * Type of the static listener handed to newInstance.
     */
    public interface OnPopuWind {
    	void dismissPopuWind(PopupWindow popupWind) ;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Reloads the outline on every resume, in addition to the call from obtionData, so
    	// progress and downloads are current after returning from a viewer.
    	requestData() ;
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Registered in initData, once for each view.
    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver) ;
    }
	
}
