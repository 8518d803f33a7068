/*
 * Base for one download row: the subclass holds the current download record, which update replaces
 * when the row is rebound, and implements one hook per download state.
 */
package com.app.xutils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 下载条目的视图持有者：构造时注入子类的 @ViewInject/@Event，由 DownloadManager 在主线程回调下载进度。
 */
public abstract class DownloadViewHolder {

	protected DownloadInfo downloadInfo;

	public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		// Injection runs inside the base constructor, so a subclass field that has its own
		// initializer is assigned afterwards and replaces the injected value.
		x.view().inject(this, view);
	}

	// 绑定新的下载信息
	public void update(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
