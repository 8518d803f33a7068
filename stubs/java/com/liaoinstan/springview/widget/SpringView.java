// Small working replacement for the SpringView pull-to-refresh layout (see stubs/ in the README).
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small working replacement for the SpringView pull-to-refresh layout: wraps one scrolling child
 * (declared in XML). With a header set, pulling down while the child cannot scroll up calls
 * onRefresh; with a footer set, pulling up while the child cannot scroll down calls onLoadmore. A
 * pull past 60dp stays open (header/footer showing) until onFinishFreshAndLoad(); a shorter one
 * springs back.
 */
public class SpringView extends FrameLayout {

	public interface OnFreshListener {
		void onRefresh();

		void onLoadmore();
	}

	private OnFreshListener listener;
	private View header, footer, content;
	private final int touchSlop;
	private final int openHeight;
	private float downY;
	/** 拉动方向: 1 下拉, -1 上拉, 0 无 */
	private int dir;
	private float offset;
	private boolean busy;

	public SpringView(Context context) {
		this(context, null);
	}

	public SpringView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This 60dp is fixed for every header and footer in this stub. The library takes its
		// trigger and spring-back heights from the header or footer object that is set, not from
		// one constant.
		openHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
	}

	public void setListener(OnFreshListener listener) {
		this.listener = listener;
	}

	public void setHeader(View view) {
		if (header != null) {
			removeView(header);
		}
		header = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		applyOffset();
	}

	public void setFooter(View view) {
		if (footer != null) {
			removeView(footer);
		}
		footer = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		applyOffset();
	}

	/** 结束刷新/加载, 收起头部或底部 */
	public void onFinishFreshAndLoad() {
		busy = false;
		offset = 0;
		applyOffset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dir = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return startPull(ev.getY());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dir = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dir != 0 || startPull(ev.getY())) {
					offset = dir * Math.max(0, dir * (ev.getY() - downY)) / 2;
					applyOffset();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dir != 0) {
					release();
				}
				break;
		}
		return true;
	}

	private boolean startPull(float y) {
		if (busy || content == null || dir != 0) {
			return dir != 0;
		}
		float dy = y - downY;
		if (dy > touchSlop && header != null && !canScroll(content, -1)) {
			dir = 1;
		} else if (dy < -touchSlop && footer != null && !canScroll(content, 1)) {
			dir = -1;
		} else {
			return false;
		}
		downY = y;
		return true;
	}

	private void release() {
		int pulled = dir;
		dir = 0;
		if (Math.abs(offset) < openHeight) {
			offset = 0;
			applyOffset();
			return;
		}
		busy = true;
		offset = pulled * openHeight;
		applyOffset();
		if (listener != null) {
			if (pulled > 0) {
				listener.onRefresh();
			} else {
				listener.onLoadmore();
			}
		}
	}

	/** 子控件(或其中任一可见的子孙)能否向 direction 方向滚动 */
	private static boolean canScroll(View v, int direction) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	private void applyOffset() {
		if (content != null) {
			content.setTranslationY(offset);
		}
		if (header != null) {
			header.setTranslationY(offset - header.getHeight());
			header.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (footer != null) {
			footer.setTranslationY(offset + footer.getHeight());
			footer.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
