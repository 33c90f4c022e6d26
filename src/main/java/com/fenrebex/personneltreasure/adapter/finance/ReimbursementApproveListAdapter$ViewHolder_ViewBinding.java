/*
 * Connects a ReimbursementApproveListAdapter.ViewHolder to one inflated row. The constructor finds
 * each required child of source by id, casts it to the declared widget type and stores it in the
 * holder. unbind clears those fields and its own reference, so it can run only once.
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

public class ReimbursementApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, and that is how a repeated unbind is detected.
   */
  private ReimbursementApproveListAdapter.ViewHolder target;

  public ReimbursementApproveListAdapter$ViewHolder_ViewBinding(
      ReimbursementApproveListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, throws rather than
    // leaving the field null.
    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    // tvDestination is filled from the tv_apply_reason view, the same id its @BindView annotation
    // names.
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvDestination'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReimbursementApproveListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the holder keeps no reference to any view of the row.
    target.civProposer = null;
    target.tvProposer = null;
    target.tvType = null;
    target.ivType = null;
    target.tvDept = null;
    target.tvPosition = null;
    target.llDeptPosition = null;
    target.llProposer = null;
    target.tvApplyTime = null;
    target.tvDestination = null;
    target.ivSelected = null;
  }
}
