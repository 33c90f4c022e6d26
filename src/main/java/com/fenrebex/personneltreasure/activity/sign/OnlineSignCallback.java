/*
 * Handles the reply to an online sign sent by doOutSign. A true result without an error message
 * adds the returned time to signTimeSet, refreshes today's sign times, stores the last sign time
 * and location record, and logs success; a false result only toasts. A transport error restarts
 * locating and checks connectivity, passing on to OnlineSignRetryAction, which may sign through
 * the offline service or queue the sign, or to OnlineSignRetryError.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import java.util.HashSet;

class OnlineSignCallback extends ResultCallback<String> {
    final AttendanceSignPresenter presenter;

    final SignParam param;

    OnlineSignCallback(AttendanceSignPresenter presenter,SignParam param){
        this.presenter=presenter;
        this.param=param;
    }

    @Override
    public void onError(Throwable t) {
        new OperationLog().saveSignWebLog("打卡失败" + t.getMessage());
        // Every outcome restarts locating, because startSign stopped it.
        presenter.startLocating();
        OperateEntity entity = new OperateEntity();
        entity.setOperatorModule("考勤");
        entity.setOperatorItem("考勤打卡");
        AccountLoginManager.checkNetworkConnected()
            .subscribe(new OnlineSignRetryAction(this, t, entity),
                new OnlineSignRetryError(this,entity));
    }

    @Override
    public void onResponse(String response) {
        presenter.view.closeProgressDialog();
        presenter.startLocating();
        boolean result = HttpParseUtil.parseBooleanValue(response, "result");
        String errorMem = HttpParseUtil.parseString(response, "errorMessage");
        long signTime = HttpParseUtil.parseLongValue(response, "data");
        OperateEntity entity = new OperateEntity();
        entity.setOperatorModule("考勤");
        entity.setOperatorItem("考勤打卡");
        // A false result only toasts; no log entry is posted.
        if (!result) {
            String signFailStr = CheckUtils.isNotEmpty(errorMem) ? errorMem : DynamicLanguageManager
                .getInstance().translate("ihr360_app_home_sign_00015");
            ToastUtil.showToast(signFailStr);
            return;
        }
        // An error message alongside a true result still counts as a failure and is logged with
        // that message.
        if (CheckUtils.isNotEmpty(errorMem)) {
            ToastUtil.showToast(errorMem);
            entity.setOperationContent(presenter.buildSignResultText(false));
            entity.setOperationResult("失败");
            entity.setFailureReason(errorMem);
            EventBusUtil.sendEvent(new Event(9, entity));
            return;
        }
        long signTimeMillis = HttpParseUtil.parseLongValue(response, "data");
        // Only positive times are added, before the refetch, so the new sign shows even if the
        // server list lags.
        if(signTimeMillis>0) {
            if (presenter.signTimeSet == null) {
                presenter.signTimeSet = new HashSet<>();
            }
            presenter.signTimeSet.add(signTimeMillis);
        }
        AppPreferences.getInstance().setLastSignTime(CommonUtil.getCurrentMillisTime());
        EventBusUtil.sendEvent(new Event(10, signTime));
        presenter.fetchSignTime(CommonUtil.getCurrentTimeZoneMillisTime());
        // Checks the view held before the refetch answers, so the image is fetched when that view
        // had no sign times and sign images are enabled.
        if (presenter.signTimeView != null && CheckUtils.isEmpty(presenter.signTimeView.getSignTimes())&&AppPreferences.getInstance().isSignImage()) {
            presenter.fetchSignImage();
        }
        AppPreferences.getInstance().setLastOnlineSignTime(System.currentTimeMillis());
        LocationEntity locationEntity = new LocationEntity();
        locationEntity.setLatitude(param.getLatitude());
        locationEntity.setLongitude(param.getLongitude());
        locationEntity.setSignTime(CommonUtil.getCurrentMillisTime());
        // Stores the signed coordinates and the time as the last sign record.
        AppPreferences.getInstance().setSignRecord(locationEntity);
        String message = "打卡成功";
        new OperationLog().saveSignWebLog(message);
        entity.setOperationContent(presenter.buildSignResultText(true) + ": " + TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(),"yyyy-MM-dd HH:mm"));
        entity.setOperationResult("成功");
        EventBusUtil.sendEvent(new Event(9, entity));
    }
}
