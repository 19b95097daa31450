/*
 * Runs a looper thread whose Handler passes every message to handleMessage, and lets other threads
 * queue work on it. start blocks the caller until the thread has built its Handler and run init2,
 * so messages sent after start returns are accepted. mThisHandler doubles as the running flag: the
 * send methods return false while it is null, and fini clears it together with the thread
 * reference so start can run again.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

/**
 * 带消息循环的工作线程。子类在 {@link #handleMessage(Message)} 中处理消息；{@link #init2()} 在线程中、
 * 处理第一条消息之前调用，{@link #fini()} 在消息循环结束后调用。
 */
public class WorkThread {

	/** 子类共享数据的锁。 */
	protected final Object LOCK = new Object();

	/** 工作线程的消息处理器，线程运行时有效。 */
	protected volatile Handler mThisHandler;

	protected Thread mThread;

	/** 以指定优先级（1-10）启动工作线程，等到线程可以接收消息后返回；线程已在运行时不再启动。 */
	protected boolean start(int priority) {
		// A new latch per call: only the thread created in this call counts it down.
		final CountDownLatch ready = new CountDownLatch(1);
		synchronized (LOCK) {
			// When a thread already exists the call does not wait, so a thread that is still
			// starting reports false.
			if (mThread != null) return isValid();
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					mThisHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							return WorkThread.this.handleMessage(msg);
						}
					});
					// Counting down in finally keeps start from waiting forever if init2 throws.
					try {
						init2();
					} finally {
						ready.countDown();
					}
					Looper.loop();
					fini();
				}
			}, getClass().getSimpleName());
			mThread.setPriority(priority);
			mThread.start();
		}
		try {
			ready.await();
		} catch (InterruptedException e) {
			// An interrupted caller gets false, though the thread goes on starting.
			return false;
		}
		return isValid();
	}

	/** 在工作线程中、消息循环开始前调用。 */
	protected void init2() {
	}

	/** 消息循环结束后调用，也在启动失败时调用。 */
	protected void fini() {
		synchronized (LOCK) {
			mThisHandler = null;
			mThread = null;
		}
	}

	protected boolean handleMessage(Message msg) {
		return false;
	}

	/** 处理完已到时的消息后结束消息循环。 */
	public void quit() {
		// Reading the volatile field once means a concurrent fini cannot null it between the check
		// and the use; the send methods follow the same pattern.
		Handler handler = mThisHandler;
		if (handler != null) {
			// quitSafely delivers the messages already due, drops the delayed ones, and then
			// loop() returns so that fini runs.
			handler.getLooper().quitSafely();
		}
	}

	public boolean isValid() {
		return mThisHandler != null;
	}

	public boolean sendMessage(int what) {
		Handler handler = mThisHandler;
		return handler != null && handler.sendMessage(handler.obtainMessage(what));
	}

	public boolean sendMessage(int what, int arg1) {
		Handler handler = mThisHandler;
		return handler != null && handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}

	public boolean sendMessage(int what, int arg1, Object obj) {
		Handler handler = mThisHandler;
		return handler != null && handler.sendMessage(handler.obtainMessage(what, arg1, 0, obj));
	}

	public boolean sendMessage(int what, Object obj) {
		Handler handler = mThisHandler;
		return handler != null && handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public boolean sendMessageAtFrontOfQueue(Message msg) {
		Handler handler = mThisHandler;
		return handler != null && handler.sendMessageAtFrontOfQueue(msg);
	}

	public boolean postRunnableDelayed(Runnable runnable, long delayMillis) {
		Handler handler = mThisHandler;
		return handler != null && handler.postDelayed(runnable, delayMillis);
	}

	/** 去掉队列中还没有处理的消息。 */
	public void removeAllMessages() {
		Handler handler = mThisHandler;
		if (handler != null) {
			// A null token removes every pending message and posted Runnable.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
