/*
 * Shares one fixed pool of three threads across the app, so at most three tasks run at once and
 * the rest wait in a queue.
 */
package com.renrorio.klddc.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager manager = new ThreadPoolManager();

	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return manager;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
