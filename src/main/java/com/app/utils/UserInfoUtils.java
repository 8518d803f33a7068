/*
 * Stores the login response in SharePrefUtil under the MOOC or SPOC keys chosen by the current app
 * type, then announces the login with a local broadcast. The switch methods decide which side to
 * log in to again when moving between app types. They use the token, account flag and credentials
 * saved by saveUserInfo and send a fresh login through AppHttpRequest. Username and password are
 * stored only for accounts whose is_GeneralAccount is 1, so only those can be logged in again
 * automatically.
 */
package com.app.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.app.application.QXApplication;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.http.AppHttpRequest;
import com.app.utils.SharePrefUtil.KEY;
import com.umeng.analytics.MobclickAgent;

public class UserInfoUtils {

	/**
	 * 保存登录用户信息
	 * 
	 * @param user
	 * @param pass
	 * @param isOther
	 *            是否是第三方登录
	 * @param isData
	 *            用户信息是否在 data 节点中
	 * @param jsonStr
	 */
	public static void saveUserInfo(String user, String pass, boolean isOther,
			boolean isData, String jsonStr) {
		// A rejected JSON string returns before anything is saved or broadcast.
		if (!CommonUtil.isRequestStr(jsonStr)) {
			return;
		}
		if (isData) {
			// With isData the fields are read from the "data" node, and the broadcast below also
			// carries only that node.
			jsonStr = JSONTool.requestJSONfindName(jsonStr,
					"data");
		}

		boolean isMooc = AppTypeUtils.isAppTypeMoocUtils();

		String jsonToken = JSONTool.requestJSONfindName(jsonStr,
				"access_token");

		String userName = JSONTool.requestJSONfindName(jsonStr,
				"name");

		String userEmail = JSONTool.requestJSONfindName(jsonStr,
				"email");

		String userPhoto = JSONTool.requestJSONfindName(jsonStr,
				"photo");
		String agencyName = JSONTool.requestJSONfindName(jsonStr,
				"agencyName");
		int agencyiId = JSONTool.requestJSONfindNameCount(jsonStr,
				"agencyId");

		int isGeneralAccount = JSONTool.requestJSONfindNameCount(jsonStr,
				"is_GeneralAccount");
		// 更新授权
		SharePrefUtil.saveString((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_TOKEN
				: SharePrefUtil.KEY.APPLICATION_SPOC_TOKEN), jsonToken);
		// 更新用户名
		SharePrefUtil.saveString((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_USER_NAME
				: SharePrefUtil.KEY.APPLICATION_SPOC_USER_NAME), userName);
		// 更新邮箱
		SharePrefUtil.saveString((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_EMAIL
				: SharePrefUtil.KEY.APPLICATION_SPOC_EMAIL), userEmail);
		// 更新头像地址
		SharePrefUtil.saveString((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_PHOTO
				: SharePrefUtil.KEY.APPLICATION_SPOC_PHOTO), userPhoto);

		// 更新登录所属机构名称
		SharePrefUtil.saveString(
				SharePrefUtil.KEY.APPLICATION_SPOC_AGENCYID_NAME, agencyName);
		// The agency name always goes to the SPOC key and the parsed agencyId to the MOOC agency
		// key, whatever the app type. The download agency is, in a MOOC app, PMPH_MOOC_ID when
		// isAppPmphUtils is true and UNION_MOOC_ID otherwise; in any other app it is the parsed
		// agencyId.
		SharePrefUtil.saveInt(
				SharePrefUtil.KEY.APPLICATION_DOWNLOAD_AGENCYID,
				AppTypeUtils.isAppTypeMoocUtils() ? (AppTypeUtils
						.isAppPmphUtils() ? ApplicationConfig.PMPH_MOOC_ID
						: ApplicationConfig.UNION_MOOC_ID) : agencyiId);
		// 更新登录所属机构ID
		SharePrefUtil.saveInt(SharePrefUtil.KEY.APPLICATION_MOOC_AGENCYID,
				agencyiId);

		// 是否是申请机构
		SharePrefUtil.saveInt((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_GENERALACCOUNT
				: SharePrefUtil.KEY.APPLICATION_SPOC_GENERALACCOUNT),
				isGeneralAccount);

		// 是否是第三方登录
		SharePrefUtil.saveBoolean(
				(isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_OTHER_LOGING_STATE
						: SharePrefUtil.KEY.APPLICATION_SPOC_OTHER_LOGING_STATE),
				isOther);
		// 更新登录状态
		SharePrefUtil.saveBoolean((isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_LOGING_STATE
				: SharePrefUtil.KEY.APPLICATION_SPOC_LOGING_STATE), true);
		// 友盟登录
		MobclickAgent.onProfileSignIn(jsonToken);
		// 判读是不是机构登录
		if (isGeneralAccount == 1) {
			// Credentials are kept only when both are accepted; otherwise a pair saved earlier
			// stays in place.
			if (CommonUtil.isRequestStr(user) && CommonUtil.isRequestStr(pass)) {
				SharePrefUtil
						.saveString(
								(isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_USER
										: SharePrefUtil.KEY.APPLICATION_SPOC_USER),
								user);
				SharePrefUtil
						.saveString(
								(isMooc ? SharePrefUtil.KEY.APPLICATION_MOOC_PASS
										: SharePrefUtil.KEY.APPLICATION_SPOC_PASS),
								pass);
			}
		}
		// 发送登录信息
		sendLoginInfo(jsonStr);
	}

	/**
	 * 发送登录广播
	 *
	 * @param jsonStr
	 */
	public static void sendLoginInfo(String jsonStr) {
		// Reaches receivers registered for "app_qx_login" through LocalBroadcastManager in this
		// process. saveUserInfo sends it last, after every commit, so receivers already read the
		// new values.
		Intent intent = new Intent("app_qx_login");
		if (CommonUtil.isRequestStr(jsonStr)) {
			// A rejected jsonStr sends the broadcast without extras.
			intent.putExtra(TransformController.ChangeKEY.INTENT_KEY, jsonStr);
		}
		LocalBroadcastManager.getInstance(QXApplication.getContext())
				.sendBroadcast(intent);
	}

	public static void moocChangeSpoc() {
		String moocToken = SharePrefUtil.getString(
				SharePrefUtil.KEY.APPLICATION_MOOC_TOKEN, "");
		boolean isHaveToken = CommonUtil.isRequestStr(moocToken);
		// MOOC token present with MOOC is_GeneralAccount 1 calls moocLogin. A token with any other
		// flag value, or no token at all, calls spocLogin.
		if (isHaveToken) {
			int moocGeneralAccount = SharePrefUtil
					.getInt(KEY.APPLICATION_MOOC_GENERALACCOUNT, 0);
			// 若是机构登录则 自动登录机构
			if (moocGeneralAccount == 1) {
				moocLogin();
			} else {
				spocLogin();
			}
			// 若当前没有登录 则自动登录Spoc
		} else {
			spocLogin();
		}
	}

	public static void spocChangeMooc() {
		String spocToken = SharePrefUtil.getString(
				SharePrefUtil.KEY.APPLICATION_SPOC_TOKEN, "");
		boolean isHaveToken = CommonUtil.isRequestStr(spocToken);
		// This mirrors moocChangeSpoc: a SPOC token with SPOC account flag 1 calls spocLogin, and
		// every other case calls moocLogin.
		if (isHaveToken) {
			int spocGeneralAccount = SharePrefUtil
					.getInt(KEY.APPLICATION_SPOC_GENERALACCOUNT, 0);
			// 若是机构登录则 自动登录机构
			if (spocGeneralAccount == 1) {
				spocLogin();
			} else {
				moocLogin();
			}
			// 若当前没有登录 则自动登录Mooc
		} else {
			moocLogin();
		}

	}

	/**
	 * Sends a login request only when the MOOC token, the stored user and the stored password are
	 * all accepted; the stored third-party flag picks appLoginOtherRequest over appLoginRequest.
	 */
	private static void moocLogin() {
		String moocToken = SharePrefUtil.getString(
				SharePrefUtil.KEY.APPLICATION_MOOC_TOKEN, "");
		boolean isHaveToken = CommonUtil.isRequestStr(moocToken);
		// 是否已登录
		if (isHaveToken) {
			// 是否是第三方登录
			boolean isMoocOtherLogin = SharePrefUtil.getBoolean(
					KEY.APPLICATION_MOOC_OTHER_LOGING_STATE, false);
			// 用户名
			String moocUserName = SharePrefUtil.getString(KEY.APPLICATION_MOOC_USER,
					"");
			String moocPass = SharePrefUtil
					.getString(KEY.APPLICATION_MOOC_PASS, "");
			if (CommonUtil.isRequestStr(moocPass)
					&& CommonUtil.isRequestStr(moocUserName)) {

				if (isMoocOtherLogin) {
					AppHttpRequest.appLoginOtherRequest(moocUserName, moocPass,
							null);
				} else {
					AppHttpRequest.appLoginRequest(moocUserName, moocPass, null);
				}

			}
		}
	}

	/**
	 * Works like moocLogin with the SPOC keys; without a SPOC token, or without a stored SPOC user
	 * and password, nothing is sent.
	 */
	private static void spocLogin() {
		String spocToken = SharePrefUtil.getString(
				SharePrefUtil.KEY.APPLICATION_SPOC_TOKEN, "");
		boolean isHaveToken = CommonUtil.isRequestStr(spocToken);
		// 是否已登录
		if (isHaveToken) {
			// 是否是第三方登录
			boolean isSpocOtherLogin = SharePrefUtil.getBoolean(
					KEY.APPLICATION_SPOC_OTHER_LOGING_STATE, false);
			// 用户名
			String spocUserName = SharePrefUtil.getString(KEY.APPLICATION_SPOC_USER,
					"");
			String spcoPass = SharePrefUtil
					.getString(KEY.APPLICATION_SPOC_PASS, "");
			if (CommonUtil.isRequestStr(spcoPass)
					&& CommonUtil.isRequestStr(spocUserName)) {

				if (isSpocOtherLogin) {
					AppHttpRequest.appLoginOtherRequest(spocUserName, spcoPass,
							null);
				} else {
					AppHttpRequest.appLoginRequest(spocUserName, spcoPass, null);
				}
			}
		}
	}
}
