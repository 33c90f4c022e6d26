/*
 * Fills a double-fragment screen with three client lists that differ only in their list type. It
 * asks the server once per creation for the count of each list to show in the page tabs. Switching
 * pages and retrying a failed page both call switchFragment on the base class.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.crm.SelfClientPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.crm.SelfDealClientListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.crm.ClientNumParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's clients in three pages: with an estimated deal this month, dealt this
 * month, and all. The page tabs show the count of each.
 */
public class SelfClientListActivity extends BaseDoubleFragmentActivity {

    private SelfClientPageSelectedFragment pageFragment;

    @Override
    protected void initLayout() {
        // The list comes from the base class and is filled in place here rather than replaced.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        // Page order matches the count order of ClientNumParser: estimate, deal, all.
        controllers.add(createController(ConstantUtil.HTTP_HAS_OPPORTUNITY_DEAL_CLIENT_LIST));
        controllers.add(createController(ConstantUtil.HTTP_HAS_DEAL_CLIENT_LIST));
        controllers.add(createController(ConstantUtil.HTTP_ALL_CLIENT_LIST));
    }

    private DetailLoadingController createController(String listType) {
        // Each page gets its own fragment; the list type constant is what tells the three pages
        // apart.
        SelfDealClientListFragment fragment = new SelfDealClientListFragment().setListType(listType);
        return new DetailLoadingController(fragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // A retry reruns switchFragment rather than reloading only this fragment.
                SelfClientListActivity.this.switchFragment();
            }
        });
    }

    /**
     * Counts that fail to load leave the tab titles as they were.
     */
    private void loadClientNums() {
        // The counts are asked for the signed-in staff id and parsed by ClientNumParser into a map
        // keyed by its constants.
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CLIENT_NUM, context,
                createParamMap("staffId", app.getStaffId()), new ClientNumParser());
        executeRequest(request, false, new ResultCallback<Map<String, Integer>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                // A failed request only shows the error.
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Integer> nums, boolean fromCache) {
                // pageFragment is null until createPageFragment runs; a reply while it is null, or
                // a null map, is ignored.
                if (nums == null || pageFragment == null) {
                    return;
                }
                // Titles go in the order estimate, deal, all; e.g. a map holding only DEAL_NUM 3
                // gives 0, 3 and 0.
                pageFragment.setTabTitles(count(nums.get(ClientNumParser.ESTIMATE_NUM)),
                        count(nums.get(ClientNumParser.DEAL_NUM)), count(nums.get(ClientNumParser.ALL_NUM)));
            }
        });
    }

    /**
     * Turns a missing count into 0, so unboxing a null Integer never throws.
     */
    private int count(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.c_info));
        super.setupBackNavigation();
        // Counts are requested only here, so switching pages does not refresh them.
        loadClientNums();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // Kept in a field so that loadClientNums can set the tab titles when its reply arrives.
        pageFragment = new SelfClientPageSelectedFragment();
        pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                switchFragment();
            }
        });
        return pageFragment;
    }
}
