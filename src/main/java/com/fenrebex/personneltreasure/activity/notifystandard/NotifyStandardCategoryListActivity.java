/*
 * Hosts two switchable pages, bulletin categories and standard categories, each wrapped in a
 * DetailLoadingController whose retry calls switchFragment. onCreate sets the toolbar title and
 * back navigation, then calls initFragments. The page labels reuse the toolbar titles of
 * NotifyListActivity and StandardListActivity.
 */
package com.fenrebex.personneltreasure.activity.notifystandard;

import android.os.Bundle;

import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.NotifyCategoryFragment;
import com.fenrebex.personneltreasure.fragment.StandardCategoryFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

public class NotifyStandardCategoryListActivity extends BaseDoubleFragmentActivity {

    @Override
    protected void initLayout() {
        DetailLoadingController bulletinController = new DetailLoadingController(new NotifyCategoryFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        switchFragment();
                    }
                });
        DetailLoadingController standardController = new DetailLoadingController(new StandardCategoryFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        switchFragment();
                    }
                });

        // Order matters: the bulletin controller goes first and the standard controller second,
        // the same order as the page labels set in createPageFragment.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(bulletinController);
        controllers.add(standardController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(2131625654));
        super.setupBackNavigation();
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selection is reset every time the activity returns to the foreground, so the page shown
        // after coming back is the one set by selectPages(0, 0) rather than the last one used.
        resetPageSelection();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        TwoPageSelectedFragment fragment = new TwoPageSelectedFragment();
        fragment.setPageOneLabel(AppHelper.getString2(2131625704));
        fragment.setPageTwoLabel(AppHelper.getString2(2131625712));
        // The position argument is ignored; for any selected page the listener only calls
        // switchFragment.
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                switchFragment();
            }
        });

        return fragment;
    }

    @Override
    protected void resetPageSelection() {
        // Both arguments are 0, the same values onResume relies on through resetPageSelection.
        super.selectPages(0, 0);
    }
}
