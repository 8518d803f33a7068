/*
 * Debug output helpers. The print methods write "key:message" to standard output while isDebug is
 * true, and the toast methods show a toast only while isShow is true. With isShow false as set
 * here, every show method returns without displaying anything.
 */
package com.app.utils;

import android.content.Context;
import android.widget.Toast;

public class SystemPrintl {

	private static final String TAG_KEY_TEXT = "DDY-L";
	private static final boolean isShow=false;
    private static final boolean isDebug=true;
	public static void systemPrintl(String outMsg) {
		if (!isDebug) {
			return;
		}
		// For example, "hello" prints as "DDY-L:hello".
		System.out.println(TAG_KEY_TEXT + ":" + outMsg);
	}
	/**
	 * 系统打印 自定义Key
	 * @param key
	 * @param outMsg
	 */
	public static void systemPrintlKey(String key,String outMsg){
		if (!isDebug) {
			return;
		}
		System.out.println(key+":"+outMsg);
	}
	public static void showShort(Context context, CharSequence message) {
		if (!isShow)
			return;
		// Delegates to showLong, so a short request still uses Toast.LENGTH_LONG.
		showLong(context, message);
	}

	public static void showShort(Context context, int message) {
		if (!isShow)
			return;
		showLong(context, message);
	}

	public static void showLong(Context context, CharSequence message) {
		if (!isShow)
			return;
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int message) {
		if (!isShow)
			return;
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (!isShow)
			return;
		Toast.makeText(context, message, duration).show();
	}

	public static void show(Context context, int message, int duration) {
		if (!isShow) {
			return;
		}
		Toast.makeText(context, message, duration).show();
	}
}
