/*
 * Builds printer command byte sequences and queues them in a PackageBufferList instead of sending
 * them. Each public method encodes one command, or a split run of them, and hands it to pushData,
 * which is the only route into mBuffer in this class. Out-of-range integer arguments are dropped
 * silently, 16-bit values go out as two bytes through DzInteger, and strings are encoded as GBK.
 * Bitmaps become rows, equal consecutive rows are merged with a repeat count, and printOneRowData
 * emits each row. Callers read the queue with getBufferList and reset it with clearBuffer.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzByte;
import com.syrovia.common.DzDrawable;
import com.syrovia.common.DzInteger;
import com.syrovia.data.PackageBuffer;
import com.syrovia.printer.IDzPrinter;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class AtESCPOS implements IAtESCPOS {
    /**
     * Queue shared by every method; it is final and never reassigned, so clearBuffer empties it in
     * place rather than replacing it.
     */
    protected final PackageBuffer.PackageBufferList mBuffer = new PackageBuffer.PackageBufferList();

    public AtESCPOS(IDzPrinter printer) {
    }

    protected AtESCPOS() {
    }

    @Override
    public PackageBuffer.PackageBufferList getBufferList() {
        // Returns null rather than an empty list, so callers must treat null as nothing queued;
        // otherwise the live list itself is returned, not a copy.
        if (this.mBuffer == null || this.mBuffer.isEmpty()) {
            return null;
        }
        return this.mBuffer;
    }

    @Override
    public void clearBuffer() {
        this.mBuffer.clear();
    }

    @Override
    public String toString() {
        return (this.mBuffer == null || this.mBuffer.isEmpty()) ? "Empty ESCPOS Package" : "ESCPOS Buffer Count : " + this.mBuffer.packageCount() + ", Total Bytes : " + this.mBuffer.totalLength();
    }

    protected void pushData(byte[] data) {
        // A null array is ignored; otherwise the whole array is queued.
        if (data == null) {
            return;
        }
        pushData(data, data.length);
    }

    protected void pushData(byte[] data, int length) {
        this.mBuffer.push(data, length);
    }

    @Override
    public void queryHardwareVersion() {
        pushData(new byte[]{29, 73, 3});
    }

    @Override
    public void querySoftwareVersion() {
        pushData(new byte[]{29, 73, 65});
    }

    @Override
    public void queryDeviceSerialNo() {
        pushData(new byte[]{29, 73, 68});
    }

    @Override
    public void queryManufacturer() {
        pushData(new byte[]{29, 73, 66});
    }

    @Override
    public void queryStateSerialNo(byte value1, byte value2, byte value3, byte value4) {
        pushData(new byte[]{27, 119, value1, value2, value3, value4, -86});
    }

    @Override
    public void restoreDefaultParam() {
        pushData(new byte[]{31, 78, 0, -79});
    }

    @Override
    public void commitCurrentParam() {
        pushData(new byte[]{31, 79, 0, -80});
    }

    @Override
    public void setBaudRate(byte baudRate) {
        pushData(new byte[]{29, 120, baudRate});
    }

    @Override
    public void queryHardwareFeature() {
        pushData(new byte[]{31, 0});
    }

    @Override
    public void init() {
        pushData(new byte[]{27, 64});
    }

    @Override
    public void queryPrinterStatus() {
        pushData(new byte[]{16, 4, 1});
    }

    @Override
    public void queryPaperStatus() {
        pushData(new byte[]{16, 4, 4});
    }

    @Override
    public void setPrintMode(byte mode, boolean bold, boolean doubleWidth, boolean doubleHeight, boolean underline) {
        // The caller's mode byte is OR-ed with the PrintMode flag of each true option, so bits
        // already set in mode stay set even when the matching boolean is false.
        pushData(new byte[]{27, 33, (byte) (mode | (bold ? PrintMode.Bold : 0) | (doubleHeight ? PrintMode.Double_Height : 0) | (doubleWidth ? PrintMode.Double_Width : 0) | (underline ? PrintMode.Underline : 0))});
    }

    @Override
    public void setFontType(byte fontType) {
        pushData(new byte[]{27, 77, fontType});
    }

    @Override
    public void setLPZoom(boolean zoom) {
        pushData(new byte[]{29, 33, zoom ? CharacterZoom.Portrait_Zoom_Twice : CharacterZoom.NoZoom});
    }

    @Override
    public void setCharacterMode(boolean doubleWidth, boolean doubleHeight, boolean underline) {
        pushData(new byte[]{28, 33, (byte) ((doubleWidth ? CharacterMode.Double_Width : 0) | (doubleHeight ? CharacterMode.Double_Height : 0) | (underline ? CharacterMode.Underline : 0))});
    }

    @Override
    public void setCharacterZoom(int widthZoom, int heightZoom) {
        // Width fills the upper 4 bits of the argument byte and height the lower 4, so each must
        // be 0..15 or nothing is queued; widthZoom 1 and heightZoom 2 give (1 << 4) | 2 = 18.
        if (widthZoom > 15 || widthZoom < 0 || heightZoom > 15 || heightZoom < 0) {
            return;
        }
        pushData(new byte[]{29, 33, (byte) ((widthZoom << 4) | heightZoom)});
    }

    @Override
    public void setBoldPrint(boolean bold) {
        pushData(new byte[]{27, 69, bold ? BoldPrint.Enable : BoldPrint.Disable});
    }

    @Override
    public void setDoublePrint(boolean enabled) {
        pushData(new byte[]{27, 71, enabled ? DoublePrint.Enable : DoublePrint.Disable});
    }

    @Override
    public void setUnderLine(byte mode) {
        pushData(new byte[]{27, 45, mode});
    }

    @Override
    public void setAntiWhitePrint(boolean enabled) {
        pushData(new byte[]{29, 66, enabled ? AntiWhitePrint.Enable : AntiWhitePrint.Disable});
    }

    @Override
    public void setCharacterRightSpacing(int spacing) {
        // One-byte arguments accept only 0..255; anything else is dropped without error, as in the
        // other one-byte setters here.
        if (spacing > 255 || spacing < 0) {
            return;
        }
        pushData(new byte[]{27, 32, (byte) spacing});
    }

    @Override
    public void setCharacterLRSpacing(int leftSpacing, int rightSpacing) {
        if (leftSpacing > 255 || leftSpacing < 0 || rightSpacing > 255 || rightSpacing < 0) {
            return;
        }
        pushData(new byte[]{28, 83, (byte) leftSpacing, (byte) rightSpacing});
    }

    @Override
    public void setLeftByteMargin(int margin) {
        if (margin > 255 || margin < 0) {
            return;
        }
        pushData(new byte[]{27, 108, (byte) margin});
    }

    @Override
    public void setRightByteMargin(int margin) {
        if (margin > 255 || margin < 0) {
            return;
        }
        pushData(new byte[]{27, 109, (byte) margin});
    }

    @Override
    public void setLeftDotMargin(int margin) {
        // Dot values take 0..65535 and are sent as two bytes, DzInteger's lowByte first, then
        // highByte.
        if (margin > 65535 || margin < 0) {
            return;
        }
        DzInteger dzInteger = new DzInteger(margin);
        pushData(new byte[]{29, 76, dzInteger.lowByte(), dzInteger.highByte()});
    }

    @Override
    public void setRightDotMargin(int margin) {
        if (margin > 65535 || margin < 0) {
            return;
        }
        DzInteger dzInteger = new DzInteger(margin);
        pushData(new byte[]{29, 77, dzInteger.lowByte(), dzInteger.highByte()});
    }

    @Override
    public void restoreDefaultLineSpacing() {
        pushData(new byte[]{27, 50});
    }

    @Override
    public void setDotLineSpacing(int spacing) {
        if (spacing > 255 || spacing < 0) {
            return;
        }
        pushData(new byte[]{27, 51, (byte) spacing});
    }

    @Override
    public void setTabPosition(int[] positions) {
        // Takes one to eight positions, laid out as two header bytes, one byte per position and a
        // closing 0, hence length + 3; {8, 16} becomes 27, 68, 8, 16, 0.
        if (positions == null || positions.length <= 0 || positions.length > 8) {
            return;
        }
        byte[] command = new byte[positions.length + 3];
        command[0] = 27;
        int index = 2;
        command[1] = 68;
        for (int position : positions) {
            // One out-of-range position abandons the whole command, so no partial tab list is
            // queued.
            if (position > 255 || position < 0) {
                return;
            }
            command[index] = (byte) position;
            index++;
        }
        command[index] = 0;
        pushData(command);
    }

    @Override
    public void nextTab() {
        pushData(new byte[]{9});
    }

    @Override
    public void setAbsolutePrintDotPosition(int position) {
        if (position > 65535 || position < 0) {
            return;
        }
        DzInteger dzInteger = new DzInteger(position);
        pushData(new byte[]{27, 36, dzInteger.lowByte(), dzInteger.highByte()});
    }

    @Override
    public void setHorizontalAlignment(byte alignment) {
        pushData(new byte[]{27, 97, alignment});
    }

    @Override
    public void setVerticalAlignment(byte alignment) {
        pushData(new byte[]{27, 98, alignment});
    }

    @Override
    public void FeedOneLineWithPrintData() {
        pushData(new byte[]{10});
    }

    @Override
    public void printData() {
        pushData(new byte[]{27, 74, 0});
    }

    @Override
    public void FeedLines(int lines) {
        if (lines <= 0) {
            return;
        }
        // The count fits in one byte, so larger feeds are split into chunks of 255 (the byte -1
        // reads as 255 unsigned) plus a remainder; 600 lines become 255, 255 and 90.
        while (lines > 255) {
            pushData(new byte[]{27, 100, -1});
            lines -= 255;
        }
        pushData(new byte[]{27, 100, (byte) lines});
    }

    @Override
    public void FeedDots(int dots) {
        if (dots <= 0) {
            return;
        }
        // Same splitting as FeedLines, counted in dots: 300 dots become 255, then 45.
        while (dots > 255) {
            pushData(new byte[]{27, 74, -1});
            dots -= 255;
        }
        pushData(new byte[]{27, 74, (byte) dots});
    }

    @Override
    public void FeedToBlackLabel() {
        pushData(new byte[]{29, 12});
    }

    @Override
    public void PrintDataAndFeedToBlackLabel() {
        pushData(new byte[]{12});
    }

    @Override
    public void setBarcodeHeight(int height) {
        if (height > 255 || height < 0) {
            return;
        }
        pushData(new byte[]{29, 104, (byte) height});
    }

    @Override
    public void setBlackBarWidth(int width) {
        if (width > 255 || width < 0) {
            return;
        }
        pushData(new byte[]{29, 119, (byte) width});
    }

    @Override
    public void setBarcodeTextFontType(byte fontType) {
        pushData(new byte[]{29, 102, fontType});
    }

    @Override
    public void setBarcodeTextPosition(byte position) {
        pushData(new byte[]{29, 72, position});
    }

    @Override
    public void printBarcodeTypeOne(String content, byte type) {
        byte[] bytes;
        if (content == null) {
            return;
        }
        try {
            // GBK is tried first; if the runtime lacks it, the platform default charset is used.
            bytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = content.getBytes();
        }
        if (bytes == null || bytes.length <= 0 || bytes.length > 255) {
            return;
        }
        // Zero-terminated barcode data
        byte[] command = new byte[bytes.length + 4];
        // Three header bytes, then the 1..255 data bytes, then a 0 terminator; "123" yields 29,
        // 107, type, '1', '2', '3', 0.
        command[0] = 29;
        command[1] = 107;
        command[2] = type;
        int index = 3;
        for (byte value : bytes) {
            command[index] = value;
            index++;
        }
        command[index] = 0;
        pushData(command);
    }

    @Override
    public void printBarcodeTypeTwo(String content, byte type) {
        byte[] bytes;
        if (content == null) {
            return;
        }
        try {
            bytes = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = content.getBytes();
        }
        if (bytes == null || bytes.length <= 0 || bytes.length > 255) {
            return;
        }
        // Length-prefixed barcode data
        byte[] command = new byte[bytes.length + 4];
        command[0] = 29;
        command[1] = 107;
        command[2] = type;
        // A length byte takes the terminator's place, so the array is still data + 4 bytes; "123"
        // yields 29, 107, type, 3, '1', '2', '3'.
        command[3] = (byte) bytes.length;
        int index = 4;
        for (byte value : bytes) {
            command[index] = value;
            index++;
        }
        pushData(command);
    }

    @Override
    public void printBitmapRowData(byte[] rowData) {
        printBitmapRowData(rowData, 1);
    }

    @Override
    public void printBitmapRowData(byte[] rowData, int repeatCount) {
        if (rowData == null) {
            return;
        }
        printOneRowData(rowData, repeatCount);
    }

    @Override
    public void printBitmapModeArrayData(byte[] data, byte mode) {
        // The mask 222 covers every bit except 1 and 32, so mode must be 0, 1, 32 or 33; an empty
        // array also queues nothing.
        if (data == null || data.length <= 0 || (mode & 222) != 0) {
            return;
        }
        int count = data.length;
        // With mode bit 32 set, each column takes three bytes
        boolean threeBytesPerColumn = (mode & 32) != 0;
        if (threeBytesPerColumn) {
            // count is the column count put in the header; 300 bytes in a three-byte mode give 100
            // columns.
            count = count / 3;
        }
        // The header holds at most 65535 columns, so data is cut to that many columns' worth of
        // bytes: 196605 (65535 × 3) or 65535.
        if (count > 65535) {
            data = threeBytesPerColumn ? DzArrays.subArray(data, 0, 196605) : DzArrays.subArray(data, 0, 65535);
            count = 65535;
        }
        DzInteger dzInteger = new DzInteger(count);
        byte[] command = new byte[data.length + 5];
        command[0] = 27;
        command[1] = 42;
        command[2] = mode;
        command[3] = dzInteger.lowByte();
        command[4] = dzInteger.highByte();
        int index = 5;
        for (byte value : data) {
            command[index] = value;
            index++;
        }
        pushData(command);
    }

    @Override
    public void printBitmap(Bitmap bitmap) {
        // DzDrawable.toListData gives one byte array per row; a null or empty result queues
        // nothing.
        List<byte[]> listData = DzDrawable.toListData(bitmap);
        if (listData == null || listData.size() <= 0) {
            return;
        }
        // Identical consecutive rows are sent once with a repeat count
        byte[] previousRow = null;
        int repeatCount = 0;
        for (byte[] row : listData) {
            // Rows are compared after trimEnd, and a null trim becomes an empty array so
            // Arrays.equals can compare it.
            byte[] trimEnd = DzArrays.trimEnd(row);
            if (trimEnd == null) {
                trimEnd = new byte[0];
            }
            // Trace for rows A, A, B: the count goes 1, then 2; at B, A is emitted twice and the
            // count resets to 1; B is emitted after the loop.
            if (previousRow != null) {
                if (Arrays.equals(trimEnd, previousRow)) {
                    repeatCount++;
                } else {
                    printOneRowData(previousRow, repeatCount);
                    repeatCount = 1;
                }
            } else {
                repeatCount++;
            }
            previousRow = trimEnd;
        }
        // The final run is never emitted inside the loop, so it is flushed here.
        if (previousRow == null || repeatCount <= 0) {
            return;
        }
        printOneRowData(previousRow, repeatCount);
    }

    @Override
    public void printText(String text) {
        byte[] bytes;
        if (text == null) {
            return;
        }
        try {
            bytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = text.getBytes();
        }
        // No line feed or terminator is added; only the encoded bytes are queued.
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        pushData(bytes);
    }

    /**
     * Emits one raster row repeated repeatCount times; printBitmapRowData and printBitmap both end
     * here.
     */
    protected void printOneRowData(byte[] rowData, int repeatCount) {
        if (repeatCount <= 0) {
            return;
        }
        byte[] trimEnd = DzArrays.trimEnd(rowData);
        // A blank row is just fed as dots
        if (trimEnd == null || trimEnd.length <= 0) {
            // One dot of feed per repetition, so 40 blank rows become FeedDots(40).
            FeedDots(repeatCount);
            return;
        }
        // Rows of 8192 bytes or more are cut to their first 8191 bytes.
        if (trimEnd.length >= 8192) {
            trimEnd = DzArrays.subArray(trimEnd, 0, 8191);
        }
        // Width in dots up to the last set bit
        int dotWidth = (trimEnd.length - 1) * 8;
        int lowest1Position = DzByte.getLowest1Position(trimEnd[trimEnd.length - 1]);
        // Each byte before the last adds 8 dots, and the last adds 8 minus the position DzByte
        // reports; 3 bytes with position 2 give 16 + 6 = 22 dots, and a negative position adds
        // nothing.
        if (lowest1Position >= 0) {
            dotWidth += 8 - lowest1Position;
        }
        if (dotWidth > 65535) {
            return;
        }
        DzInteger dzInteger = new DzInteger(dotWidth);
        // Header is two command bytes, a repeat-count byte, then the dot width low and high,
        // followed by the row bytes.
        byte[] command = new byte[trimEnd.length + 5];
        command[0] = 31;
        command[1] = 42;
        command[2] = -1;
        command[3] = dzInteger.lowByte();
        command[4] = dzInteger.highByte();
        int index = 5;
        for (byte value : trimEnd) {
            command[index] = value;
            index++;
        }
        // The repeat count fits in one byte, so it is pushed with count byte -1 (255 unsigned) for
        // each full chunk and then with the remainder; 300 repetitions become 255 and 45.
        while (repeatCount > 255) {
            pushData(command);
            repeatCount -= 255;
        }
        command[2] = (byte) repeatCount;
        pushData(command);
    }
}
