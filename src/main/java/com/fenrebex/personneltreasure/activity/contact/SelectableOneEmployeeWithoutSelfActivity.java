package com.fenrebex.personneltreasure.activity.contact;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one employee other than the signed-in one; answers like
 * {@link SelectableOneEmployeeWithSelfActivity}.
 */
public class SelectableOneEmployeeWithoutSelfActivity extends SelectableOneEmployeeWithSelfActivity {

    /**
     * Only the signed-in employee is excluded; "cant_selectedEmployeeList" is not read here.
     */
    @Override
    protected List<EmployeeEntity> loadExcludedEmployees() {
        return withoutSelf(new ArrayList<EmployeeEntity>());
    }
}
