// Small working replacement for the SpringView footer shown below the list while pulling up (see stubs/ in the README).
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small working replacement for the SpringView footer shown below the list while pulling up:
 * a small spinner, plus the text "正在加载…" when withText is true.
 */
public class AliFooter extends LinearLayout {

	public AliFooter(Context context, boolean withText) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		if (withText) {
			TextView text = new TextView(context);
			text.setText("正在加载…");
			text.setPadding(pad, 0, 0, 0);
			addView(text);
		}
	}
}
