/*
 * Splits the bitmap into bands of at most 24 rows. Each band becomes one GS v 0 raster command,
 * which is written and flushed to the stream, and then the method sleeps for speed milliseconds
 * before the next band.
 */
package com.jalnevel.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Prints a picture on an ESC/POS receipt printer as raster images (GS v 0), black where a pixel is
 * dark, in bands of 24 dot rows.
 */
public class PicFromPrintUtils {
    private static final int BAND = 24;

    /**
     * @param speed pause in milliseconds after each band, so a slow printer's buffer keeps up
     */
    public static void writeBit(Bitmap bit, OutputStream os, int speed) throws IOException, InterruptedException {
        int width = bit.getWidth();
        int height = bit.getHeight();
        // Each row rounds up to whole bytes: width 384 gives 48 bytes and width 10 gives 2, and
        // the unused low bits of the last byte stay white.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width];
        for (int top = 0; top < height; top += BAND) {
            int rows = Math.min(BAND, height - top);
            byte[] band = new byte[8 + rowBytes * rows];
            // Band header: the GS v 0 command bytes, a mode byte of 0, then bytes per row and rows
            // in this band, each written low byte first.
            band[0] = 0x1D;
            band[1] = 0x76;
            band[2] = 0x30;
            band[3] = 0;
            band[4] = (byte) rowBytes;
            band[5] = (byte) (rowBytes >> 8);
            band[6] = (byte) rows;
            band[7] = (byte) (rows >> 8);
            for (int y = 0; y < rows; y++) {
                bit.getPixels(pixels, 0, width, 0, top + y, width, 1);
                for (int x = 0; x < width; x++) {
                    int c = pixels[x];
                    // The weights add up to 100, so this tests a weighted brightness below 128:
                    // grey 127 gives 12700 and prints, while grey 128 gives 12800 and stays white.
                    boolean dark = Color.alpha(c) > 127 && Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11 < 12800;
                    if (dark) {
                        band[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            os.write(band);
            os.flush();
            if (speed > 0) {
                Thread.sleep(speed);
            }
        }
    }
}
