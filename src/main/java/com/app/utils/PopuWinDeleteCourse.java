/*
 * Shows a full-screen confirmation popup for removing a course and, on confirm, sends the removal
 * request itself. The course name fills the title when present. The caller's url path sets the
 * request endpoint and, for /mobi/delete_conllection, also switches the prompt text. Quit only
 * dismisses, with no callback. Sure dismisses, sends a GET with course_id, and calls DeleteState
 * with the course and the reply's success flag unless ApplicationTokenErrorUtils flags a token
 * error, in which case the listener is not called.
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
import com.app.base.data.BaseCourse;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.HashMap;
import java.util.Map;

public class PopuWinDeleteCourse {

	public interface DeleteState {
		void state(BaseCourse base, boolean sure);
	}

	public static void showPopuWinDeleteCourse(View anchor,
			final BaseCourse base, final String url, final DeleteState state) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.course_detele_popu, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -1, -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		String course_name = base.name;
		if (course_name != null) {
			TextView delete_course_title = (TextView) contentView
					.findViewById(R.id.delete_course_title);
			delete_course_title.setText(course_name);
		}

		TextView sure_course_delete = (TextView) contentView
				.findViewById(R.id.sure_course_delete);
		// Only the exact path /mobi/delete_conllection changes the prompt text; any other url, or
		// null, keeps the layout's text.
		if (url != null && url.equals("/mobi/delete_conllection")) {
			sure_course_delete.setText(QXApplication.getContext().getString(R.string.delete_controller));
			sure_course_delete
					.setTextColor(QXApplication
							.getContext()
							.getResources()
							.getColor(
									R.color.delete_course_color));
		}
		// Applied for every url, so the prompt is delete_course_color whether or not the branch
		// above ran.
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
						mapKeys.put("course_id", String.valueOf(base.id));
						Xutils.Get(Xutils.getDomainHost() + url, mapKeys,
								new MyCallBack<String>() {

									@Override
									public void onSuccess(String result) {
										super.onSuccess(result);
										if (!ApplicationTokenErrorUtils
												.applicationTokenError(result)) {

											boolean isSucess = JSONTool
													.requestJSONBooleanKey(
															result, "success");
											// isSucess comes from the boolean success key of the
											// reply, and the same base object that was passed in
											// is handed back.
											state.state(base, isSucess);
										}
									}

								});

					}
				});
	}
}
