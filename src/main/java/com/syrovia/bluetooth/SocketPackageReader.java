/*
 * Splits the printer's byte stream into framed packages and text lines on a reader thread that
 * starts inside the constructor, so the three callbacks, which subclasses override, run on that
 * thread. The start byte is read from DataPackage on every byte, so switching between the old and
 * new start byte takes effect mid-stream.
 */
package com.syrovia.bluetooth;

import com.syrovia.data.DataPackage;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在自己的线程中读取打印机发来的数据（创建后即开始）：以数据包起始符开头的是数据包，校验正确时交给
 * {@link #onReadPackage(DataPackage)}；其余字节按行（以回车或换行结束）交给 {@link #onReadCommand(String)}。
 * 输入流结束或出错时调用 {@link #onReadEnd()}。
 */
public class SocketPackageReader {

	protected final InputStream mInputStream;

	public SocketPackageReader(InputStream inputStream) {
		mInputStream = inputStream;
		new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		}, "SocketPackageReader").start();
	}

	protected void onReadPackage(DataPackage dataPackage) {
	}

	protected void onReadCommand(String command) {
	}

	protected void onReadEnd() {
	}

	protected void read() {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			int value;
			while ((value = mInputStream.read()) >= 0) {
				// The cast compares the raw byte with the signed start constant. Line bytes
				// gathered before a package stay in the buffer and continue after it.
				if ((byte) value == DataPackage.HOST_TO_DEVICE_DATA_START) {
					DataPackage dataPackage = readPackage();
					if (dataPackage != null) {
						onReadPackage(dataPackage);
					}
				} else if (value == '\r' || value == '\n') {
					// Empty lines are skipped, so a CR LF pair gives one command.
					if (line.size() > 0) {
						// The bytes are decoded with the platform default charset.
						onReadCommand(line.toString());
						line.reset();
					}
				} else {
					line.write(value);
				}
			}
		} catch (IOException e) {
			// 连接已断开。
		}
		onReadEnd();
	}

	/** 读起始符之后的部分；校验不对时返回 null。 */
	protected DataPackage readPackage() throws IOException {
		byte cmd = readByte();
		byte[] data = new byte[readByte() & 0xFF];
		for (int i = 0; i < data.length; i++) {
			data[i] = readByte();
		}
		// A package with a bad checksum is dropped after its checksum byte is consumed, and
		// reading goes on with the next byte.
		if (readByte() != DataPackage.checksum(cmd, data, 0, data.length)) {
			return null;
		}
		return new DataPackage(cmd, data);
	}

	protected byte readByte() throws IOException {
		int value = mInputStream.read();
		// End of stream inside a package surfaces as EOFException, which read() catches as an
		// IOException before calling onReadEnd.
		if (value < 0) throw new EOFException();
		return (byte) value;
	}
}
