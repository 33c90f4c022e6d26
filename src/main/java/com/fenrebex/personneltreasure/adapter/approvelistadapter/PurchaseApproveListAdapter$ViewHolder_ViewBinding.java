/*
 * Connects the purchase approval row's ViewHolder to its child views. The constructor looks up
 * each child of the row view by id, casts it, and stores it in the matching holder field. unbind
 * later clears those fields. The two calls pair up one to one, and a second unbind throws instead
 * of doing nothing.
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

public class PurchaseApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private PurchaseApproveListAdapter.ViewHolder target;

  public PurchaseApproveListAdapter$ViewHolder_ViewBinding(PurchaseApproveListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given type. If the view is
    // missing or has another type, ButterKnife raises an error naming the quoted field, so a
    // layout without one of these ids fails here rather than later.
    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvApplyReason = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvApplyReason'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Taking the holder and nulling the field before the views are cleared makes unbind one-shot:
    // any later call finds null and throws.
    PurchaseApproveListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civProposer = null;
    target.tvProposer = null;
    target.tvTotalPrice = null;
    target.ivType = null;
    target.tvDept = null;
    target.tvPosition = null;
    target.llDeptPosition = null;
    target.llProposer = null;
    target.tvApplyTime = null;
    target.tvApplyReason = null;
    target.ivSelected = null;
  }
}
