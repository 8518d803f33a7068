/*
 * Holds one shared fixed-size thread pool for download tasks. Tasks beyond the thread count wait
 * in an unbounded queue, and remove() takes out only tasks still waiting there.
 */
package com.app.download.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

	private static ThreadPoolManager mInstance = new ThreadPoolManager();

	// 核心线程池的数量，同时能够执行的线程数量
	private int corePoolSize;
	// 最大线程池数量，当线程池的任务缓存队列满了之后，才会申请超过核心线程数的线程
	private int maximumPoolSize;
	// 存活时间，当某一个超过核心数量的线程的空闲时间达到keepAliveTime也就是1小时时，销毁一个新增的线程
	private int keepAliveTime = 1;
	private TimeUnit unit;
	// 线程池
	private ThreadPoolExecutor executor;

	private ThreadPoolManager() {
		unit = TimeUnit.HOURS;
		// 设备可用的处理器个数 * 2 + 1
		corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
		// Because the queue is unbounded, threads beyond the core count would never be created, so
		// max equals core; with 4 processors that gives 9 threads.
		maximumPoolSize = corePoolSize;
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
				new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
				new ThreadPoolExecutor.AbortPolicy());
	}

	public static ThreadPoolManager getInstance() {

		return mInstance;
	}

	public void execute(Runnable r) {
		if (r != null) {
			executor.execute(r);
		}
	}

	/**
	 * Only a task still waiting in the queue is removed; one already running continues.
	 */
	public void remove(Runnable r) {
		if (r != null) {
			executor.remove(r);
		}
	}

}
