/*
 * Holds the innermost reply level of a discussion: a comment's text, author, time and parent, plus
 * floor index and count fields. It has no child list.
 */
package com.app.base.data;

public class BaseDiscussDataFloor {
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
	 * 	第几楼；
	 */
	public int index;
	/**
	 * 	落楼后的坐标；
	 */
	public int count;
}
