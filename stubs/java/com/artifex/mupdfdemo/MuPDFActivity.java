// Stand-in for the PDF viewer activity (see stubs/ in the README).
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the PDF viewer activity: renders nothing; shows the file name of the document Uri it
 * is started with (ACTION_VIEW data, e.g. "content://" + a local path).
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String name = uri == null ? null : uri.getLastPathSegment();
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(name == null ? "" : name);
		setContentView(text);
	}
}
