/*
 * Routes Task_ ids to approval and observer list screens as the last routing step of
 * HomeItemDispatcher.openItem. Most of them mirror an Apply_ id handled by ApplyItemDispatcher.
 * Unlike the Main and Apply steps, it has no enable check of its own, and the checks there do not
 * stop this step from running. Several ids share a screen with the Apply side and differ from it
 * only in the extras or starter arguments passed here.
 */
package com.fenrebex.personneltreasure.activity.home.click;

import android.content.Context;
import android.content.Intent;

import com.fenrebex.personneltreasure.activity.approve.BadgeApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.BusinessTripApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.ContractApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.GeneralApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.GooutApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.OfficeSuppliesApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.OvertimeApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.PurchaseApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.approve.VacationApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.finance.BorrowApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingListActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentHireApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.train.CourseApplyApproveListActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportFilterType;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportListActivity;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class TaskItemDispatcher {

  /**
   * Public, and the string switch throws NullPointerException on a null id, so a direct caller
   * must screen the id as openItem does; unknown ids do nothing.
   */
  public static void dispatchTaskItem(Context mContext, HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickEntity) {
    switch (clickEntity.getItemId()) {

      case "Task_Leave"://休假申请
        mContext.startActivity(new Intent(mContext, VacationApproveObserverListActivity.class));
        break;
      case "Task_Purchase"://采购申请
        mContext.startActivity(new Intent(mContext, PurchaseApproveObserverListActivity.class));
        break;
      case "Task_Receive"://领用
        mContext.startActivity(new Intent(mContext, OfficeSuppliesApproveObserverListActivity.class));
        break;
      case "Task_Report"://工作汇报

        Intent workIntent = new Intent(mContext, WorkReportListActivity.class);
        // APPROVE under the WorkReportFilterType class-name key, where Apply_Report puts APPLY
        // under the same key.
        workIntent.putExtra(WorkReportFilterType.class.getName(), WorkReportFilterType.APPROVE);
        mContext.startActivity(workIntent);
        break;
      case "Task_Meeting"://会议
        // The same meeting list as the Meeting and Apply_Meeting ids, with no extra to tell them
        // apart.
        mContext.startActivity(new Intent(mContext, MeetingListActivity.class));
        break;

      case "Task_Overtime"://加班申请
        mContext.startActivity(new Intent(mContext, OvertimeApproveObserverListActivity.class));
        break;
      case "Task_Recruitment"://招聘申请
        mContext.startActivity(new Intent(mContext, RecruitmentHireApproveObserverListActivity.class));
        break;
      case "Task_Badge"://补卡申请
        mContext.startActivity(new Intent(mContext, BadgeApproveObserverListActivity.class));
        break;
      case "Task_Reimbursement"://报销
        mContext.startActivity(new Intent(mContext, ReimbursementApproveObserverListActivity.class));
        break;
      case "Task_Advancement"://预支
        mContext.startActivity(new Intent(mContext, BorrowApproveObserverListActivity.class));
        break;
      case "Task_Outing"://外出
        mContext.startActivity(new Intent(mContext, GooutApproveObserverListActivity.class));
        break;
      case "Task_Trip"://出差申请
        mContext.startActivity(new Intent(mContext, BusinessTripApproveObserverListActivity.class));
        break;

      case "Task_Appeal"://考勤申诉
        // Handled entirely by the web view, using a fixed path appended to AppHelper.getBaseUrl
        // rather than the item's uri.
        WebViewActivity.startWithTitle(mContext, AppHelper.getBaseUrl() + "timemanagement-h5/#/public-list/cardApproval", "");
        break;
      case "Task_Appraisal"://绩效评估
        // Passes 1 as a second argument, where Apply_Appraisal calls the one-argument starter.
        KpiAssessListActivity.startActivity(mContext, 1);
        break;
      case "Task_Contract"://合同审批


        // Contract approval has no matching Apply_ case in ApplyItemDispatcher.
        mContext.startActivity(new Intent(mContext, ContractApproveObserverListActivity.class));
        break;
      case "Task_General"://通用审批
        mContext.startActivity(new Intent(mContext, GeneralApproveObserverListActivity.class));
        break;
        case "Task_Training"://培训申请
          // Reuses the Apply_Training activity but adds pageIndex 2, the only extra that separates
          // the two entries.
          Intent intent=new Intent(mContext,CourseApplyApproveListActivity.class);
          intent.putExtra("pageIndex",2);
          mContext.startActivity(intent);
          break;
    }
  }
}
