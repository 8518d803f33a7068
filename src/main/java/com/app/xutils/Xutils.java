/*
 * Static helpers around xUtils' x.http(). Get and UpLoadImg copy the caller's map into
 * RequestParams, as the query string for GET and as the multipart body for the upload. Both append
 * access_token when AppTypeUtils has one and the caller did not supply it. DownLoadFile saves to a
 * given path and returns the handle for cancelling. getDomainHost picks one of four configured
 * bases by AppTypeUtils' platform and mooc checks unless a system property overrides it.
 */
package com.app.xutils;

import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求封装(xUtils)：GET、上传图片、下载文件、服务器地址
 */
public class Xutils {

	/**
	 * GET请求，参数拼到地址上，并带上登录token(access_token)
	 */
	public static void Get(String url, Map<String, String> params, Callback.CommonCallback<String> callback) {
		x.http().get(buildParams(url, params, false), callback);
	}

	/**
	 * 上传图片(multipart POST)，file可为"file://"开头的地址
	 */
	public static void UpLoadImg(String url, Map<String, String> params, String file, Callback.CommonCallback<String> callback) {
		RequestParams requestParams = buildParams(url, params, true);
		requestParams.setMultipart(true);
		String path = file.startsWith("file://") ? file.substring("file://".length()) : file;
		requestParams.addBodyParameter("file", new File(path));
		x.http().post(requestParams, callback);
	}

	/**
	 * 下载文件到savePath
	 */
	public static Callback.Cancelable DownLoadFile(String url, String savePath, Callback.CommonCallback<File> callback) {
		RequestParams requestParams = new RequestParams(url);
		requestParams.setSaveFilePath(savePath);
		return x.http().get(requestParams, callback);
	}

	/**
	 * 当前平台与模式的服务器地址(末尾无"/")；系统属性app.host有值时用它代替
	 */
	public static String getDomainHost() {
		String host = System.getProperty("app.host");
		// Falls back to the configured bases when the property is absent or isRequestStr rejects
		// it.
		if (!CommonUtil.isRequestStr(host)) {
			boolean isMooc = AppTypeUtils.isAppTypeMoocUtils();
			if (AppTypeUtils.isAppPmphUtils()) {
				host = isMooc ? ApplicationConfig.PMPH_MOOC_DSN_PATH : ApplicationConfig.PMPH_SPOC_DSN_PATH;
			} else {
				host = isMooc ? ApplicationConfig.UNION_MOOC_DSN_PATH : ApplicationConfig.UNION_SPOC_DSN_PATH;
			}
		}
		// Removes only one trailing slash; a host ending in "//" keeps one.
		return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
	}

	// 复制参数(调用方的共享Map会在请求结束时清空)，有token时加上access_token
	private static RequestParams buildParams(String url, Map<String, String> params, boolean isBody) {
		RequestParams requestParams = new RequestParams(url);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (isBody) {
					requestParams.addBodyParameter(entry.getKey(), entry.getValue());
				} else {
					requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		String token = AppTypeUtils.getAppToken();
		// The token always goes in the query string, even for the multipart upload; an
		// access_token the caller supplied is kept and not duplicated.
		if (CommonUtil.isRequestStr(token) && (params == null || !params.containsKey("access_token"))) {
			requestParams.addQueryStringParameter("access_token", token);
		}
		return requestParams;
	}
}
