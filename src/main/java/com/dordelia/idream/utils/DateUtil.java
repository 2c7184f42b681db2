/*
 * Date helpers built on SimpleDateFormat and Calendar in the default locale and time zone:
 * parsing, weekday names, hours-and-minutes text and current-time strings. Each call creates its
 * own formatter.
 */
package com.dordelia.idream.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
    private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /**
     * @param text yyyy-MM-dd
     */
    public static Date stringToSimpleDate(String text) {
        return stringToDate("yyyy-MM-dd", text);
    }

    /**
     * 按格式解析日期，解析失败返回 null
     */
    public static Date stringToDate(String format, String text) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            Log.e("DateUtil", "stringToDate " + text, e);
            return null;
        }
    }

    /**
     * @return 星期日…星期六
     */
    public static String getWeekOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes WEEK_DAYS
        // starting at Sunday.
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 分钟数转为“7小时30分钟”
     */
    public static String durationToTimeString(int minutes) {
        // 450 gives 7小时30分钟. Negative input gives negative parts: -90 gives -1小时-30分钟.
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * @return yyyy-MM-dd
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
