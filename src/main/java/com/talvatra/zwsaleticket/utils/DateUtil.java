/*
 * Formats and parses dates with SimpleDateFormat, creating a new formatter on every call so no
 * formatter instance is shared between calls or threads. Short dates use yyyy-MM-dd. parseDate
 * tries its pattern list strictly in order and returns on the first pattern that consumes the
 * whole input. getShortDate(String) chains parseDate into the short format, and getAddDay offsets
 * the current time by whole days.
 */
package com.talvatra.zwsaleticket.utils;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getDate() {
        // hh is the 12-hour field and no AM/PM marker is written, so one o'clock in the morning
        // and one o'clock in the afternoon give the same text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
        return df.format(new Date());
    }

    public static String getLongDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("");
        return df.format(date);
    }


    public static String getLongDate() {
        return getLongDate(new Date());
    }

    /**
     * 格式化日期字符串:年-月-日
     */
    public static String getShortDate() {
        return getShortDate(new Date());
    }

    /**
     * 格式化日期字符串:年-月-日
     */
    public static String getShortDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 字符串转日期
     *
     * @param inputDate 输入的日期
     * @return 日期类型
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(String inputDate) {
        // 支持的日期格式
        String[] formaters = new String[]{"yyyy-MM-dd",
                "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss",
                "", "yyyy年MM月dd日HH时mm分ss秒", "yyyy MM dd",
                "", ""};

        Date date = null;
        SimpleDateFormat sf = new SimpleDateFormat();
        // 逐个日期格式转换
        for (String formater : formaters) {
            sf.applyPattern(formater);
            sf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            // Non-lenient parsing rejects out-of-range fields such as month 13. The index check
            // rejects trailing text, so a date followed by " 10:00:00" stops short of the end
            // under yyyy-MM-dd and falls through to yyyy-MM-dd HH:mm:ss.
            if ((date = sf.parse(inputDate, position)) != null && position.getIndex() == inputDate.length()) {
                return date;
            }
        }
        return date;
    }

    /**
     * 格式化字符串日期:年-月-日
     */
    public static String getShortDate(String dateStr) {
        // parseDate can return null for input no pattern accepts, and formatting null then throws
        // NullPointerException.
        Date date = parseDate(dateStr);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 获取当前日期的后n天
     */
    public static Date getAddDay(Integer days) {
        Date dat = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(dat);
        // Negative days move backwards. Calendar rolls over months and years, so adding 1 on the
        // last day of a month yields the first day of the next month. A null days throws
        // NullPointerException on unboxing.
        cd.add(Calendar.DATE, days);
        return cd.getTime();
    }
}
