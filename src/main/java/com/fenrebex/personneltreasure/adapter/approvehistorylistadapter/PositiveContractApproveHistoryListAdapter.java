/*
 * Builds list rows for positive-contract approval records, where each item is a Map holding
 * entities keyed by their fully qualified class names. getView reuses a recycled row when there is
 * one and caches its ViewHolder in the view tag. It then clears the row's text, fills the
 * proposer's avatar, name, department and position from the ProposerEntity, and fills the serial
 * number, date, reason and status icon from the PositiveContractOrderEntity. getOrderEntity does
 * the order lookup for both getView and getContractRecordId and returns null when the position is
 * invalid or the entry is missing.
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
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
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

public class PositiveContractApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Built once per adapter instance and shared by every avatar request from this list.
     */
    private DisplayImageOptions userPhotoOptions =
            ImageLoaderOptionsUtil.getUserPhotoOptions();

    public PositiveContractApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, a row is inflated and its holder is stored as the tag, so later
        // calls for reused views skip the ButterKnife view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);
        // Null when the map has no proposer entry; the proposer block is then skipped and the
        // fields cleared below stay empty.
        ProposerEntity proposerEntity = (ProposerEntity) item.get(ProposerEntity.class.getName());
        // Recycled rows still show the previous item's text and status icon, so these are reset
        // before any new values are written.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // The false flag tells Universal Image Loader not to size the request from the view's
            // measured dimensions.
            ImageViewAware imageViewAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposerEntity.getImgUrl()), imageViewAware, userPhotoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // A non-blank department or a non-blank position is enough to make the shared
            // department/position container visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // The type label is hidden on every row of this list, whether or not an order is present.
        holder.tvType.setVisibility(View.GONE);

        PositiveContractOrderEntity orderEntity = getOrderEntity(position);
        if (null != orderEntity) {
            // For example, serial "PC01" gives the suffix "No. PC01", and a null serial gives "No.
            // null" because String.format prints null as text.
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));
            // The fetched string is used as a format pattern, and its %s-style slot receives the
            // day text that TimeUtil.longToDay builds from the convert time.
            holder.tvApplyTime.setText(
                    String.format(AppHelper.getString2(2131625885),
                            TimeUtil.longToDay(orderEntity.getConvertTime())));
            // The reason is appended by plain concatenation, so a null reason shows as the text
            // "null" after the label.
            holder.tvApplyReason.setText(
                    AppHelper.getString2(2131625886) + orderEntity.getReason());
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // If fromType returns null for the status, the icon stays hidden from the reset at the
            // top of the method.
            PaymentStatus status = PaymentStatus.fromType(orderEntity.getStatus());
            if (status != null) {
                holder.ivApproveStatus.setImageResource(status.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns an empty string, not null, when the position is invalid or the row has no order
     * entry; if the entity itself holds a null id, that null is still returned.
     */
    public String getContractRecordId(int position) {
        PositiveContractOrderEntity orderEntity = getOrderEntity(position);
        if (null != orderEntity) {
            return orderEntity.getContractRecordId();
        }
        return "";
    }

    /**
     * The key is the entity's fully qualified class name; if that key holds an object of a
     * different type, the cast throws ClassCastException.
     */
    private PositiveContractOrderEntity getOrderEntity(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        if (!items.get(position).containsKey(PositiveContractOrderEntity.class.getName())) {
            return null;
        }
        return (PositiveContractOrderEntity) items.get(position).get(PositiveContractOrderEntity.class.getName());
    }

    /**
     * Holds one row's child views so getView does not have to search for them on every call.
     */
    static class ViewHolder {

        @BindView(R.id.iv_type)
        ImageView ivType;

        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;

        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;

        @BindView(R.id.tv_proposer)
        TextView tvProposer;

        @BindView(R.id.tv_type)
        TextView tvType;

        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;

        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;

        @BindView(R.id.tv_dept)
        TextView tvDept;

        @BindView(R.id.tv_position)
        TextView tvPosition;

        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;

        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;

        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;

        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        /**
         * bind fills the annotated fields through the matching $ViewHolder_ViewBinding
         * constructor; the Unbinder it returns is not stored.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
