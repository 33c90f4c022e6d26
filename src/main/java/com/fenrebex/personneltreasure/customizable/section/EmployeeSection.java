/*
 * Builds a tree node's view as a grid of employees with check marks and reports taps to an
 * EmployeeChangeListener. The node data holds contacts, which getEmployees hands over as
 * employees; createNodeView binds them to an EmployeeGridAdapter and checks those in
 * selectedEmployees if that list was set earlier. setSelectedEmployees later pushes a new
 * selection into the adapter and marks the node selected when any employee is checked.
 */
package com.fenrebex.personneltreasure.customizable.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.EmployeeGridAdapter;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.ContactEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.d.EmployeeChangeListener;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSection extends TreeNode.NodeViewHolder<EmployeeSection.EmployeeData> {

    private NoScrollGridView gridView;
    private EmployeeGridAdapter adapter;
    private EmployeeChangeListener listener;
    /**
     * Kept so a selection given before createNodeView still applies when the adapter is made.
     */
    private List<EmployeeEntity> selectedEmployees;

    public EmployeeSection(Context context, EmployeeChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createNodeView(final TreeNode node, final EmployeeData data) {

        View itemView = LayoutInflater.from(PersonnelTreasureApplication.getInstance()).inflate(R.layout.department_department_item_grid,null);
        gridView = (NoScrollGridView) itemView.findViewById(R.id.gv_contacts);
        // Never null, because getEmployees returns an empty list when there are no contacts.
        List<EmployeeEntity> employees = data.getEmployees();
        if (super.isEmpty(employees)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);

            adapter = new EmployeeGridAdapter(context, employees);
            // Applied only at creation; later changes arrive through setSelectedEmployees.
            if (!super.isEmpty(selectedEmployees)) {
                adapter.setCheckedStaff(selectedEmployees);
            }

            gridView.setAdapter(adapter);
        }
        // Attached even for an empty list, where the grid is hidden and holds no adapter.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // Reads the item from the adapter bound when this view was built.
                final EmployeeEntity contactEntity = adapter.getItem(position);
                // A checked employee is reported as removed, an unchecked one as added; the adapter
                // itself is not changed here.
                listener.updateEmployee(contactEntity, adapter.isChecked(contactEntity));
            }
        });
        return itemView;
    }

	public void setSelectedEmployees(List<EmployeeEntity> employees) {
		this.selectedEmployees = employees;
		// With no adapter yet, or an empty employee list, the selection is only stored for the
		// next createNodeView.
		if (adapter != null) {
			adapter.setCheckedStaff(employees);
			// Example: three employees with one checked gives getSelectedCount() 1 and the node is
			// marked selected; with none checked it is cleared.
			node.setSelected(adapter.getSelectedCount() > 0);
		}
	}

	public static class EmployeeData {
        private List<ContactEntity> contacts;

        public EmployeeData(List<ContactEntity> contacts) {
            this.contacts = contacts;
        }

        public List<EmployeeEntity> getEmployees () {
            // Builds a new list on each call; each ContactEntity is an EmployeeEntity, so contacts
            // are added as they are.
            List<EmployeeEntity> result = new ArrayList<>();
            if (contacts != null) {
                for (ContactEntity entity : contacts) {
                    result.add(entity);
                }
            }
            return result;
        }

    }
}
