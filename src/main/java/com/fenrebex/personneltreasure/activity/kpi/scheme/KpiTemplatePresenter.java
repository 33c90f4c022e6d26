/*
 * Sends a KPI assessment template form to the server and loads an existing template for editing,
 * reporting both through an AssessDataView. The updateMode flag fixed at construction picks the
 * endpoint used by submitRequest. In update mode the request carries the assessId that loadDetail
 * last stored, so loadDetail has to run first or the id sent is null. Both submit paths call
 * onDataEmpty on the view once any response arrives, without reading its body.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessEmployee;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.base.AttachmentUploader;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考核模板表单提交和查询
 */
public class KpiTemplatePresenter extends AttachmentUploader {

    private AssessDataView view;
    private boolean updateMode;

    /**
     * Set only by loadDetail and read only by update-mode submits.
     */
    private String assessId;

    /**
     * The same view goes to the uploader superclass and is kept here for the request callbacks.
     */
    public KpiTemplatePresenter(AssessDataView view, boolean updateMode) {
        super(view);
        this.view = view;
        this.updateMode = updateMode;
    }

    /**
     * 提交考核方案表单请求
     */
    @Override
    public void submitRequest(Map<String, Object> params) {
        if (updateMode) {
            // Adds the id last passed to loadDetail to the caller's map, overwriting any assessId
            // already in it.
            params.put("assessId", assessId);
            H5ApiClient.createInstance().postJsonMap("api/kpi/updateKpiTemplate/v1", params, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    view.onDataEmpty();
                }
            });
        } else {
            H5ApiClient.createInstance().postJsonMap("api/kpi/applyKpiTemplate/v1", params, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    view.onDataEmpty();
                }
            });
        }
    }

    /**
     * 加载考核方案详情
     */
    public void loadDetail(String dataId) {
        // Stored before the request is sent, so a later update-mode submit targets this template
        // even if the detail request fails.
        this.assessId = dataId;
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", dataId);
        H5ApiClient.createInstance().postJsonMap("api/kpi/templateCategoryDetail/v1", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Each section of the response is parsed separately by key: one detail object and
                // three lists.
                AssessDetail detail = HttpParseUtil.parseObject(response, "assessDetail", AssessDetail.class);
                List<AssessItem> itemList = HttpParseUtil.parseArray(response, "assessItemList", AssessItem.class);
                List<AssessEmployee> approveList = HttpParseUtil.parseArray(response, "approveList", AssessEmployee.class);
                List<ShowedFileEntity> accessoryList = HttpParseUtil.parseArray(response, "accessoryList", ShowedFileEntity.class);
                ArrayList<EmployeeEntity> employees = new ArrayList<>();
                // Flattens each approver to its EmployeeEntity, keeping the server's order, so the
                // view receives a plain employee list.
                for (AssessEmployee employee : approveList) {
                    employees.add(employee.getEmployeeEntity());
                }
                view.showAssessData(detail, itemList, employees, accessoryList);
            }
        });
    }
}
