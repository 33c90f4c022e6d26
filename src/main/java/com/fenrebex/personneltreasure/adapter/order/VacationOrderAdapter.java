/*
 * Shows leave requests in a read-only list, each row with a type badge, the reason, a "No."
 * serial, a date detail with the leave length, and a payment status icon. getView resets each
 * recycled row and then builds the detail text in one of three formats, picked from the leave type
 * and the half-day markers on the entry. isCancelled and getVacationIdAt look up a position safely
 * for callers.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.approve.VacationType;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class VacationOrderAdapter extends BaseListAdapter<VacationOrderEntity> {

    public VacationOrderAdapter(Context context, List<VacationOrderEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VacationOrderViewHolder holder = null;

        if (convertView == null) {
            // Row layout inflated for a new row only; recycled rows reuse the holder in their tag.
            int resId = 2131427756;
            convertView = inflater.inflate(resId, null);

            holder = new VacationOrderViewHolder();
            convertView.setTag(holder);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_order_title);
            holder.statusIconView = (ImageView) convertView.findViewById(R.id.status_icon);
        } else {
            holder = (VacationOrderViewHolder) convertView.getTag();
        }

        // All texts and the icon are cleared before the null check, so a null entry shows as an
        // empty row.
        VacationOrderEntity entity = items.get(position);
        holder.reasonView.setText("");
        holder.numberView.setText("");
        holder.detailView.setText("");
        holder.typeView.setText("");
        holder.statusIconView.setVisibility(View.GONE);
        if (entity == null) {
            return convertView;
        }

        // A type code that VacationType cannot resolve falls back to the entry's own leave name,
        // with the OTHER_VACATION badge background.
        VacationType type = VacationType.fromType(entity.getType());
        if (type != null) {
            holder.typeView.setText(type.getName());
            holder.typeView.setBackgroundResource(type.getResourceId());
        } else {
            holder.typeView.setText(entity.getLeaveName());
            holder.typeView.setBackgroundResource(VacationType.OTHER_VACATION.getResourceId());
        }

        // Reason shown after the localized colon text.
        holder.reasonView.setText(AppHelper.getString(R.string.str_colon) + entity.getReason());
        holder.numberView.setVisibility(View.VISIBLE);
        holder.numberView.setText(String.format("No. %s", entity.getApplicationSerialNo()));

        StringBuilder detailText = new StringBuilder();
        // Lactation leave with start hours shows a day range plus a daily time range. Without an
        // end half-day marker, a "Day" standard unit with smallest unit of at least 1 gives a
        // plain day range, and anything else a date-time range. Otherwise each day is followed by
        // morning or afternoon text.
        if (type == VacationType.LACTATION_VACATION && entity.getStartHours() != null) {
            detailText.append(TimeUtil.longToDay(entity.getStartTime()));
            detailText.append(" " + AppHelper.getString(R.string.str_to) + " ");
            detailText.append(TimeUtil.longToDay(entity.getEndTime()));
            detailText.append("，");
            detailText.append(AppHelper.getString(R.string.str_time));
            detailText.append(TimeUtil.longToMinute(entity.getStartHours().longValue()));
            detailText.append(" " + AppHelper.getString(R.string.str_to) + " ");
            detailText.append(TimeUtil.longToMinute(entity.getEndHours().longValue()));
        } else if (entity.getLeaveEndType() == null) {
            if ("Day".equalsIgnoreCase(entity.getStandardUnit()) && entity.getSmallestUnit() >= 1) {
                detailText.append(TimeUtil.longToDay(entity.getStartTime()));
                detailText.append(" " + AppHelper.getString(R.string.str_to) + " ");
                detailText.append(TimeUtil.longToDay(entity.getEndTime()));
            } else {
                detailText.append(TimeUtil.longToYearMonthDayTime(entity.getStartTime().longValue()));
                detailText.append(" " + AppHelper.getString(R.string.str_to) + " ");
                detailText.append(TimeUtil.longToYearMonthDayTime(entity.getEndTime().longValue()));
            }
        } else {
            detailText.append(TimeUtil.longToDay(entity.getStartTime()));
            // Any start marker other than "MORNING", compared case-insensitively, is shown as
            // afternoon; the same rule holds for the end marker.
            detailText.append("MORNING".equalsIgnoreCase(entity.getLeaveStartType()) ?
                    AppHelper.getString(R.string.str_moring) : AppHelper.getString(R.string.str_afternoon));
            detailText.append(" " + AppHelper.getString(R.string.str_to) + " ");
            detailText.append(TimeUtil.longToDay(entity.getEndTime()));
            detailText.append("MORNING".equalsIgnoreCase(entity.getLeaveEndType()) ?
                    AppHelper.getString(R.string.str_moring) : AppHelper.getString(R.string.str_afternoon));
        }

        // Every format ends with a new line holding the localized length label and the raw length
        // value.
        detailText.append("\n" + AppHelper.getString(R.string.str_length3))
                .append(entity.getLength());
        holder.detailView.setText(detailText.toString());

        // The status icon appears only when the status code maps to a PaymentStatus.
        PaymentStatus status = PaymentStatus.fromType(entity.getStatus());
        if (status != null) {
            holder.statusIconView.setVisibility(View.VISIBLE);
            holder.statusIconView.setBackgroundResource(status.getStatusId());
        }

        return convertView;
    }

    public boolean isCancelled(int position) {
        // An invalid position yields false instead of throwing.
        return !super.isValidIndex(items, position) ? false :
                PaymentStatus.CANCEL == PaymentStatus.fromType(items.get(position).getStatus());
    }

    public String getVacationIdAt(int position) {
        // An invalid position yields an empty string.
        return !super.isValidIndex(items, position) ? "" : items.get(position).getVacationId();
    }

    /**
     * Views found by id when the row is inflated and kept in the row's tag.
     */
    static class VacationOrderViewHolder {
        TextView typeView;
        TextView reasonView;
        TextView detailView;
        TextView numberView;
        ImageView statusIconView;
    }
}
