/*
 * Handles the reply to a sign made through the offline service by doOfflineSign. On acceptance it
 * adds the sign time to the presenter's signTimeSet before calling fetchSignTime, so the refresh
 * keeps it, records the last sign time and logs success; a refusal shows the server's message or a
 * translated fallback. A transport failure checks connectivity and passes on to
 * OfflineSignRetryAction or OfflineSignRetryError, which read this object's fields.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import java.util.HashSet;

class OfflineSignCallback extends ResultCallback<String> {
    final AttendanceSignPresenter presenter;

    /**
     * Time-zone adjusted time used as the signed timestamp, the added sign time and the day to
     * refresh.
     */
    final  long signTimeMillis;

    final SignParam param;

    /**
     * Log entry prepared by doOfflineSign; each outcome fills its content and result before
     * posting it with event code 9.
     */
    final OperateEntity entity;

    OfflineSignCallback(AttendanceSignPresenter presenter,long signTimeMillis, SignParam param, OperateEntity entity) {
        this.presenter = presenter;
        this.signTimeMillis=signTimeMillis;
        this.param=param;
        this.entity = entity;
    }

    @Override
    public void onError(Throwable t) {
        presenter.view.closeProgressDialog();
        AccountLoginManager.checkNetworkConnected()
            .subscribe(new OfflineSignRetryAction(this), new OfflineSignRetryError(this));
    }

    @Override
    public void onResponse(String response) {
        presenter.view.closeProgressDialog();
        // errorCode 0 means accepted; a missing errorMsg falls back to translated text and a fixed
        // failure reason.
        int code = HttpParseUtil.parseIntValue(response, "errorCode");
        String errorMessage = HttpParseUtil.parseString(response, "errorMsg");
        if (code == 0) {
            if(presenter.signTimeSet==null){
                presenter.signTimeSet=new HashSet<>();
            }
            // Added before the refetch so the merge in fetchSignTime keeps it even if the server
            // list lags.
            presenter.signTimeSet.add(signTimeMillis);
            // Event code 10 carries the time from param.
            EventBusUtil.sendEvent(new Event(10, param.getCurrentTimeMillis()));
            AppPreferences.getInstance().setLastSignTime(param.getCurrentTimeMillis());
            presenter.fetchSignTime(signTimeMillis);
            entity.setOperationContent("离线打卡成功: " + TimeUtil
                .switchUTCTimeLongToStr(param.getCurrentTimeMillis(),
                    "yyyy-MM-dd HH:mm"));
            entity.setOperationResult("成功");
            EventBusUtil.sendEvent(new Event(9, entity));
        } else {
            String message = CheckUtils.isNotEmpty(errorMessage) ? errorMessage :
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015");
            ToastUtil.showToast(message);
            entity.setOperationContent(presenter.buildSignResultText(false));
            entity.setOperationResult("失败");
            entity.setFailureReason(CheckUtils.isNotEmpty(errorMessage) ? errorMessage : "离线打卡失败");
            EventBusUtil.sendEvent(new Event(9, entity));
        }

    }
}
