/*
 * Copies one app database file, named exactly as stored, to a folder on external storage in 1 KB
 * chunks, and logs success or failure. hasSDCard reports whether external storage is currently
 * mounted, which callers can check before copying.
 */
package com.talvatra.zwsaleticket.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBCopyToSdUtils {
    private static String TAG = "DbUtils";
    private static final int FILE_BUFFER = 1024;

    /**
     * @param dataBaseDb 数据库DB，必须是全名
     */
    public static void exportDb2Sdcard(Context context, String dataBaseDb, String copyName) {
        // 指定需要拷贝的文件路径
        String databasePath = context.getDatabasePath(dataBaseDb).getAbsolutePath();
        byte[] buffer = new byte[FILE_BUFFER];
        int length;
        try {
            // 获取FileInputStream对象
            InputStream is = new FileInputStream(new File(databasePath));
            // This path is relative, not rooted. mkdir creates only the last directory, so its
            // parent must already exist.
            File f = new File("storage/sdcard0///" + copyName);
            if (!f.exists()) {
                f.mkdir();
            }
            File desfile = new File(f, dataBaseDb);
            // 创建一个输出流
            OutputStream fos = new FileOutputStream(desfile);
            // 写入数据到SDcard上指定的路径里面去
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            // 关闭资源
            fos.flush();
            fos.close();
            is.close();
            // 至此，将内存上的数据库文件拷贝到sdcard上面去
            Log.i(TAG, "mv success!");
        } catch (IOException e) {
            // Errors are only logged, so the caller cannot tell whether the copy happened.
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 判断SDCard是否存在
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }
}
