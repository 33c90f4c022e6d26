/*
 * Loads every policy category from a single API path and lists them. initListView creates the
 * categories list and its adapter, queues one request through addRequest, and binds the list view.
 * The success and error callbacks both refill that list through replaceCategories, which also ends
 * the refresh and notifies the base class. isEmpty reads the same list, so the fragment stays
 * empty until categories load.
 */
package com.fenrebex.personneltreasure.fragment;

import android.view.View;
import android.widget.ListView;

import com.fenrebex.personneltreasure.adapter.StandardGroupAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.NormalListFragment;
import com.fenrebex.personneltreasure.json.parser.StandardCategoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.CountParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 规章制度类别分发器
 * <p>
 * Fragment used to show the company policy categories
 */
public class StandardCategoryFragment extends NormalListFragment {
    private List<Map<String, Object>> categories;

    @Override
    protected void initListView(View contentView) {
        super.initListView(contentView);

        categories = new ArrayList<>();
        // The adapter shares this list, so later refills show up without a new adapter. The 3 is
        // passed unchanged.
        adapter = new StandardGroupAdapter(context, categories, 3);

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new StandardCategoryParser());
        builder.setPath(
                apiBaseUrl + "api/company/policy/list-all/v3"
        );
        RequestParams params = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean byCache) {
                // Clearing first removes any previous rows. The error is then shown, and the empty
                // list goes to onListReceived.
                replaceCategories(null);
                notifyError(StandardCategoryFragment.this, errorEntity);
                onListReceived(categories);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean byCache) {
                replaceCategories(result);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        // The request params are wrapped in CountParams with a count of 4 and handed to the base
        // class for sending.
        CountParams countParams = new CountParams(params);
        countParams.setCount(4);
        item.setParams(countParams);
        addRequest(item);

        ListView listView = getListView();
        listView.setDividerHeight(DeviceUtil.dp2px(getActivity(), 10));
        listView.setAdapter(adapter);

    }

    /**
     * Null or empty input leaves no rows. finishRefresh and onListLoaded are called in both cases.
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
        // Returns -1 for every id, because this list does no id lookup.
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty(categories);
    }

}
