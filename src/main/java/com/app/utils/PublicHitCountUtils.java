/*
 * Sends a GET with the course id to /mobi/public_count on the domain host. The reply goes only to
 * the base callback, and nothing is returned to the caller.
 */
package com.app.utils;

import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击率
 *
 */
public class PublicHitCountUtils {
	
	/**
	 * 点击率+1
	 * @param course_id
	 */
	public static void publicOnClickAddCount(int course_id){
		Map<String, String> mapKeys = new HashMap<String, String>();
		mapKeys.put("course_id", String.valueOf(course_id));
		Xutils.Get(Xutils.getDomainHost()+"/mobi/public_count", mapKeys, new MyCallBack<String>(){

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
			}
			
		});
	}
}
