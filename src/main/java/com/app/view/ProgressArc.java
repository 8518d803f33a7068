/*
 * Draws a centered drawable and, when style is 0, a clockwise progress ring that starts at the
 * top. Setters only store values and invalidate, and onDraw derives all geometry from the current
 * size on every frame. setProgress either jumps to the target or animates from the current value
 * to it over 300 ms, cancelling any animation already running.
 */
package com.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 下载进度圈：中间画前景图标；style 为 0 时再沿圆周画出进度弧，-1 时只画图标。
 */
public class ProgressArc extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int arcDiameter;
    /**
     * The default of -1 draws only the icon; any value other than 0 also hides the ring.
     */
    private int style = -1;
    private float progress;
    private Drawable foreground;
    private ValueAnimator animator;

    public ProgressArc(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp, converted to pixels with the screen density.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** 圆的直径（像素） */
    public void setArcDiameter(int arcDiameter) {
        this.arcDiameter = arcDiameter;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setForegroundResource(int drawableRes) {
        // A resource id of 0 clears the icon instead of being looked up.
        foreground = drawableRes == 0 ? null : getResources().getDrawable(drawableRes);
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /** fraction 取 0~1 */
    public void setProgress(float fraction, boolean animate) {
        // Cancelling first stops an older animation from overwriting the new target.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = fraction;
            invalidate();
            return;
        }
        // Starts from the current progress, which may be mid-animation, so the motion stays
        // continuous.
        animator = ValueAnimator.ofFloat(progress, fraction);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without an explicit diameter, the circle fits the view's shorter side.
        int diameter = arcDiameter > 0 ? arcDiameter : Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (foreground != null) {
            int size = Math.max(foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight());
            // The icon uses its larger intrinsic side capped at the diameter; a 48 px icon in a 40
            // px circle is drawn at 40. Drawables with no intrinsic size fill the diameter.
            size = size <= 0 ? diameter : Math.min(size, diameter);
            foreground.setBounds((int) (cx - size / 2f), (int) (cy - size / 2f),
                    (int) (cx + size / 2f), (int) (cy + size / 2f));
            foreground.draw(canvas);
        }
        if (style == 0) {
            // Subtracting the stroke width keeps the ring's outer edge on the diameter: 40 px with
            // a 4 px stroke gives r = 18.
            float r = (diameter - paint.getStrokeWidth()) / 2f;
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            // Progress is clamped to 0–1; 0.25 sweeps 90° starting from -90°, the top of the
            // circle.
            canvas.drawArc(arcRect, -90, 360 * Math.max(0f, Math.min(1f, progress)), false, paint);
        }
    }
}
