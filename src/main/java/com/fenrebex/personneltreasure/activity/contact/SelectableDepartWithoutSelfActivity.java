/*
 * Extends the multi-employee picker so whole departments can be chosen alongside people. The
 * chosen departments are read from JsonCache when the screen starts and written back on confirm.
 * The contact tree is a department-aware fragment that reports department ticks to
 * onDepartmentSelect and newly loaded children to onSelected. Both of those paths, and every
 * employee change through refreshSelection, push the department list back into the fragment so its
 * marks match. On confirm, employees and departments are saved under separate keys. Unless only
 * employees are asked for, the loaded members of each chosen department are merged into the
 * employee list.
 */
package com.fenrebex.personneltreasure.activity.contact;

import com.fenrebex.personneltreasure.bean.ContactEntity;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.fragment.contact.SelectableContactFragment;
import com.fenrebex.personneltreasure.fragment.contact.SelectableDepartFragment;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks employees and whole departments, the signed-in employee left out. The departments go in
 * and out under "temp_selected_depart_list_shared_key" in JsonCache, next to
 * "selectedEmployeeList". With the extra "only_return_employee" false, the loaded employees of each
 * chosen department are added to the returned employees as well.
 */
public class SelectableDepartWithoutSelfActivity extends SelectableContactActivity
        implements SelectableDepartFragment.DepartmentSelectListener {

    public static final String SELECTED_DEPARTMENT_KEY = "temp_selected_depart_list_shared_key";

    private List<DepartmentEntity> selectedDepartments = new ArrayList<>();
    private boolean onlyReturnEmployee;

    @Override
    protected void readExtras() {
        super.readExtras();
        // With the extra absent this is false, so by default department members are merged into
        // the returned employees.
        onlyReturnEmployee = getIntent().getBooleanExtra("only_return_employee", false);
        List<DepartmentEntity> departments = JsonCache.getList(true, SELECTED_DEPARTMENT_KEY, DepartmentEntity.class);
        if (!isListEmpty(departments)) {
            for (DepartmentEntity department : departments) {
                // Entries without an id are dropped, so every kept department can later be matched
                // by id in indexOfDepartment.
                if (department != null && department.getDepartmentId() != null) {
                    selectedDepartments.add(department);
                }
            }
        }
    }

    @Override
    protected List<EmployeeEntity> loadExcludedEmployees() {
        // The signed-in employee is the only excluded person, so they are kept out of the tree,
        // the recent list and the members merged on confirm.
        return withoutSelf(new ArrayList<EmployeeEntity>());
    }

    @Override
    protected SelectableContactFragment createContactFragment() {
        return new SelectableDepartFragment().setOnDepartmentSelectListener(this);
    }

    @Override
    protected void refreshSelection() {
        // Department marks go in after the employee marks, under the same check that the
        // fragment's view exists.
        super.refreshSelection();
        if (contactFragment != null && contactFragment.getView() != null) {
            contactFragment.setDepartments(selectedDepartments);
        }
    }

    /**
     * A department's children came in: its new rows get the current department marks.
     */
    @Override
    public void onSelected(DepartmentEntity loaded) {
        if (contactFragment != null && contactFragment.getView() != null) {
            contactFragment.setDepartments(selectedDepartments);
        }
    }

    @Override
    public void onDepartmentSelect(DepartmentEntity entity, boolean selected) {
        if (entity == null || entity.getDepartmentId() == null) {
            return;
        }
        // Matching is by department id, not by equals, so a cached department and one from the
        // tree count as the same whenever their ids agree.
        int index = indexOfDepartment(entity);
        // Selecting a department already held, or deselecting one not held, leaves the list as it
        // is but still refreshes the screen.
        if (selected && index < 0) {
            selectedDepartments.add(entity);
        } else if (!selected && index >= 0) {
            selectedDepartments.remove(index);
        }
        refreshSelection();
    }

    private int indexOfDepartment(DepartmentEntity entity) {
        for (int i = 0; i < selectedDepartments.size(); i++) {
            if (entity.getDepartmentId().equals(selectedDepartments.get(i).getDepartmentId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onConfirm() {
        // A copy, so members merged from departments never enter selectedEmployees itself.
        List<EmployeeEntity> employees = new ArrayList<>(selectedEmployees);
        if (!onlyReturnEmployee) {
            for (DepartmentEntity department : selectedDepartments) {
                // Only members already loaded into the department entity are merged; a department
                // with a null or empty member list adds nobody. Example: employees [A], one
                // department with members [A, B, self] gives [A, B].
                if (isListEmpty(department.getEmployees())) {
                    continue;
                }
                for (ContactEntity contact : department.getEmployees()) {
                    if (contact != null && contact.getStaffId() != null && !employees.contains(contact)
                            && !excludedEmployees.contains(contact)) {
                        employees.add(contact);
                    }
                }
            }
        }
        JsonCache.putList(true, SELECTED_EMPLOYEE_KEY, employees);
        // Departments are saved whatever onlyReturnEmployee is, so the caller can reopen the
        // picker with the same department marks.
        JsonCache.putList(true, SELECTED_DEPARTMENT_KEY, selectedDepartments);
        setResult(RESULT_OK);
        finish();
    }
}
