/*
 * Decides whether a catalog video is absent, downloading or stored locally. It looks for the video
 * file, or its .tmp partial, under CommonUtil.DOWNLOAD_DIR_VIDEO. It then combines that with the
 * DownloadInfo state and the records checked by DownloadXutils.isVideoDownState.
 */
package com.app.utils;

import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadState;
import com.app.xutils.download.DownloadXutils;

import java.io.File;

public class CatalogStatsUtils {
    public enum CatalogStats {
        Noraml,//没有缓存
        Download,//缓存中
        Hostlocal//缓存到本地
    }

    /**
     * 进行本地查看
     * @return 缓存状态
     */
    public static CatalogStats obtionCacheLoacl(DownloadInfo downloadInfo) {
        if (downloadInfo==null)
            return CatalogStats.Noraml;
        String url = DownloadXutils.getDownVideoUrl(downloadInfo);
        // The local file name is the URL text after its last File.separator, so a URL ending in
        // /v/a.mp4 maps to DOWNLOAD_DIR_VIDEO/a.mp4, or a.mp4.tmp as a fallback.
        int start = url.lastIndexOf(File.separator);
        String end = url.substring(start + 1, url.length());
        String hostlocal = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + end;
        File temp = new File(hostlocal);
        if (!temp.isFile()) {//不是文件
            temp = new File(hostlocal + ".tmp");//查询temp文件
        }
        if (!temp.isFile()) {//仍然不是文件
            return CatalogStats.Noraml;
        } else {
            DownloadState state = downloadInfo.getState();
            if (state == DownloadState.FINISHED || state == DownloadState.NORMAL) {//完成了或者是没有下载
                // Only files over 1024*1024 = 1048576 bytes are checked against the download
                // records. A finished record means local and a running one means downloading. With
                // neither, the file is deleted and the video reported absent.
                if (temp.length() > (1024 * 1024)) {
                    if (DownloadXutils.isVideoDownState(1, url)) {//文件下载完成
                        return CatalogStats.Hostlocal;
                    } else if (DownloadXutils.isVideoDownState(0, url)) {//在下载中
                        return CatalogStats.Download;
                    } else {
                        CommonUtil.deleteFile(temp);
                        return CatalogStats.Noraml;
                    }
                } else {
                    return CatalogStats.Download;
                }
            } else {
                // Any state other than FINISHED or NORMAL counts as downloading, whatever the file
                // size.
                return CatalogStats.Download;
            }
        }
    }
}
