// Stand-in for the video player library's control panel (see stubs/ in the README).
package cn.dolit.media.player.widget;

import android.content.Context;

/**
 * Stand-in for the video player library's control panel: draws nothing; show()/hide() (a tap on the
 * VideoView toggles them) report to the shown/hidden listeners.
 */
public class MediaController {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	private VideoView player;
	private boolean showing;
	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;

	public MediaController(Context context) {
	}

	public void setMediaPlayer(VideoView player) {
		this.player = player;
	}

	public void setOnShownListener(OnShownListener l) {
		this.shownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		this.hiddenListener = l;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		showing = true;
		if (shownListener != null) {
			shownListener.onShown();
		}
	}

	public void hide() {
		showing = false;
		if (hiddenListener != null) {
			hiddenListener.onHidden();
		}
	}
}
