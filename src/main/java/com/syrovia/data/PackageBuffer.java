/*
 * Builds the bytes sent to the printer in fixed 500-byte segments. A PackageBuffer frames packages
 * with the current start byte and a checksum, or copies raw bytes, and refuses instead of
 * overflowing. PackageBufferList chains segments into a singly linked list: it appends to the tail
 * and opens a new segment when the next package, or a raw block that fits in one segment, would
 * not fit.
 */
package com.syrovia.data;

/**
 * 发往打印机的一段数据，可以放入若干数据包和原始数据，最多 {@link #MAX_LENGTH} 字节。
 */
public class PackageBuffer {

	/** 一段数据的最大字节数，也是打印机报告空闲缓存的单位。 */
	public static final int MAX_LENGTH = 500;

	public final byte[] mBuffer = new byte[MAX_LENGTH];
	/**
	 * Bytes used so far in mBuffer; the rest of the array is left over from earlier and means
	 * nothing.
	 */
	protected int mLength;

	public int length() {
		return mLength;
	}

	/** 放入无数据的命令包；放不下时返回 false。 */
	public boolean push(byte cmd) {
		return pushPackage(cmd, new byte[0]);
	}

	public boolean push(byte cmd, byte param) {
		return pushPackage(cmd, new byte[]{param});
	}

	/** 放入带一个整数的命令包，ebv 为 true 时用 EBV 编码，否则为低字节在前的两个字节。 */
	public boolean push(byte cmd, short value, boolean ebv) {
		// The mask makes the short unsigned first: -1 becomes 65535, encoded as 0x83 0xFF 0x7F.
		return pushPackage(cmd, ebv ? DataPackage.toEBV(value & 0xFFFF) : new byte[]{(byte) value, (byte) (value >> 8)});
	}

	protected boolean pushPackage(byte cmd, byte[] data) {
		// Framing adds four bytes: start, command, length and checksum. Example: a package with
		// one data byte needs 5 bytes, so a buffer holding 496 bytes rejects it.
		if (mLength + data.length + 4 > MAX_LENGTH) return false;
		mBuffer[mLength++] = DataPackage.HOST_TO_DEVICE_DATA_START;
		mBuffer[mLength++] = cmd;
		mBuffer[mLength++] = (byte) data.length;
		System.arraycopy(data, 0, mBuffer, mLength, data.length);
		mLength += data.length;
		mBuffer[mLength++] = DataPackage.checksum(cmd, data, 0, data.length);
		return true;
	}

	/** 放入尽量多的原始数据，返回放入的字节数。 */
	protected int pushData(byte[] data, int offset, int length) {
		// Copies only what fits; a full buffer takes 0 bytes.
		int count = Math.min(length, MAX_LENGTH - mLength);
		System.arraycopy(data, offset, mBuffer, mLength, count);
		mLength += count;
		return count;
	}

	/** 链表中的一段数据。 */
	public static class PackageListBuffer extends PackageBuffer {
		protected PackageListBuffer mNext;

		public PackageListBuffer next() {
			return mNext;
		}
	}

	/** 按顺序发送的多段数据；数据包不跨段。 */
	public static class PackageBufferList {
		protected PackageListBuffer mHead;
		protected PackageListBuffer mTail;

		public PackageListBuffer head() {
			return mHead;
		}

		public boolean isEmpty() {
			return mHead == null;
		}

		public void clear() {
			// Dropping the head releases the whole chain.
			mHead = null;
			mTail = null;
		}

		/** 段数。 */
		public int packageCount() {
			int count = 0;
			for (PackageListBuffer buffer = mHead; buffer != null; buffer = buffer.mNext) {
				count++;
			}
			return count;
		}

		public int totalLength() {
			int length = 0;
			for (PackageListBuffer buffer = mHead; buffer != null; buffer = buffer.mNext) {
				length += buffer.length();
			}
			return length;
		}

		public boolean push(byte cmd, byte param) {
			// The tail is tried first; a new, empty segment always has room for this 5-byte
			// package.
			return (mTail != null && mTail.push(cmd, param)) || newTail().push(cmd, param);
		}

		/** 复制 data 的前 length 个字节。放得进一段的数据不跨段，以免两段之间插入的查询包落在一条指令中间。 */
		public boolean push(byte[] data, int length) {
			if (data == null || length < 0 || length > data.length) return false;
			int offset = 0;
			while (offset < length) {
				// A new segment opens when the remaining bytes, capped at one segment, would not
				// fit the tail. Example: a tail at 100 with 1200 bytes to add gives segments of
				// 500, 500 and 200; a tail at 300 with 250 bytes starts a new segment. A full tail
				// always triggers this, so every pass copies something.
				if (mTail == null || mTail.length() + Math.min(length - offset, MAX_LENGTH) > MAX_LENGTH) {
					newTail();
				}
				offset += mTail.pushData(data, offset, length - offset);
			}
			// A length of 0 adds nothing and still returns true.
			return true;
		}

		/** 接上另一个列表各段数据的副本。 */
		public boolean push(PackageBufferList list) {
			if (list == null) return false;
			for (PackageListBuffer buffer = list.mHead; buffer != null; buffer = buffer.mNext) {
				// Each source segment is copied whole through push(byte[], int), so the packages
				// in it stay unsplit.
				push(buffer.mBuffer, buffer.length());
			}
			return true;
		}

		protected PackageListBuffer newTail() {
			PackageListBuffer buffer = new PackageListBuffer();
			if (mTail == null) {
				mHead = buffer;
			} else {
				mTail.mNext = buffer;
			}
			mTail = buffer;
			return buffer;
		}
	}
}
