/*
 * Streams an okhttp ResponseBody into a file under Constants.APP_PATH. It reports whole-percent
 * progress to a listener and posts failures to a Handler. Success is signalled through the true
 * return value.
 */
package com.talvatra.zwsaleticket.utils;

import android.os.Handler;
import android.os.Message;

import com.talvatra.zwsaleticket.app.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;

import okhttp3.ResponseBody;

public class FileUtils {
    public static final int DOWNLOAD_FILE_PROGRESS = 2;
    public static final int DOWNLOAD_FILE_SUCCESS = 3;
    public static final int DOWNLOAD_FILE_FAILED = 4;

    public interface OnDownloadListener {

        void onProgress(int progress);
    }

    /**
     * Does blocking reads and writes on the calling thread. Any exception, including one thrown by
     * the listener, becomes a DOWNLOAD_FILE_FAILED message whose obj is the exception message, and
     * the method returns false.
     */
    public static boolean writeResponseBodyToDisk(Handler mHandler, ResponseBody body, String fileName, OnDownloadListener listener) {
        try {
            File fileApk = new File(Constants.APP_PATH,fileName);
            byte[] buffer = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            InputStream inputStream = body.byteStream();
            OutputStream outputStream = new FileOutputStream(fileApk);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMinimumFractionDigits(1);

            int progress = 0;
            while (true) {
                int read = inputStream.read(buffer);

                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);

                fileSizeDownloaded += read;

                // percent is the floor of bytes so far over contentLength times 100, e.g. 4096 of
                // 10000 bytes gives 40. The listener fires only when this integer changes. When
                // contentLength is -1 (unknown), percent is negative and changes on every read.
                int percent = (int) Math.floor(((double) fileSizeDownloaded / (double) fileSize) * 100);
                if(percent!=progress){
                    progress = percent;
                    listener.onProgress(progress);
                }
            }
            outputStream.flush();

            inputStream.close();
            outputStream.close();

            return true;
        } catch (Exception e) {
            Message message = mHandler.obtainMessage();
            message.what = DOWNLOAD_FILE_FAILED;
            message.obj = e.getMessage();
            mHandler.sendMessage(message);
            return false;
        }
    }
}
