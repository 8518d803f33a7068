/*
 * Draws a solid or dashed line below each item. getItemOffsets reserves a strip thickness pixels
 * tall under every child, and onDraw strokes a line along the middle of that strip, so the line
 * never overlaps item content.
 */
package com.app.adapter.recycler;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目分隔线：mode 0 在每个条目下方画一条横线（thickness 像素高）；dashWidth 大于 0 时画虚线。
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThickness;

    public RecyclerViewItemDecoration(int mode, int color, int thickness, int dashWidth, int dashGap) {
        mThickness = thickness;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thickness);
        if (dashWidth > 0) {
            // The array alternates on and off lengths in pixels; with a 10 px dash and a 5 px gap
            // the pattern repeats every 15 px.
            mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom edge is inset, so the first item gets no line above it.
        outRect.set(0, 0, 0, mThickness);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Offsets sit outside the child's margins, so the strip starts at bottom plus
            // bottomMargin. With thickness 4 the line's centre is 2 px down, and the 4 px stroke
            // fills the strip exactly.
            float y = child.getBottom() + params.bottomMargin + mThickness / 2f;
            c.drawLine(child.getLeft(), y, child.getRight(), y, mPaint);
        }
    }
}
