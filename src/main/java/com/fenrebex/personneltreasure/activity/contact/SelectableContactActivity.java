package com.fenrebex.personneltreasure.activity.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSingleSection;
import com.fenrebex.personneltreasure.d.EmployeeChangeListener;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedGridViewFragment;
import com.fenrebex.personneltreasure.fragment.contact.EmployeeGridviewFragment;
import com.fenrebex.personneltreasure.fragment.contact.SelectableContactFragment;
import com.fenrebex.personneltreasure.fragment.contact.SelectedEmployeeGridViewFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks any number of employees from the recent list and the contact tree.
 * <p>
 * The caller hands in the current selection under "selectedEmployeeList" in JsonCache and the
 * role in the "searchEmployeeType" extra (a SharedRecentlyType name, whose recent people come from
 * JsonCache under its local key). Optional extras: "queryType" for the contact tree and
 * "maxSelectedNumber" (0 or absent means no limit). On confirm the selection is written back under
 * "selectedEmployeeList" and the result is RESULT_OK.
 */
public class SelectableContactActivity extends NativeBaseFenrebexActivity implements EmployeeChangeListener,
        DepartmentSingleSection.DepartmentSelectListener, BaseSelectedGridViewFragment.OnConfirmListener {

    public static final String SELECTED_EMPLOYEE_KEY = "selectedEmployeeList";
    public static final String CANT_SELECTED_EMPLOYEE_KEY = "cant_selectedEmployeeList";

    protected SharedRecentlyType searchType;
    protected String queryType;
    /**
     * 0 or any negative value means no limit. A limit of 1 makes a new pick replace the old one
     * (see updateEmployee).
     */
    protected int maxSelectedNumber;

    /** The current choice, in the order it was made. */
    protected List<EmployeeEntity> selectedEmployees = new ArrayList<>();
    /** People that are shown nowhere and cannot be chosen here. */
    protected List<EmployeeEntity> excludedEmployees = new ArrayList<>();

    protected SelectableContactFragment contactFragment;
    protected EmployeeGridviewFragment recentFragment;
    protected SelectedEmployeeGridViewFragment selectedFragment;
    protected List<EmployeeEntity> recentEmployees;
    /**
     * Makes onStart fill the fragments only on the first start, so coming back to the screen does
     * not reset them.
     */
    private boolean viewsFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectable_contact);
        // Must run before the toolbar title and initFragments. Both read searchType, and the
        // fragments need the selection and the excluded people.
        readExtras();
        setupBackNavigation();
        setToolbarMiddleText(searchType != null ? searchType.getNoticeText()
                : AppHelper.getString2(R.string.select_employee_title));
        initFragments();
    }

    protected void readExtras() {
        String typeName = getIntent().getStringExtra("searchEmployeeType");
        if (typeName != null) {
            try {
                // An unknown name leaves searchType null. The title then falls back to the generic
                // one and the recent list stays empty.
                searchType = SharedRecentlyType.fromName(typeName);
            } catch (IllegalArgumentException e) {
                searchType = null;
            }
        }
        queryType = getIntent().getStringExtra("queryType");
        maxSelectedNumber = getIntent().getIntExtra("maxSelectedNumber", 0);

        List<EmployeeEntity> preselected = JsonCache.getList(true, SELECTED_EMPLOYEE_KEY, EmployeeEntity.class);
        if (!isListEmpty(preselected)) {
            for (EmployeeEntity employee : preselected) {
                // Null entries, entries without a staff id and repeats are dropped; the cached
                // order is kept.
                if (employee != null && employee.getStaffId() != null && !selectedEmployees.contains(employee)) {
                    selectedEmployees.add(employee);
                }
            }
        }
        excludedEmployees.addAll(loadExcludedEmployees());
    }

    /**
     * People the caller does not let the user choose; none here.
     */
    protected List<EmployeeEntity> loadExcludedEmployees() {
        return new ArrayList<>();
    }

    /**
     * Adds the signed-in employee to the excluded people, for the pickers that leave one out.
     */
    protected List<EmployeeEntity> withoutSelf(List<EmployeeEntity> employees) {
        // Adds to the given list and returns it. The signed-in employee is added once, and only
        // when it has a staff id.
        EmployeeEntity self = app.buildEmployee();
        if (self != null && self.getStaffId() != null && !employees.contains(self)) {
            employees.add(self);
        }
        return employees;
    }

    protected void initFragments() {
        contactFragment = createContactFragment();
        // The tree gets the excluded people here; the current selection reaches it later through
        // refreshSelection.
        contactFragment.setPreselectedEmployees(excludedEmployees);
        contactFragment.setQueryType(queryType);

        // Must come after readExtras has filled excludedEmployees, because loadRecentEmployees
        // filters against that list.
        recentEmployees = loadRecentEmployees();
        TextView recentTitle = (TextView) findViewById(R.id.tv_recent_title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contact_container, contactFragment);
        // With no recent people no fragment is made and recentFragment stays null. The null checks
        // in onStart and refreshSelection rely on that.
        if (!isListEmpty(recentEmployees)) {
            recentFragment = new EmployeeGridviewFragment();
            recentFragment.setSelectionListener(this);
            transaction.add(R.id.recent_container, recentFragment);
        } else {
            setViewsVisibility(View.GONE, recentTitle, findViewById(R.id.recent_container));
        }
        if (showsSelectedGrid()) {
            selectedFragment = new SelectedEmployeeGridViewFragment();
            selectedFragment.setEmployeeChangeListener(this);
            selectedFragment.setConfirmListener(this);
            transaction.add(R.id.selected_container, selectedFragment);
        }
        // commit() only schedules the transaction, so the fragment views do not exist yet; onStart
        // fills them.
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments build their views while the activity starts; the lists go in after that.
        if (!viewsFilled) {
            viewsFilled = true;
            if (recentFragment != null && recentFragment.getView() != null) {
                recentFragment.setEmployees(recentEmployees);
            }
            refreshSelection();
        }
    }

    protected SelectableContactFragment createContactFragment() {
        return new SelectableContactFragment();
    }

    /**
     * The single pickers return on the first tap and need no selected grid.
     */
    protected boolean showsSelectedGrid() {
        return true;
    }

    /**
     * The recent people of this role that the caller cached, less the excluded ones.
     */
    protected List<EmployeeEntity> loadRecentEmployees() {
        List<EmployeeEntity> recent = new ArrayList<>();
        if (searchType == null) {
            return recent;
        }
        List<EmployeeEntity> cached = JsonCache.getList(true, searchType.getLocalSharedKey(), EmployeeEntity.class);
        if (!isListEmpty(cached)) {
            for (EmployeeEntity employee : cached) {
                // Drops null, id-less, excluded and repeated entries; the cached order is kept.
                if (employee != null && employee.getStaffId() != null && !excludedEmployees.contains(employee)
                        && !recent.contains(employee)) {
                    recent.add(employee);
                }
            }
        }
        return recent;
    }

    /**
     * Pushes the current choice to every part of the screen.
     */
    protected void refreshSelection() {
        // Each part is updated only once its view exists. A part not built yet still gets the
        // selection at the first onStart.
        if (contactFragment != null && contactFragment.getView() != null) {
            contactFragment.setSelectedEmployees(selectedEmployees);
        }
        if (recentFragment != null && recentFragment.getView() != null) {
            recentFragment.updateAdapterItems(selectedEmployees);
        }
        if (selectedFragment != null && selectedFragment.getView() != null) {
            selectedFragment.replaceEmployees(selectedEmployees);
        }
    }

    /**
     * A tap on an employee anywhere on the screen: isRemoved tells that the tap takes them out.
     */
    @Override
    public void updateEmployee(EmployeeEntity employee, boolean isRemoved) {
        if (employee == null || employee.getStaffId() == null) {
            return;
        }
        if (!isRemoved) {
            // Adding someone already chosen changes nothing and skips the refresh.
            if (selectedEmployees.contains(employee)) {
                return;
            }
            if (maxSelectedNumber == 1) {
                // A picker of one replaces its choice instead of refusing the second.
                selectedEmployees.clear();
            } else if (maxSelectedNumber > 0 && selectedEmployees.size() >= maxSelectedNumber) {
                showToast(String.format(AppHelper.getString2(R.string.toast_select_at_most_x), maxSelectedNumber));
                return;
            }
            selectedEmployees.add(employee);
        } else {
            // Removing someone not chosen is a no-op, but the screen is still refreshed.
            selectedEmployees.remove(employee);
        }
        refreshSelection();
    }

    /**
     * Departments are not chosen in this picker.
     */
    @Override
    public void onDepartmentSelect(DepartmentEntity entity, boolean selected) {
    }

    @Override
    public void onConfirm() {
        // Written even when empty, so the caller sees a cleared choice.
        JsonCache.putList(true, SELECTED_EMPLOYEE_KEY, selectedEmployees);
        setResult(RESULT_OK);
        finish();
    }
}
