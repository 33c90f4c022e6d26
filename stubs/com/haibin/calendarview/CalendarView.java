/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves: a week bar
 * over one month of days. It computes the months and days itself (java.util.Calendar), keeps a
 * selected day, moves between months and tells its listeners. The layout may name the week bar
 * and month view classes in the attributes week_bar_view and month_view, and set
 * calendar_height and week_start_with (1 Sunday, 2 Monday, 7 Saturday).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private final WeekBar weekBar;
    private final MonthView monthView;
    private int weekStart = 1;
    private int itemHeight;

    private int shownYear;
    private int shownMonth;
    private final Calendar today = new Calendar();
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();

    private OnMonthChangeListener monthChangeListener;
    private OnCalendarSelectListener calendarSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (52 * getResources().getDisplayMetrics().density);
        String weekBarClass = null;
        String monthViewClass = null;
        if (attrs != null) {
            weekBarClass = readString(context, attrs, "week_bar_view");
            monthViewClass = readString(context, attrs, "month_view");
            itemHeight = readDimension(context, attrs, "calendar_height", itemHeight);
            weekStart = readInt(context, attrs, "week_start_with", weekStart);
        }
        weekBar = weekBarClass != null ? (WeekBar) create(weekBarClass, context) : new WeekBar.DefaultWeekBar(context);
        monthView = monthViewClass != null ? (MonthView) create(monthViewClass, context)
                : new MonthView.DefaultMonthView(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        fill(today, now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        today.setCurrentDay(true);
        selected = copyOf(today);
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        weekBar.onWeekStartChange(weekStart);
        showMonth();
        weekBar.onDateSelected(selected, weekStart, false);
    }

    private static Object create(String className, Context context) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    private static TypedArray read(Context context, AttributeSet attrs, String name) {
        // Attributes are looked up by name in the app's own package, so a layout value is read
        // only if the app declares an attribute of that name; otherwise the fallback stays. The
        // library declares these attributes itself.
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    private static String readString(Context context, AttributeSet attrs, String name) {
        TypedArray a = read(context, attrs, name);
        if (a == null) {
            return null;
        }
        String value = a.getString(0);
        a.recycle();
        return value;
    }

    private static int readDimension(Context context, AttributeSet attrs, String name, int fallback) {
        TypedArray a = read(context, attrs, name);
        if (a == null) {
            return fallback;
        }
        int value = a.getDimensionPixelSize(0, fallback);
        a.recycle();
        return value;
    }

    private static int readInt(Context context, AttributeSet attrs, String name, int fallback) {
        TypedArray a = read(context, attrs, name);
        if (a == null) {
            return fallback;
        }
        int value = a.getInt(0, fallback);
        a.recycle();
        return value;
    }

    // ---- computing a month ----

    static int daysInMonth(int year, int month) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        return date.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of the week of a date, 0 for Sunday to 6 for Saturday.
     */
    static int weekOf(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private static void fill(Calendar calendar, int year, int month, int day) {
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setWeek(weekOf(year, month, day));
        calendar.setCurrentMonth(true);
    }

    private Calendar copyOf(Calendar source) {
        Calendar calendar = new Calendar();
        fill(calendar, source.getYear(), source.getMonth(), source.getDay());
        calendar.setCurrentDay(calendar.equals(today));
        calendar.mergeScheme(schemes.get(calendar.toString()));
        return calendar;
    }

    private void showMonth() {
        // Only the shown month's own days are listed, and the cells before its first day stay
        // empty. The library's default mode instead fills the grid with the neighbouring months'
        // days.
        List<Calendar> days = new ArrayList<>();
        int count = daysInMonth(shownYear, shownMonth);
        for (int day = 1; day <= count; day++) {
            Calendar calendar = new Calendar();
            fill(calendar, shownYear, shownMonth, day);
            calendar.setCurrentDay(calendar.equals(today));
            calendar.mergeScheme(schemes.get(calendar.toString()));
            days.add(calendar);
        }
        int firstWeek = weekOf(shownYear, shownMonth, 1);
        int firstColumn = weekStart == 1 ? firstWeek : weekStart == 2 ? (firstWeek + 6) % 7 : (firstWeek + 1) % 7;
        monthView.setup(this, days, firstColumn, itemHeight);
    }

    private static boolean inRange(int year, int month, int day) {
        return year >= MIN_YEAR && year <= MAX_YEAR && month >= 1 && month <= 12
                && day >= 1 && day <= daysInMonth(year, month);
    }

    // ---- selecting and moving ----

    void onDayClicked(Calendar calendar) {
        select(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
    }

    private void select(int year, int month, int day, boolean isClick) {
        Calendar calendar = new Calendar();
        fill(calendar, year, month, day);
        selected = copyOf(calendar);
        boolean monthChanged = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        if (monthChanged) {
            showMonth();
        } else {
            monthView.invalidate();
        }
        weekBar.onDateSelected(selected, weekStart, isClick);
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(selected, isClick);
        }
    }

    /**
     * Moves to another month: its first day becomes selected, or today in today's month.
     */
    private void moveToMonth(int year, int month) {
        if (month < 1) {
            year--;
            month = 12;
        } else if (month > 12) {
            year++;
            month = 1;
        }
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        boolean todayMonth = year == today.getYear() && month == today.getMonth();
        select(year, month, todayMonth ? today.getDay() : 1, false);
    }

    public void scrollToPre() {
        moveToMonth(shownYear, shownMonth - 1);
    }

    public void scrollToNext() {
        moveToMonth(shownYear, shownMonth + 1);
    }

    /**
     * Selects a day (month 1 to 12); a day outside the calendar's range goes to
     * onCalendarOutOfRange instead.
     */
    public void scrollToCalendar(int year, int month, int day) {
        if (!inRange(year, month, day)) {
            if (calendarSelectListener != null) {
                Calendar calendar = new Calendar();
                calendar.setYear(year);
                calendar.setMonth(month);
                calendar.setDay(day);
                calendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(year, month, day, false);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * Marks days: the map's keys are Calendar.toString() (yyyyMMdd), its values carry the marks.
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemes = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        selected.clearScheme();
        selected.mergeScheme(schemes.get(selected.toString()));
        showMonth();
    }

    public void setCalendarItemHeight(int height) {
        this.itemHeight = height;
        showMonth();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    public interface OnMonthChangeListener {
        /**
         * @param month 1 to 12
         */
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
