/*
 * Shows a paged list of the clients that have sales records for one employee, loaded from the sell
 * client list endpoint. initListView creates clientList and its ClientCardAdapter and queues the
 * paged request. Each response, or null on error, is merged onto the end of clientList, which
 * stays the same object the adapter holds. Tapping a row opens that client's record detail. The
 * two start methods open the record editor with request code 12622, and an OK result for that code
 * clears the list and reloads it.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.ClientSaleRecordDetailActivity;
import com.fenrebex.personneltreasure.activity.crm.ModifySellRecordActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientCardAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.SaleRecordListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleRecordListFragment extends BottomPullRefreshListFragment {

    private String employeeId;

    private List<ClientEntity> clientList;

    /**
     * A context that is not an Activity does nothing. The detail id is only added when it is not
     * blank. The result is delivered to that activity under code 12622.
     */
    public void startNewSellRecord(Context context, String detailId) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, ModifySellRecordActivity.class);
        if (StringMoneyUtils.isNotBlank(detailId)) {
            intent.putExtra("push_detail_id", detailId);
        }
        ((Activity) context).startActivityForResult(intent, 12622);
    }

    /**
     * Works like startNewSellRecord but always adds clientName as an extra, even when it is null.
     */
    public void startModifyRecordWithClient(Context context, String detailId, String clientName) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, ModifySellRecordActivity.class);
        intent.putExtra("clientName", clientName);
        if (StringMoneyUtils.isNotBlank(detailId)) {
            intent.putExtra("push_detail_id", detailId);
        }
        ((Activity) context).startActivityForResult(intent, 12622);
    }

    @Override
    public void reload() {
        // clientList exists only after initListView, hence the null check. It is cleared first so
        // the fresh first page is not merged after the old rows.
        if (clientList != null) {
            clientList.clear();
        }
        super.reload();
    }

    /**
     * Runs a linear search by client id and skips null entries. It returns -1 for an empty list, a
     * blank key or no match.
     */
    @Override
    protected int findPosition(String keyId) {
        if (super.isListEmpty(clientList)) {
            return -1;
        }
        if (StringMoneyUtils.isBlank(keyId)) {
            return -1;
        }
        for (int i = 0; i < clientList.size(); i++) {
            ClientEntity entity = clientList.get(i);
            if (entity == null) {
                continue;
            }
            if (keyId.equals(entity.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Items here are maps that hold a SellRecordEntity under its class name. The key map's entity
     * is matched with equals against each item's entity. A key that is not a map, or has no
     * entity, gives -1.
     */
    @Override
    protected <T> int findIndex(List<T> list, T keyValue) {
        if (super.isListEmpty(list)) {
            return -1;
        }
        if (!(keyValue instanceof Map)) {
            return -1;
        }
        SellRecordEntity entity = (SellRecordEntity) getMapValue(SellRecordEntity.class.getName(), (Map) keyValue);
        if (entity == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            SellRecordEntity element = (SellRecordEntity) getMapValue(SellRecordEntity.class.getName(), (Map) list.get(i));
            if (entity.equals(element)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12622 is the request code used by both start methods.
        if (Activity.RESULT_OK == resultCode && requestCode == 12622) {
            reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(clientList);
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // clientList is created here, and the adapter keeps this exact list. Later updates must
        // therefore change its contents rather than replace the object.
        clientList = new ArrayList<>();
        adapter = new ClientCardAdapter(context, clientList);
        addRequest(createRequestConfig());
        final ListView listView = this.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ClientSaleRecordDetailActivity.class);
                // The row position is one ahead of the client index, so the first row is never a
                // client. Position 1 opens clientList.get(0).
                intent.putExtra(ClientEntity.class.getName(), (Serializable) clientList.get(position - 1));
                intent.putExtra("employee", employeeId);
                getActivity().startActivity(intent);
            }
        });
    }

    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new SaleRecordListParser());
        builder.setPath(apiBaseUrl + "api/crm/sell/clientList/v1");
        RequestParams params = builder.build();
        ResultCallback<List<ClientEntity>> callback = new ResultCallback<List<ClientEntity>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isUseful) {
                // An error still runs updateClientList, with null, so the refresh finishes and the
                // current list is reported to the base class before onListReceived.
                updateClientList(null);
                notifyError(SaleRecordListFragment.this, errorEntity);
                onListReceived(clientList);
            }

            @Override
            public void onSuccess(List<ClientEntity> list, boolean isUseful) {
                updateClientList(list);
            }
        };
        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                // Drafts are only requested for the signed-in staff member's own records
                HashMap<String, Object> result = buildParamMap("needDraft", app.getStaffId().equals(employeeId));
                // staffId is always sent, while needDraft depends on whether the list is the
                // user's own.
                result.put("staffId", employeeId);
                return result;
            }
        });
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        // Wrapping the params in PageParams makes this a paged request for the pull-to-refresh
        // list.
        item.setRequest(new PageParams(params));
        return item;
    }

    protected void updateClientList(List<ClientEntity> list) {
        // The merged result is copied back into the same list object, which keeps the adapter's
        // reference valid, before the refresh is finished and the list is reported.
        List<ClientEntity> merger = mergeToEnd(clientList, list);
        clientList.clear();
        clientList.addAll(merger);
        finishRefresh();
        super.onListLoaded(clientList);
    }

    public List<ClientEntity> getClientList() {
        return clientList;
    }

    public SaleRecordListFragment setSearchKey(String searchKey) {
        return this;
    }

    public SaleRecordListFragment setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public String getEmployeeId() {
        return employeeId;
    }
}
