/*
 * Lists pending KPI assessments, one row per Map keyed by class names, holding the staff member,
 * the KPI content and an assess state. getView resets the reused row, then binds the staff photo,
 * name, department and position, then the assess title and period. It also decides whether to show
 * the review status icon. That icon shows only when the status resolves, the constructor flag
 * allows it, the current user counts as assessed in the content's appraisal list, and the row's
 * assess state is not UN_ASSESSED. getAssessInfo, getAssessId and getAssessStatus expose the same
 * row data by position.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.ReviewStatus;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

/**
 * 待评估绩效列表
 * */
public class KpiUnassessAdapter extends BaseListAdapter<Map<String, Object>> {

    private DisplayImageOptions imageOptions;
    /**
     * Source of the current staff id that isCurrentUserAssessed compares against each appraiser.
     */
    private AppPreferences preferences;
    /**
     * Fixed for the adapter's lifetime; when false, the review status icon is never shown.
     */
    private boolean showStatus;

    public KpiUnassessAdapter(Context context, List<Map<String, Object>> items, boolean showStatus) {
        super(context, items);
        this.showStatus = showStatus;
        imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
        preferences = AppPreferences.getInstance();
    }

    /**
     * An empty list, or a list with no entry for the current staff id, counts as assessed and
     * returns true. Otherwise the first matching entry decides through isTrue on its assessed
     * flag; if that yields false, getView hides the status icon.
     */
    private boolean isCurrentUserAssessed(List<AppraisalPersonEntity> ppraisalPersonEntitys){
        if(super.isListEmpty(ppraisalPersonEntitys)){
            return true;
        }

        for(AppraisalPersonEntity entity : ppraisalPersonEntitys){
            // Called as preferences.getStaffId().equals(...), so the stored staff id must not be
            // null.
            if(preferences.getStaffId().equals(entity.getStaffId())){
                return super.isTrue(entity.getIsHasAssessed());
            }
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KpiUnassessAdapter.ViewHolder item = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the parent's layout params apply to
            // the root; the holder goes on the tag for reuse.
            convertView = inflater.inflate(2131427743, parent, false);
            item = new ViewHolder(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> itemMap = super.items.get(position);
        // Recycled rows keep old text, so the texts and the status icon are cleared first. A null
        // row map returns right after, with only this cleared state.
        item.tvApplyTime.setText("");
        item.tvApplyReason.setText("");
        item.tvProposer.setText("");
        item.tvDept.setText("");
        item.tvPosition.setText("");
        item.tvType.setText("");
        item.ivApproveStatus.setVisibility(View.GONE);
        if (itemMap == null) {
            return convertView;
        }
        // Read with itemMap.get directly, so a value stored under this key that is not a
        // WorkerEntity makes the cast throw.
        WorkerEntity workerEntity = (WorkerEntity) itemMap.get(WorkerEntity.class.getName());
        if (workerEntity != null) {
            super.loadImage(new ImageViewAware(item.civProposer, false), workerEntity.getStaffImgUrl(), true, imageOptions);
            item.tvProposer.setText(workerEntity.getStaffName());
            if (StringMoneyUtils.isNotBlank(workerEntity.getDepartmentName())) {
                item.llDeptPosition.setVisibility(View.VISIBLE);
                item.tvDept.setText(workerEntity.getDepartmentName());
            }
            if (StringMoneyUtils.isNotBlank(workerEntity.getPositionName())) {
                item.llDeptPosition.setVisibility(View.VISIBLE);
                item.tvPosition.setText(workerEntity.getPositionName() != null
                        ? workerEntity.getPositionName() : "");
            }
        }

        // tvType is always hidden in this list, whatever the row holds.
        item.tvType.setVisibility(View.GONE);
        item.ivApproveStatus.setVisibility(View.GONE);

        KpiContentInfoEntity contentInfoEntity = getAssessInfo(position);
        if (contentInfoEntity != null) {
            item.tvApplyTime.setText(AppHelper.getString2(2131626723) + contentInfoEntity.getAssessTitle());
            // The period line is the prefix text, the begin time, a separator text between single
            // spaces, and the end time; TimeUtil.longToYearMonthDayTime formats both times.
            item.tvApplyReason.setText(AppHelper.getString2(2131626720) +
                    TimeUtil.longToYearMonthDayTime(contentInfoEntity.getBeginDate())
                    + " " + AppHelper.getString2(2131626724) + " " +
                    TimeUtil.longToYearMonthDayTime(contentInfoEntity.getEndDate()));

            ReviewStatus reviewStatus = ReviewStatus.fromType(contentInfoEntity.getStatus());
            super.setVisibilityAll(View.VISIBLE, item.tvApplyReason, item.tvApplyTime);
            // This is the only place that shows the icon. The two checks below can only hide it,
            // so they must run after this one.
            if (reviewStatus != null && showStatus) {
                item.ivApproveStatus.setImageResource(reviewStatus.getResourceId());
                item.ivApproveStatus.setVisibility(View.VISIBLE);
            }

            // hide the status while the current user has not assessed yet
            if(!isCurrentUserAssessed(contentInfoEntity.getLineAppraisalList())){
                item.ivApproveStatus.setVisibility(View.GONE);
            }

            // The assess state comes from KpiContentAdapter.AssessState, stored in the row map
            // under that enum's class name.
            KpiContentAdapter.AssessState assessState = getAssessStatus(position);
            if(KpiContentAdapter.AssessState.UN_ASSESSED == assessState){
                item.ivApproveStatus.setVisibility(View.GONE);
            }

        } else {
            super.setVisibilityAll(View.GONE, item.tvApplyReason, item.tvApplyTime);
        }
        return convertView;
    }

    /**
     * Handles a missing row map, returning null just as for a row without content.
     */
    public KpiContentInfoEntity getAssessInfo(int position){
        Map<String, Object> map = super.getItem(position);
        return (KpiContentInfoEntity) (map == null ? null : map.get(KpiContentInfoEntity.class.getName()));
    }

    /**
     * Returns null when the row has no KPI content.
     */
    public String getAssessId(int position){
        KpiContentInfoEntity contentInfoEntity = getAssessInfo(position);
        return contentInfoEntity != null ? contentInfoEntity.getAssessId() : null;
    }

    /**
     * Passes the possibly null row map on to getMapValue with the AssessState class name as key.
     */
    public KpiContentAdapter.AssessState getAssessStatus(int position){
        Map<String, Object> map = super.getItem(position);
        return (KpiContentAdapter.AssessState) getMapValue(KpiContentAdapter.AssessState.class.getName(), map);
    }

    /**
     * 实现类ViewHolder辅助对象的多条记录的缓存和视图对象的复用
     */
    static class ViewHolder {
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_type)
        ImageView ivType;
        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;
        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;
        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;
        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        /**
         * Binding goes through KpiUnassessAdapter$ViewHolder_ViewBinding, which throws if the
         * layout lacks any annotated id.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
