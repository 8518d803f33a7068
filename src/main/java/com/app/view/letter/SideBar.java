/*
 * An index strip that splits its height into equal cells, one per entry from setIndexText, and
 * draws each letter centered in its cell, the touched one in black and the others in gray. While a
 * finger is down or moving, its Y position picks a cell. When the cell changes, the listener
 * receives that letter and the optional TextView shows it. Lifting or cancelling clears the choice
 * and hides the TextView; every touch event is consumed.
 */
package com.app.view.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：竖向均分画出 setIndexText 给出的字母，手指按住/滑动时回调当前字母，
 * 并在 setTextView 给出的 TextView 中放大显示，抬起后隐藏。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the touched letter, or -1 for none; it also limits callbacks to one per cell
     * change.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexText(List<String> indexText) {
        // Null becomes an empty list, and the choice is reset because its index may not exist in
        // the new list.
        letters = indexText != null ? indexText : new ArrayList<String>();
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: 26 letters on a 520 px tall view give 20 px cells.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            String letter = String.valueOf(letters.get(i));
            paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
            float x = (getWidth() - paint.measureText(letter)) / 2f;
            // Shifting by half of ascent plus descent centers the glyph vertically on the cell's
            // middle; in the example, letter 0 centers at y = 10.
            float y = cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letter, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
        // Guards the division by height below and the empty list.
        if (letters.isEmpty() || getHeight() == 0) {
            return true;
        }
        // Scales the touch Y to a cell: on 520 px with 26 letters, y = 105 gives index 5. Drags
        // far enough outside the view give indices that the range check below ignores.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            String letter = letters.get(index);
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
