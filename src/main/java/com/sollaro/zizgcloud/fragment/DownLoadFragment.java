/*
 * Lists downloads in two tabs, in progress (query 0) and finished (query 1), read through
 * JSONTool.getFindDownLoadState and shown inside a BaseViewStateLayout that switches between
 * progress, empty and list views. requestData is the one loader: on the UI thread it sets the tab
 * underline, downState, downInfos and a new adapter. Click handlers switch tabs, toggle delete
 * mode, select all, and delete the checked entries. A local broadcast and the DownloadManager
 * finish callback also trigger reloads. downState, downInfos and adapter are shared by all of
 * these paths, so each path reads whatever tab was loaded last.
 */
package com.sollaro.zizgcloud.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.BaseViewStateLayout.BaseViewState;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.adapter.DownInfoAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载页面
 * 
 */
public class DownLoadFragment extends BaseFragment {

	@ViewInject(R.id.linear)
	private LinearLayout linear;

	private ListView list_view;
	private DownInfoAdapter adapter;

	/**
	 * Starts on the in-progress tab. Item clicks, the finish callback and deletAllFile all check
	 * it to decide which tab they act on.
	 */
	private ApplicationConfig.DOWNLOAD_STATE downState = ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START;

	@ViewInject(R.id.download_start)
	private TextView download_start;
	@ViewInject(R.id.back)
	private TextView back;

	@ViewInject(R.id.divide)
	private TextView divide;
	@ViewInject(R.id.download_start_select)
	private TextView download_start_select;

	@ViewInject(R.id.download_end)
	private TextView download_end;

	@ViewInject(R.id.download_end_select)
	private TextView download_end_select;

	@ViewInject(R.id.delete_title)
	private TextView delete_title;
	@ViewInject(R.id.delete_linear)
	private LinearLayout delete_linear;
	@ViewInject(R.id.delete_quit_rela)
	private RelativeLayout delete_quit_rela;

	/**
	 * Flipped on each select-all press while the list has items, so a first press checks every row
	 * and a second press clears them. It is reset to false after a delete.
	 */
	private boolean isAllSelect;

	/**
	 * Null until the first load. requestData replaces it on each load, while deletAllFile refills
	 * the same list in place.
	 */
	private List<Object> downInfos = null;

	private BaseViewStateLayout baseView;

	/**
	 * Set by the cast in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	MainActivity mainActivity;

	private BroadcastReceiver mItemViewListClickReceiver;

	@Override
	public View initView(LayoutInflater inflater) {
		View downLoadView = View.inflate(ct, R.layout.download, null);
		x.view().inject(this, downLoadView);
		View empty_view = View.inflate(QXApplication.getContext(),
				R.layout.course_state_empty_layout_conten, null);
		// The shared empty layout is reused here with its no_registered part hidden and a
		// download-specific message.
		empty_view.findViewById(R.id.no_registered).setVisibility(View.GONE);
		((TextView) empty_view.findViewById(R.id.text_view))
				.setText(R.string.no_download);
		baseView = new BaseViewStateLayout(QXApplication.getContext(),
				empty_view) {

			@Override
			public View obtionView() {
				View sucessView = View.inflate(QXApplication.getContext(),
						R.layout.base_android_list, null);
				// list_view is assigned only here, and every later use of it relies on this view
				// having been built.
				list_view = (ListView) sucessView.findViewById(R.id.base_list);
				return sucessView;
			}

			@Override
			public Object obtionData() {
				// Starts a load of the in-progress tab. The state that is actually shown is set by
				// requestData once its posted work runs.
				requestData(baseView, true);
				return DELFAUTSTATE;
			}
		};
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linear.addView(baseView, layoutparams);
		x.view().inject(this, linear);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(ct);
		IntentFilter intentFilter = new IntentFilter();
		// Extra "download_title_state" selects the action. A value of 0, or a missing extra,
		// reloads the in-progress list. Any other value toggles the delete bar, and checkboxes are
		// shown when the value equals R.string.quit (the title bar then offers to quit edit mode).
		intentFilter.addAction("android.lbh.rwmk.download");
		// A repeated initView lets go of the receiver it registered before.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					int state = intent.getIntExtra("download_title_state", 0);
					if (state == 0) {
						requestData(baseView, true);
					} else {
						delete_linear.setVisibility(delete_linear
								.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
						if (adapter != null && adapter.getCount() != 0) {
							adapter.setClickBoxShow(state == R.string.quit);
						}
					}
				}

			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);

		DownloadManager downManager = DownloadManager.getInstance();
		downManager
				.setOnDownLoadFinished(new DownloadManager.OnDownLoadFinished() {
					@Override
					public void onDownLoadFinished() {
						// Only the in-progress tab (state 0) is reloaded; the finished tab stays as it is.
						if (!downState
								.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
							return;
						}
						// Reads the in-progress list straight from storage rather than through
						// requestData, so the tab underline and downState are left alone.
						downInfos = JSONTool.getFindDownLoadState(0);
						if (!isRequestList(downInfos)) {
							// No list left: the adapter over the old list goes too, so a delete
							// acts on nothing unseen.
							adapter = null;
							baseView.setThreadOrState(BaseViewState.STATE_EMPTY);
							baseView.stateView();
						} else if (adapter != null
								&& downState
										.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
							// A new adapter is built only when one already exists, meaning the
							// list was on screen. If the empty view is showing, it stays until the
							// next requestData.
							adapter = new DownInfoAdapter(downInfos, downState);
							list_view.setAdapter(adapter);
						}
					}
				});
		// Rows open playback only on the finished tab and only when checkboxes are hidden, so a
		// tap in delete mode stays with the row's checkbox.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!downState
						.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
					DownInfoAdapter adapter = (DownInfoAdapter) parent
							.getAdapter();
					if (!adapter.isAllClickBoxShow()) {
						Object item = adapter.getItem(position);
						if (item instanceof DownloadInfo) {
							DownloadInfo beas = (DownloadInfo) item;
							// 跳转视频播放
							TransformController
									.transformControllerModelState(
											QXApplication.getContext(),
											FullVideoViewActivity.class, beas,
											"EndDownloadFragment");
						}

					}
				}
			}
		});
		// Tints the divider and both tab underlines with the app's colour.
		divide.setBackgroundResource(AppTypeUtils.getAppColor());
		CommonUtil.setGradientColor(download_end_select,
				AppTypeUtils.getAppColor());
		CommonUtil.setGradientColor(download_start_select,
				AppTypeUtils.getAppColor());
		return downLoadView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * xUtils binds these view ids to this method, which is why it can stay private.
	 */
	@Event({ R.id.download_start, R.id.download_end, R.id.delete_title,
			R.id.all_select, R.id.delete_quit_rela })
	private void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.download_start:
			// The progress view is shown first, and requestData later swaps in the empty or list
			// view for the tab that was tapped.
			baseView.setThreadOrState(BaseViewState.STATE_PROGRESS);
			baseView.stateView();
			requestData(baseView, true);
			break;
		case R.id.download_end:
			baseView.setThreadOrState(BaseViewState.STATE_PROGRESS);
			baseView.stateView();
			requestData(baseView, false);
			break;
		case R.id.delete_title:
			// The bar's new visibility drives both the title text (quit while open, delete_in
			// while closed) and whether row checkboxes are shown.
			delete_linear
					.setVisibility(delete_linear.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			delete_title
					.setText(delete_linear.getVisibility() == View.VISIBLE ? R.string.quit
							: R.string.delete_in);
			if (adapter != null && adapter.getCount() != 0) {
				adapter.setClickBoxShow(delete_linear.getVisibility() != View.GONE);
			}
			break;
		case R.id.all_select:
			if (adapter != null && adapter.getCount() != 0) {
				isAllSelect = !isAllSelect;
				adapter.allCheckBoxState(isAllSelect);
			}
			break;
		case R.id.delete_quit_rela:
			// Confirming a delete closes delete mode, tells MainActivity state(false), then
			// removes the checked entries and hides the checkboxes when the list has rows.
			delete_linear.setVisibility(View.GONE);
			delete_title.setText(R.string.delete_in);
			mainActivity.state(false);
			if (adapter != null && adapter.getCount() != 0) {
				deletAllFile();
				adapter.setClickBoxShow(false);
				isAllSelect = false;
			}
			break;
		}
	}

	/**
	 * Works from the adapter's map of entries to checked flags and acts only on entries flagged
	 * true. Afterwards it re-queries the current tab, so the screen matches storage rather than
	 * the old list minus the removed rows.
	 */
	private void deletAllFile() {
		Map<DownloadInfo, Boolean> map = adapter.getSelectDownInfoState();
		for (Map.Entry<DownloadInfo, Boolean> entry : map.entrySet()) {
			System.out.println("Key = " + entry.getKey() + ", Value = "
					+ entry.getValue());
			if (entry.getValue()) {
				DownloadInfo info = entry.getKey();
				try {
					DownloadManager.getInstance().removeDownload(info);
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the local file is removed even when removing the record
					// throws DbException.
					deleteLoaclVideo(info.video_down_url);
				}
			}
		}

		// DOWNLOAD_START maps to query 0 and any other tab to query 1, the same mapping
		// requestData uses.
		List<Object> tempInfos = JSONTool
				.getFindDownLoadState(downState == ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START ? 0
						: 1);
		if (!isRequestList(tempInfos)) {
			baseView.setThreadOrState(BaseViewState.STATE_EMPTY);
			baseView.stateView();
			// With nothing left, the empty view is shown and downInfos is emptied and dropped.
			downInfos.clear();
			downInfos = null;
		} else {
			// The existing list object is refilled rather than replaced, then the adapter is
			// notified when it has rows.
			downInfos.clear();
			downInfos.addAll(tempInfos);
			if (adapter != null && adapter.getCount() != 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * isState true means the in-progress tab (query 0), false means finished (query 1). The work
	 * runs on the UI thread because it changes views, and a new adapter is built on each non-empty
	 * load; an empty load drops the adapter.
	 */
	private void requestData(final BaseViewStateLayout baseViewStateLayout,
			boolean isState) {
		final boolean state = isState;
		CommonUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Moves the underline to the tab being loaded before any data is read.
				setTitleState(state ? R.id.download_start : R.id.download_end);
				downState = state ? ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START
						: ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_END;
				downInfos = JSONTool.getFindDownLoadState(state ? 0 : 1);
				if (!isRequestList(downInfos)) {
					adapter = null;
					baseViewStateLayout
							.setThreadOrState(BaseViewState.STATE_EMPTY);
					baseViewStateLayout.stateView();
				} else {
					baseViewStateLayout
							.setThreadOrState(BaseViewState.STATE_SUCESS);
					baseViewStateLayout.stateView();
					adapter = new DownInfoAdapter(downInfos,
							state ? ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START
									: ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_END);
					list_view.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void deleteLoaclVideo(String video_url) {
		// The file name is the text after the last separator. For "a/b/c.mp4" it is "c.mp4",
		// giving DOWNLOAD_DIR_VIDEO/c.mp4, or DOWNLOAD_DIR_VIDEO/c.mp4.tmp while unfinished. With no
		// separator, lastIndexOf is -1 and the whole string is used.
		int lastIndexOf = video_url.lastIndexOf(File.separator);
		String name = video_url.substring(lastIndexOf + 1, video_url.length());
		String path = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + name;
		File videoFile = new File(path);
		// Only a non-empty file counts. The finished name is tried first, and the return means the
		// .tmp name is checked only when that file is missing or empty.
		if (videoFile.isFile() && videoFile.length() > 0) {
			CommonUtil.deleteFile(videoFile);
			return;
		}
		videoFile = new File(path + ".tmp");
		if (videoFile.isFile() && videoFile.length() > 0) {
			CommonUtil.deleteFile(videoFile);
		}
	}

	/**
	 * Exactly one underline is shown for the two tab ids: download_start shows the start
	 * underline, and download_end shows the end underline.
	 */
	private void setTitleState(int id) {
		download_start_select.setVisibility(id == R.id.download_start ? View.VISIBLE
				: View.GONE);
		download_end_select
				.setVisibility(id == R.id.download_end ? View.VISIBLE
						: View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registered in initView, so it goes with the view.
		LocalBroadcastManager.getInstance(ct).unregisterReceiver(
				mItemViewListClickReceiver);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host so the delete-confirm click can call its state method.
		mainActivity = (MainActivity) activity;
	}

	/**
	 * Callback contract with a single state(boolean) method.
	 */
	public interface DownloadBottomState {
		public void state(boolean state);
	}
}
