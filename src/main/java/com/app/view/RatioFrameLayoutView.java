/*
 * A FrameLayout whose height follows its width at 1.8:1 whenever the width is exact; a width of
 * 720 px gives a height of 400 px.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 固定宽高比（宽 : 高 = 1.8）的 FrameLayout，用作视频播放区域；宽度确定时按比例算出高度。
 */
public class RatioFrameLayoutView extends FrameLayout {

    private static final float RATIO = 1.8f;

    public RatioFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Other width modes, such as wrap_content, leave both specs to the normal FrameLayout
        // measure.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
