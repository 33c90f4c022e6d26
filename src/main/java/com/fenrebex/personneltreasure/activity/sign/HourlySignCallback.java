/*
 * Receives the server's answer to an hourly sign request started by
 * SignPresenter3.submitHourlySign and updates the sign screen through the presenter's view. A
 * response with a true result shows a toast, refreshes the day's detail and displays the new sign
 * at once. A failed request closes the dialog and runs a network check whose outcome goes to
 * RetrySignAccept or RetrySignError. Those two classes read this object's package-private fields,
 * so the fields carry everything the offline path needs.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

class HourlySignCallback extends ResultCallback<String> {
    final SignPresenter3 presenter;
    final String signType;
    final long signDate;
    /**
     * Built just before the request; its sign time feeds the SignInfo shown here, and
     * RetrySignAccept passes it to showOffLineInfo.
     */
    final OffLineInfo offLineInfo;
    final String shiftBlockId;
    final boolean needFetchBackImage;

    HourlySignCallback(SignPresenter3 presenter, String signType, long signDate, OffLineInfo offLineInfo, String shiftBlockId, boolean needFetchBackImage) {
        this.presenter = presenter;
        this.signType = signType;
        this.signDate = signDate;
        this.offLineInfo = offLineInfo;
        this.shiftBlockId = shiftBlockId;
        this.needFetchBackImage = needFetchBackImage;

    }

    @Override
    public void onError(final Throwable t) {
        // The check's true or false result goes to RetrySignAccept, which keeps this error for its
        // message; an error raised by the check itself goes to RetrySignError.
        presenter.view.closeProgressDialog();
        // 判断当前是否是因为网络异常

        AccountLoginManager.checkNetworkConnected().subscribe(new RetrySignAccept(this, t), new RetrySignError(this));
    }

    @Override
    public void onResponse(String data) {
        presenter.view.closeProgressDialog();
        // Stamped on every response, even when result is false; submitHourlySign compares against
        // it to reject a new sign within 60 seconds.
        AppPreferences.getInstance().setLastSignTime(CommonUtil.getCurrentMillisTime());
        boolean result = HttpParseUtil.parseBooleanValue(data, "result");
        if (result) {
            // Any type other than SIGN_IN takes the second message.
            if (signType.equals("SIGN_IN")) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00014"));
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00015"));
            }

            // sign 之后刷新 打卡详情
            presenter.refreshSignDetail(signDate);
            SignSchedule.ScheduleBlock.SignInfo signInfo = new SignSchedule.ScheduleBlock.SignInfo();
            // The time comes from offLineInfo, captured when the request was built, not from the
            // server reply; the location comes from the presenter's current location.
            String signTimeStr = TimeUtil.switchUTCTimeLongToStr(offLineInfo.getSignTime(), "yyyy-MM-dd HH:mm:ss");
            signInfo.setSignTime(TimeUtil.parseTime(signTimeStr, "yyyy-MM-dd HH:mm:ss"));
            signInfo.setLocationName(presenter.location.getLocationName());
            signInfo.setLatitude(presenter.location.getLatitude());
            signInfo.setLongitude(presenter.location.getLongitude());
            // Shown directly so the sign appears without waiting for refreshSignDetail's answer.
            presenter.view.showSignInfoDetail(shiftBlockId, signType, signInfo);

            // 更新签到背景图
            if (needFetchBackImage) {
                presenter.fetchSignImage();
            }
        }
    }
}
