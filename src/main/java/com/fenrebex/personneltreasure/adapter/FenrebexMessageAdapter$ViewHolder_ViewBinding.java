/*
 * Connects a FenrebexMessageAdapter$ViewHolder to a row view. The constructor looks up each of the
 * eleven ids in the source view and stores the typed view in the holder field. unbind later nulls
 * those fields and the target reference, so a binding can be unbound only once.
 */
package com.fenrebex.personneltreasure.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class FenrebexMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FenrebexMessageAdapter$ViewHolder target;

  public FenrebexMessageAdapter$ViewHolder_ViewBinding(FenrebexMessageAdapter$ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so binding stops at the first bad lookup.
    target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_unread_tip, "field 'ivUnreadTip'", ImageView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
    target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    FenrebexMessageAdapter$ViewHolder target = this.target;
    // The target is read and nulled before the fields are cleared, so a second unbind throws
    // instead of running on a detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.civProposer = null;
    target.tvName = null;
    target.tvTime = null;
    target.ivUnreadTip = null;
    target.tvDept = null;
    target.tvPosition = null;
    target.llDeptPosition = null;
    target.llProposer = null;
    target.tvApplyTime = null;
    target.tvIntroduce = null;
    target.ivSelected = null;
  }
}
