package com.fenrebex.personneltreasure.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a page selector (two or three tabs) above one list per page. Each page is a
 * DetailLoadingController, which shows its loading fragment until the list has data. The
 * layout (activity_base_double_fragment, or one a subclass sets in initLayout or
 * createPageFragment) needs a container page_selected_container for the tabs and a container
 * fragment_loading_data for the pages.
 */
public abstract class BaseDoubleFragmentActivity extends NativeBaseFenrebexActivity {

    /**
     * One controller per page, in page order; filled by initLayout.
     */
    private final List<DetailLoadingController> fragmentSelectors = new ArrayList<>();

    private BasePageSelectedFragment pageFragment;

    private boolean fragmentsAdded = false;

    /**
     * Counts given to selectPages before the tabs had their views; shown once they have.
     */
    private int[] pendingCounts;

    /**
     * Fills getFragmentSelectors() with one controller per page.
     */
    protected abstract void initLayout();

    /**
     * Creates the tab fragment; its page listener should call switchFragment.
     */
    protected abstract BasePageSelectedFragment createPageFragment();

    /**
     * Called when the screen resumes; subclasses show their unread counts through selectPages.
     */
    protected void resetPageSelection() {
    }

    public List<DetailLoadingController> getFragmentSelectors() {
        return fragmentSelectors;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_double_fragment);
        initLayout();
        pageFragment = createPageFragment();
        initFragments();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingCounts != null) {
            selectPages(pendingCounts);
        }
    }

    /**
     * Adds the tab fragment and every page's fragments once, then shows the current page. Calling
     * it again only shows the current page.
     */
    protected void initFragments() {
        if (isFinishing()) {
            return;
        }
        if (fragmentsAdded) {
            switchFragment();
            return;
        }
        fragmentsAdded = true;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (pageFragment != null && manager.findFragmentByTag("pageFragment") == null) {
            ft.add(R.id.page_selected_container, pageFragment, "pageFragment");
        }
        for (int i = 0; i < fragmentSelectors.size(); i++) {
            DetailLoadingController controller = fragmentSelectors.get(i);
            if (controller == null) {
                throw new NullPointerException(getClass().getName()
                        + " has a null DetailLoadingController at index " + i);
            }
            ft.add(R.id.fragment_loading_data, controller.getLoadingFragment(), "loadingFragment_" + i);
            ft.add(R.id.fragment_loading_data, controller.getDetailFragment(), "detailFragment_" + i);
        }
        hideAllButCurrent(ft);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment of the selected page (its list, or its loading fragment while the list is
     * empty) and hides every other one.
     */
    public void switchFragment() {
        if (isFinishing() || !fragmentsAdded) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllButCurrent(ft);
        ft.commitAllowingStateLoss();
    }

    private void hideAllButCurrent(FragmentTransaction ft) {
        int current = getCurrentPage() - 1;
        for (int i = 0; i < fragmentSelectors.size(); i++) {
            DetailLoadingController controller = fragmentSelectors.get(i);
            Fragment shown = i == current ? controller.getCurrentFragment() : null;
            Fragment detail = controller.getDetailFragment();
            Fragment loading = controller.getLoadingFragment();
            if (shown == detail) {
                ft.show(detail);
            } else {
                ft.hide(detail);
            }
            if (shown == loading) {
                ft.show(loading);
            } else {
                ft.hide(loading);
            }
        }
    }

    /**
     * The selected page, counted from 1; page 1 while there is no tab fragment.
     */
    protected int getCurrentPage() {
        return pageFragment == null ? 1 : pageFragment.getPage();
    }

    /**
     * Shows the given counts (unread items per page, in page order) as badges on the tabs; a
     * count of zero hides the badge.
     */
    protected void selectPages(int... counts) {
        if (pageFragment instanceof TwoPageSelectedFragment && pageFragment.getView() != null) {
            pendingCounts = null;
            ((TwoPageSelectedFragment) pageFragment).setCounts(counts);
        } else {
            pendingCounts = counts;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetPageSelection();
    }

    /**
     * Results of screens that the activity itself started (a create form of a page) go to every
     * page, so that the page that asked can reload, as BaseNormalListActivity does for its list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (DetailLoadingController controller : getFragmentSelectors()) {
            if (controller.getDetailFragment() != null && controller.getDetailFragment().isAdded()) {
                controller.getDetailFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
