// Stand-in for the ShareSDK WeChat platform (see stubs/ in the README).
package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the ShareSDK WeChat platform: only the platform name the app passes to ShareSDK.getPlatform.
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
