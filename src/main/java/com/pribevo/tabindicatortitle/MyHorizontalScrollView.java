/*
 * Horizontal scroll view that passes every change of its scroll offset to one optional listener,
 * after the base class has handled the change. A later setter call replaces the earlier listener,
 * and setting null stops the reports without changing how scrolling itself behaves.
 */
package com.pribevo.tabindicatortitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的 HorizontalScrollView（标题栏滚轨）。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener onScrollListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
