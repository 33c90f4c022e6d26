/*
 * Builds the tree node view for one department: its name with an optional head count, an expand
 * arrow and a selection icon. A click on the icon reports the wanted new state to a
 * DepartmentSelectListener, but the icon only changes when the owner calls setDepartments with the
 * updated selection. toggle swaps the arrow, and subclasses that build their own view hand their
 * views over through setIconView and setNameView so toggle still works.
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
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

/**
 * 部门节点 View
 */
public class DepartmentSection extends TreeNode.NodeViewHolder<DepartmentSection.DepartmentData> {

    private ImageView iconView;

    private TextView nameView;

	private ImageView statusIcon;

	/**
	 * Selection last passed to setDepartments; compared by department id and never changed here.
	 */
	private List<DepartmentEntity> departments;

	private DepartmentSingleSection.DepartmentSelectListener listener;

	/**
	 * Only "Department" is checked: it picks the add-style icons, while any other value, including
	 * null, uses the contact check icons in setDepartments.
	 */
	private String type;


	/**
	 * Leaves listener and type null, so a click on the status icon does nothing.
	 */
	public DepartmentSection(Context context) {
		super(context);
	}

	public DepartmentSection(Context context, String type, DepartmentSingleSection.DepartmentSelectListener listener) {
		super(context);
		this.listener = listener;
		this.type = type;
	}

	@Override
    public View createNodeView(TreeNode node, final DepartmentData value) {
        // 生成View
        View inflate = LayoutInflater.from(PersonnelTreasureApplication.getInstance()).inflate(R.layout.department_department_item, null, false);
        /** 显示名称 */
        nameView = (TextView) inflate.findViewById(R.id.tv_department_name);
		bindDepartmentName(nameView, value);
        /** 展开状态的图标 */
        iconView = (ImageView) inflate.findViewById(R.id.iv_indicator);
        View view = inflate.findViewById(R.id.view);
        view.setVisibility(node.getLevel() == 1 ? View.VISIBLE :  View.GONE);
		view.setVisibility(View.GONE);

		statusIcon = (ImageView) inflate.findViewById(R.id.iv_add);
		// In "Department" mode the icon starts unchecked here; its checked look comes only from a
		// later setDepartments call.
		if ("Department".equals(type)) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.department_added_nomal);
		}
		statusIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				// Passes true when the department is not yet in the selection, asking to add it,
				// and false asking to remove it.
				listener.onDepartmentSelect(value.getEntity(), !containsDepartment(value.entity, departments));
			}
		});
        return inflate;
    }

	@Override
	public void toggle(boolean status) {
		// iconView must be set first, by createNodeView or setIconView, or this throws
		// NullPointerException.
		iconView.setImageResource(status ? R.drawable.arrow_up_nomal : R.drawable.arrow_right_nomal);
	}

	/**
	 * For subclasses that inflate their own layout, so toggle has an arrow to update.
	 */
	protected void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    protected void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

	private boolean containsDepartment(DepartmentEntity entity, List<DepartmentEntity> departments) {
		// A null entity or an empty list gives false.
		if (entity == null || super.isEmpty(departments)) {
			return false;
		}
		for (DepartmentEntity departmentEntity : departments) {
			// Equal department ids count as a match, not object identity; a null id on the entity
			// being checked throws NullPointerException.
			if (entity.getDepartmentId().equals(departmentEntity.getDepartmentId())) {
				return true;
			}
		}
		return false;
	}

	private void bindDepartmentName(TextView textView, DepartmentData data) {
		// With no entity the text view keeps whatever text the layout gives it.
		if (data.getEntity() == null) {
			return;
		}

		// Example: name "Sales" with employeeNumber 12 shows "Sales(12人)" when
		// AppHelper.isChinese() is true and "Sales(12)" otherwise; without a number only the name
		// shows.
		if (data.getEntity().getEmployeeNumber() != null) {
			textView.setText(String.format("%s%s",
					data.getEntity().getDepartmentName(),
					"("+ data.getEntity().getEmployeeNumber()+
							(AppHelper.isChinese()? "人)" : ")")));
		} else {
			textView.setText(data.getEntity().getDepartmentName());
		}
	}

	public void setDepartments(List<DepartmentEntity> departments) {
		// The list is kept even before any view exists, but the icon is redrawn only once
		// createNodeView has set statusIcon and the node holds DepartmentData.
		this.departments = departments;
		if (statusIcon == null) {
			return;
		}
		if (getNode() == null || !(getNode().getValue() instanceof DepartmentData)) {
			return;
		}
		DepartmentData data = (DepartmentData) getNode().getValue();
		if ("Department".equals(type)) {
			statusIcon.setImageResource(containsDepartment(data.entity, departments) ? R.drawable.department_added_checked : R.drawable.department_added_nomal);
		} else {
			statusIcon.setImageResource(containsDepartment(data.entity, departments) ? R.drawable.contact_selected : R.drawable.contact_unselected);
		}
	}

	/** 数据 */
	public static class DepartmentData {

		/**
		 * Public and read directly by the section classes; may be null.
		 */
		public DepartmentEntity entity;

		public DepartmentData(DepartmentEntity entity) {
			this.entity = entity;
		}

		/**
		 * Same format as bindDepartmentName; a null entity gives an empty string.
		 */
		public String getDisplayName() {
			String name = "";
			if(entity != null) {
				name = name + entity.getDepartmentName();
				if (entity.getEmployeeNumber() != null) {
					name = name + "(" + entity.getEmployeeNumber() + (AppHelper.isChinese() ? "人)" : ")");
				}
			}
			return name;
		}

		public DepartmentEntity getEntity() {
			return entity;
		}
	}
}
