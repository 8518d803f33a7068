/*
 * Shows a full-screen confirmation popup for removing a note and, on confirm, sends the request to
 * the caller's url path. It follows the same flow as the course version: quit only dismisses,
 * while sure dismisses, sends a GET with the note's course id and id, and calls DeleteState unless
 * ApplicationTokenErrorUtils flags a token error. Here success is read from a numeric status of 0
 * rather than from a boolean field, and no title is filled from the note.
 */
package com.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseNotes;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.HashMap;
import java.util.Map;

public class PopuWinDeleteNotes {

	public interface DeleteState {
		void state(BaseNotes base, boolean sure);
	}

	public static void showPopuWinDeleteCourse(View anchor,
			final BaseNotes notes, final String url, final DeleteState state) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater
				.inflate(R.layout.notes_detele_popu, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -1, -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		TextView sure_course_delete = (TextView) contentView
				.findViewById(R.id.sure_course_delete);
		// The exact path /mobi/delete_conllection swaps in the delete_controller text; the color
		// set below applies to every url.
		if (url != null && url.equals("/mobi/delete_conllection")) {
			sure_course_delete.setText(QXApplication.getContext().getString(R.string.delete_controller));
			sure_course_delete
					.setTextColor(QXApplication
							.getContext()
							.getResources()
							.getColor(
									R.color.delete_course_color));
		}
		sure_course_delete.setTextColor(QXApplication.getContext()
				.getResources().getColor(R.color.delete_course_color));

		popupWindow.update();
		contentView.findViewById(R.id.delete_quit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		contentView.findViewById(R.id.delete_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						Map<String, String> mapKeys = new HashMap<String, String>();
						// The note's course goes under courseid and its own id under IdStr; both
						// are read from the BaseNotes passed in.
						mapKeys.put("courseid", String.valueOf(notes.course_id));
						mapKeys.put("IdStr", String.valueOf(notes.id));
						Xutils.Get(Xutils.getDomainHost() + url, mapKeys,
								new MyCallBack<String>() {

									@Override
									public void onSuccess(String result) {
										super.onSuccess(result);
										if (!ApplicationTokenErrorUtils
												.applicationTokenError(result)) {
											int status = JSONTool
													.requestJSONfindNameCount(
															result, "status");
											// Only status 0 counts as success; for example, status
											// 1 reports false to the listener.
											boolean isSucess = (status == 0 ? true
													: false);
											state.state(notes, isSucess);
										}
									}

								});

					}
				});
	}
}
