/*
 * Shows the user's video downloads on two tabs, in progress (query state 0) and finished (state
 * 1), inside a BaseViewStateLayout that switches between a progress view, an empty view and a
 * list. Tab clicks and the layout's own data hook both go through requestData, which queries
 * JSONTool, records the tab in downState and builds a new DownInfoAdapter. A DownloadManager
 * callback reloads the in-progress tab when a download finishes, and onDestroy clears that
 * callback. Delete mode adds checkboxes to the list; confirming it removes the checked downloads
 * and their local video files, then re-queries the current tab.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.config.ApplicationConfig.DOWNLOAD_STATE;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.BaseViewStateLayout.BaseViewState;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.app.xutils.download.DownloadManager.OnDownLoadFinished;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.DownInfoAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @descripton 我的下载界面
 */
@ContentView(R.layout.my_download)
public class MyDownloadActivity extends BaseActivity {

	/**
	 * Holds both the empty view built in initData and the list view returned by obtionView; every
	 * tab change or deletion result is shown by setting its state and calling stateView.
	 */
	private BaseViewStateLayout baseView;

	@ViewInject(R.id.delete_linear)
	private LinearLayout delete_linear;

	@ViewInject(R.id.delete_quit_rela)
	private RelativeLayout delete_quit_rela;

	// 下载中
	@ViewInject(R.id.download_start)
	private TextView download_start;
	// 下载完成
	@ViewInject(R.id.download_end)
	private TextView download_end;

	@ViewInject(R.id.download_start_select)
	private TextView download_start_select;

	@ViewInject(R.id.download_end_select)
	private TextView download_end_select;

	// 删除状态标题文本
	@ViewInject(R.id.delete_title)
	private TextView delete_title;

	@ViewInject(R.id.linear)
	private LinearLayout linear;

	@ViewInject(R.id.divide)
	private TextView divide;

	@ViewInject(R.id.back)
	private TextView back;

	private ListView list_view;

	/**
	 * Set to null whenever the current tab's query comes back empty, which is why the select-all
	 * and delete handlers check it before use.
	 */
	private DownInfoAdapter adapter;
	/**
	 * Records which tab is showing; the finish callback, item clicks and the re-query after
	 * deletion all read it.
	 */
	private DOWNLOAD_STATE downState = DOWNLOAD_STATE.DOWNLOAD_START;

	/**
	 * Flipped by each select-all click and reset to false after a deletion, so the next select-all
	 * click selects everything again.
	 */
	private boolean isAllSelect;

	@Override
	public void initData(Bundle savedInstanceState) {
		// 下载为空的时候布局

		View view = View.inflate(QXApplication.getContext(), R.layout.course_state_empty_layout_conten, null);
		TextView register_in = (TextView) view.findViewById(R.id.no_registered);
		register_in.setVisibility(View.GONE);

		TextView empty_view = (TextView) view.findViewById(R.id.text_view);
		empty_view.setText(R.string.no_download);

		baseView = new BaseViewStateLayout(QXApplication.getContext(), view) {

			@Override
			public View obtionView() {
				View sucess = View.inflate(QXApplication.getContext(), R.layout.base_android_list, null);
				list_view = (ListView) sucess.findViewById(R.id.base_list);
				return sucess;
			}

			@Override
			public Object obtionData() {
				// Loads the in-progress tab; the real success or empty state is set later inside
				// requestData's runnable, so only the default state is returned here.
				requestData(baseView, true);
				return DELFAUTSTATE;
			}
		};

		// 设置进去
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.addView(baseView, layoutparams);

		// Injects the views inside linear, which now include the state layout, into this
		// activity's annotated fields.
		x.view().inject(this, linear);

		divide.setBackgroundResource(AppTypeUtils.getAppColor());

		DownloadManager.getInstance().setOnDownLoadFinished(new OnDownLoadFinished() {

			@Override
			public void onDownLoadFinished() {
				// Only the in-progress tab (state 0) is reloaded; the finished tab stays as it is.
				if (!downState.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
					return;
				}
				downInfos = JSONTool.getFindDownLoadState(0);
				// Only an existing adapter is replaced, so the list refreshes only if the tab
				// already showed items.
				if (!isRequestList(downInfos)) {
					baseView.setThreadOrState(BaseViewState.STATE_EMPTY);
					baseView.stateView();
					// 列表已空：不再留着旧列表的适配器，删除时不会删到看不见的下载
					adapter = null;
				} else if (adapter != null && downState.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
					adapter = new DownInfoAdapter(downInfos, downState);
					list_view.setAdapter(adapter);
				}

			}
		});

		// Taps do nothing on the in-progress tab and while delete checkboxes are showing; only
		// finished downloads open the full-screen player.
		list_view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (downState.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
					return;
				}

				// Reads the adapter from the list itself, not from the field, so the tapped row
				// matches the data that is displayed.
				DownInfoAdapter adapter = (DownInfoAdapter) parent.getAdapter();
				if (adapter.isAllClickBoxShow()) {
					return;
				}

				// 获取到了视频信息
				Object model = adapter.getItem(position);

				if (model instanceof DownloadInfo) {
					DownloadInfo beas = (DownloadInfo) model;
					// 全屏播放
					TransformController.transformControllerModelState(QXApplication.getContext(),
							FullVideoViewActivity.class, beas, "EndDownloadFragment");
				}

			}
		});
	}

	@Override
	public void initSucessView() {
	}

	@Override
	public void initViewHandler() {

	}

	private void requestData(final BaseViewStateLayout baseViewStateLayout, final boolean isState) {

		CommonUtil.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// 切换标题选中状态
				setTitleState(isState ? R.id.download_start : R.id.download_end);

				// The boolean picks both the query code and the tab, e.g. false gives state 1 and
				// DOWNLOAD_END, which the finish callback then ignores.
				int state = isState ? 0 : 1;
				downState = isState ? DOWNLOAD_STATE.DOWNLOAD_START : DOWNLOAD_STATE.DOWNLOAD_END;

				downInfos = JSONTool.getFindDownLoadState(state);
				if (!isRequestList(downInfos)) {

					baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
					baseViewStateLayout.stateView();
					// 空列表没有适配器，删除时不会删到另一页的下载
					adapter = null;
				} else {

					baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
					baseViewStateLayout.stateView();

					adapter = new DownInfoAdapter(downInfos,
							isState ? DOWNLOAD_STATE.DOWNLOAD_START : DOWNLOAD_STATE.DOWNLOAD_END);
					list_view.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Last query result for the current tab; deletAllFile clears and refills it in place after
	 * removing entries.
	 */
	private List<Object> downInfos = null;

	@Event({ R.id.back, R.id.download_start, R.id.download_end, R.id.delete_title, R.id.all_select,
			R.id.delete_quit_rela })
	private void viewOnClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		// 下载进行中
		case R.id.download_start:

			// Shows the progress view and closes delete mode before the new tab loads, so the
			// delete bar never stays open across tabs.
			baseView.setThreadOrState(BaseViewState.STATE_PROGRESS);
			baseView.stateView();
			setStateQuit();
			requestData(baseView, true);
			break;
		// 下载完成
		case R.id.download_end:

			baseView.setThreadOrState(BaseViewState.STATE_PROGRESS);
			baseView.stateView();
			setStateQuit();
			requestData(baseView, false);
			break;

		// 删除状态文本
		case R.id.delete_title:

			// Toggles the delete bar; the title label and the adapter's checkboxes follow the
			// bar's new visibility.
			delete_linear.setVisibility(delete_linear.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			delete_title.setText(delete_linear.getVisibility() == View.VISIBLE ? R.string.quit : R.string.delete_in);

			if (adapter != null && adapter.getCount() != 0) {
				adapter.setClickBoxShow(delete_linear.getVisibility() != View.GONE);
			}

			break;
		// 全选
		case R.id.all_select:

			if (adapter != null && adapter.getCount() != 0) {
				isAllSelect = !isAllSelect;
				adapter.allCheckBoxState(isAllSelect);
			}

			break;

		// 删除当前勾选中的状态
		case R.id.delete_quit_rela:
			// The delete bar is closed first, even when there is nothing to delete.
			setStateQuit();
			if (adapter != null && adapter.getCount() != 0) {
				deletAllFile();
				adapter.setClickBoxShow(false);
				isAllSelect = false;
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 下载管理器是单例，离开时放开本界面的监听
		DownloadManager.getInstance().setOnDownLoadFinished(null);
	}

	private void setStateQuit() {
		delete_linear.setVisibility(View.GONE);
		delete_title.setText(R.string.delete_in);
	}

	/** 删除选中的文件 **/
	private void deletAllFile() {
		// 获取到对应的集合
		Map<DownloadInfo, Boolean> map = adapter.getSelectDownInfoState();

		// Only entries mapped to true are removed; unchecked rows stay in the map and are skipped.
		for (Map.Entry<DownloadInfo, Boolean> entry : map.entrySet()) {
			System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			if (entry.getValue()) {
				DownloadInfo info = entry.getKey();
				// 删除文件
				try {
					// Even when removeDownload throws DbException, the finally block still deletes
					// the local video file.
					DownloadManager.getInstance().removeDownload(info);
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					// 删除本地视频
					deleteLoaclVideo(info.video_down_url);
				}
			}
		}

		// Re-queries the same tab, 0 for in progress and 1 for finished, so the list reflects what
		// is left after removal.
		List<Object> updateList = JSONTool
				.getFindDownLoadState(downState == DOWNLOAD_STATE.DOWNLOAD_START ? 0 : 1);
		if (!isRequestList(updateList)) {
			baseView.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
			baseView.stateView();
			// 移除所有的，重新获取数据
			downInfos.clear();
			downInfos = null;
		} else {
			downInfos.clear();
			// 更新当前ui上面
			downInfos.addAll(updateList);
			if (adapter != null && adapter.getCount() != 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setTitleState(int id) {
		// Exactly one tab underline is visible: the one whose id matches the argument.
		download_start_select.setVisibility(id == R.id.download_start ? View.VISIBLE : View.GONE);
		download_end_select.setVisibility(id == R.id.download_end ? View.VISIBLE : View.GONE);

	}

	private void deleteLoaclVideo(String video_url) {
		// Keeps only the text after the last separator, e.g. "a/b/clip.mp4" becomes "clip.mp4";
		// with no separator lastIndexOf gives -1 and the whole string is kept.
		int indexOf = video_url.lastIndexOf(File.separator);
		String fileName = video_url.substring(indexOf + 1, video_url.length());
		String absolutePath = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + fileName;

		File file = new File(absolutePath);
		// Only a non-empty file is deleted; otherwise the same name with ".tmp" appended is tried
		// instead.
		if (file.isFile() && file.length() > 0) {
			CommonUtil.deleteFile(file);

		} else {
			file = new File(absolutePath + ".tmp");
			if (file.isFile() && file.length() > 0) {
				CommonUtil.deleteFile(file);
			}
		}

	}

}
