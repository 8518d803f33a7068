/*
 * Tracks video downloads keyed by URL, running each as a task on the shared thread pool and
 * reporting state and progress to registered observers. download() creates or reuses a
 * DownloadInfo, sets it to WAITING and queues a DownloadTask. The task streams the HTTP body onto
 * the end of the target file. pause() and delete() change the shared state, which the copy loop
 * checks after every chunk, and take the task out of the queue if it has not started. On
 * completion the item's download_state is written to the database and both map entries are
 * dropped.
 */
package com.app.download.utils;

import android.util.Log;

import com.app.application.QXApplication;
import com.app.base.data.BeasRootCatalog;
import com.app.utils.CommonUtil;
import com.app.utils.HttpHelper;
import com.app.utils.SystemPrintl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.ex.DbException;

/**下载管理
 *
 */
public class DownloadManager {

    /**
     * Used only as the log tag when saving the finished state to the database fails.
     */
    private static String Tag = DownloadManager.class.getSimpleName();

    /**
     * Transitions: NONE, PAUSE or ERROR go to WAITING in download(), WAITING goes to DOWNLOADING
     * when the task runs, and DOWNLOADING ends in FINISH, PAUSE or ERROR.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_WAITING = 5;

    /**
     * Created eagerly; the constructor makes sure the video directory exists before any task
     * writes into it.
     */
    private static DownloadManager mInstance = new DownloadManager();

    /**
     * Both maps are keyed by video_url, and the DownloadInfo in them is read and written by both
     * the caller's thread and the pool thread.
     */
    private Map<String, DownloadInfo> downloadInfoMap = Collections.synchronizedMap(new HashMap<String, DownloadInfo>());
    private Map<String, DownloadTask> downloadTaskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());

    /**
     * Copy-on-write lets the notify loops run on a pool thread while observers register or
     * unregister on another.
     */
    private List<DownloadObserver> downloadObserverList = new CopyOnWriteArrayList<DownloadObserver>();

    private DownloadManager() {
        File dir = new File(CommonUtil.DOWNLOAD_DIR_VIDEO);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns null if no download was started for this URL, or once it has finished or been
     * deleted.
     */
    public DownloadInfo getDownloadInfo(BeasRootCatalog video) {
        return downloadInfoMap.get(video.video_url);
    }

    public static DownloadManager getInstance() {
        return mInstance;
    }

    public DownloadInfo getDownloadInfoVideo(String videoUrl) {
        return downloadInfoMap.get(videoUrl);
    }

    /**
     * Callbacks run on whichever thread changed the state: the caller's thread for download() and
     * pause(), a pool thread inside DownloadTask.run().
     */
    public interface DownloadObserver {
        // 状态改变时调用该方法
        public void onDownloadStateChange(DownloadInfo info);

        // 进度改变时会调用该方法
        public void onDownloadProgressChange(DownloadInfo info);
    }

    /**
     * 开始下载
     *
     * @param item
     */
    public void download(BeasRootCatalog item) {
        DownloadInfo downloadInfo = downloadInfoMap.get(item.video_url);
        if (downloadInfo == null) {
            downloadInfo = DownloadInfo.create(item);
            downloadInfoMap.put(item.video_url, downloadInfo);
        }
        // Only NONE, PAUSE and ERROR start a task, so repeated calls while WAITING, DOWNLOADING or
        // FINISH queue nothing new.
        if (downloadInfo.getState() == STATE_NONE
                || downloadInfo.getState() == STATE_PAUSE
                || downloadInfo.getState() == STATE_ERROR) {
            DownloadTask task = new DownloadTask(downloadInfo, item);
            downloadTaskMap.put(item.video_url, task);
            // WAITING is set and announced before the task is queued, so observers see the queued
            // state before run() switches it to DOWNLOADING.
            downloadInfo.setState(STATE_WAITING);

            notifyDownloadStateChange(downloadInfo);
            ThreadPoolManager.getInstance().execute(task);
        }
    }

    private void notifyDownloadStateChange(DownloadInfo info) {
        for (DownloadObserver observer : downloadObserverList) {
            observer.onDownloadStateChange(info);
        }
    }

    private void notifyDownloadProgressChange(DownloadInfo info) {
        for (DownloadObserver observer : downloadObserverList) {
            observer.onDownloadProgressChange(info);
        }
    }

    /**
     * 暂停下载
     *
     * @param video
     */
    public void pause(BeasRootCatalog video) {
        DownloadInfo downloadInfo = downloadInfoMap.get(video.video_url);
        if (downloadInfo != null) {
            // A running task is not interrupted; PAUSE makes its copy loop stop after the current
            // chunk, and remove() only drops a task still waiting in the queue.
            downloadInfo.setState(STATE_PAUSE);
            notifyDownloadStateChange(downloadInfo);
            DownloadTask task = downloadTaskMap.get(video.video_url);
            ThreadPoolManager.getInstance().remove(task);
        }

    }

    /**
     * 删除下载
     *
     * @param video
     */
    public void delete(BeasRootCatalog video) {
        DownloadInfo downloadInfo = downloadInfoMap.get(video.video_url);

        if (downloadInfo != null) {
            // Dropping the info means a later download() for this URL begins from a new
            // DownloadInfo.create entry; a running task leaves its copy loop on the state change.
            downloadInfoMap.remove(video.video_url);
            downloadInfo.setState(STATE_NONE);
            DownloadTask task = downloadTaskMap.remove(video.video_url);
            ThreadPoolManager.getInstance().remove(task);
            // The partial file is removed, so the next download() for this URL finds no file and
            // starts at length 0.
            String dir = downloadInfo.getPath();
            if (dir != null) {
                File f = new File(dir);
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 注册下载监听
     *
     * @param observer
     */
    public void registerDownloadObserver(DownloadObserver observer) {
        // Null and already registered observers are ignored, so each observer is called once per
        // event.
        if (observer != null && !downloadObserverList.contains(observer)) {
            downloadObserverList.add(observer);

        }
    }

    /**
     * 反注册下载监听
     *
     * @param observer
     */
    public void unregisterDownloadObserver(DownloadObserver observer) {
        if (observer != null && downloadObserverList.contains(observer)) {
            downloadObserverList.remove(observer);
        }
    }

    public class DownloadTask implements Runnable {

        private DownloadInfo downloadInfo;
        private BeasRootCatalog item;

        public DownloadTask(DownloadInfo downloadInfo, BeasRootCatalog item) {
            this.downloadInfo = downloadInfo;
            this.item = item;
        }

        @Override
        public void run() {
            downloadInfo.setState(STATE_DOWNLOADING);
            notifyDownloadStateChange(downloadInfo);

            // Whether this file exists decides the mode: a full download from length 0, or a
            // resumed request from the current length.
            File file = new File(downloadInfo.getPath());
            HttpHelper.HttpResult response = null;
            if (!file.exists()) {
                SystemPrintl.systemPrintl("我在file.exists() file.detele");
                file.delete();
                downloadInfo.setCurrentLength(0);
                response = HttpHelper.download(downloadInfo);
            } else {
                SystemPrintl.systemPrintl("我在执行断点下载:"+downloadInfo.getCurrentLength());

                // If the in-memory length is 0 but the file already holds data, for example 5000
                // bytes, the length becomes 5000 so the resumed request continues after them.
                if (file != null & downloadInfo.getCurrentLength() == 0) {
                    if(file.length() > 0){
                        downloadInfo.setCurrentLength(file.length());
                    }
                }
                response = HttpHelper.downloadBreakPoint(downloadInfo);
            }
            // A null response or stream goes to the final else branch, which checks whether a
            // partial file exists.
            if (response != null && response.getInputStream()!=null ) {
                InputStream inputStream = response.getInputStream();

                FileOutputStream out = null;
                try {
                    // Append mode keeps bytes already on disk, so resumed data lands after them.
                    out = new FileOutputStream(file, true);
                    int l;
                    byte[] buffer = new byte[1024 * 8];
                    // The state is checked after each read, so pause() or delete() stops the copy
                    // within one 8 KiB chunk.
                    while ((l = inputStream.read(buffer)) != -1 && downloadInfo.getState() == STATE_DOWNLOADING) {
                        out.write(buffer, 0, l);
                        // The length counts bytes written, and observers get a progress call after
                        // each chunk.
                        downloadInfo.setCurrentLength(downloadInfo.getCurrentLength() + l);
                        notifyDownloadProgressChange(downloadInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                   SystemPrintl.systemPrintl("我现在 在Catch中");
                    // If the file length still matches the counted length, the data on disk is
                    // consistent, so the download is paused for later resumption; otherwise the
                    // file is dropped and the state becomes ERROR with length 0.
                    if (file.isFile() && file.length()==downloadInfo.getCurrentLength()){
                        SystemPrintl.systemPrintl("我现在Catch 相等中");
                        downloadInfo.setCurrentLength(file.length());
                        downloadInfo.setState(STATE_PAUSE);
                        notifyDownloadStateChange(downloadInfo);
                        DownloadTask task = downloadTaskMap.get(item.video_url);
                        ThreadPoolManager.getInstance().remove(task);
                    }else{
                        SystemPrintl.systemPrintl("我现在Catch file.detele");
                        file.delete();
                        downloadInfo.setCurrentLength(0);
                        downloadInfo.setState(STATE_ERROR);
                        notifyDownloadStateChange(downloadInfo);
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every path through the copy, so the connection is released after
                    // success, pause or an exception.
                    response.close();
                    SystemPrintl.systemPrintl("我在Finally中:"+downloadInfo.getCurrentLength());
                }

                //这里下载的情况有几种：1.下载完成  2.下载异常  ,3.下载中暂停
                if (downloadInfo.getState() == STATE_DOWNLOADING && file.length() == downloadInfo.getSize()) {
                    //下载完成，
                    downloadInfo.setState(STATE_FINISH);
                    notifyDownloadStateChange(downloadInfo);

                    //更新数据库中的下载状态
                    item.download_state = 1;
                    try {
                        QXApplication.getDB().update(item,"download_state");
                    } catch (DbException e) {
                        Log.i(Tag, "download sucess,save error,path:" + downloadInfo.getPath());
                        e.printStackTrace();
                    }finally {
                        // Removing the entries makes getDownloadInfo return null for this URL
                        // afterwards.
                        if (downloadInfoMap != null && downloadInfoMap.containsKey(downloadInfo.getDownloadUrl())) {
                            downloadInfoMap.remove(downloadInfo.getDownloadUrl());
                        }
                        downloadTaskMap.remove(downloadInfo.getDownloadUrl());

                        DownloadTask task = downloadTaskMap.get(item.video_url);
                        ThreadPoolManager.getInstance().remove(task);
                    }
                } else if (downloadInfo.getState() == STATE_PAUSE) {
                    // Reached after pause() stopped the loop or the catch branch switched to
                    // PAUSE; observers get the state again with the length reached.
                    notifyDownloadStateChange(downloadInfo);
                } else if (downloadInfo.getState() == STATE_DOWNLOADING){
                    SystemPrintl.systemPrintl("我现在 在file.length()!=downloadInfo.getCurrentLength()"+"中:"+file.length()+",curr:"+downloadInfo.getCurrentLength());
                    // The stream ended before the expected size without an exception; for example,
                    // a 10 MB file that stopped at 9 MB is recorded at 9 MB and paused so it can
                    // resume from there.
                    downloadInfo.setCurrentLength(file.length());
                    downloadInfo.setState(STATE_PAUSE);
                    notifyDownloadStateChange(downloadInfo);
                }
            } else {
                SystemPrintl.systemPrintl("我现在 在else中");
                // With no stream, an existing partial file is kept as paused at its current
                // length; without one, the download is marked as an error at length 0.
                if (file.isFile()){
                    downloadInfo.setCurrentLength(file.length());
                    downloadInfo.setState(STATE_PAUSE);
                    notifyDownloadStateChange(downloadInfo);
                }else{
                    SystemPrintl.systemPrintl("我现在else file.detele");
                    file.delete();
                    downloadInfo.setCurrentLength(0);
                    downloadInfo.setState(STATE_ERROR);
                    notifyDownloadStateChange(downloadInfo);
                }
            }
        }
    }
}
