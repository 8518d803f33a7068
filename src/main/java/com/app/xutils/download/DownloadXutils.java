/*
 * Static helpers for video downloads. They build the local file path from a video URL and pick
 * which URL to download. They also query the shared xUtils database from QXApplication for
 * DownloadInfo rows. Database failures are printed and turned into a default result: NORMAL, null
 * or false.
 */
package com.app.xutils.download;

import com.app.application.QXApplication;
import com.app.base.data.BaseResolvingPower;
import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DownloadXutils {

	// 获取系统下载路径
	public static String downloadHostPath(String videourl) {
		// Keeps the text after the last separator, so "a/b/c.mp4" becomes "c.mp4" under
		// DOWNLOAD_DIR_VIDEO. A URL with no separator is used whole, because -1 + 1 is 0.
		int post = videourl.lastIndexOf(File.separator);
		String mp4Name = videourl.substring(post + 1, videourl.length());
		String imgPath = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + mp4Name;
		File imgFile = new File(imgPath);

		return imgFile.getAbsolutePath();

	}

	/**
	 * Looks up the first record whose video_url matches; with no record (or a failed query) the state is NORMAL.
	 */
	public static DownloadState getDownloadState(String videourl) {
		DownloadInfo downInfo = null;
		DbManager db = QXApplication.getDB();
		try {
			downInfo = db.selector(DownloadInfo.class).where("video_url", "=", videourl)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The value() and valueOf round trip gives back the same constant for each of the six
		// states.
		return downInfo == null ? DownloadState.NORMAL : DownloadState.valueOf(downInfo.getState().value());

	}

	public static List<DownloadInfo> getCureentDownloads() {
		List<DownloadInfo> list = null;
		DbManager db = QXApplication.getDB();
		try {
			// Returns every row whose state column is not "2", or null if the query throws.
			list = db.selector(DownloadInfo.class).where("state", "!=", "2").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 下载多个视频时，优先初始化最后一个
	 */
	public static String getDownVideoUrl(DownloadInfo info) {
		String downLoadVideoUrl = info.video_url;
		/* 解决多视频问题 */
		List<BaseResolvingPower> vRes = info.resolvs;
		// When CommonUtil.isRequestList accepts the list, the last entry wins; with three
		// resolutions, the third entry's path is used.
		if (CommonUtil.isRequestList(vRes)) {
			downLoadVideoUrl = vRes.get(vRes.size() - 1).path;
		}
		return downLoadVideoUrl;
	}
	
	/**
	 * @return 是否存在该状态的本地下载记录
	 */
	public static boolean isVideoDownState(int downIsComplete, String videoUrl) {
		boolean isHasHosted = false;
		 DbManager db = QXApplication.getDB();
		try {
			
			// A row counts only if the state, the current AppTypeUtils agency id and
			// video_down_url all match. An exception leaves the result false.
			DownloadInfo downInfo = db.selector(DownloadInfo.class)
					.where("download_state", "=", downIsComplete)   //状态 
					.and("agencyid", "=",  AppTypeUtils.getAgencyId())
					.and("video_down_url", "=", videoUrl)
					.orderBy("chapter_name")
					.findFirst();
			if (downInfo != null) {
					isHasHosted = true;
			} else {
					isHasHosted = false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHasHosted;
	}
}
