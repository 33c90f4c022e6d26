/*
 * Binds overtime order entities to rows of item_overtime_cell through a tagged view holder,
 * resetting every field before filling it so recycled rows keep nothing stale. The index view
 * shows the overtime type's name and icon rather than a row number. The status image appears only
 * for a status that PaymentStatus.fromType maps. getOvertimeIdAt gives callers the overtime ID at
 * a position, or an empty string for out-of-range input.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class OverTimeOrderAdapter extends BaseListAdapter<OverTimeOrderEntity> {

    public OverTimeOrderAdapter(Context context, List<OverTimeOrderEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OverTimeOrderViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_overtime_cell, null);
            holder = new OverTimeOrderViewHolder();
            // Tagging the holder lets the else branch recover it for recycled rows.
            convertView.setTag(holder);

            holder.indexText = (TextView) convertView
                    .findViewById(R.id.index_text);
            holder.serialText = (TextView) convertView
                    .findViewById(R.id.serial_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.time_text);
            holder.reasonText = (TextView) convertView
                    .findViewById(R.id.reason_text);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.status_image);

        } else {
            holder = (OverTimeOrderViewHolder) convertView.getTag();
        }


        OverTimeOrderEntity item = items.get(position);

        // Reset first; a null entity then leaves the row blank instead of showing the previous
        // item's data.
        holder.statusImage.setVisibility(View.GONE);
        holder.reasonText.setText("");
        holder.serialText.setText("");
        holder.timeText.setText("");
        holder.indexText.setText("");

        if (item != null) {
            holder.reasonText.setText(item.getReason());

            // 申请序号
            holder.serialText.setVisibility(View.VISIBLE);
            // Shown as "No. " followed by the serial number.
            holder.serialText.setText(String.format("No. %s", item.getApplicationSerialNo()));

            // 时间
            String time = TimeUtil.longToYearMonthDayTime(item.getStartTime()) + " "
                    + AppHelper.getString2(R.string.label_to) + " "
                    + TimeUtil.longToYearMonthDayTime(item.getEndTime());
            holder.timeText.setText(time);

            // 状态绘制
            PaymentStatus status = PaymentStatus.fromType(item.getStatus());
            // No image when fromType returns null; it stays hidden from the reset.
            if (status != null) {
                holder.statusImage.setBackgroundResource(status.getStatusId());
                holder.statusImage.setVisibility(View.VISIBLE);
            }

            // 加班类型
            OvertimeType2 overtimeType = OvertimeType2.fromType(item.getOvertimeType());
            // An unmapped overtime type leaves the index text empty, as set by the reset above.
            if (overtimeType != null) {
                holder.indexText.setText(overtimeType.getName());
                holder.indexText.setBackgroundResource(overtimeType.getIconResId());
            }

        }

        return convertView;
    }

    /**
     * 获取加班申请 ID
     *
     * @param position 下标
     * @return 加班申请 ID
     */
    public String getOvertimeIdAt(int position) {
        // Range-checked inline, returning an empty string for negative or too-large positions
        // instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position).getOvertimeId() : "";
    }

    /**
     * Child views looked up once, when the row is inflated.
     */
    static class OverTimeOrderViewHolder {
        TextView indexText;
        TextView serialText;
        TextView timeText;
        TextView reasonText;
        ImageView statusImage;
    }
}
