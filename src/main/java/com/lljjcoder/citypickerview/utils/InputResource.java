/*
 * Reads an asset file as UTF-8 text on a new background thread and hands the text to a callback.
 * The callback runs on that background thread, not on the caller's thread.
 */
package com.lljjcoder.citypickerview.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class InputResource {

	public interface OnInputGetRequest {
		public void setRequestStr(String resquStr);
	}

	public static void inputGetRequest(final Context context,
			final String localPath,
			final OnInputGetRequest onInputGetRequest) {

		new Thread() {
			public void run() {
				// If opening or reading the asset fails, the callback still runs from finally,
				// with this "[]" default.
				String resStr = "[]";
				try (InputStream in = context.getResources().getAssets()
							.open(localPath)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
					resStr = out.toString("UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					onInputGetRequest.setRequestStr(resStr);
				}
			};
		}.start();

	}

}
