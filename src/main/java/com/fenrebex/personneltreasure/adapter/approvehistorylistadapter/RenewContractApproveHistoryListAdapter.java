/*
 * Fills list rows for contract renewal approval history from item maps. Each map can hold a
 * ProposerEntity and a RenewContractOrderEntity, keyed by their class names. getView reuses or
 * inflates a row, binds its views through ViewHolder and clears the text and status icon left from
 * earlier use. It then shows the proposer's avatar, name, department and position, followed by the
 * order's serial number, deadline, reason and status icon. getOrderEntity is the shared lookup
 * behind getView and getContractRecordId. The items list and inflater come from BaseListAdapter.
 */
package com.fenrebex.personneltreasure.adapter.approvehistorylistadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

public class RenewContractApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * The display options are fetched once for each adapter and reused for every avatar load.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public RenewContractApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse, a row is inflated and its holder stored as the tag. A recycled
        // row already carries its holder, so the view lookups run only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The proposer is cast from the map entry under its class name. An absent entry gives
        // null, which skips the whole proposer block.
        ProposerEntity entity = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());

        // A recycled row still shows the text of the position it last displayed, so every text
        // field and the status icon are reset before this item is bound.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);

        if (entity != null) {

            // Passing false means the loader does not check the view's actual measured size for
            // this avatar.
            ImageViewAware civAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance()
                    .displayImage(AppHelper.getImageUrl(entity.getImgUrl()), civAware,
                            photoOptions);

            holder.tvProposer.setText(entity.getName());

            // A department or a position, either one alone, is enough to reveal the shared
            // department and position row.
            if (StringMoneyUtils.isNotBlank(entity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(entity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(entity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(entity.getPosition());
            }
        }
        // The type label is hidden on every row, whatever the item holds.
        holder.tvType.setVisibility(View.GONE);
        RenewContractOrderEntity orderEntity = getOrderEntity(position);

        if (orderEntity != null) {
            // This runs after the name is written, so appendSuffix gets the proposer view with the
            // name already set. A serial of 17 gives the text No. 17.
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));

            // A label from a string resource, followed by the deadline as TimeUtil.longToDay
            // formats it.
            holder.tvApplyTime.setText(AppHelper.getString2(2131626466) + TimeUtil.longToDay(orderEntity.getDeadline()));
            // A null reason leaves the reason text empty from the reset above.
            if (orderEntity.getReason() != null) {
                holder.tvApplyReason.setText(AppHelper.getString2(2131626464) + orderEntity.getReason());
                holder.tvApplyReason.setVisibility(View.VISIBLE);
            }
            // fromType returns null for a status it cannot map, and the icon then stays hidden
            // from the reset above.
            PaymentStatus status = PaymentStatus.fromType(orderEntity.getStatus());
            if (status != null) {
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
                holder.ivApproveStatus.setImageResource(status.getStatusId());
            }
        } else {
            // With no order, both the status icon and the reason line are hidden.
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_type)
        ImageView ivType;
        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;
        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;
        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;
        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        /**
         * ButterKnife.bind fills every annotated field before the holder is stored on the row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // The order is stored in the item map under its class name.
    private RenewContractOrderEntity getOrderEntity(int position) {
        // An invalid position returns null instead of indexing outside the list.
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        if (!items.get(position).containsKey(RenewContractOrderEntity.class.getName())) {
            return null;
        }
        return (RenewContractOrderEntity) items.get(position).get(RenewContractOrderEntity.class.getName());
    }

    /**
     * Gives the contract record id of the order at a position. It returns an empty string when the
     * position is invalid or holds no order.
     */
    public String getContractRecordId(int position) {
        RenewContractOrderEntity order = getOrderEntity(position);
        if (order != null) {
            return order.getContractRecordId();
        }
        return "";
    }
}
