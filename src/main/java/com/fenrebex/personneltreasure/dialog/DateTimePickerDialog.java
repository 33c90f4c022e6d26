/*
 * Builds a wheel date/time picker on the pickerview library's TimePickerBuilder, using a custom
 * layout whose OK button reports the picked date together with a morning/afternoon option. The
 * constructor registers a change listener so that selectedDate follows the wheels, and setDate
 * seeds it with the initial value. setFormat chooses which wheels are shown and installs the
 * layout callback that wires the OK button and the period wheel. The period wheel is shown only
 * for the format "yyyy-MM-dd " with a trailing space; for every other format the reported option
 * stays at its morning default.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间选择器
 */

public class DateTimePickerDialog extends TimePickerBuilder {

    /**
     * Read when OK is tapped, so it can be set before or after setFormat.
     */
    private OnDateSelectListener dateSelectListener;
    private TextView titleView;

    /**
     * Each dialog holds its own picked date, starting at the current time.
     */
    private Date selectedDate = new Date();

    // 默认选择上午
    private DateOption selectedOption = new DateOption(CommonUtil.getString(2131625542), "MORNING");

    public DateTimePickerDialog(Context context) {
        // No select callback is given to the library; results reach the caller only through
        // dateSelectListener.
        super(context, null);

        // 监听时间变化，供额外选择使用
        this.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Runs on every wheel change, so OK reports the last value scrolled to.
                selectedDate = date;
            }
        });
    }

    @Override
    public TimePickerBuilder setDate(Calendar date) {
        // 监听日期变化
        selectedDate = date.getTime();

        // selectedDate is updated before the library receives the date, so a picker that is never
        // scrolled still reports the initial date.
        super.setDate(date);
        return this;
    }

    public DateTimePickerDialog setFormat(final String format) {
        boolean[] fields;
        // The array follows the library's order of year, month, day, hour, minute, second. For
        // example, "HH:mm" shows only the hour and minute wheels, and an unmatched format shows
        // all six.
        if ("yyyy-MM-dd HH:mm".equals(format)) {
            fields = new boolean[]{true, true, true, true, true, false};
        } else if ("yyyy-MM-dd ".equals(format)) {
            // The trailing-space format uses the same fields as a plain date; it differs only by
            // showing the period wheel below.
            fields = new boolean[]{true, true, true, false, false, false};
        } else if ("yyyy-MM-dd".equals(format) || "yyyy.MM.dd".equals(format)) {
            fields = new boolean[]{true, true, true, false, false, false};
        } else if ("HH:mm".equals(format)) {
            fields = new boolean[]{false, false, false, true, true, false};
        } else {
            fields = new boolean[]{true, true, true, true, true, true};
        }

        this.setType(fields);
        this.setLayoutRes(2131427862, new CustomListener() {
            @Override
            public void customLayout(View view) {
                final WheelView periodList = (WheelView) view.findViewById(R.id.periodList);
                TextView yesButton = (TextView) view.findViewById(R.id.okButton);
                titleView = (TextView) view.findViewById(R.id.pickerTitle);

                // 确定按钮
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener the tap does nothing, and this handler never
                        // dismisses the picker itself.
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelected(selectedDate, selectedOption);
                        }
                    }
                });

                // 是否显示时间段选择
                if ("yyyy-MM-dd ".equals(format)) {
                    // The period wheel is filled only for the trailing-space format; every other
                    // format hides it.
                    periodList.setVisibility(View.VISIBLE);

                    final List<DateOption> options = new ArrayList<>();
                    // 上下午
                    DateOption option1 = new DateOption(CommonUtil.getString(2131625542), "MORNING");

                    DateOption option2 = new DateOption(CommonUtil.getString(2131626321), "AFTERNOON");

                    options.add(option1);
                    options.add(option2);

                    // Two items, not cyclic: index 0 is the morning option and index 1 the
                    // afternoon option.
                    periodList.setCyclic(false);
                    periodList.setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            // Each wheel selection replaces the default; the options are new
                            // objects, separate from the field's initial instance.
                            selectedOption = options.get(index);
                        }
                    });
                    periodList.setAdapter(new WheelAdapter() {
                        @Override
                        public Object getItem(int index) {
                            // The wheel shows labels, while value carries the MORNING or AFTERNOON
                            // code.
                            return options.get(index).label;
                        }

                        @Override
                        public int getItemsCount() {
                            return options.size();
                        }

                        @Override
                        public int indexOf(Object o) {
                            return 0;
                        }
                    });
                } else {
                    periodList.setVisibility(View.GONE);
                }
            }
        });
        return this;
    }

    public TimePickerBuilder setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
        return this;
    }

    /**
     * One period choice: label is the text shown on the wheel and value is the code the listener
     * receives.
     */
    public class DateOption {
        public String label;
        public String value;

        DateOption(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public interface OnDateSelectListener {
        /**
         * Receives the date last shown on the wheels and the period chosen, which is morning
         * unless the period wheel was changed.
         */
        void onDateSelected(Date date, DateOption period);
    }

}
