/*
 * Stand-in for CalendarView's MonthView (com.haibin.calendarview): draws one month as a grid of
 * seven columns, asking the subclass to draw each day's selection, marks and text, and reports
 * a tapped day to its CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF111111);
    protected Paint mSchemePaint = fillPaint(0xFFFF8800);
    protected Paint mSchemeTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectedPaint = fillPaint(0x802AC3A4);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(0xFF2AC3A4);

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    /** The days of the shown month, first day first. */
    protected List<Calendar> mItems = new ArrayList<>();

    private CalendarView owner;
    /** Column (0 to 6) of the month's first day. */
    private int firstColumn;
    private int lineCount = 6;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (52 * density);
        float textSize = 14 * density;
        mCurMonthTextPaint.setTextSize(textSize);
        mOtherMonthTextPaint.setTextSize(textSize);
        mSelectTextPaint.setTextSize(textSize);
        mCurDayTextPaint.setTextSize(textSize);
        mCurMonthLunarTextPaint.setTextSize(10 * density);
        mSchemeTextPaint.setTextSize(10 * density);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    void setup(CalendarView owner, List<Calendar> items, int firstColumn, int itemHeight) {
        this.owner = owner;
        this.mItems = items;
        this.firstColumn = firstColumn;
        this.mItemHeight = itemHeight;
        // The grid has only as many rows as the month's days need, from four to six, while the
        // library's default mode always shows six rows. For that reason mOtherMonthTextPaint is
        // never drawn with here.
        this.lineCount = (firstColumn + items.size() + 6) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, lineCount * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) {
            return;
        }
        if (mItemWidth == 0) {
            mItemWidth = getWidth() / 7;
        }
        Calendar selected = owner.getSelectedCalendar();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int cell = firstColumn + i;
            int x = (cell % 7) * mItemWidth;
            int y = (cell / 7) * mItemHeight;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = calendar.equals(selected);
            if (isSelected) {
                boolean drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme);
                if (drawScheme && hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /**
     * The day at a point of this view, or null off the month's days.
     */
    Calendar getCalendarAt(float px, float py) {
        if (mItemWidth == 0 || px < 0 || py < 0) {
            return null;
        }
        int column = (int) (px / mItemWidth);
        int row = (int) (py / mItemHeight);
        if (column > 6) {
            return null;
        }
        int index = row * 7 + column - firstColumn;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Calendar calendar = getCalendarAt(event.getX(), event.getY());
            if (calendar != null && owner != null) {
                owner.onDayClicked(calendar);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Draws the selection behind a selected day.
     *
     * @return true to have the day's marks drawn as well
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * Draws the marks of a day that has some.
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /**
     * Draws a day's number and text.
     */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                       boolean isSelected);

    /**
     * The month view used when the layout names none: a filled circle for the selected day, a dot
     * for a marked day, and the day number.
     */
    static final class DefaultMonthView extends MonthView {

        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            float radius = Math.min(mItemWidth, mItemHeight) / 2f - 4;
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            if (calendar.getSchemeColor() != 0) {
                mSchemePaint.setColor(calendar.getSchemeColor());
            }
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                  boolean isSelected) {
            Paint paint = isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint;
            // Draws only the day number. The library's default month view also writes each day's
            // lunar text under it.
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }
}
