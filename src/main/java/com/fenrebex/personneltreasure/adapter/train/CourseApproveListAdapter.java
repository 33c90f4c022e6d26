/*
 * Backs a selectable approval list whose rows are maps holding a course application and the
 * applicant employee, each fetched with its class name as key. getView resets a recycled row. It
 * then binds the proposer photo, name, department and position, the course name and the status
 * icon. It also shows a tick toggle on rows not yet approved while select mode is on. Selection is
 * a list of training IDs shared by getView's click handlers, setSelectedIds and selectAll. Changes
 * through the click handler or setSelectedIds report the new count to the listener when one is
 * set.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseApproveListAdapter
       extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    /**
     * True while the list is in multi-select mode; getView shows the tick toggle only then.
     */
    private boolean selectMode;
    /**
     * Training IDs of the ticked rows, shared by the click handlers made in getView,
     * setSelectedIds and selectAll; getSelectedIds hands out this same list object.
     */
    private List<String> selectedIds;

    private com.fenrebex.personneltreasure.d.SelectionListener listener;

    /**
     * Built once per adapter and shared by every row's proposer photo.
     */
    private DisplayImageOptions photoOptions;

    public CourseApproveListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        selectMode = false;
        selectedIds = new ArrayList<>();
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * A missing application counts as not approved, so rows without one stay selectable and are
     * counted by countUnapproved.
     */
    private boolean isApproved(CourseApplyEntity apply) {
        return apply != null && super.isTrue(apply.getIsApproved());
    }

    /**
     * Copies name, position, staff ID, photo URL and department from the employee into the shape
     * bindProposer reads; null in gives null out.
     */
    private ProposerEntity toProposer(EmployeeEntity employee) {
        if (employee == null) {
            return null;
        }

        ProposerEntity proposer = new ProposerEntity();
        proposer.setName(employee.getStaffName());
        proposer.setPosition(employee.getPositionName());
        proposer.setStaffId(employee.getStaffId());
        proposer.setImgUrl(employee.getStaffImgUrl());
        proposer.setDept(employee.getDepartmentName());

        return proposer;
    }

    /**
     * The department and position bar is only switched on here, when either field is non-blank;
     * getView clears both texts before this runs.
     */
    private void bindProposer(ProposerEntity proposer, ViewHolder holder) {
        if (proposer != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposer.getImgUrl()), holder.civProposer,
                             photoOptions);
            holder.tvProposer.setText(proposer.getName());
            if (StringMoneyUtils.isNotBlank(proposer.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvProposerDept.setText(proposer.getDept());
            }

            if (StringMoneyUtils.isNotBlank(proposer.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvProposerPosition.setText(proposer.getPosition());
            }
        }
    }

    /**
     * With selected true, collects the training ID of each row whose application is not approved;
     * with false, passes an empty list. For example, three rows where only the second is approved
     * give the IDs of the first and third. A row with no application is included and contributes a
     * null ID.
     */
    @Override
    public void selectAll(boolean selected) {
        List<String> tempIds = new ArrayList<String>();
        if (selected) {
            CourseApplyEntity apply;
            for (int i = 0; i < items.size(); i++) {
                apply = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), items.get(i));
                if (!isApproved(apply)) {
                    tempIds.add(getTrainingIdAt(i));
                }
            }
        }
        setSelection(tempIds);
    }

    /**
     * Refills the existing list in place, so a list returned earlier by getSelectedIds sees the
     * change; an argument that isListEmpty rejects leaves it empty. The redraw makes tick icons
     * match before the count is reported.
     */
    @Override
    public void setSelectedIds(List<String> ids) {
        selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(selectedIds.size());
        }
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseApproveListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new CourseApproveListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseApproveListAdapter.ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);
        // Each text, colour, icon and visibility this method sets is reset first, so a recycled
        // row starts from a known state.
        holder.tvApplyTime.setText("");
        holder.tvDestination.setText("");
        holder.tvProposer.setText("");
        holder.tvProposerDept.setText("");
        holder.tvProposerPosition.setText("");
        holder.tvType.setText("");
        holder.tvType.setTextColor(
            ContextCompat.getColor(AppHelper.getAppContext(), 2131099761));
        holder.ivApproveStatus.setVisibility(View.GONE);
        holder.tvApplyTime.setVisibility(View.GONE);
        holder.ivType.setVisibility(View.GONE);
        holder.ivSelected.setImageResource(2131231481);
        // Captured as final for the click handler, which toggles this ID rather than whatever
        // position the row shows later.
        final String trainingId = getTrainingIdAt(position);
        if (selectedIds.contains(trainingId)) {
            holder.ivSelected.setImageResource(2131231482);
        }
        // The click swaps the icon directly instead of redrawing the list, then reports the new
        // count.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.contains(trainingId)) {
                    selectedIds.remove(trainingId);
                    ((ImageView) view).setImageResource(2131231481);
                } else {
                    selectedIds.add(trainingId);
                    ((ImageView) view).setImageResource(2131231482);
                }

                if (listener != null) {
                    listener.onSelectedCountChanged(selectedIds.size());
                }
            }
        });

        EmployeeEntity employee = (EmployeeEntity) getMapValue(EmployeeEntity.class.getName(), item);
        if (employee != null) {
            ProposerEntity proposer = toProposer(employee);
            bindProposer(proposer, holder);
        }

        CourseApplyEntity apply = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), item);
        // The toggle shows only in select mode and only for rows not yet approved, matching the
        // rows selectAll picks and countUnapproved counts.
        holder.ivSelected.setVisibility(selectMode && !isApproved(apply) ? View.VISIBLE : View.GONE);
        if (apply != null) {
            holder.tvDestination.setText(AppHelper.getString2(2131625765) +
                                         apply.getName());
            holder.tvDestination.setVisibility(View.VISIBLE);
            // When fromType returns null, the icon keeps the hidden state set at the top.
            PaymentStatus status = PaymentStatus.fromType(apply.getStatus());
            if (status != null) {
                holder.ivApproveStatus.setImageResource(status.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvDestination.setVisibility(View.GONE);
            holder.ivApproveStatus.setVisibility(View.GONE);
        }
        // This final call decides the status icon's visibility from the approval flag alone: an
        // approved row shows it, and any other row ends with it hidden, whatever status was set
        // above.
        holder.ivApproveStatus.setVisibility(isApproved(apply) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Returns null when the row's map has no application entry.
     */
    public String getTrainingIdAt(int position) {
        CourseApplyEntity course = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(),
                                              super.getItem(position));
        return course == null ? null : course.getTrainingId();
    }

    /**
     * Counts rows whose application is missing or not approved; for example, four rows with one
     * approved give 3.
     */
    public int countUnapproved() {
        int total = 0;
        for (Map<String, Object> item : items) {
            CourseApplyEntity apply = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), item);
            if (!isApproved(apply)) {
                total++;
            }
        }

        return total;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching _ViewBinding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.civ_proposer) CircleImageView civProposer;
        @BindView(R.id.tv_proposer) TextView tvProposer;
        @BindView(R.id.tv_type) TextView tvType;
        @BindView(R.id.iv_type) ImageView ivType;
        @BindView(R.id.iv_unread_tip) ImageView ivUnreadTip;
        @BindView(R.id.tv_proposer_dept) TextView tvProposerDept;
        @BindView(R.id.tv_proposer_position) TextView tvProposerPosition;
        @BindView(R.id.iv_meeting_participant) ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer) ImageView ivMeetingCaterer;
        @BindView(R.id.ll_dept_position_bar) LinearLayout llDeptPosition;
        @BindView(R.id.ll_apply_proposer) LinearLayout llProposer;
        @BindView(R.id.tv_apply_time) TextView tvApplyTime;
        @BindView(R.id.tv_departure_destination) TextView tvDestination;
        @BindView(R.id.iv_select_status) ImageView ivSelected;
        @BindView(R.id.iv_approve_status) ImageView ivApproveStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
