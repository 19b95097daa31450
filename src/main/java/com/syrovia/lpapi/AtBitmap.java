/*
 * Records a label job as a list of Android bitmaps. startJob sets the page size and units and
 * opens the first page; the draw calls paint black onto the open page's Canvas; endPage rotates
 * the finished page by the job orientation and stores it; getJobPages hands out the stored pages,
 * repeated once per copy. Every draw call returns PRINTDATANOTREADY when no page is open, converts
 * units to pixels with px, and wraps its drawing in beginItem and endItem so the item orientation
 * applies to that item only. Alignment, item orientation and pen settings last across items, pages
 * and jobs until they are changed.
 */
package com.syrovia.lpapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.syrovia.common.DzDrawable;
import com.syrovia.printer.IDzPrinter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把标签画成位图页面，用 {@link IDzPrinter#print(com.syrovia.printer.IAtBitmap, android.os.Bundle)} 打印。
 * 坐标和尺寸的单位由 startJob 的 scaleUnit 决定（像素或 0.1 毫米，按打印机的 DPI 换算）。
 * 文本、条码和图片按项目对齐方式放在 (x, y, width, height) 框内；没有框时 (x, y) 是项目的左/中/右、上/中/下的位置。
 * 项目方向是各项目绕 (x, y) 顺时针旋转的角度，任务方向是结束页面时整页旋转的角度。
 */
public class AtBitmap implements IAtBitmap {

    /**
     * May be null: the DPI is then 0, which gives zero-size pages in 0.1 mm units.
     */
    protected final IDzPrinter mPrinter;
    /**
     * Finished pages, already rotated; the open page joins them only at endPage.
     */
    protected final List<Bitmap> mPages = new ArrayList<Bitmap>();
    /**
     * The open page and its canvas are both null between pages, which every draw call checks.
     */
    protected Bitmap mPage;
    protected Canvas mCanvas;

    protected int mPageWidth;
    protected int mPageHeight;
    protected int mOrientation;
    protected int mCopies = 1;
    /**
     * Pixels per caller unit: 1 for pixels, DPI / 254 for 0.1 mm.
     */
    protected double mPixelsPerUnit = 1;
    protected int mBackground = Color.WHITE;

    protected int mHorizontalAlignment = ItemAlignment.LEFT;
    protected int mVerticalAlignment = ItemAlignment.TOP;
    protected int mItemOrientation;
    protected int mPenAlignment = PenAlignment.CENTER;

    public AtBitmap(IDzPrinter printer) {
        mPrinter = printer;
    }

    @Override
    public List<Bitmap> getJobPages() {
        List<Bitmap> pages = new ArrayList<Bitmap>();
        // The whole set of pages repeats per copy, so pages A and B with 2 copies give A, B, A, B.
        // The same Bitmap objects are listed again, and an open page is left out.
        for (int i = 0; i < mCopies; i++) {
            pages.addAll(mPages);
        }
        return pages;
    }

    @Override
    public int getJobPages(List<Bitmap> pages) {
        if (pages == null) return ResultCode.PARAM_ERROR;
        if (mPages.isEmpty()) return ResultCode.NOPRINTDATA;
        // Pages are appended, so any entries already in the list stay in front.
        pages.addAll(getJobPages());
        return ResultCode.OK;
    }

    @Override
    public int startJob(int width, int height) {
        return startJob(width, height, 0);
    }

    @Override
    public int startJob(int width, int height, int orientation) {
        return startJob(width, height, orientation, LabelScaleUnit.PIXEL);
    }

    @Override
    public int startJob(int width, int height, int orientation, int scaleUnit) {
        return startJob(width, height, orientation, scaleUnit, 1);
    }

    @Override
    public int startJob(int width, int height, int orientation, int scaleUnit, int copies) {
        return startJob(width, height, orientation, scaleUnit, copies, null, 0);
    }

    /** 开始任务并开始第一页。 */
    @Override
    public int startJob(int width, int height, int orientation, int scaleUnit, int copies, String jobName, int jobFlags) {
        // The check comes before abortJob, so a rejected call leaves the previous job intact; -90
        // passes the orientation test.
        if (orientation % 90 != 0 || copies < 1) return ResultCode.PARAM_ERROR;
        abortJob();
        int dpi = mPrinter == null ? 0 : mPrinter.getPrinterInfo().deviceDPI;
        // An inch is 254 tenths of a millimetre. At 203 DPI one unit is about 0.8 px, so a width
        // of 500 (50 mm) becomes 400 px.
        mPixelsPerUnit = scaleUnit == LabelScaleUnit.MM01 ? dpi / 254.0 : 1;
        mPageWidth = px(width);
        mPageHeight = px(height);
        mOrientation = orientation;
        mCopies = copies;
        return startPage();
    }

    /** 开始新的一页；上一页没有结束时先结束它。 */
    @Override
    public int startPage() {
        // A zero or negative size, for example one caused by 0 DPI, stops here.
        if (mPageWidth <= 0 || mPageHeight <= 0) return ResultCode.NOPAGEDIMENSION;
        // Ending the open page first keeps it from being lost.
        if (mPage != null) endPage();
        mPage = Bitmap.createBitmap(mPageWidth, mPageHeight, Bitmap.Config.ARGB_8888);
        mPage.eraseColor(mBackground);
        mCanvas = new Canvas(mPage);
        return ResultCode.OK;
    }

    @Override
    public int endPage() {
        if (mPage == null) return ResultCode.NOPRINTDATA;
        Bitmap page = mPage;
        // The rotation is about the origin, and createBitmap sizes the result to the rotated
        // bounds, so 90 or 270 degrees swap width and height: 400 × 240 becomes 240 × 400.
        // Multiples of 360 skip the copy; -90 does not, since -90 % 360 is -90.
        if (mOrientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mOrientation);
            page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
        }
        mPages.add(page);
        mPage = null;
        mCanvas = null;
        return ResultCode.OK;
    }

    @Override
    public int endJob() {
        if (mPage != null) endPage();
        return mPages.isEmpty() ? ResultCode.NOPRINTDATA : ResultCode.OK;
    }

    @Override
    public int abortJob() {
        // Only the pages are dropped; background, alignment and orientation settings stay.
        mPages.clear();
        mPage = null;
        mCanvas = null;
        return ResultCode.OK;
    }

    /** 当前页涂成该颜色，以后的页也以它为底色。 */
    @Override
    public void setBackground(int color) {
        mBackground = color;
        // eraseColor wipes everything already drawn on the open page.
        if (mPage != null) mPage.eraseColor(color);
    }

    @Override
    public int getItemHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    @Override
    public int setItemHorizontalAlignment(int alignment) {
        // Any value from 0 to SAMEASITEM is stored, but share shifts content only for CENTER and
        // RIGHT; every other value places it as left or top. Vertical alignment goes through the
        // same mapping.
        if (alignment < 0 || alignment > ItemAlignment.SAMEASITEM) return ResultCode.PARAM_ERROR;
        mHorizontalAlignment = alignment;
        return ResultCode.OK;
    }

    @Override
    public int getItemVerticalAlignment() {
        return mVerticalAlignment;
    }

    @Override
    public int setItemVerticalAlignment(int alignment) {
        if (alignment < 0 || alignment > ItemAlignment.SAMEASITEM) return ResultCode.PARAM_ERROR;
        mVerticalAlignment = alignment;
        return ResultCode.OK;
    }

    @Override
    public int getItemOrientation() {
        return mItemOrientation;
    }

    @Override
    public int setItemOrientation(int orientation) {
        // Any multiple of 90 is accepted, negatives included; beginItem rotates each item by it
        // around the item's anchor.
        if (orientation % 90 != 0) return ResultCode.PARAM_ERROR;
        mItemOrientation = orientation;
        return ResultCode.OK;
    }

    @Override
    public int getItemPenAlignment() {
        return mPenAlignment;
    }

    /** CENTER：线宽以边框为中线；INSET：整条线在边框以内。 */
    @Override
    public int setItemPenAlignment(int alignment) {
        if (alignment != PenAlignment.CENTER && alignment != PenAlignment.INSET) return ResultCode.PARAM_ERROR;
        mPenAlignment = alignment;
        return ResultCode.OK;
    }

    @Override
    public int getStrPrintLength(String text, int fontHeight, int fontStyle) {
        if (text == null) return 0;
        // Measured in pixels at the pixel font size, then divided back into caller units and
        // rounded.
        return (int) Math.round(textPaint(fontHeight, fontStyle).measureText(text) / mPixelsPerUnit);
    }

    @Override
    public int drawText(String text, int x, int y, int fontHeight) {
        return drawText(text, x, y, fontHeight, FontStyle.REGULAR);
    }

    @Override
    public int drawText(String text, int x, int y, int fontHeight, int fontStyle) {
        return drawText(text, x, y, 0, 0, fontHeight, fontStyle);
    }

    /** 文本按换行符分行；width 大于 0 时过长的行在框宽处折行。 */
    @Override
    public int drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
        if (text == null || fontHeight <= 0) return ResultCode.PARAM_ERROR;
        if (mCanvas == null) return ResultCode.PRINTDATANOTREADY;
        Paint paint = textPaint(fontHeight, fontStyle);
        List<String> lines = new ArrayList<String>();
        // The limit -1 keeps trailing empty parts, so "a\n" makes two lines and the empty one
        // still counts toward vertical placement.
        for (String line : text.split("\n", -1)) {
            // With a box width, long lines are cut where breakText says they fit. Math.max(1, …)
            // guarantees progress when even one character is too wide, and a single remaining
            // character is never split further.
            while (width > 0 && line.length() > 1 && paint.measureText(line) > px(width)) {
                int count = Math.max(1, paint.breakText(line, true, px(width), null));
                lines.add(line.substring(0, count));
                line = line.substring(count);
            }
            lines.add(line);
        }
        float lineHeight = px(fontHeight);
        // Each line is as tall as the font in pixels. Example: a 30 px font, two lines, box height
        // 100 and vertical CENTER give top = y + (100 − 60) × 0.5 = y + 20.
        float top = px(y) + (px(height) - lineHeight * lines.size()) * share(mVerticalAlignment);
        beginItem(x, y);
        for (String line : lines) {
            // Each line is aligned on its own within the box; with width 0, CENTER centres the
            // line on x and RIGHT ends it at x.
            float left = px(x) + (px(width) - paint.measureText(line)) * share(mHorizontalAlignment);
            top += lineHeight;
            // Drawing at the line bottom minus the descent places the baseline so descenders stay
            // inside the line.
            mCanvas.drawText(line, left, top - paint.descent(), paint);
        }
        return endItem();
    }

    @Override
    public int drawRichText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
        // No markup is read; the text goes through drawText unchanged.
        return drawText(text, x, y, width, height, fontHeight, fontStyle);
    }

    @Override
    public int draw1DBarcode(String text, int x, int y, int width, int height) {
        return draw1DBarcode(text, BarcodeType1D.AUTO, x, y, width, height, 0);
    }

    /** textHeight 大于 0 时，在条码下方 textHeight 高的位置居中打印条码文本。 */
    @Override
    public int draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight) {
        BarcodeFormat format = barcodeFormat(type);
        // textHeight must leave at least one unit of height for the bars.
        if (format == null || textHeight < 0 || textHeight >= height) return ResultCode.PARAM_ERROR;
        // Example: height 100 and textHeight 20 give bars 80 tall at y and a text strip from y +
        // 80 to y + 100.
        int result = drawCode(text, format, x, y, width, height - textHeight);
        if (result != ResultCode.OK || textHeight == 0) return result;
        int alignment = mHorizontalAlignment;
        // The text is always centred under the bars, and the caller's horizontal alignment is put
        // back afterwards whether or not the text was drawn.
        mHorizontalAlignment = ItemAlignment.CENTER;
        result = drawText(text, x, y + height - textHeight, width, textHeight, textHeight, FontStyle.REGULAR);
        mHorizontalAlignment = alignment;
        return result;
    }

    @Override
    public int draw2DPdf417(String text, int x, int y, int width, int height) {
        return drawCode(text, BarcodeFormat.PDF_417, x, y, width, height);
    }

    @Override
    public int draw2DQRCode(String text, int x, int y, int size) {
        return draw2DQRCode(text, x, y, size, size);
    }

    @Override
    public int draw2DQRCode(String text, int x, int y, int width, int height) {
        return drawCode(text, BarcodeFormat.QR_CODE, x, y, width, height);
    }

    @Override
    public int drawBitmap(Bitmap bitmap, int x, int y) {
        return drawBitmap(bitmap, x, y, 0, 0);
    }

    @Override
    public int drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return drawBitmap(bitmap, x, y, width, height, -1);
    }

    /** 宽或高为 0 时按图片本身的像素大小画；threshold 在 0-255 之间时先按该亮度阀值转成黑白图。 */
    @Override
    public int drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int threshold) {
        if (bitmap == null) return ResultCode.PARAM_ERROR;
        if (mCanvas == null) return ResultCode.PRINTDATANOTREADY;
        // Values outside 0-255, such as the default -1, keep the colours. Within the range every
        // pixel becomes pure black or white through DzDrawable.isBlack, so pixels with alpha under
        // 128 turn white.
        if (threshold >= 0 && threshold <= 255) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = DzDrawable.isBlack(pixels[i], threshold) ? Color.BLACK : Color.WHITE;
            }
            bitmap = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Scaling needs both width and height to be positive; otherwise the bitmap keeps its own
        // pixel size, without conversion by px.
        float w = width > 0 && height > 0 ? px(width) : bitmap.getWidth();
        float h = width > 0 && height > 0 ? px(height) : bitmap.getHeight();
        beginItem(x, y);
        // place with a zero box makes (x, y) the alignment anchor: a 100 px image aligned RIGHT at
        // x = 300 px starts at 200.
        mCanvas.drawBitmap(bitmap, null, place(x, y, 0, 0, w, h), null);
        return endItem();
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y) {
        return drawBitmap(stream, x, y, 0, 0);
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y, int width, int height) {
        return drawBitmap(stream, x, y, width, height, -1);
    }

    @Override
    public int drawBitmap(InputStream stream, int x, int y, int width, int height, int threshold) {
        // The stream is read here but not closed.
        Bitmap bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
        // A decode failure is reported as INVALID_FILE, not PARAM_ERROR.
        if (bitmap == null) return ResultCode.INVALID_FILE;
        return drawBitmap(bitmap, x, y, width, height, threshold);
    }

    @Override
    public int drawImage(String fileName, int x, int y) {
        return drawImage(fileName, x, y, 0, 0);
    }

    @Override
    public int drawImage(String fileName, int x, int y, int width, int height) {
        return drawImage(fileName, x, y, width, height, -1);
    }

    @Override
    public int drawImage(String fileName, int x, int y, int width, int height, int threshold) {
        // A file that cannot be decoded leaves bitmap null and gives INVALID_FILE.
        Bitmap bitmap = fileName == null ? null : BitmapFactory.decodeFile(fileName);
        if (bitmap == null) return ResultCode.INVALID_FILE;
        return drawBitmap(bitmap, x, y, width, height, threshold);
    }

    @Override
    public int drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
        return drawDashLine(x1, y1, x2, y2, lineWidth, null, 0);
    }

    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLength, int gapLength) {
        return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dashLength, gapLength}, 2);
    }

    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int dashLength1, int gapLength1, int dashLength2, int gapLength2) {
        return drawDashLine(x1, y1, x2, y2, lineWidth, new int[]{dashLength1, gapLength1, dashLength2, gapLength2}, 4);
    }

    /** dashLengths 的前 dashCount 个值依次为线段、间隔的长度；dashCount 为 0 时画实线。 */
    @Override
    public int drawDashLine(int x1, int y1, int x2, int y2, int lineWidth, int[] dashLengths, int dashCount) {
        // dashCount must be even and not negative, and dashLengths must hold that many values;
        // null is accepted only when dashCount is 0.
        if (dashCount < 0 || dashCount % 2 != 0 || (dashCount > 0 && (dashLengths == null || dashLengths.length < dashCount))) {
            return ResultCode.PARAM_ERROR;
        }
        if (mCanvas == null) return ResultCode.PRINTDATANOTREADY;
        // A line width of 0 gives a stroke width of 0, which Android draws as a hairline.
        Paint paint = strokePaint(lineWidth);
        if (dashCount > 0) {
            float[] intervals = new float[dashCount];
            for (int i = 0; i < dashCount; i++) {
                // Dash and gap lengths are converted to pixels, so the pattern scales with the
                // unit; with phase 0 the line starts with a dash at (x1, y1).
                intervals[i] = px(dashLengths[i]);
            }
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        // The line rotates around its start point.
        beginItem(x1, y1);
        mCanvas.drawLine(px(x1), px(y1), px(x2), px(y2), paint);
        return endItem();
    }

    @Override
    public int drawRectangle(int x, int y, int width, int height, int lineWidth) {
        return drawRoundRectangle(x, y, width, height, 0, 0, lineWidth);
    }

    @Override
    public int drawFillRectangle(int x, int y, int width, int height) {
        return drawFillRoundRectangle(x, y, width, height, 0, 0);
    }

    @Override
    public int drawRoundRectangle(int x, int y, int width, int height, int radius, int lineWidth) {
        return drawRoundRectangle(x, y, width, height, radius, radius, lineWidth);
    }

    /** cornerWidth、cornerHeight 为圆角的横、纵半径。 */
    @Override
    public int drawRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight, int lineWidth) {
        return drawShape(false, x, y, width, height, cornerWidth, cornerHeight, lineWidth);
    }

    @Override
    public int drawFillRoundRectangle(int x, int y, int width, int height, int radius) {
        return drawFillRoundRectangle(x, y, width, height, radius, radius);
    }

    @Override
    public int drawFillRoundRectangle(int x, int y, int width, int height, int cornerWidth, int cornerHeight) {
        return drawShape(false, x, y, width, height, cornerWidth, cornerHeight, 0);
    }

    /** 线宽为 1 个单位。 */
    @Override
    public int drawEllipse(int x, int y, int width, int height) {
        return drawEllipse(x, y, width, height, 1);
    }

    @Override
    public int drawEllipse(int x, int y, int width, int height, int lineWidth) {
        return drawShape(true, x, y, width, height, 0, 0, lineWidth);
    }

    /** 以 (x, y) 为圆心的实心圆。 */
    @Override
    public int drawFillEllipse(int x, int y, int radius) {
        // The bounding box is built from the centre: radius 10 at (50, 50) covers 40 to 60 on both
        // axes.
        return drawFillEllipse(x - radius, y - radius, radius * 2, radius * 2);
    }

    @Override
    public int drawFillEllipse(int x, int y, int width, int height) {
        return drawShape(true, x, y, width, height, 0, 0, 0);
    }

    /** 画椭圆或（圆角）矩形；lineWidth 为 0 时填充。 */
    protected int drawShape(boolean ellipse, int x, int y, int width, int height, int cornerWidth, int cornerHeight, int lineWidth) {
        // A line width of 0 is valid and means fill; zero or negative sizes and negative widths
        // are refused.
        if (width <= 0 || height <= 0 || lineWidth < 0) return ResultCode.PARAM_ERROR;
        if (mCanvas == null) return ResultCode.PRINTDATANOTREADY;
        Paint paint = lineWidth > 0 ? strokePaint(lineWidth) : fillPaint();
        // The right and bottom edges are converted on their own, so rounding can make the box
        // differ by a pixel from px(width).
        RectF rect = new RectF(px(x), px(y), px(x + width), px(y + height));
        if (lineWidth > 0 && mPenAlignment == PenAlignment.INSET) {
            // Moving each edge in by half the stroke keeps the whole stroke inside the box: a 4 px
            // pen moves each edge in by 2 px. With CENTER, half the stroke falls outside the box.
            rect.inset(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2);
        }
        beginItem(x, y);
        if (ellipse) {
            mCanvas.drawOval(rect, paint);
        } else {
            // Zero radii give square corners, which is how drawRectangle and drawFillRectangle
            // draw.
            mCanvas.drawRoundRect(rect, px(cornerWidth), px(cornerHeight), paint);
        }
        return endItem();
    }

    /** 条码或二维码的模块按 zxing 生成的大小画，放在框内。 */
    protected int drawCode(String text, BarcodeFormat format, int x, int y, int width, int height) {
        // A width of 0 is accepted and passed on to zxing; height must be positive.
        if (text == null || text.isEmpty() || width < 0 || height <= 0) return ResultCode.PARAM_ERROR;
        if (mCanvas == null) return ResultCode.PRINTDATANOTREADY;
        BitMatrix matrix;
        try {
            // Any encoder failure, such as text that the format cannot hold, becomes PARAM_ERROR.
            matrix = new MultiFormatWriter().encode(text, format, px(width), px(height));
        } catch (Exception e) {
            return ResultCode.PARAM_ERROR;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int column = 0; column < w; column++) {
                // Light modules stay transparent so the page background shows through.
                pixels[row * w + column] = matrix.get(column, row) ? Color.BLACK : Color.TRANSPARENT;
            }
        }
        beginItem(x, y);
        RectF rect = place(x, y, width, height, w, h);
        // The bitmap is drawn unscaled at the placed corner, so the size of the matrix zxing
        // returns, not the box, sets the drawn size; a matrix bigger than the box spills past it
        // according to the alignment share.
        mCanvas.drawBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), rect.left, rect.top, null);
        return endItem();
    }

    protected static BarcodeFormat barcodeFormat(int type) {
        switch (type) {
            case BarcodeType1D.UPC_A:
                return BarcodeFormat.UPC_A;
            case BarcodeType1D.UPC_E:
                return BarcodeFormat.UPC_E;
            case BarcodeType1D.EAN13:
            // ISBN is drawn as EAN-13 and ECODE39 as plain Code 39, AUTO becomes Code 128, and
            // unknown types give null, which draw1DBarcode reports as PARAM_ERROR.
            case BarcodeType1D.ISBN:
                return BarcodeFormat.EAN_13;
            case BarcodeType1D.EAN8:
                return BarcodeFormat.EAN_8;
            case BarcodeType1D.CODE39:
            case BarcodeType1D.ECODE39:
                return BarcodeFormat.CODE_39;
            case BarcodeType1D.ITF25:
                return BarcodeFormat.ITF;
            case BarcodeType1D.CODABAR:
                return BarcodeFormat.CODABAR;
            case BarcodeType1D.CODE93:
                return BarcodeFormat.CODE_93;
            case BarcodeType1D.CODE128:
            case BarcodeType1D.AUTO:
                return BarcodeFormat.CODE_128;
            default:
                return null;
        }
    }

    /** 内容 (w × h 像素) 在框 (x, y, width, height) 中按项目对齐方式放置的位置。 */
    protected RectF place(int x, int y, int width, int height, float w, float h) {
        // Spare space times the alignment share: a 200 px box holding 120 px of content with
        // CENTER gives left = x + 40.
        float left = px(x) + (px(width) - w) * share(mHorizontalAlignment);
        float top = px(y) + (px(height) - h) * share(mVerticalAlignment);
        return new RectF(left, top, left + w, top + h);
    }

    /** 对齐方式对应的剩余空间的比例：左/上为 0，居中为一半，右/下为全部。 */
    protected static float share(int alignment) {
        switch (alignment) {
            case ItemAlignment.CENTER:
                return 0.5f;
            case ItemAlignment.RIGHT:
                return 1;
            default:
                return 0;
        }
    }

    protected void beginItem(int x, int y) {
        // Each item's rotation is undone in endItem; every path past beginItem reaches endItem,
        // which keeps the canvas save stack balanced.
        mCanvas.save();
        // Positive degrees turn clockwise on the y-down canvas, about the item's anchor (x, y) in
        // pixels.
        mCanvas.rotate(mItemOrientation, px(x), px(y));
    }

    protected int endItem() {
        mCanvas.restore();
        return ResultCode.OK;
    }

    protected int px(int value) {
        // Rounds to the nearest pixel: at 0.8 px per unit, 1 unit becomes 1 px and 500 units
        // become 400 px.
        return (int) Math.round(value * mPixelsPerUnit);
    }

    protected Paint textPaint(int fontHeight, int fontStyle) {
        Paint paint = fillPaint();
        paint.setTextSize(px(fontHeight));
        // Style flags are bits, so they combine, for example bold with underline.
        paint.setFakeBoldText((fontStyle & FontStyle.BOLD) != 0);
        // Italic is a synthetic skew, not an italic font face.
        paint.setTextSkewX((fontStyle & FontStyle.ITALIC) != 0 ? -0.25f : 0);
        paint.setUnderlineText((fontStyle & FontStyle.UNDERLINE) != 0);
        paint.setStrikeThruText((fontStyle & FontStyle.STRIKEOUT) != 0);
        return paint;
    }

    protected Paint fillPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    protected Paint strokePaint(int lineWidth) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(px(lineWidth));
        return paint;
    }
}
