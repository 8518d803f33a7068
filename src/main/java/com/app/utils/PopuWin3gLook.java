/*
 * Shows a full-screen popup with quit and sure buttons and reports the choice through OnLookVideo.
 * Quit reports false and sure reports true, each after dismissing the popup. The popup is not
 * returned to the caller.
 */
package com.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.app.application.QXApplication;
import com.pmph.pmphcloud.R;

public class PopuWin3gLook {

	public interface OnLookVideo {
		void state(boolean sure);
	}

	public static void showPopuWinDeleteCourse(View anchor,
			final OnLookVideo state) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.video_3g_popu, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -1, -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		contentView.findViewById(R.id.delete_quit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						// state is called without a null check here and below, so callers must
						// pass a listener.
						state.state(false);
					}
				});
		contentView.findViewById(R.id.delete_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						state.state(true);
					}
				});
		return;
	}
}
