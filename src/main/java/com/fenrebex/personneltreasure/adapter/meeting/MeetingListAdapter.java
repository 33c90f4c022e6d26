/*
 * Renders each meeting entry of a list as a row showing the proposer's photo, name, department and
 * position, the meeting title, a status icon and label, and participant and caterer marks. Each
 * item is a map holding an EmployeeEntity and a MeetingDetailEntity, each keyed by its class name.
 * getView reuses a row's ViewHolder, stored as the view tag. bindViewHolder first clears and hides
 * the optional parts, then fills in only what the item provides. getMeetingId reads the same map,
 * so callers can turn a row position back into a meeting.
 */
package com.fenrebex.personneltreasure.adapter.meeting;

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
import com.fenrebex.personneltreasure.approve.ProgressStatus;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

public class MeetingListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Photo display options fetched once and reused for every proposer image load in this adapter.
     */
    private DisplayImageOptions imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public MeetingListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its holder stored as the tag. A recycled row hands back the
        // holder from its tag, so views are looked up only once per row.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(super.getItem(position), viewHolder);
        return convertView;
    }

    private MeetingDetailEntity getMeetingDetail(int position) {
        Map<String, Object> map = super.getItem(position);
        // Returns null for an empty map, and also when the map has no entry under the
        // MeetingDetailEntity class name.
        return super.isMapEmpty(map) ? null : (MeetingDetailEntity) map.get(MeetingDetailEntity.class.getName());
    }

    private void bindViewHolder(Map<String, Object> item, ViewHolder holder) {
        // Recycled rows still show the previous item's text and visibility. So every text is
        // cleared and the optional views are hidden before the new item is applied, and an empty
        // item leaves the row in this blank state.
        holder.tvProposer.setText("");
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        super.setVisibilityAll(View.GONE, holder.llDeptPosition, holder.tvType, holder.tvApplyReason, holder.tvApplyTime, holder
                .ivMeetingCaterer, holder.ivMeetingParticipant);
        if (super.isMapEmpty(item)) return;
        EmployeeEntity proposer = (EmployeeEntity) item.get(EmployeeEntity.class.getName());
        if (proposer != null) {
            holder.tvProposer.setText(proposer.getStaffName());
            super.loadImage(new ImageViewAware(holder.civProposer, false), proposer.getStaffImgUrl(), true, imageOptions);
            // The shared department and position line is made visible when at least one of the two
            // values is non-blank. Each value fills only its own text view.
            if (StringMoneyUtils.isNotBlank(proposer.getDepartmentName())) {
                holder.tvDept.setText(proposer.getDepartmentName());
                super.setVisibilityAll(View.VISIBLE, holder.tvDept, holder.llDeptPosition);
            }
            if (StringMoneyUtils.isNotBlank(proposer.getPositionName())) {
                holder.tvPosition.setText(proposer.getPositionName());
                super.setVisibilityAll(View.VISIBLE, holder.tvPosition, holder.llDeptPosition);
            }
        }
        MeetingDetailEntity entity = (MeetingDetailEntity) item.get(MeetingDetailEntity.class.getName());
        if (entity != null) {
            if (StringMoneyUtils.isNotBlank(entity.getMeetingTitle())) {
                // The meeting title is shown in the view named for the apply time.
                holder.tvApplyTime.setText(entity.getMeetingTitle());
                super.setVisibilityAll(View.VISIBLE, holder.tvApplyTime);
            }
            // A default status icon is set first. A status code that ProgressStatus.fromType does
            // not recognise therefore keeps this icon, and the status label stays hidden.
            holder.ivType.setImageResource(2131231254);
            ProgressStatus status = ProgressStatus.fromType(entity.getMeetingStatus());
            if (status != null) {
                holder.ivType.setImageResource(status.getResourceId());
                super.setVisibilityAll(View.VISIBLE, holder.ivType, holder.tvType);
                holder.tvType.setText(status.getName());
                holder.tvType.setTextColor(context.getApplicationContext().getResources().getColor(status.getFontColorId()));
            }
            // The Boolean flags are checked for null before unboxing, since unboxing a null flag
            // would throw. A null flag counts as false.
            if (entity.getIsParticipant() != null && entity.getIsParticipant()) super.setVisibilityAll(View.VISIBLE, holder.ivMeetingParticipant);
            if (entity.getIsCaterer() != null && entity.getIsCaterer()) super.setVisibilityAll(View.VISIBLE, holder.ivMeetingCaterer);
        }
    }

    static class ViewHolder {
        @BindView(R.id.civ_proposer) CircleImageView civProposer;
        @BindView(R.id.ll_proposer) LinearLayout llProposer;
        @BindView(R.id.tv_proposer) TextView tvProposer;
        @BindView(R.id.iv_type) ImageView ivType;
        @BindView(R.id.iv_unread_tip) ImageView ivUnreadTip;
        @BindView(R.id.tv_dept) TextView tvDept;
        @BindView(R.id.tv_position) TextView tvPosition;
        @BindView(R.id.tv_type) TextView tvType;
        @BindView(R.id.ll_department_position) LinearLayout llDeptPosition;
        @BindView(R.id.tv_apply_time) TextView tvApplyTime;
        @BindView(R.id.iv_meeting_participant) ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer) ImageView ivMeetingCaterer;
        @BindView(R.id.tv_apply_reason) TextView tvApplyReason;
        @BindView(R.id.iv_kind_selected) ImageView ivSelected;
        @BindView(R.id.iv_approve_status) ImageView ivApproveStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns an empty string rather than null when the row has no meeting detail, so callers need
     * no null check.
     */
    public String getMeetingId(int position) {
        MeetingDetailEntity meeting = getMeetingDetail(position);
        return meeting != null ? meeting.getMeetingId() : "";
    }
}
