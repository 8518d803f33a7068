/*
 * Scrolls itself continuously once start is called. A self-reposting task scrolls a little each
 * tick while the view is attached. The running flag survives detach, so attaching again restarts
 * the task.
 */
package com.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动滚动的 RecyclerView：start() 后每帧滚动几个像素，离开窗口时暂停，重新挂上后继续。
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * About one frame at 60 fps.
     */
    private static final long DELAY = 16;
    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // RecyclerView only scrolls along axes its layout manager supports, so the same call
            // works for vertical and horizontal lists.
            scrollBy(2, 2);
            postDelayed(this, DELAY);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        // Removing the task first keeps repeated start calls from queuing parallel copies that
        // would multiply the speed.
        removeCallbacks(pollTask);
        postDelayed(pollTask, DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while detached, but running stays true, so onAttachedToWindow resumes it.
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }
}
