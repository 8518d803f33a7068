// Stand-in for the ShareSDK sign-in/sharing service entry point (see stubs/ in the README).
package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sign-in/sharing service entry point: hands out a local Platform by name;
 * no SDK, no network.
 */
public class ShareSDK {

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
