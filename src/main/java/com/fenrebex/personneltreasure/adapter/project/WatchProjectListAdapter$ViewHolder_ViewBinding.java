/*
 * Binds and releases the child views of a WatchProjectListAdapter row holder. The constructor
 * looks up each of the fifteen views by id in the source view and assigns it, cast to its declared
 * type, to the matching holder field. Utils.findRequiredViewAsType fails with an error naming the
 * field when a view is missing or has the wrong type. unbind clears the same fields and drops the
 * held target, and it can succeed only once per binding.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class WatchProjectListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound; unbind sets it to null, and that null is also how a repeated unbind
     * is detected.
     */
    private WatchProjectListAdapter.ViewHolder target;

    /**
     * The description string passed with each lookup names the holder field, so a failed lookup
     * reports which field could not be bound.
     */
    public WatchProjectListAdapter$ViewHolder_ViewBinding(WatchProjectListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.civProposer = Utils.findRequiredViewAsType(source, R.id.civ_proposer, "field 'civProposer'", CircleImageView.class);
        target.tvProposer = Utils.findRequiredViewAsType(source, R.id.tv_proposer, "field 'tvProposer'", TextView.class);
        target.tvReportType = Utils.findRequiredViewAsType(source, R.id.tv_report_type, "field 'tvReportType'", TextView.class);
        target.ivReportType = Utils.findRequiredViewAsType(source, R.id.iv_report_type, "field 'ivReportType'", ImageView.class);
        target.ivUnreadTip = Utils.findRequiredViewAsType(source, R.id.iv_unread_tip, "field 'ivUnreadTip'", ImageView.class);
        target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.ivMeetingParticipant = Utils.findRequiredViewAsType(source, R.id.iv_meeting_participant, "field 'ivMeetingParticipant'", ImageView.class);
        target.ivMeetingCaterer = Utils.findRequiredViewAsType(source, R.id.iv_meeting_caterer, "field 'ivMeetingCaterer'", ImageView.class);
        target.llDeptPosition = Utils.findRequiredViewAsType(source, R.id.ll_dept_position, "field 'llDeptPosition'", LinearLayout.class);
        target.llProposer = Utils.findRequiredViewAsType(source, R.id.ll_proposer, "field 'llProposer'", LinearLayout.class);
        target.tvReportContent = Utils.findRequiredViewAsType(source, R.id.tv_report_content, "field 'tvReportContent'", TextView.class);
        target.tvRecruitmentNumber = Utils.findRequiredViewAsType(source, R.id.tv_recruitment_number, "field 'tvRecruitmentNumber'", TextView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
        target.ivApproveStatus = Utils.findRequiredViewAsType(source, R.id.iv_approve_status, "field 'ivApproveStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        WatchProjectListAdapter.ViewHolder target = this.target;
        // A second unbind finds the target already null and throws IllegalStateException instead
        // of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields cleared here match the fields set in the constructor; a view added to one
        // list must be added to the other.
        target.civProposer = null;
        target.tvProposer = null;
        target.tvReportType = null;
        target.ivReportType = null;
        target.ivUnreadTip = null;
        target.tvDept = null;
        target.tvPosition = null;
        target.ivMeetingParticipant = null;
        target.ivMeetingCaterer = null;
        target.llDeptPosition = null;
        target.llProposer = null;
        target.tvReportContent = null;
        target.tvRecruitmentNumber = null;
        target.ivSelected = null;
        target.ivApproveStatus = null;
    }
}
