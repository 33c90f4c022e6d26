/*
 * Stand-in for CalendarView's WeekBar (com.haibin.calendarview): the row of weekday names above the
 * month. A subclass supplies its cells; the calendar tells it the week start and the selected day.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Called when a day is selected.
     *
     * @param weekStart 1 when weeks start on Sunday, 2 on Monday, 7 on Saturday
     */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /**
     * Called when the week start is set, with 1 (Sunday), 2 (Monday) or 7 (Saturday).
     */
    protected void onWeekStartChange(int weekStart) {
    }

    /**
     * The cell (0 to 6) that shows the calendar's weekday under the given week start.
     */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek();
        if (weekStart == 1) {
            return week;
        }
        if (weekStart == 2) {
            return week == 0 ? 6 : week - 1;
        }
        return week == 6 ? 0 : week + 1;
    }

    /**
     * The week bar used when the layout names none: seven short English day names.
     */
    static final class DefaultWeekBar extends WeekBar {
        private static final String[] NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

        DefaultWeekBar(Context context) {
            super(context);
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }

        @Override
        protected void onWeekStartChange(int weekStart) {
            int first = weekStart == 1 ? 0 : weekStart == 2 ? 1 : 6;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setText(NAMES[(first + i) % 7]);
            }
        }
    }
}
