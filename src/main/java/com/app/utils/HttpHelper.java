/*
 * Opens an HTTP GET for a DownloadInfo and records its total size. A request either starts from
 * zero or resumes with a Range header from currentLength. A 200 reply to a resume request means
 * the server ignored Range, so the local file is emptied and the download restarts. Success hands
 * the caller an HttpResult holding the open connection and stream, which the caller must close.
 */
package com.app.utils;

import com.app.download.utils.DownloadInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 旧下载管理使用的 HTTP 下载：整文件下载和 Range 断点下载
 */
public class HttpHelper {

	public static class HttpResult {
		private final HttpURLConnection connection;
		private final InputStream inputStream;

		HttpResult(HttpURLConnection connection, InputStream inputStream) {
			this.connection = connection;
			this.inputStream = inputStream;
		}

		public InputStream getInputStream() {
			return inputStream;
		}

		public void close() {
			try {
				// The stream is closed before disconnecting, and a close error does not stop the
				// disconnect.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			connection.disconnect();
		}
	}

	/**
	 * 从头下载，文件大小取自 Content-Length；失败返回 null
	 */
	public static HttpResult download(DownloadInfo info) {
		return request(info, 0);
	}

	/**
	 * 从已下载长度处继续下载（Range 请求）；服务器不支持断点时清空本地文件从头下载；失败返回 null
	 */
	public static HttpResult downloadBreakPoint(DownloadInfo info) {
		return request(info, info.getCurrentLength());
	}

	private static HttpResult request(DownloadInfo info, long start) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
			// Fifteen seconds to connect and thirty seconds between reads before an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				// The open-ended range asks for everything from byte start to the end of the file.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
				// A 206 reply carries only the remaining bytes, so the total is start plus that
				// length: resuming at 1000 with 4000 left gives 5000.
				info.setSize(start + conn.getContentLength());
			} else if (code == HttpURLConnection.HTTP_OK) {
				if (start > 0) {
					// 不支持断点：清空已下载部分
					new FileOutputStream(info.getPath()).close();
					info.setCurrentLength(0);
				}
				// getContentLength returns -1 when the length is unknown, and -1 is stored as the
				// size.
				info.setSize(conn.getContentLength());
			} else {
				// Any other status, including 206 without a requested offset, gives null.
				conn.disconnect();
				return null;
			}
			// The connection stays open, and closing it is the caller's job through
			// HttpResult.close.
			return new HttpResult(conn, conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}
}
