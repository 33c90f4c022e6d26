/*
 * Binds the user's own KPI assessments as rows showing the name, a localized status, the time
 * range and the score.
 */
package com.fenrebex.personneltreasure.activity.kpi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.KpiMeEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class KpiAdapter extends BaseQuickAdapter<KpiMeEntity, BaseViewHolder> {

    public KpiAdapter() {
        super(R.layout.item_me_kpi);
    }

    /**
     * Maps the three known status codes to localized labels, and any other code gives an empty
     * label. The status must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private String getStatusText(String status) {
        switch (status) {
            case "PROCESSING":
                return CommonUtil.getString(R.string.for_evaluating);
            case "WAITING_HR_APPROVAL":
                return CommonUtil.getString(R.string.for_approval);
            case "FINISHED":
                return CommonUtil.getString(R.string.the_completed);
            default:
                return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, KpiMeEntity item) {
        helper.setText(2131297837, item.getAssessmentName());
        helper.setText(R.id.text_status, getStatusText(item.getAssessmentStatus()));
        helper.setText(R.id.text_time, String.format(CommonUtil.getString(R.string.kpi_time), item.getKpiStartAndEndTime()));
        // When the assess result is empty, a fallback string resource is shown in its place, still
        // formatted inside the score template.
        helper.setText(R.id.text_score, String.format(CommonUtil.getString(R.string.score), CheckUtils.isEmpty(item.getAssessResult()) ? CommonUtil.getString(2131625098) : item.getAssessResult()));
    }
}
