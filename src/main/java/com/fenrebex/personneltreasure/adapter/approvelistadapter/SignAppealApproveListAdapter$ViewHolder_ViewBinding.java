/*
 * Connects the sign appeal row's ViewHolder to its child views. The constructor looks up each
 * child of the row view by id, casts it, and stores it. unbind later clears those fields and may
 * run only once. The row uses the same ids as the purchase row, so tvType is filled from
 * tv_total_price and tvDestination from tv_apply_reason.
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

public class SignAppealApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which marks the bindings as cleared.
   */
  private SignAppealApproveListAdapter.ViewHolder target;

  public SignAppealApproveListAdapter$ViewHolder_ViewBinding(SignAppealApproveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup casts the view found under the id. A missing or mistyped view makes ButterKnife
    // raise an error naming the quoted field, so the failure shows up at bind time.
    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvType'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvDestination'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target before nulling the views makes a second unbind find null and
    // throw.
    SignAppealApproveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
