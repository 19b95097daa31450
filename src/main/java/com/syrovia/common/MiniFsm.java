/*
 * Runs a hierarchical state machine for subclasses, which implement stateEvent and drive it with
 * changeState, treatEvent, postEvent and three one-shot timers. Timers and posted events go
 * through a Handler on the looper of the thread that built the machine. The state fields are not
 * locked, so all calls belong on that thread. A change counter lets event bubbling and the
 * exit/enter walk stop as soon as a handler switches state again.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 分层的小型状态机。状态值按字节分层：子状态含有父状态的各位，去掉最低的非 0 字节即得父状态，0 为根。
 * 事件先交给当前状态，返回 0 时再交给父状态，直到有状态返回非 0。切换状态时从当前状态向上退出到与目标
 * 状态共同的父状态，再向下进入到目标状态；进入、退出事件带着 changeState 的 flag 和 param。
 * 三个定时器到时后作为事件送给当前状态。定时器和 postEvent 在创建状态机的线程上运行。
 */
public abstract class MiniFsm {

	public static final int EVENT_ENTER = 0x7F0000F1;
	public static final int EVENT_EXIT = 0x7F0000F2;
	/** 定时器 0 到时；定时器 1、2 依次为其后的两个值。 */
	public static final int EVENT_TICK0 = 0x7F0000F3;

	/**
	 * Timers use message codes 0, 1 and 2, so posted events need a code of their own.
	 */
	private static final int WHAT_POST_EVENT = 3;

	/** 供状态处理函数记录数据。 */
	public int mFlag;

	protected final String mName;
	protected int mState;
	/** 每次切换状态加 1，用来发现处理函数中又切换了状态。 */
	private int mChangeCount;

	private final Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == WHAT_POST_EVENT) {
				treatEvent(msg.arg1, msg.arg2, msg.obj);
			} else {
				// Timer code 0, 1 or 2 becomes EVENT_TICK0 plus that code.
				treatEvent(EVENT_TICK0 + msg.what, 0, null);
			}
			return true;
		}
	});

	public MiniFsm(String name) {
		mName = name;
	}

	/** 状态 state 收到事件时调用；返回 0 表示未处理。 */
	public abstract int stateEvent(int fsmState, int event, int flag, Object param);

	public int treatEvent(int event) {
		return treatEvent(event, 0, null);
	}

	public int treatEvent(int event, int flag, Object param) {
		int changeCount = mChangeCount;
		// Bubbling starts at the current state and walks up through parentOf; with state 0 no
		// handler runs and 0 is returned. If a handler changes state, the walk stops and its
		// result is returned even when it is 0, because the parents belong to the old state.
		for (int state = mState; state != 0; state = parentOf(state)) {
			int result = stateEvent(state, event, flag, param);
			if (result != 0 || changeCount != mChangeCount) {
				return result;
			}
		}
		return 0;
	}

	/** 稍后在状态机的线程上处理事件。 */
	public void postEvent(int event, int flag, Object param) {
		mHandler.sendMessage(mHandler.obtainMessage(WHAT_POST_EVENT, event, flag, param));
	}

	public void changeState(int state) {
		changeState(state, 0, null);
	}

	public void changeState(int state, int flag) {
		changeState(state, flag, null);
	}

	public void changeState(int state, int flag, Object param) {
		// Keeping this call's count lets every exit or enter step notice a nested changeState and
		// stop, leaving the nested change in charge.
		int changeCount = ++mChangeCount;
		int common = state;
		// Walks up the target's ancestors until one lies on the current state's chain. Example:
		// from 0x0102 to 0x0201 no shared ancestor is found, so common ends at 0.
		while (common != 0 && !isSelfOrParent(common, mState)) {
			common = parentOf(common);
		}
		// 切换到当前状态或其父状态时，目标状态要重新进入。
		if (common == state) {
			common = parentOf(state);
		}
		// mState is set to each exiting state before its EXIT call, so that handler still sees
		// itself as current. In the example, 0x0102 and then 0x0100 receive EXIT.
		for (int exit = mState; exit != common && exit != 0; exit = parentOf(exit)) {
			mState = exit;
			stateEvent(exit, EVENT_EXIT, flag, param);
			if (changeCount != mChangeCount) return;
		}
		mState = common;
		while (mState != state) {
			int enter = state;
			// Finds the child of the current level that leads to the target, so states are entered
			// top down: 0x0200 first, then 0x0201.
			while (parentOf(enter) != mState) {
				enter = parentOf(enter);
			}
			mState = enter;
			stateEvent(enter, EVENT_ENTER, flag, param);
			if (changeCount != mChangeCount) return;
		}
	}

	public void startTick0(long delayMillis) {
		startTick(0, delayMillis);
	}

	public void startTick1(long delayMillis) {
		startTick(1, delayMillis);
	}

	public void startTick2(long delayMillis) {
		startTick(2, delayMillis);
	}

	public void stopTick0() {
		mHandler.removeMessages(0);
	}

	public void stopTick1() {
		mHandler.removeMessages(1);
	}

	public void stopTick2() {
		mHandler.removeMessages(2);
	}

	public boolean isTickStarted1() {
		return mHandler.hasMessages(1);
	}

	public boolean isTickStarted2() {
		return mHandler.hasMessages(2);
	}

	/** 重新开始定时器 tick，到时后只触发一次。 */
	protected void startTick(int tick, long delayMillis) {
		// Removing first restarts a running timer instead of queuing a second expiry.
		mHandler.removeMessages(tick);
		mHandler.sendEmptyMessageDelayed(tick, delayMillis);
	}

	protected static int parentOf(int state) {
		// Clears the lowest non-zero byte: 0x0102 becomes 0x0100 and 0x0100 becomes 0, so each
		// byte is one level.
		for (int mask = 0xFF; mask != 0; mask <<= 8) {
			if ((state & mask) != 0) {
				return state & ~mask;
			}
		}
		return 0;
	}

	protected static boolean isSelfOrParent(int parent, int state) {
		// True when parent is the state itself or one of its ancestors; state 0 matches nothing.
		for (; state != 0; state = parentOf(state)) {
			if (state == parent) return true;
		}
		return false;
	}
}
