/*
 * Shows a download list that mixes String group headers with DownloadInfo rows, and deletes the
 * rows the user has ticked. getView picks the row type from the model's class and reuses a
 * HoldeGruop or HolderClild kept in the view tag. Each HolderClild redraws its progress arc
 * through refresh on every download callback. Ticks live in the static isSelected map keyed by
 * list position; setCheckBox toggles them and delete reads them, branching on the screen state
 * into downloadDelete or localhostDelete. setDownLoadState must be called before any child row is
 * bound, and both delete paths report through a DeleteSQLState callback.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseAdapter;
import com.app.base.data.BeasRootCatalog;
import com.app.config.ApplicationConfig;
import com.app.download.utils.DownloadManager;
import com.app.utils.CommonUtil;
import com.app.utils.SystemPrintl;
import com.app.view.ProgressArc;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadState;
import com.app.xutils.download.DownloadViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class DownloadAdapter extends BaseAdapter<Object, ListView> {

    /**
     * Static, so one listener is shared by every instance; the last setOnDownLloadItemStats call
     * wins, and HolderClild.refresh reads it without holding a reference to the adapter.
     */
    private static onDownloadItemStats onDownLloadItemStats;
    private boolean isAllClickBoxShow;
    /**
     * Screen state; getView calls state.equals on it for every child row, so it must be set
     * through setDownLoadState first or binding throws NullPointerException.
     */
    private ApplicationConfig.DOWNLOAD_STATE state;
    /**
     * Written by the first switch in getView and read by the second for the same position; these
     * fields only carry a holder between those two steps.
     */
    private HoldeGruop holderGruop;
    private HolderClild holdeClild;
    /**
     * 下载完成回调接口
     */
    public interface onDownloadItemStats {
        public void onDownloadStats(DownloadInfo downloadInfo);
    }

    /**
     * 用来记录是否被选中
     */
    private static Map<Integer, Boolean> isSelected;


    /**
     * Row type codes returned by getItemViewType; the switches in getView use the literals 0 and 1
     * for the same values.
     */
    private static int GRUOP = 0;
    private static int CHILD = 1;

    /**
     * selectAll(false) fills isSelected with false for each position the adapter counts when it is
     * built.
     */
    public DownloadAdapter(Context context, List<Object> models, DisplayImageOptions options) {
        super(context, models, options);
        isSelected = new HashMap<Integer, Boolean>();
        selectAll(false);
    }

    public void setDownLoadState(ApplicationConfig.DOWNLOAD_STATE state) {
        this.state = state;
    }

    public onDownloadItemStats getOnDownLloadItemStats() {
        return onDownLloadItemStats;
    }

    public void setOnDownLloadItemStats(onDownloadItemStats onDownLloadItemStats) {
        DownloadAdapter.onDownLloadItemStats = onDownLloadItemStats;
    }

    /**
     * Replaces the list without touching isSelected, so old positions keep their ticks, and
     * nothing here asks the list to redraw.
     */
    public void setListData(List<Object> models) {
        this.models = models;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two codes from getItemViewType, so the list recycles header views only into
        // header slots.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String is a header; every other object is cast to DownloadInfo in getView, so models
        // may hold only these two kinds.
        Object object = models.get(position);
        if (object instanceof String) {
            return GRUOP;
        } else {
            return CHILD;
        }
    }

    public void setClickBoxShow(boolean isAllClickBoxShow) {
        this.isAllClickBoxShow = isAllClickBoxShow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object object = models.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                // A recycled header view already holds a HoldeGruop in its tag, which
                // getHolderGruop returns instead of looking the view up again.
                if (convertView == null) {
                    convertView = View.inflate(QXApplication.getContext(), R.layout.item_download_catalog_text, null);
                }
                holderGruop = HoldeGruop.getHolderGruop(convertView);
                break;
            case 1:
                DownloadInfo info = (DownloadInfo) object;
                // A new child holder takes the state at creation; with DOWNLOAD_START it is
                // refreshed twice, once in the constructor and once on the line below.
                if (convertView == null) {
                    convertView = View.inflate(QXApplication.getContext(), R.layout.item_download_section, null);
                    holdeClild = new HolderClild(convertView, state, info);
                    convertView.setTag(holdeClild);
                    if (state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) holdeClild.refresh();
                } else {
                    holdeClild = (HolderClild) convertView.getTag();
                    holdeClild.update(info);
                }
                break;
        }

        switch (itemViewType) {
            case 0:
                String catalog = (String) object;
                holderGruop.item_download_catalog_text.setText(catalog);
                break;
            case 1:
                final DownloadInfo child = (DownloadInfo) object;
                textViewSetText(holdeClild.item_catalog_title, child.parentName);
                textViewSetText(holdeClild.item_section_title, child.display_name);
                // This runs after the refresh above, so on the downloading screen it replaces
                // whatever icon and style the direct part of refresh set.
                if (state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {//正在下载
                    holdeClild.mProgressArc.setForegroundResource(R.drawable.ic_download);
                    holdeClild.mProgressArc.setStyle(-1);
                }

                if (isAllClickBoxShow) {//显示CheckBox
                    holdeClild.check.setVisibility(View.VISIBLE);
                    // A position missing from the map, such as one added after selectAll ran,
                    // shows unticked.
                    Boolean isstate = isSelected.get(position);
                    if (isstate == null) {
                        isstate = false;
                    }
                    holdeClild.check.setChecked(isstate);
                } else {//不显示CheckBox
                    holdeClild.check.setVisibility(View.GONE);
                }
                // The listener is set again on each bind, so it toggles the position shown now and
                // not the one the recycled view held before.
                holdeClild.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCheckBox(position);
                    }
                });
                break;

        }
        return convertView;
    }

    /**
     * 应用按钮选择
     *
     * @param position
     */
    private void setCheckBox(int position) {
        // Toggles the tick: null or false becomes true, and true becomes false. The CheckBox flips
        // its own look on click, so the map and the view stay in step.
        Boolean isChecked = isSelected.get(position);
        isChecked = isChecked == null || !isChecked;
        isSelected.put(position, isChecked);
    }

    /**
     * 视频section
     */
    private static class HolderClild extends DownloadViewHolder {
        @ViewInject(R.id.check)
        private CheckBox check;
        @ViewInject(R.id.item_catalog_title)
        private TextView item_catalog_title;//目录名称
        @ViewInject(R.id.action_progress)
        private FrameLayout action_progress;//下载容器
        @ViewInject(R.id.item_section_title)
        private TextView item_section_title;//章节名称
        /**
         * Created only when the holder is built for a state other than DOWNLOAD_END; while it is
         * null, refresh and onDownloadProgressChange do nothing.
         */
        private ProgressArc mProgressArc;
        private DownloadInfo info;

        public HolderClild(View convertView, ApplicationConfig.DOWNLOAD_STATE state, DownloadInfo downloadInfo) {
            super(convertView, downloadInfo);
            // The arc diameter comes from progress_arc_width, and its box is two larger on each
            // side; for example, a diameter of 40 gets a 42 by 42 box.
            if (!state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_END)) {//下完这不需要设置进度
                mProgressArc = new ProgressArc(QXApplication.getContext());
                int width =  (int) CommonUtil.getDimens(R.dimen.progress_arc_width);
                mProgressArc.setArcDiameter(width);
                mProgressArc.setProgressColor(QXApplication.getContext().getResources().getColor(R.color.progress));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width + 2, width + 2);
                action_progress.addView(mProgressArc, params);
                refresh();
            }
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            refresh();
        }

        /**
         * Every download callback only redraws through refresh; onLoading also logs its byte
         * counts.
         */
        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            SystemPrintl.systemPrintl("下载--current-->" + current + ",文件大小-->>" + total);
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            refresh();
        }

        public void refresh() {
            // WAITING and STARTED only get the progress update. FINISHED calls the static listener
            // every time refresh runs, including each rebind of a finished row. A holder built for
            // DOWNLOAD_END has no arc, so its rebinds show nothing more, as its first bind.
            if (mProgressArc == null) return;
            DownloadState state = downloadInfo.getState();
            // The pause icon and progress go through CommonUtil.runOnUIThread, while the switch
            // below sets icons directly; which of the two is seen last depends on when that helper
            // runs the code.
            onDownloadProgressChange(downloadInfo);
            switch (state) {
                case WAITING:
                case STARTED:
                    break;
                case ERROR:
                case STOPPED:
                    // Error and stopped clear the background and show the redownload icon.
                    mProgressArc.setBackgroundResource(0);
                    mProgressArc.setForegroundResource(R.drawable.ic_redownload);
                    mProgressArc.setStyle(-1);
                    break;
                case FINISHED:
                    mProgressArc.setStyle(-1);
                    if (onDownLloadItemStats != null)
                        onDownLloadItemStats.onDownloadStats(downloadInfo);
                    break;
                // Any other state shows the plain download icon.
                default:
                    mProgressArc.setForegroundResource(R.drawable.ic_download);
                    mProgressArc.setStyle(-1);
                    break;
            }
        }


        /**
         * Adds an arc the same way the constructor does, but without a refresh; on a holder that
         * already has one, a second arc is added to action_progress and only the newest is kept in
         * mProgressArc.
         */
        public void setRegistDownLoad(ApplicationConfig.DOWNLOAD_STATE state) {
            if (!state.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_END)) {
                mProgressArc = new ProgressArc(QXApplication.getContext());
                int width =  (int) CommonUtil.getDimens(R.dimen.progress_arc_width);
                mProgressArc.setArcDiameter(width);
                mProgressArc.setProgressColor(QXApplication.getContext().getResources().getColor(R.color.progress));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width + 2, width + 2);
                action_progress.addView(mProgressArc, params);
            }
        }

        public void onDownloadProgressChange(final DownloadInfo downloadInfo) {
            CommonUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable, since it may run after the call has
                    // returned.
                    if (mProgressArc != null) {
                        mProgressArc.setForegroundResource(R.drawable.ic_pause);
                        mProgressArc.setStyle(0);
                        // The stored progress is divided by 100, so a value of 45 becomes 0.45f
                        // before setProgress.
                        float progress = downloadInfo.progress;
                        SystemPrintl.systemPrintl("我在调用---下载数据改变--->>>" + progress);
                        mProgressArc.setProgress(progress / 100.0f,true);
                    }

                }
            });
        }

    }

    /**
     * 一级目录
     */
    private static class HoldeGruop {
        private TextView item_download_catalog_text;

        public HoldeGruop(View convertView) {
            item_download_catalog_text = (TextView) convertView.findViewById(R.id.item_download_catalog_text);
        }

        /**
         * Creates and attaches the holder only the first time a header view is seen, so
         * findViewById runs once per view.
         */
        public static HoldeGruop getHolderGruop(View convertView) {
            HoldeGruop viewHolder = (HoldeGruop) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new HoldeGruop(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }


    /**
     * 单选
     *
     * @param postion
     * @param isChecked
     */
    public void select(int postion, boolean isChecked) {
        // Sets one position directly, overwriting any earlier tick, with no range check against
        // the list.
        isSelected.put(postion, isChecked);
    }

    /**
     * 全选，或者全不选
     *
     * @param isChecked
     */
    public void selectAll(boolean isChecked) {
        // Writes a value for every position below getCount(); keys at or above it, left over from
        // a longer list, keep their old value.
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            select(i, isChecked);
        }
    }


    /**
     * 删除回调接口
     */
    public interface DeleteSQLState {
        public void deleteSQLState(boolean State);
    }

    /**
     * 删除
     *
     * @param deleteSQLState
     */
    public void delete(DeleteSQLState deleteSQLState, ApplicationConfig.DOWNLOAD_STATE downState) {
        // The downloading screen removes records and download tasks; every other state removes
        // records and local video files.
        if (downState.equals(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_START)) {//下载界面
            downloadDelete(deleteSQLState);
        } else {//下载完成界面
            localhostDelete(deleteSQLState);
        }
    }

    /**
     * 下载完成界面删除点击
     *
     * @param deleteSQLState
     */
    private void localhostDelete(DeleteSQLState deleteSQLState) {
        // Gathers every position ticked true; with none, the callback gets false and nothing is
        // deleted.
        List<Integer> deletes = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> item : isSelected.entrySet()) {
            if (item.getValue()) {
                deletes.add(item.getKey());
            }
        }

        try {
            if (deletes != null && deletes.size() > 0) {
                DbManager db = QXApplication.getDB();
                int deleteCount = deletes.size();
                int modelsSize = models.size();
                for (int i = 0; i < deleteCount; i++) {
                    // deleteCount and modelsSize never change inside the loop, so this check gives
                    // the same result on each pass; more ticks than rows reports true on the first
                    // pass, before anything is deleted.
                    if (deleteCount < 0 || modelsSize <= 0 || modelsSize < deleteCount) {
                        deleteSQLState.deleteSQLState(true);
                        return;
                    }
                    int index = deletes.get(i);
                    // An out-of-range position ends the pass early but still reports true, so
                    // items handled before it stay deleted.
                    if (index < 0 || index >= modelsSize) {
                        deleteSQLState.deleteSQLState(true);
                        return;
                    }
                    Object o = models.get(index);
                    // Only BeasRootCatalog items are removed, and headers are skipped. A non-null
                    // video_url also removes the local file before the database row.
                    if (o instanceof BeasRootCatalog) {
                        BeasRootCatalog beas = (BeasRootCatalog) o;
                        String local_path = beas.video_url;
                        if (local_path != null) {//这个状态视频需要被删除
                            deleteLoaclVideo(local_path);
                        }
                        db.delete(beas);
                    }
                }
                // Reports true after the loop even when no item was a BeasRootCatalog.
                deleteSQLState.deleteSQLState(true);
            } else {
                deleteSQLState.deleteSQLState(false);
                return;
            }
        } catch (Exception e) {
            // An exception ends the pass early, which reports true like the guards above.
            e.printStackTrace();
            deleteSQLState.deleteSQLState(true);
        }
    }

    /**
     * 删除本地视频
     *
     * @param local_path
     */
    private void deleteLoaclVideo(String local_path) {
        // Keeps only the file name and looks for it under DOWNLOAD_DIR_VIDEO, so a url ending in
        // /v/clip.mp4 maps to DOWNLOAD_DIR_VIDEO/clip.mp4; with no separator, lastIndexOf gives -1
        // and the whole string is used.
        int lastIndexOf = local_path.lastIndexOf(File.separator);
        String name = local_path.substring(lastIndexOf + 1, local_path.length());
        String path = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + name;
        File file = new File(path);
        CommonUtil.deleteFile(file);
    }


    /**
     * 下载中界面删除点击
     *
     * @param deleteSQLState
     */
    private void downloadDelete(DeleteSQLState deleteSQLState) {
        List<Integer> deletes = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> item : isSelected.entrySet()) {
            if (item.getValue()) {
                deletes.add(item.getKey());
            }
        }

        try {
            if (deletes != null && deletes.size() > 0) {
                DbManager db = QXApplication.getDB();
                int deleteCount = deletes.size();
                int modelsSize = models.size();
                for (int i = 0; i < deleteCount; i++) {
                    // Unlike localhostDelete, these guards break instead of returning, so the
                    // callback and the selection reset below still run.
                    if (deleteCount < 0 || modelsSize <= 0 || modelsSize < deleteCount) {
                        break;
                    }
                    int index = deletes.get(i);
                    if (index < 0 || index >= modelsSize) {
                        break;
                    }
                    Object o = models.get(index);
                    if (o instanceof BeasRootCatalog) {
                        BeasRootCatalog beas = (BeasRootCatalog) o;
                        // Removes the database record, then hands the same object to
                        // DownloadManager.delete.
                        db.delete(beas);
                        DownloadManager.getInstance().delete(beas);
                    }
                }
                deleteSQLState.deleteSQLState(true);
                // The selection is rebuilt as all false for the current count; the list itself is
                // not edited here.
                isSelected = new HashMap<Integer, Boolean>();
                selectAll(false);
            } else {
                deleteSQLState.deleteSQLState(false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the selection is not reset, unlike the normal path.
            deleteSQLState.deleteSQLState(true);
        }
    }


}
