/*
 * An ImageView that sets its height to width / 1.8 when the width is exact, and measures normally
 * otherwise.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 固定宽高比（宽 : 高 = 1.8，与视频区域一致）的封面图；宽度确定时按比例算出高度。
 */
public class RatioImageView extends ImageView {

    private static final float RATIO = 1.8f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // The cast truncates, so a width of 1000 px gives a height of 555 px, not 556.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / RATIO);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
