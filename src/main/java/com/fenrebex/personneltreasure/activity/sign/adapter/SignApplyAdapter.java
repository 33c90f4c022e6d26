/*
 * Binds each SignApplyEntity into an item_sign_apply row. The appeal type picks an icon and a
 * label, and every entry of the item's detail list is rendered into one multi-line text for
 * tv_apply_time. Each entry is written as an optional leave name, then a time range whose format
 * depends on the entry's type, half-day markers or unit settings, then a duration. Overtime items
 * use a different separator between entries and a labelled duration line.
 */
package com.fenrebex.personneltreasure.activity.sign.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.bean.SignApplyEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

public class SignApplyAdapter extends BaseQuickAdapter<SignApplyEntity, BaseViewHolder> {

    public SignApplyAdapter() {
        super(R.layout.item_sign_apply);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignApplyEntity item) {
        ImageView ivIcon = helper.getView(R.id.ic_icon);
        TextView tvType = helper.getView(R.id.tv_status);
        TextView tvTime = helper.getView(R.id.tv_apply_time);

        String appealType = item.getSignAppealType();
        // A switch on a null String throws NullPointerException, so a missing type skips the icon
        // and label setup entirely.
        if (appealType != null) {
            switch (item.getSignAppealType()) {
                case "VACATION":
                    ivIcon.setImageResource(R.drawable.ic_leave_circle);
                    tvType.setText(CommonUtil.getString(R.string.text_leave_apply));
                    break;
                case "FIELD_WORK":
                    ivIcon.setImageResource(R.drawable.ic_field_work_circle);
                    tvType.setText(CommonUtil.getString(R.string.text_field_work_apply));
                    break;
                case "EVECTION":
                    ivIcon.setImageResource(R.drawable.ic_evection_circle);
                    tvType.setText(CommonUtil.getString(R.string.text_evection_apply));
                    break;
                case "OVER_TIME":
                    ivIcon.setImageResource(R.drawable.ic_field_overtime_circle);
                    tvType.setText(CommonUtil.getString(R.string.text_overtime_apply));
                    break;
                // Unrecognised types leave the icon and label unset by this method.
                default:
                    break;
            }
        }
        // For a non-overtime item with two plain entries the text becomes "range1
        // duration1\nrange2  duration2", because every range ends with two spaces.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < item.getAppealDetailList().size(); i++) {
            SignApplyEntity.SignApplyTime applyTime = item.getAppealDetailList().get(i);
            // The separator comes before every entry but the first: overtime joins entries with a
            // full-width semicolon and a newline, every other type with a bare newline.
            if (i > 0) {
                if ("OVER_TIME".equals(item.getSignAppealType())) {
                    sb.append("；").append("\n");
                } else {
                    sb.append("\n");
                }
            }
            if (CheckUtils.isNotEmpty(applyTime.getLeaveName())) {
                sb.append(applyTime.getLeaveName()).append("  ");
            }
            // Lactation leave shows a date-only range, then on its own line a daily window built
            // from extraStartTime and extraEndTime exactly as given.
            if ("LACTATION_LEAVE".equals(applyTime.getType())) {
                sb.append(TimeUtil.longToYearMonthDay(applyTime.getStartTime()))
                        .append("~").append(TimeUtil.longToYearMonthDay(applyTime.getEndTime()));
                sb.append("\n").append("每天").append(applyTime.getExtraStartTime())
                        .append("~").append(applyTime.getExtraEndTime());
            } else if (CheckUtils.isNotEmpty(applyTime.getLeaveStartType())
                    && CheckUtils.isNotEmpty(applyTime.getLeaveEndType())) {
                // Half-day case, reached only when both leave types are non-empty: each end shows
                // its date plus the morning label if it equals MORNING, otherwise the afternoon
                // label.
                sb.append(TimeUtil.longToYearMonthDay(applyTime.getStartTime())).append("  ");
                sb.append(SignApplyEntity.MORNING.equals(applyTime.getLeaveStartType())
                        ? CommonUtil.getString(R.string.shift_header_morning) : CommonUtil.getString(R.string.shift_header_afternoon));
                sb.append("~").append(TimeUtil.longToYearMonthDay(applyTime.getEndTime())).append("  ");
                sb.append(SignApplyEntity.MORNING.equals(applyTime.getLeaveEndType())
                        ? CommonUtil.getString(R.string.shift_header_morning) : CommonUtil.getString(R.string.shift_header_afternoon)).append("  ");
            } else if ("DAY".equals(applyTime.getStandardUnit())
                    && (applyTime.getSmallestUnit() > 1.0 || applyTime.getSmallestUnit() == 0.0)) {
                // Day-based leave whose smallest unit is 0 or above 1 shows dates only; a
                // smallestUnit of 0.5, or of exactly 1.0, fails the test and falls to the
                // date-time branch.
                sb.append(TimeUtil.longToYearMonthDay(applyTime.getStartTime()))
                        .append("~").append(TimeUtil.longToYearMonthDay(applyTime.getEndTime())).append("  ");
            } else {
                sb.append(TimeUtil.longToYearMonthDayTime(applyTime.getStartTime()))
                        .append("~").append(TimeUtil.longToYearMonthDayTime(applyTime.getEndTime())).append("  ");
            }
            if ("OVER_TIME".equals(item.getSignAppealType())) {
                // Overtime always adds the requested-duration line, even when duration is empty,
                // and appends the effective duration only when actualDuration is non-empty.
                sb.append("\n").append("申请时长").append(applyTime.getDuration());
                if (CheckUtils.isNotEmpty(applyTime.getActualDuration())) {
                    sb.append("、").append("有效时长").append(applyTime.getActualDuration());
                }
            } else if (CheckUtils.isNotEmpty(applyTime.getDuration())) {
                // Other types put the duration straight after the range's trailing spaces, with no
                // label.
                sb.append(applyTime.getDuration());
            }
        }
        tvTime.setText(sb.toString());
    }
}
