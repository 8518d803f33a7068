/*
 * Builds Universal Image Loader display options per image category, each with a placeholder
 * resource. Every getter builds a new options object through build.
 */
package com.app.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pmph.pmphcloud.R;

/**
 * 图片加载(UIL)的显示配置
 */
public class OptionImageUtils {

	/**
	 * 课程封面
	 */
	public static DisplayImageOptions getDelfaultOption() {
		return build(R.drawable.course_default);
	}

	/**
	 * 用户头像
	 */
	public static DisplayImageOptions getPersonIcon() {
		return build(R.drawable.person_spoc_icon_bg);
	}

	/**
	 * 课程分类图标
	 */
	public static DisplayImageOptions getCourseClassify() {
		return build(R.drawable.course_default);
	}

	/**
	 * 学校滚动图片
	 */
	public static DisplayImageOptions getScroolOption() {
		return build(R.drawable.course_default);
	}

	/**
	 * 证书图片
	 */
	public static DisplayImageOptions getCertificateDelfaultOption() {
		return build(R.drawable.course_default);
	}

	// 加载中、空地址、失败都显示同一占位图，缓存到内存和磁盘
	private static DisplayImageOptions build(int placeholder) {
		// RGB_565 uses two bytes per pixel and drops alpha, so transparent areas of an image are
		// not kept.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
