/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no registry here
 * serves: a bottom dialog of year, month, day, hour, minute and second wheels (those the options
 * ask for). The day wheel follows the month's length; each settled wheel reports the date to the
 * change listener, and submit reports it to the select listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private final TimePickerBuilder.Options options;
    private final Dialog dialog;
    private final View rootView;
    private final WheelView[] wheels = new WheelView[6];
    private final int startYear;
    private final int endYear;
    /** The chosen value of each field: year, month (1 to 12), day, hour, minute, second. */
    private final int[] values = new int[6];

    public TimePickerView(TimePickerBuilder.Options options) {
        this.options = options;
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        startYear = start != null ? start.get(Calendar.YEAR) : 1900;
        endYear = end != null ? end.get(Calendar.YEAR) : 2100;

        // Always shows as a Dialog, unlike the library, whose picker by default is laid over the
        // activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);

        ViewGroup wheelContainer;
        if (options.layoutRes != 0) {
            rootView = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
            int id = options.context.getResources().getIdentifier("timepicker", "id",
                    options.context.getPackageName());
            View found = id == 0 ? null : rootView.findViewById(id);
            if (found instanceof ViewGroup) {
                wheelContainer = (ViewGroup) found;
            } else {
                wheelContainer = new LinearLayout(options.context);
                ((ViewGroup) rootView).addView(wheelContainer);
            }
        } else {
            rootView = createDefaultLayout();
            wheelContainer = rootView.findViewWithTag("timepicker");
        }
        createWheels(wheelContainer);
        setDate(options.date != null ? options.date : Calendar.getInstance());
        if (options.customListener != null) {
            options.customListener.customLayout(rootView);
        }
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createDefaultLayout() {
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor != 0 ? options.bgColor : Color.WHITE);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (options.titleBgColor != 0) {
            bar.setBackgroundColor(options.titleBgColor);
        }
        TextView cancel = barText(options.cancelText != null ? options.cancelText : "Cancel", options.cancelColor);
        TextView title = barText(options.titleText != null ? options.titleText : "", options.titleColor);
        TextView submit = barText(options.submitText != null ? options.submitText : "OK", options.submitColor);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        root.addView(bar);

        LinearLayout container = new LinearLayout(options.context);
        container.setTag("timepicker");
        root.addView(container);
        return root;
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(options.context);
        int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
        return view;
    }

    private void createWheels(ViewGroup container) {
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
        }
        for (int field = YEAR; field <= SECOND; field++) {
            if (options.type == null || field >= options.type.length || !options.type[field]) {
                continue;
            }
            final int f = field;
            WheelView wheel = new WheelView(options.context);
            wheel.setCyclic(options.cyclic);
            if (options.contentTextSize > 0) {
                wheel.setTextSize(options.contentTextSize);
            }
            if (options.labels != null && options.labels[field] != null) {
                wheel.setLabel(options.labels[field]);
            }
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    values[f] = minOf(f) + index;
                    if (f == YEAR || f == MONTH) {
                        updateDays();
                    }
                    if (options.timeSelectChangeListener != null) {
                        options.timeSelectChangeListener.onTimeSelectChanged(getDate());
                    }
                }
            });
            wheels[field] = wheel;
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Only the year range follows startDate and endDate; the library also limits the month and day
     * wheels, and so setDate, to the start and end month and day in the boundary years, which this
     * stub does not.
     */
    private int minOf(int field) {
        switch (field) {
            case YEAR:
                return startYear;
            case MONTH:
            case DAY:
                return 1;
            default:
                return 0;
        }
    }

    private int maxOf(int field) {
        switch (field) {
            case YEAR:
                return endYear;
            case MONTH:
                return 12;
            case DAY:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[YEAR], values[MONTH] - 1, 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case HOUR:
                return 23;
            default:
                return 59;
        }
    }

    /**
     * After the year or month changed: a day past the month's end becomes its last day.
     */
    private void updateDays() {
        int max = maxOf(DAY);
        if (values[DAY] > max) {
            values[DAY] = max;
        }
        if (wheels[DAY] != null) {
            wheels[DAY].setAdapter(new NumericAdapter(1, max));
            wheels[DAY].setCurrentItem(values[DAY] - 1);
        }
    }

    public void setDate(Calendar date) {
        values[YEAR] = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        values[MONTH] = date.get(Calendar.MONTH) + 1;
        values[DAY] = date.get(Calendar.DAY_OF_MONTH);
        values[HOUR] = date.get(Calendar.HOUR_OF_DAY);
        values[MINUTE] = date.get(Calendar.MINUTE);
        values[SECOND] = date.get(Calendar.SECOND);
        for (int field = YEAR; field <= SECOND; field++) {
            if (wheels[field] != null) {
                wheels[field].setAdapter(new NumericAdapter(minOf(field), maxOf(field)));
                wheels[field].setCurrentItem(values[field] - minOf(field));
            }
        }
    }

    /**
     * The date the wheels show; fields without a wheel keep the value last set.
     */
    public Date getDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(values[YEAR], values[MONTH] - 1, values[DAY], values[HOUR], values[MINUTE], values[SECOND]);
        return date.getTime();
    }

    /**
     * Reports the shown date to the select listener.
     */
    public void returnData() {
        returnData(rootView);
    }

    private void returnData(View clickView) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getDate(), clickView);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private static final class NumericAdapter implements WheelAdapter<String> {
        private final int min;
        private final int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            int value = min + index;
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        @Override
        public int indexOf(String o) {
            try {
                return Integer.parseInt(o) - min;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
