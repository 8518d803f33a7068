/*
 * Describes one course directory node: its parent id, type and status codes, sort order and title,
 * nested child entries, and attached content resources, with no behavior of its own.
 */
package com.app.base.data;

import java.util.List;

public class BaseCourseDirRoot {
	/**
	 * 	父节点；
	 */
	public int parentid;
	public int courseid;
	/**
	 * 	   1为视频；
	 */
	public int type;
	public String contentStr;
	/**
	 * 	状态
	 */
	public int status_check;
	/**
	 * 	状态
	 */
	public int status_publish;
	public int sort;
	public String title;
	public String publish_time;
	public int id;
	public List<BaseCourseChild> child;
	/**
	 * 课件资源；
	 */
	public List<BaseCourseContent> content;
	/**
	 * APP的分享地址
	 */
	public String share_url;



}
