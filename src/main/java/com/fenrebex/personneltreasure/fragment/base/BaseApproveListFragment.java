/*
 * Base for approval lists that keep rows as maps in dataList and can support batch approval. When
 * setSelectable(true) is called before initListView, a select-all bar is added as a child
 * fragment. Its check box drives the adapter's selection, and its OK button opens an
 * ApprovalDialog whose result is sent as one batch request over the selected ids, after which
 * those rows are removed. A single approval done in a detail screen comes back through
 * onActivityResult and removes the row for selectedId. The batch features need an adapter that
 * implements SelectableAdapter.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.dialog.ApprovalDialog;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatFlagsException;
import java.util.List;
import java.util.Map;

public abstract class BaseApproveListFragment extends NormalListFragment {

    /**
     * Filled only through updateList, which clears and refills it so the same instance stays in
     * use.
     */
    protected List<Map<String, Object>> dataList;

    /**
     * Read once, in initListView, so it must be set before the view is built.
     */
    private boolean selectable = false;

    private View selectAllBar, selectAllContainer;

    private SelectedAllItemOKFragment selectAllFragment;

    /**
     * Id of the row opened for a single approval. That row is dropped from the list and from the
     * selection when the approval returns with has_approved.
     */
    protected String selectedId;

    private void initSelectAll(View rootView) {
        selectAllBar = rootView.findViewById(R.id.selected_all_bar_ll);
        selectAllContainer = rootView.findViewById(R.id.selected_all_item_ok_fl);

        selectAllFragment = new SelectedAllItemOKFragment();
        selectAllFragment.setSelectAllListener(new SelectedAllItemOKFragment.OnSelectAllListener() {

            @Override
            public void onAllSelectedChanged(boolean isAll) {
                if (adapter instanceof SelectableAdapter) {
                    ((SelectableAdapter) adapter).onSelectionChanged(isAll);
                } else {
                    // Both select-all callbacks fail with NoSuchMethodError when the adapter does
                    // not implement SelectableAdapter.
                    throw new NoSuchMethodError("adapter should implements IListViewSelected");
                }
            }

            @Override
            public void onCheckedChanged(boolean isAll) {
                if (adapter instanceof SelectableAdapter) {
                    ((SelectableAdapter) adapter).onSelectionAll(isAll);
                } else {
                    throw new NoSuchMethodError("adapter should implements IListViewSelected");
                }
            }
        });
        selectAllFragment.setAllText(AppHelper.getString2(R.string.select_all_text));
        selectAllFragment.setOnOkClickListener(new SelectedItemOKFragment.OnOkClickListener() {
            @Override
            public void onOkClicked() {
                // The count stays 0 for an adapter that is not selectable, so the toast is shown
                // and no dialog opens.
                int count = 0;
                if (adapter instanceof SelectableAdapter) {
                    count = ((SelectableAdapter) adapter).getSelection().size();
                }
                if (count <= 0) {
                    showToast(AppHelper.getString2(R.string.please_select_leave_order_text));
                    return;
                }
                showApproveDialog();
            }
        });
        selectAllFragment.setOkText(AppHelper.getString2(R.string.batch_approve));
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.selected_all_item_ok_fl, selectAllFragment, "selected_fragment_view");
        // commitAllowingStateLoss lets the transaction run even after the fragment's state was
        // saved; the cost is that the change may be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        setSelectAllVisibility(View.VISIBLE);
    }

    /**
     * Removes each selected id from dataList, then clears the adapter's selection by passing null.
     */
    private void onBatchSucceeded() {
        if (!(adapter instanceof SelectableAdapter)) return;
        for (String id : ((SelectableAdapter) adapter).getSelection()) {
            removeItemById(id, dataList);
        }
        ((SelectableAdapter) adapter).setSelection(null);
    }

    private void onRequestFailed() {

    }

    /**
     * Keeps the select-all box in step with the rows: with 3 rows, 3 selected checks it and 2
     * selected unchecks it. It has no effect until initSelectAll has created the fragment.
     */
    protected final SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(int selectedCount) {
            if (selectAllFragment != null) {
                selectAllFragment.setChecked(selectedCount == dataList.size());
            }
        }
    };

    /**
     * Builds a new id list from the current selection minus selectedId and hands it to the
     * adapter, then removes the matching row from dataList.
     */
    private void removeSelectedItem() {
        if (adapter instanceof SelectableAdapter) {
            List<String> trueIds = new ArrayList<>();
            trueIds.addAll(((SelectableAdapter) adapter).getSelection());
            trueIds.remove(selectedId);
            ((SelectableAdapter) adapter).setSelection(trueIds);
        }
        removeItemById(selectedId, dataList);
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        if (selectable) {
            initSelectAll(rootView);
        }
        dataList = new ArrayList<>();
    }


    /**
     * The body holds approveResult and approveType from the dialog plus the selected ids as
     * applicationIdList. That list is left out when the adapter is not selectable, and the reply
     * is parsed to its integer responseCode.
     */
    protected ApiRequest buildBatchRequest(String approveType, String approveResult) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("approveResult", approveResult);
        dataMap.put("approveType", approveType);
        if (adapter instanceof SelectableAdapter) {
            dataMap.put("applicationIdList", ((SelectableAdapter) adapter).getSelection());
        }
        ApiRequest request = new ApiRequest(super.getBaseUrl() + "api/common-application/approve/batch/v1", getActivity(), dataMap, new IntParser("responseCode"));
        return request;
    }

    /**
     * Replaces the contents instead of merging them; when isListEmpty reports the input empty,
     * dataList is left empty.
     */
    protected void updateList(List<Map<String, Object>> list) {
        dataList.clear();
        if (!super.isListEmpty(list)) {
            dataList.addAll(list);
        }
        finishRefresh();
        onListLoaded(dataList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 10000 with has_approved true removes the row for selectedId;
                // without data, nothing changes.
                case 10000:
                    if (data != null) {
                        boolean has_approved = super.isTrue(data.getBooleanExtra("has_approved", false));
                        if (has_approved) {
                            removeSelectedItem();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void executeRequest(ApiRequest request) {
        if (request == null) return;
        // Both paths dismiss the progress indicator. Success removes the selected rows and clears
        // the selection, while failure shows the error and keeps them.
        super.sendRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer responseCode, boolean cached) {
                dismissProgress();
                onBatchSucceeded();
            }

            @Override
            public void onError(ErrorEntity error, boolean cached) {
                dismissProgress();
                notifyError(BaseApproveListFragment.this, error);
                onRequestFailed();
            }
        });
    }

    /**
     * Returns this so the call can be chained where the fragment is created.
     */
    public BaseApproveListFragment setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    protected void setSelectAllVisibility(int visible) {
        // Only VISIBLE, GONE or INVISIBLE are accepted; any other value throws
        // IllegalFormatFlagsException before either view changes.
        if (visible != View.VISIBLE && visible != View.GONE && visible != View.INVISIBLE)
            throw new IllegalFormatFlagsException("the param of " +
                    getClass() + "'s setSelectedAllItemOKFragmentVisibility that visibility is invalid ");
        super.setViewsVisibility(visible, selectAllContainer, selectAllBar);
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(dataList);
    }

    /**
     * The dialog's result builds and sends the batch request for whatever is selected at that
     * moment.
     */
    protected void showApproveDialog() {
        ApprovalDialog approvalDialog = new ApprovalDialog(getActivity());
        approvalDialog.setResultListener(new ApprovalDialog.ApprovalListener() {
            @Override
            public void onResult(String approveType, String approveResult) {
                ApiRequest request = buildBatchRequest(approveType, approveResult);
                executeRequest(request);
            }

        });
        approvalDialog.show();
    }
}
