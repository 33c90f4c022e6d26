/*
 * Base for month-scoped client lists whose rows are maps, each holding a ClientEntity keyed by
 * that class's name. initListView creates the list and its DealStageAdapter. Loaded pages arrive
 * through updateClientItems, which merges them onto the end, and setMonthId clears the list and
 * reloads for a new month. Tapping a row opens ClientSummaryActivity with the employee id and that
 * row's client id.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.ClientSummaryActivity;
import com.fenrebex.personneltreasure.adapter.crm.DealStageAdapter;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseMonthClientListFragment extends BottomPullRefreshListFragment {
    private List<Map<String, Object>> clientItems;
    private String employeeId;

    /**
     * Defaults to AppHelper.getServerTime(), read once when the fragment is constructed.
     */
    private Long monthId = AppHelper.getServerTime();

    @Override
    public void reload() {
        // The null check covers a reload that runs before initListView has created the list.
        // Clearing first makes the next merge start from an empty list.
        if (clientItems != null) clientItems.clear();

        super.reload();
    }


    @Override
    protected int findPosition(String id) {
        // Linear scan matching the ClientEntity id. Returns -1 for an empty list, a blank id or no
        // match, and skips rows that hold no ClientEntity.
        if (super.isListEmpty(clientItems) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }

        for (int i = 0; i < clientItems.size(); i++) {
            ClientEntity entity = (ClientEntity) getMapValue(ClientEntity.class.getName(), clientItems.get(i));
            if (entity != null && id.equals(entity.getId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        //setup list items
        clientItems = new ArrayList<>();
        adapter = new DealStageAdapter(context, clientItems);

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), ClientSummaryActivity.class);
                i.putExtra("employee", BaseMonthClientListFragment.this.employeeId);
                // The adapter index is position minus one, so a tap on position 1 opens the client
                // at index 0.
                i.putExtra("clientId", ((DealStageAdapter) adapter).getClientId(position - 1));
                getActivity().startActivity(i);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> newItems, T item) {
        if (super.isListEmpty(newItems) || !(item instanceof Map)) {
            return -1;
        }

        // A non-map item, or one without a ClientEntity, yields -1. Otherwise the first row whose
        // ClientEntity equals the anchor wins.
        ClientEntity anchor = (ClientEntity) getMapValue(ClientEntity.class.getName(), (Map<String, Object>) item);
        if (anchor == null) {
            return -1;
        }

        for (int i = 0; i < newItems.size(); i++) {
            ClientEntity it = (ClientEntity) getMapValue(ClientEntity.class.getName(), (Map<String, Object>) newItems.get(i));
            if (anchor.equals(it)) {
                return i;
            }
        }

        return -1;
    }

    public List<Map<String, Object>> getClientItems() {
        return clientItems;
    }

    public Long getMonthId() {
        return monthId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    protected void updateClientItems(List<Map<String, Object>> items) {
        List merged = mergeToEnd(clientItems, items);
        // Merged rows are copied back into the same list object the adapter was built on, and only
        // then does the refresh end and the list get published.
        clientItems.clear();
        clientItems.addAll(merged);

        this.finishRefresh();
        super.onListLoaded(clientItems);
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(clientItems);
    }

    public void setMonthId(Long monthId) {
        this.monthId = monthId;

        this.reload();
    }

    public BaseMonthClientListFragment setEmployeeId(String employeeId) {
        this.employeeId = employeeId;

        return this;
    }



}
