/*
 * Opens the screen for one backlog entry, always with startActivityForResult and request code
 * 10000. The host Activity comes from the caller, which may be a Fragment or an Activity. An entry
 * with a non-empty URL always goes to WebViewActivity. Otherwise a switch on the entry type picks
 * a detail screen and passes the entry's process id under the extra key that screen reads. When no
 * screen is picked, the intent stays null and nothing is started.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BadgeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PositiveContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSelfAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingDetailActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportDetailActivity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.util.CheckUtils;

public class BacklogDetailNavigator {

    /**
     * Any origin that is neither a support Fragment nor an Activity makes the call return without
     * opening anything.
     */
    public static void openDetail(Object origin, BackLogEntity backLogEntity) {
        Activity activity;
        if (origin instanceof Fragment) {
            activity = ((Fragment) origin).getActivity();
        } else if (origin instanceof Activity) {
            activity = (Activity) origin;
        } else {
            return;
        }

        // A non-empty URL takes precedence over the type, so a typed entry that carries a URL
        // never reaches the switch below.
        if (CheckUtils.isNotEmpty(backLogEntity.getUrl())) {
            // DIGITAL_CONTRACT URLs are passed to the web view unchanged. Every other URL is
            // rebuilt by joining AppHelper.getBaseUrlFor(url) with AppHelper.toApiPath(url).
            if ("DIGITAL_CONTRACT".equals(backLogEntity.getType())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", backLogEntity.getUrl());
                // Every launch in this method uses the same request code, 10000, so the caller's
                // result handler cannot tell which screen returned from the code alone.
                activity.startActivityForResult(intent, 10000);
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", AppHelper.getBaseUrlFor(backLogEntity.getUrl()) +
                        AppHelper.toApiPath(backLogEntity.getUrl()));
                activity.startActivityForResult(intent, 10000);
            }
            return;
        }
        Intent intent = null;
        // Extra key names differ between screens ("vacationId", "push_detail_id", "applyId",
        // parser constants and others). Each key must match what the target screen reads, so
        // renaming one here breaks that screen's loading.
        switch (backLogEntity.getType()) {

            case "VACATION": // 请假
                intent = new Intent(activity, VacationApproveDetailActivity.class);
                intent.putExtra("vacationId", backLogEntity.getProcessId());
                break;
            case "OVER_TIME": // 加班
                intent = new Intent(activity, OvertimeApproveDetailActivity.class);
                // Only the overtime screen also receives the flag is_could_reward, set to true.
                intent.putExtra("is_could_reward", true);
                intent.putExtra("overtimeId", backLogEntity.getProcessId());
                break;
            case "FIELD_WORK": // 外出
                intent = new Intent(activity, GooutApproveDetailActivity.class);
                intent.putExtra("gooutId", backLogEntity.getProcessId());
                break;
            case "EVECTION": // 出差
                intent = new Intent(activity, EvectionApproveDetailActivity.class);
                intent.putExtra("evectionId", backLogEntity.getProcessId());
                break;
            case "APPEAL": // 补签
                intent = new Intent(activity, WebViewActivity.class);
                // Builds a web route from the API base and the process id. For process id 42 the
                // URL is getApiUrl() + "timemanagement-h5/#/fill-card-approval/42/true". An empty
                // title is passed.
                intent.putExtra("url", AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/" +
                        backLogEntity.getProcessId() + "/true");
                intent.putExtra("title", "");
                break;
            case "OUT_SIGN": // 外勤
                intent = new Intent(activity, WebViewActivity.class);
                // Same pattern as APPEAL, but on the field-clocking-details route.
                intent.putExtra("url", AppHelper.getApiUrl() + "timemanagement-h5/#/field-clocking-details/" +
                        backLogEntity.getProcessId() + "/true");
                intent.putExtra("title", "");
                break;
            case "RECRUIT": // 招聘申请
                intent = new Intent(activity, RecruitmentApproveDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "POSITIVE": // 转正
                intent = new Intent(activity, PositiveContractApproveDetailActivity.class);
                // The extra key comes from a constant on the matching list parser, so the key name
                // is kept in a single place.
                intent.putExtra(PositiveContractApproveListParser.CONVERT_ID, backLogEntity.getProcessId());
                break;
            case "RENEW_CONTRACT_APPROVAL": // 续签
                intent = new Intent(activity, RenewContractApproveDetailActivity.class);
                intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, backLogEntity.getProcessId());
                break;
            // These types fall through to break with intent still null, so no detail screen is
            // opened for them.
            case "USER_CUSTOMIZATION": // 系统内部自定义流程审批
            case "ENTRANCE": // 入职
            case "EMPLOYMENT": // 聘用
            case "STAY_TRANSFER": // 调动待办
            case "STAY_POSITIVE": // 待确认转正
            case "STAY_QUIT": // 离职待办
            case "STAY_QUIT_HANDOVER": // 离职交接待办
                break;
            // TRAIN, WORK_REPORT, the three KPI types, MEETING_NOTICE and REIMBURSE all pass the
            // id under "push_detail_id". Their target screens differ.
            case "TRAIN": // 培训
                intent = new Intent(activity, CourseApproveDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "WORK_REPORT": // 汇报
                intent = new Intent(activity, WorkReportDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "KPI_ASSESS_HR": // KPI自评
                intent = new Intent(activity, KpiSelfAssessActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "KPI_ASSESS": // KPI他评
                intent = new Intent(activity, KpiOtherAssessActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "KPI": // KPI方案审批
                intent = new Intent(activity, KpiSchemeApproveDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "PAYADJUSTMENT": // 调薪
                intent = new Intent(activity, AdjustApproveDetailActivity.class);
                intent.putExtra("adjustId", backLogEntity.getProcessId());
                break;
            case "MEETING_NOTICE": // 会议
                intent = new Intent(activity, MeetingDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            // BADGE, OFFICE_EQUIPMENT, ADMINISTRATIVECOMMON, ADVANCE_PAYMENT and PURCHASE all pass
            // the id under "applyId".
            case "BADGE": // 工牌申请
                intent = new Intent(activity, BadgeApproveDetailActivity.class);
                intent.putExtra("applyId", backLogEntity.getProcessId());
                break;
            case "OFFICE_EQUIPMENT": // 办公用品申请
                intent = new Intent(activity, OfficeSuppliesApproveDetailActivity.class);
                intent.putExtra("applyId", backLogEntity.getProcessId());
                break;
            case "ADMINISTRATIVECOMMON": // 通用审批
                intent = new Intent(activity, GeneralApproveDetailActivity.class);
                intent.putExtra("applyId", backLogEntity.getProcessId());
                break;
            case "REIMBURSE": // 报销
                intent = new Intent(activity, ReimbursementApproveDetailActivity.class);
                intent.putExtra("push_detail_id", backLogEntity.getProcessId());
                break;
            case "ADVANCE_PAYMENT": // 借款
                intent = new Intent(activity, BorrowApproveDetailActivity.class);
                intent.putExtra("applyId", backLogEntity.getProcessId());
                break;
            case "PURCHASE": // 采购待办
                intent = new Intent(activity, PurchaseApproveDetailActivity.class);
                intent.putExtra("applyId", backLogEntity.getProcessId());
                break;
        }
        if (intent == null) {
            if (CheckUtils.isNotEmpty(backLogEntity.getUrl())) {
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", AppHelper.getApiUrl() + backLogEntity.getUrl());
            }
        }
        // The guard skips launching when no case produced an intent, for example the types grouped
        // above or a type not listed in the switch.
        if (intent != null) {
            activity.startActivityForResult(intent, 10000);
        }
    }
}
