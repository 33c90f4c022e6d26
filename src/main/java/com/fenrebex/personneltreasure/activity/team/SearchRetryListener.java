/*
 * Retry button handler that sends the failed keyword search again on the same fragment, using the
 * keyword captured by the callback.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.view.View;

class SearchRetryListener implements View.OnClickListener {
    final EmployeeSearchCallback callback;

    SearchRetryListener(EmployeeSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.searchEmployees(callback.keyword);
    }
}
