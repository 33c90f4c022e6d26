/*
 * Turns the contact tree into a single-department picker. createNode gives every department node a
 * DepartmentSingleSection bound to the hosting activity. setDepartments pushes a list into each
 * such section under rootNode instead of rebuilding the tree. Each addSubDepartmentNodes call
 * reports its department to the DepartmentSelectListener before the parent adds children, and
 * loadChildren expands the node after loading. The activity must implement both
 * EmployeeChangeListener, which the parent's onAttach checks, and
 * DepartmentSingleSection.DepartmentSelectListener.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import android.app.Activity;

import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSection;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSingleSection;

import java.util.List;

public class SelectableDepartFragment extends SelectableContactFragment {
    private DepartmentSingleSection.DepartmentSelectListener departmentChangeListener = null;
    private DepartmentSelectListener departSelectListener = null;

    /**
     * Unlike the parent's employee walk, a matching section does not end the descent. Every
     * non-leaf node's children are still visited, so nested department sections all receive the
     * same list.
     */
    private void setDataRecursively(TreeNode root, List<DepartmentEntity> departments) {
        if (root == null || departments == null) {
            return;
        }

        if (root.getViewHolder() instanceof DepartmentSingleSection) {
            ((DepartmentSingleSection) root.getViewHolder()).setDepartments(departments);
        }

        if (!super.isTrue(root.isLeaf())) {
            for (TreeNode child : root.getChildren()) {
                setDataRecursively(child, departments);
            }
        }
    }

    public SelectableDepartFragment setOnDepartmentSelectListener(DepartmentSelectListener listener) {
        this.departSelectListener = listener;
        return this;
    }

    public interface DepartmentSelectListener {
        void onSelected(DepartmentEntity selected);
    }

    @Override
    public void setDepartments(List<DepartmentEntity> departments) {
        setDataRecursively(rootNode, departments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs after the parent's cast, so an activity missing either interface fails
            // attachment with the matching message.
            departmentChangeListener = (DepartmentSingleSection.DepartmentSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DepartmentSingleSection.DepartmentSelectListener");
        }
    }

    @Override
    protected TreeNode createNode(DepartmentEntity department) {
        TreeNode node = new TreeNode(new DepartmentSection.DepartmentData(department));
        node.setViewHolder(new DepartmentSingleSection(getActivity(), departmentChangeListener));
        return node;
    }

    @Override
    protected void addSubDepartmentNodes(DepartmentEntity department, TreeNode treeNode) {
        // The listener hears about the department before its sub-departments are added.
        if (departSelectListener != null) {
            departSelectListener.onSelected(department);
        }
        super.addSubDepartmentNodes(department, treeNode);
    }

    @Override
    public void loadChildren(DepartmentEntity department, TreeNode treeNode) {
        super.loadChildren(department, treeNode);

        // A null department skips expansion, although the parent's loadChildren has already run
        // with it.
        if (department == null) return;

        expandNode(department, treeNode);
    }
}
