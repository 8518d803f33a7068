/*
 * Opens ShareSDK's one-key share dialog for a piece of content. The title is the app name, a "|"
 * and the given name, and the link is url. A locally cached copy of imgUrl becomes the image when
 * the image loader has one on disk. The per-platform callback replaces the text with txt, or with
 * the app name when txt is rejected, and on the two Weibo platforms appends the link. The result
 * callbacks show a toast for success, failure and cancel, except cancel on QQ.
 */
package com.app.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;

import com.app.application.QXApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.util.HashMap;

public class SharedUtils {

	/**
	 * 分享
	 * 
	 * @param context
	 * @param shareName
	 *            分享平台
	 * @param isCont
	 *            是否显示编辑页面
	 * @param name
	 *            标题中的名称
	 * @param txt
	 *            分享文本
	 * @param imgUrl
	 *            图片地址
	 * @param url
	 *            分享链接
	 */
	public static void showShare(Context context, String shareName,
			boolean isCont, String name, String txt, String imgUrl, String url) {
		final OnekeyShare oks = new OnekeyShare();
		// When isCont is false the share runs silently and skips the edit page.
		oks.setSilent(!isCont);
		if (shareName != null) {
			// A null shareName leaves the platform unset.
			oks.setPlatform(shareName);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();
		// title标题
		StringBuffer sbtitle = new StringBuffer(QXApplication.getContext()
				.getString(R.string.app_name));
		// For example, name "Anatomy" gives the title "<app name>|Anatomy".
		sbtitle.append("|").append(name);
		oks.setTitle(sbtitle.toString());
		oks.setTitleUrl(url);
		// 本地图片分享
		File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		// No image path is set when the URL is not in the disk cache or when the cached entry is
		// not a regular file.
		if (file != null) {
			if (file.isFile()) {
				String imgePath = file.getPath();
				oks.setImagePath(imgePath);
				SystemPrintl.systemPrintl("本地图片地址是:" + imgePath);
			}
		}
		// text是分享文本
		oks.setText(QXApplication.getContext().getString(R.string.app_name));

		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(QXApplication.getContext().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		// shareContentCustomizeCallback是对九宫格分享界面的每个图标设置其点击后的分享内容的监听
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String text = txt;
				SystemPrintl.systemPrintl("我的名次是:" + platform.getName());
				if (!CommonUtil.isRequestStr(text)) {
					text = QXApplication.getContext().getString(
							R.string.app_name);
				}
				// On these two platforms the text becomes txt, a space and url, e.g. "Great
				// course" becomes "Great course " followed by the url.
				if (platform.getName().equals("SinaWeibo")
						|| platform.getName().equals("TencentWeibo")) {
					int textLenth = text.length();
					StringBuffer fxnr;
					if (CommonUtil.isRequestStr(url)) {
						if (textLenth >= 130) {
							fxnr = new StringBuffer(
									text.substring(0, (130 - url.length())));
						}
					}

					fxnr = new StringBuffer(text).append(" ").append(url);
					text = fxnr.toString();
				}

				paramsToShare.setText(text);
				paramsToShare.setVenueName(QXApplication.getContext()
						.getString(R.string.app_name));
			}
		});
		// 加入监听回调用户分享是否成功
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				PromptManager.showToast(R.string.ssdk_oks_share_completed);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				PromptManager.showToast(R.string.ssdk_oks_share_failed);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// Cancelling a QQ share shows no toast.
				boolean qq = platform.getName().equals(QQ.NAME);
				if (!qq) {
					PromptManager.showToast(R.string.ssdk_oks_share_canceled);
				}
			}
		});
		oks.show(context);
	}
}
