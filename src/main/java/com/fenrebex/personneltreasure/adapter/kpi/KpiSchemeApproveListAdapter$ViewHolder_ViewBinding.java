/*
 * Binds the fields of KpiSchemeApproveListAdapter.ViewHolder to views found by id under a row's
 * root view, and clears them again on unbind. The constructor does all lookups at once. Each one
 * uses Utils.findRequiredViewAsType, which throws when the id is absent or the view has a
 * different type, naming the quoted field in the message. ButterKnife.bind finds this class by the
 * holder's binary name plus "_ViewBinding", so renaming either side breaks that lookup.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class KpiSchemeApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is set to null by unbind, which is how a second unbind is detected.
   */
  private KpiSchemeApproveListAdapter.ViewHolder target;

  public KpiSchemeApproveListAdapter$ViewHolder_ViewBinding(KpiSchemeApproveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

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
    KpiSchemeApproveListAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws because target was already set to null here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the row's views be collected even while the holder itself
    // stays reachable.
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
