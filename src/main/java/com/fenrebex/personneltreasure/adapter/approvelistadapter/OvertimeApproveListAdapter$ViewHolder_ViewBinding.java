/*
 * Binds the eleven view fields of the overtime row holder to child views of an inflated row, and
 * nulls them again on unbind. The constructor writes each looked-up view into the holder. unbind
 * clears the holder reference before clearing the fields, so a second call throws instead of
 * running again.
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

public class OvertimeApproveListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, and its nullness is the only guard
     * against a repeated unbind.
     */
    private OvertimeApproveListAdapter.ViewHolder viewHolder;

    public OvertimeApproveListAdapter$ViewHolder_ViewBinding(OvertimeApproveListAdapter.ViewHolder viewHolder, View source) {
        this.viewHolder = viewHolder;
        // A missing id or a view of the wrong class makes findRequiredViewAsType throw, and the
        // quoted field name appears in that message.
        viewHolder.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
        viewHolder.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
        viewHolder.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        viewHolder.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
        viewHolder.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
        viewHolder.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        viewHolder.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
        viewHolder.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
        viewHolder.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
        viewHolder.tvApplyReason = Utils.findRequiredViewAsType(source, R.id.tv_apply_reason, "field 'tvApplyReason'", TextView.class);
        viewHolder.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A local copy keeps the holder reachable while its fields are cleared below.
        OvertimeApproveListAdapter.ViewHolder viewHolder = this.viewHolder;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind call hits the check above.
        this.viewHolder = null;
        viewHolder.civProposer = null;
        viewHolder.tvProposer = null;
        viewHolder.tvType = null;
        viewHolder.ivType = null;
        viewHolder.tvDept = null;
        viewHolder.tvPosition = null;
        viewHolder.llDeptPosition = null;
        viewHolder.llProposer = null;
        viewHolder.tvApplyTime = null;
        viewHolder.tvApplyReason = null;
        viewHolder.ivSelected = null;
    }
}
