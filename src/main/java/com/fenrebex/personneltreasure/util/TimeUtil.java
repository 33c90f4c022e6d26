package com.fenrebex.personneltreasure.util;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting for the screens and the server. Times are epoch milliseconds; plain
 * formatting and parsing use the device's zone, the switch* methods the staff member's zone
 * (AppPreferences.getStaffTimeZone, such as "UTC+8").
 */
public class TimeUtil {

    /**
     * Shared by all formatting; switchLocal changes it for every later call.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * Formats and week names follow this locale from now on; the language setting calls it.
     */
    public static void switchLocal(Locale local) {
        if (local != null) {
            locale = local;
        }
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance(locale);
    }

    public static String longToString(long time, String format) {
        // A new SimpleDateFormat each call, since one instance must not be shared across threads;
        // the device zone applies.
        return new SimpleDateFormat(format, locale).format(new Date(time));
    }

    /**
     * Parses text in the given format in the device's zone; text that does not parse gives 0.
     */
    public static long parseTime(String time, String format) {
        if (time == null) {
            return 0L;
        }
        try {
            // Text after a match is ignored, so "2020-01-01abc" parses with "yyyy-MM-dd".
            return new SimpleDateFormat(format, locale).parse(time).getTime();
        } catch (ParseException e) {
            // 0 is also the epoch itself, so callers cannot tell it from a real time.
            return 0L;
        }
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String longToYearMonthDayTime(long time) {
        return longToString(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd" */
    public static String longToYearMonthDay(long time) {
        return longToString(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd" */
    public static String longToDay(long time) {
        return longToString(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM" */
    public static String longToYearMonth(long time) {
        return longToString(time, "yyyy-MM");
    }

    /** "MM" */
    public static String longToMonth(long time) {
        return longToString(time, "MM");
    }

    /** "MM-dd HH:mm" */
    public static String longToMonthDayTime(long time) {
        return longToString(time, "MM-dd HH:mm");
    }

    /** "HH:mm" */
    public static String longToMinute(long time) {
        return longToString(time, "HH:mm");
    }

    /** The day of the week's name in the current locale. */
    public static String longToWeek(long time) {
        return longToString(time, "EEEE");
    }

    /** "yyyy-MM-dd" and the day of the week's name. */
    public static String longToYearMonthDayWeek(long time) {
        return longToString(time, "yyyy-MM-dd EEEE");
    }

    public static Date longToDate(long time) {
        return new Date(time);
    }

    /** The date's milliseconds, 0 for null. */
    public static long dateToLong(Date date) {
        return date == null ? 0L : date.getTime();
    }

    public static String dateToDay(Date date) {
        return date == null ? "" : longToDay(date.getTime());
    }

    public static String dateToYearMonthDayTime(Date date) {
        return date == null ? "" : longToYearMonthDayTime(date.getTime());
    }

    public static String dateToMonthDayTime(Date date) {
        return date == null ? "" : longToMonthDayTime(date.getTime());
    }

    /**
     * The text for a half-day period: the morning text for "MORNING" (any case), the afternoon
     * text for anything else that is not empty, "" for none.
     */
    public static String getHelf(String period) {
        if (CheckUtils.isEmpty(period)) {
            return "";
        }
        // "AM" also counts as morning, in any case.
        return "MORNING".equalsIgnoreCase(period) || "AM".equalsIgnoreCase(period)
                ? CommonUtil.getString(R.string.time_half_morning)
                : CommonUtil.getString(R.string.time_half_afternoon);
    }

    /**
     * The time of day ("HH:mm") of time, marked as the next day when it falls on a later day than
     * signDate (a shift that ends after midnight).
     */
    public static String SignScheduleTime(long signDate, long time) {
        String text = longToMinute(time);
        // Day starts in the device zone are compared; a time on an earlier day gets no mark.
        if (getStartOfDay(time) > getStartOfDay(signDate)) {
            text = CommonUtil.getString(R.string.sign_next_day) + text;
        }
        return text;
    }

    /** "start-end", each as SignScheduleTime gives it. */
    public static String SignScheduleTime(long signDate, long startTime, long endTime) {
        return SignScheduleTime(signDate, startTime) + "-" + SignScheduleTime(signDate, endTime);
    }

    /** The current time as ISO 8601 in UTC, such as "2024-05-01T08:30:00.000Z". */
    public static String getUTC() {
        return getUTC(CommonUtil.getCurrentMillisTime());
    }

    public static String getUTC(long time) {
        // Locale.US keeps the digits ASCII whatever the app locale; the literal 'Z' holds only
        // because the zone is set to UTC below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    /**
     * Formats time on the staff member's wall clock (their time zone setting).
     */
    public static String switchUTCTimeLongToStr(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        // The staff member's zone, not the device's.
        sdf.setTimeZone(getStaffTimeZone());
        return sdf.format(new Date(time));
    }

    /**
     * Formats time in the app's time zone, the staff member's, as switchUTCTimeLongToStr does.
     */
    public static String switchTimeZoneLongToStr(long time, String format) {
        return switchUTCTimeLongToStr(time, format);
    }

    /**
     * The zone of a setting such as "UTC+8", "UTC-3:30" or "Asia/Shanghai"; none gives UTC+8.
     */
    static TimeZone getStaffTimeZone() {
        String zone = null;
        try {
            // The preference read may throw before the app is set up.
            zone = AppPreferences.getInstance().getStaffTimeZone();
        } catch (RuntimeException e) {
            // preferences not ready: the default below
        }
        return toTimeZone(zone);
    }

    static TimeZone toTimeZone(String zone) {
        if (CheckUtils.isEmpty(zone)) {
            zone = "UTC+8";
        }
        if (zone.startsWith("UTC")) {
            // TimeZone knows "GMT+8" but not "UTC+8": "UTC-3:30" becomes "GMT-3:30" and "UTC"
            // becomes "GMT". An ID it does not know gives GMT.
            zone = "GMT" + zone.substring(3);
        }
        return TimeZone.getTimeZone(zone);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Days are taken in the device zone.
        return getStartOfDay(time1) == getStartOfDay(time2);
    }

    public static boolean isSameDate(Date date1, Date date2) {
        return date1 != null && date2 != null && isSameDay(date1.getTime(), date2.getTime());
    }

    public static boolean isSameMonth(long time1, long time2) {
        // The device zone and default locale, not the locale set by switchLocal.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /** 00:00:00.000 of time's day. */
    public static long getStartOfDay(long time) {
        // The device zone; on a day that starts at a DST change the result may not be 00:00.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 23:59:59.999 of time's day. */
    public static long getEndOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getStartOfDay(time));
        // One calendar day is added rather than 24 hours, so 23- and 25-hour days end right.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /** The same time of day, offset days later (earlier when negative). */
    public static long getDayByOffset(long time, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Adds calendar days, so the time of day stays the same across a DST change.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    /** The same day and time, offset months later; a day past the month's end becomes its last day. */
    public static long getMonthByOffset(long time, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // January 31 plus one month gives February 28, or 29 in a leap year.
        c.add(Calendar.MONTH, offset);
        return c.getTimeInMillis();
    }

    /**
     * The number of calendar days from the day of from to the day of to: 0 on the same day,
     * negative when to is earlier.
     */
    public static int howDifferentDay(long from, long to) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(getStartOfDay(from));
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(getStartOfDay(to));
        // Adding each day's zone offset turns both into wall-clock milliseconds, so a DST change
        // between them does not shift the count.
        long utc1 = c1.getTimeInMillis() + c1.getTimeZone().getOffset(c1.getTimeInMillis());
        long utc2 = c2.getTimeInMillis() + c2.getTimeZone().getOffset(c2.getTimeInMillis());
        // 86400000 ms per day; rounding absorbs any remaining hour. From 23:00 on one day to 01:00
        // two days later gives 2.
        return (int) Math.round((utc2 - utc1) / 86400000.0);
    }

    public static int getCalendarYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }

    /** The month, 1 for January. */
    public static int getCalendarMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar.MONTH counts from 0.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getCalendarDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
