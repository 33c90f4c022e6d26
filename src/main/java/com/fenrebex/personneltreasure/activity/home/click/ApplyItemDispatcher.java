/*
 * Routes a home-screen click whose item id starts with Apply_ to the matching application-history
 * screen, as one of the four routing steps HomeItemDispatcher.openItem runs in turn for non-H5
 * items. The method first checks CommonUtil.checkItemEnable and stops with a translated toast if
 * that fails. Otherwise a string switch maps each id to one activity, most of them started by a
 * plain Intent. Ids with no case fall through untouched and are left to the other steps.
 */
package com.fenrebex.personneltreasure.activity.home.click;

import android.content.Context;
import android.content.Intent;

import com.fenrebex.personneltreasure.activity.apply.BadgeHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.BusinessTripHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.GeneralHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.GooutHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.OfficeSuppliesHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.OvertimeHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.PurchaseHistoryListActivity;
import com.fenrebex.personneltreasure.activity.apply.VacationHistoryListActivity;
import com.fenrebex.personneltreasure.activity.finance.BorrowListActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApplyListActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingListActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApplyHistoryListActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApplyApproveListActivity;
import com.fenrebex.personneltreasure.activity.train.TeacherApplyListActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportFilterType;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportListActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class ApplyItemDispatcher {

  /**
   * Package-private and reached from openItem only after its empty-id check; a null id here would
   * make the string switch throw NullPointerException.
   */
  static void dispatchApplyItem(Context mContext, HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickEntity) {
    //检测报错。
    if (!CommonUtil.checkItemEnable()) {
      ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
      return;
    }
    String code = clickEntity.getItemId();
    // There is no default branch, so an id not listed below does nothing here.
    switch (code) {
      case "Apply_Leave"://休假申请
        mContext.startActivity(new Intent(mContext, VacationHistoryListActivity.class));
        break;
      case "Apply_Purchase"://采购申请
        mContext.startActivity(new Intent(mContext, PurchaseHistoryListActivity.class));
        break;

      case "Apply_Receive"://领用
        mContext.startActivity(new Intent(mContext, OfficeSuppliesHistoryListActivity.class));
        break;

      case "Apply_Report"://工作汇报

        // The same list opens for Task_Report, and only the extra differs: it is keyed by the
        // WorkReportFilterType class name, with APPLY here and APPROVE there.
        Intent workIntent = new Intent(mContext, WorkReportListActivity.class);
        workIntent.putExtra(WorkReportFilterType.class.getName(), WorkReportFilterType.APPLY);
        mContext.startActivity(workIntent);
        break;
      case "Apply_Meeting"://会议
        // This is the same meeting list, with no extra, that the Meeting and Task_Meeting ids
        // open.
        mContext.startActivity(new Intent(mContext, MeetingListActivity.class));
        break;

      case "Apply_Overtime"://加班申请
        mContext.startActivity(new Intent(mContext, OvertimeHistoryListActivity.class));
        break;
      case "Apply_Recruitment"://招聘申请
        mContext.startActivity(new Intent(mContext, RecruitmentApplyHistoryListActivity.class));
        break;
      case "Apply_Badge"://补卡申请
        mContext.startActivity(new Intent(mContext, BadgeHistoryListActivity.class));
        break;
      case "Apply_Reimbursement"://报销
        mContext.startActivity(new Intent(mContext, ReimbursementApplyListActivity.class));
        break;
      case "Apply_Advancement"://预支
        mContext.startActivity(new Intent(mContext, BorrowListActivity.class));
        break;
      case "Apply_Training"://培训报名
        // Task_Training opens this same activity but adds pageIndex 2; this entry passes no extra.
        mContext.startActivity(new Intent(mContext, CourseApplyApproveListActivity.class));
        break;
      case "Apply_Outing"://外出
        mContext.startActivity(new Intent(mContext, GooutHistoryListActivity.class));
        break;
      case "Apply_Trip"://出差申请
        mContext.startActivity(new Intent(mContext, BusinessTripHistoryListActivity.class));
        break;
      case "Apply_Trainer"://培训申请
        mContext.startActivity(new Intent(mContext, TeacherApplyListActivity.class));
        break;
      case "Apply_General"://通用申请
        mContext.startActivity(new Intent(mContext, GeneralHistoryListActivity.class));
        break;
      case "Apply_Appraisal"://绩效评估
        // Uses the activity's own one-argument starter, while Task_Appraisal passes 1 as a second
        // argument and the Appraisal id builds a plain Intent.
        KpiAssessListActivity.startActivity(mContext);
        break;
    }


  }
}
