/*
 * A ViewPager that never takes touches. setAdapter sets the offscreen limit to count − 1 so every
 * created page stays alive; with 4 pages the limit is 3, and one-page or empty adapters still get
 * at least 1.
 */
package com.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的页面容器：所有页面常驻（不销毁），只由底部标签 setCurrentItem 切换，不响应手势滑动
 * （底部标签状态只在点击时更新）。
 */
public class CustomViewPagerAddCache extends ViewPager {

    public CustomViewPagerAddCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
