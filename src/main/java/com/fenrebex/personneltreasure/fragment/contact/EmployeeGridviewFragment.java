/*
 * Shows employees in a five-column grid built in code, where each item's checked state comes from
 * an EmployeeCheckAdapter. A tap does not change any check itself: it passes the employee and its
 * current checked state to the EmployeeChangeListener, and the checked set is pushed back through
 * updateAdapterItems. The adapter is created in onCreateView, so setEmployees and
 * updateAdapterItems need the view to exist first.
 */
package com.fenrebex.personneltreasure.fragment.contact;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.adapter.EmployeeCheckAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.d.EmployeeChangeListener;

import java.util.ArrayList;
import java.util.List;

public class EmployeeGridviewFragment extends BaseHttpFragment {
	
	protected GridView gridView;
	protected EmployeeCheckAdapter gridAdapter;
	/**
	 * setEmployees refills this same list in place rather than replacing it, and this is the list
	 * the adapter was built with.
	 */
	protected List<EmployeeEntity> employees = new ArrayList<>();
	private EmployeeChangeListener selectionListener;
	
	/**
	 * Subclasses can override this to supply a different adapter built on the same list.
	 */
	protected void createAdapter() {
		this.gridAdapter = new EmployeeCheckAdapter(getActivity(), employees);
	}
	
	
	/**
	 * A null or empty list clears the grid.
	 */
	public void setEmployees(List<EmployeeEntity> employees) {
		this.employees.clear();
		if(!this.isListEmpty(employees)) {
			this.employees.addAll(employees);
		}
		this.gridAdapter.notifyDataSetChanged();
	}


	public void setSelectionListener(EmployeeChangeListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * Gives the adapter the full set of checked staff.
	 */
	public void updateAdapterItems(List<EmployeeEntity> allStaffs){

		this.gridAdapter.setCheckedStaff(allStaffs);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		gridView = new GridView(getActivity());
		LinearLayout.LayoutParams
				layoutParams = new LinearLayout.LayoutParams(LinearLayout
				.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		gridView.setLayoutParams(layoutParams);
		// Padding and spacing are raw pixel values, not density-scaled.
		gridView.setPadding(10, 40, 10, 10);
		gridView.setGravity(Gravity.CENTER);
		gridView.setNumColumns(5);
		// A selector with color 0 is fully transparent, so taps show no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setVerticalSpacing(20);
		
		gridView.setBackgroundColor(android.graphics.Color.WHITE);
		this.createAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EmployeeEntity staff = gridAdapter.getItem(position);
				// The grid doesn't change the check itself; a checked employee is reported as removed
				// and the update is left to the listener.
				if (selectionListener != null){
					// toggle the checked state of the tapped employee
					selectionListener.updateEmployee(staff, gridAdapter.isChecked(staff));
				}
			}
		});
		return gridView;
	}
}
