// Stand-in for the ShareSDK Sina Weibo platform (see stubs/ in the README).
package cn.sharesdk.sina.weibo;

/**
 * Stand-in for the ShareSDK Sina Weibo platform: only the platform name the app passes to ShareSDK.getPlatform.
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
