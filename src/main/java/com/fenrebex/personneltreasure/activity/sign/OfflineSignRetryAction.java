/*
 * Acts on the connectivity result after an offline-service sign failed in transport. With a
 * connection and signEnabled true it queues the sign in preferences, refreshes the sign times and
 * logs success (离线打卡成功); otherwise it shows the failure toast and logs a network error (网络异常).
 * Either way signEnabled is set back to true and the entry is posted with event code 9.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import io.reactivex.functions.Consumer;

class OfflineSignRetryAction implements Consumer<Boolean>{
    final OfflineSignCallback callback;


    OfflineSignRetryAction(OfflineSignCallback callback) {
        this.callback=callback;
    }

    @Override
    public void accept(Boolean isNetworkConnected) throws Exception {
        String msg;
        if (isNetworkConnected&&callback.presenter.signEnabled) {
            AppPreferences.getInstance().setLastSignTime(callback.param.getCurrentTimeMillis());
            EventBusUtil.sendEvent(new Event(10, callback.param.getCurrentTimeMillis()));
            // The queued sign is stamped with UTC time; uploadOfflineSigns later sends the queue.
            callback.param.setSignTime(TimeUtil.getUTC());
            AppPreferences.getInstance().addOfflineSignTime(callback.param);
            // The sign point uses the callback's time-zone adjusted time, the same one passed to
            // fetchSignTime.
            AppPreferences.getInstance().addSignPoint(callback.signTimeMillis);
            callback.presenter.fetchSignTime(callback.signTimeMillis);
            callback.entity.setOperationContent("离线打卡成功: " + TimeUtil
                .switchUTCTimeLongToStr(callback.param.getCurrentTimeMillis(),
                    "yyyy-MM-dd HH:mm"));
            callback.entity.setOperationResult("成功");
        } else {
            msg=DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015");
            ToastUtil.showToast(msg);
            callback.entity.setOperationContent(callback.presenter.buildSignResultText(false));
            callback.entity.setOperationResult("失败");
            callback.entity.setFailureReason("网络异常");

        }
        callback.presenter.signEnabled=true;
        EventBusUtil.sendEvent(new Event(9, callback.entity));
    }
}
