/*
 * Lets the user pick a start date and an end date, each in its own TextView; tapping one opens a
 * newly built DateTimePickerDialog. The displayed text is the only stored value: getStartTime and
 * getEndTime parse it back with the current format, and the code treats 0 as "not set". Each
 * picker callback checks the optional not-after-now limit and the range, writes the text, and
 * notifies selectListener once both ends are set. In the half-day format, the chosen morning or
 * afternoon part is kept in startPart and endPart and appended to the text.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.DateTimePickerDialog;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期范围选择组件
 */
public class DateSelectView extends LinearLayout {

    /**
     * Half-day parts from the pickers; they are assigned only inside the picker callbacks, so they
     * are null until a date is picked.
     */
    private DateTimePickerDialog.DateOption startPart;
    private DateTimePickerDialog.DateOption endPart;
    /**
     * Pattern used both to show and to parse the texts; "yyyy-MM-dd " with a trailing space
     * selects half-day mode throughout.
     */
    private String format = "yyyy-MM-dd";

    /**
     * Kept so each callback can dismiss the dialog it came from.
     */
    private TimePickerView startPicker;
    private TimePickerView endPicker;
    private TextView startView;
    private TextView endView;
    private TextView middleView;
    // 是否限制选择的时间不能超过当前时间
    private boolean timeLimit;

    public DateSelectView(Context context) {
        super(context);
        initView(context);
    }

    public DateSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.view_date_select, this);
        startView = findViewById(R.id.start);
        endView = findViewById(R.id.end);
        middleView = findViewById(R.id.middle);
        startView.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00028"));
        endView.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00029"));
        startView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showStartPicker(context);
            }
        });
        endView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndPicker(context);
            }
        });
    }

    private void showEndPicker(Context context) {
        long start = getStartTime();
        long end = getEndTime();
        Calendar selectDate = TimeUtil.getCalendar();
        // The dialog opens on the current end, else the start, else now, with minutes, seconds and
        // milliseconds zeroed.
        if (end != 0) {
            selectDate.setTimeInMillis(end);
        } else if (start != 0) {
            selectDate.setTimeInMillis(start);
        } else {
            selectDate.setTimeInMillis(System.currentTimeMillis());
        }
        selectDate.set(Calendar.MINUTE, 0);
        selectDate.set(Calendar.SECOND, 0);
        selectDate.set(Calendar.MILLISECOND, 0);
        DateTimePickerDialog dateDialog = new DateTimePickerDialog(context);
        dateDialog.setFormat(format);
        dateDialog.setOnDateSelectListener(new DateTimePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, DateTimePickerDialog.DateOption part) {
                if (timeLimit && date.after(new Date())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00089"));
                    return;
                }
                LogUtil.i("ttt", date.toString() + part);
                // Set before the check because the half-day rule below reads endPart.
                endPart  = part;
                long start = getStartTime();
                // Rejects an end before the start. In half-day mode it also rejects an end on the
                // start's day that runs from afternoon back to morning. After a rejection the
                // dialog stays open, since dismiss is only reached on success.
                if (date.getTime() < start || ("yyyy-MM-dd ".equals(format) && TimeUtil.isSameDay(date.getTime(), start)
                        && "AFTERNOON".equals(startPart.value) && "MORNING".equals(endPart.value))) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00090"));
                    return;
                }
                setEndTime(date.getTime());
                endPicker.dismiss();
                // Fires only when both ends hold a date, so picking the first end alone stays
                // silent.
                if (selectListener!= null && getStartTime() != 0 && getEndTime() != 0) {
                    selectListener.onRangeSelected();
                }
            }
        });
        dateDialog.setDate(selectDate);
        endPicker = dateDialog.build();
        endPicker.show();
    }

    private void showStartPicker(Context context) {
        long start = getStartTime();
        Calendar selectDate = TimeUtil.getCalendar();
        if (start != 0) {
            selectDate.setTimeInMillis(start);
        } else {
            selectDate.setTimeInMillis(System.currentTimeMillis());
        }
        selectDate.set(Calendar.MINUTE, 0);
        selectDate.set(Calendar.SECOND, 0);
        selectDate.set(Calendar.MILLISECOND, 0);
        DateTimePickerDialog dateDialog = new DateTimePickerDialog(context);
        dateDialog.setFormat(format);
        dateDialog.setOnDateSelectListener(new DateTimePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date date, DateTimePickerDialog.DateOption part) {
                if (timeLimit && date.after(new Date())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00089"));
                    return;
                }
                // Closes once the time limit is passed. A start is never refused for the range,
                // since an earlier end is handled by clearing it below.
                startPicker.dismiss();
                LogUtil.i("ttt", date.toString() + part);
                startPart  = part;
                setStartTime(date.getTime());
                // A start after the current end clears the end instead of refusing the start; e.g.
                // start on the 10th with end on the 5th leaves only the start.
                if (getEndTime() < date.getTime()) {
                    endView.setText("");
                }
                if (selectListener!= null && getStartTime() != 0 && getEndTime() != 0) {
                    selectListener.onRangeSelected();
                }
            }
        });
        dateDialog.setDate(selectDate);
        startPicker = dateDialog.build();
        startPicker.show();
    }

    /**
     * Returns the part chosen with the last end pick; only meaningful in half-day mode after an
     * end has been picked.
     */
    public String getEndHalf() {
        return endPart.value;
    }

    /**
     * Read back from the shown text on every call rather than cached.
     */
    public long getEndTime() {
        return TimeUtil.parseTime(endView.getText().toString(), format);
    }

    public String getStartHalf() {
        return startPart.value;
    }

    public long getStartTime() {
        return TimeUtil.parseTime(startView.getText().toString(), format);
    }

    public String getStrEndTime() {
        return endView.getText().toString();
    }

    public String getStrStartTime() {
        return startView.getText().toString();
    }

    /**
     * Only empties the texts; startPart and endPart keep their last values.
     */
    public void clearTimes() {
        setStartTime(0);
        setEndTime(0);
    }

    public void setupStyle() {
        startView.setBackground(CommonUtil.getDrawable(R.drawable.border_medium_mask));
        endView.setBackground(CommonUtil.getDrawable(R.drawable.border_medium_mask));

        middleView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00088"));
    }

    /**
     * 0 clears the field. In half-day mode the date is followed by endPart's label, so endPart
     * must be set before a nonzero end is written.
     */
    public void setEndTime(long end) {
        if (end != 0) {
            // 半天格式时在日期后追加时段标签
            if ("yyyy-MM-dd ".equals(format)) {
                if (endView != null) {
                    endView.setText(String.format("%s%s", TimeUtil.longToString(end, format), endPart.label));
                }
            } else {
                if (endView != null) {
                    endView.setText(TimeUtil.longToString(end, format));
                }
            }
        } else {
            if (endView != null) {
                endView.setText("");
            }
        }
    }

    /**
     * Call this before the user picks: existing texts are not reformatted, yet getStartTime and
     * getEndTime parse them with the new pattern. Hints are reapplied only for "HH:mm".
     */
    public void setFormat(String format) {
        this.format = format;
        if (startView != null && endView != null && "HH:mm".equals(format)) {
            startView.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00028"));
            endView.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00029"));
        }
    }

    /**
     * 时间选择回调
     */
    public interface OnDateSelectListener {
        /**
         * 开始、结束时间都选择完成时回调
         */
        public void onRangeSelected();
    }

    /**
     * 时间选择回调
     */
    public OnDateSelectListener selectListener;

    public void setOnDateSelectListener(OnDateSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Mirrors setEndTime for the start field, using startPart's label in half-day mode.
     */
    public void setStartTime(long start) {
        if (start != 0) {
            // 半天格式时在日期后追加时段标签
            if ("yyyy-MM-dd ".equals(format)) {
                if (startView != null) {
                    startView.setText(String.format("%s%s", TimeUtil.longToString(start, format), startPart.label));
                }
            } else {
                if (startView != null) {
                    startView.setText(TimeUtil.longToString(start, format));
                }
            }
        } else {
            if (startView != null) {
                startView.setText("");
            }
        }
    }

    /**
     * When true, both pickers refuse any date after the moment of selection and keep their dialog
     * open.
     */
    public void setTimeLimit(boolean timeLimit) {
        this.timeLimit = timeLimit;
    }
}
