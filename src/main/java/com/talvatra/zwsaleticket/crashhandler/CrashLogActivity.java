/*
 * Shows a crash report for the Throwable that the launching Intent carries as a Serializable extra
 * under the key "e", and saves the same text to a log file. onCreate gathers the device maker,
 * model and Android release, the exception message and the stack traces into one string. It writes
 * that string under Constants.AppLogPath, then shows it in the TextView. A failure while writing
 * the file is only printed, so the report is still shown.
 */
package com.talvatra.zwsaleticket.crashhandler;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashLogActivity extends Activity {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_log);

        Throwable e = (Throwable) getIntent().getSerializableExtra("e");
        StringBuilder sb = new StringBuilder();
        sb.append("生产厂商：\n" + Build.MANUFACTURER + "\n\n");
        sb.append("手机型号：\n" + Build.MODEL + "\n\n");
        sb.append("系统版本：\n" + Build.VERSION.RELEASE + "\n\n");
        sb.append("异常信息：\n" + e.getMessage() + "\n\n");
        sb.append("异常堆栈：\n");
        StringWriter stackTrace = new StringWriter();
        PrintWriter pw = new PrintWriter(stackTrace);
        e.printStackTrace(pw);
        // After the full trace of e, which already lists its causes, each cause's own trace is
        // printed again on its own, walking getCause() until it returns null.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter so that stackTrace holds the complete text before it is
        // appended.
        pw.close();
        sb.append(stackTrace.toString());

        File file = new File(Constants.AppLogPath + "/zwticket/log");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // The stream is opened without append, so a file whose name from
            // DateUtil.getShortDate() matches an earlier one is overwritten rather than extended.
            FileOutputStream fos = new FileOutputStream(
                    Constants.AppLogPath + "/zwticket/log/log" + DateUtil.getShortDate() + ".log");
            fos.write(sb.toString().getBytes());
            fos.close();
        } catch (Exception exx) {
            exx.printStackTrace();
        }

        TextView textView = findViewById(R.id.crash_log_tv_info);
        textView.setText(sb.toString());
    }
}
