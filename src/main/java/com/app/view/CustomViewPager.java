/*
 * A LazyViewPager whose finger paging can be turned off at runtime. When scrollable is false, both
 * touch hooks return false at once, so the pager neither intercepts nor consumes touches and its
 * children still get them.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager（setScrollable(false) 后只能用 setCurrentItem 翻页）。
 */
public class CustomViewPager extends LazyViewPager {

    /**
     * Defaults to true, so the pager behaves normally until setScrollable(false).
     */
    private boolean scrollable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
