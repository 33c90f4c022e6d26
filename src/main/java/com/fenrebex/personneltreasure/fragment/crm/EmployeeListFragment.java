/*
 * Pages through the employees returned by the watcher othersList endpoint and opens a sales
 * profile for the tapped one. Unlike the deal and client lists, rows are EmployeeEntity objects
 * rather than maps, so lookups compare staff ids or entity equality directly. initListView creates
 * the list, the adapter and the request. Every response, including an error, runs through
 * updateEmployeeItems, which appends it and ends the refresh.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.OtherSaleProfileActivity;
import com.fenrebex.personneltreasure.adapter.EmployeeAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.EmployeeListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListFragment extends BottomPullRefreshListFragment {
    private List<EmployeeEntity> employeeItems;

    @Override
    public void reload() {
        // The null check covers a reload before initListView has created the list. Clearing first
        // makes the next merge start empty.
        if (employeeItems != null) employeeItems.clear();

        super.reload();
    }


    @Override
    protected int findPosition(String id) {
        // Matches on staffId and returns the first index, or -1 for an empty list, a blank id or
        // no match. Null rows are skipped.
        if (super.isListEmpty(employeeItems) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }

        for (int i = 0; i < employeeItems.size(); i++) {
            EmployeeEntity entity = employeeItems.get(i);
            if (entity != null && id.equals(entity.getStaffId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        //setup list items
        employeeItems = new ArrayList<>();
        adapter = new EmployeeAdapter(context, employeeItems);

        addRequest(createListRequest());

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one is the adapter index. A blank staff id ends the tap without
                // opening anything.
                String employee = ((EmployeeAdapter) adapter).getStaffIdAt(position - 1);
                if (StringMoneyUtils.isBlank(employee)) {
                    return;
                }
                Intent i = new Intent(getActivity(), OtherSaleProfileActivity.class);
                i.putExtra("employee", employee);
                getActivity().startActivity(i);

            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> newItems, T item) {
        // Only an EmployeeEntity item is searched for, and the first element it equals wins.
        if (super.isListEmpty(newItems) || !(item instanceof EmployeeEntity)) {
            return -1;
        }

        for (int i = 0; i < newItems.size(); i++) {
            if (item.equals((EmployeeEntity) newItems.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(employeeItems);
    }

    protected BaseDetailFragment.RequestItem createListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        // The parser is given the watcherList name. No params supplier is set, so the request
        // carries no staff or client parameters from this class.
        builder.setParser(new EmployeeListParser("watcherList"));
        builder.setPath(apiBaseUrl + "api/crm/watcher/othersList/v1");

        RequestParams params = builder.build();

        ResultCallback<List<EmployeeEntity>> callback = new ResultCallback<List<EmployeeEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean isPaged) {
                // Null still ends the refresh and republishes the current list before the error is
                // reported.
                updateEmployeeItems(null);
                notifyError(EmployeeListFragment.this, error);
                onListReceived(employeeItems);
            }

            @Override
            public void onSuccess(List<EmployeeEntity> employees, boolean isPaged) {
                updateEmployeeItems(employees);

            }
        };

        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        requestItem.setRequest(new PageParams(params));

        return requestItem;
    }

    protected void updateEmployeeItems(List<EmployeeEntity> employees) {
        List merged = mergeToEnd(employeeItems, employees);
        // Clearing and refilling keeps the list object the adapter was built on.
        employeeItems.clear();
        employeeItems.addAll(merged);

        this.finishRefresh();
        super.onListLoaded(employeeItems);
    }
}
