/*
 * Binds each day of an ApplyAccountDetail breakdown to a list row. Each row shows the date as a
 * header and a TimeChartView carrying a caption and that day's time blocks. The caption prefix
 * depends on applyType, which setApplyType can change later.
 */
package com.fenrebex.personneltreasure.activity.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.widget.TimeChartView;

import java.util.ArrayList;

public class ApplyAccountAdapter extends BaseQuickAdapter<ApplyAccountDetail.DayDetail, BaseViewHolder> {
    private String applyType;

    public ApplyAccountAdapter(String applyType) {
        super(R.layout.evection_apply_history_detail_item);
        this.applyType = applyType;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyAccountDetail.DayDetail item) {
        helper.setText(R.id.history_date_info, TimeUtil.longToYearMonthDayWeek(item.getDetailDate()));

        StringBuilder builder = new StringBuilder();
        // Only VACATION, FIELD_WORK and EVECTION get a title prefix. Any other type, including
        // null, leaves the caption starting with the amount.
        if ("VACATION".equals(applyType)) {
            builder.append(AppHelper.getString2(R.string.attendance_menu_vacation_apply));
        } else if ("FIELD_WORK".equals(applyType)) {
            builder.append(AppHelper.getString2(R.string.field_work_apply_subject));
        } else if ("EVECTION".equals(applyType)) {
            builder.append(AppHelper.getString2(R.string.evection_apply_type_title));
        }
        // Any unit other than "DAY", null included, is shown as hours. For example, a VACATION row
        // with applyAmount 1.5 and unit DAY reads: the vacation title, "1.5", the day unit, two
        // spaces, then the formatted apply-time span.
        builder.append(item.getApplyAmount())
                .append("DAY".equals(item.getApplyUnit())
                        ? AppHelper.getString2(R.string.unit_day) : AppHelper.getString2(R.string.unit_hour))
                .append("  ")
                .append(TimeUtil.SignScheduleTime(item.getDetailDate(), item.getApplyStartTime(), item.getApplyEndTime()));
        TimeChartView chartView = helper.getView(R.id.history_date_chart);
        // The chart range comes from the day's startTime and endTime, and the blocks added below
        // are drawn inside it.
        chartView.setTimeRange(item.getDetailDate(), item.getStartTime(), item.getEndTime(), builder.toString());

        ArrayList<ApplyAccountDetail.DayDetail.Block> blockList = item.getBlockList();
        for (ApplyAccountDetail.DayDetail.Block block : blockList) {
            chartView.addBlock(item.getDetailDate(), block.getStartTime(), block.getEndTime());
        }
    }

    /**
     * Affects only rows bound after the call; rows already shown keep their old caption until they
     * are rebound.
     */
    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }
}
