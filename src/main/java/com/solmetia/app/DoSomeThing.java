package com.solmetia.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class DoSomeThing extends Thread {

	/**
	 * 开始任务的方法
	 */
	public abstract void someThingStart();

	/**
	 * someThingStart runs on the calling thread after the worker starts, so it may overlap
	 * doSomeThing.
	 */
	@Override
	public synchronized void start() {
		super.start();
		someThingStart();
	}

	/**
	 * 执行任务
	 */
	public abstract void doSomeThing();

	/**
	 * 任务执行完后调用方法
	 */
	public abstract void someThingDone();

	@Override
	public void run() {
		super.run();
		Looper.prepare();
		doSomeThing();
		handler.sendEmptyMessage(0);
		// The loop runs what the task queued, then ends, and the thread with it.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

	/**
	 * Created with the constructing thread's Looper, so someThingDone runs on that thread, which
	 * must have a Looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			someThingDone();
		}
	};
}
