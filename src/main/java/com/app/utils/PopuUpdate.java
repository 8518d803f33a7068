/*
 * Shows a full-screen dialog-style popup with a title, two buttons and a text field, and reports
 * the typed text through OnDeleteState. Each resource id the caller passes falls back to the
 * matching public static default when it is 0, and two_color tints the confirm button's
 * background. Cancel, or a tap on the popup's root view, dismisses the popup and reports false
 * with an empty string. Confirm reports true with the text only when the input passes
 * CommonUtil.isRequestStr and differs from the hint; otherwise it shows a toast and the popup
 * stays open.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.pmph.pmphcloud.R;

/**
 * 1.显示标题 title_id,one提示,two提示 2.内容提示:content_id
 */
public class PopuUpdate {

	// 显示标题
	public static int title_id = R.string.sure_course_delete;
	// 第一个提示语
	public static int one_id = R.string.quit;
	// 第二个提示语id
	public static int two_id = R.string.sure;
	// 内容提示语ID
	public static int content_id = R.string.create_discuss_content_hint_text;

	public interface OnDeleteState {
		void state(boolean isSure, String content);
	}

	public static PopupWindow showPopuWinDeleteCourse(View anchor,
			int title_id, int one_id, int two_id, int content_id,
			int two_color, final OnDeleteState state) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.popu_update, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -1, -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		TextView title = (TextView) contentView.findViewById(R.id.title);
		TextView delete_quit = (TextView) contentView
				.findViewById(R.id.delete_quit);
		TextView delete_sure = (TextView) contentView
				.findViewById(R.id.delete_sure);
		final EditText content = (EditText) contentView
				.findViewById(R.id.content);

		// 0 means use the class default; for example, title_id 0 shows R.string.sure_course_delete
		// unless the public static field was reassigned elsewhere.
		title.setText(title_id == 0 ? PopuUpdate.title_id : title_id);
		delete_quit.setText(one_id == 0 ? PopuUpdate.one_id : one_id);
		delete_sure.setText(two_id == 0 ? PopuUpdate.two_id : two_id);

		content.setHint(content_id == 0 ? PopuUpdate.content_id : content_id);
		// The cast throws ClassCastException unless the layout gives delete_sure a shape
		// background, which is a GradientDrawable.
		GradientDrawable drawable = (GradientDrawable) delete_sure
				.getBackground();
		drawable.setColor(QXApplication
				.getContext()
				.getResources()
				.getColor(two_color == 0 ? R.color.blue : two_color
						));

		contentView.findViewById(R.id.delete_quit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						if (state != null) {
							state.state(false, "");
						}
					}
				});
		contentView.findViewById(R.id.delete_sure).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String contentStr = content.getText().toString();
						// The hint comparison rejects input identical to the hint text, in
						// addition to whatever isRequestStr rejects.
						if (CommonUtil.isRequestStr(contentStr)
								&& !contentStr.equals(content.getHint()
										.toString())) {
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							if (state != null) {
								state.state(true, contentStr);
							}
						} else {
							PromptManager.showToast(R.string.create_discuss_content_hint_text);
						}
					}
				});
		// Clicks that land on the full-screen root view count as cancel, the same as the quit
		// button; child views with their own listeners consume their clicks first.
		contentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				if (state != null) {
					state.state(false, "");
				}
			}
		});
		return popupWindow;
	}
}
