/*
 * Runs when the delete dialog's button is pressed, sending the template's assess id to the delete
 * endpoint. It hands itself to DeleteResponseCallback, which reads the package-visible adapter and
 * holder fields to dismiss the dialog and drop the row.
 */
package com.fenrebex.personneltreasure.activity.kpi.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.HashMap;

class DeleteClickListener implements View.OnClickListener {
    final KpiSchemeSelectAdapter adapter;
    final AssessDetail detail;
    final BaseViewHolder holder;

    DeleteClickListener(KpiSchemeSelectAdapter adapter, AssessDetail detail, BaseViewHolder holder) {
        this.adapter = adapter;
        this.detail = detail;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With no assess id, nothing is sent and no callback runs.
        if (CheckUtils.isEmpty(detail.getAssessId())) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("dataId", detail.getAssessId());

        H5ApiClient.createInstance().postJsonMap("api/kpi/deleteKpiTemplate/v1", map, new DeleteResponseCallback(this));
    }
}
