/*
 * Connects the view fields of PurchaseApproveHistoryListAdapter.ViewHolder to a row's child views
 * and can later release them. The constructor finds each of fifteen ids under the row root and
 * assigns the cast view to the matching holder field. unbind() sets those fields back to null and
 * allows just one call per binding.
 */
package com.fenrebex.personneltreasure.adapter.approvehistorylistadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class PurchaseApproveHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {

    /**
     * This field is non-null while the binding is active; unbind uses the null value to reject a
     * repeated call.
     */
    private PurchaseApproveHistoryListAdapter.ViewHolder target;

    /**
     * ButterKnife finds this constructor by class name when ViewHolder calls ButterKnife.bind, so
     * the name and the parameter types must stay in this form.
     */
    public PurchaseApproveHistoryListAdapter$ViewHolder_ViewBinding(PurchaseApproveHistoryListAdapter.ViewHolder target, View source) {
        this.target = target;

        // If an id is missing under source, or the view found cannot be cast to the given class,
        // the lookup throws IllegalStateException with the quoted field description.
        target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
        target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        target.ivUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_unread_tip, "field 'ivUnreadTip'", ImageView.class);
        target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.ivMeetingParticipant = Utils.findRequiredViewAsType(source, R.id.iv_meeting_participant, "field 'ivMeetingParticipant'", ImageView.class);
        target.ivMeetingCaterer = Utils.findRequiredViewAsType(source, R.id.iv_meeting_caterer, "field 'ivMeetingCaterer'", ImageView.class);
        target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
        target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
        target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
        target.tvApplyReason = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvApplyReason'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
        target.ivApproveStatus = Utils.findRequiredViewAsType(source, R.id.iv_approve_status, "field 'ivApproveStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled first, so a failure partway
        // through would still leave the binding marked as cleared.
        PurchaseApproveHistoryListAdapter.ViewHolder target = this.target;
        // Calling unbind twice lands here with an exception rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the holder keeps no reference to the row's views.
        target.civProposer = null;
        target.tvProposer = null;
        target.tvType = null;
        target.ivType = null;
        target.ivUnreadTip = null;
        target.tvDept = null;
        target.tvPosition = null;
        target.ivMeetingParticipant = null;
        target.ivMeetingCaterer = null;
        target.llDeptPosition = null;
        target.llProposer = null;
        target.tvApplyTime = null;
        target.tvApplyReason = null;
        target.ivSelected = null;
        target.ivApproveStatus = null;
    }
}
