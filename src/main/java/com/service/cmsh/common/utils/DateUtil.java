/*
 * Formats the current time, or a given date, as strings in the device's default locale and time
 * zone.
 */
package com.service.cmsh.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 当前时间，如 20240105_1203：下划线前是年月日，后面是时分（CatchExcep 据此判断快速重启）
     */
    public static String getNowDateSimpleString() {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe and
        // these methods may be called from any thread.
        return new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间，如 2024-01-05 12:03:30，前10位与聊天消息的 createTime 日期部分对比
     */
    public static String getNowDateString2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前年月，如 2024-01
     */
    public static String getNowDateString3() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
    }

    /**
     * 选中的日期，如 2024-01-05
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
