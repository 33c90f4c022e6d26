/*
 * Takes push broadcasts and its own alarm broadcasts, turns their nested JSON payload into a stack
 * of activity intents, and hands that stack to NotificationUtil.showNotification. scheduleAlarm
 * and cancelAlarm build alarm intents aimed back at this receiver, with a payload nested the same
 * way as a push, so both paths meet in handlePushIntent. handlePushIntent unwraps the payload and
 * drops alarms delivered more than half an hour off their set time. It then asks for an
 * unread-count refresh through a static throttled emitter shared by every call, and calls
 * buildNotificationIntents. That method picks screens by push type and the reader's role, puts a
 * HomeActivity intent first whenever it returns a stack, and returns null when there is nothing to
 * show. Any exception on the way falls back to a notification that opens the message screen.
 */
package com.fenrebex.personneltreasure.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.fenrebex.personneltreasure.activity.QuestionnaireActivity;
import com.fenrebex.personneltreasure.activity.apply.BadgeHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.BusinessTripHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.GeneralHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.GooutHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.OfficeSuppliesHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.OvertimeHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.PurchaseHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.VacationHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.BadgeApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.BadgeApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.BusinessTripApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.BusinessTripApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.ContractApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.GeneralApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.GeneralApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.GooutApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.GooutApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.OfficeSuppliesApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.OfficeSuppliesApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.OvertimeApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.PurchaseApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.PurchaseApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.VacationApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.approve.VacationApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.crm.ClientChatListActivity;
import com.fenrebex.personneltreasure.activity.crm.DealApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.crm.DealApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.crm.SaleDealApproveListActivity;
import com.fenrebex.personneltreasure.activity.detail.BadgeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BadgeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PositiveContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.BorrowApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.finance.BorrowApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.finance.BorrowListActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApplyListActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSelfAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingDetailActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingListActivity;
import com.fenrebex.personneltreasure.activity.message.MessageActivity;
import com.fenrebex.personneltreasure.activity.notifystandard.NotifyStandardCategoryListActivity;
import com.fenrebex.personneltreasure.activity.project.ProjectDetailActivity;
import com.fenrebex.personneltreasure.activity.project.ProjectManagerListActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApplyHistoryListActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentHireApproveHistoryListActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentHireApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.reward.RewardDetailBoardActivity;
import com.fenrebex.personneltreasure.activity.reward.RewardRankBoardActivity;
import com.fenrebex.personneltreasure.activity.salary.SalaryActivity;
import com.fenrebex.personneltreasure.activity.setting.ContractInfoActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.activity.sign.OutSignDetailActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApplyApproveListActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.train.UntrainedCourseListActivity;
import com.fenrebex.personneltreasure.activity.train.WelcomeCourseActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportDetailActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportListActivity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.approve.CourseType;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.NotificationUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The only state is the static emitter below, shared by every instance and every call; the alarm
 * methods are static and need no instance.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    // 10 秒内重复的未读数请求只发送一次
    private static ObservableEmitter<Context> unreadCountEmitter;
    static {
        // Observable.create runs this subscribe once, synchronously, when the chain is subscribed
        // at the end of this static block, so unreadCountEmitter is already set by the time class
        // initialization finishes and any static method or onReceive can run.
        Observable.create(new ObservableOnSubscribe<Context>() {
            @Override
            public void subscribe(ObservableEmitter<Context> emitter) throws Exception {
                // The emitter is kept for the life of the process; nothing shown completes or
                // disposes it, so every onNext goes through the same throttleFirst window.
                unreadCountEmitter = emitter;
            }
        }).throttleFirst(10, TimeUnit.SECONDS).subscribe(new Consumer<Context>() {
            // throttleFirst passes the first context, then drops every later one until 10 seconds
            // have passed since it. For example, pushes at 0 s, 3 s, 9 s and 12 s send the request
            // only at 0 s and 12 s. The context that gets through is the one from the first push
            // of each window.
            @Override
            public void accept(Context context) {
                String action = "com.fenrebex.action.request_unread_count_from_server";
                // setPackage limits the broadcast to receivers in this app's own package, so other
                // apps listening on the same action don't get it.
                Intent unreadRequest = new Intent(action);
                unreadRequest.setPackage(context.getPackageName());
                context.sendBroadcast(unreadRequest);
            }
        });
    }

    /* 设置提醒闹钟
    * type 与 code 区分不同闹钟
    * */
    public static void scheduleAlarm(long alarmMills, String title, String type, int code){
        // Uses the application context from PersonnelTreasureApplication, so callers need no
        // Context. If getSystemService returns no AlarmManager, the call does nothing.
        AlarmManager alarmManager = (AlarmManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // SDK_INT > R means API 31 and up, where canScheduleExactAlarms exists. Without the
            // exact-alarm permission the method returns before the cancel below, so no new alarm
            // is set and any earlier one with the same type and code stays in place.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !alarmManager.canScheduleExactAlarms()) {
                return;
            }
            // An explicit component plus the push action makes the alarm arrive in onReceive like
            // a pushed message and take the same path through handlePushIntent.
            Intent alarmIntent = new Intent(PersonnelTreasureApplication.getInstance(), PushBroadcastReceiver.class);
            alarmIntent.setAction("com.fenrebex.personneltreasure.UMPUSH");
            // 可区分广播提醒
            alarmIntent.setData(Uri.parse("content://sign/alert/" + type + code));
            // The payload copies a push's nesting: an object whose extra field holds data, and
            // data is itself a JSON string with title, type and alarm. handlePushIntent's
            // parseString calls on extra and then data therefore reach the same fields. For
            // example, title Clock in, type SIGN_START_REMIND and alarm 1700000000000 give the
            // inner data {"title":"Clock in","type":"SIGN_START_REMIND","alarm":1700000000000}.
            // The type picks the case in buildNotificationIntents, and alarm feeds the half-hour
            // check.
            alarmIntent.putExtra("data", "{\"extra\":{\"data\":\"{\\\"title\\\":\\\"" + title + "\\\",\\\"type\\\":\\\"" + type + "\\\",\\\"alarm\\\":" + alarmMills + "}\"}}");
            // Lets the broadcast also match components in packages that are currently stopped.
            alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent sender;
            // From API 31 on, a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE
            // is given there. FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                sender = PendingIntent.getBroadcast(PersonnelTreasureApplication.getInstance(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                sender = PendingIntent.getBroadcast(PersonnelTreasureApplication.getInstance(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // 先取消之前的闹钟
            alarmManager.cancel(sender);
            // On API 23 and up, setExactAndAllowWhileIdle fires at the exact wall-clock time even
            // in Doze and wakes the device. API 19 to 22 use setExact because set is inexact
            // there. Below 19, set is already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmMills, sender);
                LogUtil.i("tttt", title + code + TimeUtil.longToYearMonthDayTime(alarmMills));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmMills, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmMills, sender);
            }
        }
    }

    public static void cancelAlarm(long alarmMills, String title, String type, int code) {
        // Rebuilds the same intent as scheduleAlarm so the PendingIntent matches by action,
        // component and data URI. Only type and code decide which alarm is cancelled; title and
        // alarmMills only fill the extras and the log line.
        AlarmManager manager = (AlarmManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // This is the same API 31+ guard as scheduleAlarm: without exact-alarm permission the
            // method returns before cancelling anything.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !manager.canScheduleExactAlarms()) {
                return;
            }
            Intent alarmIntent = new Intent(PersonnelTreasureApplication.getInstance(), PushBroadcastReceiver.class);
            alarmIntent.setAction("com.fenrebex.personneltreasure.UMPUSH");
            // 可区分广播提醒
            alarmIntent.setData(Uri.parse("content://sign/alert/" + type + code));
            alarmIntent.putExtra("data", "{\"extra\":{\"data\":\"{\\\"title\\\":\\\"" + title + "\\\",\\\"type\\\":\\\"" + type + "\\\",\\\"alarm\\\":" + alarmMills + "}\"}}");
            alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent sender;
            // Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent is returned as it
            // is. That is enough here, because cancel matches on the intent and not on its extras.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                sender = PendingIntent.getBroadcast(PersonnelTreasureApplication.getInstance(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                sender = PendingIntent.getBroadcast(PersonnelTreasureApplication.getInstance(), 0, alarmIntent, 0);
            }
            manager.cancel(sender);
            LogUtil.i("tttt", "解除提醒：" + title + code + TimeUtil.longToYearMonthDayTime(alarmMills));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from parsing the payload or building intents is caught here. A malformed
        // push therefore still produces a notification instead of the exception leaving onReceive.
        try {
            handlePushIntent(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback stack is HomeActivity at the bottom and MessageActivity on top, titled
            // with the app name. NEW_TASK and CLEAR_TOP are set only on the first intent, the root
            // of the stack.
            Intent[] intents = new Intent[]{new Intent(context, HomeActivity.class), new Intent(context, MessageActivity.class)};
            intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationUtil.showNotification(context, intents, CommonUtil.getString(R.string.app_name));
        }
    }

    private void handlePushIntent(Context context, Intent intent) {
        // Real pushes and alarms from scheduleAlarm both arrive with this action; the rest of this
        // branch serves both.
        if ("com.fenrebex.personneltreasure.UMPUSH".equals(intent.getAction())) {
            String extra = intent.getStringExtra("data");
            // Missing or empty data ends handling with no refresh request and no notification.
            if (CheckUtils.isEmpty(extra)) {
                return;
            }
            LogUtil.i("UMPUSH", extra);
            LogUtil.i("tttt", extra);
            // Unwraps two levels: first the outer object's extra field, then that field's data
            // value, which holds the JSON read by the rest of this method and by
            // buildNotificationIntents. A push shaped
            // {"extra":{"data":"{\"type\":\"BADGE\",...}"}} leaves extra holding the inner JSON
            // that carries type.
            extra = HttpParseUtil.parseString(extra, "extra");
            extra = HttpParseUtil.parseString(extra, "data");
            String title = HttpParseUtil.parseString(extra, "title");
            // 与提醒时间相差超过半小时则拦截
            long alarm = HttpParseUtil.parseLongValue(extra, "alarm");
            // Only payloads with a positive alarm, such as those built by scheduleAlarm, are
            // time-checked. The limit is 30*60*1000 = 1,800,000 ms either side of the set time. An
            // alarm set for 08:00 and delivered at 08:35 is 35 minutes off, so it is dropped with
            // no sound, refresh or notification. One delivered at 08:20 passes.
            if (alarm > 0 && Math.abs(System.currentTimeMillis() - alarm) > 30 * 60 * 1000) {
                LogUtil.i("tttt", "提醒拦截 " + alarm);
                return;
            }
            // A non-empty title triggers an unread-count refresh. A push with no title still goes
            // on to build a notification, but asks for no refresh.
            if (CheckUtils.isNotEmpty(title)) {
                // Going through the emitter coalesces bursts into at most one request per 10 s.
                // The direct broadcast in the else branch runs only when the emitter is null, and
                // it is not throttled.
                if (unreadCountEmitter != null) {
                    unreadCountEmitter.onNext(context);
                } else {
                    String action = "com.fenrebex.action.request_unread_count_from_server";
                    Intent unreadRequest = new Intent(action);
                    unreadRequest.setPackage(context.getPackageName());
                    context.sendBroadcast(unreadRequest);
                }
            }
            // A null result comes only from sign reminders whose settings are off; in that case
            // nothing is shown.
            Intent[] intents = buildNotificationIntents(context, extra, title);
            if (intents == null) {
                return;
            }
            // The push title from the inner JSON becomes the notification title.
            NotificationUtil.showNotification(context, intents, title);
        } else if ("com.fenrebex.personneltreasure".equals(intent.getAction())) {
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        }
    }

    /**
     * 根据推送数据构建点击通知后依次打开的页面
     */
    public static Intent[] buildNotificationIntents(Context context, String extra, String title) {
        // Returns intents ordered from bottom to top: index 0 is always a HomeActivity intent and
        // the last one is the screen the tap should show, usually a list below a detail. The
        // method is public and static, and it plays a sound for the sign-reminder types, so
        // calling it has side effects. A null payload returns home alone.
        if (extra == null) {
            return new Intent[]{new Intent(context, HomeActivity.class)};
        }
        // type and url come from the unwrapped push JSON. data is one more nested value, and the
        // share flags, ids and roles below are read from it. Alarm payloads carry no data field,
        // so they provide none of those values.
        String pushType = HttpParseUtil.parseString(extra, "type");
        final String url = HttpParseUtil.parseString(extra, "url");
        final String dataValue = HttpParseUtil.parseString(extra, "data");
        // The share flag and share entity are used only by BULLETIN and REGIME.
        final boolean canShare = HttpParseUtil.parseBooleanValue(dataValue, "isCanShare");
        final ShareEntity share = HttpParseUtil.parseObject(dataValue, "shareEntity", ShareEntity.class);
        // 公用提取参数
        final String applicationId = HttpParseUtil.parseString(dataValue, "applicationId");
        final String contractRecordId = HttpParseUtil.parseString(dataValue, "contractRecordId");
        final String kpiId = HttpParseUtil.parseString(dataValue, "kpiId");
        final String approvalUserType = HttpParseUtil.parseString(dataValue, "approvalUserType");
        final String kpiAppraiserType = HttpParseUtil.parseString(dataValue, "kpiAppraiserType");
        // The key starts with a capital C, unlike the other keys read here.
        final String contractApprovalType = HttpParseUtil.parseString(dataValue, "ContractApprovalType");
        final String trainingCourseProperty = HttpParseUtil.parseString(dataValue, "trainingCourseProperty");
        // An empty type returns home alone, before the analytics event below, so such pushes are
        // not logged.
        if (CheckUtils.isEmpty(pushType)) {
            return new Intent[]{new Intent(context, HomeActivity.class)};
        }
        // Logged once for each push that has a type, before the switch, so types that end in a
        // null result are counted too.
        AnalyticsLogger.logPushEvent(pushType);
        ArrayList<Intent> intents = new ArrayList<Intent>();
        // homeIntent gets a per-case index extra for a few types and is inserted at position 0
        // after the switch; it is the only intent here that carries NEW_TASK.
        Intent homeIntent = new Intent(context, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (pushType) {
        /* 首页入口 */
            case "INFORMATION_MODIFICATION":
                // 修改信息--->我的
                homeIntent.putExtra("index", 4);
                intents.add(new Intent(context, UserIntroduceActivity.class));
                break;
            case "BULLETIN":
                // 公告-->公告webview
                homeIntent.putExtra("index", 3);
                // The page URL is the API base plus the relative url from the push. The notice
                // title string, share flag and share entity go along for the web view.
                Intent bwv = new Intent(context, WebViewActivity.class);
                bwv.putExtra("url", AppHelper.getApiUrl() + url);
                bwv.putExtra("title", AppHelper.getString(R.string.title_notice));
                bwv.putExtra("canShare", canShare);
                bwv.putExtra("shareEntity", share);
                intents.add(bwv);
                break;
            case "REGIME":
                // 制度-->员工手册
                homeIntent.putExtra("index", 3);
                Intent hwv = new Intent(context, WebViewActivity.class);
                hwv.putExtra("url", AppHelper.getApiUrl() + url);
                hwv.putExtra("title", AppHelper.getString(R.string.title_staff_syllabus));
                hwv.putExtra("canShare", canShare);
                hwv.putExtra("shareEntity", share);
                // The category list sits between home and the handbook page, so going back from
                // the page lands on the list.
                intents.add(new Intent(context, NotifyStandardCategoryListActivity.class));
                intents.add(hwv);
                break;
            case "TRAIN_EXAM":
                CourseType courseType;
                // Maps the course property onto CourseType: ELECTIVE_COURSES stays
                // ELECTIVE_COURSES, REQUIRED_COURSE becomes OBLIGATORY_COURSE, and any other
                // value, missing included, becomes OTHER_COURSES.
                if ("ELECTIVE_COURSES".equals(trainingCourseProperty)) {
                    courseType = CourseType.ELECTIVE_COURSES;
                } else if ("REQUIRED_COURSE".equals(trainingCourseProperty)) {
                    courseType = CourseType.OBLIGATORY_COURSE;
                } else {
                    courseType = CourseType.OTHER_COURSES;
                }
                Intent unTrainedCoursesForPush = new Intent(context, UntrainedCourseListActivity.class);
                // The extra key is CourseType's fully qualified class name, and the list screen
                // must read it back with that same key.
                unTrainedCoursesForPush.putExtra(CourseType.class.getName(), courseType);
                unTrainedCoursesForPush.putExtra("push_detail_id", applicationId);
                intents.add(new Intent(context, WelcomeCourseActivity.class));
                intents.add(unTrainedCoursesForPush);
                break;
            case "AWARD":
                // 表彰奖励-->表彰奖励
                Intent awv = new Intent(context, WebViewActivity.class);
                awv.putExtra("url", AppHelper.getApiUrl() + url);
                awv.putExtra("title", title);
                intents.add(awv);
                break;
            case "PUNISHMENT":
                // 惩罚-->惩罚
                Intent pv = new Intent(context, WebViewActivity.class);
                pv.putExtra("url", AppHelper.getApiUrl() + url);
                pv.putExtra("title", title);
                intents.add(pv);
                break;
            // The stack is home, welcome course, course apply/approve list, then a detail chosen
            // by role: APPLICANT gets the apply detail, and every other role, missing included,
            // gets the approve detail.
            case "TRAIN":
                intents.add(new Intent(context, WelcomeCourseActivity.class));
                intents.add(new Intent(context, CourseApplyApproveListActivity.class));
                Intent courseDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    courseDetailIntent = new Intent(context, CourseApplyDetailActivity.class);
                } else {
                    courseDetailIntent = new Intent(context, CourseApproveDetailActivity.class);
                }
                courseDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(courseDetailIntent);
                break;
             /* 加班申请 */
            case "OVERTIME":
                Intent overtimeListIntent;
                Intent overtimeDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    overtimeListIntent = new Intent(context, OvertimeHistoryListActivity.class);
                    overtimeDetailIntent = new Intent(context, OvertimeApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    overtimeListIntent = new Intent(context, OvertimeApproveHistoryListActivity.class);
                    overtimeDetailIntent = new Intent(context, OvertimeApproveDetailActivity.class);
                    overtimeDetailIntent.putExtra("has_approved", true);
                } else {
                    overtimeListIntent = new Intent(context, OvertimeApproveHistoryListActivity.class);
                    overtimeDetailIntent = new Intent(context, OvertimeApproveDetailActivity.class);
                    overtimeDetailIntent.putExtra("has_approved", false);
                }
                // The id key differs per type (overtimeId here; gooutId, applyId, evectionId,
                // vacationId or push_detail_id below) and must stay in step with the detail screen
                // it is sent to.
                overtimeDetailIntent.putExtra("overtimeId", applicationId);
                intents.add(overtimeListIntent);
                intents.add(overtimeDetailIntent);
                break;
            // Only an explicit APPROVER role yields has_approved false; every other value, missing
            // included, yields true. This is the opposite default from the approval types, where
            // an unknown role gets false.
            case "OUT_SIGN":
                // 外勤打卡
                Intent sDetailIntent = new Intent(context, OutSignDetailActivity.class);
                sDetailIntent.putExtra("push_detail_id", applicationId);
                if ("APPROVER".equals(approvalUserType)) {
                    sDetailIntent.putExtra("has_approved", false);
                } else {
                    sDetailIntent.putExtra("has_approved", true);
                }
                intents.add(sDetailIntent);
                break;
            // Follows the role rule described at OVERTIME, and approvers get the observer list;
            // the id goes under gooutId.
            case "GOOUT":
                // 外出
                Intent gListIntent;
                Intent gDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    gListIntent = new Intent(context, GooutHistoryListActivity.class);
                    gDetailIntent = new Intent(context, GooutApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    gListIntent = new Intent(context, GooutApproveHistoryListActivity.class);
                    gDetailIntent = new Intent(context, GooutApproveDetailActivity.class);
                    gDetailIntent.putExtra("has_approved", true);
                } else {
                    gListIntent = new Intent(context, GooutApproveObserverListActivity.class);
                    gDetailIntent = new Intent(context, GooutApproveDetailActivity.class);
                    gDetailIntent.putExtra("has_approved", false);
                }
                gDetailIntent.putExtra("gooutId", applicationId);
                intents.add(gListIntent);
                intents.add(gDetailIntent);
                break;
            // Same role rule, except that the applicant side opens BorrowListActivity; the id goes
            // under applyId.
            case "BORROW":
                // 差旅借款
                Intent borrowIntent;
                Intent borrowApproveDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    borrowIntent = new Intent(context, BorrowListActivity.class);
                    borrowApproveDetailIntent = new Intent(context, BorrowApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    borrowIntent = new Intent(context, BorrowApproveHistoryListActivity.class);
                    borrowApproveDetailIntent = new Intent(context, BorrowApproveDetailActivity.class);
                    borrowApproveDetailIntent.putExtra("has_approved", true);
                } else {
                    borrowIntent = new Intent(context, BorrowApproveObserverListActivity.class);
                    borrowApproveDetailIntent = new Intent(context, BorrowApproveDetailActivity.class);
                    borrowApproveDetailIntent.putExtra("has_approved", false);
                }
                borrowApproveDetailIntent.putExtra("applyId", applicationId);
                intents.add(borrowIntent);
                intents.add(borrowApproveDetailIntent);
                break;
            case "PURCHASE":
                // 采購管理
                Intent purchaseIntent;
                Intent purchaseApproveDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    purchaseIntent = new Intent(context, PurchaseHistoryListActivity.class);
                    purchaseApproveDetailIntent = new Intent(context, PurchaseApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    purchaseIntent = new Intent(context, PurchaseApproveHistoryListActivity.class);
                    purchaseApproveDetailIntent = new Intent(context, PurchaseApproveDetailActivity.class);
                    purchaseApproveDetailIntent.putExtra("has_approved", true);
                } else {
                    purchaseIntent = new Intent(context, PurchaseApproveObserverListActivity.class);
                    purchaseApproveDetailIntent = new Intent(context, PurchaseApproveDetailActivity.class);
                    purchaseApproveDetailIntent.putExtra("has_approved", false);
                }
                purchaseApproveDetailIntent.putExtra("applyId", applicationId);
                intents.add(purchaseIntent);
                intents.add(purchaseApproveDetailIntent);
                break;
            // Same role rule across the reimbursement lists; the id goes under push_detail_id
            // instead of a type-specific key.
            case "REIMBURSEMENT":
                // 报销管理
                Intent reimburseIntent;
                Intent reimburseApproveDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    reimburseIntent = new Intent(context, ReimbursementApplyListActivity.class);
                    reimburseApproveDetailIntent = new Intent(context, ReimbursementApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    reimburseIntent = new Intent(context, ReimbursementApproveHistoryListActivity.class);
                    reimburseApproveDetailIntent = new Intent(context, ReimbursementApproveDetailActivity.class);
                    reimburseApproveDetailIntent.putExtra("has_approved", true);
                } else {
                    reimburseIntent = new Intent(context, ReimbursementApproveObserverListActivity.class);
                    reimburseApproveDetailIntent = new Intent(context, ReimbursementApproveDetailActivity.class);
                    reimburseApproveDetailIntent.putExtra("has_approved", false);
                }
                reimburseApproveDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(reimburseIntent);
                intents.add(reimburseApproveDetailIntent);
                break;
            // Business-trip list screens pair with the Evection detail screens here; the id goes
            // under evectionId.
            case "EVECTION":
                // 出差
                Intent eListIntent;
                Intent eDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    eListIntent = new Intent(context, BusinessTripHistoryListActivity.class);
                    eDetailIntent = new Intent(context, EvectionApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    eListIntent = new Intent(context, BusinessTripApproveHistoryListActivity.class);
                    eDetailIntent = new Intent(context, EvectionApproveDetailActivity.class);
                    eDetailIntent.putExtra("has_approved", true);
                } else {
                    eListIntent = new Intent(context, BusinessTripApproveObserverListActivity.class);
                    eDetailIntent = new Intent(context, EvectionApproveDetailActivity.class);
                    eDetailIntent.putExtra("has_approved", false);
                }
                eDetailIntent.putExtra("evectionId", applicationId);
                intents.add(eListIntent);
                intents.add(eDetailIntent);
                break;
            // Same role rule for leave requests; the id goes under vacationId.
            case "VACATION":
                // 请假
                Intent vListIntent;
                Intent vDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    vListIntent = new Intent(context, VacationHistoryListActivity.class);
                    vDetailIntent = new Intent(context, VacationApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    vListIntent = new Intent(context, VacationApproveHistoryListActivity.class);
                    vDetailIntent = new Intent(context, VacationApproveDetailActivity.class);
                    vDetailIntent.putExtra("has_approved", true);
                } else {
                    vListIntent = new Intent(context, VacationApproveObserverListActivity.class);
                    vDetailIntent = new Intent(context, VacationApproveDetailActivity.class);
                    vDetailIntent.putExtra("has_approved", false);
                }
                vDetailIntent.putExtra("vacationId", applicationId);
                intents.add(vListIntent);
                intents.add(vDetailIntent);
                break;
            // Same role rule for badge records; the id goes under applyId.
            case "BADGE":
                // 补卡
                Intent bListIntent;
                Intent badgeDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    bListIntent = new Intent(context, BadgeHistoryListActivity.class);
                    badgeDetailIntent = new Intent(context, BadgeApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    bListIntent = new Intent(context, BadgeApproveHistoryListActivity.class);
                    badgeDetailIntent = new Intent(context, BadgeApproveDetailActivity.class);
                    badgeDetailIntent.putExtra("has_approved", true);
                } else {
                    bListIntent = new Intent(context, BadgeApproveObserverListActivity.class);
                    badgeDetailIntent = new Intent(context, BadgeApproveDetailActivity.class);
                    badgeDetailIntent.putExtra("has_approved", false);
                }
                badgeDetailIntent.putExtra("applyId", applicationId);
                intents.add(bListIntent);
                intents.add(badgeDetailIntent);
                break;

            // Same role rule for office supplies; the id goes under applyId.
            case "OFFICE_EQUIPMENT":
                // 办公用品
                Intent officeIntent;
                Intent officeDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    officeIntent = new Intent(context, OfficeSuppliesHistoryListActivity.class);
                    officeDetailIntent = new Intent(context, OfficeSuppliesApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    officeIntent = new Intent(context, OfficeSuppliesApproveHistoryListActivity.class);
                    officeDetailIntent = new Intent(context, OfficeSuppliesApproveDetailActivity.class);
                    officeDetailIntent.putExtra("has_approved", true);
                } else {
                    officeIntent = new Intent(context, OfficeSuppliesApproveObserverListActivity.class);
                    officeDetailIntent = new Intent(context, OfficeSuppliesApproveDetailActivity.class);
                    officeDetailIntent.putExtra("has_approved", false);
                }
                officeDetailIntent.putExtra("applyId", applicationId);
                intents.add(officeIntent);
                intents.add(officeDetailIntent);
                break;
            // Carbon copiers and other non-applicants both land in hire-approval lists; the id
            // goes under push_detail_id.
            case "RECRUITMENT":
                // 面试+录用
                Intent rListIntent;
                Intent detailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    rListIntent = new Intent(context, RecruitmentApplyHistoryListActivity.class);
                    detailIntent = new Intent(context, RecruitmentApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    rListIntent = new Intent(context, RecruitmentHireApproveHistoryListActivity.class);
                    detailIntent = new Intent(context, RecruitmentApproveDetailActivity.class);
                    detailIntent.putExtra("has_approved", true);
                } else {
                    rListIntent = new Intent(context, RecruitmentHireApproveObserverListActivity.class);
                    detailIntent = new Intent(context, RecruitmentApproveDetailActivity.class);
                    detailIntent.putExtra("has_approved", false);
                }
                detailIntent.putExtra("push_detail_id", applicationId);
                intents.add(rListIntent);
                intents.add(detailIntent);
                break;
            // The questionnaire list sits under the survey page, so going back from the web view
            // shows the list. No title is passed.
            case "SURVEY":
                // 问卷
                Intent questionnaireListIntent = new Intent(context, QuestionnaireActivity.class);
                intents.add(questionnaireListIntent);
                Intent swv = new Intent(context, WebViewActivity.class);
                swv.putExtra("url", AppHelper.getApiUrl() + url);
                intents.add(swv);
                break;
            // Opens only the web page above home, with no title or share data.
            case "CUSTOMIZATION_APPLY":
                // 定制申请
                Intent capv = new Intent(context, WebViewActivity.class);
                capv.putExtra("url", AppHelper.getApiUrl() + url);
                intents.add(capv);
                break;
            // No id is passed; the detail board opens on top of the rank board.
            case "REWARD":
                // 打赏
                intents.add(new Intent(context, RewardRankBoardActivity.class));
                intents.add(new Intent(context, RewardDetailBoardActivity.class));
                break;
            case "SALARY":
                // 薪酬
                intents.add(new Intent(context, SalaryActivity.class));
                break;
            case "CONTRACT":
                // 合同
                Intent contractListIntent = new Intent(context, ContractApproveObserverListActivity.class);
                Intent approveDetailIntent;
                if ("PROBATION_CONTRACT_APPROVAL".equals(contractApprovalType)) {
                    approveDetailIntent = new Intent(context, PositiveContractApproveDetailActivity.class);
                    approveDetailIntent.putExtra(PositiveContractApproveListParser.CONVERT_ID, contractRecordId);
                    approveDetailIntent.putExtra("has_approved", false);
                } else if ("PROBATION_CONTRACT_CARBON_COPIER".equals(contractApprovalType)) {
                    approveDetailIntent = new Intent(context, PositiveContractApproveDetailActivity.class);
                    approveDetailIntent.putExtra(PositiveContractApproveListParser.CONVERT_ID, contractRecordId);
                    approveDetailIntent.putExtra("has_approved", true);
                } else if ("RENEW_CONTRACT_APPROVAL".equals(contractApprovalType)) {
                    approveDetailIntent = new Intent(context, RenewContractApproveDetailActivity.class);
                    approveDetailIntent.putExtra(RenewContractApproveListParser.EXTENSION_ID, contractRecordId);
                    approveDetailIntent.putExtra("has_approved", false);
                } else {
                    approveDetailIntent = new Intent(context, RenewContractApproveDetailActivity.class);
                    approveDetailIntent.putExtra(RenewContractApproveListParser.EXTENSION_ID, contractRecordId);
                    approveDetailIntent.putExtra("has_approved", true);
                }
                intents.add(contractListIntent);
                intents.add(approveDetailIntent);
                break;
            case "CRM_DEAL":
                // 销售成单审批
                Intent crmApprovedIntent = new Intent(context, DealApproveDetailActivity.class);
                crmApprovedIntent.putExtra("push_detail_id", applicationId);
                if ("APPLICANT".equals(approvalUserType)) {
                    intents.add(new Intent(context, ClientChatListActivity.class));
                    crmApprovedIntent.putExtra("has_approved", true);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    intents.add(new Intent(context, SaleDealApproveListActivity.class));
                    intents.add(new Intent(context, DealApproveHistoryListActivity.class));
                    intents.add(new Intent(context, SaleDealApproveListActivity.class));
                    crmApprovedIntent.putExtra("has_approved", true);
                } else {
                    intents.add(new Intent(context, SaleDealApproveListActivity.class));
                    intents.add(new Intent(context, SaleDealApproveListActivity.class));
                    crmApprovedIntent.putExtra("has_approved", false);
                }
                intents.add(crmApprovedIntent);
                break;

            case "ADMINISTRATIVECOMMON":
                //通用申请
                Intent commonDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    intents.add(new Intent(context, GeneralHistoryListActivity.class));
                    commonDetailIntent = new Intent(context, GeneralApplyDetailActivity.class);
                } else if ("CARBON_COPIER".equals(approvalUserType)) {
                    intents.add(new Intent(context, GeneralApproveHistoryListActivity.class));
                    commonDetailIntent = new Intent(context, GeneralApproveDetailActivity.class);
                    commonDetailIntent.putExtra("has_approved", true);
                } else {
                    intents.add(new Intent(context, GeneralApproveObserverListActivity.class));
                    commonDetailIntent = new Intent(context, GeneralApproveDetailActivity.class);
                    commonDetailIntent.putExtra("has_approved", false);
                }
                commonDetailIntent.putExtra("applyId", applicationId);
                intents.add(commonDetailIntent);
                break;

            case "PMS":
                // There is no role split: project list, then project detail with the id under
                // push_detail_id.
                Intent projectIntent = new Intent(context, ProjectManagerListActivity.class);
                intents.add(projectIntent);
                Intent projectDetailIntent = new Intent(context, ProjectDetailActivity.class);
                projectDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(projectDetailIntent);
                break;

            case "KPI":
                // Uses kpiId, not applicationId. LINE_APPRAISER opens the assessment of others,
                // and any other appraiser type, missing included, opens the self assessment.
                Intent kpiIntent = new Intent(context, KpiAssessListActivity.class);
                intents.add(kpiIntent);
                Intent kpiDetailIntent;
                if ("LINE_APPRAISER".equals(kpiAppraiserType)) {
                    kpiDetailIntent = new Intent(context, KpiOtherAssessActivity.class);
                } else {
                    kpiDetailIntent = new Intent(context, KpiSelfAssessActivity.class);
                }
                kpiDetailIntent.putExtra("push_detail_id", kpiId);
                intents.add(kpiDetailIntent);
                break;

            case "KPI_TEMPLATE":
                // APPLICANT opens the scheme apply detail, and any other role opens the approve
                // detail; the id is applicationId under push_detail_id.
                Intent kpiTemplateListIntent = new Intent(context, KpiAssessListActivity.class);
                intents.add(kpiTemplateListIntent);
                Intent schemeDetailIntent;
                if ("APPLICANT".equals(approvalUserType)) {
                    schemeDetailIntent = new Intent(context, KpiSchemeApplyDetailActivity.class);
                } else {
                    schemeDetailIntent = new Intent(context, KpiSchemeApproveDetailActivity.class);
                }
                schemeDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(schemeDetailIntent);
                break;

            case "MEETING":
                // Meeting list, then meeting detail keyed by push_detail_id.
                Intent meetingIntent = new Intent(context, MeetingListActivity.class);
                intents.add(meetingIntent);
                Intent meetingDetailIntent = new Intent(context, MeetingDetailActivity.class);
                meetingDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(meetingDetailIntent);
                break;
            case "WORK_REPORT":
                // Report list, then report detail keyed by push_detail_id.
                Intent workReportListIntent = new Intent(context, WorkReportListActivity.class);
                intents.add(workReportListIntent);
                Intent workReportDetailIntent = new Intent(context, WorkReportDetailActivity.class);
                workReportDetailIntent.putExtra("push_detail_id", applicationId);
                intents.add(workReportDetailIntent);
                break;
            case "DIGITAL_CONTRACT_SIGNED":
                // No id is passed; contract info opens above the user introduction screen.
                intents.add(new Intent(context, UserIntroduceActivity.class));
                intents.add(new Intent(context, ContractInfoActivity.class));
                break;
            case "SIGN_START_REMIND":
                /* 闹钟提醒 */
                if (AppPreferences.getInstance().isSignStartRemind() && AppPreferences.getInstance().isSignRemindDue()) {
                    // The sound comes from the raw resource id of the chosen remind language.
                    MediaPlayer mPlayer = MediaPlayer.create(context, AppPreferences.getInstance().getRemindLanguage().getRawId());
                    mPlayer.start();
                    intents.add(new Intent(context, HomeActivity.class));
                }
                break;
            case "SIGN_END_REMIND":
                // Unlike the start reminder, only isSignEndRemind is checked before the sound
                // plays and home is added.
                if (AppPreferences.getInstance().isSignEndRemind()) {
                    MediaPlayer endPlayer = MediaPlayer.create(context, AppPreferences.getInstance().getRemindLanguage().getRawId());
                    endPlayer.start();
                    intents.add(new Intent(context, HomeActivity.class));
                }
                break;
            case "APPEAL":
                // 打卡申诉
                Intent stamendIntent = new Intent(context, WebViewActivity.class);
                // Builds an H5 path on the API base. The trailing flag is true only for APPROVER.
                // For example, applicationId 42 as approver gives the API base plus
                // timemanagement-h5/#/fill-card-approval/42/true.
                if ("APPROVER".equals(approvalUserType)){
                    stamendIntent.putExtra("url", AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/" + applicationId + "/true");
                }else {
                    stamendIntent.putExtra("url", AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/" + applicationId + "/false");
                }
                intents.add(stamendIntent);
                break;

            // These types have no case of their own and share the default branch with every
            // unknown type.
            case "ENTRY":
            case "ENTRANCE":
            case "PROBATION":
            case "POSITIVE":
            case "TRANSFER":
            case "TRANSFER_LIST":
            case "QUIT":
            case "QUIT_HANDOVER":
            case "STAFF_CHANGE":
            case "H5":
            default:
                // h5
                if (CheckUtils.isNotEmpty(url)) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    i.putExtra("url", AppHelper.getBaseUrlFor(url) + AppHelper.toApiPath(url));
                    i.putExtra("title", "");
                    intents.add(i);
                } else {
                    intents.add(new Intent(context, HomeActivity.class));
                }
                break;
        }

        // The list is empty only when a sign-reminder case added nothing. Null tells
        // handlePushIntent to skip the notification.
        if (intents.size() == 0) {
            return null;
        }
        // Home is inserted at index 0 after the switch, so every non-null result starts with it,
        // carrying NEW_TASK and any index set above.
        intents.add(0, homeIntent);

        // Copies the list into an array in the same bottom-to-top order.
        Intent[] intentArray = new Intent[intents.size()];
        for (int i = 0; i < intents.size(); i++) {
            intentArray[i] = intents.get(i);
        }
        return intentArray;
    }

}
