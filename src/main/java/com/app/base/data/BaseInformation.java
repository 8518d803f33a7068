package com.app.base.data;

/**
 * 基础信息类
 * */
public class BaseInformation {
	/**
	 * 用户账号；
	 * */
	public String account;
	/**
	 * 机构ID；
	 * */
	public String agencyid;
	/**
	 * 机构名称；
	 * */
	public String agencyname;
	/**
	 * 已修学分；
	 * */
	public int cncount;
	/**
	 * 补全的头像地址；
	 * */
	public String fixPhotoUrl;
	/**
	 * 用户姓名；
	 * */
	public String name;
	/**
	 * 性别；
	 * */
	public String sex;
	/**
	 * 真实姓名；
	 * */
	public String truename;
	/**
	 * 手机号；
	 * */
	public String userid;

}
