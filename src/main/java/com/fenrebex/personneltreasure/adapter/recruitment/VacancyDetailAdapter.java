/*
 * Shows a list of VacancyDetailEntity items in one layout, with the position title, vacancy
 * number, staff type and a status badge. In each row, xUtils injection finds the views once and
 * fills VacancyViewHolder, which is then reused through the view tag. getVacancyIdAt gives callers
 * the id behind a position.
 */
package com.fenrebex.personneltreasure.adapter.recruitment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VacancyDetailAdapter extends BaseListAdapter<VacancyDetailEntity> {

    public VacancyDetailAdapter(Context context, List<VacancyDetailEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VacancyViewHolder holder;

        // Inflates only when no view is recycled; x.view().inject fills the holder fields from the
        // ids in their @ViewInject annotations.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recruitement_list, null);
            holder = new VacancyViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VacancyViewHolder) convertView.getTag();
        }

        // The texts and status icon are reset on every bind so a recycled row shows nothing of its
        // previous item; a null item stays blank.
        holder.titleView.setText("");
        holder.numberView.setText("");
        holder.staffTypeView.setText("");
        holder.statusIconView.setVisibility(View.GONE);

        VacancyDetailEntity entity = super.getItem(position);
        if (entity != null) {
            holder.titleView.setText(AppHelper.getString2(R.string.label_encode_vacancy_position) + entity.getVacancyPosition());
            if (entity.getVacancyNumber() != null) {
                holder.numberView.setText(AppHelper.getString2(R.string.label_vacancy_number) + entity.getVacancyNumber());
            }
            holder.staffTypeView.setText(AppHelper.getString2(R.string.label_encode_staff_type) + entity.getVacancyStaffTypeStr());

            // A recognised PaymentStatus shows its icon and background, and the switch picks the
            // status image. Example: REJECTED gives ft_reject, and statuses not listed give
            // ft_process.
            PaymentStatus status = PaymentStatus.fromType(entity.getStatus());
            if (status != null) {
                holder.statusIconView.setImageResource(status.getStatusId());
                holder.statusIconView.setVisibility(View.VISIBLE);

                holder.statusBackgroundView.setBackgroundResource(status.getBackId());
                switch (status) {
                    case CANCEL:
                        holder.statusImageView.setImageResource(R.drawable.ft_cancel);
                        break;
                    case PASSED:
                        holder.statusImageView.setImageResource(R.drawable.ft_pass);
                        break;
                    case REJECTED:
                        holder.statusImageView.setImageResource(R.drawable.ft_reject);
                        break;
                    case CANCEL_PROCESSING:
                        holder.statusImageView.setImageResource(R.drawable.ft_cancelling);
                        break;
                    default:
                        holder.statusImageView.setImageResource(R.drawable.ft_process);
                }
            }
        }

        return convertView;
    }


    /**
     * xUtils fills each field from the layout id named in its annotation.
     */
    private static class VacancyViewHolder {
        @ViewInject(R.id.tv_title)
        TextView titleView;
        @ViewInject(R.id.tv_number)
        TextView numberView;
        @ViewInject(R.id.tv_hired_number)
        TextView staffTypeView;
        @ViewInject(R.id.iv_status_icon)
        ImageView statusIconView;
        @ViewInject(R.id.iv_status_image)
        CircleImageView statusImageView;
        @ViewInject(R.id.ll_status_background)
        LinearLayout statusBackgroundView;
    }

    /**
     * Returns null, not "", when the position holds no entity.
     */
    public String getVacancyIdAt(int position) {
        VacancyDetailEntity entity = super.getItem(position);
        return entity != null ? entity.getId() : null;
    }
}
