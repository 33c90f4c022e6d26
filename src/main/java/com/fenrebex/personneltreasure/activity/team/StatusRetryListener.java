/*
 * Retry button handler that sends the failed status query again on the same fragment, using the
 * status list captured by the callback.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.view.View;

class StatusRetryListener implements View.OnClickListener {
    final EmployeeStatusCallback callback;

    StatusRetryListener(EmployeeStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.loadByStatus(callback.statusList);
    }
}
