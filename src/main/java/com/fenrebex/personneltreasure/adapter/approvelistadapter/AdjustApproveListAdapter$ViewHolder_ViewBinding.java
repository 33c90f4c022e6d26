/*
 * Connects an AdjustApproveListAdapter.ViewHolder to the views of one inflated row and releases
 * them again. The constructor fills each holder field by resource id, and unbind nulls those
 * fields and the target, refusing a second call.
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

/**
 * ButterKnife.bind in the holder's constructor finds this class by its name.
 */
public class AdjustApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AdjustApproveListAdapter.ViewHolder target;

    public AdjustApproveListAdapter$ViewHolder_ViewBinding(AdjustApproveListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
        target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        // Field names and ids differ here: tvProposerDept and tvProposerPosition take the tv_dept
        // and tv_position views, so a rename on either side must keep each pair together.
        target.tvProposerDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvProposerDept'", TextView.class);
        target.tvProposerPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvProposerPosition'", TextView.class);
        target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
        target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
        target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
        // tvDestination is the view with id tv_apply_reason, and the adapter writes the adjust
        // reason into it.
        target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvDestination'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdjustApproveListAdapter.ViewHolder target = this.target;
        // Clearing target first makes any later unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the set of fields the constructor filled.
        target.civProposer = null;
        target.tvProposer = null;
        target.tvType = null;
        target.ivType = null;
        target.tvProposerDept = null;
        target.tvProposerPosition = null;
        target.llDeptPosition = null;
        target.llProposer = null;
        target.tvApplyTime = null;
        target.tvDestination = null;
        target.ivSelected = null;
    }
}
