/*
 * Connects the approval list's row holder to its views for ButterKnife. The constructor looks up
 * each of the holder's fifteen view fields by ID and type in the row, and unbind drops the holder
 * and nulls those same fields. ButterKnife.bind in the holder's constructor reaches this class
 * through the holder's binary name followed by _ViewBinding, so the class name has to keep that
 * form.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class CourseApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the same holder; it is null after unbind.
   */
  private CourseApproveListAdapter.ViewHolder holder;

  public CourseApproveListAdapter$ViewHolder_ViewBinding(CourseApproveListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws an exception naming the quoted field when the ID is missing
    // from the row or the view has a different type, so every ID here must exist in the inflated
    // layout.
    holder.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    holder.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    holder.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    holder.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    holder.ivUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_unread_tip, "field 'ivUnreadTip'", ImageView.class);
    holder.tvProposerDept = Utils.findRequiredViewAsType(source, R.id.tv_proposer_dept, "field 'tvProposerDept'", TextView.class);
    holder.tvProposerPosition = Utils.findRequiredViewAsType(source, R.id.tv_proposer_position, "field 'tvProposerPosition'", TextView.class);
    holder.ivMeetingParticipant = Utils.findRequiredViewAsType(source, R.id.iv_meeting_participant, "field 'ivMeetingParticipant'", ImageView.class);
    holder.ivMeetingCaterer = Utils.findRequiredViewAsType(source, R.id.iv_meeting_caterer, "field 'ivMeetingCaterer'", ImageView.class);
    holder.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position_bar, "field 'llDeptPosition'", LinearLayout.class);
    holder.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_apply_proposer, "field 'llProposer'", LinearLayout.class);
    holder.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    holder.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_departure_destination, "field 'tvDestination'", TextView.class);
    holder.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_select_status, "field 'ivSelected'", ImageView.class);
    holder.ivApproveStatus = Utils.findRequiredViewAsType(source, R.id.iv_approve_status, "field 'ivApproveStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    CourseApproveListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      // A second unbind call lands here, since the first one sets the holder reference to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so the binding cannot be released twice.
    this.holder = null;

    holder.civProposer = null;
    holder.tvProposer = null;
    holder.tvType = null;
    holder.ivType = null;
    holder.ivUnreadTip = null;
    holder.tvProposerDept = null;
    holder.tvProposerPosition = null;
    holder.ivMeetingParticipant = null;
    holder.ivMeetingCaterer = null;
    holder.llDeptPosition = null;
    holder.llProposer = null;
    holder.tvApplyTime = null;
    holder.tvDestination = null;
    holder.ivSelected = null;
    holder.ivApproveStatus = null;
  }
}
