/*
 * Builds a date and time chooser from inflated year, month, day, hour and minute NumberPickers,
 * plus a code-built AM/PM wheel. Each picker or wheel change writes its value into the matching
 * field and calls notifyListener, which reports the whole date and time to one optional listener.
 * Year and month changes first rerun updateDays, so the day range always matches the chosen month.
 * The constructor must finish before setType, because setType uses views that the constructor
 * finds. setType then hides the controls a given format does not need.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends FrameLayout {
    /**
     * Only the AM/PM wheel and setAmPm change this, and it is separate from the hour field.
     */
    private AmPm                 amPm    = AmPm.AM;
    private WheelView            amPmWheel;
    private NumberPicker         dayPicker; //选日
    private int                  day;
    private TextView             titleView;
    private NumberPicker         hourPicker; //选时
    private int                  hour;
    private NumberPicker         minutePicker; //选分
    private int                  minute;
    private LinearLayout         pickerContainer; //包含选年，月，日，时，分等控件的子布局
    private NumberPicker         yearPicker; //选年
    private int                  year;
    /**
     * Used as scratch space by updateDays to find month lengths, so after the first change it no
     * longer holds the starting time.
     */
    private Calendar             calendar;
    private NumberPicker         monthPicker; //选月
    /**
     * Kept 1-based (1–12) to match the month picker; it is converted to 0-based only when passed
     * to the listener.
     */
    private int                  month;
    private RelativeLayout       wheelContainer;
    private DateFormatType       type;
    //选月，日，时，分等变化时监听
    private OnDateTimeChangedListener onDateTimeChangedListener;
    /**
     * Year and month listeners recompute the day range before notifying, because the number of
     * days depends on both.
     */
    private OnValueChangeListener     yearChangeListener      = new OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            year = yearPicker.getValue();
            updateDays();
            notifyListener();
        }
    };
    private OnValueChangeListener     monthChangeListener     = new OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            month = monthPicker.getValue();
            updateDays();
            notifyListener();
        }
    };
    private OnValueChangeListener     dayChangeListener       = new OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            day = dayPicker.getValue();
            notifyListener();
        }
    };
    private OnValueChangeListener     hourChangeListener      = new OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            hour = hourPicker.getValue();
            notifyListener();
        }
    };
    private OnValueChangeListener     minuteChangeListener    = new OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            minute = minutePicker.getValue();
            notifyListener();
        }
    };
    /**
     * Wheel index 0 is the AM item and any other index is PM, matching the item order set in
     * initWheel.
     */
    private WheelView.OnWheelListener amPmChangeListener = new WheelView.OnWheelListener() {
        @Override
        public void onSelected(boolean isUserScroll, int index, String item) {
            amPm = (index == 0) ? AmPm.AM : AmPm.PM;
            notifyListener();
        }
    };

    public DateTimePicker(Context context, Long datetime) {
        super(context);
        calendar = TimeUtil.getCalendar();
        // A null datetime keeps whatever time TimeUtil.getCalendar returned.
        if (datetime != null) calendar.setTime(new Date(datetime));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        DateTimePicker.inflate(context, R.layout.custom_date_time_picker, this); //加载自定义的日期时间选择器布局
        initWheel(context);
        titleView = (TextView) findViewById(R.id.title); //自定义日期时间选择器——顶部标题
        //所有日期时间选择器相关控件的承载布局
        pickerContainer = (LinearLayout) findViewById(R.id.pickerContainer);
        yearPicker = (NumberPicker) findViewById(R.id.yearPicker);
        // Arguments are value, minimum, maximum; years can be picked from 1970 to 3970.
        setupPicker(yearPicker, year, 1970, 3970);
        yearPicker.setOnValueChangedListener(yearChangeListener);

        monthPicker = (NumberPicker) findViewById(R.id.monthPicker);
        setupPicker(monthPicker, month, 1, 12);
        monthPicker.setOnValueChangedListener(monthChangeListener);

        // The day picker gets no range here; updateDays sets it from the current year and month.
        dayPicker = (NumberPicker) findViewById(R.id.dayPicker);
        dayPicker.setOnValueChangedListener(dayChangeListener);

        hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
        setupPicker(hourPicker, hour, 0, 23);
        hourPicker.setOnValueChangedListener(hourChangeListener);

        minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
        setupPicker(minutePicker, minute, 0, 59);
        minutePicker.setOnValueChangedListener(minuteChangeListener);

        updateDays(); //初始化时需要调用updateDays()方法
        // Values are applied again after every range is in place, because setupPicker sets each
        // value before it sets that picker's minimum and maximum.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);

        // Done last so that the pickers change only by scrolling, never by typing.
        disableInput(yearPicker);
        disableInput(monthPicker);
        disableInput(dayPicker);
        disableInput(hourPicker);
        disableInput(minutePicker);
    }

    /**
     * Returns the first EditText child of the picker, or null if the picker is null or has no such
     * child.
     */
    private EditText findEditText(NumberPicker np) {
        EditText result = null;
        if (np != null) {
            for (int i = 0; i < np.getChildCount(); i++) {
                View child = np.getChildAt(i);
                if (child instanceof EditText) {
                    result = (EditText) child;
                    break;
                }
            }
        }
        return result;
    }

    private void disableInput(NumberPicker np) {
        EditText editText = findEditText(np);
        if (editText != null) {
            editText.setFocusable(false);
            // TYPE_NULL together with losing focusability keeps the soft keyboard from opening for
            // the picker's inner text field.
            editText.setInputType(InputType.TYPE_NULL);
        }
    }

    private void initWheel(Context context) {
        amPmWheel = new WheelView(context);
        amPmWheel.setCycleDisable(true);
        amPmWheel.setTextSize(20);
        amPmWheel.setUseWeight(false);
        amPmWheel.setTextColor(Color.GRAY, Color.BLACK);
        // The items show the localized texts, and AM (index 0) starts selected to match the
        // field's initial AM value.
        amPmWheel.setItems(new String[]{AmPm.AM.text, AmPm.PM.text}, 0);
        wheelContainer = (RelativeLayout) findViewById(R.id.wheelContainer);
        // The wheel fills its container, whose visibility setType controls.
        wheelContainer.addView(amPmWheel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        amPmWheel.setOnWheelListener(amPmChangeListener);
    }

    private void notifyListener() {
        // Reads the day back from the picker because updateDays may have lowered its maximum, and
        // NumberPicker then moves its value down to fit.
        day = dayPicker.getValue();
        if (onDateTimeChangedListener != null) { //每次日期，时间有所变化时的回调监听
            // The listener gets a 0-based month and the display text of AM/PM, unlike getMonth and
            // getAmOrPm, which return 1-based and "AM"/"PM".
            onDateTimeChangedListener.onDateTimeChanged(this, year, month - 1, day, hour, minute, amPm.text);
        }
    }

    /** 初始化各个选择器设置默认值等 */
    private void setupPicker(NumberPicker picker, int... values) {
        // Values are positional: index 0 is the current value, 1 is the minimum and 2 is the
        // maximum, and any missing ones are skipped.
        if (picker != null) {
            if (values.length > 0) { //当前默认值
                picker.setValue(values[0]);
            }
            if (values.length > 1) { //最小值
                picker.setMinValue(values[1]);
            }
            if (values.length > 2) { //最大值
                picker.setMaxValue(values[2]);
            }
        }
    }

    public String getAmOrPm() {
        // Returns the code "AM" or "PM", not the localized text that the listener receives.
        return amPm.name;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public DateFormatType getType() {return type;}

    public int getYear() {
        return year;
    }

    protected void updateDays() {
        calendar.set(Calendar.YEAR, year); //Calendar——设置年月
        calendar.set(Calendar.MONTH, month - 1);
        // Moving to day 1 first stops a lenient Calendar from spilling over, e.g. day 31 with
        // month set to February would otherwise roll into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1); //为什么设置为1号---是为了下面，动态获取开始日期的最大值使用(31或者30)
        // roll wraps within the month without changing it, so going back one day from the 1st
        // lands on the last day, e.g. February 2024 gives 29.
        calendar.roll(Calendar.DAY_OF_MONTH, -1); //动态获取当月开始日期的最大值(31或者30等)
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(calendar.get(Calendar.DATE)); //动态获取当月开始日期的最大值(31或者30等)
    }

    /** 选择上午或者下午方法。传入的参数是: "AM"或"PM" */
    public void setAmPm(String amPm) {
        // Any input other than a case-insensitive "PM", including null, selects AM.
        this.amPm = AmPm.PM.name.equalsIgnoreCase(amPm) ? AmPm.PM : AmPm.AM;
        if (amPmWheel != null) amPmWheel.setSelectedIndex(this.amPm == AmPm.AM ? 0 : 1);
        notifyListener(); //选择上午或者下午时，传递给外面
    }

    public void setDay(int day) {
        // The date and time setters only store the field; they do not move the pickers or call the
        // listener.
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener onDateTimeChangedListener) {
        this.onDateTimeChangedListener = onDateTimeChangedListener;
    }

    public void setType(DateFormatType type) {
        this.type = type;
        // A null type falls back to BOTH, which matches no case below and so leaves every picker
        // visible.
        if (this.type == null) this.type = DateFormatType.BOTH;
        // The wheel is hidden on each call and shown again only for HALF_DAY, while pickers hidden
        // by an earlier call are never made visible again here.
        wheelContainer.setVisibility(View.GONE); //对于[上午]/[下午]的隐藏
        //根据选择的一些类型，来决定显示哪些选择控件以及它们的布局权重(--只有半天这一种类型用到真正的wheelContainer---)
        switch (this.type) { // @formatter:off
            case MONTH:
                // The weight sum is set to match the controls that stay visible for each format,
                // here only year and month.
                pickerContainer.setWeightSum(2.5f); //setweightSum()方法用来控制LinearLayout的所有子控件的总体占的比例
                dayPicker.setVisibility(View.GONE);
                hourPicker.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
            case DATE:
                pickerContainer.setWeightSum(3.5f);
                hourPicker.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
            case TIME:
                pickerContainer.setWeightSum(2f);
                yearPicker.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
                break;
            // Half-day keeps year, month and day, and shows the AM/PM wheel in place of the hour
            // and minute pickers.
            case HALF_DAY:
                pickerContainer.setWeightSum(5f);
                wheelContainer.setVisibility(View.VISIBLE);
                hourPicker.setVisibility(View.GONE);
                minutePicker.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
        }// @formatter:on
    }

    public void setYear(int year) {
        this.year = year;
    }

    public interface OnDateTimeChangedListener {
        //选择年月日，时分等，选择半天的时候回调
        void onDateTimeChanged(DateTimePicker dateTimePicker, int year, int month, int day, int hour, int minute,
                               String amPm);
    }

    private enum AmPm {
        /**
         * name holds the code returned by getAmOrPm and compared in setAmPm, while text is the
         * string shown in the wheel and sent to the listener.
         */
        AM("AM", AppHelper.getString2(R.string.morning)), PM("PM", AppHelper.getString2(R.string.afternoon));
        private String text;
        private String name;

        AmPm(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }
}
