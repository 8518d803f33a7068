package com.app.base.data;

/**
 * 评论,评价,笔记
 * 
 * 
 */
public class DiscuessUser {
	
	public String content;// 评论,笔记,评论人
	public String name;// 用户名
	public long createtime;// 评论日期
	public String photo;// 用户头像
	public int parent_id;// 笔记的video_id
	/**
	 * is_content, is_top and is_good hold 0 or 1, as described on each line.
	 */
	public int is_content;// 是否文档     1是文档（需要下载），0不是视频，不需要展示
	public int discuss_num;//讨论的条数
	public int is_top;//笔记  是否置顶     0 未置顶 ，1置顶
	public int is_good;//讨论 是否是好评  0 差评，1好评
}
