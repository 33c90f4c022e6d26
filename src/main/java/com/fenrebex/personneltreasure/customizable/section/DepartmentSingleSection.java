/*
 * A department node view with a check icon for picking departments, built on DepartmentSection but
 * keeping its own selection list and listener. createNodeView draws the icon from
 * selectedDepartments at once and hands its name and arrow views to the parent so toggle works. A
 * click sends the opposite of the current state to the listener, and setDepartments updates the
 * list and redraws the icon in place.
 */
package com.fenrebex.personneltreasure.customizable.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;

import java.util.List;

public class DepartmentSingleSection extends DepartmentSection {

	private ImageView selectIcon;

	private List<DepartmentEntity> selectedDepartments;

	private DepartmentSelectListener selectListener;

	public DepartmentSingleSection(Context context, DepartmentSelectListener listener) {
		// The parent's one-argument constructor leaves its listener and type unset; this class
		// relies on selectListener instead.
		super(context);
		this.selectListener = listener;
	}

	@Override
	public View createNodeView(TreeNode node, final DepartmentData value) {
		// 生成View
		View inflate = LayoutInflater.from(PersonnelTreasureApplication.getInstance()).inflate(R.layout.department_department_item, null, false);
		/** 显示名称 */
		TextView nameView = (TextView) inflate.findViewById(R.id.tv_department_name);
		nameView.setText(value.getDisplayName());
		// Registers the view with the parent, whose own nameView is not set on this path.
		setNameView(nameView);
		/** 展开状态的图标 */
		setIconView((ImageView) inflate.findViewById(R.id.iv_indicator));
		View view = inflate.findViewById(R.id.view);
		view.setVisibility(node.getLevel() == 1 ? View.VISIBLE :  View.GONE);
		view.setVisibility(View.GONE);

		selectIcon = (ImageView) inflate.findViewById(R.id.iv_add);
		// Always visible here, unlike the parent, where it shows only in "Department" mode.
		selectIcon.setVisibility(View.VISIBLE);
		final DepartmentEntity departmentEntity = value.getEntity();
		selectIcon.setImageResource(isSelected(departmentEntity) ? R.drawable.contact_selected : R.drawable.contact_unselected);
		selectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener == null) {
					return;
				}
				// true asks to select a department not yet in selectedDepartments, false asks to
				// deselect it.
				selectListener.onDepartmentSelect(departmentEntity, !isSelected(departmentEntity));
			}
		});
		return inflate;
	}

	public interface DepartmentSelectListener {
		/**
		 * selected is the state being asked for; what is shown comes from the list later passed to
		 * setDepartments.
		 */
		void onDepartmentSelect(DepartmentEntity entity, boolean selected);
	}

	/**
	 * Duplicates the parent's private check so it can be used against selectedDepartments.
	 */
	private boolean containsDepartment(DepartmentEntity entity, List<DepartmentEntity> departments) {
		// A null entity or an empty list gives false; matching is by department id.
		if (entity == null || super.isEmpty(departments)) {
			return false;
		}
		for (DepartmentEntity departmentEntity : departments) {
			if (entity.getDepartmentId().equals(departmentEntity.getDepartmentId())) {
				return true;
			}
		}
		return false;
	}

	private boolean isSelected(DepartmentEntity entity) {
		return containsDepartment(entity, selectedDepartments);
	}

	@Override
	public void setDepartments(List<DepartmentEntity> departments) {
		// Stored in this class's own field; the parent's departments field is not set by this
		// override.
		this.selectedDepartments = departments;
		// Before createNodeView runs, the list is only stored and takes effect when the view is
		// built.
		if (selectIcon == null) {
			return;
		}
		if (getNode() == null || !(getNode().getValue() instanceof DepartmentData)) {
			return;
		}
		DepartmentData data = (DepartmentData) getNode().getValue();
		selectIcon.setImageResource(isSelected(data.entity) ? R.drawable.contact_selected : R.drawable.contact_unselected);
	}
}
