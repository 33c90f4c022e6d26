/*
 * Connects each field of a badge approval row's view holder to its view in the row layout, and
 * later releases those links. The constructor finds every view by resource id with ButterKnife's
 * Utils.findRequiredViewAsType and stores it in the matching holder field. That call throws if the
 * view is missing or has another type. unbind sets the same fields back to null, and each binding
 * can be unbound only once.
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

public class BadgeApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets this to null, which marks the binding as cleared.
     */
    private BadgeApproveListAdapter.ViewHolder target;

    public BadgeApproveListAdapter$ViewHolder_ViewBinding(BadgeApproveListAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name only feeds the error text raised when source has no view with this
        // id, or the view found is not of the given class.
        target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
        target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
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
        BadgeApproveListAdapter.ViewHolder target = this.target;
        // Target is read and nulled before the fields are cleared, so a second unbind fails at
        // once instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference means the holder no longer keeps the row's views reachable
        // after unbinding.
        target.civProposer = null;
        target.tvProposer = null;
        target.tvType = null;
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
