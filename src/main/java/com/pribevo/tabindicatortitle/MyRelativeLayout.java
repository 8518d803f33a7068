/*
 * Relative layout that reports once when its content stops scrolling. Every scroll change cancels
 * the pending report and schedules a new one, so the listener fires once, 100 ms after the last
 * change in a burst.
 */
package com.pribevo.tabindicatortitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 指示器轨道：内容（指示器）滚动停止 100ms 后回调 onScrollfinished()。
 */
public class MyRelativeLayout extends RelativeLayout {

    public interface OnScrollFinishedListener {
        void onScrollfinished();
    }

    private OnScrollFinishedListener onScrollFinishedListener;

    private final Runnable finishedTask = new Runnable() {
        @Override
        public void run() {
            if (onScrollFinishedListener != null) {
                onScrollFinishedListener.onScrollfinished();
            }
        }
    };

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollFinishedListener(OnScrollFinishedListener onScrollFinishedListener) {
        this.onScrollFinishedListener = onScrollFinishedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing before posting is what debounces: with changes at 0, 40 and 90 ms, only the
        // task posted at 90 ms survives, and it runs at about 190 ms.
        removeCallbacks(finishedTask);
        postDelayed(finishedTask, 100);
    }
}
