/*
 * Declares a label-drawing job API on top of com.syrovia.printer.IAtBitmap. It has job and page
 * methods (startJob, startPage, endPage, endJob, abortJob), drawing calls for text, shapes, images
 * and barcodes, and getters and setters for item alignment and orientation. Int constant groups
 * cover barcode kinds, font styles, alignments, units and results. Factory builds the concrete
 * AtBitmap around the printer returned by IDzPrinter.Factory.getInstance(). Every drawing and job
 * method returns an int.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;

import com.syrovia.printer.IDzPrinter;

import java.io.InputStream;
import java.util.List;

/**
 * The parent has the same simple name in another package, so it has to be written with its full
 * package name.
 */
public interface IAtBitmap extends com.syrovia.printer.IAtBitmap {

    /**
     * Codes 20 through 30 plus AUTO at 60; they are plain ints, so nothing at compile time ties an
     * int argument to this set.
     */
    public interface BarcodeType1D {
        public static final int AUTO = 60;
        public static final int CODABAR = 26;
        public static final int CODE128 = 28;
        public static final int CODE39 = 24;
        public static final int CODE93 = 27;
        public static final int EAN13 = 22;
        public static final int EAN8 = 23;
        public static final int ECODE39 = 30;
        public static final int ISBN = 29;
        public static final int ITF25 = 25;
        public static final int UPC_A = 20;
        public static final int UPC_E = 21;
    }

    public static class Factory {
        /**
         * Each call returns a new AtBitmap wrapping whatever IDzPrinter.Factory.getInstance()
         * returns at that moment.
         */
        public static IAtBitmap createInstance() {
            return new AtBitmap(IDzPrinter.Factory.getInstance());
        }
    }

    /**
     * Bit flags meant to be combined with |: BOLDITALIC is BOLD | ITALIC = 3, bold with underline
     * is 1 | 4 = 5, and REGULAR is 0, with no bits set.
     */
    public interface FontStyle {
        public static final int BOLD = 1;
        public static final int BOLDITALIC = 3;
        public static final int ITALIC = 2;
        public static final int REGULAR = 0;
        public static final int STRIKEOUT = 8;
        public static final int UNDERLINE = 4;
    }

    /**
     * One value set serves both axes: LEFT, TOP and NEAR are 0, CENTER and MIDDLE are 1, RIGHT,
     * BOTTOM and FAR are 2, so these names match by value; SAMEASITEM is 3.
     */
    public interface ItemAlignment {
        public static final int BOTTOM = 2;
        public static final int CENTER = 1;
        public static final int FAR = 2;
        public static final int LEFT = 0;
        public static final int MIDDLE = 1;
        public static final int NEAR = 0;
        public static final int RIGHT = 2;
        public static final int SAMEASITEM = 3;
        public static final int TOP = 0;
    }

    public interface LabelScaleUnit {
        public static final int MM01 = 1;
        public static final int PIXEL = 0;
    }

    public interface PenAlignment {
        public static final int CENTER = 0;
        public static final int INSET = 1;
    }

    /**
     * OK is 0 and every named failure is positive, so a result can be checked against OK without
     * listing the error codes.
     */
    public interface ResultCode {
        public static final int INVALID_FILE = 7;
        public static final int NOPAGEDIMENSION = 6;
        public static final int NOPRINTDATA = 5;
        public static final int OK = 0;
        public static final int PARAM_ERROR = 1;
        public static final int PRINTDATANOTREADY = 8;
        public static final int SYSTEM_ERROR = 2;
    }

    int abortJob();

    int draw1DBarcode(String text, int x, int y, int width, int height);

    /**
     * Unlike the short form, this overload takes a barcode type as an int, such as a BarcodeType1D
     * value, and a text height.
     */
    int draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight);

    int draw2DPdf417(String text, int x, int y, int width, int height);

    int draw2DQRCode(String text, int x, int y, int size);

    int draw2DQRCode(String text, int x, int y, int width, int height);

    int drawBitmap(Bitmap bitmap, int x, int y);

    int drawBitmap(Bitmap bitmap, int x, int y, int width, int height);

    int drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int threshold);

    int drawBitmap(InputStream stream, int x, int y);

    int drawBitmap(InputStream stream, int x, int y, int width, int height);

    int drawBitmap(InputStream stream, int x, int y, int width, int height, int threshold);

    /**
     * Dash patterns come as one dash/gap pair, as two pairs, or as an int array with an explicit
     * dashCount.
     */
    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLength, int gapLength);

    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLength1, int gapLength1, int dashLength2, int gapLength2);

    int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int[] dashLengths, int dashCount);

    int drawEllipse(int x, int y, int width, int height);

    int drawEllipse(int x, int y, int width, int height, int lineWidth);

    /**
     * The three-argument form takes one radius; the four-argument form takes a width and a height.
     */
    int drawFillEllipse(int x, int y, int radius);

    int drawFillEllipse(int x, int y, int width, int height);

    int drawFillRectangle(int x, int y, int width, int height);

    /**
     * Round rectangles take either one radius or separate cornerWidth and cornerHeight.
     */
    int drawFillRoundRectangle(int x, int y, int width, int height, int radius);

    int drawFillRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight);

    int drawImage(String fileName, int x, int y);

    int drawImage(String fileName, int x, int y, int width, int height);

    int drawImage(String fileName, int x, int y, int width, int height, int threshold);

    int drawLine(int x1, int y1, int x2, int y2, int lineWidth);

    int drawRectangle(int x, int y, int width, int height, int lineWidth);

    int drawRichText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle);

    int drawRoundRectangle(int x, int y, int width, int height, int radius, int lineWidth);

    int drawRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight, int lineWidth);

    int drawText(String text, int x, int y, int fontHeight);

    int drawText(String text, int x, int y, int fontHeight, int fontStyle);

    int drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle);

    int endJob();

    int endPage();

    int getItemHorizontalAlignment();

    int getItemOrientation();

    int getItemPenAlignment();

    int getItemVerticalAlignment();

    int getJobPages(List<Bitmap> pages);

    int getStrPrintLength(String text, int fontHeight, int fontStyle);

    void setBackground(int color);

    int setItemHorizontalAlignment(int alignment);

    int setItemOrientation(int orientation);

    int setItemPenAlignment(int alignment);

    int setItemVerticalAlignment(int alignment);

    /**
     * The overloads add parameters step by step: orientation, then scaleUnit, then copies, then
     * jobName and jobFlags together.
     */
    int startJob(int width, int height);

    int startJob(int width, int height, int orientation);

    int startJob(int width, int height, int orientation, int scaleUnit);

    int startJob(int width, int height, int orientation, int scaleUnit, int copies);

    int startJob(int width, int height, int orientation, int scaleUnit, int copies, String jobName, int jobFlags);

    int startPage();
}
