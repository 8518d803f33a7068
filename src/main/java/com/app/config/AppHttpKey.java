/*
 * Names of HTTP request parameters and headers shared by the client. Because it is an interface
 * holding only constants, each field is implicitly public static final whether or not it says so,
 * and callers reference them as AppHttpKey.NAME.
 */
package com.app.config;

public interface AppHttpKey {

	String TITLE = "title";
	String CONDITION_KEY = "condition";

	String OPERATE_TYPE = "operateType";

	/**
	 * content_id here and CONTENTID ("contentid") further down are different strings sent to the
	 * server, so the two are not interchangeable.
	 */
	String CONTENT_ID = "content_id";

	String NAME = "name";
	String TYPE = "type";
	String ID = "id";

	String CONTACT = "contact";
	String CONTENT = "content";

	String PASSWORD = "password";
	String CONFIRM_PASSWORD = "confirm_password";
	String MOBILE_CODE = "mobile_code";
	String MOBILE = "mobile";
	/**
	 * 第三方统一标示
	 */
	String UNIONID = "unionid";
	/**
	 * 第三方登录后的唯一标示
	 */
	String IDSTR = "IdStr";
	/**
	 * 联盟id
	 */
	String AGENCYID = "agencyid";
	/**
	 * 联盟名称
	 */
	String AGENCYNAME = "agencyName";
	/**
	 * 课程ID
	 */
	String COURSE_ID = "course_id";

	/**
	 * AGENCYID above sends agencyid and the following AGENCY_ID sends agencyId; the strings differ
	 * in case, so each request needs the one it was built with.
	 */
	String SEX = "sex";
	/**
	 * 联盟Id
	 */
	String AGENCY_ID = "agencyId";
	/**
	 * 课程名
	 */
	String COURSE_NAME = "courseName";
	/**
	 * 平台类型
	 */
	String PLAT_TYPE = "platType";
	/**
	 * 课程类型
	 */
	String COURSE_TYPE = "courseType";
	/**
	 * SPOC课程标示
	 */
	String SPOC_TYPE = "spocType";

	/**
	 * Referenced in code as TURENAME; the value actually sent is truename.
	 */
	String TURENAME = "truename";

	// 用户信息
	String ACCOUNT = "account";
	/**
	 * FromCookie  第三方联盟  WebViewStore needs  this
	 */
	public static final String COOKIE = "Cookie";
	/**
	 * 老密码
	 */
	public static final String OLD_PWD = "old_pwd";
	/**
	 * 新密码
	 */
	public static final String NEW_PWD = "new_pwd";
	/**
	 * 更新密码
	 */
	public static final String STATUS_CHECK = "status_check";
	/**
	 * 第三方登录OPENID
	 */
	public static final String OPENID = "openid";
	/**
	 * 用户名和密码 用户名
	 */
	public static final String USERNAME = "username";
	/**
	 * 课程id
	 */
	public static final String CONTENTID = "contentid";
	/**
	 * 评论 课程目录id
	 */
	public static final String COURSEID = "courseid";
	/**
	 * 评论 所属课
	 */
	public static final String OUTLINEID = "outlineid";
	/**
	 * 评论 目录id
	 */
	public static final String PARENT_ID = "parent_id";
	/**
	 * 评论主键id
	 * 
	 */
	public static final String TOPIC_ID = "topic_id";
	/**
	 * 第几页
	 */
	public static final String PAGE = "page";

	/**
	 * 我的证书-----
	 */
	public static final String PAGENUM = "pageNum";

	/**
	 * 此课程是否学过
	 */
	public static final String IS_CONTENT = "is_content";

	/**
	 * 收藏参数
	 */
	public static final String COLLECTION_TYPE = "collection_type";

	/**
	 * 资源ID
	 */
	public static final String CLASSIFY_ID = "classifyId";
	/**
	 * 课程目录
	 */
	public static final String OUTLINE_ID = "outline_id";
	/**
	 * 搜索关键字
	 */
	public static final String KEYWORD = "keyword";

	/**
	 * 资源ID
	 */
	public static final String CLASSID = "classid";

	/**
	 * 课程内容
	 */
	public static final String CONTENT_TYPE = "content_type";

	/**
	 * Paging has three distinct keys, page, pageNum and page_no; switching which one a request
	 * uses changes the parameter name the server receives.
	 */
	public static final String PAGE_NO = "page_no";
	/**
	 * 消息id
	 */
	public static final String MESS_IDS = "mess_ids";

}
