/*
 * Draws one horizontal timeline scaled to a span of epoch milliseconds, with blocks laid over it
 * in proportion to their times. Callers set the span first with setTimeRange, since it empties the
 * block list, and then add blocks. Each setter invalidates the view so that onDraw repaints from
 * the fields. onMeasure asks for a fixed height built from the two text sizes, and onDraw maps
 * times to x positions between the paddings.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One day's time bar: a title line, a grey bar for the day's span (start to end time) with the
 * two times under its ends, and the applied blocks filled in over it.
 */
public class TimeChartView extends View {

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every shape in onDraw, so drawing allocates no rectangles.
     */
    private final RectF rect = new RectF();
    /**
     * Each entry is {start, end} as given, unclamped; clamping happens only when drawing.
     */
    private final List<long[]> blocks = new ArrayList<>();
    /**
     * Formats in the default locale and the default time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private long startTime;
    private long endTime;
    private String title;

    public TimeChartView(Context context) {
        this(context, null);
    }

    public TimeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        titlePaint.setColor(0xFF333333);
        titlePaint.setTextSize(13 * density);
        labelPaint.setColor(0xFF999999);
        labelPaint.setTextSize(11 * density);
        spanPaint.setColor(0xFFE8E8E8);
        blockPaint.setColor(0xFF2AC3A4);
    }

    /**
     * Sets the day's span and title and clears the blocks; times are epoch milliseconds.
     */
    public void setTimeRange(long date, long startTime, long endTime, String title) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        blocks.clear();
        invalidate();
    }

    /**
     * Adds an applied block; the part outside the day's span is not drawn.
     */
    public void addBlock(long date, long startTime, long endTime) {
        blocks.add(new long[]{startTime, endTime});
        invalidate();
    }

    public int getBlockCount() {
        return blocks.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The 28 dp covers the 6 dp gap, 10 dp bar and 4 dp gap that onDraw uses, plus 8 dp spare;
        // at density 2 with 13 dp and 11 dp text this gives 26 + 22 + 56 = 104 px.
        int height = (int) (titlePaint.getTextSize() + labelPaint.getTextSize() + 28 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getPaddingTop() + titlePaint.getTextSize();
        if (title != null) {
            canvas.drawText(title, left, y, titlePaint);
        }
        float barTop = y + 6 * density;
        float barBottom = barTop + 10 * density;
        rect.set(left, barTop, right, barBottom);
        canvas.drawRoundRect(rect, 3 * density, 3 * density, spanPaint);
        long span = endTime - startTime;
        // With a zero or negative span only the title and grey bar are drawn: no blocks and no
        // time labels.
        if (span > 0) {
            for (long[] block : blocks) {
                long from = Math.max(block[0], startTime);
                long to = Math.min(block[1], endTime);
                // Skips blocks wholly outside the span or empty after clamping.
                if (to <= from) {
                    continue;
                }
                // For example, a 300 px bar over 09:00–17:00 puts an 11:00–13:00 block from left +
                // 75 to left + 150.
                rect.set(left + (right - left) * (from - startTime) / span, barTop,
                        left + (right - left) * (to - startTime) / span, barBottom);
                canvas.drawRect(rect, blockPaint);
            }
            float labelY = barBottom + 4 * density + labelPaint.getTextSize();
            canvas.drawText(timeFormat.format(new Date(startTime)), left, labelY, labelPaint);
            String end = timeFormat.format(new Date(endTime));
            // Subtracting the measured width right-aligns the end time under the bar's right edge.
            canvas.drawText(end, right - labelPaint.measureText(end), labelY, labelPaint);
        }
    }
}
