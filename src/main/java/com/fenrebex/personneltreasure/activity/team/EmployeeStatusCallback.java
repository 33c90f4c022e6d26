/*
 * Handles the reply to a day-screen query filtered by attendance status, with the same three
 * outcomes as the keyword search. Parsed rows replace the adapter data, and a null or empty list
 * shows the plain empty view. A failure installs a network-error view whose retry button goes
 * through StatusRetryListener to call loadByStatus again with the list saved here.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.view.LayoutInflater;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.team.bean.TeamSignDayEntity;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.List;

class EmployeeStatusCallback extends ResultCallback<String> {
    final TeamSignDayFragment fragment;
    /**
     * The status list the request was built from; if it is null or empty, loadByStatus sends the
     * single type "ALL" again on retry.
     */
    final List statusList;

    EmployeeStatusCallback(TeamSignDayFragment fragment, List requestList) {
        this.fragment = fragment;
        statusList = requestList;
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        // Without an attached activity there is no context for inflating the error layout.
        if (fragment.getActivity() == null) {
            return;
        }

        View emptyView =
                LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.layout_empty_network_error, null);
        emptyView.findViewById(R.id.retry_button).setOnClickListener(new StatusRetryListener(this));
        fragment.adapter.setEmptyView(emptyView);
    }

    @Override
    public void onResponse(String response) {
        List<TeamSignDayEntity> employees =
                HttpParseUtil.parseArray(response, "employeeList", TeamSignDayEntity.class);
        if (employees == null || employees.size() == 0) {
            fragment.adapter.setEmptyView(R.layout.layout_empty);
        } else {
            fragment.adapter.setNewData(employees);
        }
    }
}
