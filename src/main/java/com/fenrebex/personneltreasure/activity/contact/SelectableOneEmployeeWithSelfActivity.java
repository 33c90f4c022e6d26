package com.fenrebex.personneltreasure.activity.contact;

import android.content.Intent;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one employee, the signed-in one included. The first tap on an employee ends the screen:
 * the employee goes back in the "employee" extra (and as a one-item list under
 * "selectedEmployeeList").
 */
public class SelectableOneEmployeeWithSelfActivity extends SelectableContactActivity {

    @Override
    protected boolean showsSelectedGrid() {
        return false;
    }

    /**
     * Any tap, adding or removing, ends the screen with that employee. The flag and
     * maxSelectedNumber are not looked at.
     */
    @Override
    public void updateEmployee(EmployeeEntity employee, boolean selected) {
        if (employee == null || employee.getStaffId() == null) {
            return;
        }
        List<EmployeeEntity> result = new ArrayList<>();
        result.add(employee);
        // Also cached, so callers that read "selectedEmployeeList" get the same answer as the
        // extra.
        JsonCache.putList(true, SELECTED_EMPLOYEE_KEY, result);
        Intent data = new Intent();
        data.putExtra("employee", employee);
        setResult(RESULT_OK, data);
        finish();
    }
}
