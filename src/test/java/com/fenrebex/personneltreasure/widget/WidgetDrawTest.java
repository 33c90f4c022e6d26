/*
 * Draws custom widgets into ARGB bitmaps with Robolectric's native graphics and checks chosen
 * pixels, then sends taps to check listeners and state. The draw helper measures a view at a fixed
 * width, lets it choose its own height when asked, lays it out at the origin and renders it. Each
 * test runs against a fresh AppCompatActivity from open, which supplies the context and, for the
 * tab switch, the content view. Pixel positions are derived from the sizes passed to draw, so
 * changing those sizes moves every checked point.
 */
package com.fenrebex.personneltreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.dialog.CalendarDialog;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The widgets that draw for themselves: the rounded and circle images clip their corners, the
 * calendar dialog's month marks a day and hands back the day tapped, the two-tab switch reports
 * the tab tapped, the day's time bar fills the applied hours within the day's span.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetDrawTest {

    private AppCompatActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Lays the view out at the size (height 0: its own) and draws it into a bitmap. */
    private static Bitmap draw(View view, int width, int height) {
        // Height 0 selects UNSPECIFIED, so the view chooses its height, and the bitmap then takes
        // that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), height == 0
                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundedAndCircleImagesClipTheirCorners() {
        RoundedImageView rounded = new RoundedImageView(activity);
        rounded.setImageDrawable(new ColorDrawable(Color.RED));
        rounded.setCornerRadius(30);
        Bitmap r = draw(rounded, 100, 100);
        // The corner pixel lies outside the 30-pixel arc and stays transparent, while the middle
        // of the top edge and the centre are filled.
        assertEquals(0, Color.alpha(r.getPixel(2, 2)));
        assertEquals(Color.RED, r.getPixel(50, 2));
        assertEquals(Color.RED, r.getPixel(50, 50));

        CircleImageView circle = new CircleImageView(activity);
        circle.setImageDrawable(new ColorDrawable(Color.RED));
        circle.setBorderWidth(6);
        circle.setBorderColor(Color.BLUE);
        Bitmap c = draw(circle, 100, 100);
        // The pixel (10,10) is about 56.6 pixels from the centre (50,50), outside the radius of
        // 50, so it stays transparent.
        assertEquals(0, Color.alpha(c.getPixel(10, 10)));
        // Three pixels from the top falls inside the 6-pixel border.
        assertEquals("the border ring", Color.BLUE, c.getPixel(50, 3));
        assertEquals(Color.RED, c.getPixel(50, 50));
    }

    @Test
    public void calendarDialogMarksADayAndHandsBackTheDayTapped() {
        final List<Long> picked = new ArrayList<>();
        // Each confirmed day arrives as a millisecond time in picked.
        CalendarDialog dialog = new CalendarDialog(activity).setListener(picked::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, -1);
        month.set(java.util.Calendar.DAY_OF_MONTH, 10);
        // last_view steps back one month, so the title shows the year and month (counted from 1)
        // that month was set to.
        dialog.findViewById(R.id.last_view).performClick();
        assertEquals(month.get(java.util.Calendar.YEAR) + "-" + (month.get(java.util.Calendar.MONTH) + 1),
                ((TextView) dialog.findViewById(R.id.calendar_title_text)).getText().toString());

        // the 10th has a leave (a red dot) and is a workday (dark text, no dot)
        CalendarView calendar = dialog.findViewById(R.id.calendar_view);
        Calendar marks = new Calendar();
        marks.setYear(month.get(java.util.Calendar.YEAR));
        marks.setMonth(month.get(java.util.Calendar.MONTH) + 1);
        marks.setDay(10);
        marks.addScheme(new Calendar.Scheme(Color.RED, "Leave"));
        marks.addScheme(new Calendar.Scheme(Color.BLUE, "Workday"));
        // Both schemes are set on the same day, the 10th of the month shown.
        calendar.setSchemeDate(Collections.singletonMap(marks.toString(), marks));

        // Child 1 of the CalendarView is taken as the day grid, and it is drawn once at width 700
        // to lay it out before the tap.
        View days = calendar.getChildAt(1);
        draw(days, 700, 0);
        java.util.Calendar first = (java.util.Calendar) month.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Cells count from a Sunday column, so the 1st sits at DAY_OF_WEEK - 1 and the 10th nine
        // cells later. If the 1st falls on a Wednesday (4), the 10th is cell 12, which is column 5
        // in row 1.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + 9;
        // The 700-pixel grid has seven columns 100 pixels wide, and x is the middle of the column;
        // cell 12 gives x = 550.
        int x = (cell % 7) * 100 + 50;
        // Rows are 46 pixels tall and y is the top of the row; cell 12 gives y = 46.
        int y = (cell / 7) * 46;
        long t = SystemClock.uptimeMillis();
        // The tap lands 20 pixels below the top of the row, inside the cell.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + 20, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y + 20, 0));
        Bitmap drawn = draw(days, 700, 0);
        assertEquals("the selected day's circle", 0xFF2AC3A4, drawn.getPixel(x, y + 2));
        // Twenty-five pixels below the top of the row, just left of the centre, the leave dot
        // shows red.
        assertEquals(Color.RED, drawn.getPixel(x - 2, y + 25));
        assertEquals("a workday has no dot", Color.RED, drawn.getPixel(x + 1, y + 25));

        // Confirm hands back the selected day and closes the dialog.
        dialog.findViewById(R.id.confirm_btn).performClick();
        java.util.Calendar back = java.util.Calendar.getInstance();
        back.setTimeInMillis(picked.get(0));
        assertEquals(month.get(java.util.Calendar.MONTH), back.get(java.util.Calendar.MONTH));
        assertEquals(10, back.get(java.util.Calendar.DAY_OF_MONTH));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabSwitchReportsTheTabTappedAndShowsItsBadge() {
        final List<Integer> tabs = new ArrayList<>();
        // Each setter returns the table, so it is built in one chain; the right tab gets a badge
        // of 3.
        IhrTable table = new IhrTable(activity).setLeftTitle("Pending").setRightTitle("Done").setRightBadgeCount(3);
        table.setIhrTableChangeListener(tabs::add);
        activity.setContentView(table);
        StandInSession.tapText(table, "Done");
        // Tapping "Done" reports index 1, the right tab.
        assertEquals("[1]", tabs.toString());
        assertEquals(CommonUtil.getColor(2131099759), ((TextView) table.findViewById(R.id.title_right)).getCurrentTextColor());
        assertEquals(View.VISIBLE, table.findViewById(R.id.badge_right).getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.badge_left).getVisibility());
        // A count of 0 hides the badge again.
        table.setRightBadgeCount(0);
        assertEquals(View.GONE, table.findViewById(R.id.badge_right).getVisibility());
    }

    @Test
    public void timeBarFillsTheAppliedHoursWithinTheDay() {
        long hour = 3600000L;
        // Every time in this test is this value plus a number of hours.
        long day = 1709510400000L;
        TimeChartView chart = new TimeChartView(activity);
        // The bar spans 8 to 18 hours, ten hours across 1000 pixels, so one hour is 100 pixels.
        chart.setTimeRange(day, day + 8 * hour, day + 18 * hour, "Mon");
        // The block from 10 to 12 hours covers x 200 to 400.
        chart.addBlock(day, day + 10 * hour, day + 12 * hour);
        // The block from 17 to 20 hours runs past the end of the span at 18 hours, so only x 900
        // to 1000 is filled.
        chart.addBlock(day, day + 17 * hour, day + 20 * hour);
        Bitmap bar = draw(chart, 1000, 0);
        // The bar is sampled on row 24 of the drawn height.
        int y = 24;
        // x 100 is 9 hours, before the first block; x 300 (11 h) is inside it, x 500 (13 h) falls
        // in the gap, and x 950 (17.5 h) is inside the cut last block.
        assertEquals("before the first block", 0xFFE8E8E8, bar.getPixel(100, y));
        assertEquals(0xFF2AC3A4, bar.getPixel(300, y));
        assertEquals(0xFFE8E8E8, bar.getPixel(500, y));
        assertEquals("the last block up to the day's end", 0xFF2AC3A4, bar.getPixel(950, y));
    }
}
