/*
 * Date helpers built on SimpleDateFormat and Calendar, using the device's default time zone and
 * locale. They format millisecond timestamps, produce a relative "how long ago" label, parse
 * strings, compute age from a birthday and compare a date with now. getCalendarFromString reuses
 * getTimeFromString and falls back to the current moment when parsing fails.
 */
package com.telvitra.jhzdoctor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 时间戳（毫秒）转 yyyy-MM-dd HH:mm
     */
    public static String getTime(long time) {
        // A new formatter is made on each call, because SimpleDateFormat instances are not
        // thread-safe and must not be shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 刚刚 / n分钟前 / n小时前 / 昨天 / yyyy-MM-dd
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        // The thresholds are checked in order. A timestamp in the future gives a negative diff and
        // lands in the first branch. A diff of 150,000 ms yields 2 minutes; 7,300,000 ms yields 2
        // hours.
        long diff = System.currentTimeMillis() - timestamp;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Reached only when diff is 24 hours or more, and "yesterday" means a calendar day. At
        // 10:00, an event at 09:00 the previous day (25 h ago) is reported as yesterday, while one
        // at 23:00 the previous day (11 h ago) already returned an hour count above.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Comparing year and day-of-year also works across a year boundary, because the yesterday
        // Calendar's YEAR rolls back with it.
        if (calendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
    }

    /**
     * 字符串转 Date，解析失败返回 null
     */
    public static Date getTimeFromString(String time, String pattern) {
        try {
            // Only ParseException is caught; a null time or an invalid pattern still throws. The
            // default lenient parsing rolls out-of-range fields, so month 13 becomes month 1 of
            // the next year.
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 根据出生日期计算周岁
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Takes the year difference, minus one if this year's birthday has not come yet. Someone
        // born on the 15th of a month, checked on the 14th of that month 24 years later, gets 24 -
        // 1 = 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * yyyy-M-d 转 Calendar，为空或格式不对时返回今天
     */
    public static Calendar getCalendarFromString(String time) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            // The single-letter M and d also accept two-digit months and days when parsing.
            Date date = getTimeFromString(time, "yyyy-M-d");
            if (date != null) {
                calendar.setTime(date);
            }
        }
        return calendar;
    }

    /**
     * 与当前时间比较，大于 0 表示在当前时间之后
     */
    public static long compareTime(Date date) {
        // Gives milliseconds: positive for a future date, negative for a past one, zero when
        // equal. A null date throws.
        return date.getTime() - System.currentTimeMillis();
    }
}
