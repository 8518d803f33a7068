/*
 * Keeps one process-wide list of Activities in the order they were added, so code can finish the
 * newest one, every instance of a class, or all of them. Entries that are already finishing or
 * destroyed are pruned before adding and before finishing the newest.
 */
package com.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity栈管理：记录Activity，按需关闭
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	/**
	 * Holds strong references until an Activity is finished through this class or pruned.
	 */
	private final List<Activity> activityStack = new ArrayList<>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		removeDead();
		// Adding the same Activity twice keeps a single entry at its first position.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 关闭最后添加的Activity
	 */
	public void finishActivity() {
		removeDead();
		if (!activityStack.isEmpty()) {
			// Pruning first ensures the entry finished here is a live Activity rather than one
			// already closing.
			activityStack.remove(activityStack.size() - 1).finish();
		}
	}

	/**
	 * 关闭指定类的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Exact class match: instances of subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator avoids ConcurrentModificationException while
				// scanning.
				it.remove();
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// Cleared after the loop, because removing inside the for-each would throw.
		activityStack.clear();
	}

	// 去掉已关闭的Activity
	private void removeDead() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// isDestroyed requires API level 17 or later.
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}
}
