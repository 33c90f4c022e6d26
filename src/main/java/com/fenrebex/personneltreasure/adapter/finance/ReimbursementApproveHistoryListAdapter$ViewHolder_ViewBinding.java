/*
 * Connects a ReimbursementApproveHistoryListAdapter.ViewHolder to the views of one inflated row.
 * The constructor finds each required child of source by id, casts it to the declared widget type
 * and stores it in the holder field of the same name. unbind later sets every one of those fields,
 * and its own reference, back to null. The constructor needs a view whose layout holds every
 * listed id, and unbind may run only once per binding.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class ReimbursementApproveHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private ReimbursementApproveHistoryListAdapter.ViewHolder target;

  public ReimbursementApproveHistoryListAdapter$ViewHolder_ViewBinding(
      ReimbursementApproveHistoryListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: it throws when source lacks the id or the view is not of the given
    // class, and the quoted field description names the holder field in the error, so no field is
    // left null.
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
    ReimbursementApproveHistoryListAdapter.ViewHolder target = this.target;
    // this.target is cleared before the fields, so a repeated call reaches this check and fails
    // with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder keeps no reference to any view of the row.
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
