/*
 * Lets the user pick approvers and carbon-copy recipients for an application of the type passed to
 * newInstance. Both groups live in lists owned here and shared by reference with their grid
 * adapters. The picker activities receive the current selection through JsonCache under the
 * selectedEmployeeList key and return their result under the same key. onActivityResult reads that
 * result and then removes the key. On start the fragment caches recent approver and carbon-copy
 * contacts and requests the process list for the application type. If the first process carries
 * approvers, they replace the approver list and manual adding is hidden. A long press offers a
 * single delete entry, and getApproverStaffIds reports the staff ids of the final approvers.
 */
package com.fenrebex.personneltreasure.fragment.talent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.adapter.ApproveSelectAdapter;
import com.fenrebex.personneltreasure.adapter.EmployeeNameAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProcessEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectApproverFragment extends BaseFragment {

    /**
     * Holds the carbon-copy recipients, shared by reference with carbonCopyAdapter. The list is
     * replaced in place when the contact picker returns.
     */
    protected EmployeeNameAdapter carbonCopyAdapter;
    protected List<EmployeeEntity> carbonCopies;
    protected ImageView addCarbonCopyButton;

    /**
     * Holds the approvers shown in approverGrid. The adapter holds the same list object, so
     * changes must be made in place and followed by notifyDataSetChanged.
     */
    private List<ApproveEntity> approvers;
    private ApproveSelectAdapter approverAdapter;
    private ImageView addApproverButton;

    private String applicationType;
    private RelativeLayout containerLayout;
    private NoScrollGridView carbonCopyGrid;
    private NoScrollGridView approverGrid;
    /**
     * Only the process-list callbacks assign this flag. When true, the first process supplied the
     * approvers and manual adding is hidden.
     */
    private boolean useProcessApprovers = false;

    /**
     * True only for a non-empty list and 0 <= index < size. For example, size 3 accepts 0 to 2 and
     * rejects -1 and 3.
     */
    private <T> boolean isValidIndex(List<T> list, int index) {
        if (CheckUtils.isEmpty(list)) {
            return false;
        }
        return (index > -1 && index < list.size());
    }

    /**
     * The type is stored in the arguments and read back in onViewCreated.
     */
    public static SelectApproverFragment newInstance(String applicationType) {
        Bundle bundle = new Bundle();
        bundle.putString("applicationType", applicationType);
        SelectApproverFragment fragment = new SelectApproverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Merges in a picker or process result. Items the adapter reports as selected are removed
     * first, then the new employees are converted and appended, so other entries survive. For
     * example, [A selected, B] plus [C] gives [B, C]. When useProcessApprovers is true, every
     * existing entry is removed. Null or empty input leaves only the removal done, and the grid is
     * hidden when nothing remains.
     */
    private void updateApprovers(List<EmployeeEntity> approverList) {
        List<ApproveEntity> oldList = approverAdapter.getSelectedItems();
        if (!CheckUtils.isEmpty(oldList)) {
            approvers.removeAll(oldList);
        }
        // a configured process replaces every approver
        if (useProcessApprovers) {
            approvers.clear();
        }
        if (!CheckUtils.isEmpty(approverList)) {
            for (EmployeeEntity employee : approverList) {
                approvers.add(approverAdapter.toApprove(employee));
            }
        }
        approverAdapter.notifyDataSetChanged();
        approverGrid.setVisibility(CheckUtils.isEmpty(approvers) ? View.GONE : View.VISIBLE);
    }

    /**
     * This must run before bindViews, which hands these adapters to the grids.
     */
    private void initAdapters() {
        carbonCopies = new ArrayList<>();
        carbonCopyAdapter = new EmployeeNameAdapter(getActivity(), carbonCopies);
        approvers = new ArrayList<>();
        approverAdapter = new ApproveSelectAdapter(getActivity(), approvers);
    }

    private void bindViews(View rootView) {
        containerLayout = rootView.findViewById(R.id.container_layout);

        addCarbonCopyButton = rootView.findViewById(R.id.add_carbon_copy_img);
        carbonCopyGrid = rootView.findViewById(R.id.carbon_copy_grid);
        carbonCopyGrid.setAdapter(carbonCopyAdapter);

        addApproverButton = rootView.findViewById(R.id.a_approver_img);
        approverGrid = rootView.findViewById(R.id.a_approver_grid);
        approverGrid.setAdapter(approverAdapter);

        addCarbonCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectableContactActivity.class);
                // The current recipients are passed through JsonCache rather than the intent,
                // under the same key the result is read back from.
                JsonCache.putList(true, "selectedEmployeeList", carbonCopies);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.CARBON_COPY.name());
                startActivityForResult(intent, 10017);
            }
        });

        addApproverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectableApproverActivity.class);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.APPROVER.name());
                // Approvers the adapter reports as selected are passed as pre-checked. The rest
                // are passed under cant_selectedEmployeeList.
                List<EmployeeEntity> checkedEntities = approverAdapter.getSelectedEmployees();
                List<EmployeeEntity> uncheckedEntities = approverAdapter.getUnselectedEmployees();
                JsonCache.putList(true, "selectedEmployeeList", checkedEntities);
                JsonCache.putList(true, "cant_selectedEmployeeList", uncheckedEntities);
                startActivityForResult(intent, 10006);
            }
        });

        carbonCopyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Carbon-copy entries can always be offered for deletion. Tag 10020 routes
                // removeItemAt to the carbon-copy list.
                showLongPressMenu(position, 10020);
                return true;
            }
        });

        approverGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries the adapter reports as unapproved get the delete menu. Returning
                // false leaves the long press unconsumed.
                if (approverAdapter.isUnapproved(position)) {
                    showLongPressMenu(position, 10006);
                    return true;
                }
                return false;
            }
        });
    }

    public boolean usesProcessApprovers() {
        return useProcessApprovers;
    }

    /**
     * Fetches recent contacts for one picker type and caches them under that type's local key.
     * When the response has no contacts, the key is removed, so an older cached list does not
     * remain.
     */
    protected void loadRecentEmployees(final SharedRecentlyType type, String url, final String key) {
        H5ApiClient client = H5ApiClient.createInstance();
        client.post(url, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<EmployeeEntity> items = HttpParseUtil.parseArray(response, key, EmployeeEntity.class);
                if (!CheckUtils.isEmpty(items)) {
                    JsonCache.putList(true, type.getLocalSharedKey(), items);
                } else {
                    JsonCache.remove(true, type.getLocalSharedKey());
                }
            }
        });
    }

    protected void loadProcessList() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("applicationType", applicationType);
        H5ApiClient client = H5ApiClient.createInstance();
        client.postJsonMap("api/common-application/getProcessList/v1", data, new ResultCallback<String>() {

            @Override
            public void onError(Throwable error) {
                // A failed request falls back to manual approver selection.
                useProcessApprovers = false;
                addApproverButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                // Only the first process decides the mode. Every process is converted, but only
                // the first one's processApproval is read.
                List<ProcessEntity> processes = HttpParseUtil.parseArray(response, "processList", ProcessEntity.class);
                if (!CheckUtils.isEmpty(processes)) {
                    for (ProcessEntity process : processes) {
                        process.transferProcessApproval2Employee();
                    }
                    useProcessApprovers = CheckUtils.isNotEmpty(processes.get(0).processApproval);
                    addApproverButton.setVisibility(useProcessApprovers ? View.GONE : View.VISIBLE);
                    // The flag is set before updateApprovers is called, because updateApprovers
                    // clears the whole list when the flag is true, so process approvers replace
                    // any earlier entries.
                    if (useProcessApprovers) {
                        updateApprovers(processes.get(0).processApproval);
                    }
                } else {
                    useProcessApprovers = false;
                    addApproverButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the grid when it is empty and redraws it; this is used after the carbon-copy list is
     * replaced.
     */
    protected void refreshCarbonCopyView() {
        carbonCopyGrid.setVisibility(CheckUtils.isEmpty(carbonCopies) ? View.GONE : View.VISIBLE);
        carbonCopyAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog has one entry, so any selection deletes. The position and the list tag are
     * captured when the menu is opened.
     */
    protected void showLongPressMenu(final int removingIndex, final int tag) {
        ArrayList<String> items = new ArrayList<>();
        items.add(AppHelper.getString2(R.string.delete));
        ListDialog dialog = new ListDialog(getActivity());
        dialog.setItems(items);
        dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                removeItemAt(removingIndex, tag);
            }
        });
        dialog.show();
    }

    /**
     * The request code picks the list: 10006 for approvers and 10020 for carbon copies. Other
     * codes and out-of-range positions do nothing.
     */
    protected void removeItemAt(int position, int requestCode) {
        switch (requestCode) {
            case 10006:
                if (isValidIndex(approvers, position)) {
                    approvers.remove(position);
                    approverAdapter.notifyDataSetChanged();
                }
                break;
            case 10020:
                if (isValidIndex(carbonCopies, position)) {
                    carbonCopies.remove(position);
                    carbonCopyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled results return early; anything else goes to the superclass.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 10006:
                    // The picker result replaces only the previously selected approvers, as
                    // updateApprovers describes. Both handover keys are removed afterwards, so
                    // they are not left for the next picker.
                    List<EmployeeEntity> result = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
                    updateApprovers(result);
                    JsonCache.remove(true, "selectedEmployeeList");
                    JsonCache.remove(true, "cant_selectedEmployeeList");
                    return;
                case 10017:
                    // Carbon copies are replaced as a whole, so an empty or missing result clears
                    // them all.
                    ArrayList<EmployeeEntity> copieList = (ArrayList<EmployeeEntity>) JsonCache.getList(true,
                            "selectedEmployeeList", EmployeeEntity.class);
                    carbonCopies.clear();
                    if (!CheckUtils.isEmpty(copieList)) {
                        carbonCopies.addAll(copieList);
                    }
                    JsonCache.remove(true, "selectedEmployeeList");
                    refreshCarbonCopyView();
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_approver, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adapters are created before bindViews, and the arguments are read after it, so
        // containerLayout already exists when the appeal type hides it.
        initAdapters();
        bindViews(view);

        applicationType = getArguments().getString("applicationType");
        // For appeal applications the container is hidden, but the loads below still run.
        if (BusinessType.APPEAL.name().equals(applicationType)) {
            containerLayout.setVisibility(View.GONE);
        }

        loadRecentEmployees(SharedRecentlyType.APPROVER, "api/common-application/recent-approve-list/v1", "employees");
        loadRecentEmployees(SharedRecentlyType.CARBON_COPY, "api/common-application/recent-cc-list/v1", "employees");
        // The three requests do not depend on each other. The process-list callback uses
        // addApproverButton and approverGrid, which bindViews has already set.
        loadProcessList();
    }

    /**
     * Returns staff ids in list order, one per approver, including process approvers. The list is
     * empty when there are no approvers.
     */
    public List<String> getApproverStaffIds() {
        List<String> approverStaffIds = new ArrayList<>();
        for (ApproveEntity approverEntity : approvers) {
            approverStaffIds.add(approverEntity.getStaffId());
        }
        return approverStaffIds;
    }

}
