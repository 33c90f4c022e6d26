/*
 * Shows reimbursement applications read-only, with title, serial number, date and time, total
 * amount and a status label. getView reuses one holder per row, clears its fields, then fills them
 * from the entity. PaymentStatus supplies the status icon, the label background and the avatar
 * image. getIdAt gives callers the id at a position.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReimbursementAdapter extends BaseListAdapter<ReimbursementEntity> {
    public ReimbursementAdapter(Context context, List<ReimbursementEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReimbursementViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reimbursement, null);
            holder = new ReimbursementViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReimbursementViewHolder) convertView.getTag();
        }

        // Reset so recycled rows show nothing stale; the status icon stays hidden unless a status
        // is found below.
        holder.titleText.setText("");
        holder.amountText.setText("");
        holder.serialText.setText("");
        holder.dateText.setText("");
        holder.statusIcon.setVisibility(View.GONE);

        ReimbursementEntity entity = super.getItem(position);
        if (entity != null) {
            holder.titleText.setText(entity.getTitle());
            holder.serialText.setVisibility(View.VISIBLE);
            holder.serialText.setText(String.format("No. %s", entity.getApplicationSerialNo()));
            holder.dateText.setText(TimeUtil.longToYearMonthDayTime(entity.getTime().longValue()));
            // A zero total leaves the amount blank: 0.0 shows nothing, while 12.5 is formatted.
            if (Double.compare(0d, entity.getReimburseTotalAmount()) != 0) {
                holder.amountText.setText(StringMoneyUtils.formatMoney(entity.getReimburseTotalAmount()));
            }

            // For an unknown status the icon stays hidden from the reset above, and the background
            // and avatar are not changed.
            PaymentStatus paymentStatus = PaymentStatus.fromType(entity.getStatus());
            if (paymentStatus != null) {
                holder.statusIcon.setImageResource(paymentStatus.getStatusId());
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusContainer.setBackgroundResource(paymentStatus.getBackId());
                holder.avatarImage.setImageResource(paymentStatus.getLabelId());
            }

        }
        return convertView;
    }

    /**
     * Returns null when there is no entity at that position.
     */
    public String getIdAt(int position) {
        ReimbursementEntity entity = super.getItem(position);
        return entity != null ? entity.getId() : null;
    }

    /**
     * Views of one reimbursement row, looked up once by id and stored in the row's tag.
     */
    private static class ReimbursementViewHolder {
        @ViewInject(R.id.label_container)
        LinearLayout statusContainer;

        @ViewInject(R.id.amount_text)
        TextView amountText;

        @ViewInject(R.id.title_text)
        TextView titleText;

        @ViewInject(R.id.serial_text)
        TextView serialText;

        @ViewInject(R.id.date_text)
        TextView dateText;

        @ViewInject(R.id.avatar_img)
        CircleImageView avatarImage;

        @ViewInject(R.id.status_img)
        ImageView statusIcon;
    }

}
