/*
 * Binds one monthly abnormal-attendance category to a row of item_month_team. It chooses a status
 * icon and a unit suffix from the entity's value string, and it sets the label from the entity's
 * name. MISSING, ABSENCE, LATE and EARLY use text_unit_time, while VACATION, OVER_TIME, NORMAL,
 * FIELD_WORK and EVECTION use text_unit_yuan. The fragment's row click gets the same item back
 * through getItem.
 */
package com.fenrebex.personneltreasure.activity.team.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.SignMonthEntity;

/**
 * 团队月考勤
 */
public class TeamSignMonthAdapter extends BaseQuickAdapter<SignMonthEntity.AttendanceAbnormalEntityListBean, BaseViewHolder> {
    /**
     * 构造
     */
    public TeamSignMonthAdapter() {
        super(R.layout.item_month_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignMonthEntity.AttendanceAbnormalEntityListBean item) {

        // The match is exact and case-sensitive. A value outside the nine cases leaves the icon
        // and the count text as they were, and a null value throws NullPointerException at the
        // switch.
        String attendanceValue = item.getEntity().getValue();
        switch (attendanceValue) {
            case "MISSING":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_missing);
                // The text is the count with the unit string appended directly, with no space.
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_time));
                break;
            case "VACATION":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_leave);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_yuan));
                break;
            case "ABSENCE":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_absence);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_time));
                break;
            case "OVER_TIME":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_overtime);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_yuan));
                break;
            case "LATE":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_late);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_time));
                break;
            case "NORMAL":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_normal);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_yuan));
                break;
            case "FIELD_WORK":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_field_work);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_yuan));
                break;
            case "EVECTION":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_evection);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_yuan));
                break;
            case "EARLY":
                helper.setImageResource(R.id.img_status, R.drawable.ic_badge_early);
                helper.setText(R.id.text_value, item.getNumber() + mContext.getString(R.string.text_unit_time));
                break;
        }

        // Set for every row, whatever the value, so the label is always refreshed.
        helper.setText(R.id.text_label, item.getEntity().getName());
    }
}
