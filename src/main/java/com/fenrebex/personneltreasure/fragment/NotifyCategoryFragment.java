/*
 * Loads all bulletin categories from a single API path and shows them in a list. initListView
 * builds the adapter on the categories list, queues one request with addRequest instead of sending
 * it, and binds the list view. Both callbacks go through replaceCategories, which refills that
 * shared list and notifies the base class. isEmpty checks the same list, so the fragment counts as
 * empty until categories arrive.
 */
package com.fenrebex.personneltreasure.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrebex.personneltreasure.adapter.NotifyCategoryAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.NormalListFragment;
import com.fenrebex.personneltreasure.json.parser.NotifyCategoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.CountParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业公告类别分发器
 * <p>
 * Fragment used to show the company bulletin categories
 */
public class NotifyCategoryFragment extends NormalListFragment {

    private List<Map<String, Object>> categories;

    @Override
    protected void initListView(View contentView) {
        super.initListView(contentView);
        categories = new ArrayList<>();
        // The adapter holds this exact list, so replaceCategories updates the rows in place. The 3
        // is passed through unchanged.
        adapter = new NotifyCategoryAdapter(context, categories, 3);

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new NotifyCategoryParser());
        builder.setPath(
                apiBaseUrl + "api/company/bulletin/list-all/v1"
        );
        RequestParams params = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean byCache) {
                // The list is emptied first so that stale rows disappear. The error is then
                // reported, and the empty list is passed to onListReceived.
                replaceCategories(null);
                notifyError(NotifyCategoryFragment.this, errorEntity);
                onListReceived(categories);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean byCache) {
                replaceCategories(result);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        // The built params are wrapped in CountParams with a count of 4 before being queued.
        CountParams countParams = new CountParams(params);
        countParams.setCount(4);
        item.setParams(countParams);
        addRequest(item);

        ListView listView = getListView();
        listView.setDividerHeight(DeviceUtil.dp2px(getActivity(), 10));
        listView.setAdapter(adapter);
    }

    /**
     * Null or empty input leaves the list empty. finishRefresh and onListLoaded run in either
     * case, so the pull-to-refresh state always ends.
     */
    private void replaceCategories(List<Map<String, Object>> newCategories) {
        categories.clear();
        if (!isListEmpty(newCategories)) {
            categories.addAll(newCategories);
        }

        finishRefresh();
        onListLoaded(categories);
    }

    @Override
    protected int findPosition(String categoryId) {
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty(categories);
    }
}
