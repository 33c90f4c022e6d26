/*
 * Error path of the network check after a failed hourly sign: closes the progress dialog and
 * toasts the check's own error, not the sign error.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.util.ToastUtil;

import io.reactivex.functions.Consumer;

class RetrySignError implements Consumer<Throwable> {
    final HourlySignCallback callback;

    RetrySignError(HourlySignCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        callback.presenter.view.closeProgressDialog();
        ToastUtil.showToast(throwable);
    }
}
