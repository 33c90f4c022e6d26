/*
 * Shows a pull-to-refresh list of clients from the client list endpoint and hands a tapped client
 * to a ClientCallback. fetchData clears the list when the base sets needClearList, then sends the
 * request. Results are merged through mergeList, which is told whether this is page 1.
 * selectedClients backs ClientRowAdapter and is created in onActivityCreated before the base setup
 * runs.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.adapter.crm.ClientRowAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.fragment.base.BasePullListViewFragment;
import com.fenrebex.personneltreasure.json.parser.crm.ClientListParser;
import com.fenrebex.personneltreasure.d.ClientCallback;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectableClientListFragment extends BasePullListViewFragment {

    /**
     * Holds every loaded client shown in the list, not only chosen ones. It is the same object the
     * adapter reads, so it is only changed in place.
     */
    private List<ClientEntity> selectedClients;

    /**
     * When null, taps do nothing.
     */
    private ClientCallback selectionListener = null;

    /**
     * Taps are handled by the listener set in onActivityCreated instead.
     */
    @Override
    protected void onListItemClick(int index) {

    }

    @Override
    protected void fetchData() {
        // The flag is consumed here and reset, so only the first fetch after it is set clears the
        // list.
        if (needClearList) {
            selectedClients.clear();
        }
        needClearList = false;
        ApiRequest request = new ApiRequest(apiBaseUrl + "api/crm/client/list/v1",
                context,
                super.getRequestParams(),
                new ClientListParser());
        super.sendRequest(request, false, new ResultCallback<List<ClientEntity>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isUseful) {
                notifyError(SelectableClientListFragment.this, errorEntity);
                finishRefresh();
            }

            @Override
            public void onSuccess(List<ClientEntity> list, boolean isUseful) {
                updateClientList(list);
            }
        });
    }

    @Override
    protected <T> int findItemIndex(List<T> list, T keyValue) {
        if (super.isListEmpty(list)) {
            return -1;
        }
        if (!(keyValue instanceof ClientEntity)) {
            return -1;
        }
        ClientEntity c = (ClientEntity) keyValue;
        String key = c.getId();
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            ClientEntity entity = (ClientEntity) list.get(i);
            if (key.equals(entity.getId())) {
                return i;
            }
        }
        return -1;
    }

    public List<ClientEntity> getSelectedClients() {
        return selectedClients;
    }

    protected void updateClientList(List<ClientEntity> list) {
        // The third argument is true only when page is 1. The merged copy is written back into the
        // adapter's list object.
        List<ClientEntity> merger = super.mergeList(selectedClients, list, 1 == page);
        selectedClients.clear();
        selectedClients.addAll(merger);
        finishRefresh();
    }

    public SelectableClientListFragment setOnClientSelectedListener(ClientCallback selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list must exist before super.onActivityCreated, which can trigger fetchData and clear
        // it.
        selectedClients = new ArrayList<>();
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached after the base setup, using the list created just above.
        adapter = new ClientRowAdapter(context, selectedClients);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionListener != null) {
                    // The row position is one ahead of the list index, so position 1 hands over
                    // selectedClients.get(0).
                    selectionListener.onClientSelected(selectedClients.get(position - 1));
                }
            }
        });
    }
}
