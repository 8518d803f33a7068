package com.app.base.data;

/**
 * title holds the 1 to 6 rank code as a String, not an int.
 */
public class BaseTeacher {
	public int agencyid;
	public String agencyname;
	/**
	 * 教师昵称
	 * */
	public String name;
	/**
	 * 教师头像
	 * */
	public String photo;
	/**
	 * 教师简介；
	 * */
	public String resume;
	/**
	 * 职称
	 *   1-正教授
	 *   2-副教授
	 *   3-讲师
	 *   4-助教
	 *   5-高级助理研究员
	 *   6-助理研究员
	 * */
	public String title;
	public String truename;
}
