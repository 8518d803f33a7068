/*
 * A ListView that measures every row inside a scrolling parent by replacing the height limit with
 * a huge AT_MOST size; the shift by 2 keeps that size within a measure spec's size bits.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度撑开显示全部条目，自身不滚动。
 */
public class CustomNoScrollViewListView extends ListView {

    public CustomNoScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
