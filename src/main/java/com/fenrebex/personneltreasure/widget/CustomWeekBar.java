/*
 * Shows the row of weekday names above the calendar. The inflated layout supplies the name
 * TextViews as children. onWeekStartChange relabels them for the chosen first day, and
 * onDateSelected moves the selected state to the picked date's column.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.fenrebex.personneltreasure.R;

/**
 * 自定义WeekBar
 */

public class CustomWeekBar extends WeekBar {

    /**
     * Column currently marked selected; it starts at 0, so the first selection unmarks column 0.
     */
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_cell_week, this, true);
    }

    private String getWeekString(int index, int weekStart) {
        String[] weekNames = getContext().getResources().getStringArray(R.array.week_names);

        // 1：周日开始，2：周一开始，其他：周六开始
        if (weekStart == 1) {
            return weekNames[index];
        } else if (weekStart == 2) {
            // Rotates the Sunday-first name array: with Monday first, column 0 reads names[1] and
            // column 6 wraps to names[0].
            return weekNames[index == 6 ? 0 : index + 1];
        } else {
            return weekNames[index == 0 ? 6 : index - 1];
        }

    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
            ((TextView) getChildAt(i)).setTextColor(Color.BLACK);
        }
    }
}
