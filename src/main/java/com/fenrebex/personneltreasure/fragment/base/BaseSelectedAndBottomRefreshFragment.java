/*
 * Adds an optional select-all bar to a list with bottom pull-to-refresh, and removes an item after
 * an approval screen reports success. When selectable is set before initListView runs,
 * setupSelectView reveals the bar and keeps references to it for hideSelectBar. It also attaches a
 * SelectedAllItemOKFragment whose callbacks drive a SelectableAdapter and whose OK button calls
 * onSelectionConfirmed. A result for request 10000 with has_approved true removes the item named
 * by itemKey from the adapter's selection and from the selectable items.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectedAndBottomRefreshFragment extends BottomPullRefreshListFragment {
    /**
     * Must hold the key of the item the approval result refers to by the time that result arrives,
     * because the result itself carries only a flag.
     */
    protected String itemKey;

    private boolean selectable = false;
    private SelectedAllItemOKFragment selectedAllFragment;
    /**
     * Both view references stay null unless setupSelectView has run.
     */
    private View selectAllBar;
    private FrameLayout selectContainer;

    private void setupSelectView(View view) {
        selectAllBar = view.findViewById(R.id.selecte_bar);
        selectAllBar.setVisibility(View.VISIBLE);

        selectContainer = (FrameLayout) view.findViewById(R.id.fragment_choose_container);
        selectContainer.setVisibility(View.VISIBLE);

        // setAllSelected is not called here, so the selector keeps whatever initial state it
        // starts with.
        SelectedAllItemOKFragment fragment = createSelectedAllFragment();
        fragment.setSelectAllListener(new SelectedAllItemOKFragment.OnSelectAllListener() {
            @Override
            public void onAllSelectedChanged(boolean isSelectedAll) {
                // With any adapter that is not a SelectableAdapter, both selector callbacks throw.
                if (!(adapter instanceof SelectableAdapter)) {
                    throw new NoSuchMethodError(
                            "adapter should implements IListViewSelected");
                }
                ((SelectableAdapter) adapter).onSelectionChanged(isSelectedAll);
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (!(adapter instanceof SelectableAdapter)) {
                    throw new NoSuchMethodError(
                            "adapter should implements IListViewSelected");
                }
                ((SelectableAdapter) adapter).onSelectionAll(isChecked);
            }
        });
        fragment.setAllText(AppHelper.getString2(R.string.select_all));
        selectedAllFragment = fragment;

        fragment.setOnOkClickListener(new SelectedItemOKFragment.OnOkClickListener() {
            @Override
            public void onOkClicked() {
                onSelectionConfirmed();
            }
        });
        fragment.setOkText(AppHelper.getString2(R.string.ok));

        FragmentTransaction ft = super.getChildFragmentManager().beginTransaction();
        ft.add(R.id.fragment_choose_container, fragment, "selected_fragment_view");
        // commitAllowingStateLoss lets the bar be added even after the fragment's state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        if (selectable) {
            setupSelectView(view);
        }
    }

    protected abstract void onSelectionConfirmed();

    protected SelectedAllItemOKFragment createSelectedAllFragment() {
        return new SelectedAllItemOKFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 10000 whose has_approved extra is true
        // triggers removal. A missing intent, or an extra left at its false default, leaves the
        // list unchanged.
        if (Activity.RESULT_OK == resultCode
                && requestCode == 10000) {
            if (data != null) {
                if (super.isTrue(
                        data.getBooleanExtra("has_approved", false))) {
                    removeItemAndRefresh();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void removeItemAndRefresh() {
        if (adapter instanceof SelectableAdapter) {
            // The selection is copied, edited and handed back through setSelection rather than
            // edited in place. Removing a key that is not in it changes nothing.
            List<String> selection = new ArrayList<>();
            selection.addAll(((SelectableAdapter) adapter).getSelection());
            selection.remove(itemKey);
            ((SelectableAdapter) adapter).setSelection(selection);
        }
        // Runs even when the adapter is not selectable, so the item is dropped from the data list
        // either way.
        removeItemById(itemKey, getSelectableItems());
    }

    public SelectedAllItemOKFragment getSelectedAllFragment() {
        return selectedAllFragment;
    }

    protected abstract List<?> getSelectableItems();

    protected void hideSelectBar() {
        // Sets both the choose container and the bar to GONE.
        super.setViewsVisibility(View.GONE, selectContainer, selectAllBar);
    }

    public BaseSelectedAndBottomRefreshFragment setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    @Override
    public boolean shouldShowEmptyView() {
        // The empty view follows the subclass's selectable items, not the adapter.
        return super.isListEmpty(getSelectableItems());
    }
}
