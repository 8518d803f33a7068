// Stand-in for the video player library's player interface (see stubs/ in the README).
package cn.dolit.media.player;

/**
 * Stand-in for the video player library's player interface: only the two listeners the app sets on
 * the VideoView.
 */
public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
