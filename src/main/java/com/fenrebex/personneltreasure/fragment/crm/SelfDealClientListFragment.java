/*
 * Shows a paged, pull-to-refresh list of deal clients, where each row is a map that can hold a
 * DealEntity and an EstimateDealEntity stored under their class names. initListView creates the
 * clients list, hands it to a ClientAdapter and registers the page request built by
 * buildDetailParams. That request's callback merges each page into clients through updateClients.
 * Rows are matched by the deal's id, falling back to the estimated deal's id. setListType must be
 * called before initListView, because the request path is fixed when the request is built.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.ClientSummaryActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.DealClientListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfDealClientListFragment extends BottomPullRefreshListFragment {

    /**
     * Single instance shared with the adapter; it is only ever changed in place.
     */
    private List<Map<String, Object>> clients;
    private String listType;
    private OnListUpdateListener updateListener;

    /**
     * Returns the first row whose DealEntity id, or failing that whose EstimateDealEntity id,
     * equals item. Returns -1 for an empty source, a blank id or no match. Every element is cast
     * to Map.
     */
    private <T> int indexOfClientId(List<T> source, String item) {
        if (super.isListEmpty(source)) {
            return -1;
        }
        
        if (StringMoneyUtils.isBlank(item)) {
            return -1;
        }
        
        for (int i = 0; i < source.size(); i++) {
            DealEntity deal = (DealEntity) super.getMapValue(DealEntity.class.getName(), (Map) source.get(i));
            if (deal != null && item.equals(deal.getId())) {
                return i;
            }

            EstimateDealEntity estimateDeal = (EstimateDealEntity) super.getMapValue(EstimateDealEntity.class.getName(),
                    (Map) source.get(i));
            if (estimateDeal != null && item.equals(estimateDeal.getId())) {
                return i;
            }
            
        }
        return -1;
    }
    
    /**
     * 刷新列表
     */
    @Override
    public void reload() {
        // The null check covers a reload before initListView has created the list; clearing first
        // means the reloaded first page fills an empty list.
        if (clients != null) {
            clients.clear();
        }
        
        super.reload();
    }
    
    @Override
    protected int findPosition(String id) {
        return indexOfClientId(clients, id);
    }
    
    @Override
    protected void initListView(View v) {
        super.initListView(v);
        // Created after the base setup and before the adapter, which keeps this reference.
        clients = new ArrayList<>();
        adapter = new ClientAdapter(context, clients);
        // The request path uses listType as it stands at this moment.
        addRequest(buildDetailParams());

        ListView lv = getListView();
        ((ClientAdapter) adapter).setListener(new ClientAdapter.ClientClickListener() {
            @Override
            public void onClientSelected(String clientId) {
                // A blank id is ignored; otherwise the client summary opens with the current staff
                // id and the client id.
                if (StringMoneyUtils.isBlank(clientId)) {
                    return;
                }
                
                Intent intent = new Intent(getActivity(), ClientSummaryActivity.class);
                intent.putExtra("employee", app.getStaffId());
                intent.putExtra("clientId", clientId);
                getActivity().startActivity(intent);
            }
        });
        lv.setAdapter(adapter);
    }
    
    @Override
    protected <T> int findIndex(List<T> source, T item) {
        if (super.isListEmpty(source)) {
            return -1;
        }

        // Uses the item's DealEntity id first and falls back to its EstimateDealEntity id if the
        // first finds nothing. For example, an item whose deal id matches no row but whose
        // estimated deal id matches row 3 yields 3.
        if (item instanceof Map) {
            int index = -1;
            DealEntity deal = (DealEntity) super.getMapValue(DealEntity.class.getName(), (Map) item);
            if (deal != null && StringMoneyUtils.isNotBlank(deal.getId())) {
                index = indexOfClientId(source, deal.getId());
            }
            
            if (index == -1) {
                EstimateDealEntity estimateDeal = (EstimateDealEntity) super.getMapValue(EstimateDealEntity.class.getName(), (Map) item);
                if (estimateDeal != null && StringMoneyUtils.isNotBlank(estimateDeal.getId())) {
                    index = indexOfClientId(source, estimateDeal.getId());
                }
            }

            return index;
        }

        return -1;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with a success result reloads; every other result goes to the
        // base class.
        if (requestCode == 12622 && resultCode == Activity.RESULT_OK) {
            // 返回成功时刷新列表
            reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    protected BaseDetailFragment.RequestItem buildDetailParams() {
        RequestParams.Builder request = new RequestParams.Builder();
        request.setParser(new DealClientListParser());
        request.setPath(apiBaseUrl + listType);
        RequestParams params = request.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                // An error still runs updateClients with no new rows, so the refresh ends and the
                // list is reported as loaded before the error is shown.
                updateClients(null);
                notifyError(SelfDealClientListFragment.this, error);
                onListReceived(clients);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean isCache) {
                updateClients(result);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new PageParams(params));
        return item;
    }

    protected List<Map<String, Object>> getClients() {
        return clients;
    }

    
    @Override
    public boolean isEmpty() {
        return super.isListEmpty(clients);
    }
    
    protected void updateClients(List<Map<String, Object>> source) {

        List<Map<String, Object>> ret = null;
        // Page 1 merges the new rows toward the front of the list, and later pages merge toward
        // the end.
        if (getCurrentPage() == 1) {
            ret = mergeToFront(clients, source);
        } else {
            ret = mergeToEnd(clients, source);
        }

        // Clearing and refilling keeps the adapter's reference valid; ret is built first because
        // the merge reads clients.
        clients.clear();
        clients.addAll(ret);
        finishRefresh();
        super.onListLoaded(clients);
        
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }
    
    /**
     * Stores the path that is appended to apiBaseUrl, and returns this so that calls can be
     * chained.
     */
    public SelfDealClientListFragment setListType(String type) {
        listType = type;
        return this;
    }
    
    /**
     * 列表数据更新的回调
     */
    public interface OnListUpdateListener {
        /**
         * 如果列表改变了, 那么会调用到这个方法
         */
        public void onUpdate();
    }
}
