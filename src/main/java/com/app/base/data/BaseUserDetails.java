package com.app.base.data;

/**
 * Profile summary. The counts are ints and start at 0.
 */
public class BaseUserDetails {
	/**
	 * 用户账号；
	 */
	public String account;
	/**
	 * 收藏的数量
	 * */
	public int collection_num;
	/**
	 * 慕课数量
	 * */
	public int mooc_num;
	/**
	 * 用户名
	 * */
	public String name;
	/**
	 * 用户头像
	 * */
	public String photo;
	/**
	 * 公开课数量
	 * */
	public int public_num;
}
