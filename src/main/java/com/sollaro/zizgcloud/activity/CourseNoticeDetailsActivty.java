/*
 * Shows one course notice: initSucessView reads the BaseNotice from the intent bundle, and
 * initData fills the title, formatted creation time and scrollable content; back closes the page.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.data.BaseNotice;
import com.app.utils.CommonUtil;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.course_notice_details)
public class CourseNoticeDetailsActivty extends BaseActivity {
	@ViewInject(R.id.notice_create_title)
	private TextView notice_create_title;
	@ViewInject(R.id.notice_create_time)
	private TextView notice_create_time;
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.notice_create_content)
	private TextView notice_create_content;

	private BaseNotice notice;

	@Override
	public void initSucessView() {
		// Requires a bundle under "intent_key" holding the notice under "bundle_key"; initData
		// uses notice without a null check.
		notice = (BaseNotice) getIntent().getBundleExtra("intent_key").get("bundle_key");
	}

	@Override
	public void initViewHandler() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		long createtime = notice.createtime;
		notice_create_time.setText(CommonUtil.getLongTimeChangeStringYYMMMDDHHMMSS(createtime));
		notice_create_title.setText(notice.title);
		// Lets long content scroll inside its TextView.
		notice_create_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		String content = notice.content;
		String title = notice.title;
		// The title is set directly above and again here through textViewSetText.
		textViewSetText(notice_create_title, title);
		textViewSetText(notice_create_content, content);
	}

	@Event({ R.id.back })
	private void backOnClick(View v) {
		finish();
	}

}
