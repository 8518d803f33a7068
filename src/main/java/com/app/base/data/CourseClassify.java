package com.app.base.data;

/**
 * Field names match the keys of the sample JSON; renaming a field breaks that match.
 */
public class CourseClassify {
	/**
	 * { "classid": 1, "name": "类别名称", "parentid": 0 }
	 */
	public int classid;
	public String name;
	public int parentid;

}
