/*
 * Builds bitmaps for display or printing. compressPic crops a band from an existing image and
 * stretches it onto a white 300x220 canvas. The two code generators encode a string with ZXing
 * into a BitMatrix (QR at 300x300, Code 128 at 360x120) and paint each set module opaque black.
 */
package com.talvatra.zwsaleticket.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class CodeUtils {

  public static Bitmap compressPic(Bitmap bitmapOrg) {
    // get the original width and height
    int width = bitmapOrg.getWidth();
    int height = bitmapOrg.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(300, 220, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    // The source rectangle drops 40 px at the top and at the bottom. For a 400x300 image, rows 40
    // to 260 are scaled into the 300x220 target, so the input must be taller than 80 px to leave a
    // band.
    canvas.drawBitmap(bitmapOrg,
            new Rect(0, 40, width, height - 40),
            new Rect(0, 0, 300, 220), null);
    return bitmap;
  }

  /**
   * 生成二维码
   */
  public static Bitmap CreateTwoDCode(String str) throws WriterException {
    //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
    //生成二维码
    BitMatrix matrix = new MultiFormatWriter().encode(str,
            BarcodeFormat.QR_CODE, 300, 300);
    // The size is read back from the matrix rather than assumed, so the pixel array always matches
    // what ZXing returned.
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    //二维矩阵转为一维像素数组,也就是一直横着排了
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (matrix.get(x, y)) {
          // Unset entries stay 0, which is fully transparent, not white. Only the dark modules are
          // written.
          pixels[y * width + x] = 0xff000000;
        }
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }

  /**
   * 生成一维码
   */
  public static Bitmap CreateOneDCode(String str) throws WriterException {
    //生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
    BitMatrix matrix = new MultiFormatWriter().encode(str,
            BarcodeFormat.CODE_128, 360, 120);
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    //二维矩阵转为一维像素数组,也就是一直横着排了
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // The indexing matches the QR loop: row y starts at y*width, so for width 360 the point
        // (5, 2) lands at index 725.
        if (matrix.get(x, y)) {
          pixels[y * width + x] = 0xff000000;
        }
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
