/*
 * Builds CustomWeekBar under Robolectric with a plain Application and checks its seven day-name
 * cells and the selection highlight. onWeekStartChange takes 1 for Sunday, 2 for Monday and 7 for
 * Saturday, and relabels the cells to begin on that day. onDateSelected takes the day's week
 * value, from 0 for Sunday to 6 for Saturday, and places the highlight on the cell for that day
 * under the given week start.
 */
package com.fenrebex.personneltreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The calendar's week bar: day names follow the week start, and the selected day's cell is the
 * one highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomWeekBarTest {

    /**
     * The cells are the bar's direct children, read as TextViews.
     */
    private static String text(CustomWeekBar bar, int index) {
        return ((TextView) bar.getChildAt(index)).getText().toString();
    }

    @Test
    public void dayNamesFollowTheWeekStart() {
        CustomWeekBar bar = new CustomWeekBar(RuntimeEnvironment.getApplication());
        assertEquals(7, bar.getChildCount());

        // Week start 1 puts Sunday first and Saturday last.
        bar.onWeekStartChange(1);
        assertEquals("Sun", text(bar, 0));
        assertEquals("Sat", text(bar, 6));

        bar.onWeekStartChange(2);
        assertEquals("Mon", text(bar, 0));
        assertEquals("Sun", text(bar, 6));

        bar.onWeekStartChange(7);
        assertEquals("Sat", text(bar, 0));
        assertEquals("Fri", text(bar, 6));
    }

    @Test
    public void selectingADayMovesTheHighlightToItsCell() {
        CustomWeekBar bar = new CustomWeekBar(RuntimeEnvironment.getApplication());
        Calendar wednesday = new Calendar();
        // setWeek counts from 0 for Sunday, so 3 is Wednesday.
        wednesday.setWeek(3);
        Calendar sunday = new Calendar();
        sunday.setWeek(0);

        // With week start 2 (Monday first), Wednesday's value 3 lands in cell 3 - 1 = 2.
        bar.onDateSelected(wednesday, 2, true);
        assertTrue(bar.getChildAt(2).isSelected());

        // Sunday wraps around to the last cell, 6, and cell 2 loses its highlight.
        bar.onDateSelected(sunday, 2, true);
        assertFalse(bar.getChildAt(2).isSelected());
        assertTrue("with Monday first, Sunday is the last cell", bar.getChildAt(6).isSelected());
    }
}
