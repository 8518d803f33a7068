/*
 * Forms the top discussion level: a comment's fields plus a child_dis_list of BaseDiscussOneFloor
 * entries. Each of those holds BaseDiscussDataFloor replies, giving three nested levels.
 */
package com.app.base.data;

import java.util.List;

public class BaseDiscussFloor {
	/**
	 * 评论内容；
	 */
	public String content;
	public int course_id;
	/**
	 * 评论时间；
	 */
	public String createtime;
	public int is_content;
	public int is_good;
	public int is_top;
	/**
	 * 	评论人姓名；
	 */
	public String name;
	/**
	 * 父节点；
	 */
	public int parent_id;
	public int topic_id;
	/**
	 * 	该条评论下的评论数量（子评论）；
	 */
	public int replyCount;
	public String title;
	public int user_id;
	/**
	 * 	子评论列表；
	 */
	public List<BaseDiscussOneFloor> child_dis_list;
}
