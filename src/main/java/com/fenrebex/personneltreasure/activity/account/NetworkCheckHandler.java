/*
 * Receives the pingNetwork result after a failed SAC company check. If the failure is an
 * Exception, it retries through LoginHelper.checkCompanyExists with the owner's identifier and
 * callback; otherwise it shows the error as a toast.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.util.ToastUtil;

import io.reactivex.functions.Consumer;

class NetworkCheckHandler implements Consumer<Boolean> {

    private final CompanyCheckCallback owner;
    private final Throwable error;

    NetworkCheckHandler(CompanyCheckCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void accept(@io.reactivex.annotations.NonNull Boolean isConnected) throws Exception {
        if (error instanceof Exception) {
            LoginHelper.checkCompanyExists(owner.companyIdentifier, owner.callback);
        } else {
            ToastUtil.showToast(error);
        }
    }
}
