/*
 * Handles the reply to a company-identifier check sent to the SAC base URL. A true "data" flag is
 * passed to the wrapped callback, and a false one is shown to the user as a toast. When the
 * request fails, it runs LoginHelper.pingNetwork and hands the result to NetworkCheckHandler,
 * which can retry the check through LoginHelper.checkCompanyExists using the two fields kept here.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import io.reactivex.functions.Consumer;

final class CompanyCheckCallback extends ResultCallback<String> {

    final ResultCallback<Boolean> callback;
    final String companyIdentifier;

    CompanyCheckCallback(ResultCallback<Boolean> callback, String companyIdentifier) {
        this.callback = callback;
        this.companyIdentifier = companyIdentifier;
    }

    @Override
    public void onError(Throwable error) {
        LoginHelper.pingNetwork().subscribe(new NetworkCheckHandler(this, error), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showToast(throwable);
            }
        });
    }

    @Override
    public void onResponse(String response) {
        Boolean term = HttpParseUtil.parseBooleanValue(response, "data");
        String message = HttpParseUtil.parseString(response, "message");
        // The wrapped callback only ever receives true. A negative answer ends with a toast,
        // either the server message or the default company text, and the callback is not called.
        if (term) {
            callback.onResponse(true);
        } else {
            if (CheckUtils.isNotEmpty(message)) {
                ToastUtil.showToast(message);
            } else {
                ToastUtil.showToast(CommonUtil.getString(R.string.company_setting_message));
            }
        }
    }
}
