/*
 * Adds an optional select-all bar to a one-page list. When selectable is set before the list view
 * is built, initListView reveals the bar and its container. It then attaches a
 * SelectedAllItemOKFragment whose callbacks drive the list adapter's selection and whose OK button
 * ends in onSelectionConfirmed. Subclasses supply the selectable items, and those items alone
 * decide whether the empty view shows.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

public abstract class BaseOnePageSelectableListFragment extends NormalListFragment {
    /**
     * Read only in initListView, so setSelectable has to be called before the list view is built
     * or it has no effect.
     */
    private boolean selectable = false;

    private SelectedAllItemOKFragment selectedAllFragment;

    /**
     * Starts the selector with every item selected and adds it under the tag
     * selected_fragment_view. commitAllowingStateLoss lets this run even after the fragment's
     * state has been saved.
     */
    private void setupSelectFragment(View view) {
        view.findViewById(R.id.selecte_bar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.fragment_choose_container).setVisibility(View.VISIBLE);

        SelectedAllItemOKFragment fragment = createSelectedAllFragment();
        fragment.setSelectAllListener(new SelectedAllItemOKFragment.OnSelectAllListener() {
            @Override
            public void onAllSelectedChanged(boolean isSelectedAll) {
                // Selection is forwarded only to adapters implementing SelectableAdapter; with any
                // other adapter, both selector callbacks throw.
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

        fragment.setAllSelected(true);

        FragmentTransaction ft = super.getChildFragmentManager().beginTransaction();
        ft.add(R.id.fragment_choose_container, fragment, "selected_fragment_view");
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        if (selectable) {
            setupSelectFragment(view);
        }
    }

    protected abstract void onSelectionConfirmed();

    /**
     * Override to supply a customised selector; the listeners, texts and initial selection set up
     * in setupSelectFragment are applied to whatever instance is returned.
     */
    protected SelectedAllItemOKFragment createSelectedAllFragment() {
        return new SelectedAllItemOKFragment();
    }

    public SelectedAllItemOKFragment getSelectedAllFragment() {
        return selectedAllFragment;
    }

    protected abstract List<?> getSelectableItems();

    public BaseOnePageSelectableListFragment setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    @Override
    public boolean shouldShowEmptyView() {
        // The empty view is decided by the subclass's selectable items, not by what the adapter
        // currently holds.
        return super.isListEmpty(getSelectableItems());
    }
}
