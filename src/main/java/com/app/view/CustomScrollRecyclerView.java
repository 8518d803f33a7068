/*
 * A vertical LinearLayout whose canScrollVertically answers for its visible descendants, so a
 * surrounding pull-to-refresh can ask whether the list on screen can still scroll. canChildScroll
 * searches depth-first and returns true at the first visible view, at any depth, that can scroll
 * in the given direction.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 承载状态布局的容器。能否竖向滚动取决于里面正在显示的列表，
 * 外层下拉刷新据此判断列表是否已在顶部。
 */
public class CustomScrollRecyclerView extends LinearLayout {

    public CustomScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canChildScroll(this, direction);
    }

    private static boolean canChildScroll(ViewGroup group, int direction) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden pages of a state layout are skipped, so only the page on screen decides.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.canScrollVertically(direction)
                    || (child instanceof ViewGroup && canChildScroll((ViewGroup) child, direction))) {
                return true;
            }
        }
        return false;
    }
}
