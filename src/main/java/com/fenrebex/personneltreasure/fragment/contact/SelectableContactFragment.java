/*
 * Shows the contact tree with employee selection turned on. For a visible department node with a
 * non-empty preselection, addDepartmentNode hands both to the DepartmentResolver before the parent
 * adds the node. addEmployeeNode drops preselected people from the department's employees and
 * wraps the rest in one EmployeeSection child. setSelectedEmployees stores the selection and
 * pushes it into the EmployeeSections under rootNode, and addEmployeeNode reapplies it after every
 * new node, so sections built later also receive it. The hosting activity must implement
 * EmployeeChangeListener, because onAttach casts it and each EmployeeSection is built with it.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.customizable.section.EmployeeSection;
import com.fenrebex.personneltreasure.d.EmployeeChangeListener;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectableContactFragment extends ContactFragment {
    private EmployeeChangeListener employeeChangeListener;
    private List<EmployeeEntity> selectedEmployees;
    /**
     * Starts as an empty list, but setPreselectedEmployees may replace it with null, which the
     * checks in addEmployeeNode and addDepartmentNode tolerate.
     */
    private List<EmployeeEntity> preselectedEmployees = new ArrayList<>();
    private DepartmentResolver selectListener = null;

    /**
     * Walks the tree depth-first. A node holding an EmployeeSection takes the selection and its
     * children are not visited, while any other non-leaf node passes the walk on to each child. A
     * null root or selection changes nothing.
     */
    private void applyEmployeesToNodes(TreeNode root, List<EmployeeEntity> selection) {
        if (root == null || selection == null) {
            return;
        }
        if (root.getViewHolder() instanceof EmployeeSection) {
            ((EmployeeSection) root.getViewHolder()).setSelectedEmployees(selection);
        } else if (!super.isTrue(root.isLeaf())) {
            for (TreeNode node : root.getChildren()) {
                applyEmployeesToNodes(node, selection);
            }
        }
    }

    @Override
    protected void addEmployeeNode(DepartmentEntity department, TreeNode departNode) {
        if (department == null || departNode == null) {
            return;
        }
        if (CheckUtils.isNotEmpty(department.getEmployees())) {
            if (preselectedEmployees != null) {
                // Preselected employees are removed before the section is built, so they are not
                // offered as choices under this department.
                department.getEmployees().removeAll(preselectedEmployees);
            }
            TreeNode node = new TreeNode(new EmployeeSection.EmployeeData(department.getEmployees()));
            node.setViewHolder(new EmployeeSection(getActivity(), employeeChangeListener));
            super.addChildNode(departNode, node);
        }

        if (selectedEmployees != null) {
            setSelectedEmployees(selectedEmployees);
        }
    }

    @Override
    protected void addDepartmentNode(DepartmentEntity department, TreeNode departNode, boolean visible) {
        // The resolver is consulted only for visible nodes with a non-empty preselection, and
        // always before the parent adds the node.
        if (visible && selectListener != null && CheckUtils.isNotEmpty(preselectedEmployees)) {
            selectListener.resolveDepartment(department, preselectedEmployees);
        }

        super.addDepartmentNode(department, departNode, visible);
    }

    public interface DepartmentResolver {
        DepartmentEntity resolveDepartment(DepartmentEntity rawDepartment, List<EmployeeEntity> selectedEmployees);
    }

    public SelectableContactFragment setPreselectedEmployees(List<EmployeeEntity> preselectedEmployees) {
        this.preselectedEmployees = preselectedEmployees;
        return this;
    }

    public void setSelectListener(DepartmentResolver selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectedEmployees(List<EmployeeEntity> employees) {
        selectedEmployees = employees;
        applyEmployeesToNodes(rootNode, employees);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is rethrown with a message naming the activity, so attaching to an
        // activity without EmployeeChangeListener stops here.
        try {
            employeeChangeListener = (EmployeeChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EmployeeChangeListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // allow selecting nodes in the tree
        rootNode.getViewHolder().getTreeView().setSelectionEnabled(true);
    }

}
