package com.lljjcoder.citypickerview.utils;

import android.content.Context;

import java.io.InputStream;

public class InputResource {

	public interface OnInputGetRequest {
		public void setRequestStr(String resquStr);
	}

	/**
	 * Reads an asset file as UTF-8 on a new thread. The callback runs on that thread.
	 */
	public static void inputGetRequest(final Context context,
			final String localPath,
			final OnInputGetRequest onInputGetRequest) {

		new Thread() {
			public void run() {
				String resStr = "[]";
				try {
					InputStream in = context.getResources().getAssets()
							.open(localPath);
					int length = in.available();
					byte[] buffer = new byte[length];
					in.read(buffer);
					resStr = new String(buffer, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					onInputGetRequest.setRequestStr(resStr);
				}
			};
		}.start();

	}

}
