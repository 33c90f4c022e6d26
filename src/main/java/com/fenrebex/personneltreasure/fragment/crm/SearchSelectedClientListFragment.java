/*
 * Adds keyword search on top of the selectable client list. fetchData sends the base request
 * params plus searchKey to the client search endpoint, merges the results, then shows the tip text
 * in the empty layout when no clients are held. Paging is suppressed until a non-blank key has
 * been applied. applySearch starts a new search from the first page.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.ClientListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class SearchSelectedClientListFragment extends SelectableClientListFragment {

    /**
     * Starts empty, so the first fetch sends an empty key and loadMore does nothing until
     * applySearch stores a key.
     */
    private String searchKey = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tip is added to empty_layout only after the base setup has run. Each call to this
        // method adds one more text view.
        TextView textView = new TextView(getActivity());
        textView.setText(AppHelper.getString2(R.string.tip_sell_record_not_exist));
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        textView.setTextSize(6);
        textView.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.light_grey));
        textView.setPadding(DeviceUtil.dp2px(getActivity(), 32), DeviceUtil.dp2px(getActivity(), 10), DeviceUtil.dp2px(getActivity(), 32), DeviceUtil.dp2px(getActivity(), 10));
        emptyView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    RelativeLayout emptyView;

    @Override
    protected void fetchData() {
        HashMap<String, Object> params = super.getRequestParams();
        params.put("searchKey", searchKey);
        ApiRequest request = new ApiRequest(apiBaseUrl + "api/crm/client/search/v1",
                context,
                params,
                new ClientListParser());
        super.sendRequest(request, false, new ResultCallback<List<ClientEntity>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isUseful) {
                notifyError(SearchSelectedClientListFragment.this, errorEntity);
                finishRefresh();
            }

            @Override
            public void onSuccess(List<ClientEntity> list, boolean isUseful) {
                updateClientList(list);
                // The check uses the whole merged list, not just this page. The empty tip
                // therefore shows only when no clients are held at all.
                if (getSelectedClients().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadMore() {
        if (!StringMoneyUtils.isBlank(searchKey)) {
            super.loadMore();
        }
    }

    /**
     * Blank keys are ignored and keep the previous search. A new key drops the old results before
     * the list is loaded again from the first page.
     */
    public void applySearch(String key) {
        if (StringMoneyUtils.isBlank(key)) {
            return;
        }
        this.searchKey = key;
        if (getSelectedClients() != null) {
            // Clearing before refresh keeps the old search's clients from mixing with the new
            // results.
            getSelectedClients().clear();
        }
        refresh();
    }

}
