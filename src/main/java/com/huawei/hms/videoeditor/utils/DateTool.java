/*
 * Formats epoch times and year/month/day numbers into display strings, parses yyyy-MM-dd text back
 * into dates, and compares calendar days with the current moment. getTime reuses two per-thread
 * formatters; every other method builds a fresh SimpleDateFormat per call, so there is no shared
 * formatter state between calls. The day-based helpers build a zero-padded yyyy-MM-dd string with
 * getDataAt and then parse it, so they depend on its padding and reach local midnight of that day.
 * Several of them swallow parse failures and fall back to false, 0 or null. Parameters documented
 * as seconds are multiplied by 1000 before becoming a Date; the rest are milliseconds.
 */
package com.huawei.hms.videoeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间helper
 * <p>
 */
public class DateTool {
    /**
     * ThreadLocal gives each thread its own SimpleDateFormat, built lazily on the first get(),
     * because the formatter keeps mutable state while formatting; this one includes the year and
     * is used for times outside the current year.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
    };
    /**
     * Same per-thread scheme without the year, used by getTime for same-year times that are at
     * least a day old.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater4 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM月dd日 HH:mm");
        }
    };

    /**
     * 同一年内显示相对时间或 MM月dd日 HH:mm，不同年份显示 yyyy年MM月dd日 HH:mm
     *
     * @param when 毫秒
     * @return 格式化后的时间
     */
    public static String getTime(long when) {
        try {
            String ftime = "";
            Date fdate = new Date(when);
            Calendar cal = Calendar.getInstance();
            Calendar fcal = Calendar.getInstance();
            fcal.setTime(fdate);
            // Both calendars use the default time zone, and only the year field is compared, so a
            // time one minute before New Year seen just after midnight takes the long full-year
            // pattern, not the relative text.
            boolean isSameYear = cal.get(Calendar.YEAR) == fcal.get(Calendar.YEAR);
            if (isSameYear) {
                long now = cal.getTimeInMillis();
                long forward = fcal.getTimeInMillis();
                // Whole seconds elapsed, truncated toward zero; 90500 ms ago gives 90.
                long t = (now - forward) / 1000;// 秒
                // Zero or negative means the time is now or in the future; both show the
                // one-second label.
                if (t <= 0) {// 当前或将来的时间
                    ftime = "1秒前";
                } else if (t < 60) {// 59秒前
                    ftime = t + "秒前";
                } else if (t >= 60 && t < 3600) {// 1分钟前-59分钟前
                    // Integer division floors, so t = 150 shows 2 minutes.
                    ftime = t / 60 + "分钟前";
                } else if (t >= 3600 && t < 86400) {// 1小时前-23小时前
                    // t = 7300 gives 7300/60 = 121, then 121/60 = 2 hours.
                    ftime = t / 60 / 60 + "小时前";
                } else if (t >= 86400) {// 24小时前,直接显示时间
                    ftime = dateFormater4.get().format(fcal.getTime());
                }
            } else {// 不同年份，显示时间
                ftime = dateFormater3.get().format(fcal.getTime());
            }
            return ftime;
        } catch (Throwable e) {
            // Any exception, including one from a formatter, yields an empty string instead of
            // propagating.
            return "";
        }
    }

    // 格式化字符串
    public static String transForDate(long when) {
        // Formats milliseconds as a local calendar date in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(when));
    }

    // 格式化字符串
    public static String transForDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    // 根据年月日 格式化字符串
    public static String getDataAt(int year, int month, int day) {
        // Months and days below 10 get a leading zero, so month 3 and day 7 become 03 and 07.
        // Values are not range-checked; the parsing helpers below rely on this string, and lenient
        // parsing rolls an out-of-range month or day into the next month or year.
        return "" + year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
    }

    // 根据年月日 格式化字符串
    public static String getDateKey(int year, int month, int day) {
        // Same padding with no separators, so month 3 and day 7 follow the year as 0307.
        return "" + year + "" + (month < 10 ? "0" + month : month) + "" + (day < 10 ? "0" + day : day);
    }

    public static String getDateKey(String time) {
        try {
            String date = "";
            // Only input that contains a dash is used; an empty or dash-free string returns an
            // empty string, not the input unchanged.
            if (ValueUtils.isStrNotEmpty(time) && time.contains("-")) {
                date = time.replace("-", "");
            }
            return date;
        } catch (Throwable e) {
            return "";
        }
    }

    // 根据年月 格式化字符串
    public static String getDataAt(int year, int month) {
        // Year-month form of the same padding, e.g. month 9 becomes 09.
        return "" + year + "-" + (month < 10 ? "0" + month : month);
    }

    /**
     * 把系统或者网络返回的秒数转为格式化字符串
     *
     * @param time 秒
     * @return yyyy-MM-dd HH:mm
     */
    public static String longToDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds times 1000 gives the milliseconds Date expects; 60 becomes 60000.
        return dateFormat.format(new Date(time * 1000));
    }

    /**
     * 把系统或者网络返回的秒数转为格式化字符串
     *
     * @param time 秒
     * @return MM月dd日 HH:mm
     */
    public static String getMonthSeconds(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        return dateFormat.format(new Date(time * 1000));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return HH:mm
     */
    public static String getSeconds(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // Takes milliseconds despite its name; a null Long fails when it is unboxed for the Date
        // constructor.
        return dateFormat.format(new Date(time));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getYearSeconds(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return 00:00:00
     */
    public static String getYearSeconds3(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        // HH is the hour of day in the default time zone for the instant these milliseconds
        // denote.
        return dateFormat.format(new Date(time));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return 00:00:00
     */
    public static String getHSecondsDa(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(new Date(time));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return 00:00
     */
    public static String getYearSeconds2(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        // Only the minute and second of the instant are shown and hours are dropped: 3,723,000 ms
        // (1 h 2 min 3 s) prints 02:03 in a zone with a whole-hour offset.
        return dateFormat.format(new Date(time));
    }

    /**
     * 把系统或者网络返回的秒数转为格式化字符串
     *
     * @param time1 秒
     * @return yyyy年MM月dd日
     */
    public static String getDay(Long time1) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // Seconds again, unlike its millisecond neighbours getDay2 and getYearMonth.
        return dateFormat.format(new Date(time1 * 1000));
    }

    /**
     * 把毫秒数转为格式化字符串
     *
     * @param time 毫秒
     * @return yyyy-MM-dd
     */
    public static String getDay2(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(time));
    }

    /**
     * isToday parses this string back, so both sides of its comparison use the same pattern.
     */
    public static String getDay3() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    public static Date getDay3(Long time) {
        return new Date(time);
    }

    /**
     * 获取年月
     */
    public static String getYearMonth(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
        return dateFormat.format(new Date(time));
    }

    /**
     * 获取月日
     */
    public static String getMonthDay(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        return dateFormat.format(new Date(time));
    }

    /**
     * Formatting now as yyyy-MM-dd and parsing it back truncates the current time to local
     * midnight; a null parse result or any exception gives 0.
     */
    public static long getToDayTime() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = format.format(new Date());
            Date date = DateTool.dateToWeek2(dateString);
            return ValueUtils.isNotEmpty(date)? date.getTime(): 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Parses yyyy-MM-dd in the default zone. Unparsable or null input is caught and gives null, so
     * callers must check the result.
     */
    public static Date dateToWeek2(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Date d = null;
        try {
            d = f.parse(datetime);
            cal.setTime(d);
        } catch (Throwable e) {
        }
        return d;
    }

    /**
     * Same as dateToWeek2 but requires the time down to seconds.
     */
    public static Date dateToWeek3(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        Date d = null;
        try {
            d = f.parse(datetime);
            cal.setTime(d);
        } catch (Throwable e) {
        }
        return d;
    }

    /**
     * 判断日期是星期几
     *
     * @param time 需要判断的时间
     * @return dayForWeek 判断结果
     */
    public static String dateToWeek(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Index 0 is Sunday through 6 for Saturday, matching Calendar.DAY_OF_WEEK minus one.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            Date date = f.parse(time);
            cal.setTime(date);
        } catch (Throwable e) {

        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If parsing failed, the calendar still
        // holds the current time, so the weekday of today is returned rather than an error.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 获得当前日期后N天(注：传参为负表示当前日期之前)
     *
     * @param dayNum 天数，负表示前面
     * @param format 格式
     * @return 格式化后的日期
     */
    public static String getTodayAfter(int dayNum, String format) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls across month and year ends: adding 1 to a month's last day gives the
        // first of the next month, and negative counts go backwards. An invalid caller pattern
        // makes the SimpleDateFormat constructor throw IllegalArgumentException.
        calendar.add(Calendar.DAY_OF_MONTH, dayNum);
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Date 转 String  YYYY-MM-dd HH:mm
     *
     * @param date
     */
    public static String getDateStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Date 转 String  YYYY-MM-dd
     *
     * @param date
     */
    public static String getDateStrByDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获得N天后的日期
     *
     * @param date
     * @param pattern     时间格式
     * @param backAddDays 增加天数
     */
    public static String getDayAfterNDays(Date date, int backAddDays, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Same rollover as getTodayAfter, but counted from the supplied date.
        cal.add(Calendar.DATE, backAddDays);
        return dateFormat.format(cal.getTime());
    }

    /**
     * 根据年月日判断是否晚于当前时间
     */
    public static boolean isTomorrow(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            // Local midnight of the given day is compared with the current instant, so today's own
            // date gives false and only tomorrow or later gives true.
            Date date1 = format.parse(DateTool.getDataAt(year, month, day));
            long time = date.getTime();
            long time1 = date1.getTime();
            if (time1 > time) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 根据年月日判断是否早于当前时间
     */
    public static boolean isYesterday(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            Date date1 = format.parse(DateTool.getDataAt(year, month, day));
            long time = date.getTime();
            long time1 = date1.getTime();
            // Today's midnight is earlier than now except at the exact instant of midnight, so
            // today's date also gives true here.
            if (time1 < time) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static String getTimeByDay(int year, int month, int day) {
        // Produces the same text as getDateKey(int, int, int).
        return "" + year + "" + (month < 10 ? "0" + month : month) + ""
                + (day < 10 ? "0" + day : day);
    }

    /**
     * 根据年月日判断 是否是今天
     */
    public static boolean isToday(int year, int month, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            Date date1 = format.parse(DateTool.getDataAt(year, month, day));
            // Both dates come from the same pattern, so each is local midnight and equal values
            // mean the same calendar day; a parse failure leaves false.
            Date date2 = format.parse(DateTool.getDay3());
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            if (time1 == time2) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 判断给定时间与今天相隔的天数
     *
     * @param t 毫秒
     * @return 相隔天数
     */
    public static long getTowDateIsDay(long t) {
        long millisSinceEpochinMillis = System.currentTimeMillis();

        //两个时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // format(Object) accepts the boxed long as a Number, so both instants are reduced to their
        // local calendar day.
        String d1 = sdf.format(millisSinceEpochinMillis);
        String d2 = sdf.format(t);

        //转换时间格式
        Date date1 = null;
        Date date2 = null;
        long result = 0;
        try {
            date1 = dateToWeek2(d2);
            date2 = dateToWeek2(d1);

            //计算相隔天数
            result = date1.getTime() - date2.getTime();
            // Both values are midnights, so dividing by 86,400,000 ms counts whole days, and the
            // absolute value makes yesterday and tomorrow both 1. A null parse result throws, the
            // trace is printed and 0 is returned.
            result = Math.abs(result / (24 * 60 * 60 * (long) 1000));
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 根据年月日判断与当前时间相隔几天
     */
    public static long getTowDateIsDay(int year, int month, int day) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long result = 0;
        try {
            Date date1 = format.parse(DateTool.getDataAt(year, month, day));
            long time = date.getTime();
            long time1 = date1.getTime();
            // Now is not truncated to midnight, and division truncates toward zero. At 18:00,
            // tomorrow's midnight is 6 hours ahead and gives 0, while yesterday's midnight is 42
            // hours back and gives 1.
            result = Math.abs((time1 - time) / (24 * 60 * 60 * (long) 1000));
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * 根据年月日判断两个日期相隔几天
     */
    public static long getTowDateIsDay(int year1, int month1, int day1, int year2, int month2, int day2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long result = 0;
        try {
            Date date1 = format.parse(DateTool.getDataAt(year1, month1, day1));
            Date date2 = format.parse(DateTool.getDataAt(year2, month2, day2));
            long time1 = date1.getTime();
            long time2 = date2.getTime();
            // Both sides are midnights from the same pattern, so this counts whole days in either
            // order; a parse failure leaves 0.
            result = Math.abs((time2 - time1) / (24 * 60 * 60 * (long) 1000));
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 根据年月日获取毫秒数
     */
    public static long getDateTime(int year1, int month1, int day1) {
        long result = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = format.parse(DateTool.getDataAt(year1, month1, day1));
            // Local midnight of the given day in epoch milliseconds; any failure returns 0.
            result = date1.getTime();
        } catch (Throwable e) {
        }
        return result;
    }

    public static int getWeekFormCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. The result is 0 for Sunday through 6
        // for Saturday, the same indexing dateToWeek uses.
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
