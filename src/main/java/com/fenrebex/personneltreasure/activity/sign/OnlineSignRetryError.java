/*
 * When the connectivity check itself fails after an online sign error, closes the dialog, shows
 * the failure toast and logs the sign as failed with a network reason (网络异常) using event code 9.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import io.reactivex.functions.Consumer;

class OnlineSignRetryError implements Consumer<Throwable> {
    final OnlineSignCallback callback;
    final OperateEntity entity;

    OnlineSignRetryError(OnlineSignCallback callback, OperateEntity entity) {
        this.callback=callback;
        this.entity=entity;
    }

    @Override
    public void accept(Throwable t) throws Exception {
        callback.presenter.view.closeProgressDialog();
        String signFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015");
        ToastUtil.showToast(signFailText);
        // The text depends on inRange and faceSignInfo as they are when this runs.
        entity.setOperationContent(callback.presenter.buildSignResultText(false));
        entity.setOperationResult("失败");
        entity.setFailureReason("网络异常");
        EventBusUtil.sendEvent(new Event(9, entity));
    }
}
