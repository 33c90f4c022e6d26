/*
 * Detail screen for one employee's comments on a work report, built on WorkReportDetailActivity.
 * The employee comes from the intent or, when it is missing, from AppPreferences. The toolbar
 * shows that employee's name and the detail request adds their staffId. Edit mode and the comment
 * views are passed to the base class only when isCurrentUser accepts that employee.
 */
package com.fenrebex.personneltreasure.activity.workreport;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.workreport.WorkReportDetailParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.HashMap;

public class WorkReportPersonnelCommentDetailActivity extends WorkReportDetailActivity {

    private EmployeeEntity currentEmployee = null;

    @Override
    protected void setEditMode(boolean add) {
        if (isCurrentUser(currentEmployee)) {
            super.setEditMode(add);
        }
    }

    /**
     * Reads currentEmployee without a null check, so readIntentAndLoad must have set it first.
     */
    @Override
    protected ApiRequest buildDetailRequest() {
        HashMap<String, Object> map = super.createParamMap("reportId", getReportId());
        map.put("staffId", currentEmployee.getStaffId());
        return new ApiRequest(baseUrl + "api/workReportAppController/queryPersonalCommentDetail/v1", context, map, new WorkReportDetailParser());
    }

    @Override
    protected void readIntentAndLoad() {
        // Assigned before the toolbar text and the base load run.
        currentEmployee = (EmployeeEntity) super.getIntent().getSerializableExtra(EmployeeEntity.class.getName());
        if (currentEmployee == null) {
            currentEmployee = AppPreferences.getInstance().buildEmployee();
        }
        setToolbarMiddleText(currentEmployee.getStaffName() + AppHelper.getString2(R.string.prompt_some_comments));
        super.readIntentAndLoad();
    }

    @Override
    protected void initCommentViews() {
        if (isCurrentUser(currentEmployee)) {
            super.initCommentViews();
        }
    }
}
