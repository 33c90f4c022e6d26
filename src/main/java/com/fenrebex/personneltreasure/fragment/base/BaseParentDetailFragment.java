/*
 * Hosts stacked child fragments in fragment_loading_data, where each DetailLoadingController
 * contributes a loading fragment and a detail fragment. onViewCreated first asks the subclass to
 * fill the controller list. On a fresh start it adds every pair under the tags loadingFragment_i
 * and detailFragment_i. After a restore it goes straight to switchFragment, which re-adds any pair
 * the manager lacks, hides every child, and shows one fragment of the current page's pair.
 * getCurrentPage is 1-based and defaults to page 1, so index 0.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * with detail fragment,it should has a Loading view fragment and a data view fragment
 * <p>
 * see also {@link BaseLoadingFragment}  {@link BaseDetailFragment}
 */
public abstract class BaseParentDetailFragment extends BaseDetailFragment {
    /**
     * Filled by initFragmentSelectors. Position i supplies the tag suffix of its pair, so the
     * order must match across recreation for restored fragments to be found by tag.
     */
    private List<DetailLoadingController> fragmentSelectors = new ArrayList<>();

    private void addFragments() {
        //swift fragment need context, maybe null
        if (isActivityFinished()) {
            return;
        }

        // An empty list throws NegativeArraySizeException, and a null entry throws
        // NullPointerException naming its index.
        if (super.isListEmpty(fragmentSelectors)) {
            throw new NegativeArraySizeException(
                    getClass().getName() + " has an empty fragmentSelectorList");
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentSelectors.size(); i++) {
            DetailLoadingController controller = fragmentSelectors.get(i);
            if (null == controller) {
                throw new NullPointerException(getClass().getName()
                        + " has an null FragmentSelector which index ="
                        + i);
            }

            // Both fragments of every pair go into one container and stack on top of each other;
            // only switchFragment hides or shows them.
            ft.add(R.id.fragment_loading_data, controller.getLoadingFragment(), "loadingFragment_" + i);
            ft.add(R.id.fragment_loading_data, controller.getDetailFragment(), "detailFragment_" + i);
        }
        ft.commitAllowingStateLoss();
    }

    private void initFragments(Bundle savedInstanceState) {
        // On restore the fragment manager already holds the children, so they are not added twice;
        // switchFragment fills any gaps and resets visibility.
        if (null == savedInstanceState) {
            addFragments();
        } else {
            switchFragment();
        }
    }

    protected abstract void initFragmentSelectors();

    private void addMissingFragments() {
        //swift fragment need context, maybe null
        if (isActivityFinished()) {
            return;
        }

        if (super.isListEmpty(fragmentSelectors)) {
            throw new NegativeArraySizeException(
                    getClass().getName() + " has an empty fragmentSelectorList");
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentSelectors.size(); i++) {
            DetailLoadingController controller = fragmentSelectors.get(i);
            // Each tag is checked separately, so a pair with only one surviving fragment gets just
            // the other one re-added.
            if (null == getChildFragmentManager().findFragmentByTag("loadingFragment_" + i)) {
                ft.add(R.id.fragment_loading_data, controller.getLoadingFragment(), "loadingFragment_" + i);
            }
            if (null == super.getChildFragmentManager().findFragmentByTag("detailFragment_" + i)) {
                ft.add(R.id.fragment_loading_data, controller.getDetailFragment(), "detailFragment_" + i);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public List<DetailLoadingController> getFragmentSelectors() {
        return fragmentSelectors;
    }

    protected void switchFragment() {
        if (isActivityFinished()) {
            return;
        }

        addMissingFragments();

        // Hides every pair first, then shows one fragment of the current page. An out-of-range
        // page leaves all of them hidden.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentSelectors.size(); i++) {
            BaseLoadingFragment loadingCardFragment = fragmentSelectors.get(i).getLoadingFragment();
            BaseDetailFragment timesDetailFragment = fragmentSelectors.get(i).getDetailFragment();
            ft.hide(timesDetailFragment);
            ft.hide(loadingCardFragment);
        }
        int currentPageIndex = getCurrentPage() - 1;

        if (super.isValidIndex(fragmentSelectors, currentPageIndex)) {
            BaseLoadingFragment loadingCardFragment =
                    fragmentSelectors.get(currentPageIndex).getLoadingFragment();
            BaseDetailFragment currentFragment =
                    fragmentSelectors.get(currentPageIndex).getDetailFragment();
            // The controller's current fragment decides the state: if it is the detail fragment,
            // the data shows; otherwise the loading fragment is shown instead.
            if (fragmentSelectors.get(currentPageIndex).getCurrentFragment() == currentFragment) {
                ft.show(currentFragment);
                ft.hide(loadingCardFragment);
            } else {
                ft.show(loadingCardFragment);
                ft.hide(currentFragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    protected int getCurrentPage() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every detail fragment receives the result, shown or hidden, before this fragment's own
        // handling runs.
        if (!super.isListEmpty(fragmentSelectors)) {
            for (DetailLoadingController controller : fragmentSelectors) {
                controller.getDetailFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Selectors must exist before initFragments reads them. The container check then fails
        // fast for a layout without fragment_loading_data.
        initFragmentSelectors();
        if (null == view.findViewById(R.id.fragment_loading_data)) {
            throw new NullPointerException(
                    getClass().getName() + "need a FrameLayout named fragment_loading_data");
        }
        view.findViewById(R.id.fragment_loading_data).setVisibility(View.VISIBLE);

        initFragments(savedInstanceState);
    }

    @Override
    public boolean shouldShowEmptyView() {
        // Always false, so this parent never shows an empty view of its own.
        return false;
    }

}
