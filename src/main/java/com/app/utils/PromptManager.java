/*
 * Shows short Toasts from any thread, using the Application context when none is given. Resource
 * ids are resolved to text first, and every overload ends in the Context and String version.
 */
package com.app.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.application.QXApplication;

/**
 * 提示信息：任意线程弹出Toast
 */
public class PromptManager {

	public static void showToast(int resId) {
		showToast(QXApplication.getContext(), resId);
	}

	public static void showToast(String text) {
		showToast(QXApplication.getContext(), text);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/**
	 * 空文本不提示；非主线程时转到主线程
	 */
	public static void showToast(Context context, final String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// The application context is used so the queued Toast does not hold a reference to an
		// Activity.
		final Context appContext = context.getApplicationContext();
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the Toast shows at once; from other threads it is posted to the main
		// Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			CommonUtil.runOnUIThread(show);
		}
	}
}
