/*
 * Binds a list of goout order entities to rows of the item_order_gooutising_cell layout, using a
 * tagged view holder so recycled rows skip the findViewById lookups. Each getView call first
 * blanks every field and hides the status image, then fills the row only when the entity at that
 * position is non-null, so a reused row never keeps text from its previous item. Two index-checked
 * helpers let callers ask whether a row may be deleted and which goout ID it holds.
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
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class GooutOrderAdapter extends BaseListAdapter<GooutOrderEntity> {

    public GooutOrderAdapter(Context context, List<GooutOrderEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GooutOrderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_gooutising_cell
                    , null);
            holder = new GooutOrderViewHolder();

            // The holder is tagged onto the new row so that later calls for a recycled row recover
            // it through getTag in the else branch.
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
            holder = (GooutOrderViewHolder) convertView.getTag();
        }


        GooutOrderEntity item = items.get(position);

        // Reset before filling because rows are recycled; without it, a null entity would show the
        // previous item's reason, serial, time and status.
        holder.statusImage.setVisibility(View.GONE);
        holder.reasonText.setText("");
        holder.serialText.setText("");
        holder.timeText.setText("");
        holder.indexText.setText("");

        if (item != null) {
            // Shows a one-based row number, so position 0 displays "1".
            holder.indexText.setText(position + 1 + "");
            holder.indexText.setBackgroundResource(R.mipmap.gauche);
            holder.reasonText.setText(AppHelper.getString2(R.string.trip_reason) + item.getReason());

            // 申请序号
            holder.serialText.setVisibility(View.VISIBLE);
            // Shown as "No. " followed by the application serial number, so serial 42 reads "No.
            // 42".
            holder.serialText.setText(String.format("No. %s", item.getApplicationSerialNo()));

            // 时间
            String time = TimeUtil.longToYearMonthDayTime(item.getStartTime()) + " "
                    + AppHelper.getString2(R.string.label_to) + " "
                    + TimeUtil.longToYearMonthDayTime(item.getEndTime());
            holder.timeText.setText(time);

            // 状态绘制
            PaymentStatus status = PaymentStatus.fromType(item.getStatus());
            // fromType may return null for a status it does not map; the image then stays hidden
            // from the reset above.
            if (status != null) {
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setBackgroundResource(status.getStatusId());
            }

        }

        return convertView;
    }

    /**
     * Returns false for an index that fails isValidIndex instead of throwing; otherwise returns
     * the row's canDelete flag as judged by isTrue.
     */
    public boolean isItemDeletable(int position) {
        if (super.isValidIndex(items, position)) {
            return super.isTrue(items.get(position).getCanDelete());
        }
        return false;
    }

    /**
     * An out-of-range position gives an empty string rather than null.
     */
    public String getGooutIdAt(int position) {
        if (!super.isValidIndex(items, position)) {
            return "";
        }

        return items.get(position).getGooutId();
    }

    /**
     * Caches the row's child views; the fields are filled once, when the row is inflated.
     */
    static class GooutOrderViewHolder {
        TextView indexText;
        TextView serialText;
        TextView timeText;
        TextView reasonText;
        ImageView statusImage;
    }
}
