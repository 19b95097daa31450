/*
 * Drives one Bluetooth SPP label printer from a work thread. Public calls mostly check their input
 * and post messages, and handleMessage feeds each message to a main state machine that bonds,
 * connects, reads printer parameters and streams print or raw data. A second state machine enables
 * the adapter, pairs devices and runs SPP discovery; the main machine hands bond-range events to
 * it and waits for its WhatDeviceBonded result. Socket reader callbacks parse replies into
 * mOngoingParam, mBufferSize and mIsPrintable and post them back as messages. Events a state
 * cannot take yet are parked in mPendingMessages and replayed later, while LOCK guards the fields
 * that caller threads read or write.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.bluetooth.SocketPackageReader;
import com.syrovia.common.DzArrays;
import com.syrovia.common.DzConfig;
import com.syrovia.common.DzInteger;
import com.syrovia.common.DzLog;
import com.syrovia.common.DzMessage;
import com.syrovia.common.MiniFsm;
import com.syrovia.common.WorkThread;
import com.syrovia.data.Command;
import com.syrovia.data.DataPackage;
import com.syrovia.data.PackageBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于蓝牙SPP连接的打印机实现。
 */
public class DzPrinter extends WorkThread implements IDzPrinter2, IDzPrinter2.IDzPrinterCallback2 {

	/** Log类实例。 */
	public static final DzLog Log = DzLog.getLog("Bluetooth.Printer");

	/** 是否支持老式的数据包起始符。 */
	public static final boolean SupportOldPackage = DzConfig.getBool(R.string.support_old_package);

	/** 获取设备的实例，第一次调用该方法后，会创建设备实例。在进程周期中只有一个实例。 */
	public static IDzPrinter2 getInstance() {
		// Creation happens under the class lock, so concurrent first calls share one instance;
		// quit() clears sInstance when it is this object, so the next call builds a fresh one.
		synchronized (DzPrinter.class) {
			if (sInstance == null) {
				sInstance = new DzPrinter();
				Log.d("DzPrinter.getInstance() created.");
			}
			return sInstance;
		}
	}

	/** 创建设备实例，在进程周期中可以创建多个实例。 */
	public static IDzPrinter2 newInstance() {
		// Unlike getInstance, each call yields a separate printer with its own state machines, and
		// quit() on it leaves the shared instance alone.
		return new DzPrinter();
	}

	@Override
	public boolean init(Context context, IDzPrinterCallback callback) {
		// A null context fails before any state is touched; the application context is stored
		// rather than the caller's, because receivers are registered on it in init2 and
		// unregistered from it in fini.
		if (context == null) return false;
		synchronized (LOCK) {
			mContext = context.getApplicationContext();
			// Registering the printer as its own callback becomes no callback, since each
			// forwarding method such as onStateChange would otherwise call itself without end.
			mCallback = callback == this ? null : callback;
		}
		// If the work thread cannot start, fini() clears mContext, so isValid() reports false and
		// later calls are refused.
		if (!start(8)) {
			Log.e("DzPrinter.init() start thread failed!");
			fini();
			return false;
		}
		Log.v("DzPrinter.init() success.");
		// Success only means the init message was queued; nothing connects until connect() is
		// called.
		return sendMessage(WhatInit);
	}

	@Override
	public void quit() {
		synchronized (LOCK) {
			mCallback = null;
			if (this == sInstance) {
				sInstance = null;
			}
		}
		// Everything queued is removed and every cancel bit in WhatAllMask is set except
		// WhatDisconnect, so handleMessage drops late requests but still delivers the disconnect,
		// whose state change runs the exit handlers that close the socket before the thread stops.
		if (isValid()) {
			removeAllMessages();
			cancelAsyncActions(WhatAllMask, WhatDisconnect);
			sendMessage(WhatDisconnect);
			Log.v("DzPrinter.quit() ...");
		}

		super.quit();
	}

	@Override
	public boolean connect(PrinterAddress address) {
		// The address is recorded as mReqConnectAddress before queuing; reconnect(), the print
		// calls and the pending state's retries all rely on it. A repeat connect to the printer
		// already connected is answered by the idle state with a status check rather than a new
		// link.
		if (address == null || !address.isValid()) {
			return false;
		}
		if (!isValid()) {
			return false;
		}
		synchronized (LOCK) {
			mReqConnectAddress = address;
		}
		return sendMessage(WhatConnect, address);
	}

	@Override
	public void disconnect() {
		if (!isValid()) {
			return;
		}

		// Marking jobs and connect attempts cancelled first makes handleMessage drop any still
		// queued, each answered through onCancelMessage, so no queued work runs ahead of the
		// disconnect.
		cancel(WhatMainJobMask | WhatConnect | WhatReconnect);
		sendMessage(WhatDisconnect);
	}

	@Override
	public boolean reconnect() {
		return reconnect(false);
	}

	/**
	 * Reuses the last requested address and returns false if connect() was never called. The value
	 * 1 for immediately travels as the message flag into the bonding and connecting states, where
	 * it stops Connecting from being announced again.
	 */
	public boolean reconnect(boolean immediately) {
		if (!isValid()) {
			return false;
		}
		PrinterAddress address;
		synchronized (LOCK) {
			address = mReqConnectAddress;
			if (address == null) return false;
		}

		return sendMessage(WhatReconnect, immediately ? 1 : 0, address);
	}

	@Override
	public PrinterState getPrinterState() {
		synchronized (LOCK) {
			return mPrinterState;
		}
	}

	@Override
	public boolean print(Bitmap bitmapToPrint, Bundle printParam) {
		if (bitmapToPrint == null) {
			return false;
		}
		synchronized (LOCK) {
			// Printing needs a requested address but not a live link: the message is queued, and
			// the state machine either parks it until connected or answers it with a failure.
			if (!isValid()) return false;
			if (mReqConnectAddress == null) return false;
		}

		return sendMessage(WhatPrintBitmap, new PrintMessage(bitmapToPrint, printParam));
	}

	@Override
	public boolean print(IAtBitmap bitmap, Bundle printParam) {
		if (bitmap == null) {
			return false;
		}
		synchronized (LOCK) {
			if (!isValid()) return false;
			if (mReqConnectAddress == null) return false;
		}

		// Each page becomes its own print message; the loop stops at the first page that cannot be
		// queued, leaving the earlier pages queued, and a null or empty page list counts as
		// failure.
		List<Bitmap> bitmaps = bitmap.getJobPages();
		if (bitmaps != null && bitmaps.size() > 0) {
			for (Bitmap bm : bitmaps) {
				if (!print(bm, printParam)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean print(IAtESCPOS escpos, Bundle printParam) {
		if (escpos == null) {
			return false;
		}
		synchronized (LOCK) {
			if (!isValid()) return false;
			if (mReqConnectAddress == null) return false;
		}
		return sendMessage(WhatPrintBitmap, new PrintMessage(escpos, printParam));
	}

	@Override
	public void cancel() {
		// Cancels print jobs only; cancel(int) with a What mask reaches the other kinds.
		cancel(WhatPrintBitmap);
	}

	@Override
	public void cancel(int msgs) {
		// Setting the bits before queuing WhatCancel makes handleMessage drop matching messages
		// already waiting in the queue. When the WhatCancel message itself arrives, handleMessage
		// folds the bits into its arg1 and clears them, and the state machines then cancel parked
		// messages and any running job of those kinds.
		synchronized (LOCK) {
			if (!isValid()) return;
			cancelAsyncActions(msgs);
			sendMessage(WhatCancel, msgs);
		}
	}

	@Override
	public boolean bond(String bluetoothAddress) {
		return bond(bluetoothAddress, null);
	}

	@Override
	public boolean bond(String bluetoothAddress, String password) {
		if (TextUtils.isEmpty(bluetoothAddress)) {
			return false;
		}
		if (!isValid()) {
			return false;
		}
		// BondDeviceMessage replaces a null or empty password with DEFAULT_BOND_PASSWORD; the
		// request is handled by the bond machine, which first makes sure the adapter is on.
		return sendMessage(WhatBondDevice, new BondDeviceMessage(bluetoothAddress, password));
	}

	@Override
	public boolean onNfcDiscovery(Intent intent) {
		if (intent == null) {
			return false;
		}
		if (!isValid()) {
			return false;
		}
		// handleMessage reports only a PrinterInfo parsed from the intent with a device type from
		// 1 to 63, and does so 600 ms later through onPrinterDiscovery.
		return sendMessage(WhatNfcDiscovery, intent);
	}

	@Override
	public PrinterParam getPrinterParam() {
		synchronized (LOCK) {
			return mPrinterParam;
		}
	}

	@Override
	public PrinterInfo getPrinterInfo() {
		// Built from the published parameters, which hold the defaults until a connection has read
		// the printer's own values.
		final PrinterParam printerParam = getPrinterParam();
		return new PrinterInfo(printerParam.deviceType, printerParam.deviceName, printerParam.deviceAddress, printerParam.deviceAddrType, printerParam.printerDPI,
				printerParam.printerWidth);
	}

	@Override
	public boolean refreshPrinterParam() {
		synchronized (LOCK) {
			if (!isValid()) return false;
			if (mReqConnectAddress == null) return false;
		}
		return sendMessage(WhatRefreshPrinterParam);
	}

	@Override
	public boolean setPrinterParam(Bundle params) {
		if (params == null || params.size() <= 0) {
			return false;
		}
		synchronized (LOCK) {
			if (!isValid()) return false;
			if (mReqConnectAddress == null) return false;
		}
		return sendMessage(WhatSetPrinterParam, params);
	}

	@Override
	public boolean sendDataPackage(PackageBuffer.PackageBufferList data) {
		// An empty list is refused; accepted lists are later written chunk by chunk against the
		// buffer space the printer reports.
		if (data == null || data.totalLength() <= 0) {
			return false;
		}
		return sendMessage(WhatSendDataPackage, data);
	}

	@Override
	public boolean startDeviceDiscovery(AddressType addressType) {
		synchronized (LOCK) {
			if (!isValid()) return false;
		}

		// Only SPP discovery exists; any other address type returns false without queuing
		// anything.
		switch (addressType) {
			case SPP:
				return sendMessage(WhatSppDiscovery);
			default:
				return false;
		}
	}

	/** 进入一条进度消息。 */
	@Override
	public void onProgressInfo(ProgressInfo progressInfo, Object extraInfo) {
		if (Log.iEnabled()) {
			Log.i("", "onProgressInfo(%s, %s)", progressInfo, extraInfo);
		}

		// Every forwarder below follows this pattern: log, then pass the event to the current
		// callback. getCallback returns null once the printer is no longer valid, so events raised
		// after fini are dropped.
		IDzPrinterCallback callback = getCallback();
		if (callback != null) {
			callback.onProgressInfo(progressInfo, extraInfo);
		}
	}

	/** 进入事件：打印机状态改变时。 */
	@Override
	public void onStateChange(PrinterAddress address, PrinterState state) {
		if (Log.iEnabled()) {
			Log.i("", "onStateChange(%s, %s)", address, state);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null) {
			callback.onStateChange(address, state);
		}
	}

	/** 进入事件：打印进度。 */
	@Override
	public void onPrintProgress(PrinterAddress address, Object printData, PrintProgress progress, Object extraInfo) {
		if (Log.iEnabled()) {
			Log.i("", "onPrintProgress(%s, %s, %s, %s)", address, printData, progress, extraInfo);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null) {
			callback.onPrintProgress(address, printData, progress, extraInfo);
		}
	}

	/** 进入事件：打印机Nfc发现时。 */
	@Override
	public void onPrinterDiscovery(PrinterAddress address, PrinterInfo printerInfo) {
		if (Log.iEnabled()) {
			Log.i("", "onPrinterDiscovery(%s, %s)", address, printerInfo);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null) {
			callback.onPrinterDiscovery(address, printerInfo);
		}
	}

	/** 进入事件：蓝牙配对进度。 */
	@Override
	public void onBondProgress(PrinterAddress address, GeneralProgress progress) {
		if (Log.iEnabled()) {
			Log.i("", "onBondProgress(%s, %s)", address, progress);
		}
		IDzPrinterCallback callback = getCallback();
		// Bond, parameter, send-data and discovery events exist only in IDzPrinterCallback2, so a
		// callback implementing just IDzPrinterCallback never receives them.
		if (callback != null && callback instanceof IDzPrinterCallback2) {
			((IDzPrinterCallback2) callback).onBondProgress(address, progress);
		}
	}

	/** 进入事件：设置参数进度。 */
	@Override
	public void onSetParamProgress(PrinterAddress address, GeneralProgress progress) {
		if (Log.iEnabled()) {
			Log.i("", "onSetParamProgress(%s, %s)", address, progress);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null && callback instanceof IDzPrinterCallback2) {
			((IDzPrinterCallback2) callback).onSetParamProgress(address, progress);
		}
	}

	/** 进入事件：发送数据进度。 */
	@Override
	public void onSendDataProgress(PackageBuffer.PackageBufferList data, GeneralProgress progress) {
		if (Log.iEnabled()) {
			Log.i("", "onSendDataProgress(%d, %s)", data.totalLength(), progress);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null && callback instanceof IDzPrinterCallback2) {
			((IDzPrinterCallback2) callback).onSendDataProgress(data, progress);
		}
	}

	/** 进入事件：参数变换。 */
	@Override
	public void onPrinterParamChanged(PrinterAddress address, PrinterParam oldParam, PrinterParam newParam) {
		if (Log.iEnabled()) {
			Log.i("", "onPrinterParamChanged(%s, %s, %s)", address, oldParam, newParam);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null && callback instanceof IDzPrinterCallback2) {
			((IDzPrinterCallback2) callback).onPrinterParamChanged(address, oldParam, newParam);
		}
	}

	/** 进入事件：蓝牙设备搜索时。 */
	@Override
	public void onDeviceDiscovery(GeneralProgress progress, Object extraInfo) {
		if (Log.iEnabled()) {
			Log.i("", "onDeviceDiscovery(%s, %s)", progress, extraInfo);
		}
		IDzPrinterCallback callback = getCallback();
		if (callback != null && callback instanceof IDzPrinterCallback2) {
			((IDzPrinterCallback2) callback).onDeviceDiscovery(progress, extraInfo);
		}
	}

	/** 获取事件调用回执。 */
	protected IDzPrinterCallback getCallback() {
		synchronized (LOCK) {
			if (!isValid()) return null;
			return mCallback;
		}
	}

	@Override
	protected void init2() {
		super.init2();

		// Each machine lets its treat hook see an event first; any nonzero result ends handling
		// there, and only a zero result falls through to MiniFsm's own treatEvent, while
		// stateEvent routes per-state handling to onMainState or onBondState.
		mMainFsm = new MiniFsm("DzPrinter.MainFsm") {
			@Override
			public int treatEvent(int event, int flag, Object param) {
				int result = onMainTreat(event, flag, param);
				if (result != 0) {
					return result;
				}
				return super.treatEvent(event, flag, param);
			}

			@Override
			public int stateEvent(int fsmState, int event, int flag, Object param) {
				return onMainState(fsmState, event, flag, param);
			}
		};

		mBondFsm = new MiniFsm("DzPrinter.BondFsm") {
			@Override
			public int treatEvent(int event, int flag, Object param) {
				int result = onBondTreat(event, flag, param);
				if (result != 0) {
					return result;
				}
				return super.treatEvent(event, flag, param);
			}

			@Override
			public int stateEvent(int fsmState, int event, int flag, Object param) {
				return onBondState(fsmState, event, flag, param);
			}
		};
		// Both machines start in their rest states; the disconnected entry arms a 10 ms timer that
		// replays parked messages.
		mMainFsm.changeState(ms_disconnected);
		mBondFsm.changeState(bs_idle);

		mAdapterReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// All adapter broadcasts except STATE_OFF feed onAdapterStateChanged; it is
				// STATE_TURNING_OFF, not STATE_OFF, that makes the machines see
				// WhatAdapterDisabled.
				if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
					// 蓝牙适配器（本机蓝牙）状态改变事件。
					int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
					switch (state) {
						case BluetoothAdapter.STATE_OFF:
							Log.d("BluetoothAdapter.STATE_OFF");
							break;
						case BluetoothAdapter.STATE_TURNING_ON:
							Log.d("BluetoothAdapter.STATE_TURNING_ON");
							onAdapterStateChanged(state);
							break;
						case BluetoothAdapter.STATE_ON:
							Log.d("BluetoothAdapter.STATE_ON");
							onAdapterStateChanged(state);
							break;
						case BluetoothAdapter.STATE_TURNING_OFF:
							Log.d("BluetoothAdapter.STATE_TURNING_OFF");
							onAdapterStateChanged(state);
							break;
						default:
							break;
					}
				} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
					switch (state) {
						case BluetoothDevice.BOND_NONE:
							// 取消配对/未配对
							Log.d("BluetoothDevice.BOND_NONE " + device.toString());
							onDeviceStateChanged(device, state);
							break;
						case BluetoothDevice.BOND_BONDING:
							// 配对中
							Log.d("BluetoothDevice.BOND_BONDING " + device.toString());
							onDeviceStateChanged(device, state);
							break;
						case BluetoothDevice.BOND_BONDED:
							// 配对成功
							Log.d("BluetoothDevice.BOND_BONDED " + device.toString());
							onDeviceStateChanged(device, state);
							break;
						default:
							break;
					}
				} else if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
					// 配对请求。
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					Log.d("BluetoothDevice.ACTION_PAIRING_REQUEST " + device.toString());
					// Pairing requests reuse onDeviceStateChanged with the pseudo-state 10000, a
					// value distinct from the BOND_NONE, BOND_BONDING and BOND_BONDED constants it
					// also handles.
					onDeviceStateChanged(device, 10000);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// The work thread's handler runs the broadcasts, so the state machines are driven from
		// that thread alone.
		mContext.registerReceiver(mAdapterReceiver, filter, null, mThisHandler);
	}

	@Override
	protected void fini() {
		// The machines are stopped before mContext is cleared because exit handlers still need it;
		// the discovery state's exit, for one, unregisters its receiver through mContext.
		if (mBondFsm != null) {
			mBondFsm.changeState(0);
			mBondFsm = null;
		}
		if (mMainFsm != null) {
			mMainFsm.changeState(0);
			mMainFsm = null;
		}

		if (mAdapterReceiver != null) {
			mContext.unregisterReceiver(mAdapterReceiver);
			mAdapterReceiver = null;
		}

		synchronized (LOCK) {
			// Clearing mContext makes isValid false, which refuses new requests and silences
			// getCallback.
			mPrinterState = PrinterState.Disconnected;
			mContext = null;
			mCallback = null;
		}

		super.fini();
	}

	@Override
	protected boolean handleMessage(Message msg) {
		if (Log.vEnabled()) {
			Log.v("", "handleMessage(0x%08X, %s)", msg.what, msg.toString());
		}

		// Three messages get handling here before the machines see them: NFC discovery ends here,
		// a parsed reply is stored in mDataPackage for the current state to inspect, and a cancel
		// absorbs the pending cancel bits. Any other message whose What bit is set in
		// mAsyncCancels is dropped and answered as cancelled.
		switch (msg.what) {
			case WhatNfcDiscovery:
				final PrinterInfo pInfo = msg.obj instanceof Intent ? PrinterInfo.valueOf((Intent) msg.obj) : null;
				if (pInfo != null && pInfo.deviceType > 0 && pInfo.deviceType <= 63) {
					postRunnableDelayed(new Runnable() {
						@Override
						public void run() {
							onPrinterDiscovery(getPrinterAddress(pInfo.getPrinterAddress()), pInfo);
						}
					}, 600);
				}
				return true;
			case WhatOnReadDataPackage:
				if (msg.obj instanceof DataPackage) {
					mDataPackage = (DataPackage) msg.obj;
				} else {
					Log.e("Invalid WhatOnReadDataPackage message!");
				}
				break;
			case WhatCancel:
				synchronized (LOCK) {
					// 取消异步动作。
					msg.arg1 |= mAsyncCancels;
					// Resetting to zero closes the window in which messages of the cancelled kinds
					// were dropped; ones posted after this cancel are handled normally.
					mAsyncCancels = 0;
				}
				break;
			default:
				boolean cancelled;
				synchronized (LOCK) {
					// For example, after cancel(WhatPrintBitmap) a queued print message, What
					// 0x100, matches the set bit and becomes a Failed report with reason Cancelled
					// instead of a job.
					cancelled = (mAsyncCancels & msg.what) != 0;
				}
				if (cancelled) {
					// 取消本消息！
					onCancelMessage(msg);
					return true;
				}
				break;
		}

		// 投递到FSM进行处理。
		switch (mMainFsm.treatEvent(msg.what, msg.arg1, msg.obj)) {
			case 2: // 事件无法处理，缓存。
				pushPendingMessage(msg);
				break;
			// Zero means no state took the event; an unclaimed connected socket, such as one
			// arriving after the connecting state timed out, is closed here so it is not left
			// open.
			case 0:
				if (msg.what == WhatDeviceConnected && msg.obj instanceof BluetoothSocket) {
					BluetoothUtils.closeSocket((BluetoothSocket) msg.obj);
				}
				break;
			default:
				break;
		}

		return true;
	}

	/** 去掉没来得及处理的消息。 */
	protected void onCancelMessage(Message msg) {
		if (Log.vEnabled()) {
			Log.v("", "DzPrinter.onCancelMessage(%s)", msg.toString());
		}

		// Each dropped request still gets a final answer: connects report Disconnected, and jobs,
		// bonds and discovery report Cancelled or a failure, though print and parameter reports
		// need a current printer address.
		switch (msg.what) {
			case WhatConnect:
			case WhatReconnect:
				// 发起连接时取消，回复一个断开连接的消息！
				if (msg.obj instanceof PrinterAddress) {
					onStateChange(getPrinterAddress((PrinterAddress) msg.obj), PrinterState.Disconnected);
				}
				break;
			case WhatPrintBitmap:
				if (mPrinterAddress != null && msg.obj instanceof PrintMessage) {
					PrintMessage printMsg = (PrintMessage) msg.obj;
					onPrintProgress(mPrinterAddress, printMsg.mObject, PrintProgress.Failed, PrintFailReason.Cancelled);
				}
				break;
			case WhatSetPrinterParam:
				if (mPrinterAddress != null) {
					onSetParamProgress(mPrinterAddress, GeneralProgress.Cancelled);
				}
				break;
			case WhatSendDataPackage:
				if (msg.obj instanceof PackageBuffer.PackageBufferList) {
					onSendDataProgress((PackageBuffer.PackageBufferList) msg.obj, GeneralProgress.Cancelled);
				}
				break;
			case WhatBondDevice:
				if (msg.obj instanceof BondDeviceMessage) {
					onBondProgress(((BondDeviceMessage) msg.obj).mAddress, GeneralProgress.Cancelled);
				}
				break;
			case WhatSppDiscovery:
				onDeviceDiscovery(GeneralProgress.Cancelled, null);
				break;
			default:
				break;
		}
	}

	/** 适配器状态改变事件。 */
	protected void onAdapterStateChanged(int state) {
		switch (state) {
			case BluetoothAdapter.STATE_TURNING_ON: {
				boolean handled = mMainFsm.treatEvent(WhatAdapterEnabling) != 0;
				// The bond FSM's treatEvent comes before the ||, so it always gets the event.
				// handled is true if either FSM handled it.
				handled = mBondFsm.treatEvent(WhatAdapterEnabling) != 0 || handled;
				// The boolean passed as extra info tells listeners whether either machine reacted
				// to the change.
				onProgressInfo(ProgressInfo.AdapterEnabling, handled);
			}
			break;
			case BluetoothAdapter.STATE_ON: {
				boolean handled = mMainFsm.treatEvent(WhatAdapterEnabled) != 0;
				handled = mBondFsm.treatEvent(WhatAdapterEnabled) != 0 || handled;
				onProgressInfo(ProgressInfo.AdapterEnabled, handled);
			}
			break;
			case BluetoothAdapter.STATE_TURNING_OFF: {
				boolean handled = mMainFsm.treatEvent(WhatAdapterDisabled) != 0;
				handled = mBondFsm.treatEvent(WhatAdapterDisabled) != 0 || handled;
				onProgressInfo(ProgressInfo.AdapterDisabled, handled);
			}
			break;
			default:
				break;
		}
	}

	/** 设备状态改变事件。 */
	protected void onDeviceStateChanged(BluetoothDevice device, int state) {
		// Unbonding goes to both machines, while bonding progress and pairing requests go only to
		// the bond machine; progress info is sent only when a machine handled the event, so
		// changes the current states ignore stay silent.
		switch (state) {
			case 10000:
				// 发出配对请求。
				mBondFsm.treatEvent(WhatDevicePairingRequest, 0, device);
				break;
			case BluetoothDevice.BOND_NONE:
				// 取消配对/未配对。
				boolean handled = mMainFsm.treatEvent(WhatDeviceUnbonded, 0, device) != 0;
				handled = mBondFsm.treatEvent(WhatDeviceUnbonded, 0, device) != 0 || handled;
				if (handled) {
					onProgressInfo(ProgressInfo.DeviceUnbonded, getPrinterAddress(device.getName(), device.getAddress()));
				}
				break;
			case BluetoothDevice.BOND_BONDING:
				// 配对中。
				handled = mBondFsm.treatEvent(WhatDeviceBonding, 0, device) != 0;
				if (handled) {
					onProgressInfo(ProgressInfo.DeviceBonding, getPrinterAddress(device.getName(), device.getAddress()));
				}
				break;
			case BluetoothDevice.BOND_BONDED:
				// 配对成功。
				handled = mBondFsm.treatEvent(WhatDeviceBonded, 0, device) != 0;
				if (handled) {
					onProgressInfo(ProgressInfo.DeviceBonded, getPrinterAddress(device.getName(), device.getAddress()));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs before the main states. A cancel drops parked messages whose bits match, forwards to
	 * the bond machine when bond bits are present, and still returns 0 so the current main state
	 * sees it too. An event made only of bond bits, such as WhatBondDevice 0x10000 inside
	 * WhatBondFsmMask 0x000F0000, goes straight to the bond machine and its result is returned.
	 */
	protected int onMainTreat(int event, int flag, Object param) {
		switch (event) {
			case WhatCancel:
				cancelPendingMessages(flag);
				if ((flag & WhatBondFsmMask) != 0) {
					// 传送给配对FSM处理。
					mBondFsm.treatEvent(event, flag, param);
				}
				break;
			default:
				if ((event & WhatBondFsmMask) == event) {
					// 传送给配对FSM处理。
					return mBondFsm.treatEvent(event, flag, param);
				}
				break;

		}
		return 0;
	}

	/**
	 * Dispatch is by exact state value. The values nest by bits, a child ORing extra bits into its
	 * parent, as ms_____prt_send_data 0x20111100 extends ms___print 0x20110000 and ms_connected
	 * 0x20000000; the parent handlers hold the shared exit and disconnect logic. ms___check has no
	 * handler of its own and yields 0.
	 */
	protected int onMainState(int fsmState, int event, int flag, Object param) {
		switch (fsmState) {
			case ms_disconnected:
				return onMainState_disconnected(fsmState, event, flag, param);
			case ms_pending:
				return onMainState_pending(fsmState, event, flag, param);
			case ms_connecting:
				return onMainState_connecting(fsmState, event, flag, param);
			case ms___bonding:
				return onMainState___bonding(fsmState, event, flag, param);
			case ms___connecting:
				return onMainState___connecting(fsmState, event, flag, param);
			case ms___packagestart:
				// Without old-package support this state is never entered, since
				// WhatDeviceConnected then goes straight to ms___initparam.
				if (!SupportOldPackage) break;
				return onMainState___packagestart(fsmState, event, flag, param);
			case ms___initparam:
				return onMainState___initparam(fsmState, event, flag, param);
			case ms_connected:
				return onMainState_connected(fsmState, event, flag, param);
			case ms___idle:
				return onMainState___idle(fsmState, event, flag, param);
			case ms_____checking:
				return onMainState_____checking(fsmState, event, flag, param);
			case ms_____check_ok:
				return onMainState_____check_ok(fsmState, event, flag, param);
			case ms___print:
				return onMainState___print(fsmState, event, flag, param);
			case ms_____prt_prepare:
				return onMainState_____prt_prepare(fsmState, event, flag, param);
			case ms_____prt_send_data:
				return onMainState_____prt_send_data(fsmState, event, flag, param);
			case ms_____prt_waitbuffer:
				return onMainState_____prt_waitbuffer(fsmState, event, flag, param);
			case ms_____prt_waitfinish:
				return onMainState_____prt_waitfinish(fsmState, event, flag, param);
			case ms___senddata:
				return onMainState___senddata(fsmState, event, flag, param);
			case ms_____snd_send_data:
				return onMainState_____snd_send_data(fsmState, event, flag, param);
			case ms_____snd_waitbuffer:
				return onMainState_____snd_waitbuffer(fsmState, event, flag, param);
			case ms___getparam:
				return onMainState___getparam(fsmState, event, flag, param);
			case ms___setparam:
				return onMainState___setparam(fsmState, event, flag, param);
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_disconnected(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// The state is announced before mPrinterAddress is cleared, because
				// setPrinterState only notifies while an address is set; swapping the two lines
				// would hide the Disconnected event.
				setPrinterState(PrinterState.Disconnected);
				mPrinterAddress = null;
				mPendingRetryCount = 0;
				// Ten milliseconds after entry, timer 1 replays every parked message in the 0xFFFF
				// range, such as a WhatConnect or WhatReconnect parked by a connected state before
				// it dropped the link.
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick1();
				break;
			case WhatConnect:
			case WhatReconnect:
				if (param instanceof PrinterAddress) {
					synchronized (LOCK) {
						mPrinterAddress = getPrinterAddress((PrinterAddress) param);
						// A new connection starts from default parameters; the connecting parent's
						// entry fills in the address fields.
						mPrinterParam = Command.Default_PrinterParam.clone();
					}
					// Flag 1 is set only for an immediate reconnect, which the connecting parent
					// uses to skip announcing Connecting again.
					mMainFsm.changeState(ms___bonding, (event == WhatReconnect && flag != 0) ? 1 : 0);
					return 3;
				}
				return 4;
			case 0x7F0000F4: // 定时器1超时
				popPendingMessages(0xFFFF);
				return 1;
			// Jobs are not parked here; each is answered with a failure report where its handler
			// can build one and refused with 4.
			case WhatPrintBitmap:
				if (mPrinterAddress != null && param instanceof PrintMessage) {
					PrintMessage printMsg = (PrintMessage) param;
					onPrintProgress(mPrinterAddress, printMsg.mObject, PrintProgress.Failed, PrintFailReason.Other);
				}
				return 4;
			case WhatSetPrinterParam:
				if (mPrinterAddress != null) {
					onSetParamProgress(mPrinterAddress, GeneralProgress.Failed);
				}
				return 4;
			case WhatSendDataPackage:
				if (param instanceof PackageBuffer.PackageBufferList) {
					onSendDataProgress((PackageBuffer.PackageBufferList) param, GeneralProgress.Failed);
				}
				return 4;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_pending(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case WhatCancel:
				if ((flag & (WhatConnect | WhatReconnect)) != 0) {
					mMainFsm.changeState(ms_disconnected);
					return 3;
				}
				return 0;
			case MiniFsm.EVENT_ENTER:
				setPrinterState(PrinterState.Disconnected);
				// While the adapter is still discovering, only a one-second poll runs and the
				// retry counters are left untouched.
				if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
					mMainFsm.startTick1(1000);
					return 0;
				}
				// With jobs parked, up to ConnectedRetryCount (3) retries run one second apart; on
				// the next entry every parked job is cancelled, each answered via onCancelMessage,
				// and counting restarts. Without jobs the delays follow mPendingRetryDelay, 2, 5,
				// 11, 23 and 47 seconds, after which no timer is set and the state waits for a new
				// connect or reconnect.
				if (hasPendingMessages(WhatMainJobMask)) {
					if (mPendingRetryCount < ConnectedRetryCount) {
						mMainFsm.startTick1(ConnectedRetryDelay);
						mPendingRetryCount++;
					} else {
						// Cancel all job events.
						cancelPendingMessages(WhatMainJobMask);
						mMainFsm.startTick1(ConnectedRetryDelay);
						mPendingRetryCount = 0;
					}
				} else if (mPendingRetryCount < mPendingRetryDelay.length) {
					mMainFsm.startTick1(mPendingRetryDelay[mPendingRetryCount] * 1000);
					mPendingRetryCount++;
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick1();
				break;
			case 0x7F0000F4: // 定时器1超时
				if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
					mMainFsm.startTick1(1000);
				} else {
					// reconnect(true) queues WhatReconnect with flag 1 for mReqConnectAddress,
					// which this same state then turns into a fresh bonding attempt.
					reconnect(true);
				}
				return 1;
			case WhatDisconnect:
			case WhatAdapterDisabled:
				mMainFsm.changeState(ms_disconnected);
				return 3;
			case WhatConnect:
			case WhatReconnect:
				if (param instanceof PrinterAddress) {
					synchronized (LOCK) {
						mPrinterAddress = getPrinterAddress((PrinterAddress) param);
						mPrinterParam = Command.Default_PrinterParam.clone();
					}
					mMainFsm.changeState(ms___bonding, (event == WhatReconnect && flag != 0) ? 1 : 0);
					return 3;
				}
				return 4;
			default:
				// A job arriving here triggers a reconnect and is parked with 2 if that could be
				// queued; otherwise it fails with Other. mReqConnectAddress is read under LOCK
				// because caller threads write it.
				if ((WhatMainJobMask & event) == event) {
					// 直接取消打印/数据等事件。
					synchronized (LOCK) {
						if (mReqConnectAddress != null && reconnect()) {
							// 继续等待。
							return 2;
						}
					}
					PrinterAddress address = getPrinterAddress();
					if (address != null) {
						switch (event) {
							case WhatPrintBitmap:
								if (param instanceof PrintMessage) {
									PrintMessage printMsg = (PrintMessage) param;
									onPrintProgress(address, printMsg.mObject, PrintProgress.Failed, PrintFailReason.Other);
								}
								break;
							case WhatSetPrinterParam:
								onSetParamProgress(address, GeneralProgress.Failed);
								break;
							case WhatSendDataPackage:
								if (param instanceof PackageBuffer.PackageBufferList) {
									onSendDataProgress((PackageBuffer.PackageBufferList) param, GeneralProgress.Failed);
								}
								break;
							default:
								break;
						}
					}
					return 4;
				}
				break;
		}
		return 0;
	}

	protected int onMainState_connecting(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case WhatCancel:
				if ((flag & (WhatConnect | WhatReconnect)) != 0) {
					mMainFsm.changeState(ms_disconnected);
				}
				return 1;
			case WhatConnect:
				if (param instanceof PrinterAddress) {
					synchronized (LOCK) {
						// The address already being connected is absorbed; a different one drops
						// to pending and parks the request, while connect() has already stored it
						// as mReqConnectAddress for the pending retries.
						if (mPrinterAddress.equals(param)) {
							return 3;
						}
					}
					mMainFsm.changeState(ms_pending);
					return 2;
				}
				return 4;
			case WhatDisconnect:
			case WhatAdapterDisabled:
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case WhatDeviceDisconnected:
				if (isCurrentPrinter(param)) {
					mMainFsm.changeState(ms_pending);
					return 1;
				}
				break;
			case MiniFsm.EVENT_ENTER:
				synchronized (LOCK) {
					// Cached parameters are reset only when they belong to another device,
					// compared through PrinterAddress.equals with the stored address string; the
					// fresh copy takes the MAC, address type and shown name of the target.
					if (!mPrinterAddress.equals(mPrinterParam.deviceAddress)) {
						mPrinterParam = Command.Default_PrinterParam.clone();
						mPrinterParam.deviceAddress = mPrinterAddress.macAddress;
						mPrinterParam.deviceAddrType = IDzPrinter2.DeviceAddrTypeConverter.type(mPrinterAddress.addressType);
						mPrinterParam.deviceName = mPrinterAddress.shownName;
					}
				}
				// Flag 1 marks an immediate reconnect, for which Connecting is not announced
				// again.
				if (flag != 1) {
					setPrinterState(PrinterState.Connecting);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				// Leaving the connecting range closes the socket, which is why initparam hides it
				// before moving into the connected range.
				closeBluetoothSocket();
				break;
			default:
				// Jobs wait in the parked list until the link is up; the idle state replays them.
				if ((WhatMainJobMask & event) == event) {
					return 2;
				}
				break;
		}
		return 0;
	}

	protected int onMainState___bonding(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// bond() queues WhatBondDevice, which onMainTreat hands to the bond machine; timer
				// 0 caps the whole wait at 65 seconds, after which pending's retry logic takes
				// over.
				bond(mPrinterAddress.macAddress);
				mMainFsm.startTick0(65 * 1000);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				// The bond machine is stopped only while it is still working on this printer's
				// address, so a bond request for another device keeps running.
				if (isMainBonding()) {
					mBondFsm.changeState(bs_idle);
				}
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms_pending);
				return 1;
			case WhatDeviceBonded:
				// The bond machine posts WhatDeviceBonded with flag 1 only for Success or
				// Success2; any other result sends the connection to pending.
				if (flag != 0) {
					mMainFsm.changeState(ms___connecting);
				} else {
					mMainFsm.changeState(ms_pending);
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___connecting(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				synchronized (LOCK) {
					mConnectThread = null;
				}
				break;
			case 0x7F0000F4: // 定时器1超时，启动连接线程
				// The socket connect blocks, so it runs on its own thread. mConnectThread marks
				// the one live attempt: once exit clears it or a newer attempt replaces it, the
				// loop stops and a late socket is closed rather than posted.
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						String address;
						synchronized (LOCK) {
							address = mPrinterAddress != null ? mPrinterAddress.macAddress : null;
						}
						BluetoothDevice device = address != null ? BluetoothUtils.getRemoteDevice(address) : null;

						BluetoothSocket socket = null;
						if (device != null) {
							// Up to 10 attempts, the first after 10 ms and the rest 200 ms apart,
							// about 1.8 s of sleeping plus connect time, all bounded by the
							// 10-second timer 0 set below.
							for (int i = 0; i < 10; i++) {
								try {
									Thread.sleep(i == 0 ? 10 : 200);
								} catch (InterruptedException e) {
									//手动终止了休眠
								}

								synchronized (LOCK) {
									if (mConnectThread != Thread.currentThread()) {
										break;
									}
								}

								try {
									socket = device.createRfcommSocketToServiceRecord(BluetoothUtils.BLUETOOTH_SERIAL_UUID);
									socket.connect();
									break;
								} catch (IOException e) {
									// A failed attempt closes its socket so no failed socket stays
									// open between tries.
									if (socket != null) {
										BluetoothUtils.closeSocket(socket);
										socket = null;
									}
								}
							}
						}

						synchronized (LOCK) {
							if (mConnectThread == Thread.currentThread()) {
								// A null socket after all attempts is posted too and reaches the
								// branch below that falls back to pending.
								sendMessage(WhatDeviceConnected, socket);
							} else if (socket != null) {
								BluetoothUtils.closeSocket(socket);
							}
						}
					}
				});
				synchronized (LOCK) {
					mConnectThread = th;
				}
				th.start();

				mMainFsm.startTick0(10 * 1000);
				return 1;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms_pending);
				return 1;
			case WhatDeviceConnected:
				InputStream inputStream = null;
				OutputStream outputStream = null;
				if (param instanceof BluetoothSocket) {
					BluetoothSocket socket = (BluetoothSocket) param;
					try {
						inputStream = socket.getInputStream();
						outputStream = socket.getOutputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Both streams are required. The reader is replaced under LOCK so callbacks
					// from any previous reader fail isMainInputRead, and mBufferSize stays 0 until
					// the printer reports its space.
					if (inputStream != null && outputStream != null) {
						mBluetoothSocket = socket;
						mInputStream = inputStream;
						mOutputStream = outputStream;
						mBufferSize = 0;
						synchronized (LOCK) {
							mInputReader = new SocketPackageReader(mInputStream) {
								@Override
								protected void onReadEnd() {
									onInputReadEnd(this);
								}

								@Override
								protected void onReadPackage(DataPackage dataPackage) {
									onInputReadPackage(this, dataPackage);
								}

								@Override
								protected void onReadCommand(String command) {
									onInputReadCommand(this, command);
								}
							};
						}

						// Old-package printers first go through a start-character handshake;
						// otherwise the new start is set and parameters are requested at once.
						if (SupportOldPackage) {
							mMainFsm.changeState(ms___packagestart);
						} else {
							DataPackage.setNewPackageStart();
							mMainFsm.changeState(ms___initparam);
						}
						return 1;
					}
				}
				mMainFsm.changeState(ms_pending);
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___packagestart(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mMainFsm.startTick0(3 * 1000);
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				// The probe goes out with the old start character. In onInputReadPackage a -128
				// reply whose first byte is -127 switches DataPackage to the new start, and any
				// -128 reply moves on to reading parameters; no reply within 3 seconds
				// disconnects.
				DataPackage.setOldPackageStart();
				if (!sendPackage((byte) -128)) {
					mMainFsm.changeState(ms_disconnected);
				}
				return 1;
			case WhatOnReadDataPackage:
				if (mDataPackage.mCMD == -128) {
					mMainFsm.changeState(ms___initparam);
					return 1;
				}
				break;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___initparam(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				synchronized (LOCK) {
					// Replies are gathered into a copy, so mPrinterParam changes only once, when
					// the batch's closing 119 reply arrives and notifyPrinterParamChangedIfNeeded
					// compares the two.
					mOngoingParam = mPrinterParam.clone();
				}
				mMainFsm.startTick0(5 * 1000);
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				if (!sendRequestPrinterParamPackage()) {
					mMainFsm.changeState(ms_disconnected);
				}
				return 1;
			case WhatOnReadSyncPackage: {
				notifyPrinterParamChangedIfNeeded();
				// 切换到已连接状态时，暂时隐藏Socket，避免退出连接中状态时被关闭。
				BluetoothSocket socket = mBluetoothSocket;
				mBluetoothSocket = null;
				mMainFsm.changeState(ms___idle);
				// Restoring the field after the switch hands the open socket to the connected
				// range, whose exit closes it later.
				mBluetoothSocket = socket;
				return 1;
			}
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_connected(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// Entering the connected range resets the retry count used by pending.
				setPrinterState(PrinterState.Connected);
				mPendingRetryCount = 0;
				break;
			case MiniFsm.EVENT_EXIT:
				closeBluetoothSocket();
				break;
			case WhatConnect:
				return 1;
			case WhatAdapterDisabled:
			case WhatDisconnect:
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case WhatDeviceDisconnected:
				if (isCurrentPrinter(param)) {
					mMainFsm.changeState(ms_pending);
					return 1;
				}
				break;
			case WhatReconnect:
				// 需要重连打印机。
				mMainFsm.changeState(ms_disconnected);
				// Returning 2 parks the WhatReconnect; the disconnected state replays it 10 ms
				// after entry, starting a fresh connection to the same address.
				return 2;
			default:
				if ((WhatMainJobMask & event) == event) {
					return 2;
				}
				break;
		}
		return 0;
	}

	protected int onMainState___idle(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick1();
				break;
			case 0x7F0000F4: // 定时器1超时
				// Each return to idle replays parked connect and job messages, so work that queued
				// up during a job or check runs next.
				popPendingMessages(0xFFFF);
				return 1;
			case WhatConnect:
				if (param instanceof PrinterAddress) {
					PrinterAddress address = getPrinterAddress();
					if (address != null) {
						if (address.equals(param)) {
							// A repeat connect to this printer runs a status check and, on reply,
							// re-announces Connected through Connected2; a different printer drops
							// the link and parks the request for the disconnected state to replay.
							mMainFsm.changeState(ms_____checking, event);
						} else {
							mMainFsm.changeState(ms_disconnected);
							return 2;
						}
						return 3;
					}
				}
				return 4;
			default:
				if ((WhatMainJobMask & event) == event) {
					// 需要检查打印机状态。
					mMainFsm.changeState(ms_____checking, event);
					return 2;
				}
				break;
		}
		return 0;
	}

	protected int onMainState_____checking(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// mFlag remembers why the check started: WhatConnect, or the What value of the
				// waiting job.
				mMainFsm.mFlag = flag;
				if (!sendRequestBufferSizePackage()) {
					mMainFsm.changeState(ms_pending);
				} else {
					mMainFsm.startTick0(3 * 1000);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms_pending);
				return 1;
			case WhatOnReadSyncPackage:
				if (mMainFsm.mFlag == WhatConnect) {
					setPrinterState(PrinterState.Connected2);
					mMainFsm.changeState(ms___idle);
				} else if (popPendingMessages(0xFFFF) > 0) {
					mMainFsm.changeState(ms_____check_ok);
				} else {
					mMainFsm.changeState(ms___idle);
				}
				return 1;
			default:
				if ((WhatMainJobMask & event) == event) {
					// 进入队列；
					return 2;
				}
				break;
		}
		return 0;
	}

	protected int onMainState_____check_ok(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mMainFsm.startTick0(100);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms___idle);
				return 1;
			case WhatPrintBitmap:
				// The job's flag and param carry into the sub-state's entry, where the print
				// message, Bundle or data list is read.
				mMainFsm.changeState(ms_____prt_prepare, flag, param);
				return 1;
			case WhatRefreshPrinterParam:
				mMainFsm.changeState(ms___getparam, flag, param);
				return 1;
			case WhatSetPrinterParam:
				mMainFsm.changeState(ms___setparam, flag, param);
				return 1;
			case WhatSendDataPackage:
				mMainFsm.changeState(ms_____snd_send_data, flag, param);
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___print(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_EXIT:
				// Leaving the print range clears the job, so the next print starts from scratch.
				mPrintObject = null;
				mSendData = null;
				mCurBuffer = null;
				mPrintCopies = 0;
				break;
			case WhatCancel:
				if ((flag & WhatPrintBitmap) != 0) {
					onPrintFailed(PrintFailReason.Cancelled, event);
					return 1;
				}
				break;
			case WhatDisconnect:
			case WhatAdapterDisabled:
				onPrintFailed(PrintFailReason.Cancelled, event);
				return 1;
			case WhatDeviceDisconnected:
				// A disconnect of some other device is absorbed without failing this job.
				if (isCurrentPrinter(param)) {
					onPrintFailed(PrintFailReason.Other, event);
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____prt_prepare(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				if (param instanceof PrintMessage) {
					PrintMessage printMsg = (PrintMessage) param;
					mPrintObject = printMsg.mObject;
					Bundle printParam = printMsg.mParam;

					// Connected is reported, with the printer address as extra info, before the
					// data is built.
					onPrintProgress(mPrinterAddress, mPrintObject, PrintProgress.Connected, mPrinterAddress);

					if (mPrintObject instanceof Bitmap) {
						BitmapPackage bp = new BitmapPackage(mPrinterParam);
						bp.print((Bitmap) mPrintObject, printParam);
						mSendData = bp.getBufferList();
					} else if (mPrintObject instanceof IAtESCPOS) {
						mSendData = new ESCPOSPackage((IAtESCPOS) mPrintObject, printParam).getBufferList();
					} else {
						mSendData = null;
					}
					// The head chunk is stored while testing, so mCurBuffer points at the first
					// chunk to send.
					if (mSendData == null || mSendData.isEmpty() || (mCurBuffer = mSendData.head()) == null) {
						onPrintFailed(PrintFailReason.Other, 0);
						break;
					}

					// Copies come from PRINT_COPIES, default 1, and zero or negative values become
					// 1. mPrintCopy starts at -1, the sign marking copy 1 as not yet started.
					mPrintCopies = printParam == null ? 1 : printParam.getInt(PrintParamName.PRINT_COPIES, 1);
					if (mPrintCopies < 1) mPrintCopies = 1;
					mPrintCopy = -1;

					// The printable query ends with a buffer-size request, so its 119 reply
					// arrives as WhatOnReadSyncPackage; without a reply within 3 seconds the job
					// fails with Timeout.
					if (!sendRequestIsPrintablePackage(false)) {
						onPrintFailed(PrintFailReason.Other, 0);
					} else {
						mMainFsm.startTick0(3 * 1000);
					}
				} else {
					onPrintFailed(PrintFailReason.Other, 0);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_TICK0:
				onPrintFailed(PrintFailReason.Timeout, 0);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				// When the 5-second retry window runs out, a status above 20 fails with its mapped
				// reason, while 20 or below fails with Other.
				if (!onPrintFailed(mIsPrintable)) {
					onPrintFailed(PrintFailReason.Other, 0);
				}
				return 1;
			case WhatOnReadSyncPackage:
				// sendRequestIsPrintablePackage presets mIsPrintable to 0x14, decimal 20, so a
				// batch without a 112 reply reads as 20. Values 20, 30 and 33 are polled again,
				// with timer 1 capping the retries at 5 seconds; any other value either fails the
				// job through onPrintFailed(byte), as 35 becomes No_Paper, or, at 20 or below,
				// moves on to wait for buffer space.
				switch (mIsPrintable) {
					case 33:
					case 20:
					case 30:
						if (!sendRequestIsPrintablePackage(false)) {
							onPrintFailed(PrintFailReason.Other, 0);
						} else {
							mMainFsm.startTick0(3 * 1000);
							if(!mMainFsm.isTickStarted1()){
								mMainFsm.startTick1(5 * 1000);
							}
						}
						break;
					default:
						if (!onPrintFailed(mIsPrintable)) {
							mMainFsm.changeState(ms_____prt_waitbuffer);
						}
						break;
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____prt_waitbuffer(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
			case WhatOnReadSyncPackage:
				// mBufferSize is the space last reported minus what was written since; when the
				// next chunk does not fit, timer 1 polls with a buffer-size request after 10 ms
				// and each 119 reply reruns this test. A reply missing for 3 seconds fails the job
				// with Timeout.
				if (mBufferSize >= mCurBuffer.length()) {
					mMainFsm.changeState(ms_____prt_send_data);
				} else {
					mMainFsm.startTick1(10);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_TICK0:
				onPrintFailed(PrintFailReason.Timeout, 0);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				if (!sendRequestBufferSizePackage()) {
					onPrintFailed(PrintFailReason.Other, 0);
				} else {
					mMainFsm.startTick0(3 * 1000);
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____prt_waitfinish(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// After the last chunk the printer is polled for its printable status, each poll
				// bounded by a 3-second timer 0.
				mMainFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				mMainFsm.stopTick2();
				break;
			case MiniFsm.EVENT_TICK0:
				onPrintFailed(PrintFailReason.Timeout, 0);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				if (!sendRequestIsPrintablePackage(false)) {
					onPrintFailed(PrintFailReason.Other, 0);
				} else {
					mMainFsm.startTick0(3 * 1000);
				}
				return 1;
			case 0x7F0000F5: // 定时器2超时
				// On timer 2, a copy number that has reached mPrintCopies counts as success;
				// otherwise the last status picks the failure reason, with Other for 20 or below.
				if (mPrintCopy >= mPrintCopies) {
					// 打印成功。
					onPrintProgress(mPrinterAddress, mPrintObject, PrintProgress.Success, mPrintCopy);
					mMainFsm.changeState(ms___idle);
				} else if (!onPrintFailed(mIsPrintable)) {
					onPrintFailed(PrintFailReason.Other, 0);
				}
				return 1;
			case WhatOnReadSyncPackage:
				switch (mIsPrintable) {
					// Status 1 or 2 means polling again in 200 ms and clears any timer 2; 20, 30
					// and 33 keep polling too but start a 10-second timer 2 by which they must
					// clear.
					case 1:
					case 2:
						mMainFsm.stopTick0();
						mMainFsm.startTick1(200);
						mMainFsm.stopTick2();
						break;
					case 33:
					case 20:
					case 30:
						mMainFsm.stopTick0();
						mMainFsm.startTick1(200);
						if(!mMainFsm.isTickStarted2()){
							mMainFsm.startTick2(10 * 1000);
						}
						break;
					default:
						if (!onPrintFailed(mIsPrintable)) {
							// Any other status that is not a failure ends the copy: Success is
							// reported with the copy number, and a further copy restarts from the
							// head chunk with mPrintCopy negated, so copy 1 becomes -2 and
							// send_data later reports StartCopy 2.
							onPrintProgress(mPrinterAddress, mPrintObject, PrintProgress.Success, mPrintCopy);
							if (mPrintCopy >= mPrintCopies) {
								//没有下一份要打印、打印成功
								mMainFsm.changeState(ms___idle);
							} else {
								//继续发送下一份数据
								mCurBuffer = mSendData.head();
								if (mCurBuffer == null) {
									onPrintFailed(PrintFailReason.Other, 0);
								} else {
									mPrintCopy = -(mPrintCopy + 1);
									mMainFsm.changeState(ms_____prt_waitbuffer);
								}
							}
						}
						break;
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____prt_send_data(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_ENTER:
			case 0x7F0000F4: // 定时器1超时
				// A null chunk means the whole copy has been written.
				if(mCurBuffer == null){
					mMainFsm.changeState(ms_____prt_waitfinish);
				}else{
					if (mBufferSize >= mCurBuffer.length()) {
						// The first chunk of a copy flips the negative copy number positive and
						// reports StartCopy; -1 becomes 1.
						if(mPrintCopy < 0){
							mPrintCopy = -mPrintCopy;
							onPrintProgress(mPrinterAddress,mPrintObject,PrintProgress.StartCopy,mPrintCopy);
						}
						if (!writePackage(mCurBuffer)) {
							onPrintFailed(PrintFailReason.Other, 0);
						} else {
							// The written length is deducted from the known space and timer 1 is
							// re-armed at 0 ms, so each chunk is written from its own timer event;
							// a chunk that no longer fits sends the state to waitbuffer.
							mBufferSize -= mCurBuffer.length();
							mCurBuffer = mCurBuffer.next();
							mMainFsm.startTick1(0);
						}
					} else {
						mMainFsm.changeState(ms_____prt_waitbuffer);
					}
				}
				break;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___setparam(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				if (param instanceof Bundle) {
					// Start is reported once the request bundle is written; a 119 reply within 3
					// seconds counts as success and is followed by a parameter refresh, so
					// mPrinterParam reflects the new values.
					if (!sendSetPrinterParamPackage((Bundle) param)) {
						onSetParamProgress(mPrinterAddress, GeneralProgress.Failed);
						mMainFsm.changeState(ms___idle);
					} else {
						onSetParamProgress(mPrinterAddress, GeneralProgress.Start);
						mMainFsm.startTick0(3 * 1000);
					}
				} else {
					mMainFsm.changeState(ms___idle);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				break;
			case MiniFsm.EVENT_TICK0:
				onSetParamProgress(mPrinterAddress, GeneralProgress.Timeout);
				mMainFsm.changeState(ms___idle);
				return 1;
			case WhatCancel:
				if ((flag & WhatSetPrinterParam) != 0) {
					onSetParamProgress(mPrinterAddress, GeneralProgress.Cancelled);
					return 1;
				} else if ((flag & WhatSendDataPackage) != 0 && param instanceof PackageBuffer.PackageBufferList) {
					onSendDataProgress((PackageBuffer.PackageBufferList) param, GeneralProgress.Cancelled);
					return 1;
				}
				break;
			case WhatDisconnect:
			case WhatAdapterDisabled:
				onSetParamProgress(mPrinterAddress, GeneralProgress.Cancelled);
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case WhatDeviceDisconnected:
				if (isCurrentPrinter(param)) {
					onSetParamProgress(mPrinterAddress, GeneralProgress.Failed);
				}
				// Unlike disconnect and adapter-off, a lost link goes to pending so the connection
				// is retried.
				mMainFsm.changeState(ms_pending);
				return 1;
			case WhatOnReadSyncPackage:
				onSetParamProgress(mPrinterAddress, GeneralProgress.Success);
				mMainFsm.changeState(ms___getparam);
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___getparam(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				synchronized (LOCK) {
					// As in initparam, replies fill a fresh copy and the closing 119 reply
					// publishes it only if it differs; timeout or cancel return to idle with the
					// old values kept.
					mOngoingParam = mPrinterParam.clone();
				}
				if (!sendRequestPrinterParamPackage()) {
					mMainFsm.changeState(ms___idle);
				} else {
					mMainFsm.startTick0(3 * 1000);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				break;
			case MiniFsm.EVENT_TICK0:
				mMainFsm.changeState(ms___idle);
				return 1;
			case WhatCancel:
				if ((flag & WhatRefreshPrinterParam) != 0) {
					mMainFsm.changeState(ms___idle);
					return 1;
				}
				break;
			case WhatOnReadSyncPackage:
				notifyPrinterParamChangedIfNeeded();
				mMainFsm.changeState(ms___idle);
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState___senddata(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case WhatDeviceDisconnected:
				if (isCurrentPrinter(param)) {
					onSendDataProgress(mSendData, GeneralProgress.Failed);
				}
				mMainFsm.changeState(ms_pending);
				return 1;
			case WhatDisconnect:
			case WhatAdapterDisabled:
				onSendDataProgress(mSendData, GeneralProgress.Cancelled);
				mMainFsm.changeState(ms_disconnected);
				return 1;
			case MiniFsm.EVENT_EXIT:
				// Leaving the send-data range drops the list and the chunk pointer.
				mSendData = null;
				mCurBuffer = null;
				break;
			case WhatCancel:
				if ((flag & WhatSendDataPackage) != 0) {
					onSendDataProgress(mSendData, GeneralProgress.Cancelled);
					mMainFsm.changeState(ms___idle);
					return 1;
				}
				break;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____snd_waitbuffer(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
			case WhatOnReadSyncPackage:
				if (mBufferSize >= mCurBuffer.length()) {
					// The waiting chunk is passed as param, which snd_send_data's entry recognizes
					// as a PackageListBuffer and resumes from.
					mMainFsm.changeState(ms_____snd_send_data, 0, mCurBuffer);
				} else {
					mMainFsm.startTick1(10);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick0();
				mMainFsm.stopTick1();
				break;
			case MiniFsm.EVENT_TICK0:
				onSendDataProgress(mSendData, GeneralProgress.Timeout);
				mMainFsm.changeState(ms___idle);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				if (!sendRequestBufferSizePackage()) {
					onSendDataProgress(mSendData, GeneralProgress.Failed);
					mMainFsm.changeState(ms___idle);
				} else {
					// Raw data waits up to 60 seconds for space, against 3 seconds in the print
					// path.
					mMainFsm.startTick0(60 * 1000);
				}
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onMainState_____snd_send_data(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				// Entry takes either a new list from check_ok, starting at its head, or a single
				// chunk when resuming from waitbuffer; anything else, or an empty list, returns to
				// idle without a report.
				if (param instanceof PackageBuffer.PackageBufferList) {
					mSendData = (PackageBuffer.PackageBufferList) param;
					mCurBuffer = mSendData.head();
				} else if (param instanceof PackageBuffer.PackageListBuffer) {
					// Coming back from snd_waitbuffer, sending goes on with the chunk that waited.
					mCurBuffer = (PackageBuffer.PackageListBuffer) param;
				} else {
					mSendData = null;
					mCurBuffer = null;
				}
				if (mCurBuffer == null) {
					mMainFsm.changeState(ms___idle);
				} else {
					mMainFsm.startTick1(0);
				}
				break;
			case MiniFsm.EVENT_EXIT:
				mMainFsm.stopTick1();
				break;
			case 0x7F0000F4: // 定时器1超时
				if(mCurBuffer == null){
					// Success is reported once every chunk has been written.
					onSendDataProgress(mSendData, GeneralProgress.Success);
					mMainFsm.changeState(ms___idle);
				} else {
					if (mBufferSize >= mCurBuffer.length()) {
						// Start is reported only when the head chunk goes out, so a chunk resumed
						// from waitbuffer does not repeat it.
						if (mCurBuffer == mSendData.head()) {
							onSendDataProgress(mSendData, GeneralProgress.Start);
						}
						if (!writePackage(mCurBuffer)) {
							onSendDataProgress(mSendData, GeneralProgress.Failed);
							mMainFsm.changeState(ms___idle);
						} else {
							mBufferSize -= mCurBuffer.length();
							mCurBuffer = mCurBuffer.next();
							mMainFsm.startTick1(0);
						}
					} else {
						mMainFsm.changeState(ms_____snd_waitbuffer);
					}
				}
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * Reports the failure, then leaves the print range by cause: disconnect or adapter-off go to
	 * disconnected, a lost link to pending, and anything else, passed as 0 by most callers, to
	 * idle.
	 */
	protected void onPrintFailed(PrintFailReason failReason, int event) {
		onPrintProgress(mPrinterAddress, mPrintObject, PrintProgress.Failed, failReason);
		switch (event) {
			case WhatDisconnect:
			case WhatAdapterDisabled:
				mMainFsm.changeState(ms_disconnected);
				break;
			case WhatDeviceDisconnected:
				mMainFsm.changeState(ms_pending);
				break;
			default:
				mMainFsm.changeState(ms___idle);
				break;
		}
	}

	/**
	 * Returns false for 20 or below, negative bytes included, so callers continue. Above 20, known
	 * codes map to specific reasons, for example 34 to CoverOpened and 37 to No_Ribbon, and others
	 * map to Other; the job is then failed and true returned.
	 */
	protected boolean onPrintFailed(byte isPrintable) {
		if (isPrintable <= 20) {
			// This is printable now.
			return false;
		}

		PrintFailReason failReason = null;
		switch (isPrintable) {
			case 34:
				failReason = PrintFailReason.CoverOpened;
				break;
			case 36:
				failReason = PrintFailReason.TphOpened;
				break;
			case 32:
				failReason = PrintFailReason.TphNotFound;
				break;
			case 31:
				failReason = PrintFailReason.VolTooHigh;
				break;
			case 30:
				failReason = PrintFailReason.VolTooLow;
				break;
			case 35:
				failReason = PrintFailReason.No_Paper;
				break;
			case 37:
				failReason = PrintFailReason.No_Ribbon;
				break;
			case 38:
				failReason = PrintFailReason.Unmatched_Ribbon;
				break;
			case 33:
				failReason = PrintFailReason.TphTooHot;
				break;
			default:
				failReason = PrintFailReason.Other;
				break;
		}
		if (failReason == null) {
			return false;
		} else {
			onPrintFailed(failReason, 0);
			return true;
		}
	}

	/**
	 * Does nothing once the socket is null. Clearing mInputReader makes callbacks from the closing
	 * reader fail isMainInputRead, so its read-end cannot close a later socket.
	 * WhatDeviceDisconnected carries the remote address, and states act on it only when
	 * isCurrentPrinter matches.
	 */
	protected void closeBluetoothSocket() {
		synchronized (LOCK) {
			if (mBluetoothSocket != null) {
				PrinterAddress address = getPrinterAddress(mBluetoothSocket.getRemoteDevice().getAddress());
				BluetoothUtils.closeSocket(mBluetoothSocket);
				mBluetoothSocket = null;
				mInputStream = null;
				mOutputStream = null;
				mInputReader = null;
				sendMessage(WhatDeviceDisconnected, address);
			}
		}
	}

	protected boolean isCurrentPrinter(Object address) {
		if (!(address instanceof PrinterAddress)) return false;
		return address.equals(getPrinterAddress());
	}

	protected PrinterAddress getPrinterAddress() {
		synchronized (LOCK) {
			return mPrinterAddress;
		}
	}

	protected PrinterAddress getPrinterAddress(String bluetoothAddress) {
		return getPrinterAddress(null, bluetoothAddress);
	}

	protected PrinterAddress getPrinterAddress(String deviceName, String bluetoothAddress) {
		return getPrinterAddress(deviceName, bluetoothAddress, AddressType.SPP);
	}

	/**
	 * Reusing the current or requested address object when the MAC matches keeps the instances
	 * handed to callbacks consistent; otherwise a new address of the given type is built and
	 * named.
	 */
	protected PrinterAddress getPrinterAddress(String deviceName, String bluetoothAddress, AddressType addressType) {
		synchronized (LOCK) {
			if (mPrinterAddress != null && mPrinterAddress.equals(bluetoothAddress)) {
				return mPrinterAddress;
			}
			if (mReqConnectAddress != null && mReqConnectAddress.equals(bluetoothAddress)) {
				return mReqConnectAddress;
			}
		}
		return getPrinterAddress(new PrinterAddress(deviceName, bluetoothAddress, addressType));
	}

	/**
	 * An address with no shown name gets one from BluetoothUtils.getDeviceName; named or null
	 * addresses are returned as they are.
	 */
	protected static PrinterAddress getPrinterAddress(PrinterAddress address) {
		if (address != null && address.shownName == null) {
			return new PrinterAddress(BluetoothUtils.getDeviceName(address.macAddress), address.macAddress, address.addressType);
		}
		return address;
	}

	/**
	 * mOngoingParam becomes the published object and a fresh clone takes its place, so later
	 * replies write into the clone and not into what listeners received. The callback runs outside
	 * LOCK.
	 */
	protected boolean notifyPrinterParamChangedIfNeeded() {
		PrinterParam oldParam;
		PrinterParam newParam;
		synchronized (LOCK) {
			if (mPrinterAddress == null || mOngoingParam == null) {
				return false;
			}

			if (mPrinterParam.equals(mOngoingParam)) {
				return false;
			}
			oldParam = mPrinterParam;
			newParam = mOngoingParam;

			mPrinterParam = newParam;
			mOngoingParam = newParam.clone();
		}

		onPrinterParamChanged(mPrinterAddress, oldParam, newParam);
		return true;
	}

	/**
	 * Each reply code writes one field of mOngoingParam, mIsPrintable or mBufferSize; the pop
	 * calls given a default argument fall back to the current value. Every reply except 119 is
	 * then posted as WhatOnReadDataPackage.
	 */
	protected void onInputReadPackage(DataPackage dataPackage) {
		switch (dataPackage.mCMD) {
			case -128:
				if (dataPackage.popByte() == -127) {
					DataPackage.setNewPackageStart();
				}
				if (Log.vEnabled()) {
					Log.v("This printer supported command package start char is " + DzInteger.toHexString(DataPackage.HOST_TO_DEVICE_DATA_START, true, DzArrays.HexSeperator.WithOx));
				}
				break;
			case 120: {
				mOngoingParam.deviceType = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.deviceType));
			}
			break;
			case 121:
				mOngoingParam.deviceName = dataPackage.popString();
				break;
			case 122: {
				String version = DzInteger.toHexString(dataPackage.popByte(), true);
				// The version byte is shown as hex with a dot after the first digit, so a hex
				// string "23" becomes "2.3".
				mOngoingParam.deviceVersion = version.substring(0, 1) + "." + version.substring(1);
			}
			break;
			case 124:
				mOngoingParam.softwareVersion = dataPackage.popString();
				break;
			case 125:
				// 每7字节一组：地址类型 + 6字节地址，取第一个有效地址。
				if (dataPackage.mData.length > 1) {
					// Only whole 7-byte groups count: length 14 gives two groups and lengths 2 to
					// 6 give none. A group is skipped when its type is 0 or all six address bytes
					// are 0; the first other one is formatted as hex pairs joined by colons.
					int pos = 0;
					int len = dataPackage.mData.length / 7;
					for (int i = 0; i < len; i++) {
						pos = i * 7;
						int addrType = DzInteger.toInteger(dataPackage.mData[pos + 0]);
						int j = 1;
						for (; j < 7; j++) {
							if (dataPackage.mData[pos + j] != 0) {
								break;
							}
						}
						if (addrType == 0 || j >= 7) continue;
						mOngoingParam.deviceAddrType = addrType;
						String addr = "";
						for (j = 1; j < 7; j++) {
							addr += ":" + DzInteger.toHexString(dataPackage.mData[pos + j], true);
						}
						mOngoingParam.deviceAddress = addr.substring(1);
						break;
					}
				}
				break;
			case 114: {
				mOngoingParam.printerWidth = dataPackage.popShort((short) mOngoingParam.printerWidth);
			}
			break;
			case 113: {
				mOngoingParam.printerDPI = dataPackage.popShort((short) mOngoingParam.printerDPI);
			}
			break;
			case 119: {
				// Space is counted in units of PackageBuffer.MAX_LENGTH, so a decoded value of 3
				// means three full chunks. Every request bundle ends with 119, and this reply is
				// what the waiting states treat as the end of a batch.
				mBufferSize = dataPackage.popEBV() * PackageBuffer.MAX_LENGTH;
				if (Log.eEnabled()
						&& ((dataPackage.getDataLen() >= 2 && dataPackage.mData[1] != 0) || (dataPackage.getDataLen() >= 3 && dataPackage.mData[2] != 0))) {
					Log.e("CMD_BUFFER_SIZE with ERROR: " + Arrays.toString(dataPackage.mData));
				}
				sendMessage(WhatOnReadSyncPackage);
				return;
			}
			case 70: {
				mOngoingParam.printQuality = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.printQuality));
			}
			break;
			case 67:
				mOngoingParam.printDensity = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.printDensity));
				break;
			case 68: {
				mOngoingParam.printSpeed = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.printSpeed));
			}
			break;
			case 66:
				mOngoingParam.gapType = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.gapType));
				break;
			case 69:
				mOngoingParam.gapLength = dataPackage.popEBV((short) mOngoingParam.gapLength);
				break;
			case 71:
				mOngoingParam.motorMode = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.motorMode));
				break;
			case 72:
				mOngoingParam.autoPowerOffMins = dataPackage.popEBV((short) mOngoingParam.autoPowerOffMins);
				break;
			case 73:
				mOngoingParam.language = DzInteger.toInteger(dataPackage.popByte((byte) mOngoingParam.language));
				break;

			case 112:
				// Stored raw; the print states and onPrintFailed(byte) interpret it.
				mIsPrintable = dataPackage.popByte();
				break;

			case 82:
				mOngoingParam.setSupportedGapTypes(dataPackage.popIntArray());
				break;
			case 87:
				mOngoingParam.setSupportedMotorModes(dataPackage.popIntArray());
				break;
			case 89:
				mOngoingParam.setSupportedLanguages(dataPackage.popIntArray());
				break;
			default:
				break;
		}
		sendMessage(WhatOnReadDataPackage, dataPackage);
	}

	protected void onInputReadCommand(String command) {
	}

	/**
	 * The end of the current reader's stream closes the socket, which posts
	 * WhatDeviceDisconnected; ends from a replaced reader are ignored.
	 */
	protected void onInputReadEnd(SocketPackageReader reader) {
		if (isMainInputRead(reader)) {
			closeBluetoothSocket();
		}
	}

	protected void onInputReadPackage(SocketPackageReader reader, DataPackage pack) {
		if (isMainInputRead(reader)) {
			onInputReadPackage(pack);
		}
	}

	protected void onInputReadCommand(SocketPackageReader reader, String command) {
		if (isMainInputRead(reader)) {
			onInputReadCommand(command);
		}
	}

	/**
	 * Writes the buffer's used bytes and flushes; an IOException becomes false, which every caller
	 * treats as a failed step.
	 */
	protected boolean writePackage(PackageBuffer buffer) {
		try {
			if (Log.vEnabled()) {
				Log.v("writePackage start writeSize:" + buffer.length());
			}
			mOutputStream.write(buffer.mBuffer, 0, buffer.length());
			mOutputStream.flush();
			if (Log.vEnabled()) {
				Log.v("writePackage end");
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected boolean sendPackage(byte cmd) {
		PackageBuffer buffer = new PackageBuffer();
		if (!buffer.push(cmd)) return false;
		return writePackage(buffer);
	}

	protected boolean sendPackage(byte cmd, byte param) {
		PackageBuffer buffer = new PackageBuffer();
		if (!buffer.push(cmd, param)) return false;
		return writePackage(buffer);
	}

	/**
	 * Queries every parameter that onInputReadPackage parses and ends with 119, whose reply marks
	 * the batch complete. If any push fails nothing is written and false is returned.
	 */
	protected boolean sendRequestPrinterParamPackage() {
		PackageBuffer buffer = new PackageBuffer();
		if (!buffer.push((byte) 120)) return false;
		if (!buffer.push((byte) 121)) return false;
		if (!buffer.push((byte) 122)) return false;
		if (!buffer.push((byte) 124)) return false;
		if (!buffer.push((byte) 125)) return false;

		if (!buffer.push((byte) 113)) return false;
		if (!buffer.push((byte) 114)) return false;
		if (!buffer.push((byte) 70)) return false;
		if (!buffer.push((byte) 67)) return false;
		if (!buffer.push((byte) 68)) return false;
		if (!buffer.push((byte) 66)) return false;
		if (!buffer.push((byte) 69)) return false;
		if (!buffer.push((byte) 71)) return false;
		if (!buffer.push((byte) 72)) return false;
		if (!buffer.push((byte) 73)) return false;

		if (!buffer.push((byte) 82)) return false;
		if (!buffer.push((byte) 87)) return false;
		if (!buffer.push((byte) 89)) return false;

		if (!buffer.push((byte) 119)) return false;
		return writePackage(buffer);
	}

	/**
	 * Only keys present with a value of 0 or more are sent, since the -1 default skips a
	 * parameter. Gap length and auto-power-off go as shorts pushed with the extra true flag, the
	 * rest as single bytes; the bundle ends with codes 79 and 119, and only the 119 reply is
	 * waited for.
	 */
	protected boolean sendSetPrinterParamPackage(Bundle params) {
		PackageBuffer buffer = new PackageBuffer();

		int printQuality = params.getInt(PrinterParamName.PRINT_QUALITY, -1);
		if (printQuality >= 0 && !buffer.push((byte) 70, (byte) printQuality)) return false;

		int printDensity = params.getInt(PrinterParamName.PRINT_DENSITY, -1);
		if (printDensity >= 0 && !buffer.push((byte) 67, (byte) printDensity)) return false;

		int printSpeed = params.getInt(PrinterParamName.PRINT_SPEED, -1);
		if (printSpeed >= 0 && !buffer.push((byte) 68, (byte) printSpeed)) return false;

		int gapType = params.getInt(PrinterParamName.GAP_TYPE, -1);
		if (gapType >= 0 && !buffer.push((byte) 66, (byte) gapType)) return false;

		int gapLength = params.getInt(PrinterParamName.GAP_LENGTH, -1);
		if (gapLength >= 0 && !buffer.push((byte) 69, (short) gapLength, true)) return false;

		int motorMode = params.getInt(PrinterParamName.MOTOR_MODE, -1);
		if (motorMode >= 0 && !buffer.push((byte) 71, (byte) motorMode)) return false;

		int autoPowerOff = params.getInt(PrinterParamName.AUTO_POWEROFF, -1);
		if (autoPowerOff >= 0 && !buffer.push((byte) 72, (short) autoPowerOff, true)) return false;

		int language = params.getInt(PrinterParamName.LANGUAGE, -1);
		if (language >= 0 && !buffer.push((byte) 73, (byte) language)) return false;

		if (!buffer.push((byte) 79)) return false;
		if (!buffer.push((byte) 119)) return false;
		return writePackage(buffer);
	}

	protected boolean sendRequestBufferSizePackage() {
		PackageBuffer buffer = new PackageBuffer();
		if (!buffer.push((byte) 119)) return false;
		return writePackage(buffer);
	}

	/**
	 * Presetting mIsPrintable to 0x14, decimal 20, means a batch lacking a 112 reply is treated as
	 * status 20 by the print states. The 112 command carries 1 when alwaysPrint is set, else 0.
	 */
	protected boolean sendRequestIsPrintablePackage(boolean alwaysPrint) {
		mIsPrintable = 0x14;
		PackageBuffer buffer = new PackageBuffer();
		if (!buffer.push((byte) 112, (byte) (alwaysPrint ? 0x01 : 0x00))) return false;
		if (!buffer.push((byte) 119)) return false;
		return writePackage(buffer);
	}

	protected boolean isMainInputRead(SocketPackageReader reader) {
		synchronized (LOCK) {
			return reader == mInputReader;
		}
	}

	/**
	 * Hook for subclasses; returning 0 lets every bond event reach the bond states.
	 */
	protected int onBondTreat(int event, int flag, Object param) {
		return 0;
	}

	protected int onBondState(int fsmState, int event, int flag, Object param) {
		switch (fsmState) {
			case bs_idle:
				return onBondState_idle(fsmState, event, flag, param);
			case bs_enableAdapter:
				return onBondState_enableAdapter(fsmState, event, flag, param);
			case bs_bonding:
				return onBondState_bonding(fsmState, event, flag, param);
			case bs_sppDiscovery:
				return onBondState_sppDiscovery(fsmState, event, flag, param);
			default:
				break;
		}
		return 0;
	}

	protected int onBondState_idle(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mBondingMessage = null;
				// Ten ms after becoming idle, bond-range requests parked while another bond or
				// discovery ran are replayed.
				mBondFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mBondFsm.stopTick1();
				break;
			case 0x7F0000F4: // 定时器1超时
				popPendingMessages(WhatBondFsmMask);
				return 1;
			case WhatBondDevice:
				if (param instanceof BondDeviceMessage) {
					mBondingMessage = (BondDeviceMessage) param;
					// Both requests first pass through bs_enableAdapter, given their target state
					// as the flag.
					mBondFsm.changeState(bs_enableAdapter, bs_bonding);
					return 1;
				}
				return 4;
			case WhatSppDiscovery:
				mBondFsm.changeState(bs_enableAdapter, bs_sppDiscovery);
				return 1;
			default:
				break;
		}
		return 0;
	}

	protected int onBondState_enableAdapter(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case WhatCancel:
				// Cancels and bond-range requests are judged by the target state's handler, so
				// duplicates and cancels behave as if the target were already running.
				return onBondState(mBondFsm.mFlag, event, flag, param);
			case MiniFsm.EVENT_ENTER: // flag为适配器可用后要进入的状态
				mBondFsm.mFlag = flag;
				mBondFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mBondFsm.stopTick0();
				mBondFsm.stopTick1();
				// A GeneralProgress param means the machine is giving up to idle; running the
				// target's exit as well reports that result, through onBondProgress or
				// onDeviceDiscovery, although the target never started.
				if (param instanceof GeneralProgress) {
					onBondState(mBondFsm.mFlag, MiniFsm.EVENT_EXIT, flag, param);
				}
				break;
			case MiniFsm.EVENT_TICK0:
				mBondFsm.changeState(bs_idle, 0, GeneralProgress.Timeout);
				return 1;
			case WhatAdapterEnabled:
				mBondFsm.changeState(mBondFsm.mFlag);
				return 1;
			case 0x7F0000F4: { // 定时器1超时
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter == null) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
				} else {
					// Discovery is stopped before bonding or a new discovery starts. A disabled
					// adapter is switched on and WhatAdapterEnabled is awaited for up to 15
					// seconds.
					BluetoothUtils.cancelDiscovery();

					if (adapter.isEnabled()) {
						mBondFsm.changeState(mBondFsm.mFlag);
					} else if (!adapter.enable()) {
						mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
					} else {
						mBondFsm.startTick0(15 * 1000);
					}
				}
				return 1;
			}
			default:
				if ((WhatBondFsmMask & event) == event) {
					return onBondState(mBondFsm.mFlag, event, flag, param);
				}
				break;
		}
		return 0;
	}

	protected int onBondState_bonding(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mBondFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mBondFsm.stopTick0();
				mBondFsm.stopTick1();
				if (param instanceof GeneralProgress) {
					// Reports the result and posts WhatDeviceBonded to the main machine with the
					// exit flag, 1 only for Success or Success2, which ms___bonding uses to decide
					// whether to open the socket.
					onBondProgress(mBondingMessage.mAddress, (GeneralProgress) param);
					mMainFsm.postEvent(WhatDeviceBonded, flag, param);
				}
				return 0;
			case WhatCancel:
				if ((flag & WhatBondDevice) != 0) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
					return 1;
				}
				break;
			case WhatBondDevice:
				if (param instanceof BondDeviceMessage) {
					BondDeviceMessage msg = (BondDeviceMessage) param;
					// A repeat request for the same address is absorbed; another address cancels
					// this bond and is parked for idle to replay.
					if (msg.mAddress.equals(mBondingMessage.mAddress)) {
						return 1;
					}
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
					return 2;
				}
				return 4;
			case MiniFsm.EVENT_TICK0:
				mBondFsm.changeState(bs_idle, 0, GeneralProgress.Timeout);
				return 1;
			case WhatAdapterDisabled:
				mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
				return 1;

			case WhatDevicePairingRequest:
				if (param instanceof BluetoothDevice) {
					final BluetoothDevice device = (BluetoothDevice) param;
					if (mBondingMessage.mAddress.equals(device.getAddress())) {
						postRunnableDelayed(new Runnable() {
							@Override
							public void run() {
								// The PIN is set 100 ms after the request, using the message's
								// password, which BondDeviceMessage defaults when none was given.
								BluetoothUtils.setPin(device, mBondingMessage.mPassword);
							}
						}, 100);
						return 1;
					}
				}
				break;
			case WhatDeviceUnbonded:
				if (param instanceof BluetoothDevice) {
					final BluetoothDevice device = (BluetoothDevice) param;
					if (mBondingMessage.mAddress.equals(device.getAddress())) {
						mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
						return 1;
					}
				}
				break;
			case WhatDeviceBonding:
				if (param instanceof BluetoothDevice) {
					final BluetoothDevice device = (BluetoothDevice) param;
					if (mBondingMessage.mAddress.equals(device.getAddress())) {
						return 1;
					}
				}
				break;
			case WhatDeviceBonded:
				if (param instanceof BluetoothDevice) {
					final BluetoothDevice device = (BluetoothDevice) param;
					if (mBondingMessage.mAddress.equals(device.getAddress())) {
						// The move to idle with Success is delayed 100 ms; its exit then reports
						// the result and notifies the main machine.
						postRunnableDelayed(new Runnable() {
							@Override
							public void run() {
								mBondFsm.changeState(bs_idle, 1, GeneralProgress.Success);
							}
						}, 100);
						return 1;
					}
				}
				break;
			case WhatAdapterEnabling:
				return 1;
			case 0x7F0000F4: { // 定时器1超时
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter == null) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
				} else {
					BluetoothDevice device = BluetoothUtils.getRemoteDevice(adapter, mBondingMessage.mAddress.macAddress);
					if (device == null) {
						mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
					} else {
						// A device already bonded succeeds at once as Success2, and one not yet
						// bonding gets createBond and a Start report; in every case still open,
						// the bond broadcasts are awaited for up to 60 seconds.
						int state = device.getBondState();
						if (state != BluetoothDevice.BOND_BONDING) {
							if (state == BluetoothDevice.BOND_BONDED) {
								mBondFsm.changeState(bs_idle, 1, GeneralProgress.Success2);
								return 1;
							}
							if (!BluetoothUtils.createBond(device)) {
								mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
								return 1;
							}
							onBondProgress(mBondingMessage.mAddress, GeneralProgress.Start);
						}
						mBondFsm.startTick0(60 * 1000);
					}
				}
				return 1;
			}
			default:
				if ((WhatBondFsmMask & event) == event) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
					return 2;
				}
				break;
		}
		return 0;
	}

	protected int onBondState_sppDiscovery(int fsmState, int event, int flag, Object param) {
		switch (event) {
			case MiniFsm.EVENT_ENTER:
				mBondFsm.startTick1(10);
				break;
			case MiniFsm.EVENT_EXIT:
				mBondFsm.stopTick0();
				mBondFsm.stopTick1();

				// Exit always unregisters the receiver and stops discovery, then reports the
				// result when one was passed.
				if (mDiscoveryReceiver != null) {
					mContext.unregisterReceiver(mDiscoveryReceiver);
					mDiscoveryReceiver = null;
				}
				BluetoothUtils.cancelDiscovery();

				if (param instanceof GeneralProgress) {
					onDeviceDiscovery((GeneralProgress) param, null);
				}
				break;
			case WhatCancel:
				if ((flag & WhatSppDiscovery) != 0) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
					return 1;
				}
				break;
			case WhatSppDiscovery:
				return 1;
			case MiniFsm.EVENT_TICK0:
				mBondFsm.changeState(bs_idle, 0, GeneralProgress.Timeout);
				return 1;
			case WhatAdapterDisabled:
				mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
				return 1;
			case 0x7F0000F4: // 定时器1超时
				// The discovery receiver runs on the work thread's handler; each found device that
				// BluetoothUtils.isPrinterDevice accepts is reported as Info with its address, and
				// the discovery-finished broadcast ends the state with Success. Discovery is
				// capped at 30 seconds.
				mDiscoveryReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equalsIgnoreCase(BluetoothDevice.ACTION_FOUND)) {
							BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							if (device != null && BluetoothUtils.isPrinterDevice(device)) {
								onDeviceDiscovery(GeneralProgress.Info, getPrinterAddress(device.getName(), device.getAddress()));
							}
						} else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
							mBondFsm.changeState(bs_idle, 0, GeneralProgress.Success);
						}
					}
				};
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				mContext.registerReceiver(mDiscoveryReceiver, filter, null, mThisHandler);

				if (BluetoothAdapter.getDefaultAdapter().startDiscovery()) {
					onDeviceDiscovery(GeneralProgress.Start, null);
					mBondFsm.startTick0(30 * 1000);
				} else {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Failed);
				}
				return 1;

			default:
				if ((WhatBondFsmMask & event) == event) {
					mBondFsm.changeState(bs_idle, 0, GeneralProgress.Cancelled);
					return 2;
				}
				break;
		}
		return 0;
	}

	/**
	 * True when the bond machine is working on the address the main machine is connecting to.
	 */
	protected boolean isMainBonding() {
		synchronized (LOCK) {
			if (mPrinterAddress == null || mBondingMessage == null) return false;
			return mPrinterAddress.equals(mBondingMessage.mAddress);
		}
	}

	/**
	 * Requires both a context, set by init and cleared by fini, and the work thread's handler.
	 */
	@Override
	public boolean isValid() {
		synchronized (LOCK) {
			return mContext != null && mThisHandler != null;
		}
	}

	protected void cancelAsyncActions(int flags) {
		synchronized (LOCK) {
			mAsyncCancels |= flags;
		}
	}

	/**
	 * Sets the given bits then clears the excepted ones, so an excepted kind stays deliverable
	 * even when flags include it.
	 */
	protected void cancelAsyncActions(int flags, int exceptFlags) {
		synchronized (LOCK) {
			mAsyncCancels |= flags;
			mAsyncCancels &= ~exceptFlags;
		}
	}

	protected boolean isAsyncActionCancelled(int actionFlag) {
		synchronized (LOCK) {
			return (actionFlag & mAsyncCancels) != 0;
		}
	}

	/**
	 * Throws when any bit of actionFlag is set in mAsyncCancels.
	 */
	protected void isAsyncActionCancelledWithException(int actionFlag) throws CancelActionException {
		if (isAsyncActionCancelled(actionFlag)) {
			throw new CancelActionException();
		}
	}

	/**
	 * Connected2 is stored as Connected but always notified, passing Connected2 to listeners, so a
	 * repeat connect to the same printer is re-confirmed; other states notify only on change.
	 * Nothing is sent while no printer address is set.
	 */
	protected void setPrinterState(PrinterState state) {
		PrinterAddress address = null;
		synchronized (LOCK) {
			if (state == PrinterState.Connected2) {
				mPrinterState = PrinterState.Connected;
				address = mPrinterAddress;
			} else if (mPrinterState != state) {
				mPrinterState = state;
				address = mPrinterAddress;
			}
		}

		if (address != null) {
			onStateChange(address, state);
		}
	}

	protected void pushPendingMessage(Message msg) {
		pushPendingMessage(msg, false);
	}

	/**
	 * With first set, the message goes ahead of those already parked; otherwise it is appended.
	 * The list is created on demand and set back to null whenever it empties.
	 */
	protected void pushPendingMessage(Message msg, boolean first) {
		Message pendingMsg = DzMessage.obtain(msg);
		if (pendingMsg == null) return;

		if (mPendingMessages == null) {
			mPendingMessages = new ArrayList<Message>();
		}

		if (first && mPendingMessages.size() > 0) {
			ArrayList<Message> oldList = mPendingMessages;
			mPendingMessages = new ArrayList<Message>();
			mPendingMessages.add(pendingMsg);
			mPendingMessages.addAll(oldList);
		} else {
			mPendingMessages.add(pendingMsg);
		}
	}

	/**
	 * Walking backwards and sending each match to the front of the queue keeps the parked order:
	 * parked A then B end up as A, B at the head. Returns the number replayed.
	 */
	protected int popPendingMessages(int msgFilter) {
		if (mPendingMessages == null) return 0;
		int popedCount = 0;
		for (int i = mPendingMessages.size() - 1; i >= 0; i--) {
			Message pendingMessage = mPendingMessages.get(i);
			if ((pendingMessage.what & msgFilter) != 0) {
				mPendingMessages.remove(i);
				sendMessageAtFrontOfQueue(pendingMessage);
				popedCount++;
			}
		}
		if (mPendingMessages.size() <= 0) {
			mPendingMessages = null;
		}
		return popedCount;
	}

	protected boolean hasPendingMessages(int msgFilter) {
		if (mPendingMessages == null) return false;
		for (int i = mPendingMessages.size() - 1; i >= 0; i--) {
			Message pendingMessage = mPendingMessages.get(i);
			if ((pendingMessage.what & msgFilter) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches are removed from the end backwards so removal skips no entries, and each is answered
	 * through onCancelMessage.
	 */
	protected void cancelPendingMessages(int msgFilter) {
		if (mPendingMessages == null) return;
		for (int i = mPendingMessages.size() - 1; i >= 0; i--) {
			Message pendingMessage = mPendingMessages.get(i);
			if ((pendingMessage.what & msgFilter) != 0) {
				mPendingMessages.remove(i);
				onCancelMessage(pendingMessage);
			}
		}
		if (mPendingMessages.size() <= 0) {
			mPendingMessages = null;
		}
	}

	/** 本对象的单实例。 */
	private static DzPrinter sInstance;

	/** 构造函数，建议使用 {@link #getInstance()} 或 {@link #newInstance()} 替代 */
	private DzPrinter() {
	}

	/** 上下文。 */
	protected Context mContext;

	/** 本模块的回调对象。 */
	protected IDzPrinterCallback mCallback;

	/** 请求连接的打印机地址。 */
	protected PrinterAddress mReqConnectAddress;

	/** 打印机状态。 */
	protected PrinterState mPrinterState = PrinterState.Disconnected;

	/** 连接打印机地址地址，打印机/连接上该项有效。 */
	protected PrinterAddress mPrinterAddress = null;

	/** 打印机可以缓存的字节数。 */
	protected int mBufferSize = 0;

	/** 要发送到打印机的数据。 */
	protected PackageBuffer.PackageBufferList mSendData;
	/**
	 * Next chunk of mSendData to write; null once the last chunk has been written.
	 */
	protected PackageBuffer.PackageListBuffer mCurBuffer;

	/**
	 * What values are single bits or bit ranges so several kinds combine in one cancel mask and
	 * test with &. WhatMainJobMask covers print, refresh, set-parameter and send-data;
	 * WhatBondFsmMask covers bond and SPP discovery; WhatAllMask covers every request below
	 * 0x00100000.
	 */
	public static final int WhatInit = 0x00000001;
	public static final int WhatCancel = 0x00000002;

	public static final int WhatPrintBitmap = 0x00000100;
	public static final int WhatAllMask = 0x000FFFFF;

	public static final int WhatBondDevice = 0x00010000;
	public static final int WhatBondFsmMask = 0x000F0000;

	/**
	 * Reply notifications sit above WhatAllMask, so the cancel bits set by quit never drop them.
	 */
	protected static final int WhatOnReadDataPackage = 0x20000000;
	protected static final int WhatOnReadSyncPackage = 0x10000000;

	public static final int WhatConnect = 0x00000004;
	public static final int WhatDisconnect = 0x00000008;
	public static final int WhatReconnect = 0x00000010;
	public static final int WhatNfcDiscovery = 0x00000020;
	public static final int WhatMainJobMask = 0x0000FF00;

	/**
	 * Bond states share numeric values with main states, but each set is used only with its own
	 * machine.
	 */
	protected final static int bs_idle = 0x01000000;
	protected final static int bs_enableAdapter = 0x02000000;
	protected final static int bs_bonding = 0x03000000;
	protected final static int bs_sppDiscovery = 0x08000000;

	/**
	 * Sub-states OR extra bits into ms_connecting or ms_connected, so each value contains its
	 * parent's bits.
	 */
	protected final static int ms_disconnected = 0x01000000;
	protected final static int ms_pending = 0x02000000;
	protected final static int ms_connecting = 0x10000000;
	protected final static int ms___bonding = ms_connecting | 0x00010000;
	protected final static int ms___connecting = ms_connecting | 0x00030000;
	protected final static int ms___packagestart = ms_connecting | 0x00040000;
	protected final static int ms___initparam = ms_connecting | 0x00050000;
	protected final static int ms_connected = 0x20000000;
	protected final static int ms___idle = ms_connected | 0x00010000;
	protected final static int ms___check = ms_connected | 0x00100000;
	protected final static int ms_____checking = ms_connected | 0x00100100;
	protected final static int ms_____check_ok = ms_connected | 0x00100200;
	protected final static int ms___print = ms_connected | 0x00110000;
	protected final static int ms_____prt_prepare = ms_connected | 0x00110100;
	protected final static int ms_____prt_send_data = ms_connected | 0x00111100;
	protected final static int ms_____prt_waitbuffer = ms_connected | 0x00111200;
	protected final static int ms_____prt_waitfinish = ms_connected | 0x00112100;
	protected final static int ms___senddata = ms_connected | 0x00130000;
	protected final static int ms_____snd_send_data = ms_connected | 0x00131100;
	protected final static int ms_____snd_waitbuffer = ms_connected | 0x00131200;
	protected final static int ms___getparam = ms_connected | 0x00210000;
	protected final static int ms___setparam = ms_connected | 0x00220000;

	public final static int WhatRefreshPrinterParam = 0x00000200;
	public final static int WhatSetPrinterParam = 0x00000400;

	public final static int WhatSendDataPackage = 0x00000800;

	public final static int WhatSppDiscovery = 0x00020000;

	/**
	 * Adapter and device events lie above WhatAllMask, so quit's cancel bits never drop them, and
	 * outside WhatBondFsmMask, so onMainTreat does not forward them; onAdapterStateChanged and
	 * onDeviceStateChanged hand them to the machines directly.
	 */
	protected static final int WhatAdapterEnabling = 0x00100000;
	protected static final int WhatAdapterEnabled = 0x00200000;
	protected static final int WhatAdapterDisabled = 0x00300000;

	protected static final int WhatDeviceBonding = 0x00400000;
	protected static final int WhatDeviceUnbonded = 0x00600000;
	protected static final int WhatDeviceBonded = 0x00500000;
	protected static final int WhatDevicePairingRequest = 0x00700000;
	protected static final int WhatDeviceConnected = 0x00800000;
	protected static final int WhatDeviceDisconnected = 0x00900000;

	/**
	 * Bits of What values to drop until the next WhatCancel is handled; written from caller
	 * threads, so accessed under LOCK.
	 */
	protected int mAsyncCancels = 0;

	/**
	 * Current request of the bond machine; cleared when the machine becomes idle.
	 */
	protected BondDeviceMessage mBondingMessage;
	protected MiniFsm mMainFsm;
	protected MiniFsm mBondFsm;

	/**
	 * Index into mPendingRetryDelay, or the count of one-second retries while jobs are parked;
	 * reset on disconnect and on connection.
	 */
	protected int mPendingRetryCount = 0;
	/**
	 * Seconds; the pending state multiplies each by 1000.
	 */
	protected static long mPendingRetryDelay[] = { 2, 5, 11, 23, 47 };

	protected static final int ConnectedRetryCount = 3;
	/**
	 * Milliseconds between retries while jobs are parked.
	 */
	protected static final long ConnectedRetryDelay = 1000;

	/** 连接蓝牙用的Socket。 */
	protected BluetoothSocket mBluetoothSocket;

	/** 输入流。 */
	protected InputStream mInputStream;
	/** 输出流。 */
	protected OutputStream mOutputStream;

	/**
	 * Identifies the live reader; callbacks from any other reader are ignored.
	 */
	protected SocketPackageReader mInputReader;
	/**
	 * The connect thread whose result is still wanted; cleared when ___connecting exits.
	 */
	protected Thread mConnectThread;

	protected ArrayList<Message> mPendingMessages;

	/**
	 * Last reply other than 119, read by the package-start state to check the handshake.
	 */
	protected DataPackage mDataPackage;
	/**
	 * Last printable status from a 112 reply, preset to 20 by each printable query.
	 */
	protected byte mIsPrintable = 0;

	/**
	 * Holds either a Bitmap or an IAtESCPOS with its parameters; prt_prepare picks the encoder by
	 * the object's type.
	 */
	protected static class PrintMessage {
		public final Object mObject;
		public final Bundle mParam;

		public PrintMessage(Bitmap bitmap, Bundle param) {
			mObject = bitmap;
			mParam = param;
		}

		public PrintMessage(IAtESCPOS pos, Bundle param) {
			mObject = pos;
			mParam = param;
		}
	}

	protected Object mPrintObject;
	/**
	 * Copy in progress; negative while the next copy has not yet sent its first chunk.
	 */
	protected int mPrintCopy;
	protected int mPrintCopies;

	/**
	 * Published parameters returned by getPrinterParam; swapped for a new object whenever new
	 * values are adopted.
	 */
	protected PrinterParam mPrinterParam = Command.Default_PrinterParam.clone();

	/**
	 * Scratch copy that incoming replies fill in.
	 */
	protected PrinterParam mOngoingParam = Command.Default_PrinterParam.clone();

	/** 蓝牙适配器状态改变广播接收器。 */
	protected BroadcastReceiver mAdapterReceiver;

	/**
	 * Registered only while SPP discovery runs.
	 */
	protected BroadcastReceiver mDiscoveryReceiver;

	/** 取消操作异常对象。 */
	protected class CancelActionException extends Exception {
		private static final long serialVersionUID = 1L;

		public CancelActionException() {
			super("CancelActionException");
		}
	}

	/** 绑定设备消息参数类。 */
	protected class BondDeviceMessage {
		public final PrinterAddress mAddress;
		public final String mPassword;

		public BondDeviceMessage(String bluetoothAddress, String password) {
			this(new PrinterAddress(bluetoothAddress, AddressType.SPP), password);
		}

		public BondDeviceMessage(PrinterAddress address, String password) {
			// A null or empty password falls back to DEFAULT_BOND_PASSWORD, so the pairing PIN
			// passed to setPin is never null.
			if (password == null || password.isEmpty()) {
				password = DEFAULT_BOND_PASSWORD;
			}
			mAddress = address;
			mPassword = password;
		}

	}

}
