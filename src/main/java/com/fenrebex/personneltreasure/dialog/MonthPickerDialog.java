/*
 * Lets the user pick a month and year, then reports the chosen instant through
 * OnDateSelectListener. onCreate builds one Calendar from timeMillis and shows the year between
 * previous/next buttons above a three-column grid of twelve month cells. The year buttons and
 * month taps all edit that one Calendar, and confirm sends its time in milliseconds. Months after
 * the current month of the current year are greyed out and ignore taps. setTimeMillis only takes
 * effect if it is called before the dialog is first shown.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: MonthPickerDialog
 * @Description: 月份选择器(类似DatePickerDialog)
 */
public class MonthPickerDialog extends AlertDialog implements View.OnClickListener {
    private OnDateSelectListener dateListener;
    private Context context;
    /**
     * Created in onCreate. It holds the chosen year and month, plus the day and time of day
     * carried over from timeMillis.
     */
    private Calendar calendar;
    /**
     * Zero-based index of the highlighted cell, on the same scale as Calendar.MONTH and the
     * adapter position.
     */
    private int selectedMonth;
    private ImageView prevYearButton, nextYearButton;
    private TextView yearText;
    private MonthAdapter monthAdapter;

    /**
     * Defaults to the time at construction when setTimeMillis is not called.
     */
    private long timeMillis = CommonUtil.getCurrentMillisTime();

    public MonthPickerDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * 更新年按钮
     */
    private void updateYearButtons() {
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(CommonUtil.getCurrentMillisTime());
        // 向右按钮可用性:当前选择年份小于当前年份
        boolean nextEnabled = calendar.get(Calendar.YEAR) < cur.get(Calendar.YEAR);
        nextYearButton.setEnabled(nextEnabled);
        nextYearButton.setAlpha(nextEnabled ? 1f : 0.5f);
    }

    private boolean isMonthDisabled(int month) {
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(CommonUtil.getCurrentMillisTime());
        int currentYear = cur.get(Calendar.YEAR);
        int currentMonth = cur.get(Calendar.MONTH);

        // month is zero-based. When the current month is index 5, indexes 6 to 11 are disabled,
        // but only while the shown year is the current year. Every month of earlier years stays
        // enabled.
        return calendar.get(Calendar.YEAR) == currentYear && currentMonth < month;
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        updateYearButtons();
        // Every cell is rebound, so the disabled months are worked out again for the newly shown
        // year.
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * 设置回调
     */
    public MonthPickerDialog setListener(OnDateSelectListener listener) {
        this.dateListener = listener;
        return this;
    }


    /**
     * 设置默认时间戳
     *
     * @param timeMillis 时间戳
     */
    public MonthPickerDialog setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 上一年
            case R.id.prev_year_button:
                // Only the year changes here. The month and day stay as they are.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                refreshView();
                break;
            // 下一年
            case R.id.next_year_button:
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                refreshView();
                break;
            // 确定
            case 2131297900:
                if (dateListener != null) {
                    // Sends the full Calendar time, so the day of month and the time of day from
                    // timeMillis are kept.
                    dateListener.onDateSelected(calendar.getTime().getTime());
                }
                dismiss();
                break;
            // 取消
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.month_picker_dialog_view);

        calendar = Calendar.getInstance();

        calendar.setTimeInMillis(this.timeMillis);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        prevYearButton = findViewById(R.id.prev_year_button);
        yearText = findViewById(R.id.year_text);
        nextYearButton = findViewById(R.id.next_year_button);


        View tvCancel = findViewById(R.id.tv_cancel);
        // This literal id matches the case label in onClick. Both must stay equal for the confirm
        // button to be handled.
        View tvConfirm = findViewById(2131297900);

        prevYearButton.setOnClickListener(this);
        nextYearButton.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        List<Integer> monthList = new ArrayList<>();
        // The cells are labelled 1 to 12, while the click and style code use the zero-based
        // position, so position i stands for month i+1.
        for (int i = 0; i < 12; i++) {
            monthList.add(i + 1);
        }
        monthAdapter = new MonthAdapter(R.layout.month_picker_month_item_view, monthList);
        monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on future months of the current year are ignored and leave the selection
                // unchanged.
                if (isMonthDisabled(position)) {
                    return;
                }
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The day is set to 1 before the month changes, so the month cannot overflow. The
                // old day is then clamped: day 31 moving to February (position 1) becomes 28 or 29
                // instead of rolling into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, position);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                selectedMonth = position;
                // Rebinds all cells so the old highlight clears and the new one appears. Nothing
                // is reported until confirm.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(monthAdapter);
        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, 3));

        // The highlight starts at the month taken from timeMillis.
        selectedMonth = calendar.get(Calendar.MONTH);
        refreshView();

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is full width, minus 20dp of padding on each side.
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 20), 0, DeviceUtil.dp2px(context, 20), 0);
            this.getWindow().setAttributes(lp);
        }
    }

    /**
     * 月份适配器
     */
    class MonthAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public MonthAdapter(int layoutResId, List<Integer> data) {
            super(layoutResId, data);
        }

        /**
         * 更新月份选中样式
         *
         * @param monthView 月份控件
         * @param month     月份下标
         */
        private void updateMonthStyle(TextView monthView, int month) {
            // The background is cleared first so that a reused cell drops an earlier highlight. A
            // disabled month is never highlighted, even when it equals selectedMonth.
            monthView.setBackground(null);
            if (isMonthDisabled(month)) {
                monthView.setTextColor(CommonUtil.getColor(R.color.transparent_20_white));
            } else {
                monthView.setTextColor(CommonUtil.getColor(R.color.text_color_secondary));
                if (month == selectedMonth) {
                    monthView.setTextColor(Color.WHITE);
                    monthView.setBackground(CommonUtil.getDrawable(R.drawable.shape_radius_image_32_cap));
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            TextView monthView = helper.getView(R.id.tv_message);
            // The holder's adapter position is used as the zero-based month, not the 1-based item
            // value.
            int realPosition = helper.getAdapterPosition();

            updateMonthStyle(monthView, realPosition);
            // The label is the 1-based month number followed by a suffix from a string resource.
            helper.setText(R.id.tv_message, item + CommonUtil.getString(R.string.lack_of_study_month));
        }
    }

    /**
     * @Description: 日期选择回调
     */
    public interface OnDateSelectListener {
        /**
         * Receives the milliseconds of the Calendar as it stood when confirm was tapped.
         */
        void onDateSelected(long timeMillis);
    }
}
