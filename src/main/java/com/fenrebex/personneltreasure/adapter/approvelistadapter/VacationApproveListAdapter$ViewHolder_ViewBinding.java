/*
 * Finds the views of an inflated vacation row by id and stores them in the fields of
 * VacationApproveListAdapter.ViewHolder, then sets those fields back to null on unbind. Each
 * lookup through ButterKnife's Utils.findRequiredViewAsType fails with an exception when a view is
 * absent or of another type, and the quoted field name is the text used in that message.
 */
package com.fenrebex.personneltreasure.adapter.approvelistadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class VacationApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VacationApproveListAdapter.ViewHolder target;

  /**
   * Runs when ButterKnife.bind is called in the ViewHolder constructor; all eleven views must
   * exist in the source layout.
   */
  public VacationApproveListAdapter$ViewHolder_ViewBinding(VacationApproveListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'tvDestination'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    VacationApproveListAdapter.ViewHolder target = this.target;
    // Unbinding works only once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so later calls see the bindings as already gone.
    this.target = null;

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
