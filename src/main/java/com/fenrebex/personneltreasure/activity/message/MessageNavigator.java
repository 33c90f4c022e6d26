/*
 * Opens the screen that matches a tapped message. openMessage first checks a global enable flag,
 * then resolves the host Activity from a Fragment or Activity target. A message whose URL passes
 * the emptiness check is opened as a web page at once. Any other message is routed by its type to
 * a detail screen, with the message category choosing between applicant and approver variants, and
 * its process id passed under the extra key that screen reads. The launch mode then depends on the
 * target: a Fragment target is started for a result with request code 10000, while an Activity
 * target is started plainly.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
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
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingDetailActivity;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.reward.RewardDetailBoardActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.train.NotifyCourseDetailActivity;
import com.fenrebex.personneltreasure.activity.train.TeacherApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.SalaryWebActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportDetailActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class MessageNavigator {

    /**
     * Needs a non-null msg, because its getters are called without a null check. The target
     * decides both which Activity hosts the launch and how the final intent is started. The method
     * returns nothing and reports a failure only through the toast when the enable check fails;
     * every other early exit is silent.
     */
    public static void openMessage(Object target, Msg msg) {

        // This gate runs before msg or target is inspected. When CommonUtil.checkItemEnable() is
        // false, the user sees the translated text for key ihr360_app_public_00075 and nothing is
        // opened.
        if (!CommonUtil.checkItemEnable()) {
            ToastUtil.showToast(DynamicLanguageManager
                    .getInstance().translate("ihr360_app_public_00075"));
            return;
        }

        Activity activity;

        // Both fields must be present even for messages that only carry a URL. This check also
        // keeps the string switch below from receiving a null type, which Java would reject with a
        // NullPointerException.
        if (msg.getMessageCategory() == null || msg.getMessageType() == null) {
            return;
        }
        Intent intent = null;

        // Any target that is neither a Fragment nor an Activity returns here without opening
        // anything, and so does a null target, since instanceof is false for null.
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            activity = fragment.getActivity();
        } else if (target instanceof Activity) {
            activity = (Activity) target;
        } else {
            return;
        }

        // A URL takes precedence over type routing, so a message with both a URL and a known type
        // such as VACATION still opens a web page.
        if (CheckUtils.isNotEmpty(msg.getUrl())) {
            // Payslip URLs are joined to AppHelper.getApiUrl() by plain concatenation with no
            // separator added. For example, a URL of "p/1" becomes getApiUrl() followed directly
            // by "p/1".
            if ("SALARY_PAYSLIP".equals(msg.getMessageType())) {
                intent = new Intent(activity, SalaryWebActivity.class);
                String url = AppHelper.getApiUrl() + msg.getUrl();
                intent.putExtra("url", url);
                intent.putExtra("title", "");
            } else {
                intent = new Intent(activity, WebViewActivity.class);
                // For other URLs, both the base and the path come from helpers that receive the
                // message URL. The process id travels along so the web screen can use it.
                String url = AppHelper.getBaseUrlFor(msg.getUrl()) + AppHelper.toApiPath(msg.getUrl());
                intent.putExtra("url", url);
                intent.putExtra("processId", msg.getProcessId());
            }
            // In this branch both target kinds use startActivityForResult with 10000. Because the
            // call is made on the Activity, the result is delivered to that Activity and not to a
            // Fragment target.
            activity.startActivityForResult(intent, 10000);
            return;
        }

        // Matching uses String.equals, so type codes are case-sensitive and must match exactly.
        switch (msg.getMessageType()) {
            //员工花名册
            case "STAFF_ROSTER":

                //用户定制化
            case "USER_CUSTOMIZATION":

                //新闻公告
            case "BULLETIN":

                //制度
            case "POLICY":

                //调查
            case "SURVEY":

                //培训结果
            case "TRAIN_RESULT":

                //奖励
            case "REWARD":

                //惩罚
            case "PUNISH":

                //生日
            case "BIRTHDAY":

                //周年纪念
            case "ANNIVERSARY":

                //入离职-入职
            case "ENTRY":

                //入离职-试用到期
            case "PROBATION":

                //异动
            case "TRANSFER":

                //异动列表
            case "TRANSFER_LIST":

                //合同-即将到期
            case "RENEWAL":

                //就业-即将就业
            case "EMPLOYMENT":

                //面试提醒
            case "INTERVIEW_REMIND":

                //面试提醒
            case "INTERVIEW_REMIND_GROUP":

                //培训考试
            case "TRAIN_TEST":

                //离职
            case "QUIT":
                //员工变动
            case "STAFF_CHANGE":
            // The default branch sits in the middle of the switch, which does not change how cases
            // match. Every type listed just above falls through into it, along with any type that
            // has no case of its own.
            default:
                if (CheckUtils.isNotEmpty(msg.getUrl())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    String url = AppHelper.getApiUrl() + msg.getUrl();
                    intent.putExtra("url", url);
                }
                // This break keeps default and its fall-through types from running on into the
                // VACATION case.
                break;

            //请假
            case "VACATION":

                // Only an exact "APPLY" category opens the applicant's own view. Any other
                // category, for example "APPROVE", opens the approver view with has_approved set
                // to true. Most of the cases below follow the same pattern.
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, VacationApplyDetailActivity.class);
                    // Both variants read the id under the same key, "vacationId", so only the
                    // target class differs between them.
                    intent.putExtra("vacationId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, VacationApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("vacationId", msg.getProcessId());
                }
                break;

            //加班
            case "OVER_TIME":

                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, OvertimeApplyDetailActivity.class);
                    // Overtime screens read the id under "overtimeId".
                    intent.putExtra("overtimeId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, OvertimeApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("overtimeId", msg.getProcessId());
                }
                break;

            //外出
            case "FIELD_WORK":

                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, GooutApplyDetailActivity.class);
                    // Field work (go-out) screens read the id under "gooutId".
                    intent.putExtra("gooutId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, GooutApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("gooutId", msg.getProcessId());
                }
                break;

            //补卡审批
            case "APPEAL":

                // Missed-punch appeals have no native screen and always open an H5 page, whatever
                // the category.
                intent = new Intent(activity, WebViewActivity.class);
                // The url variable declared here stays in scope for the later cases in this
                // switch, which assign it before use. For example, process id 123 gives
                // getApiUrl() + "timemanagement-h5/#/fill-card-approval/123/false".
                String url = AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/"+msg.getProcessId()+"/false";
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                break;

            //出差
            case "EVECTION":

                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, EvectionApplyDetailActivity.class);
                    // Business trip screens read the id under "evectionId".
                    intent.putExtra("evectionId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, EvectionApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("evectionId", msg.getProcessId());
                }
                break;

            //外勤
            case "OUT_SIGN":

                intent = new Intent(activity, WebViewActivity.class);
                // This reuses the url declared in the APPEAL case. The route has the same shape,
                // with the process id placed before the literal "/false" segment.
                url = AppHelper.getApiUrl() + "timemanagement-h5/#/field-clocking-details/"+msg.getProcessId()+"/false";
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                break;

            //招聘
            case "RECRUIT":

                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, RecruitmentApplyDetailActivity.class);
                    // Recruitment screens read the id under the generic key "push_detail_id"
                    // rather than a type-specific one.
                    intent.putExtra("push_detail_id", msg.getProcessId());
                } else {
                    intent = new Intent(activity, RecruitmentApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("push_detail_id", msg.getProcessId());
                }
                break;

            //转正申请
            case "PROBATION_CONTRACT_APPROVAL":
                // Only the approver screen exists for this type, so the category is ignored. The
                // extra key comes from the parser's constant, which keeps the sender and the
                // receiving screen on the same name.
                intent = new Intent(activity, PositiveContractApproveDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra(PositiveContractApproveListParser.CONVERT_ID, msg.getProcessId());
                break;

            //合同续签审批
            case "RENEW_CONTRACT_APPROVAL":
                // Uses the same approach as the probation case, with its key taken from
                // RenewContractApproveListParser.EXTENSION_ID.
                intent = new Intent(activity, RenewContractApproveDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, msg.getProcessId());
                break;

            //薪酬调整
            case "PAYADJUSTMENT":
                // Salary adjustments always open the approver view under the key "adjustId",
                // whatever the category.
                intent = new Intent(activity, AdjustApproveDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra("adjustId", msg.getProcessId());
                break;

            //员工徽章
            case "BADGE":
                // Badge, office supplies, general administrative, advance payment and purchase
                // screens all read the id under "applyId".
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, BadgeApplyDetailActivity.class);
                    intent.putExtra("applyId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, BadgeApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("applyId", msg.getProcessId());
                }
                break;

            //办公用品
            case "OFFICE_EQUIPMENT":
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, OfficeSuppliesApplyDetailActivity.class);
                    intent.putExtra("applyId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, OfficeSuppliesApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("applyId", msg.getProcessId());
                }
                break;

            //行政通用
            case "ADMINISTRATIVECOMMON":
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, GeneralApplyDetailActivity.class);
                    intent.putExtra("applyId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, GeneralApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("applyId", msg.getProcessId());
                }
                break;

            //报销
            case "REIMBURSE":
                if ("APPLY".equals(msg.getMessageCategory())) {
                    // Reimbursement screens use "push_detail_id" even though their neighbouring
                    // finance cases use "applyId".
                    intent = new Intent(activity, ReimbursementApplyDetailActivity.class);
                    intent.putExtra("push_detail_id", msg.getProcessId());
                } else {
                    intent = new Intent(activity, ReimbursementApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("push_detail_id", msg.getProcessId());
                }
                break;

            //借款
            case "ADVANCE_PAYMENT":
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, BorrowApplyDetailActivity.class);
                    intent.putExtra("applyId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, BorrowApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("applyId", msg.getProcessId());
                }
                break;

            //采购
            case "PURCHASE":
                if ("APPLY".equals(msg.getMessageCategory())) {
                    intent = new Intent(activity, PurchaseApplyDetailActivity.class);
                    intent.putExtra("applyId", msg.getProcessId());
                } else {
                    intent = new Intent(activity, PurchaseApproveDetailActivity.class);
                    intent.putExtra("has_approved", true);
                    intent.putExtra("applyId", msg.getProcessId());
                }
                break;

            //培训课程
            case "TRAIN":
                // The training course and trainer screens get the id without a has_approved flag.
                intent = new Intent(activity, CourseApplyDetailActivity.class);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //讲师
            case "TRAINER":
                intent = new Intent(activity, TeacherApplyDetailActivity.class);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //工作报告
            case "WORK_REPORT":
                // Work reports, KPI assessments, KPI schemes and meeting notices all set
                // has_approved to true and pass the id under "push_detail_id".
                intent = new Intent(activity, WorkReportDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //绩效考核
            case "KPI_ASSESS":
                // This names the imported KpiOtherAssessActivity by its fully qualified name, and
                // it resolves to the same class.
                intent = new Intent(activity, com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //绩效方案
            case "KPI":
                intent = new Intent(activity, KpiSchemeApplyDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //会议通知
            case "MEETING_NOTICE":
                intent = new Intent(activity, MeetingDetailActivity.class);
                intent.putExtra("has_approved", true);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //返回主页
            case "AVATAR":
                // AVATAR, HONOUR and INFORMATION open their screens without any extras, so the
                // message's process id is not used for them.
                intent = new Intent(activity, HomeActivity.class);
                break;

            //荣誉榜
            case "HONOUR":
                intent = new Intent(activity, RewardDetailBoardActivity.class);
                break;

            //个人介绍
            case "INFORMATION":
                intent = new Intent(activity, UserIntroduceActivity.class);
                break;

            //通知课程
            case "TRAIN_NOTIFY":
                // Course notifications pass the id under "push_detail_id" to
                // NotifyCourseDetailActivity.
                intent = new Intent(activity, NotifyCourseDetailActivity.class);
                intent.putExtra("push_detail_id", msg.getProcessId());
                break;

            //工资条
            case "SALARY_PAYSLIP":
                // This builds the same payslip intent as the URL branch above: msg.getUrl() is
                // appended to getApiUrl() and an empty title is passed.
                intent = new Intent(activity, SalaryWebActivity.class);
                url = AppHelper.getApiUrl() + msg.getUrl();
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                break;
        }


        // The intent stays null when the matched case assigned none, for example a fall-through
        // type whose URL check fails in default. In that case nothing is launched.
        if (intent != null) {
            if (target instanceof Fragment) {
                // The activity is started for a result with code 10000 on the host Activity, so
                // the returned result reaches that Activity's onActivityResult.
                activity.startActivityForResult(intent, 10000);
            } else if (target instanceof Activity) {
                // Only Fragment or Activity targets can reach this point, since every other target
                // returned earlier. Activity targets expect no result back.
                activity.startActivity(intent);
            }
        }
    }
}
