/*
 * Appends log text to a daily file under Constants.AppLogPath, named from the short date. It also
 * posts the same text to the server's api/Ticket/WriteLog endpoint through AccessNet.postdatat.
 * Exceptions are rendered as their stack trace followed by each cause's trace, and plain strings
 * get an [info] or [Error] prefix. The Info and Error string overloads all funnel into
 * writeLogFile(String), which returns the file name. Failures inside the write-and-post step are
 * printed and swallowed.
 */
package com.talvatra.zwsaleticket.utils;

import android.os.Environment;

import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.http.AccessNet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class LogFileUtils {

    /**
     * The file path is AppLogPath concatenated directly with the name, so AppLogPath must end with
     * a separator. mkdir creates only the final directory level, unlike mkdirs in
     * writeLogFile(String).
     */
    public static void writeLogFile(Exception ex){

        String logFileName =  "log" + DateUtil.getShortDate() + ".log";

        StringBuilder sb = new StringBuilder();
        // Entries are written with no separator or newline between them, so consecutive entries
        // run together in the file.
        sb.append("");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        File file = new File(Constants.AppLogPath);
        if (!file.exists())
            file.mkdir();

        try {
            //输出异常信息
            ex.printStackTrace();
            //创建输出流
            FileOutputStream fos = new FileOutputStream(Constants.AppLogPath+logFileName, true);
            fos.write(sb.toString().getBytes());
            fos.close();

            String url = Constants.BASE_URL + "api/Ticket/WriteLog";

            // The post runs only after the file write succeeds, because both share one try block.
            AccessNet.postdatat(url, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String writeLogFile(String content) {
        String logInfo = "";
        logInfo += content;
        String logFileName =  "log" + DateUtil.getShortDate() + ".log";
        // The file is written only when external storage is mounted, but the post to the server
        // runs either way.
        String state = Environment.getExternalStorageState();
        try {
            if(state.equals(Environment.MEDIA_MOUNTED)){
                String path =Constants.AppLogPath;
                File file = new File(path);
                if(!file.exists()){
                    file.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path+logFileName,true);
                fos.write(logInfo.getBytes());
                fos.flush();
                fos.close();
            }
            String url = Constants.BASE_URL + "api/Ticket/WriteLog";
            AccessNet.postdatat(url, logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned name is computed before any write, so it comes back even when nothing was
        // written.
        return logFileName;
    }


    /**
     * The titled overloads put no space after the tag, e.g. Info("A", "b") writes "[info]A b",
     * while Info("b") writes "[info] b".
     */
    public static String Info(String title,String content){
        String str = "[info]"+title+" "+content;
        return writeLogFile(str);
    }

    public static String Info(String content){
        String str = "[info] "+content;
        return writeLogFile(str);
    }


    public static String Error(String content){
        String str = "[Error] "+content;
        return writeLogFile(str);
    }

    public static String Error(String title,String content){
        String str = "[Error]"+title+" "+content;
        return writeLogFile(str);
    }


    /**
     * Works like writeLogFile(Exception) but places type directly in front of the trace. It
     * returns nothing, unlike the string overloads.
     */
    public static void Error(String type,Exception ex){
        String logFileName =  "log" + DateUtil.getShortDate() + ".log";
        StringBuilder sb = new StringBuilder();
        sb.append(type+"");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        File file = new File(Constants.AppLogPath);
        if (!file.exists())
            file.mkdir();

        try {
            //输出异常信息
            ex.printStackTrace();
            //创建输出流
            FileOutputStream fos = new FileOutputStream(Constants.AppLogPath+logFileName, true);
            fos.write(sb.toString().getBytes());
            fos.close();

            String url = Constants.BASE_URL + "api/Ticket/WriteLog";

            AccessNet.postdatat(url, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
