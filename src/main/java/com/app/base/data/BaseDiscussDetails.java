/*
 * Holds a discussion topic's fields together with its reply count and a list of DiscuessUser
 * entries; it only stores data.
 */
package com.app.base.data;

import java.util.List;

public class BaseDiscussDetails {
	public String content;
	public int course_id;
	public long createtime;
	public int is_content;
	public int is_good;
	public int is_top;
	public int parent_id;
	/**
	 * 	评论数量；
	 */
	public int discuss_num;
	public int topic_id;
	public String title;
	public int user_id;
	public List<DiscuessUser> discuess;
}
