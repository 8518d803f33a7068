/*
 * Binds a two-level course catalog to an ExpandableListView: chapter rows come from the "gruop"
 * list, and entry rows come from the matching inner list of "group_childrens". Both lists are
 * supplied through setExpandableDataMap before the list is shown. Each child row picks its icons
 * from the entry's type and everLearn value. Video entries also get a download button, whose icon
 * follows the cache state read through CatalogStatsUtils, and a collection toggle. Tapping
 * download on an entry in the Noraml state starts a DownloadManager download, reports it to the
 * server and sets a spinning icon. Tapping collection calls the server and updates the entry's
 * is_collection flag when the call succeeds.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.CatalogStatsUtils;
import com.app.utils.CommonUtil;
import com.app.utils.PromptManager;
import com.app.utils.SystemPrintl;
import com.app.xutils.Xutils;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.app.xutils.download.DownloadXutils;
import com.pmph.pmphcloud.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseComponentExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Chapter entries, one per group row. This is null until setExpandableDataMap gets a map with
	 * both keys, so the count and view methods need that call first.
	 */
	private List<DownloadInfo> gruops;
	/**
	 * Inner list i holds the child entries of group i. This list must be at least as long as
	 * gruops, because getChildrenCount indexes it with a group position.
	 */
	private List<List<DownloadInfo>> gruop_childrens;
	/**
	 * Copied into chapter_name of each entry whose download is started from this adapter.
	 */
	private String name;
	private DbManager db;
	/**
	 * Values compared with DownloadInfo.type to choose a child row's branch. Only type 1 shows the
	 * download button and the collection toggle.
	 */
	private int VIDEO_STATE = 1;
	private int WORD_STATE = 2;
	private int DISCUSS_STATE = 3;
	private int WORK_STATE = 4;
	private int EXAM_STATE = 5;
	private int HTTP_STATE = 6;
	/**
	 * Keyed by group position and holding the child position of the last download started in that
	 * group; a later start in the same group replaces the value.
	 */
	private Map<Integer,Integer> selectMap = new HashMap<Integer, Integer>();
	/**
	 * An everLearn value equal to this picks the _select icon variant; any other value picks
	 * _unselect.
	 */
	private static int EVERLEARN_SELECT = 0;
	
	public CourseComponentExpandAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
		db = QXApplication.getDB();
	}

	/**
	 * Replaces both lists only when the map is non-null, non-empty and holds both the "gruop" and
	 * "group_childrens" keys; otherwise the current lists stay. The casts are unchecked, so a
	 * wrong element type shows up later as a ClassCastException when rows are read. No
	 * notifyDataSetChanged call happens here.
	 */
	public void setExpandableDataMap(Map<String, Object> dataMap) {
		String group = "gruop";
		String group_childrens = "group_childrens";
		if (dataMap != null && !dataMap.isEmpty() && dataMap.containsKey(group)
				&& dataMap.containsKey(group_childrens)) {
			this.gruops = (List<DownloadInfo>) dataMap.get(group);
			this.gruop_childrens = (List<List<DownloadInfo>>) dataMap
					.get(group_childrens);
		}
	}

	@Override
	public int getGroupCount() {
		return gruops.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return gruop_childrens.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return gruops.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return gruop_childrens.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row reads back the holder stored in its tag. A new row is inflated, and
		// xUtils fills the holder's fields from their @ViewInject ids.
		HolderGroup holderGroup;
		if (convertView == null) {
			holderGroup = new HolderGroup();
			convertView = View.inflate(context, R.layout.item_course_component_gruop_text, null);
			x.view().inject(holderGroup,convertView);
			
			convertView.setTag(holderGroup);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}
		String  display_name =  gruops.get(groupPosition).display_name;
		StringBuffer bufferFormat = new StringBuffer(display_name);
		holderGroup.course_chapter_text.setText(bufferFormat);
		// Expanded groups show the down arrow and collapsed ones show the up arrow.
		if (isExpanded) {
			holderGroup.course_chapter_icon.setBackgroundResource(R.drawable.course_expandable_gruop_down);
		} else {
			holderGroup.course_chapter_icon.setBackgroundResource(R.drawable.course_expandable_gruop_up);
		}
			return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_course_component_child_text, null);
		}
		// The download icon is looked up on every bind rather than kept in HolderChild.
		final ImageView unit_video_download = (ImageView) convertView.findViewById(R.id.unit_video_download);

		// Creates and tags the holder on the first bind of an inflated row; later binds read it
		// back from the tag.
		HolderChild holderChild = HolderChild.getHolder(convertView);
		
		final List<DownloadInfo> beasCatalogs = gruop_childrens.get(groupPosition);
		final DownloadInfo beasRootCatalog = beasCatalogs.get(childPosition);
		// Final alias used by the click listeners below, so each listener acts on the entry bound
		// at this moment.
		final DownloadInfo info = beasRootCatalog;
		StringBuffer bufferFormat = new StringBuffer(beasRootCatalog.parentName);
		holderChild.unit_text.setText(beasRootCatalog.display_name);
		int type = beasRootCatalog.type;
		// Every bind first resets both backgrounds to the entry layout, because a recycled row may
		// last have shown a unit header; only the unit branch swaps them back.
		holderChild.item_course_expand_child_background.setVisibility(View.VISIBLE);
		holderChild.item_course_expand_unit_child_background.setVisibility(View.GONE);
		// Video entries show the download button and the collection toggle, and set their icons
		// from the cache state and is_collection.
		if (type==VIDEO_STATE) {
			unit_video_download.setVisibility(View.VISIBLE);
			holderChild.unit_video_collection.setVisibility(View.VISIBLE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_video_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_video_unselect);
			}
			changeTextViewStats(unit_video_download,beasRootCatalog);
			setSettingVideoCollection(holderChild.unit_video_collection, beasRootCatalog.is_collection);
		} else if (type==WORD_STATE) {
			unit_video_download.setImageResource(R.drawable.apsh);
			unit_video_download.setVisibility(View.INVISIBLE);
			unit_video_download.clearAnimation();
			holderChild.unit_video_collection.setVisibility(View.GONE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_word_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_word_unselect);
			}
			
		} else if (type==DISCUSS_STATE) {
			unit_video_download.setImageResource(R.drawable.apsh);
			unit_video_download.setVisibility(View.INVISIBLE);
			unit_video_download.clearAnimation();
			holderChild.unit_video_collection.setVisibility(View.GONE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_discuss_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_discuss_unselect);
			}
			
		} else if (type==WORK_STATE) {
			unit_video_download.setImageResource(R.drawable.apsh);
			unit_video_download.setVisibility(View.INVISIBLE);
			unit_video_download.clearAnimation();
			holderChild.unit_video_collection.setVisibility(View.GONE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_work_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_work_unselect);
			}
			
		} else if (type==EXAM_STATE) {
			unit_video_download.setImageResource(R.drawable.apsh);
			unit_video_download.setVisibility(View.INVISIBLE);
			unit_video_download.clearAnimation();
			holderChild.unit_video_collection.setVisibility(View.GONE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_exam_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_exam_unselect);
			}
			
		} else if (type==HTTP_STATE) {
			unit_video_download.setImageResource(R.drawable.apsh);
			unit_video_download.setVisibility(View.INVISIBLE);
			unit_video_download.clearAnimation();
			holderChild.unit_video_collection.setVisibility(View.GONE);
			if(beasRootCatalog.everLearn==EVERLEARN_SELECT){
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_http_select);
			}else{
				CommonUtil.setTextViewDrawableLeftRight(holderChild.section_classify, R.drawable.expand_icon_http_unselect);
			}
			
		}else if(type==DownloadInfo.unit){
			unit_video_download.setVisibility(View.GONE);
			holderChild.item_course_expand_child_background.setVisibility(View.GONE);
			holderChild.item_course_expand_unit_child_background.setVisibility(View.VISIBLE);
			holderChild.unit_title_text.setText(beasRootCatalog.parentName);
			setSettingStudentProgress(holderChild.unit_process,beasRootCatalog.process);
		}  else {
			unit_video_download.setVisibility(View.GONE);
			holderChild.unit_video_collection.setVisibility(View.GONE);
		}

		// The tag ties the toggle view to this entry; the collection callback compares against it.
		holderChild.unit_video_collection.setTag(info);
		holderChild.unit_video_collection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setBeasRootCatalogVideoCollection(view, info);
					}
				});
		// The listener is set for every type, but only video rows show the button. A tap acts only
		// when the entry's cache state is Noraml. It then sets agencyid, chapter_name and
		// video_down_url on the entry before handing the entry to DownloadManager.
		unit_video_download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						String videoUrl = DownloadXutils.getDownVideoUrl(info);
						SystemPrintl.systemPrintl("我下载的视频地址是--->>>"+videoUrl);
						CatalogStatsUtils.CatalogStats stats = obtionCatalogStats(info);
						SystemPrintl.systemPrintl("我现在下载状态是--->>>"+stats);
						if(stats.equals(CatalogStatsUtils.CatalogStats.Noraml)){
							PromptManager.showToast(R.string.add_download_list);
							info.agencyid = AppTypeUtils.getAgencyId();
							info.chapter_name = name;
							info.video_down_url = videoUrl;
							SystemPrintl.systemPrintl("我在下的组织id----->>>"+AppTypeUtils.getAgencyId());
							try {
								DownloadManager.getInstance().startDownload(info, videoUrl, null);
								// The stats report and the selectMap entry follow only a started
								// download; a DbException leaves the icon as it was.
								downloadStats(info);
								selectMap.put(groupPosition, childPosition);
							} catch (DbException e) {
									e.printStackTrace();
									return;
							}
							// The spinner replaces the icon at once; later binds read the state
							// again through changeTextViewStats.
							changeTextStatsDownload((ImageView)view);
						}
					}
				});

		return convertView;
	}
	
	/**
	 * Maps progress 0, 1 and 2 to three progress icons; any other value passes -1 as the drawable
	 * id to CommonUtil.
	 */
	private void setSettingStudentProgress(TextView textView,int type) {
		int textDrawable = -1;
	      switch (type) {
		case 0:
			textDrawable = R.drawable.expand_icon_video_progress_one;
			break;
		case 1:
			textDrawable = R.drawable.expand_icon_video_progress_two;
			break;
		case 2:
			textDrawable = R.drawable.expand_icon_video_progress_there;
			break;
		default:
			break;
		}
	      CommonUtil.setTextViewDrawableLeftRight(textView, textDrawable);
		
	}

	
	/**
	 * An is_collection value of "0" shows the unselected icon, and any other value shows the
	 * selected one; a null value throws NullPointerException on equals.
	 */
	private void setSettingVideoCollection(TextView textView,String video_collection) {
		int textDrawable;
		if(video_collection.equals("0")){
			textDrawable = R.drawable.expand_icon_collection_unselect;
		}else{
			textDrawable = R.drawable.expand_icon_collection_select;
		}
		 CommonUtil.setTextViewDrawableLeftRight(textView, textDrawable);
	}

	/**
	 * 改变文件的状态,下载视频，引用文档等
	 * @param unit_video_download
	 */
	private void changeTextViewStats(ImageView unit_video_download,DownloadInfo catalog) {
		// Hostlocal shows the finished icon, Download the spinning icon and Noraml the plain
		// download icon. clearAnimation stops a spin that a recycled row may still carry.
		CatalogStatsUtils.CatalogStats obtionCatalogStats = obtionCatalogStats(catalog);
		if(obtionCatalogStats==CatalogStatsUtils.CatalogStats.Hostlocal){
			unit_video_download.setImageResource(R.drawable.downlod_sucess);
			unit_video_download.clearAnimation();
		}else if(obtionCatalogStats==CatalogStatsUtils.CatalogStats.Download){
			changeTextStatsDownload(unit_video_download);
			
		}else if(obtionCatalogStats==CatalogStatsUtils.CatalogStats.Noraml){
			unit_video_download.clearAnimation();
			unit_video_download.setImageResource(R.drawable.course_component_download);
		}
	}

	/**
	 * Sets the rotate drawable and attaches download_imge_anim with a linear interpolator, so the
	 * rotation runs at a steady speed instead of easing in and out.
	 */
	private void changeTextStatsDownload(ImageView unit_video_download) {
		unit_video_download.setImageResource(R.drawable.component_rotate_anim);
		 Animation operatingAnim = AnimationUtils.loadAnimation(QXApplication.getContext(), R.anim.download_imge_anim);
	        LinearInterpolator lin = new LinearInterpolator();
	        operatingAnim.setInterpolator(lin);
	        unit_video_download.setAnimation(operatingAnim);
	}
	/**
	 * 数据检查结果
	 * @param catalog
	 * @return
	 */
	private CatalogStatsUtils.CatalogStats obtionCatalogStats(DownloadInfo catalog) {
		// Both the bind and the click handler read the cache state through this method.
		return CatalogStatsUtils.obtionCacheLoacl(catalog);
		
	}

	/**
	 * 进行下载信息的上传
	 * @param info
	 */
	 private void downloadStats(DownloadInfo info) {
        // Posts the entry's course, outline and content ids and its type as strings to
        // /mobi/download_stats. The null callback means the response is not handled here.
        Map<String, String> mapKeys = new HashMap<String, String>();
        mapKeys.put("course_id", String.valueOf(info.courseid));
        mapKeys.put("outline_id", String.valueOf(info.outlineid));
        mapKeys.put("content_id", String.valueOf(info.contentid));
        mapKeys.put("content_type", String.valueOf(info.type));
        AppHttpRequest.httpRequestDefalut("/mobi/download_stats", mapKeys, null);
    }
	 
	 /**
	  * Toggles the collection state. When is_collection is "1" the cancel endpoint is called; any
	  * other value calls the collect endpoint. isCollection is fixed before the request, so the
	  * callback acts on the state the user tapped. The flag and icon change only after the server
	  * reports success; a failed call leaves both unchanged and shows an error toast. v is cast to
	  * TextView, and its icon changes only while its tag still holds beasCatalog, because a
	  * recycled row may show another entry by then.
	  */
	 private void setBeasRootCatalogVideoCollection(final View v, final DownloadInfo beasCatalog) {
			final boolean isCollection;
			String tempurl;
			if(beasCatalog.is_collection.equals("1")){
				isCollection = true;
				tempurl = "/mobi/cancelCollCourseVideo";
			}else{
				isCollection = false;
				tempurl = "/mobi/collectionCourse";
			}
			// The chosen path is appended to Xutils.getDomainHost(); the trailing "1" and "0"
			// arguments are the same for both endpoints.
			String collectionUrl =Xutils.getDomainHost()+tempurl;
			AppHttpRequest.collectionCV(collectionUrl, String.valueOf(beasCatalog.courseid), 
					String.valueOf(beasCatalog.outlineid), String.valueOf(beasCatalog.contentid), "1", 
					"0", new AppHttpRequest.AppHttpCallBack() {
				
				@Override
				public void callBack(boolean isSucess) {
					if(isSucess){
						if(isCollection){
							PromptManager.showToast(R.string.conllection_quit_sucess);
							if (v.getTag() == beasCatalog)
								CommonUtil.setTextViewDrawableLeftRight((TextView) v, R.drawable.expand_icon_collection_unselect);
							beasCatalog.is_collection ="0";
						}else{
							PromptManager.showToast(R.string.conllection_sucess);
							if (v.getTag() == beasCatalog)
								CommonUtil.setTextViewDrawableLeftRight((TextView) v, R.drawable.expand_icon_collection_select);
							beasCatalog.is_collection ="1";
						}
					}else{
						if(isCollection){
							PromptManager.showToast(R.string.conllection_quit_error);
						}else{
							PromptManager.showToast(R.string.conllection_error);
						}
					}
			
					
				}
			});
		}
	/**
	 * Caches the child row's views. getHolder stores an instance in the row's tag, so findViewById
	 * runs only once per inflated row.
	 */
	public static class HolderChild{
		TextView unit_text;
		TextView unit_title_text;
		TextView unit_process;
		TextView section_classify;
		TextView unit_video_collection;
		LinearLayout item_course_expand_child_background;
		RelativeLayout item_course_expand_unit_child_background;
		
		
		  //统一处理holder创建和读取的资源
	    public static HolderChild getHolder(View convertView) {
	        HolderChild viewHolder = (HolderChild) convertView.getTag();
	        if (viewHolder == null) {
	            viewHolder = new HolderChild(convertView);
	            convertView.setTag(viewHolder);
	        }
	        return viewHolder;
	    }
		public HolderChild( View convertView) {
			 this.section_classify = (TextView) convertView.findViewById(R.id.section_classify);
			 this.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
			 this.unit_process= (TextView) convertView.findViewById(R.id.unit_process);
			 this.unit_title_text = (TextView) convertView.findViewById(R.id.unit_title_text);
			 this.unit_video_collection = (TextView) convertView.findViewById(R.id.unit_video_collection);
			 this.item_course_expand_child_background =(LinearLayout) convertView.findViewById(R.id.item_course_expand_child_background);
			 this.item_course_expand_unit_child_background = (RelativeLayout) convertView.findViewById(R.id.item_course_expand_unit_child_background);
			
		}
		
	}

	public class HolderGroup{
		@ViewInject(R.id.course_chapter_text) TextView course_chapter_text;
		@ViewInject(R.id.course_chapter_icon) ImageView course_chapter_icon;
	}
}
