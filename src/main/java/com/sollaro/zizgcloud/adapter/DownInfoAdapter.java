/*
 * Shows a download list that mixes String headings with DownloadInfo rows and renders the two as
 * separate view types. Each DownloadInfo row is bound to a HolderClild. When the adapter's state
 * is DOWNLOAD_START, that holder draws a ProgressArc and redraws on download callbacks. Binding an
 * unfinished row also asks the shared DownloadManager to start it, with that holder as the
 * callback target. A per-item selection map backs optional check boxes: setClickBoxShow toggles
 * their visibility, allCheckBoxState sets every tracked entry, and getSelectDownInfoState hands
 * out the map itself.
 */
package com.sollaro.zizgcloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.application.QXApplication;
import com.app.base.BaseAdapter;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;
import com.app.utils.SystemPrintl;
import com.app.view.ProgressArc;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.app.xutils.download.DownloadState;
import com.app.xutils.download.DownloadViewHolder;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownInfoAdapter extends BaseAdapter<Object, ListView> {
    /**
     * These are the view type ids returned by getItemViewType; they match the literal case labels
     * 0 and 1 used in getView.
     */
    private static int GRUOP = 0;
    private static int CHILD = 1;
    private DownloadManager downManager = DownloadManager.getInstance();
    /**
     * Both holder fields are overwritten by each getView call and read later in the same call, so
     * they only refer to the row currently being bound.
     */
    private HolderClild holdeClild;
    private HoldeGruop holderGruop;
    /**
     * This is fixed at construction; only DOWNLOAD_START makes child holders build a progress arc
     * and refresh.
     */
    private ApplicationConfig.DOWNLOAD_STATE state;
    //多选的集合
    private Map<DownloadInfo, Boolean> isSelected;
    //全选默认不显示
    private boolean isAllClickBoxShow;

    /**
     * The model list is assigned directly, so the adapter reads the caller's list. The selection
     * map starts empty and fills as rows are bound.
     */
    public DownInfoAdapter(List<Object> models, ApplicationConfig.DOWNLOAD_STATE state) {
        this.models = models;
        this.state = state;
        isSelected = new HashMap<>();
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools mean a heading view is never handed back for a DownloadInfo row, or
        // the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = models.get(position);
        // Any String is a heading; every other object is later cast to DownloadInfo, so the list
        // may hold only these two types.
        return object instanceof String ? GRUOP : CHILD;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Object object = models.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0://大标题书名

                if (view == null) {
                    view = View.inflate(QXApplication.getContext(), R.layout.item_download_catalog_text, null);
                }
                holderGruop = HoldeGruop.getHolderGruop(view);
                break;
            case 1://小标题阶段

                DownloadInfo info = (DownloadInfo) object;
                if (view == null) {
                    view = View.inflate(QXApplication.getContext(), R.layout.item_download_section, null);
                    // A new child holder is built with the info of the first row bound to this
                    // view. When the view is reused, the holder receives the new info through
                    // update only in DOWNLOAD_START.
                    holdeClild = new HolderClild(view, state, info);
                    view.setTag(holdeClild);
                    if (state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
                        holdeClild.refresh();
                    }
                } else {
                    holdeClild = (HolderClild) view.getTag();
                    if (state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
                        holdeClild.update(info);
                    }
                }
                break;
        }
        switch (itemViewType) {
            case 0://大标题书名
                String catalog = (String) object;
                holderGruop.item_download_catalog_text.setText(catalog);
                break;
            case 1://小标题阶段
                DownloadInfo info = (DownloadInfo) object;
                // items first shown while the check boxes are visible still need an entry
                if (!isAllClickBoxShow || !isSelected.containsKey(info)) {
                    // While the boxes are hidden, every bind resets the entry to false, so showing
                    // them starts with nothing checked. While they are shown, existing choices
                    // survive rebinding.
                    isSelected.put(info, false);
                }
                textViewSetText(holdeClild.item_catalog_title, info.parentName);
                textViewSetText(holdeClild.item_section_title, info.display_name);
                final TextView check = (TextView) view.findViewById(R.id.check);
                check.setVisibility(isAllClickBoxShow ? View.VISIBLE : View.GONE);
                check.setBackgroundResource(isSelected.get(info) ?
                        R.drawable.item_chilck_box_select : R.drawable.item_chilck_box_normal);
                // A row whose state value is below FINISHED's is submitted to the manager on every
                // bind, with the current holder as callback target; a DbException only shows a
                // toast.
                if (info.getState().value() < DownloadState.FINISHED.value()) {
                    try {
                        downManager.startDownload(info, info.video_down_url, holdeClild);
                    } catch (DbException e) {
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }

                }
                // The listener re-reads the item at the captured position, flips its map entry,
                // then repaints only this box rather than calling notifyDataSetChanged.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadInfo itemInfo = (DownloadInfo) models.get(position);
                        boolean isSelect = isSelected.get(itemInfo);
                        isSelected.put(itemInfo, !isSelect);
                        check.setBackgroundResource(!isSelect ?
                                R.drawable.item_chilck_box_select : R.drawable.item_chilck_box_normal);
                    }
                });
                break;
        }
        return view;
    }

    public void setClickBoxShow(boolean isAllClickBoxShow) {
        this.isAllClickBoxShow = isAllClickBoxShow;
        // Rebinding the visible rows applies the new visibility. On hide, it also clears their
        // selections through the reset in getView.
        notifyDataSetChanged();
    }

    public boolean isAllClickBoxShow() {
        return isAllClickBoxShow;
    }

    public void allCheckBoxState(boolean isState) {
        // Only keys already in the map change, that is, rows bound at least once. A put on an
        // existing key is not a structural change, so iterating the entry set stays valid.
        for (Map.Entry<DownloadInfo, Boolean> entry : isSelected.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            isSelected.put(entry.getKey(), isState);
        }
        notifyDataSetChanged();
    }

    public Map<DownloadInfo, Boolean> getSelectDownInfoState() {
        return isSelected;
    }

    /**
     * Holder for one download row. It extends DownloadViewHolder so the manager can report state
     * and progress to it, and each such callback redraws through refresh.
     */
    private static class HolderClild extends DownloadViewHolder {
        private DownloadInfo info;
        private DownloadManager downManager;
        @ViewInject(R.id.item_catalog_title)
        private TextView item_catalog_title;
        @ViewInject(R.id.item_section_title)
        private TextView item_section_title;
        @ViewInject(R.id.action_progress)
        private FrameLayout action_progress;
        private ProgressArc mProgressArc;

        // 初始化DownloadViewHolder
        public HolderClild(View view, ApplicationConfig.DOWNLOAD_STATE state, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            SystemPrintl.systemPrintl("我当前的下载---状态值--->>" + state);
            if (state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {
                downManager = DownloadManager.getInstance();
                mProgressArc = new ProgressArc(QXApplication.getContext());
                // The arc's container is two pixels larger than its diameter: for example, a
                // diameter of 40 gives a 42 by 42 child.
                int arcDiameter = (int) CommonUtil.getDimens(R.dimen.progress_arc_width);
                mProgressArc.setArcDiameter(arcDiameter);
                mProgressArc.setProgressColor(QXApplication.getContext().getResources().getColor(R.color.progress));
                int size = arcDiameter + 2;
                action_progress.addView(mProgressArc, new ViewGroup.LayoutParams(
                        size, size));
                refresh();
            }
        }

        // 更新下载状态和进度
        public void refresh() {
            // Needs mProgressArc, which exists only when the constructor ran with DOWNLOAD_START.
            // Progress is first drawn with the pause icon. ERROR and STOPPED then swap in the
            // redownload icon, and states other than the five listed get the download icon.
            DownloadState state = downloadInfo.getState();
            SystemPrintl.systemPrintl("我下载的进度是---downloadInfo.progress->>>" + state);
            updateDownProgress();
            switch (state) {
                case WAITING:
                case STARTED:
                case FINISHED:
                    break;
                case ERROR:
                case STOPPED:
                    mProgressArc.setBackgroundResource(0);
                    mProgressArc.setForegroundResource(R.drawable.ic_redownload);
                    mProgressArc.setStyle(-1);
                    break;
                default:
                    mProgressArc.setForegroundResource(R.drawable.ic_download);
                    mProgressArc.setStyle(-1);
                    break;
            }
        }

        private void updateDownProgress() {
            SystemPrintl.systemPrintl("我在执行update---updateDownProgress");
            mProgressArc.setForegroundResource(R.drawable.ic_pause);
            mProgressArc.setStyle(0);
            float percent = downloadInfo.progress;
            SystemPrintl.systemPrintl("我在调用---下载数据改变--->>>" + percent);
            // progress is read as a percentage and scaled to a fraction, so a value of 45 fills
            // 0.45 of the arc.
            mProgressArc.setProgress(percent / 100f, true);
        }

        @Event(R.id.action_progress)
        private void viewOnClick(View v) {
            SystemPrintl.systemPrintl("我在点击下载----->>>action_progress");
            // Tapping the progress area toggles the download. WAITING or STARTED stops it, ERROR
            // or STOPPED restarts it with this holder as callback target, and FINISHED only shows
            // a toast. downManager is set only in DOWNLOAD_START.
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    downManager.stopDownload(downloadInfo);
                    break;
                case ERROR:
                case STOPPED:
                    try {
                        downManager.startDownload(downloadInfo, downloadInfo.video_down_url, this);
                    } catch (DbException e) {
                        Toast.makeText(QXApplication.getContext(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case FINISHED:
                    Toast.makeText(QXApplication.getContext(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        // 更新下载进度
        @Override
        public void update(DownloadInfo downloadInfo) {
            // Passes the new info to DownloadViewHolder.update before redrawing from downloadInfo.
            super.update(downloadInfo);
            refresh();
        }

        // 显示等待下载
        @Override
        public void onWaiting() {
            // This callback and the ones below ignore their arguments and redraw from the current
            // state and progress of downloadInfo.
            refresh();
        }

        // 显示下载中
        @Override
        public void onStarted() {
            refresh();
        }

        // 更新下载进度
        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        // 显示下载完成
        @Override
        public void onSuccess(File result) {
            refresh();
        }

        // 显示下载失败
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        // 显示取消下载
        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }
    }

    private static class HoldeGruop {

        private TextView item_download_catalog_text;

        public HoldeGruop(View convertView) {
            this.item_download_catalog_text = (TextView) convertView.findViewById(R.id.item_download_catalog_text);
        }

        public static HoldeGruop getHolderGruop(View convertView) {
            // Reuses the holder stored in the tag. The separate view type ensures a recycled
            // heading view holds a HoldeGruop, not a HolderClild.
            HoldeGruop viewHolder = (HoldeGruop) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new HoldeGruop(convertView);
                convertView.setTag(viewHolder);

            }
            return viewHolder;
        }
    }

}
