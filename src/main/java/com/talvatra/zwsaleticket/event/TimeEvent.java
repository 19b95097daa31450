/*
 * Formats the current or a given Date into the app's three text forms: a fourteen-digit stamp, a
 * yyyy-MM-dd day and a full yyyy-MM-dd HH:mm:ss time. It also parses text back into a Date, and
 * each call builds a new SimpleDateFormat in the device's default time zone.
 */
package com.talvatra.zwsaleticket.event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串
 */
public class TimeEvent {

    /**
     * 单据编号用：yyyyMMddHHmmss
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 当天日期：yyyy-MM-dd
     */
    public static String getDate2() {
        return transForTime(new Date());
    }

    /**
     * 操作时间：yyyy-MM-dd HH:mm:ss，按字符串比较即按时间先后
     */
    public static String getTime() {
        return getTime(new Date());
    }

    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd；其它文本（如只有时分）取当前时间
     */
    public static Date transForDate(String text) {
        // The full pattern is tried first because parse accepts a match at the start of the text;
        // yyyy-MM-dd alone would read a full time string and silently drop its clock part.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return new Date();
    }

    public static String transForTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
