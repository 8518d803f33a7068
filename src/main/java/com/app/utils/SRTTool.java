/*
 * Loads an SRT subtitle file from an http or https URL or a local path on a new background thread.
 * It parses the file into cues keyed by start time, then passes the map to the callback on the
 * main thread. The callback is posted even when reading fails.
 */
package com.app.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字幕工具：读取网络或本地srt文件，解析后在主线程回调
 */
public class SRTTool {

	/**
	 * Hours take any number of digits and the fraction one to three digits, separated by a comma
	 * or a dot; find is used, so text after the times is allowed.
	 */
	private static final Pattern TIME_LINE = Pattern.compile(
			"(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");

	public interface OnSRTMap {
		void setSRTMap(TreeMap<Integer, SRT> map);
	}

	/**
	 * @param urlOrPath http地址或本地路径
	 * @param onSRTMap  主线程回调，按开始时间(毫秒)排序，失败时为空集合
	 */
	public static void httpSRT(final String urlOrPath, final OnSRTMap onSRTMap) {
		new Thread() {
			@Override
			public void run() {
				// Filled only on the worker thread and handed to the main thread after that
				// thread's last write.
				final TreeMap<Integer, SRT> map = new TreeMap<>();
				InputStream in = null;
				HttpURLConnection conn = null;
				try {
					// Any other string is opened as a local file path.
					if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
						conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						in = conn.getInputStream();
					} else {
						in = new FileInputStream(urlOrPath);
					}
					parse(new BufferedReader(new InputStreamReader(in, "UTF-8")), map);
				} catch (IOException e) {
					// An error partway through leaves the cues parsed so far in the map, and those
					// are still delivered.
					SystemPrintl.systemPrintl("字幕读取失败:" + e);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException ignored) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						onSRTMap.setSRTMap(map);
					}
				});
			}
		}.start();
	}

	// 解析：时间行之后到空行为止的文字为一条字幕
	private static void parse(BufferedReader reader, TreeMap<Integer, SRT> map) throws IOException {
		String line;
		int start = -1;
		int end = 0;
		StringBuilder text = new StringBuilder();
		while ((line = reader.readLine()) != null) {
			// Strips a byte-order mark, which would otherwise sit before the first index line.
			line = line.replace("\uFEFF", "").trim();
			Matcher m = TIME_LINE.matcher(line);
			if (m.find()) {
				start = toMillis(m, 1);
				end = toMillis(m, 5);
				// A new time line starts a cue and drops any text collected since the previous
				// cue.
				text.setLength(0);
			} else if (line.length() == 0) {
				if (start >= 0) {
					// A blank line closes the cue; a later cue with the same start time replaces
					// it.
					map.put(start, new SRT(start, end, text.toString()));
				}
				start = -1;
			} else if (start >= 0) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(line);
			}
		}
		// Saves the last cue when the file does not end with a blank line.
		if (start >= 0) {
			map.put(start, new SRT(start, end, text.toString()));
		}
	}

	private static int toMillis(Matcher m, int group) {
		// The fraction is padded to three digits: "5" becomes 500 ms and "05" becomes 50 ms. For
		// example, 01:02:03,4 gives ((1*60+2)*60+3)*1000+400 = 3723400.
		String ms = (m.group(group + 3) + "00").substring(0, 3);
		return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
				+ Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(ms);
	}
}
