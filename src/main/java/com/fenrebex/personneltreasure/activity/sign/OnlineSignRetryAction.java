/*
 * Acts on the connectivity result after an online sign failed in transport. With a connection and
 * signEnabled true it saves the error as the offline reason and either signs through the offline
 * service, reporting the error, or queues the sign in preferences and logs success. Without a
 * connection it closes the dialog, logs a network failure (网络异常) and shows a toast. Either way
 * signEnabled is reset to true and the entry is posted with event code 9.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import io.reactivex.functions.Consumer;

class OnlineSignRetryAction implements Consumer<Boolean> {
    final OnlineSignCallback callback;
    final Throwable error;
    final OperateEntity entity;

    OnlineSignRetryAction(OnlineSignCallback callback,Throwable error,OperateEntity entity){
        this.callback=callback;
        this.error=error;
        this.entity=entity;
    }

    @Override
    public void accept(Boolean isNetworkConnected) throws Exception {
        String msg="离线打卡成功";
        new OperationLog().saveSignWebLog(msg);
        if (isNetworkConnected&&callback.presenter.signEnabled) {
            AppPreferences.getInstance().setOfflineReason("reason:webSign," + error.getMessage());
            // With offline signing enabled, the sign goes through doOfflineSign, whose callback
            // closes the dialog and posts its own log entry.
            if (AppPreferences.getInstance().isOfflineSignEnabled()) {
                callback.presenter.doOfflineSign(callback.param);
                callback.presenter.reportSignError(error.getMessage());
            } else {
                // Otherwise the sign is queued locally as in OfflineSignRetryAction, with the
                // current time-zone time as the sign point and the day to refresh.
                callback.presenter.view.closeProgressDialog();
                AppPreferences.getInstance().setLastSignTime(callback.param.getCurrentTimeMillis());
                EventBusUtil.sendEvent(new Event(10, callback.param.getCurrentTimeMillis()));
                callback.param.setSignTime(TimeUtil.getUTC());
                AppPreferences.getInstance().addOfflineSignTime(callback.param);
                AppPreferences.getInstance().addSignPoint(CommonUtil.getCurrentTimeZoneMillisTime());
                callback.presenter.fetchSignTime(CommonUtil.getCurrentTimeZoneMillisTime());
                entity.setOperationContent("离线打卡成功: " + TimeUtil
                    .switchUTCTimeLongToStr(callback.param.getCurrentTimeMillis(),
                        "yyyy-MM-dd HH:mm"));
                entity.setOperationResult("成功");
            }
        } else {
            // The toast here uses a different translation key from the other failure paths.
            callback.presenter.view.closeProgressDialog();
            entity.setOperationContent(callback.presenter.buildSignResultText(false));
            entity.setOperationResult("失败");
            entity.setFailureReason("网络异常");
            String signFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00033");
            ToastUtil.showToast(signFailText);
        }
        callback.presenter.signEnabled=true;
        EventBusUtil.sendEvent(new Event(9, entity));
    }
}
