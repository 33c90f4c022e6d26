/*
 * Lists the sign-in appeal applications waiting for approval and opens a tapped appeal as a web
 * page. initListView runs the base setup, puts an adapter over the shared dataList, and registers
 * a request whose parsed list of maps is handed to updateList. findPosition locates an appeal by
 * id through the adapter. No onItemsChanged override is declared, so whatever the base class
 * provides applies. A tap resolves the appeal id and openDetail shows it in a WebView screen
 * instead of a native detail activity.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.SignAppealApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.SignAppealApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

public class SignAppealApproveListFragment extends BaseApproveListFragment {

    @Override
    protected int findPosition(String messageId) {
        int result = -1;
        // Blank id or empty list gives -1 without scanning; -1 is also the no-match result.
        if (StringMoneyUtils.isBlank(messageId) || CheckUtils.isEmpty(dataList)) {
            return result;
        }
        // Checks each row's appeal id from the adapter in index order and returns the first equal
        // one, so a repeated id resolves to its lowest index.
        for (int i = 0; i < dataList.size(); i++) {
            String id = ((SignAppealApproveListAdapter) adapter).getAppealIdAt(i);
            if (messageId.equals(id)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);

        // The adapter shares the base class's dataList, so rows written by updateList appear in
        // the list, and selections go back through selectionListener.
        adapter = new SignAppealApproveListAdapter(context, dataList);
        ((SignAppealApproveListAdapter) adapter).setSelectionListener(selectionListener);

        RequestParams.Builder buidler = new RequestParams.Builder();
        buidler.setParser(new SignAppealApproveListParser());
        // The request has just a parser and this path under baseUrl.
        buidler.setPath(baseUrl + "api/attendance/signin/appeal/applications/v2");

        RequestParams param = buidler.build();
        // isFromCahce is unused; any success result goes to updateList as is.
        ResultCallback<List<Map<String, Object>>> callBack = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onError(ErrorEntity errorInfo, boolean retry) {
                // A failure updates the list with null, reports the error, then calls
                // onListReceived with dataList as it stands after that update.
                SignAppealApproveListFragment.this.updateList(null);
                notifyError(SignAppealApproveListFragment.this, errorInfo);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items,
                                  boolean isFromCahce) {
                updateList(items);
            }
        };

        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callBack);
        requestItem.setRequest(param);
        // The RequestItem couples the request and its callback; addRequest hands both to the base
        // class to send.
        addRequest(requestItem);

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position minus one is the adapter index: a tap at position 5 opens the appeal at
                // index 4.
                position = position - 1;
                String overtimeId = ((SignAppealApproveListAdapter) adapter)
                        .getAppealIdAt(position);
                openDetail(getActivity(), overtimeId);
            }
        });
    }

    protected void openDetail(Context context, String overtimeId) {
        // The URL joins the API base from AppHelper, the fill-card approval route, the appeal id
        // and a final "true" segment, and the page opens with an empty title; nothing is stored in
        // selectedId here.
        WebViewActivity.startWithTitle(context, AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/" + overtimeId + "/true", "");

    }
}
