/*
 * Draws each day cell of the month grid: a centred day number, an optional subtitle, a coloured
 * dot for every scheme except "Workday", a filled circle for the selected day and a translucent
 * circle for today. The library calls onDrawSelected, onDrawScheme and onDrawText for each cell
 * with the cell's top-left x and y. All three place their drawings using the same radius and
 * padding, which keeps the dots below the number.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义MonthView：绘制日程圆点、日期文字以及选中和当日的背景圆
 */

public final class CustomMonthView extends MonthView {

    /**
     * 圆形半径
     */
    private int mRadius;

    /** 类型边距*/
    private int mPadding = dpToPx(getContext(), 3);

    public CustomMonthView(Context context) {
        super(context);
        mRadius = dpToPx(getContext(), 11);
    }

    /**
     * dp转px
     */
    private static int dpToPx(Context context, float dpVal)
    {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 绘制日程标记圆点
     * @param canvas  canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> mySchemes = calendar.getSchemes();

        if (mySchemes == null) {
            return ;
        }

        // Workday markers only darken the day number in onDrawText, so they are dropped here and
        // not counted when centring the dots.
        List<Calendar.Scheme> effectiveSchemes = new ArrayList<>();
        for (Calendar.Scheme scheme : mySchemes) {
            //工作日标识不绘制圆点
            if (!"Workday".equals(scheme.getScheme())) {
                effectiveSchemes.add(scheme);
            }
        }
        if (effectiveSchemes.size() == 0) {
            return;
        }
        // 类型绘制圆点
        for (int i = 0; i < effectiveSchemes.size(); i++) {
            Calendar.Scheme scheme = effectiveSchemes.get(i);
            // Dots are spaced 2*mPadding apart and centred on the cell: with 3 dots, mPadding 6
            // and mItemWidth 100 they land at 38, 50 and 62.
            int cx = mItemWidth / 2 - mPadding * (effectiveSchemes.size() - 1) + mPadding * i * 2;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(scheme.getShcemeColor());
            // A nonzero scheme colour moves the dots one radius lower; with 11dp radius and 3dp
            // padding they sit 36dp from the cell top instead of 25dp.
            if(calendar.getSchemeColor()== 0) {
                canvas.drawCircle(cx + x, mRadius * 2 + y + mPadding, dpToPx(getContext(), 3), paint);
            }
            else{
                canvas.drawCircle(cx + x, mRadius * 3 + y + mPadding, dpToPx(getContext(), 3), paint);
            }

        }
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //选中状态绘制背景圆
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The colour is set on every call because onDrawText recolours this shared paint for
        // today's translucent circle.
        mSelectedPaint.setColor(0xFF2AC3A4);
        canvas.drawCircle(x + mItemWidth / 2, y + mRadius, mRadius, mSelectedPaint);
        // Returning true lets the library still call onDrawScheme for a selected day, so its dots
        // are drawn along with the circle.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        //编辑主标题，获取mCurMonthTextPaint 可以设置颜色等属性
        mCurMonthTextPaint.setTextSize(DeviceUtil.dp2px(getContext(), 15));
        // The paint is shared across cells, so the grey default is reset here for each cell before
        // a "Workday" scheme can darken it below.
        mCurMonthTextPaint.setColor(0xFFB8B8B8);
        mCurMonthLunarTextPaint.setTextSize(DeviceUtil.dp2px(getContext(), 10));
        // The subtitle takes the day's scheme colour.
        mCurMonthLunarTextPaint.setColor(calendar.getSchemeColor());

        if (calendar.getSchemes() != null) {
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                if ("Workday".equals(scheme.getScheme())) {
                    mCurMonthTextPaint.setColor(0xFF1D1D26);
                }
            }
        }
        //绘制主标题
        canvas.drawText(String.valueOf(calendar.getDay()),
                cx,
                y + mRadius + mPadding * 2,
                mCurMonthTextPaint);

        //假如有副标题展示副标题
        if(CheckUtils.isNotEmpty(calendar.getScheme())){
            canvas.drawText(calendar.getScheme(),
                    cx,
                    y + mRadius * 2 +mPadding*3,
                    mCurMonthLunarTextPaint);
        }


        //当日绘制背景圆
        if(calendar.isCurrentDay()){
            // Drawn after the text with 0x40 alpha, so the tint overlays the number without hiding
            // it.
            mSelectedPaint.setColor(0x402AC3A4);
            canvas.drawCircle(cx, y + mRadius, mRadius, mSelectedPaint);
        }

    }


}
