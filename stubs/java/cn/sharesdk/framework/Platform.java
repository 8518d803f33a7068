// Stand-in for a ShareSDK platform (QQ, WeChat, Weibo sign-in/sharing service) (see stubs/ in the README).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (QQ, WeChat, Weibo sign-in/sharing service): showUser signs the
 * fixed test user of the platform in at once and reports onComplete on the main thread (posted).
 */
public class Platform {

	/** action code passed with the showUser result */
	static final int ACTION_USER_INFO = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFO, new HashMap<String, Object>());
				}
			}
		});
	}

	public void removeAccount(boolean removeCookie) {
	}

	/** 分享内容 */
	public static class ShareParams {
		String text;
		String venueName;

		public void setText(String text) {
			this.text = text;
		}

		public void setVenueName(String venueName) {
			this.venueName = venueName;
		}
	}
}
