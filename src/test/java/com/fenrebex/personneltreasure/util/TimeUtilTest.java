/*
 * Checks how TimeUtil formats, parses and does calendar arithmetic, with the JVM default zone
 * forced to UTC and English set, so the results do not depend on the machine running the tests.
 * Robolectric supplies the Android classes TimeUtil needs. The utc helper builds instants from UTC
 * calendar fields, with months counted from 1.
 */
package com.fenrebex.personneltreasure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date rules that the lists, details and sign screens show and send.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * The saved default zone, put back after each test so later tests see the machine's own zone.
     */
    private TimeZone zone;

    @Before
    public void deviceInUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // English is set so that weekday names compare against English words.
        TimeUtil.switchLocal(Locale.ENGLISH);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private static long utc(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear resets seconds and milliseconds, which set leaves alone; the month is reduced by
        // one because Calendar counts months from 0.
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsAndParsesInTheDevicesZone() {
        long t = utc(2024, 2, 29, 23, 5);
        assertEquals("2024-02-29 23:05", TimeUtil.longToYearMonthDayTime(t));
        assertEquals("2024-02-29", TimeUtil.longToYearMonthDay(t));
        assertEquals("02-29 23:05", TimeUtil.longToMonthDayTime(t));
        assertEquals("23:05", TimeUtil.longToMinute(t));
        assertEquals("Thursday", TimeUtil.longToWeek(t));
        assertEquals(t, TimeUtil.parseTime("2024-02-29 23:05", "yyyy-MM-dd HH:mm"));
        // Text that does not fit the pattern gives 0 rather than an exception.
        assertEquals(0L, TimeUtil.parseTime("29/02/2024", "yyyy-MM-dd"));
        // getUTC writes ISO 8601 with milliseconds and a Z suffix.
        assertEquals("2024-02-29T23:05:00.000Z", TimeUtil.getUTC(t));
    }

    @Test
    public void staffTimesFollowTheStaffZone() {
        // no staff zone stored: UTC+8, so 23:05 UTC is 07:05 the next day
        long t = utc(2024, 2, 29, 23, 5);
        assertEquals("2024-03-01 07:05", TimeUtil.switchUTCTimeLongToStr(t, "yyyy-MM-dd HH:mm"));
        // "UTC-3:30" maps to the same raw offset as GMT-03:30, that is, minus three and a half
        // hours.
        assertEquals(TimeZone.getTimeZone("GMT-03:30").getRawOffset(), TimeUtil.toTimeZone("UTC-3:30").getRawOffset());
    }

    @Test
    public void dayAndMonthArithmeticKeepsCalendarDays() {
        long t = utc(2024, 1, 31, 10, 0);
        // One month after the 31st of January is clamped to the last day of February, which is the
        // 29th in a leap year.
        assertEquals(utc(2024, 2, 29, 10, 0), TimeUtil.getMonthByOffset(t, 1));
        assertEquals(utc(2024, 1, 30, 10, 0), TimeUtil.getDayByOffset(t, -1));
        assertEquals(utc(2024, 1, 31, 0, 0), TimeUtil.getStartOfDay(t));
        // The end of a day is one millisecond before the next midnight.
        assertEquals(utc(2024, 2, 1, 0, 0) - 1, TimeUtil.getEndOfDay(t));
        assertTrue(TimeUtil.isSameDay(t, utc(2024, 1, 31, 23, 59)));
        assertTrue(TimeUtil.isSameMonth(t, utc(2024, 1, 1, 0, 0)));
        // Counts calendar days, not 24-hour spans. One minute past the next midnight is 1 day
        // away, and late evening of the last day a month back is -31, although only about 30.5
        // days have passed.
        assertEquals(1, TimeUtil.howDifferentDay(t, utc(2024, 2, 1, 0, 1)));
        assertEquals(-31, TimeUtil.howDifferentDay(t, utc(2023, 12, 31, 23, 0)));
        // getCalendarMonth counts from 1, unlike Calendar.MONTH.
        assertEquals(2, TimeUtil.getCalendarMonth(utc(2024, 2, 1, 0, 0)));
    }

    @Test
    public void shiftTimesPastMidnightAreMarkedAsNextDay() {
        long day = utc(2024, 3, 1, 0, 0);
        assertEquals("09:00-18:00", TimeUtil.SignScheduleTime(day, utc(2024, 3, 1, 9, 0), utc(2024, 3, 1, 18, 0)));
        // An end time after the schedule day's midnight keeps its clock time but gets a next-day
        // mark in front of it.
        assertTrue(TimeUtil.SignScheduleTime(day, utc(2024, 3, 2, 2, 0)).endsWith("02:00"));
        assertTrue(TimeUtil.SignScheduleTime(day, utc(2024, 3, 2, 2, 0)).length() > "02:00".length());
        // A null half-day gives an empty label.
        assertEquals("", TimeUtil.getHelf(null));
        assertTrue(!TimeUtil.getHelf("MORNING").equals(TimeUtil.getHelf("AFTERNOON")));
    }
}
