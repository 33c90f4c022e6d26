/*
 * Connects a business-out approval row's child views to its view holder's fields and later clears
 * them. The constructor finds each view in the given row by layout id through Butter Knife's
 * required-view lookup, which fails at once if a view is missing or has another type. unbind nulls
 * every field and may run only once.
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

public class BusinessOutApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which makes a second unbind throw.
   */
  private BusinessOutApproveListAdapter.ViewHolder target;

  public BusinessOutApproveListAdapter$ViewHolder_ViewBinding(BusinessOutApproveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    // The tvDestination field is filled from the tv_apply_reason id, so the layout id and the
    // field name differ.
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvDestination'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    BusinessOutApproveListAdapter.ViewHolder target = this.target;
    // Reading the field into a local first lets the holder's fields still be cleared after
    // this.target is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civProposer = null;
    target.tvProposer = null;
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
