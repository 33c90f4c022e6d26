/*
 * Builds the contract carbon-copy screen with two pages, one for probation contracts and one for
 * renewals, switched by a spinner. createPageSelectedFragment builds the spinner from two labels,
 * stores it in spinnerFragment and triggers switchFragment whenever the selection changes.
 * getCurrentPage reads the selected label back from that stored spinner and maps it to type 1 or
 * 2. getUnreadTypes lists one unread key per page, in the same order the pages are added.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SpinnerPageSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ContractObserverListFragment extends BasePageSelectedTimeRangeListFragment {

    /**
     * Both labels are resolved once when the fragment instance is created, so getCurrentPage and
     * the spinner compare against the same strings.
     */
    private final String allLabel = AppHelper.getString(2131625883);
    private final String expiredLabel = AppHelper.getString(2131626459);

    /**
     * Stays null until createPageSelectedFragment runs; it is only ever assigned a
     * SpinnerPageSelectedFragment.
     */
    private BasePageSelectedFragment spinnerFragment;

    // The expired label selects type 2; everything else selects type 1.
    @Override
    protected int getCurrentPage() {
        // Before the spinner exists the label stays null; neither equals call matches null, so the
        // method returns 1.
        Object label = null;
        // The cast holds because the only assignment to this private field stores a
        // SpinnerPageSelectedFragment.
        if (spinnerFragment != null)
            label = ((SpinnerPageSelectedFragment) spinnerFragment).getSelectedValue();

        if (allLabel.equals(label)) {
            return 1;
        }
        return (expiredLabel.equals(label)) ? 2 : 1;
    }

    @Override
    protected void addPages() {
        DetailLoadingController positiveController = new DetailLoadingController(new PositiveContractObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                retryLoading();
            }
        });
        DetailLoadingController renewController = new DetailLoadingController(new RenewContractObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                retryLoading();
            }
        });

        // Pages are appended positive first, then renew, and that order lines up with the unread
        // keys below.
        List<DetailLoadingController> listViews = getFragmentSelectors();
        listViews.add(positiveController);
        listViews.add(renewController);
    }

    @Override
    protected List<String> getUnreadTypes() {
        List<String> keyList = new ArrayList<>();
        keyList.add("probationContractCarbonCopy");
        // Two keys, in the same order as the pages: probation first, then renewal.
        keyList.add("renewContractCarbonCopy");
        return keyList;
    }

    @Override
    protected BasePageSelectedFragment createPageSelectedFragment() {

        List<String> labelList = new ArrayList<>();
        // The expired label sits at position 0 and the all label at 1, but getCurrentPage maps by
        // the label text, so reordering this list would not change which type a label selects.
        labelList.add(expiredLabel);
        labelList.add(allLabel);

        SpinnerStringAdapter adapter = new SpinnerStringAdapter(context, 2131427833, labelList);

        SpinnerPageSelectedFragment fragment = new SpinnerPageSelectedFragment();
        fragment.setTitle(AppHelper.getString(2131626468));
        fragment.setSpinnerAdapter(adapter);
        // The position argument is ignored; the selected page is worked out again from the
        // spinner's current value.
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                // Changing the selection shows the page that the new type index picks.
                switchFragment();
            }
        });

        // Storing the fragment is what lets getCurrentPage read the current selection.
        return spinnerFragment = fragment;
    }

}
