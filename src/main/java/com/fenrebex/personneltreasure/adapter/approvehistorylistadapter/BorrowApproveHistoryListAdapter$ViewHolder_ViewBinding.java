/*
 * Connects the fifteen view fields of BorrowApproveHistoryListAdapter.ViewHolder to child views of
 * an inflated row, and later detaches them. The constructor resolves each field from source by
 * resource id with Utils.findRequiredViewAsType, and remembers the holder in target. That call
 * throws if the id is missing or the view's type does not match. unbind() sets the same fields to
 * null, and a binding can be unbound only once because target is cleared before anything else.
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

public class BorrowApproveHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and made null by unbind(). A null value means the bindings were already
   * cleared.
   */
  private BorrowApproveHistoryListAdapter.ViewHolder target;

  public BorrowApproveHistoryListAdapter$ViewHolder_ViewBinding(BorrowApproveHistoryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the exception message. A row layout without
    // civ_proposer therefore fails at bind time instead of in getView.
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
    // Taking a local copy and nulling target before clearing the views makes a repeated unbind()
    // throw rather than clear the holder again.
    BorrowApproveHistoryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once every field is null, the holder no longer keeps the row's views reachable through them.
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
