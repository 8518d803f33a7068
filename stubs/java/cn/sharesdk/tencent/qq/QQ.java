// Stand-in for the ShareSDK QQ platform (see stubs/ in the README).
package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the ShareSDK QQ platform: only the platform name the app passes to ShareSDK.getPlatform.
 */
public class QQ {
	public static final String NAME = "QQ";
}
