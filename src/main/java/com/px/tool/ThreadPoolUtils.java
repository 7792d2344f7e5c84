/*
 * Runs network tasks on a cached pool, while a synchronized set of keys refuses a second task
 * whose key is still running.
 */
package com.px.tool;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 联网任务线程池：同一个 key 的任务在 isfinish 之前不会再次执行
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final Set<String> running = new HashSet<>();

	public static synchronized boolean execute(String key, Runnable task) {
		// Returns false without queuing anything; the task itself has to call isfinish with its
		// key, or that key stays blocked, also after an exception.
		if (!running.add(key))
			return false;
		pool.execute(task);
		return true;
	}

	public static synchronized void isfinish(String key) {
		running.remove(key);
	}
}
