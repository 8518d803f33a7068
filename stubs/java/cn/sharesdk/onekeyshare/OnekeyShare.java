// Stand-in for the ShareSDK one-click share dialog (see stubs/ in the README).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for the ShareSDK one-click share dialog: show() shares at once to the set platform (WeChat
 * when none is set) without any dialog or network: it lets the customize callback fill the share
 * params, then reports onComplete to the callback listener on the main thread (posted); with no
 * listener it toasts the completion text the app ships (string ssdk_oks_share_completed).
 */
public class OnekeyShare {

	/** action code passed with the share result */
	private static final int ACTION_SHARE = 9;

	private String platform;
	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final Platform plat = ShareSDK.getPlatform(platform != null ? platform : Wechat.NAME);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		final PlatformActionListener l = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(plat, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					int id = context.getResources().getIdentifier("ssdk_oks_share_completed", "string", context.getPackageName());
					Toast.makeText(context.getApplicationContext(), id, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
