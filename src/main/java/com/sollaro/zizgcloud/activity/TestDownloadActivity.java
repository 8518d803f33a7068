/*
 * Test screen that lists the entries held by DownloadManager and lets each row pause or resume its
 * download. The adapter builds one DownloadItemViewHolder per row and passes it to startDownload
 * as the progress callback. Each state change then calls back into that holder, which redraws its
 * row through refresh. testDowns only decides whether the list shows anything and feeds the
 * loading log; row count and row data come from the manager by position.
 */
package com.sollaro.zizgcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.BaseActivity;
import com.app.utils.SystemPrintl;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.app.xutils.download.DownloadState;
import com.app.xutils.download.DownloadViewHolder;
import com.app.xutils.download.DownloadXutils;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.test_download)
public class TestDownloadActivity extends BaseActivity {
    @ViewInject(R.id.lv_download)
    ListView lv_download;
    DownloadManager downloadManager;
    List<DownloadInfo> testDowns;
    /**
     * 逻辑数据都在这里初始化
     */

    @Override
    public void initSucessView() {
        // Both fields must be set before initData attaches the adapter, since getCount and getView
        // read them.
        downloadManager = DownloadManager.getInstance();
        testDowns = DownloadXutils.getCureentDownloads();
        if(testDowns!=null&&testDowns.size()>1){
        }
    }

    DownloadListAdapter adapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        adapter = new DownloadListAdapter();
        lv_download.setAdapter(adapter);
    }

    @Override
    public void initViewHandler() {

    }

    private class DownloadListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private Context mContext;

        public DownloadListAdapter() {
            this.mContext = getBaseContext();
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list from getCureentDownloads empties the view. Otherwise the row count
            // follows the manager, not the size of testDowns.
            return testDowns == null ? 0 : downloadManager.getDownloadListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            DownloadItemViewHolder holder = null;
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
            // A new row inflates its layout and stores its holder in the view tag. A recycled row
            // reuses that holder and rebinds it to this position's info, so its callbacks and
            // display follow the new entry.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.download_item, null);
                holder = new DownloadItemViewHolder(view, downloadInfo);
                view.setTag(holder);
                holder.refresh();
            } else {
                view = convertView;
                holder = (DownloadItemViewHolder) view.getTag();
                holder.update(downloadInfo);
            }
            // Each time the row is drawn, any entry whose state value is below FINISHED's is
            // started again with this row's holder as callback. A database error shows a toast
            // instead.
            if (downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
                try {
                    downloadManager.startDownload(null, downloadInfo.video_url, holder);
                } catch (DbException e) {
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
            }
            return view;
        }
    }

    public class DownloadItemViewHolder extends DownloadViewHolder {
        @ViewInject(R.id.download_label)
        TextView label;
        @ViewInject(R.id.download_state)
        TextView state;
        @ViewInject(R.id.download_pb)
        ProgressBar progressBar;
        @ViewInject(R.id.download_stop_btn)
        Button stopBtn;


        public DownloadItemViewHolder(View view, DownloadInfo downloadInfo) {
            super(view, downloadInfo);
            refresh();
        }

        @Event(R.id.download_stop_btn)
        private void toggleEvent(View view) {
            // The button acts on the current state. Waiting or running downloads are stopped,
            // failed or stopped ones restart with this holder as callback, and finished ones only
            // show a toast. Any other state does nothing.
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    downloadManager.stopDownload(downloadInfo);
                    break;
                case ERROR:
                case STOPPED:
                    try {
                        downloadManager.startDownload(null, downloadInfo.video_url, this);
                    } catch (DbException e) {
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case FINISHED:
                    Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void update(DownloadInfo downloadInfo) {
            // Rebinding through the base class before refresh makes the row show the new entry at
            // once.
            super.update(downloadInfo);
            refresh();
        }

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
            // Logs the current byte count together with the progress field of the first listed
            // entry, then redraws.
            SystemPrintl.systemPrintl("下载--current-->"+current+",文件大小-->>"+testDowns.get(0).process);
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

        /**
         * The button reads 暂停 (pause) for waiting or running downloads and 开始 (start) for error,
         * stopped and any other state. A finished download hides the button with INVISIBLE, so the
         * row keeps its layout size.
         */
        public void refresh() {
            label.setText(downloadInfo.video_url);
            state.setText(downloadInfo.getState().toString());
            progressBar.setProgress(downloadInfo.progress);
            stopBtn.setVisibility(View.VISIBLE);
            stopBtn.setText("暂停");

            DownloadState state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                    stopBtn.setText("暂停");
                    break;
                case ERROR:
                case STOPPED:
                    stopBtn.setText("开始");
                    break;
                case FINISHED:
                    stopBtn.setVisibility(View.INVISIBLE);
                    break;
                default:
                    stopBtn.setText("开始");
                    break;
            }
        }
    }
}
