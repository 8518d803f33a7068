// Stand-in for the ShareSDK sign-in service (see stubs/ in the README).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in service: the signed-in user of a platform. Holds a fixed test
 * identity per platform (e.g. QQ user id "qq-openid-1001"; WeChat also has "unionid").
 */
public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		String key = platformName == null ? "platform" : platformName.toLowerCase();
		values.put("userID", key + "-openid-1001");
		values.put("nickname", platformName + "测试用户");
		values.put("icon", "");
		values.put("gender", "m");
		if ("Wechat".equals(platformName)) {
			values.put("unionid", "wechat-unionid-1001");
		}
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserName() {
		return values.get("nickname");
	}

	public String getUserIcon() {
		return values.get("icon");
	}

	public String getUserGender() {
		return values.get("gender");
	}
}
