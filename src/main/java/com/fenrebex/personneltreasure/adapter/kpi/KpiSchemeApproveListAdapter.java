/*
 * Displays approval rows whose data lives in one Map per row, keyed by class names: the proposer
 * entity, the KPI content entity and an ApproveStatus value. getView reuses or inflates the row
 * view and resets its texts, text colour and status icon. It then hands off to bindItem, which
 * binds the proposer through bindProposer and the content through the ReportPeriod and
 * PaymentStatus lookups. getApproveStatus and getAssessId read the same map, so callers can act on
 * a row by position.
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
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.approve.ReportPeriod;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class KpiSchemeApproveListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Image options for the proposer photo, fetched once in the constructor and passed to every
     * displayImage call.
     */
    private DisplayImageOptions imageOptions;

    public KpiSchemeApproveListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        if (convertView == null) {
            // Inflated with a null parent. The ViewHolder constructor binds its fields, and the
            // holder is kept on the tag so recycled views skip the lookup.
            convertView = inflater.inflate(2131427743, null);
            item = new ViewHolder(convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        // Read straight from the inherited items list, so position must lie within its bounds.
        Map<String, Object> itemMap = super.items.get(position);
        item.tvApplyTime.setText("");
        item.tvApplyReason.setText("");
        item.tvProposer.setText("");
        item.tvDept.setText("");
        item.tvPosition.setText("");
        item.tvType.setText("");
        // The colour is reset on every bind, so a recycled row always starts from this colour
        // resource.
        item.tvType.setTextColor(context.getApplicationContext().getResources().getColor(2131099761));
        item.ivApproveStatus.setVisibility(View.GONE);
        bindItem(itemMap, item, position);
        return convertView;
    }

    private void bindItem(Map<String, Object> itemMap, ViewHolder item, int position) {
        // The cast needs the value stored under the WorkerEntity class name to be a WorkerEntity.
        // bindProposer receives it as an EmployeeEntity, so WorkerEntity must be assignable to
        // that type.
        WorkerEntity workerEntity = (WorkerEntity) getMapValue(WorkerEntity.class.getName(), itemMap);
        bindProposer(workerEntity, item);

        KpiContentInfoEntity contentInfoEntity = (KpiContentInfoEntity) getMapValue(KpiContentInfoEntity.class.getName(), itemMap);
        // With content present, the reason line carries the assess title and the time line stays
        // hidden. Without content, both text lines and both icons are hidden.
        if (contentInfoEntity != null) {
            item.tvApplyReason.setVisibility(View.VISIBLE);
            item.tvApplyTime.setVisibility(View.GONE);
            ReportPeriod reportPeriod = ReportPeriod.fromType(contentInfoEntity.getCycleType());
            // An unknown cycle type leaves tvType with the empty text set in getView and with its
            // visibility unchanged.
            if (reportPeriod != null) {
                item.tvType.setText(reportPeriod.getName());
                item.tvType.setVisibility(View.VISIBLE);
            }
            item.tvApplyReason.setText(AppHelper.getString2(2131626037) + contentInfoEntity.getAssessTitle());
            // One PaymentStatus supplies both the label image on ivType and the status image on
            // ivApproveStatus.
            PaymentStatus paymentStatus = PaymentStatus.fromType(contentInfoEntity.getStatus());
            if (paymentStatus != null) {
                item.ivType.setImageResource(paymentStatus.getLabelId());
                item.ivType.setVisibility(View.VISIBLE);
                item.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                item.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            item.tvApplyReason.setVisibility(View.GONE);
            item.tvApplyTime.setVisibility(View.GONE);
            item.ivApproveStatus.setVisibility(View.GONE);
            item.ivType.setVisibility(View.GONE);
            item.ivType.setVisibility(View.GONE);
        }

        // Runs after the payment status branch so it can hide a status icon that branch just
        // showed. Moved earlier, it would let an UN_APPROVED row show a status.
        if(ApproveStatus.UN_APPROVED == getApproveStatus(position)){
            item.ivApproveStatus.setVisibility(View.GONE);
        }
    }

    /**
     * A null proposer returns early, leaving the empty texts set in getView. Department and
     * position each make the shared llDeptPosition row visible only when they are not blank.
     */
    private void bindProposer(EmployeeEntity employeeEntity, ViewHolder item) {
        if (employeeEntity == null) {
            return;
        }
        // The stored photo path goes through AppHelper.getImageUrl before ImageLoader displays it
        // in civProposer with the shared options.
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(employeeEntity.getStaffImgUrl()),
                item.civProposer, imageOptions);
        item.tvProposer.setText(employeeEntity.getStaffName());
        if (StringMoneyUtils.isNotBlank(employeeEntity.getDepartmentName())) {
            item.llDeptPosition.setVisibility(View.VISIBLE);
            item.tvDept.setText(employeeEntity.getDepartmentName());
        }
        if (StringMoneyUtils.isNotBlank(employeeEntity.getPositionName())) {
            item.llDeptPosition.setVisibility(View.VISIBLE);
            item.tvPosition.setText(employeeEntity.getPositionName());
        }
    }

    /**
     * Returns the value stored under the ApproveStatus class name for this row; bindItem uses it
     * to hide the status icon of UN_APPROVED rows.
     */
    public ApproveStatus getApproveStatus(int position) {
        Map<String, Object> map = super.items.get(position);
        return (ApproveStatus) getMapValue(ApproveStatus.class.getName(), map);
    }

    /**
     * Returns null when the row has no KPI content entity, otherwise that entity's assess id.
     */
    public String getAssessId(int position) {
        Map<String, Object> map = super.items.get(position);
        KpiContentInfoEntity contentInfoEntity = (KpiContentInfoEntity) getMapValue(KpiContentInfoEntity.class.getName(), map);
        return contentInfoEntity == null ? null : contentInfoEntity.getAssessId();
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
         * ButterKnife.bind resolves KpiSchemeApproveListAdapter$ViewHolder_ViewBinding and fills
         * every annotated field; a missing id throws here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row-level approval state, stored in each row map under this enum's class name. Only
     * UN_APPROVED changes what getView shows.
     */
    public enum ApproveStatus {
        UN_APPROVED,
        APPROVED,
    }
}
