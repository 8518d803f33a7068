/*
 * Issues GET requests through Xutils and turns each JSON reply into a boolean callback, often
 * after ApplicationTokenErrorUtils screens the reply for a token error. Most methods prefix the
 * path with Xutils.getDomainHost(), while collection and collectionCV use the URL as given.
 * simpleHttp and httpRequestDefalut clear the caller's parameter map once the request finishes, so
 * each call needs its own map. UpdateLearning sends learning progress to the server when online
 * and otherwise saves it to the local DbManager through httpError. The login methods either store
 * user info or clear saved login data, depending on the reply.
 */
package com.app.http;

import android.widget.GridView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCatalogLeave;
import com.app.base.data.BaseCourseClassify;
import com.app.config.AppTypeUtils;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.NetUtil;
import com.app.utils.OptionImageUtils;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.SystemPrintl;
import com.app.utils.UserInfoUtils;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CourseClaaifyAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * App网络请求  大多是简单的网络请求
 */
public class AppHttpRequest
{
	/**
	 * Sentinel for the learning timeline: UpdateLearning leaves out the timeline parameter when
	 * the rounded seconds equal this value.
	 */
	public static final int DEFALUT_TIME = 1234567890;

	/**
	 * 课程收藏接口
	 * 
	 * @param url
	 * @param courseid
	 * @param callBack
	 */
	public static void collection(String url, String courseid, final AppHttpCallBack callBack)
	{
		Map<String, String> httpMaps = new HashMap<>();
		httpMaps.put("course_id", courseid);

		// The callback fires only when the reply is not a token error, so a token error or a
		// network failure leaves callBack uncalled. The url is used as passed, with no domain host
		// prefix.
		Xutils.Get(url, httpMaps, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (!ApplicationTokenErrorUtils.applicationTokenError(result))
				{
					boolean isSucess = JSONTool.requestJSONBooleanKey(result, "success");
					if (isSucess)
					{
						callBack.callBack(true);
					} else
					{
						callBack.callBack(false);
					}
				}
			}
		});
	}

	/**
	 * 视频等收藏和点赞的接口
	 * 
	 * @param url
	 * @param course_id
	 * @param outline_id
	 * @param content_id
	 * @param collection_type
	 * @param type
	 * @param callBack
	 */
	public static void collectionCV(String url, String course_id, String outline_id, String content_id,
			String collection_type, String type, final AppHttpCallBack callBack)
	{
		Map<String, String> httpMaps = new HashMap<>();
		httpMaps.put("courseid", course_id);
		httpMaps.put("outlineid", outline_id);
		httpMaps.put("content_id", content_id);
		httpMaps.put("collection_type", collection_type);
		httpMaps.put("type", type);
		Xutils.Get(url, httpMaps, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (!ApplicationTokenErrorUtils.applicationTokenError(result))
				{
					String status = JSONTool.requestJSONStringKey(result, "status");
					// Unlike collection, success here is a status field equal to "0" rather than a
					// boolean success key.
					if ("0".equals(status))
					{
						callBack.callBack(true);
					} else
					{
						callBack.callBack(false);
					}
				}
			}
		});
	}

	/**
	 * Prefixes the domain host and routes the reply through updataInfoHandle, which may show a
	 * modify-success or modify-failure toast.
	 */
	public static void simpleHttp(String url, Map<String, String> mapKeys, boolean isShowToast, AppHttpCallBack callBack)
	{
		Xutils.Get(Xutils.getDomainHost() + url, mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				updataInfoHandle(result, isShowToast, callBack);
			}

			@Override
			public void onFinished()
			{
				super.onFinished();
				// Clears the caller's map after success or failure, so a map passed in cannot be
				// reused for a later request.
				mapKeys.clear();
			}
		});
	}

	/**
	 * Maps a reply to a boolean: a token error gives false with no toast, and otherwise status "0"
	 * gives true. The success and failure toasts show only when isShowToast is set.
	 */
	public static void updataInfoHandle(String result, boolean isShowToast, AppHttpCallBack callBack)
	{
		if (ApplicationTokenErrorUtils.applicationTokenError(result))
		{
			callBack.callBack(false);
			return;
		}

		String statusCode = JSONTool.requestJSONfindName(result, "status");
		if (statusCode.equals("0"))
		{
			if (callBack != null)
			{
				callBack.callBack(true);
			}
			if (isShowToast)
			{
				PromptManager.showToast(QXApplication.getContext(), R.string.Information_modify_success);
			}
		} else
		{
			if (callBack != null)
			{
				callBack.callBack(false);
			}
			if (isShowToast)
			{
				PromptManager.showToast(QXApplication.getContext(), R.string.Information_modify_failure);
			}
		}
	}

	public static interface AppHttpCallBack
	{
		void callBack(boolean isSuccess);
	}

	/**
	 * Loads the course categories into the given grid using the course-classify image options. If
	 * parsing yields null, the grid keeps its current adapter, and a network failure is not
	 * reported.
	 */
	public static void classifyHttpRequesst(final GridView base_there_grid)
	{
		Xutils.Get(Xutils.getDomainHost() + "/mobi/classify", null, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				List<BaseCourseClassify> classifys = JSONTool.jsonTransformClazzs(result, BaseCourseClassify.class);
				if (classifys != null)
				{
					CourseClaaifyAdapter adapter = new CourseClaaifyAdapter(QXApplication.getContext(), classifys,
							OptionImageUtils.getCourseClassify());
					base_there_grid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public static void UpdateLearning(final int currentPosition, final int course_id, final int outline_id,
			final int content_id, final int content_type, final AppHttpCallBack callBack)
	{
		// 毫秒换算为秒，至少为1秒
		int time = (int) ((currentPosition / 1000f) + 0.5f);
		// The rounding above gives 1 for 1499 ms (1.999 truncated) and 2 for 1500 ms. It gives 0
		// for 300 ms, which this check raises to 1.
		if (time < 1)
		{
			time = 1;
		}
		// A final copy is needed because the anonymous callback's onError reads it, and time
		// itself may be reassigned above.
		final int tempTime = time;

		// Without a network, the record is cached locally and no request is made and no callback
		// runs.
		if (!NetUtil.checkNetType(QXApplication.getContext()))
		{
			httpError(time, course_id, outline_id, content_id, content_type);
			return;
		}

		// The saved token is read from the MOOC or SPOC key depending on app mode; here it only
		// gates the request.
		final String access_token = SharePrefUtil.getString(QXApplication.getContext(),
				AppTypeUtils.isAppTypeMoocUtils() ? "application_mooc_load" : "application_spoc_load", "");

		// With no saved token the progress is dropped: nothing is cached and callBack is not
		// called.
		if (access_token == null || access_token.length() <= 0)
		{
			return;
		}

		Map<String, String> mapKeys = new HashMap<>();
		mapKeys.put("course_id", String.valueOf(course_id));
		mapKeys.put("outline_id", String.valueOf(outline_id));
		mapKeys.put("content_id", String.valueOf(content_id));
		mapKeys.put("content_type", String.valueOf(content_type));
		if (DEFALUT_TIME != time)
		{
			mapKeys.put("timeline", String.valueOf(time));
		}

		Xutils.Get(Xutils.getDomainHost() + "/mobi/learning_record", mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (!ApplicationTokenErrorUtils.applicationTokenError(result))
				{
					// The reply is read as a boolean with a null key, and callBack receives it
					// only when no token error was detected.
					boolean isValue = JSONTool.requestJSONBooleanKey(result, null);
					if (callBack != null)
					{
						if (isValue)
						{
							callBack.callBack(true);
						} else
						{
							callBack.callBack(false);
						}
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				// A failed request caches the same rounded seconds locally, so the progress
				// survives the failure; callBack is not called.
				super.onError(ex, isOnCallback);
				// 缓存到数据库
				httpError(tempTime, course_id, outline_id, content_id, content_type);
			}
		});
	}

	/**
	 * Stores one learning record as strings in the application database. A DbException is only
	 * printed, so the record is then lost without notice.
	 */
	private static void httpError(int time, int course_id, int outline_id, int content_id, int content_type)
	{
		DbManager db = QXApplication.getDB();
		BaseCatalogLeave le = new BaseCatalogLeave();
		le.content_id = String.valueOf(content_id);
		le.course_id = String.valueOf(course_id);
		le.outline_id = String.valueOf(outline_id);
		le.content_type = String.valueOf(content_type);
		le.timeline = String.valueOf(time);
		try
		{
			db.saveBindingId(le);
		} catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	public static void getApplyCert(int courseID, final AppHttpCallBack appHttpCallBack)
	{
		Map<String, String> mapKeys = new HashMap<>();
		mapKeys.put("courseid", String.valueOf(courseID));
		// Reuses simpleHttp without toasts. A failure shows the apply-cert error toast and does
		// not call appHttpCallBack, so callers only hear of success.
		simpleHttp("/mobi/applyCert", mapKeys, false, new AppHttpCallBack() {
			@Override
			public void callBack(boolean isSucess)
			{
				if (isSucess)
				{
					if (appHttpCallBack != null)
					{
						appHttpCallBack.callBack(true);
					}

				} else
				{
					PromptManager.showToast(R.string.applyCert_erroe);
				}
			}
		});
	}

	/**
	 * 判断最新消息,带了数量
	 */
	public static void httpNoticeServiceHost(final AppHttpCallBack onAppInfoListener)
	{
		SystemPrintl.systemPrintl("我测试的url--->>" + Xutils.getDomainHost() + "/sysmessage/getappnewmess");
		Xutils.Get(Xutils.getDomainHost() + "/sysmessage/getappnewmess", null, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (onAppInfoListener != null)
				{
					// Reports true only when JSONTool.isStatus accepts the reply and cnt is
					// positive; any other reply, or a network error, reports false.
					if (JSONTool.isStatus(result))
					{
						int cnt = JSONTool.jsonDefaluTranCount(result, "cnt");
						onAppInfoListener.callBack(cnt > 0);
					} else
					{
						onAppInfoListener.callBack(false);
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				super.onError(ex, isOnCallback);
				if (onAppInfoListener != null)
				{
					onAppInfoListener.callBack(false);
				}
			}

		});
	}

	/**
	 * App请求网络的回调
	 */
	public static interface OnAppHttpListener
	{
		public void onAppHttpState(boolean isState, String result);
	}

	/***
	 * App退出请求的接口
	 * 
	 * @param url
	 *            地址
	 * @param mapKey
	 *            键值对
	 */
	public static void appQuitState(String url, Map<String, String> mapKey, final OnAppHttpListener onAppHttpListener)
	{
		// A network failure shows the service error toast without calling the listener. A reply
		// that JSONTool.isStatus rejects shows its statusText before reporting false.
		httpRequestDefalut(url, mapKey, new OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isState, String result)
			{
				if (isState)
				{
					if (JSONTool.isStatus(result))
					{
						if (onAppHttpListener != null)
						{
							onAppHttpListener.onAppHttpState(true, result);
						}
					} else
					{
						PromptManager.showToast(JSONTool.requestJSONfindName(result, "statusText"));
						if (onAppHttpListener != null)
						{
							onAppHttpListener.onAppHttpState(false, result);
						}
					}
				} else
				{
					PromptManager.showToast(R.string.service_error);
				}
			}
		});
	}

	/***
	 * App存储的数据信息
	 */
	public static void appConfigInfo(final OnAppHttpListener onAppHttpListener)
	{
		String url = "/relfile/json/constants.json";
		httpRequestDefalut(url, null, new OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isState, String result)
			{
				if (isState)
				{
					// Only a reply accepted by JSONTool.isStatus is cached under app_confin_info;
					// a network failure reaches no callback.
					if (JSONTool.isStatus(result))
					{
						SharePrefUtil.saveString("app_confin_info", result);
						if (onAppHttpListener != null)
						{
							onAppHttpListener.onAppHttpState(true, result);
						}
					} else
					{
						if (onAppHttpListener != null)
						{
							onAppHttpListener.onAppHttpState(false, result);
						}
					}
				}
			}
		});
	}

	/**
	 * 网络请求
	 * 
	 * @param url
	 *            地址
	 * @param mapKey
	 *            键值对
	 * @param onAppHttpListener
	 *            回调
	 */
	public static void httpRequestDefalut(String url, final Map<String, String> mapKey,
			final OnAppHttpListener onAppHttpListener)
	{
		SystemPrintl.systemPrintl("-----url>" + url);
		Xutils.Get(Xutils.getDomainHost() + url, mapKey, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				// isState true only means a reply arrived, so callers must check its status
				// themselves. An error passes a null result.
				if (onAppHttpListener != null)
				{
					onAppHttpListener.onAppHttpState(true, result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				super.onError(ex, isOnCallback);
				if (onAppHttpListener != null)
				{
					onAppHttpListener.onAppHttpState(false, null);
				}
			}

			@Override
			public void onFinished()
			{
				super.onFinished();
				// The null check lets callers such as appConfigInfo pass no map. A non-null map is
				// emptied, which changes the caller's own object.
				if (mapKey != null && !mapKey.isEmpty())
				{
					mapKey.clear();
				}
			}

		});
	}

	@SuppressWarnings("all")
	public static void appLoginRequest(final String user, final String pass, final OnAppHttpListener onAppHttpListener)
	{
		Map<String, String> mapKeys = new HashMap<>();
		mapKeys.put("account", user);
		mapKeys.put("password", pass);
		Xutils.Get(Xutils.getDomainHost() + "/dologin", mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				// A reply rejected by CommonUtil.isRequestStr reports false without clearing saved
				// login data.
				if (CommonUtil.isRequestStr(result))
				{
					try
					{
						// getBoolean throws when success is absent or not a boolean. That lands in
						// the catch below, which reports false and keeps saved login data.
						boolean isSuccess = new JSONObject(result).getBoolean("success");
						if (isSuccess)
						{
							// The credentials and raw reply are saved before the listener is
							// notified of success.
							UserInfoUtils.saveUserInfo(user, pass, false, false, result);

							if (onAppHttpListener != null)
							{
								onAppHttpListener.onAppHttpState(true, result);
							}
						} else
						{
							// 清除一些登录的保存数据
							SharePrefUtil.clearLogingSaveData();
							if (onAppHttpListener != null)
							{
								onAppHttpListener.onAppHttpState(false, result);
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						if (onAppHttpListener != null)
						{
							onAppHttpListener.onAppHttpState(false, result);
						}
					}
				} else if (onAppHttpListener != null)
				{
					onAppHttpListener.onAppHttpState(false, result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				super.onError(ex, isOnCallback);
				// A network failure also clears saved login data before reporting false with a
				// null result.
				SharePrefUtil.clearLogingSaveData();
				if (onAppHttpListener != null)
				{
					onAppHttpListener.onAppHttpState(false, null);
				}
			}
		});
	}

	@SuppressWarnings("all")
	public static void appLoginOtherRequest(final String openid, final String type,
			final OnAppHttpListener onAppHttpListener)
	{
		// 第三方登录
		Map<String, String> mapKeys = new HashMap<>();
		mapKeys.put("openid", openid);
		mapKeys.put("unionid", openid);
		mapKeys.put("type", type);
		Xutils.Get(Xutils.getDomainHost() + "/mobi/thirdlogin/thirdloginafter", mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (onAppHttpListener != null)
				{
					// The listener is notified before user info is saved or login data cleared, so
					// it runs before that storage changes.
					onAppHttpListener.onAppHttpState(JSONTool.isStatus(result), result);
				}
				if (JSONTool.isStatus(result))
				{
					UserInfoUtils.saveUserInfo(openid, type, true, true, result);
				} else
				{
					SharePrefUtil.clearLogingSaveData();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				super.onError(ex, isOnCallback);
				// On network failure saved login data is cleared, but the listener is never
				// notified.
				SharePrefUtil.clearLogingSaveData();
			}
		});
	}

}
