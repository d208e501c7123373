/*
 * Creates one shared single-thread executor on first use, so tasks run one at a time in submission
 * order; uninit calls shutdownNow and clears it, and the next execute makes a new one.
 */
package com.mx.norlario.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadPool {
	private static ExecutorService pool = null;

	private static void init(){
		if (pool == null){
			pool = Executors.newSingleThreadExecutor();
		}
	}
	public static void execute(Runnable runnable){
		init();
		pool.execute(runnable);
	}
	public static void uninit(){
		if (pool !=null && !pool.isShutdown()){
			pool.shutdownNow();
			pool = null;
		}
	}
}
