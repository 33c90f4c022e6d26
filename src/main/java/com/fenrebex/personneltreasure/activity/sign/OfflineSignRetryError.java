/*
 * When the connectivity check itself fails after an offline-service sign error, shows the failure
 * toast and logs the sign as failed with a network reason (网络异常) using event code 9.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import io.reactivex.functions.Consumer;

class OfflineSignRetryError implements Consumer<Throwable> {
    final OfflineSignCallback callback;

    OfflineSignRetryError(OfflineSignCallback callback) {
        this.callback=callback;
    }

    @Override
    public void accept(Throwable t) throws Exception {
        String msg=DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015");
        ToastUtil.showToast(msg);
        // The text depends on inRange and faceSignInfo as they are when this runs.
        callback.entity.setOperationContent(callback.presenter.buildSignResultText(false));
        callback.entity.setOperationResult("失败");
        callback.entity.setFailureReason("网络异常");
        EventBusUtil.sendEvent(new Event(9, callback.entity));
    }
}
