package com.fenrebex.personneltreasure.activity.contact;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks approvers. Besides the current selection, the caller puts the approvers that are fixed
 * (already in the flow, not to be chosen again) under "cant_selectedEmployeeList"; they are left
 * out of the tree and of the recent list.
 */
public class SelectableApproverActivity extends SelectableContactActivity {

    /**
     * Null entries and entries without a staff id are dropped; repeats are kept. A missing or
     * empty cached list gives an empty list, so nobody is excluded.
     */
    @Override
    protected List<EmployeeEntity> loadExcludedEmployees() {
        List<EmployeeEntity> excluded = new ArrayList<>();
        List<EmployeeEntity> fixed = JsonCache.getList(true, CANT_SELECTED_EMPLOYEE_KEY, EmployeeEntity.class);
        if (!isListEmpty(fixed)) {
            for (EmployeeEntity employee : fixed) {
                if (employee != null && employee.getStaffId() != null) {
                    excluded.add(employee);
                }
            }
        }
        return excluded;
    }
}
