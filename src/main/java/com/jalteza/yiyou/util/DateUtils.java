/*
 * Turns epoch-millisecond timestamps into display strings. Each helper passes one fixed pattern to
 * a shared formatter, and getStr chooses between a relative phrase and a plain date by how long
 * ago the time lies.
 */
package com.jalteza.yiyou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds in the local time zone.
 */
public class DateUtils {

    /**
     * Builds a fresh formatter on each call, so no formatter is shared between calls; the text
     * uses the default time zone.
     */
    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** "yyyy/MM/dd HH:mm:ss"; callers parse it back with this pattern. */
    public static String getDateToStringSimple(long ms) {
        return format("yyyy/MM/dd HH:mm:ss", ms);
    }

    /** A note's time: "刚刚", "N分钟前", "N小时前", else the date. */
    public static String getStr(long ms) {
        long diff = System.currentTimeMillis() - ms;
        // Future times and times a day or more old fall back to the bare date, so a time 30 hours
        // ago gives "yyyy-MM-dd".
        if (diff < 0 || diff >= 24 * 60 * 60 * 1000L) {
            return getDateToStringSim(ms);
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division floors, so 119 seconds ago gives 1分钟前, and 59 minutes 59 seconds
            // still gives 59分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        return diff / (60 * 60 * 1000L) + "小时前";
    }

    public static String getDateToString(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    public static String getDateToStringSim(long ms) {
        return format("yyyy-MM-dd", ms);
    }

    public static String getDateToStringSimple1(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    public static String getDateToStringorder(long ms) {
        return format("yyyy.MM.dd", ms);
    }
}
