/*
 * Date formatting and parsing helpers built on a new SimpleDateFormat for each call, plus a day
 * count and a chat-style relative time label. Format failures give "" and parse failures give
 * null, so normalizeDateTime turns unparseable text into "".
 */
package com.obdavex.app.wqhouse.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        String formatDate = null;
        try {
            // A null date throws here and is swallowed, so a null date or a bad pattern gives "".
            formatDate = new SimpleDateFormat(pattern).format(date.getTime());
        } catch (Exception e) {
        }
        return formatDate == null ? "" : formatDate;
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String normalizeDateTime(String dateTimeText) {
        return formatDay(parseDateTime(dateTimeText));
    }

    public static String formatDay(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date time = null;
        try {
            // A null string or a text that does not match the pattern gives null, with the stack
            // trace printed.
            time = df.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date parseDateTime(String dateStr) {
        return parseDate(dateStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Any leftover whole hour rounds up: 25 h gives 2, 23 h gives 1, and 30 min gives 0.
     */
    public static long getDaysFromMillis(long millis) {
        // Each division truncates, so leftover seconds and minutes are dropped before the rounding
        // check: 23 h 59 min counts as 23 h and gives 1.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long days = hours / 24;
        long remainingHours = hours % 24;
        if (remainingHours > 0)
            days += 1;
        return days;
    }

    /**
     * Returns null for null. Otherwise it compares only the day of year and week of year of now
     * and of the given time, and picks the label from that.
     */
    public static String formatRelativeTime(Date time) {

        if (time == null) {
            return null;
        }

        // The current day and week are read before setTime replaces the calendar's time with the
        // given one.
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        int nowWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(time);

        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int minute = calendar.get(Calendar.MINUTE);
        // The hour is not zero-padded but the minute is, so 9:05 and 14:30 come out as written.
        String result = calendar.get(Calendar.HOUR_OF_DAY) + ":";
        if (minute < 10) {
            result += "0" + minute;
        } else {
            result += minute;
        }
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);

        if (nowDay == day) {
            return result;
        } else if (nowDay - day == 1) {
            return "昨天 " + result;
        } else if (nowDay - day > 1) {
            // Older days in the same week show a weekday name; older days in another week show
            // month and day.
            if (week == nowWeek && dow != 0) {
                return getWeekdayName(dow) + " " + result;
            }
            else {
                return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + result + " ";
            }
        } else {
            return year + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日" + result + " ";
        }
    }

    /**
     * Maps Calendar's DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to short weekday
     * names. Any other value gives "".
     */
    private static String getWeekdayName(int dow) {
        switch (dow) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
            default:
                return "";
        }
    }
}
