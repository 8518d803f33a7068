/*
 * Shows a full-screen popup that displays a course certificate image. showPopuWinDeleteCourse
 * inflates and shows the window and wires the back button to dismiss it. It then sends a GET with
 * the course id to the domain host plus the given url path, and when the reply arrives, the
 * callback loads the image into the captured image view through ImageLoader. The popup is returned
 * immediately, before the image arrives.
 */
package com.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.application.QXApplication;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.HashMap;

public class PopuPreviewCertificate {

	public static PopupWindow showPopuWinDeleteCourse(View anchor,
			int course_id, String url) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.look_certificate_layout,
				null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, -1, -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		contentView.findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		ImageView certificate_image = (ImageView) contentView
				.findViewById(R.id.certificate_image);

		// The course id is sent under the key courseid.
		HashMap<String, String> mapKeys = new HashMap<String, String>();
		mapKeys.put("courseid", String.valueOf(course_id));
		Xutils.Get(Xutils.getDomainHost() + url, mapKeys,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Stays a single space unless status is 0, in which case cert_path from
						// the reply replaces it; on any other status the space is what ImageLoader
						// receives.
						String url = " ";
						int status = JSONTool.requestJSONfindNameCount(result,
								"status");
						if (status == 0) {
							url = JSONTool.requestJSONfindName(result,
									"cert_path");
						}
						SystemPrintl.systemPrintl("我的url:" + url);
						ImageLoader.getInstance().displayImage(url,
								certificate_image,
								OptionImageUtils.getCertificateDelfaultOption());
					}

				});
		return popupWindow;
	}
}
