/*
 * Tracks one file download for the older manager. create derives the local path from the URL's
 * last segment. HttpHelper sets size and may reset currentLength, and the download loop advances
 * currentLength and state.
 */
package com.app.download.utils;

import com.app.base.data.BeasRootCatalog;
import com.app.utils.CommonUtil;

import java.io.File;

/**
 * 旧下载管理(DownloadManager)的下载信息：地址、本地文件、已下载长度、文件大小和状态(DownloadManager.STATE_*)
 */
public class DownloadInfo {

    private String downloadUrl;
    private String path;
    private long currentLength;
    private long size;
    /**
     * Volatile so a state change made on the download thread is seen by threads that poll it; the
     * length fields get no such guarantee.
     */
    private volatile int state = DownloadManager.STATE_NONE;

    public static DownloadInfo create(BeasRootCatalog item) {
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = item.video_url;
        // Keeps the text after the URL's last separator; for a URL ending in /v/a.mp4 the file
        // becomes DOWNLOAD_DIR_VIDEO/a.mp4, so two URLs with the same file name share one local
        // file.
        info.path = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator
                + item.video_url.substring(item.video_url.lastIndexOf(File.separator) + 1);
        return info;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    // 文件总大小，由 HttpHelper 根据响应头设置
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
