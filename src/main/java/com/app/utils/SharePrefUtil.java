/*
 * Wraps one SharedPreferences file named "config", opened in private mode, behind static typed
 * save, read and clear helpers, plus the KEY names used across the app. All methods share the
 * static sp, which is opened lazily by whichever method runs first, using either the application
 * context from QXApplication or the Context passed in. After that every call reuses it and ignores
 * its Context argument. Writes go through commit, so each value is on disk before the method
 * returns. Several keys come in MOOC and SPOC pairs, and the login helpers pick one of each pair
 * by the current app type.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.application.QXApplication;
import com.app.config.AppTypeUtils;

public class SharePrefUtil {

	private static final String SP_NAME = "config";

	private static String tag = SharePrefUtil.class.getSimpleName();

	// SharedPreferences对象
	private static SharedPreferences sp = null;

	/**
	 * Key names for the config file. Each key must be read with the same typed getter it was
	 * written with, because SharedPreferences throws ClassCastException on a type mismatch; for
	 * example APPLICATION_DOWNLOAD_AGENCYID is stored with saveInt, so reading it with getString
	 * would fail.
	 */
	public interface KEY {
		String APP_TYPE="app_type";//app类型
		String APP_CONFIN_INFO="app_confin_info";//app配置信息
		String HOME_ROLL_DATA = "home_roll";//主页轮播图
		String HOME_HOT_COURSE = "home_hot_course";//主页热门课程
		String INFOR_MATION="infor_mation";//信息公告栏目信息
		String DOWNLOAD_INFOR="download_infor";//课程下载内容
		/**移动状态*/
		String APPLICATION_3G_DOWNLOAD_VIDEO="application_3g_download_video";//下载
		String APPLICATION_3G_LOOK_VIDEO="application_3g_look_video";//播放
		/**
		 * SPOC
		 */
		String APPLICATION_SPOC_TOKEN = "application_spoc_load";
		String APPLICATION_SPOC_USER_NAME = "application_spoc_username";
		String APPLICATION_SPOC_EMAIL = "application_spoc_email";
		String APPLICATION_SPOC_AGENCYID_NAME = "application_spoc_agencyid_name";
		String APPLICATION_SPOC_GENERALACCOUNT = "application_spoc_GeneralAccount";
		String APPLICATION_SPOC_PHOTO = "application_spoc_photo";
		String APPLICATION_SPOC_OTHER_LOGING_STATE = "application_spoc_other_loging_state";// 是否是第三方登录
		String APPLICATION_SPOC_LOGING_STATE = "application_spoc_loging_state";// 登录状态
		String APPLICATION_SPOC_USER = "application_spoc_user";
		String APPLICATION_SPOC_PASS = "application_spoc_pass";
		
		/**
		 * MOOC
		 */
		String APPLICATION_MOOC_TOKEN = "application_mooc_load";
		String APPLICATION_MOOC_USER_NAME = "application_mooc_username";
		String APPLICATION_MOOC_AGENCYID = "application_mooc_agencyid";
		String APPLICATION_DOWNLOAD_AGENCYID = "application_download_agencyid";
		String APPLICATION_MOOC_EMAIL = "application_mooc_email";
		String APPLICATION_MOOC_PHOTO = "application_mooc_photo";
		String APPLICATION_MOOC_GENERALACCOUNT = "application_mooc_GeneralAccount";
		String APPLICATION_MOOC_OTHER_LOGING_STATE = "application_mooc_other_loging_state";// 是否是第三方登录
		String APPLICATION_MOOC_LOGING_STATE = "application_mooc_loging_state";// 登录状态
		String APPLICATION_MOOC_USER = "application_mooc_user";
		String APPLICATION_MOOC_PASS = "application_mooc_pass";
		
		/**我的消息key*/
		String APPLICATION__USERNAME_MY_MESSAGE = "application__username_my_message";
		  /**课程笔记key*/
		String NOTES_KEY = "notes_key";
		
		/**
		 * 是否全屏播放 1是 其他否
		 */
		String IS_VIDEO_FULL_SCREEN = "is_video_full_screen";
		/**
		 * 全屏播放当前视频的进度
		 */
		 String IS_VIDEO_FULL_SCREEN_POSITION="is_video_full_screen_position";
		/**
		 * 全屏播放当前视频的播放地址
		 */
		 String IS_VIDEO_FULL_SCREEN_PATH="is_video_full_screen_path";
		 String IS_VIDEO_FULL_SCREEN_TIME="is_video_full_screen_time";
		 
		 /**
		  * 全屏播放结束 是否播放 状态
		  */
		 
		 String IS_VIDEO_FULL_SCREEN_STATE_END="is_video_full_screen_state_end";
		 /**
		  * 顶部标题的状态
		  */
		 String DOWNLOAD_TITLE_STATE="download_title_state";
	}

	/**
	 * The Context is ignored; the write always goes through the shared handle, opened from the
	 * application context if it does not exist yet.
	 */
	public static void saveBoolean(Context context, String key, boolean value) {
		saveBoolean(key, value);
	}

	public static void saveBoolean(String key, boolean value) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// commit writes synchronously and its boolean result is dropped, so the caller does not
		// learn of a failed write.
		sp.edit().putBoolean(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		saveString(key, value);
	}

	public static void saveString(String key, String value) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 清除 String类型的 SharePrefrence
	 * 
	 * @param context
	 * @param key
	 */
	public static void clearString(Context context, String key) {
		// Here, as in clear, saveLong, saveFloat, getLong and getFloat, the passed Context opens
		// the file only when no handle exists yet; the name "config" matches the other methods, so
		// all of them reach the same file.
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// Writes an empty string instead of removing the key, so a later getString returns ""
		// rather than the caller's default.
		sp.edit().putString(key, "").commit();
	}

	/**
	 * 清空当前 不同APP 登录实效
	 */
	public static void clearLogingSaveData() {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// Blanks token, name, email and photo for the current app type only, in one commit; the
		// login-state flags, the stored user and password, and the other type's entries are left
		// as they were.
		SharedPreferences.Editor editor =sp.edit();
		// isMooc picks one side of each pair: a MOOC app blanks the MOOC keys, any other app the
		// SPOC keys.
		boolean isMooc=AppTypeUtils.isAppTypeMoocUtils();
		editor.putString(isMooc? SharePrefUtil.KEY.APPLICATION_MOOC_TOKEN:SharePrefUtil.KEY.APPLICATION_SPOC_TOKEN, "");
		editor.putString(isMooc? SharePrefUtil.KEY.APPLICATION_MOOC_USER_NAME:SharePrefUtil.KEY.APPLICATION_SPOC_USER_NAME, "");
		editor.putString(isMooc? SharePrefUtil.KEY.APPLICATION_MOOC_EMAIL:SharePrefUtil.KEY.APPLICATION_SPOC_EMAIL, "");
		editor.putString(isMooc? SharePrefUtil.KEY.APPLICATION_MOOC_PHOTO:SharePrefUtil.KEY.APPLICATION_SPOC_PHOTO, "");
		editor.commit();
	}

	/**
	 * 清除登录缓存
	 */
	public static void clearALLLogingSaveData() {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		// Blanks the token, name, email and photo of both the MOOC and the SPOC login in one
		// commit, whatever the app type; flags, credentials and agency values stay.
		SharedPreferences.Editor editor =sp.edit();
		boolean isMooc=AppTypeUtils.isAppTypeMoocUtils();
		
		editor.putString(KEY.APPLICATION_MOOC_TOKEN, "");
		editor.putString(KEY.APPLICATION_SPOC_TOKEN, "");
		
		editor.putString(KEY.APPLICATION_MOOC_USER_NAME, "");
		editor.putString(KEY.APPLICATION_SPOC_USER_NAME,"");
		
		editor.putString(KEY.APPLICATION_MOOC_EMAIL, "");
		editor.putString(KEY.APPLICATION_SPOC_EMAIL, "");
		
		editor.putString(KEY.APPLICATION_MOOC_PHOTO, "");
		editor.putString(KEY.APPLICATION_SPOC_PHOTO, "");
		
		editor.commit();
		
	}

	public static void clear(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// Removes every key in the file, including app type and configuration entries, not only
		// login data.
		sp.edit().clear().commit();
	}

	public static void saveLong(Context context, String key, long value) {
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		sp.edit().putLong(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		saveInt(key, value);
	}

	public static void saveInt(String key, int value) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, value).commit();
	}

	public static void saveFloat(Context context, String key, float value) {
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		sp.edit().putFloat(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getString(key, defValue);
	}

	public static String getString(String key, String defValue) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		// Returns defValue only when the key is absent; a key blanked by clearString or the
		// clear-login methods returns "".
		return sp.getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getInt(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return sp.getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return sp.getLong(key, defValue);
	}

	public static float getFloat(Context context, String key, float defValue) {
		if (sp == null) {
			sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return sp.getFloat(key, defValue);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		if (sp == null) {
			sp = QXApplication.getContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, defValue);
	}
}
