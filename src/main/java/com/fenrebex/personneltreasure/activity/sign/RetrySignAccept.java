/*
 * Handles the network check that follows a failed hourly sign: when the check yields true the sign
 * is treated as done offline, otherwise the original error is shown. In the offline case it
 * records the error as the offline reason, shows the pending record and its SignInfo, then writes
 * that SignInfo into the cached day schedules from AppPreferences so browsing dates through
 * loadScheduleForDate shows the sign. All data comes from the HourlySignCallback it was built
 * with.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

class RetrySignAccept implements Consumer<Boolean> {
    final HourlySignCallback callback;
    final Throwable t;

    RetrySignAccept(HourlySignCallback callback, Throwable t) {
        this.callback = callback;
        this.t = t;
    }

    @Override
    public void accept(Boolean isTransmit) throws Exception {
        callback.presenter.view.closeProgressDialog();
        if (isTransmit) {
            // A null error message yields the text "reason:Sign,null" by string concatenation.
            AppPreferences.getInstance().setOfflineReason("reason:Sign," + t.getMessage());
            callback.presenter.view.showOffLineInfo(callback.offLineInfo);
            SignSchedule.ScheduleBlock.SignInfo signInfo = new SignSchedule.ScheduleBlock.SignInfo();
            String signTimeStr = TimeUtil.switchUTCTimeLongToStr(callback.offLineInfo.getSignTime(), "yyyy-MM-dd HH:mm:ss");

            signInfo.setSignTime(TimeUtil.parseTime(signTimeStr, "yyyy-MM-dd HH:mm:ss"));
            signInfo.setLocationName(callback.presenter.location.getLocationName());
            signInfo.setLatitude(callback.presenter.location.getLatitude());
            signInfo.setLongitude(callback.presenter.location.getLongitude());
            callback.presenter.view.showSignInfoDetail(callback.shiftBlockId, callback.signType, signInfo);
            if (callback.signType.equals("SIGN_IN")) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00016"));
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00017"));
            }

            // 更新签到数据
            List<SignSchedule> poleDaySchedules = AppPreferences.getInstance().getOfflineSignInfo();
            // With no cached schedules the view has already been updated and only the cache step
            // is skipped.
            if (CheckUtils.isEmpty(poleDaySchedules)) {
                return;
            }

            for (SignSchedule schedule : poleDaySchedules) {
                // Matches by exact millisecond equality with the requested signDate, not by
                // calendar day as applyOfflineInfo does.
                if (schedule.getSignDate() == callback.signDate) {
                    // 查找是否有签到
                    List<SignSchedule.ScheduleBlock> scheduleBlocks = schedule.getScheduleBlocks();
                    for (SignSchedule.ScheduleBlock block : scheduleBlocks) {
                        if (block.getShiftBlockId().equals(callback.shiftBlockId)) {
                            // The cached copy gets the current time, replacing the converted sign
                            // time on the same SignInfo object just passed to the view.
                            long currentTimeZoneMillisTime = CommonUtil.getCurrentMillisTime();
                            signInfo.setSignTime(currentTimeZoneMillisTime);
                            if ("SIGN_IN".equals(callback.signType)) {
                                block.setSignInInfo(signInfo);
                            } else {
                                block.setSignOutInfo(signInfo);
                            }
                        }
                    }
                    // Saved once per matching day, after every block of that day has been checked;
                    // blocks with other ids stay untouched.
                    AppPreferences.getInstance().setOfflineSignInfo(poleDaySchedules);
                }
            }
        } else {
            // Not treated as offline, so the original request error is shown.
            ToastUtil.showToast(t);
        }
    }
}
