/*
 * Row model for the xUtils table downloadvideo, recording a video's source, local file, subtitle,
 * image, name, time and encryption flag. mRate, ccVideoURL and isDownload have no @Column and
 * exist only in memory.
 */
package com.app.base.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "downloadvideo")
public class DownLoadBean extends EntityBase {
	@Column(name = "cc_video_id")
	private String cc_video_id;// 视频id=实际上为videoURL
	@Column(name = "file_url")
	private String file_url;// ccvideo视频地址
	@Column(name = "local_path")
	private String local_path;// 资源地址//下载完成之后更新地址，为空是标志该视频未下载
	@Column(name = "video_subtilte_url")
	private String video_subtilte_url;// 字幕url
	@Column(name = "course_image")
	private String course_images;// 课程图片//暂时默认
	@Column(name = "video_name")
	private String video_name;// 视频名称
	@Column(name = "time")
	private long time;// 下载时间
	private float mRate;// 下载速度
	private String ccVideoURL;
	@Column(name = "encryState")
	private boolean encryState;// 视频 是否加密
	private boolean isDownload;// 下载状态

	@Override
	public String toString() {
		// Leaves out video_name, ccVideoURL, encryState and isDownload, so log output does not
		// show them.
		return "DownLoadBean [cc_video_id=" + cc_video_id + ", file_url="
				+ file_url + ", local_path=" + local_path
				+ ", video_subtilte_url=" + video_subtilte_url + ", course_images="
				+ course_images + ", time=" + time + ", mRate=" + mRate
				+ "]";
	}

	

}
