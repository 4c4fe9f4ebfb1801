/*
 * Lazily creates one ThreadManager and, through the synchronized createLongPool, one cached thread
 * pool that every caller shares.
 */
package com.garvevo.sdk.ui.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {

	private static ThreadManager instance;
	private ExecutorService longPool;

	public static ThreadManager getInstance() {
		if (instance == null)
			instance = new ThreadManager();
		return instance;
	}

	/**
	 * 执行耗时较长任务的线程池
	 */
	public synchronized ExecutorService createLongPool() {
		if (longPool == null)
			longPool = Executors.newCachedThreadPool();
		return longPool;
	}
}
