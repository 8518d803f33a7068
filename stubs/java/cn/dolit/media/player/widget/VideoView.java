// Stand-in for the video player library's video view (see stubs/ in the README).
package cn.dolit.media.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.dolit.media.player.IMediaPlayer;

/**
 * Stand-in for the video player library's video view: decodes nothing and draws a plain dark
 * background. Setting a path or Uri reports prepared (posted to the main thread) and hides the
 * buffering indicator; while started and prepared the play position (ms) advances with the clock.
 * It never reports completion (no media length is known).
 */
public class VideoView extends View implements IMediaPlayer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMediaPlayer.OnPreparedListener preparedListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private MediaController controller;
	private View bufferingIndicator;
	private int videoWidth, videoHeight;
	private boolean prepared, wantPlay;
	/** 当前播放位置 (ms) */
	private long position;
	/** 开始走时的时刻, -1 表示未在播放 */
	private long runningSince = -1;
	private int openCount;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setClickable(true);
	}

	public void isShit(boolean fill) {
	}

	public void setScreenWidthHeight(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoWidth > 0 && videoHeight > 0) {
			setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec), resolveSize(videoHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setVideoPath(String path) {
		open();
	}

	public void setVideoURI(Uri uri) {
		open();
	}

	private void open() {
		final int token = ++openCount;
		prepared = false;
		position = 0;
		runningSince = -1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (token != openCount) {
					return;
				}
				prepared = true;
				if (bufferingIndicator != null) {
					bufferingIndicator.setVisibility(View.GONE);
				}
				if (wantPlay) {
					runningSince = SystemClock.uptimeMillis();
				}
				if (preparedListener != null) {
					preparedListener.onPrepared(VideoView.this);
				}
			}
		});
	}

	private void advance() {
		if (runningSince >= 0) {
			long now = SystemClock.uptimeMillis();
			position += now - runningSince;
			runningSince = now;
		}
	}

	public void start() {
		wantPlay = true;
		if (prepared && runningSince < 0) {
			runningSince = SystemClock.uptimeMillis();
		}
	}

	public void pause() {
		advance();
		wantPlay = false;
		runningSince = -1;
	}

	public boolean isPlaying() {
		return runningSince >= 0;
	}

	public void seekTo(int msec) {
		advance();
		position = msec;
	}

	public int getCurrentPosition() {
		advance();
		return (int) position;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (controller != null) {
			if (controller.isShowing()) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		return handled;
	}
}
