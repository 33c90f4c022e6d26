/*
 * Loads one employee's client list for a chosen month, extending SaleRecordListFragment with a
 * month filter. setMonth stores the month and calls reload. createRequestConfig builds a paged
 * request to the sell client-list path. Its parameter supplier reads the month field and the
 * employee id each time it is asked, rather than values captured when the request was built.
 * Success replaces the client list. Failure clears the list, reports the error and passes the
 * cleared list to onListReceived.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.crm.SaleRecordListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.HashMap;
import java.util.List;

public class MonthRecordListFragment extends SaleRecordListFragment {

    /**
     * Starts as the server time, so requests made before any setMonth call send that value as
     * "month".
     */
    private Long month = AppHelper.getServerTime();

    /**
     * Every call reloads, even if the value is unchanged.
     */
    public void setMonth(Long month) {
        this.month = month;
        reload();
    }

    @Override
    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new SaleRecordListParser());
        builder.setPath(apiBaseUrl + "api/crm/sell/clientList/v1");

        RequestParams params = builder.build();

        ResultCallback resultCallback = new ResultCallback<List<ClientEntity>>() {
            // Clearing before reporting means onListReceived is handed the emptied list, not the
            // stale one from an earlier load.
            @Override
            public void onError(ErrorEntity err, boolean cacheHit) {
                updateClientList(null);
                notifyError(MonthRecordListFragment.this, err);
                onListReceived(getClientList());
            }

            @Override
            public void onSuccess(List<ClientEntity> result, boolean cacheHit) {
                updateClientList(result);
            }
        };

        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                // needDraft is true only when the viewed employee is the signed-in staff member.
                // This throws if app.getStaffId() returns null.
                HashMap<String, Object> m = buildParamMap("needDraft", app.getStaffId()
                        .equals(getEmployeeId()));
                m.put("staffId", getEmployeeId());
                // Read at call time, so a month set after this request was built is still sent on
                // reload.
                m.put("month", month);
                return m;
            }
        });
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(resultCallback);
        requestItem.setRequest(new PageParams(params));
        return requestItem;
    }
}
