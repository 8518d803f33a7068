/*
 * A ViewPager base type whose OnPageChangeListener only re-declares ViewPager's listener under
 * this class and adds no methods.
 */
package com.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 课程页 ViewPager 的基类，提供项目自己的页面切换监听类型。
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
