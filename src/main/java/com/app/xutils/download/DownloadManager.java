/*
 * A singleton that coordinates video downloads. On first use it loads every DownloadInfo row into
 * downloadInfoList, then starts xUtils GET requests through an executor that runs two at a time.
 * It keeps one DownloadCallback per running task in callbackMap. Each callback saves state changes
 * to the database, forwards them to the item view bound to it, and broadcasts the record locally.
 * A callback no longer in the map ignores its events, and onFinished removes the entry, so a task
 * counts as running only until its request ends.
 */
package com.app.xutils.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.application.QXApplication;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 视频下载管理：用 xUtils 下载到 DownloadXutils.downloadHostPath(url)（下载中为 .tmp 文件，支持断点续传），
 * 下载记录保存在数据库表 download 中（download_state 下载中为 0，完成为 1）。所有回调都在主线程。
 */
public final class DownloadManager {

	public interface OnDownLoadFinished {
		void onDownLoadFinished();
	}

	private static DownloadManager instance;

	// 同时下载的任务数，其余排队等待
	private final PriorityExecutor executor = new PriorityExecutor(2, true);
	/**
	 * In-memory list of the stored records plus tasks added since startup; find() searches it.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<>();
	/**
	 * Keyed by the DownloadInfo itself, so its equals and hashCode decide which entry a task maps
	 * to.
	 */
	private final Map<DownloadInfo, DownloadCallback> callbackMap = new HashMap<>();
	private OnDownLoadFinished onDownLoadFinished;

	private DownloadManager() {
		try {
			// Database errors are only logged, leaving the list empty.
			List<DownloadInfo> infos = QXApplication.getDB().selector(DownloadInfo.class).findAll();
			if (infos != null) {
				downloadInfoList.addAll(infos);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void setOnDownLoadFinished(OnDownLoadFinished onDownLoadFinished) {
		this.onDownLoadFinished = onDownLoadFinished;
	}

	public int getDownloadListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * 开始（或继续）下载；任务正在进行时只把 holder 绑定到该任务。
	 *
	 * @param info   下载信息，为 null 时按 url 查找或新建
	 * @param url    视频下载地址
	 * @param holder 显示进度的条目，可以为 null
	 */
	public void startDownload(DownloadInfo info, String url, DownloadViewHolder holder) throws DbException {
		DbManager db = QXApplication.getDB();
		DownloadInfo task = find(info, url);
		// A record with no running callback whose id no longer exists in the database is dropped
		// and treated as new.
		if (task != null && callbackMap.get(task) == null && db.findById(DownloadInfo.class, task.getId()) == null) {
			// 记录已在别处删除（如设置中清除离线视频）
			downloadInfoList.remove(task);
			task = null;
		}
		if (task == null) {
			// A saved record (nonzero id) that is no longer tracked is not re-created, and the
			// call does nothing.
			if (info != null && info.getId() != 0) {
				return;
			}
			// A new task reuses the caller's object, so the caller's reference sees later updates.
			task = info != null ? info : new DownloadInfo();
			if (task.video_url == null) {
				task.video_url = url;
			}
			downloadInfoList.add(task);
		}
		if (task.video_down_url == null) {
			task.video_down_url = url;
		}
		String savePath = DownloadXutils.downloadHostPath(task.video_down_url);
		DownloadCallback running = callbackMap.get(task);
		// 列表刷新时传入的旧数据仍是下载中，而任务已被暂停或出错：不自动重新开始
		boolean staleView = info != null && info.state != null && info.state.value() < DownloadState.FINISHED.value()
				&& (task.state == DownloadState.STOPPED || task.state == DownloadState.ERROR);
		// Starting is skipped in three cases: a callback that is running and not stopped, a stale
		// view as described above, or a finished task whose file exists. A finished task with a
		// missing file falls through and downloads again.
		if (running != null && !running.stopped || staleView
				|| task.state == DownloadState.FINISHED && new File(savePath).isFile()) {
			// 正在下载、已暂停或已下载完成：只更新显示
			if (running != null) {
				attach(running, holder);
			}
			if (holder != null) {
				holder.update(task);
			}
			return;
		}
		// State is reset and saved before the request, so the record exists even if no callback
		// ever runs.
		task.state = DownloadState.WAITING;
		task.download_state = 0;
		// 新记录在这里得到 id
		db.saveOrUpdate(task);

		DownloadCallback callback = new DownloadCallback(task);
		attach(callback, holder);
		// The entry goes in before the request starts, so isCurrent() is already true for the
		// first callback.
		callbackMap.put(task, callback);
		if (holder != null) {
			holder.update(task);
		}
		RequestParams params = new RequestParams(task.video_down_url);
		params.setSaveFilePath(savePath);
		// Auto-resume continues from the partial file at savePath, and turning off auto-rename
		// keeps that path fixed for later lookups.
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setExecutor(executor);
		// The handle is kept so that stopDownload and removeDownload can cancel the request.
		callback.cancelable = x.http().get(params, callback);
	}

	public void stopDownload(DownloadInfo info) {
		DownloadInfo task = find(info, info.video_down_url);
		if (task == null) {
			return;
		}
		DownloadCallback callback = callbackMap.get(task);
		if (callback != null) {
			// Marking the callback stopped first lets startDownload restart this task before the
			// cancelled request ends; the new callback then replaces this one in the map.
			callback.stopped = true;
			callback.cancelable.cancel();
		} else if (task.state != DownloadState.FINISHED) {
			// 没有运行中的任务（如上次退出时的记录），直接标记为暂停
			task.state = DownloadState.STOPPED;
			saveState(task, "state");
		}
	}

	/**
	 * 停止任务并删除数据库记录，本地文件由调用者删除
	 */
	public void removeDownload(DownloadInfo info) throws DbException {
		DownloadInfo task = find(info, info.video_down_url);
		if (task == null) {
			task = info;
		}
		// Removing the callback from the map before cancelling makes isCurrent() false, so the
		// cancellation neither saves state nor broadcasts for the deleted record.
		DownloadCallback callback = callbackMap.remove(task);
		if (callback != null) {
			callback.stopped = true;
			callback.cancelable.cancel();
		}
		downloadInfoList.remove(task);
		QXApplication.getDB().delete(task);
	}

	/**
	 * 已保存的记录按 id 查找，其余按下载地址（同一机构）查找
	 */
	private DownloadInfo find(DownloadInfo info, String url) {
		for (DownloadInfo item : downloadInfoList) {
			// Saved info is matched by equals. Unsaved or null info is matched by download url,
			// and by video_url only when info is null; unsaved info must also share agencyid.
			if (info != null && info.getId() != 0) {
				if (item.equals(info)) {
					return item;
				}
			} else if (url != null && (url.equals(item.video_down_url) || info == null && url.equals(item.video_url))
					&& (info == null || info.agencyid == item.agencyid)) {
				return item;
			}
		}
		return null;
	}

	// 一个 holder 只显示一个任务
	private void attach(DownloadCallback callback, DownloadViewHolder holder) {
		if (holder == null) {
			return;
		}
		// Unbinds the holder from every other callback, so a recycled row stops receiving progress
		// for its old task.
		for (DownloadCallback other : callbackMap.values()) {
			if (other.holder == holder) {
				other.holder = null;
			}
		}
		callback.holder = holder;
	}

	private void saveState(DownloadInfo info, String... columns) {
		try {
			QXApplication.getDB().update(info, columns);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 通知课程目录刷新下载状态
	private void sendBroadcast(DownloadInfo info) {
		Intent intent = new Intent(ApplicationConfig.APP_QX_DOWN);
		intent.putExtra("intent_key", info);
		LocalBroadcastManager.getInstance(x.app()).sendBroadcast(intent);
	}

	// 字幕保存到视频目录，供播放器读取
	private void downloadSrt(DownloadInfo info) {
		String srt = info.fixSrtPath;
		// Only subtitle URLs starting with http are fetched; null or local paths are skipped.
		if (srt == null || !srt.startsWith("http")) {
			return;
		}
		RequestParams params = new RequestParams(srt);
		// The file name is the URL's last path segment, so ".../a/b.srt" is saved as b.srt in the
		// video folder.
		params.setSaveFilePath(CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + srt.substring(srt.lastIndexOf('/') + 1));
		// Results are ignored, so a failed subtitle leaves the video record unchanged.
		x.http().get(params, new Callback.CommonCallback<File>() {
			public void onSuccess(File result) {
			}

			public void onError(Throwable ex, boolean isOnCallback) {
			}

			public void onCancelled(CancelledException cex) {
			}

			public void onFinished() {
			}
		});
	}

	private class DownloadCallback implements Callback.ProgressCallback<File> {
		private final DownloadInfo info;
		private DownloadViewHolder holder;
		private Callback.Cancelable cancelable;
		private boolean stopped;
		// 已为写入文件发过通知
		private boolean loaded;

		DownloadCallback(DownloadInfo info) {
			this.info = info;
		}

		// 已被新任务替换或已删除的回调不再生效
		private boolean isCurrent() {
			// Compares by identity against the map, so a replaced or removed callback ignores its
			// remaining events.
			return callbackMap.get(info) == this;
		}

		// holder 已绑定到其它条目时不再通知
		private DownloadViewHolder holder() {
			// Returns null when the row has been rebound to another record; on a match it gives
			// the row the tracked instance so both share updates.
			if (holder == null || !info.equals(holder.downloadInfo)) {
				return null;
			}
			holder.downloadInfo = info;
			return holder;
		}

		@Override
		public void onWaiting() {
			if (!isCurrent()) {
				return;
			}
			info.state = DownloadState.WAITING;
			saveState(info, "state");
			if (holder() != null) {
				holder.onWaiting();
			}
			sendBroadcast(info);
		}

		@Override
		public void onStarted() {
			if (!isCurrent()) {
				return;
			}
			info.state = DownloadState.STARTED;
			saveState(info, "state");
			if (holder() != null) {
				holder.onStarted();
			}
			sendBroadcast(info);
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			// Only reports with isDownloading true are handled.
			if (!isCurrent() || !isDownloading) {
				return;
			}
			info.state = DownloadState.STARTED;
			info.fileLength = total;
			// Computed in long and truncated: 37 of 100 bytes gives 37, and an unknown total (0 or
			// less) gives 0.
			info.progress = total > 0 ? (int) (current * 100 / total) : 0;
			saveState(info, "state", "fileLength", "progress");
			if (holder() != null) {
				holder.onLoading(total, current);
			}
			// 课程目录按文件是否存在判断下载中，文件有了内容再通知一次
			if (!loaded && current > 0) {
				loaded = true;
				sendBroadcast(info);
			}
		}

		@Override
		public void onSuccess(File result) {
			if (!isCurrent()) {
				return;
			}
			info.state = DownloadState.FINISHED;
			info.download_state = 1;
			info.progress = 100;
			// The length comes from the saved file, not the last reported total.
			info.fileLength = result.length();
			saveState(info, "state", "download_state", "progress", "fileLength");
			if (holder() != null) {
				holder.onSuccess(result);
			}
			sendBroadcast(info);
			// The subtitle fetch and the finish listener run only after the record is saved and
			// broadcast.
			downloadSrt(info);
			if (onDownLoadFinished != null) {
				onDownLoadFinished.onDownLoadFinished();
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (!isCurrent()) {
				return;
			}
			info.state = DownloadState.ERROR;
			saveState(info, "state");
			if (holder() != null) {
				holder.onError(ex, isOnCallback);
			}
			sendBroadcast(info);
		}

		@Override
		public void onCancelled(CancelledException cex) {
			if (!isCurrent()) {
				return;
			}
			info.state = DownloadState.STOPPED;
			saveState(info, "state");
			if (holder() != null) {
				holder.onCancelled(cex);
			}
			sendBroadcast(info);
		}

		@Override
		public void onFinished() {
			if (isCurrent()) {
				// Only the current callback removes its entry, so a newer callback under the same
				// key keeps it.
				callbackMap.remove(info);
			}
		}
	}
}
