/*
 * Shows the currently selected employees in a grid and reports taps back through an
 * EmployeeChangeListener. replaceEmployees refills the one selectedEmployees list that initAdapter
 * gave to the EmployeeSelectAdapter, marks all of them checked and lays the grid out again.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.adapter.EmployeeSelectAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedGridViewFragment;
import com.fenrebex.personneltreasure.d.EmployeeChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SelectedEmployeeGridViewFragment extends BaseSelectedGridViewFragment {

    /**
     * Created once and never reassigned, so the adapter built on it keeps seeing later contents.
     */
    private List<EmployeeEntity> selectedEmployees = new ArrayList<>();

    private EmployeeChangeListener changeListener;

    /**
     * One column per selected employee, so three selected employees give a grid three columns
     * wide.
     */
    @Override
    protected int getColumnCount() {
        return selectedEmployees.size();
    }

    @Override
    protected void initAdapter() {
        setAdapter(new EmployeeSelectAdapter(context, selectedEmployees));
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmployeeEntity employee = (EmployeeEntity) getAdapter().getItem(position);
                // A checked employee is reported as removed; changeListener must be set before any tap.
                changeListener.updateEmployee(employee, ((EmployeeSelectAdapter) getAdapter()).isChecked(employee));
            }
        });


    }

    public SelectedEmployeeGridViewFragment setEmployeeChangeListener(EmployeeChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    public void replaceEmployees(List<EmployeeEntity> employees) {
        // The list is cleared and refilled rather than reassigned, keeping the reference given to
        // the adapter in initAdapter. An argument that isListEmpty rejects leaves the selection
        // empty.
        selectedEmployees.clear();
        if (!super.isListEmpty(employees)) {
            selectedEmployees.addAll(employees);
        }

        ((EmployeeSelectAdapter) getAdapter()).setCheckedStaff(selectedEmployees);
        // Runs after the list changes, because the column count read from getColumnCount depends
        // on its new size.
        super.updateGridLayout();
    }

}
