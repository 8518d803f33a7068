/*
 * A single-line TextView that scrolls overflowing text as a marquee forever (a repeat limit of
 * -1). isFocused returns true because the marquee only runs on focused or selected views.
 */
package com.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯 TextView：始终当作已获得焦点，文字过长时自动滚动。
 */
public class FocusedTextView extends TextView {

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
