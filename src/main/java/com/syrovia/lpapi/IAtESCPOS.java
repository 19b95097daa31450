/*
 * Declares the ESC/POS command set for a label or receipt printer on top of the base
 * com.syrovia.printer.IAtESCPOS contract, plus a factory that returns a ready implementation.
 * Query methods ask the device for status, versions and features. Setter methods change formatting
 * state, and print or feed methods output content. Nested constant groups supply byte arguments,
 * and the status and feature groups give bit masks for decoding device replies.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;

import com.syrovia.printer.IDzPrinter;

/**
 * ESC/POS 格式打印指令接口
 *
 */
public interface IAtESCPOS extends com.syrovia.printer.IAtESCPOS {
    /**
     * Each createInstance call builds a new AtESCPOS around whatever printer object
     * IDzPrinter.Factory.getInstance() returns, so wrappers made by separate calls drive that same
     * returned object.
     */
    static class Factory {
        public static IAtESCPOS createInstance() {
            return new AtESCPOS(IDzPrinter.Factory.getInstance());
        }
    }

    /**
     * 查询打印机状态
     */
    void queryPrinterStatus();

    /**
     * 查询打印机硬件版本
     */
    void queryHardwareVersion();

    /**
     * 查询打印机硬件支持功能
     */
    void queryHardwareFeature();

    /**
     * 查询打印机软件版本
     */
    void querySoftwareVersion();

    /**
     * 查询打印机生产商
     */
    void queryManufacturer();

    /**
     * 查询打印机序列号
     */
    void queryDeviceSerialNo();

    /**
     * 查询打印机状态序列号
     */
    void queryStateSerialNo(byte x, byte y, byte m, byte t);

    /**
     * 查询打印机纸张状态
     */
    void queryPaperStatus();
    /****************************************************************************/
    // 初始化打印机
    void init();

    // 恢复默认参数
    void restoreDefaultParam();

    // 设置字符字体
    interface FontType {
        byte FontType_24x24 = 0;
        byte FontType_16x16 = 1;
    }
    void setFontType(byte fontType);

    // 设置打印模式
    interface PrintMode {
        /**
         * Unlike FontType, these values are distinct bits that can be ORed into one mode byte. For
         * example, a 16x16 font with bold and underline is 1 | 8 | 128 = 137, which is stored in a
         * byte as -119.
         */
        byte FontType_24x24 = 0;
        byte FontType_16x16 = 1;
        byte Bold = 8;
        byte Double_Height = 16;
        byte Double_Width = 32;
        /**
         * The cast is required because 128 exceeds the byte range. The stored value is -128, which
         * keeps the bit pattern 0x80.
         */
        byte Underline = (byte) 128;
    }
    void setPrintMode(byte fontType, boolean bold, boolean doubleWidth, boolean doubleHeight, boolean underline);

    // 设置字符水平位置
    interface HorizontalAlignment {
        byte Left = 0;
        byte Center = 1;
        byte Right = 2;
    }
    void setHorizontalAlignment(byte hAlignment);

    // 设置上下对齐方式
    interface VerticalAlignment {
        byte Top = 0;
        byte Middle = 1;
        byte Bottom = 2;
    }
    void setVerticalAlignment(byte vAlignment);

    // 设置字符行间距
    void setDotLineSpacing(int spacing);

    // 恢复默认行间距
    void restoreDefaultLineSpacing();

    // 设置字符左右间距
    void setCharacterLRSpacing(int leftDot, int rightDot);

    // 设置双向打印
    interface DoublePrint {
        byte Disable = 0;
        byte Enable = 1;
    }
    void setDoublePrint(boolean isDoublePrint);

    // 设置右间距
    void setCharacterRightSpacing(int nSpacing);

    // 设置加粗打印
    interface BoldPrint {
        byte Disable = 0;
        byte Enable = 1;
    }
    void setBoldPrint(boolean isBold);

    // 设置标签内容下划线类型
    interface UnderLineType {
        byte None = 0;
        byte OnePoint = 1;
        byte TwoPoint = 2;
    }
    void setUnderLine(byte cMode);

    // 设置字符放大
    void setCharacterZoom(int width, int height);

    // 设置双倍Y向缩放
    interface LPZoom {
        byte Disable = 0;
        byte Enable = 1;
    }
    void setLPZoom(boolean isLPZoom);

    // 设置字符格式@width@height@underline
    interface CharacterMode {
        /**
         * These are also OR-able bits. Double width, double height and underline together give 4 |
         * 8 | 128 = 0x8C.
         */
        byte Double_Width = 4;
        byte Double_Height = 8;
        byte Underline = (byte) 128;
    }
    void setCharacterMode(boolean isDoubleWidth, boolean isDoubleHeight, boolean isUnderline);

    // 设置图片模式
    interface BitmapMode {
        /**
         * Each 24-line value is the matching 8-line value plus 32, and the low bit separates
         * single width from double width.
         */
        byte Bitmap_8Lines_DoubleWidth = 0;
        byte Bitmap_8Lines_SingleWidth = 1;
        byte Bitmap_24Lines_DoubleWidth = 32;
        byte Bitmap_24Lines_SingleWidth = 33;
    }
    void printBitmapModeArrayData(byte[] data, byte bitmapMode);

    // 位图打印一行数据
    void printBitmapRowData(byte[] data, int nLength);

    // 设置反白打印
    interface AntiWhitePrint {
        byte Disable = 0;
        byte Enable = 1;
    }
    void setAntiWhitePrint(boolean isAntiWhite);

    // 设置UART波特率@baudRate
    interface BaudRate {
        /**
         * These are indexes from 0 to 6, not rates, so a caller passes BaudRate_115200 (4) and
         * never the number 115200.
         */
        byte BaudRate_9600 = 0;
        byte BaudRate_19200 = 1;
        byte BaudRate_38400 = 2;
        byte BaudRate_57600 = 3;
        byte BaudRate_115200 = 4;
        byte BaudRate_128000 = 5;
        byte BaudRate_230400 = 6;
    }
    void setBaudRate(byte baudRate);

    // 打印数据；打印数据并走纸到黑标；走纸到黑标
    void printData();
    void PrintDataAndFeedToBlackLabel();
    void FeedToBlackLabel();

    // 走纸若干行
    void FeedLines(int nLines);

    // 走纸若干点
    void FeedDots(int nDots);

    // 清零缓冲区
    void clearBuffer();

    // 提交当前参数
    void commitCurrentParam();
    /****************************************************************************/
    // 打印数据并换行
    void FeedOneLineWithPrintData();

    // 水平制表符
    void nextTab();

    // 字符缩放方式
    interface CharacterZoom {
        /**
         * Overall_Zoom_Twice is the union of the other two flags: 1 | 16 = 17.
         */
        byte NoZoom = 0;
        byte Portrait_Zoom_Twice = 1;
        byte Landscape_Zoom_Twice = 16;
        byte Overall_Zoom_Twice = 17;
    }

    // 设置绝对打印位置
    void setAbsolutePrintDotPosition(int nPosition);

    // 设置左边距（点）
    void setLeftDotMargin(int nMargin);

    // 设置右边距（点）
    void setRightDotMargin(int nMargin);

    // 设置左边距（字节）
    void setLeftByteMargin(int nMargin);

    // 设置右边距（字节）
    void setRightByteMargin(int nMargin);

    // 设置制表位
    void setTabPosition(int[] tabArray);

    /***************************************************************************/
    // 位图打印一行数据
    void printBitmapRowData(byte[] data);

    // 位图打印数据
    void printBitmap(Bitmap bitmap);

    // 打印文本
    void printText(String text);

    // 条码文本位置
    interface BarcodeTextPosition {
        /**
         * AboveAndBelow equals AboveBarcode | BelowBarcode, which is 1 | 2 = 3.
         */
        byte None = 0;              // 不打印文本
        byte AboveBarcode = 1;      // 文本打印在条码上方
        byte BelowBarcode = 2;      // 文本打印在条码下方
        byte AboveAndBelow = 3;     // 文本上下方均打印
    }

    // 设置条码文本位置
    void setBarcodeTextPosition(byte textPosition);

    // 设置条码高度
    void setBarcodeHeight(int nHeight);

    // 设置条码条宽
    void setBlackBarWidth(int nWidth);

    // 设置条码文本字体类型
    void setBarcodeTextFontType(byte fontType);

    // one dimensional barcode
    void printBarcodeTypeOne(String content, byte type);

    // one dimensional barcode
    void printBarcodeTypeTwo(String content, byte type);
    /****************************************************************************/
    // 纸张状态
    interface PaperStatus {
        /**
         * These are plain values 0 and 1 for a paper query result. They are not masks, and they
         * differ from PrinterStatus.NoPaper, which is bit 0x08.
         */
        byte NoPaper = 0;
        byte HasPaper = 1;
    }

    // 打印机状态
    interface PrinterStatus {
        /**
         * Several bits may be set at once, so test each one with a mask, for example (status &
         * NoPaper) != 0. A value of 0x18 means the printer is out of paper and the cover is open.
         */
        byte IsPrinting = 0x01;
        byte VoltageTooLow = 0x02;
        byte TempTooHigh = 0x04;
        byte NoPaper = 0x08;
        byte CoverOpened = 0x10;
    }

    // 设备硬件属性
    interface HardwareFeature {
        /**
         * These are one-bit flags to be tested with &. Bit 0x20 has no name here.
         */
        byte Is_Heat_Transfer_Printer = 0x01;
        byte Has_Bluetooth = 0x02;
        byte Has_Wifi = 0x04;
        byte Has_NFC = 0x08;
        byte Has_Screen = 0x10;
        byte Has_Beep = 0x40;
        /**
         * This constant is stored as -128. Test it with (feature & Has_Cutter) != 0 rather than
         * comparing a masked int against 0x80, because the byte sign-extends to -128 when promoted
         * to int.
         */
        byte Has_Cutter = (byte) 0x80;
    }

    // 软件流控制 XON XOFF
    interface SoftwareFlowControl {
        /**
         * These are the standard ASCII DC1 and DC3 control codes. XON resumes transmission and
         * XOFF pauses it.
         */
        byte ContinueSend = 0x11;   // XON 正常发送
        byte StopSend = 0x13;       // XOFF 停止发送
    }
}
