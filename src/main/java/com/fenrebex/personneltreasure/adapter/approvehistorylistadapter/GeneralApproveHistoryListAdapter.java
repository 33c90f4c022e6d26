/*
 * Fills the rows of a general approval history list from maps keyed by fully qualified class
 * names. It uses the same row layout literal and holder fields as the evection adapter. getView
 * resets the recycled row, then sets the avatar, name, department and position from the
 * ProposerEntity entry. After that it sets the serial, apply time, reason and status icon from the
 * GeneralOrderEntity entry. getGeneralOrderAt is the bounds-checked lookup used by getView and
 * getApplyId.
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
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GeneralApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Avatar display options, fetched once per adapter and reused for every row.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public GeneralApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Yields null when the position fails CheckUtils.isValidListPosition or the map lacks the
     * GeneralOrderEntity key. getView relies on that null to put the row into its no-order state.
     */
    private GeneralOrderEntity getGeneralOrderAt(int pos) {
        if (!CheckUtils.isValidListPosition(items, pos)) {
            return null;
        }

        Map<String, Object> map = items.get(pos);
        if (!map.containsKey(GeneralOrderEntity.class.getName())) {
            return null;
        }
        return (GeneralOrderEntity) map.get(GeneralOrderEntity.class.getName());
    }

    /**
     * A recycled row keeps whatever the last item wrote, so the texts and status icon are reset
     * before any data is applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates the row layout with no parent and stores a freshly bound holder as the tag,
            // so reused views skip the lookups.
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> objectMap = items.get(position);
        // Read without a position check. An absent key gives null and leaves the proposer fields
        // empty.
        ProposerEntity proposerEntity = (ProposerEntity) objectMap.get(ProposerEntity.class.getName());

        //初始化参数
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");

        // Hidden until a mapped order status turns it back on.
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // Hands the avatar view straight to the loader, which wraps it with the library's
            // default sizing behaviour.
            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposerEntity.getImgUrl()),
                    holder.civProposer,
                    userPhotoOptions);
            holder.tvProposer.setText(proposerEntity.getName());

            // The department or the position alone is enough to make the shared container visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }

            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // Hidden first, and made visible again only for rows that have an order.
        holder.tvType.setVisibility(View.GONE);
        GeneralOrderEntity orderEntity = getGeneralOrderAt(position);
        if (orderEntity != null) {
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // Adds "No. <serial>" after the proposer name written above, so the name must already
            // be set. Without a proposer entry, only the suffix shows.
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // The apply time reads as a resource string prefix followed by the apply timestamp
            // formatted by TimeUtil.longToYearMonthDayTime.
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577) + TimeUtil.longToYearMonthDayTime(orderEntity.getApplyTime()));
            holder.tvType.setVisibility(View.VISIBLE);
            // The reason line is a resource string prefix followed by the order's reason.
            holder.tvApplyReason.setText(AppHelper.getString2(2131625576) + orderEntity.getReason());

            //显示通用审批状态
            PaymentStatus paymentStatus = PaymentStatus.fromType(orderEntity.getStatus());
            // An unmapped status returns null and leaves the icon hidden from the reset.
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows without an order hide the reason, time and status views, leaving only the
            // proposer details.
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
            holder.ivApproveStatus.setVisibility(View.GONE);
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gives the apply id for the row at position. Returns an empty string when the position is
     * invalid or the row has no order.
     */
    public String getApplyId(int position) {
        GeneralOrderEntity entity = getGeneralOrderAt(position);
        if (entity == null) {
            return "";
        }
        return entity.getApplyId();
    }
}
