// Stand-in for the ShareSDK one-click share dialog (see stubs/ in the README).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for the ShareSDK one-click share dialog: lets the app adjust the content per platform.
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
