/*
 * Static helpers that read fields from JSON server responses and convert them to model objects,
 * plus builders that flatten course catalogs, discussion threads and download records into single
 * lists. Field lookups parse with org.json and, after printing the exception, fall back to null,
 * "", 0 or false. Typed conversion goes through fastjson. Several helpers first read the top-level
 * data field and then a key inside it, so they expect an object holding a nested data object. Enum
 * holds the field names these helpers and their callers share.
 */
package com.app.utils;

import com.alibaba.fastjson.JSON;
import com.app.application.QXApplication;
import com.app.config.AppTypeUtils;
import com.app.base.data.BaseCourseChild;
import com.app.base.data.BaseCourseContent;
import com.app.base.data.BaseCourseDirRoot;
import com.app.base.data.BaseDiscussDataFloor;
import com.app.base.data.BaseDiscussOneFloor;
import com.app.base.data.BaseNotes;
import com.app.base.data.BaseResolvingPower;
import com.app.base.data.BeasRootCatalog;
import com.app.xutils.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class JSONTool {

	/**
	 * Reads data, then the array under key inside data. Null is returned when
	 * CommonUtil.isRequestStr rejects that array text or when jsonTransformClazzs finds it empty.
	 */
	public static <T> List<T> jsonDefaluTranClazzs(String requestJson,String key,Class<T> clazz){
		String data=requestJSONfindName(requestJson, Enum.DATA);
		String array=requestJSONfindName(data,key);
        return CommonUtil.isRequestStr(array)?jsonTransformClazzs(array,clazz):null;
	}

	/**
	 *
	 * @param requestJson  传入的json字符串
	 * @param key   属性名
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> T jsonDefaluTranClazz(String requestJson,String key,Class<T> clazz){
		if (requestJson==null||requestJson.isEmpty())
			return null;
		String data;
		// A null key converts the whole data object. A non-null key reads that top-level field
		// instead of data, not a field inside data.
		if (key==null){
			data=requestJSONfindName(requestJson, Enum.DATA);
		}else {
			data=requestJSONfindName(requestJson, key);
		}
		// A missing key or unparsable text makes requestJSONfindName give "" rather than null, and
		// that "" is still passed to requestJSONClazz.
		return data==null?null:requestJSONClazz(data, clazz);
	}

	/**
	 * @param requestJson
	 * @param key  已知key
	 * @return
	 */
	public static String jsonDefaluTranString(String requestJson,String key){
		// Two-level lookup. If data is missing, the inner lookup parses "" and fails, so the
		// result is ""; a null requestJson gives null.
		String data=requestJSONfindName(requestJson, Enum.DATA);
		return requestJSONfindName(data, key);
	}
	
	/**
	 * 默认获取count属性---->>>
	 * @param requestJson
	 * @param key  已知key
	 * @return
	 */
	public static int jsonDefaluTranCount(String requestJson,String key){
		if (requestJson==null)
			return 0;
		try {
			// A null key reads Enum.COUNT. A missing data field, a missing key or a value org.json
			// cannot read as an int all end in the catch and return 0.
			String data=requestJSONfindName(requestJson, Enum.DATA);
			JSONObject json=new JSONObject(data);
		    return  json.getInt(key==null?Enum.COUNT:key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return 0;
	}
	
		/**
		 * 默认获取count属性---->>>
		 * @param key  已知key
		 * @return
		 */
	    public static int requestJSONfindNameCount(String requestJson,String key){
			// Same as above but at the top level. An unparsable response or missing field gives 0,
			// so isStatus also asks that the field be there.
			if (requestJson==null)
				return 0;
			try {
				JSONObject json=new JSONObject(requestJson);
				return  json.getInt(key==null?Enum.COUNT:key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    return 0;
		}
	/**
	 * Top-level string lookup; a null key reads Enum.JSON_COURSE_KEY. The contains test is a plain
	 * substring check on the whole text, so a key found only in a nested object still reaches
	 * getString and falls into the catch. Either way an absent key yields "". Android's org.json
	 * getString returns a nested object or array as its JSON text, which lets callers parse the
	 * result again.
	 */
	public static String requestJSONfindName(String requestJson,String key){
		if (requestJson==null)
			return null;
		try {
			JSONObject json=new JSONObject(requestJson);
            String value="";
            String name=key==null?Enum.JSON_COURSE_KEY:key;
            if (requestJson.contains(name)){
                value=json.getString(name);
            }
		    return  value;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return "";
	}
	
	/**
	 * 转化泛型
	 * @param JSONStr
	 * @param clazz
	 * @return
	 */
	public static <T> List<T>  jsonTransformClazzs(String JSONStr,Class<T> clazz){
		// Text shorter than 3 characters or exactly "[]" counts as empty and gives null, so
		// callers get null rather than an empty list. A malformed array throws from
		// JSON.parseArray to the caller.
		if (JSONStr==null||JSONStr.length()<3||JSONStr.equals("[]"))
			return null;	
			return JSON.parseArray(JSONStr, clazz);
	}
	
	/**
	 * 通过requestJSONfindName查找的到JSON---->数组
	 * @param requestJson
	 * @param key
	 * @param clazz
	 * @return
	 */
	public static <T> List<T>  requestJSONfindName(String requestJson,String key,Class<T> clazz){
        // A missing key gives "" from the lookup, which is shorter than 3 characters, so the
        // result is null.
        String JSONStr=requestJSONfindName(requestJson,key);
		return jsonTransformClazzs(JSONStr, clazz);
	}
	
	
	  public static boolean requestJSONBooleanKey(String requestStr,String key){
		  boolean value=false;
		if (requestStr==null)
			return value; 
		try {
			JSONObject json=new JSONObject(requestStr);
		    // A null key reads Enum.SUCCESS. A missing field, or one org.json cannot read as a
		    // boolean, leaves false.
		    value=json.getBoolean(key==null?Enum.SUCCESS:key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return value;
	}
	  
	  /**
	   * 通过泛型进行转化---->>
	   * @param requestStr
	   * @param clazz
	   * @return
	   */
	  public static <T> T requestJSONClazz(String requestStr,Class<T> clazz){
		  T value=null;
			if (requestStr==null)
				return value;
				try {
					// Any exception from fastjson is caught here, so malformed text yields null.
					value=JSON.parseObject(requestStr, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    return value;
	  }
	  
	  
		  public static String requestJSONStringKey(String requestStr,String key){
			  String value=null;
			if (requestStr==null)
				return value; 
			try {
				JSONObject json=new JSONObject(requestStr);
			    // There is no default key here, and a missing field gives null, unlike the ""
			    // returned by requestJSONfindName.
			    value=json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    return value;
		}

	/**
	 * 把本地保存的笔记放到列表首位
	 * @param baseNotes
	 * @return
	 */
	public static List<BaseNotes> requestJSONNotesList(List<BaseNotes> baseNotes){
		// A note saved under "notes_key" is parsed and put first. If the given list is null or
		// empty a new list is created, so the caller's list is changed only when it already has
		// items.
		String notes=SharePrefUtil.getString(QXApplication.getContext(), "notes_key", null);
		if (notes!=null) {
			BaseNotes model=requestJSONClazz(notes, BaseNotes.class);
			if (baseNotes!=null&&baseNotes.size()>0) {
				baseNotes.add(0, model);
			} else {
				baseNotes=new ArrayList<BaseNotes>();
				baseNotes.add(model);
			}
		}
		return baseNotes;
	}

	/**
	 * Field names used to read responses. GRUOP and GRUOP_CHILDRENS are also the keys of the map
	 * built by jsonCourseMap.
	 */
	public interface Enum{

		String APPINFO_URL="url";
         String LM_SPOC_SHOW_OPEN_COURSE="lmSPocShowOpenCourse";
         String LM_SOURCE_TYPE="lmSourceType";//课程来源
         String LM_PROFRESS_TYPE="lmProfressType";

		String RW_SOURCE_TYPE="rwSourceType";
		String LM_MOOC_SHOW_OPEN_COURSE="lmMoocShowOpenCourse";

		String DATA="data";

		String JSON_COURSE_KEY="course-list";

		String STATUS="status";
		String STATUSTEXT="statusText";
		String SUCCESS="success";
		String E_MAIL="email";
		String VERSION= "version";
		String UPDATE_MSG= "update_msg";
		String COURSE_LIST="courselist";
		String PAPER_URL= "paper_url";
		String RESULT_URL= "result_url";
		String CERT_PATH= "cert_path";
        String CNT="cnt";
		String DISCUESS="discuess";
		String MESS_LIST="messList";
		String IS_SHOW_CHECK="is_showCheck";
       String CHILDREN="children";
		String NOTICE="notice";
		String MESSAGE="message";
		String NOTES="notes";
		String UNIT_URL="unit_url";
		String PHOTO="photo";
		String NAME="name";
		String PMPH="pmph";
		String ACCESS_TOKEN="access_token";
		String IS_GENERAL_ACCOUNT="is_GeneralAccount";
		String AGENCY_NAME="agencyName";
		String AGENCYID="agencyId";
		String AGENCYLIST="agencylist";
		String AGENCY_LIST="agencyList";
	   	String UNION="union";
		String RECOMMENDLIST="recommendlist";
		String GRUOP="gruop";
		String GRUOP_CHILDRENS="group_childrens";
        String MEMBER_LIST="memberList";
		String CHILD_DIS_LIST="child_dis_list";
		String CMS_DOC_LIST="cmsdoclist";
		String DISPLAY_NAME="display_name";
		String VIDEO_URL="video_url";
		String CATEGORY="category";
		String TOTAL_PAGE="totalPage";
		String COUNT="count";
	}
	
	
	/**
	 * 返回课程目录
	 * @param requestStr
	 * @return
	 */
	public static Map<String,Object> jsonCourseMap(String requestStr,String cover_img,String catalog,String name){
		// Text of 10 characters or fewer, or an HTML page recognised by its DOCTYPE text, gives
		// null. If the text does not convert to a chapter list, the map is returned with neither
		// key.
		if (requestStr==null||requestStr.length()<=10||requestStr.contains("<!DOCTYPE HTML PUBLIC ")) {
			return null;
		}
		Map<String,Object> map=new HashMap<String,Object>();
		// Parallel lists for an expandable list. gruop holds one title-only DownloadInfo per
		// chapter, and the child list at the same index holds each unit header followed by its
		// items. Example: units U1 with items a and b, and U2 with item c, give [U1, a, b, U2, c].
		List<DownloadInfo> gruop=new ArrayList<DownloadInfo>();
		List<List<DownloadInfo>> group_childrens=new ArrayList<List<DownloadInfo>>();
		List<BaseCourseDirRoot> list=JSONTool.jsonTransformClazzs(requestStr,BaseCourseDirRoot.class);
		if (list==null||list.size()<0)
			return map;
		// A chapter or unit without its child or content list counts as empty. Any exception stops
		// parsing, but finally still stores what was built. A partial catalog is then returned, and
		// gruop can be one entry longer than group_childrens.
		try {
			for (BaseCourseDirRoot madeltiy : list) {
				String title=madeltiy.title;
						String shared_url=madeltiy.share_url;
						DownloadInfo root=new DownloadInfo(title);
						gruop.add(root);
						List<BaseCourseChild> model=madeltiy.child!=null?madeltiy.child:new ArrayList<BaseCourseChild>();
						List<DownloadInfo> childrens=new ArrayList<DownloadInfo>();
					for (BaseCourseChild baseCourseContent : model) {
                          String         parentName=baseCourseContent.title;
                          // Unit headers use BeasRootCatalog.unit for all four ids and carry the
                          // unit title.
                          DownloadInfo unitModel=new DownloadInfo(
								  BeasRootCatalog.unit, BeasRootCatalog.unit, BeasRootCatalog.unit, BeasRootCatalog.unit,parentName, null,
								  null);
						unitModel.process=baseCourseContent.process;
						childrens.add(unitModel);
						List<BaseCourseContent> xjgruop=baseCourseContent.content!=null?baseCourseContent.content:new ArrayList<BaseCourseContent>();
						for (BaseCourseContent xjBaseCourseContent : xjgruop) {
							   int          type=xjBaseCourseContent.type;
                               String    xjtitle=xjBaseCourseContent.title;
                               String         path=xjBaseCourseContent.fixPath;
							   String     fixSrtPath=xjBaseCourseContent.fixSrtPath;
							   int             id=xjBaseCourseContent.id;
							   int             courseid=xjBaseCourseContent.courseid;
                               int            topic_id=xjBaseCourseContent.contentid;
                               int         outlineid=xjBaseCourseContent.outlineid;
                               int            everLearn=xjBaseCourseContent.everLearn;
							   String       contentStr=xjBaseCourseContent.contentStr;
							   boolean hasEnctyVideo=xjBaseCourseContent.hasEnctyVideo;
						List<BaseResolvingPower> resolvs=xjBaseCourseContent.ratioList;
						// For encrypted video with a resolution list, the first entry's path
						// replaces fixPath.
						if (hasEnctyVideo&&CommonUtil.isRequestList(resolvs)){
							path=resolvs.get(0).path;
						}
						DownloadInfo xjmodel=new DownloadInfo
						(outlineid,id,courseid,type,parentName,xjtitle,path);
						xjmodel.is_collection=xjBaseCourseContent.is_collection;
						xjmodel.topic_id=topic_id;
						xjmodel.everLearn=everLearn;
						xjmodel.contentStr=contentStr;
						xjmodel.hasEnctyVideo=hasEnctyVideo;
						xjmodel.resolvs=resolvs;
						// The chapter's share URL and the caller's catalog, name and cover image
						// are copied onto every item.
						xjmodel.shared_url=shared_url;
						xjmodel.catalog=catalog;
						xjmodel.name=name;
						xjmodel.fixSrtPath=fixSrtPath;
						xjmodel.cover_img=cover_img;
						childrens.add(xjmodel);
					}
				}
			    group_childrens.add(childrens);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			map.put(Enum.GRUOP, gruop);
			map.put(Enum.GRUOP_CHILDRENS, group_childrens);			 
		}
		return map;
	}
	
	
	  /**
	   * Flattens discussions so each topic is followed by its replies. Each reply is tagged in
	   * place with count, the number of replies, and index, its 0-based position. A topic with two
	   * replies yields [topic, r0(2,0), r1(2,1)]. A topic with none gets a placeholder with count
	   * 0, index -1 and parent_id set to the topic's topic_id.
	   */
	  public static List<Object> obtionListChangeAll(List<BaseDiscussOneFloor> baseDiscussOneFloor){
					 if (baseDiscussOneFloor!=null&&baseDiscussOneFloor.size()>=0) {							 							 
						 List<Object> temp=new ArrayList<Object>();
						 int j=baseDiscussOneFloor.size();
						 for (int i = 0; i < j; i++) {
							 BaseDiscussOneFloor one=baseDiscussOneFloor.get(i);
							  temp.add(one);
							  List<BaseDiscussDataFloor> child=one.child_dis_list;	 
							  int h=child.size();
							if (h<=0) {
								BaseDiscussDataFloor model=new BaseDiscussDataFloor();
								model.count=0;
								model.index=-1;
								model.parent_id=one.topic_id;
								temp.add(model);
							} else {
								for (int k = 0; k < h; k++) {
									BaseDiscussDataFloor model=child.get(k);
									model.count=h;
									  model.index=k;
									  temp.add(model);
								}
							}					 						 
							}
						 return temp;
					 } else
						 return null;
	  }
	  
	  /**
		 * 按下载状态查询当前机构的下载，每个章节名后跟着该章节的下载项
		 * @param number 下载状态
		 * @return
		 */
		public static List<Object> getFindDownLoadState(int number){
			DbManager	db=QXApplication.getDB();
			List<Object> list=new ArrayList<>();
			try {
				SystemPrintl.systemPrintl("我的机构是---->>"+SharePrefUtil.getInt("application_download_agencyid", 0));
				// Rows are filtered to the current agency from AppTypeUtils.getAgencyId and sorted
				// by chapter_name, so equal names sit together. The loop puts the name as a String
				// before the first row of each run: chapters A, A, B give ["A", a1, a2, "B", b1].
				// No rows give null, and a database error gives an empty list.
				List<DownloadInfo>  models=db.selector(DownloadInfo.class).where("download_state","=",number).and("agencyid", "=", AppTypeUtils.getAgencyId()).orderBy("chapter_name").findAll();
				if (!CommonUtil.isRequestList(models)) {
					return null;
				}
				String temp=null;
				for (DownloadInfo downloadInfo : models) {
					String name=downloadInfo.chapter_name;
					if (!name.equals(temp)) {
						temp=name;
						list.add(name);
						list.add(downloadInfo);
					} else {
						list.add(downloadInfo);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			return list;
		}
		
	   public static int getVideoDownLoadStateSize(int number){
		   int count=0;
		   DbManager	db=QXApplication.getDB();
		   try {
			// Counts the BeasRootCatalog rows in the given download state, giving 0 when there are
			// none or on a database error.
			List<BeasRootCatalog> list=db.selector(BeasRootCatalog.class).where("download_state","=",number).findAll();
			   if (list!=null&&list.size()>0) {
				   count=list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		   return count;
	   }
	   
	   
		/**
		 * 判断status==0
		 * @param requestStr
		 * @return
		 */
		public static boolean isStatus(String requestStr){
			// Example: {"status":0} passes. {} gets 0 from the count lookup but "" from the string
			// lookup, so it fails.
			if (requestStr==null) {
				return false;
			}
			boolean isSuccess=JSONTool.requestJSONfindNameCount(requestStr, Enum.STATUS)==0&&CommonUtil.isRequestStr(JSONTool.requestJSONfindName(requestStr, Enum.STATUS));
			return isSuccess;
		}
		
		
		
		/**
		 * Returns the top-level statusText, or "" when the response is rejected or the field is
		 * missing.
		 */
		public static String errorHint(String  requestStr){
			
			String hint="";
			if (CommonUtil.isRequestStr(requestStr)) {
				hint=JSONTool.requestJSONfindName(requestStr, Enum.STATUSTEXT);
			}
			return hint;
		}
}
