/*
 * Shows a full-screen popup over an anchor view and, on a new background thread, downloads a PDF
 * from a URL into a fixed file under external storage, then reports the outcome through
 * OnPdfState. setPupoClassifyCourse builds and shows the popup, starts the thread and returns the
 * popup at once, before the download ends; the thread calls showPDF, which streams the body into
 * the path that createDir returns. Success and caught failures both reach the listener together
 * with the same popup, so the listener decides when to dismiss it. These listener calls run on the
 * worker thread, not the UI thread.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.app.application.QXApplication;
import com.pmph.pmphcloud.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PopuPdfData {

	/**
	 * SUCESS carries the saved file path and ERROE carries null; popu is the window created by
	 * setPupoClassifyCourse.
	 */
	public interface OnPdfState {
		enum PDFSTATE {
			SUCESS, ERROE
		}

		void state(PDFSTATE state, String path, PopupWindow popu);
	}

	public static PopupWindow setPupoClassifyCourse(View anchor,
			final String pdfUrl, final OnPdfState stateListent) {

		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.popo_pdf_data, null);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Without a background drawable, older platform PopupWindows ignore outside touches, so
		// setOutsideTouchable alone would not dismiss the popup there.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		new Thread() {
			public void run() {
				super.run();
				try {
					PopuPdfData.showPDF(pdfUrl, stateListent, popupWindow);
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when showPDF throws, for example on a malformed URL; the listener
					// still receives the popup so it can close it.
					stateListent.state(OnPdfState.PDFSTATE.ERROE, null, popupWindow);
				}
			};
		}.start();
		return popupWindow;
	}

	/**
	 * 下载PDF并通过回调返回保存路径
	 * 
	 * @param urlpath
	 * @throws Exception
	 */
	public static void showPDF(String urlpath, OnPdfState stateListent,
			PopupWindow popu) throws Exception {
		// A malformed URL throws here, before the try; the caller's thread reports it as ERROE.
		URL u = new URL(urlpath);
		// The file name is fixed, so each download replaces the previous file at the same path.
		String path = createDir("test.pdf");
		byte[] buffer = new byte[8192];
		int readinput = 0;
		try {
			HttpURLConnection urlcon = (HttpURLConnection) u.openConnection();
			urlcon.getContentLength();
			try (BufferedInputStream bin = new BufferedInputStream(u.openStream());
					BufferedOutputStream bout = new BufferedOutputStream(
							new FileOutputStream(path))) {
				// read returns -1 at end of stream; only the count actually read is written, so a
				// short final chunk carries no stale bytes from the previous pass.
				while ((readinput = bin.read(buffer)) > -1) {
					bout.write(buffer, 0, readinput);
				}
				bout.flush();
			}
			stateListent.state(OnPdfState.PDFSTATE.SUCESS, path, popu);
		} catch (IOException e) {
			e.printStackTrace();
			stateListent.state(OnPdfState.PDFSTATE.ERROE, null, popu);
		}
	}

	/**
	 * Builds a path under the external storage root and creates the folder first if it is absent;
	 * the mkdirs result is not checked, so a failure shows up later as an IOException when the
	 * file is opened, which showPDF reports as ERROE.
	 */
	private static String createDir(String filename) {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/qxtestDownlod";
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path + "/" + filename;
	}
}
