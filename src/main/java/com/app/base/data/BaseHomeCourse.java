/*
 * Holds two separate BaseCourse lists, public_course and mooc_course.
 */
package com.app.base.data;

import java.util.List;

public class BaseHomeCourse {
	/**
	 * 首页精彩公开课列表；
	 */
	public List<BaseCourse> public_course;

	/**
	 * 精彩推荐公开课列表；
	 */
	public List<BaseCourse> mooc_course;
}
