/*
 * Routes home-screen ids without a prefix, such as Report, Meeting or Payroll, to their module
 * screens as the second routing step of HomeItemDispatcher.openItem. Like the Apply step, it
 * refuses with a translated toast when CommonUtil.checkItemEnable fails. Most ids start one
 * activity directly. Roster first asks the server which roster view to show, then opens either the
 * contact list or a web page.
 */
package com.fenrebex.personneltreasure.activity.home.click;

import android.content.Context;
import android.content.Intent;

import com.fenrebex.personneltreasure.activity.QuestionnaireActivity;
import com.fenrebex.personneltreasure.activity.contact.ContactActivity;
import com.fenrebex.personneltreasure.activity.crm.CrmWelcomeActivity;
import com.fenrebex.personneltreasure.activity.filemanager.FileListActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.activity.meeting.MeetingListActivity;
import com.fenrebex.personneltreasure.activity.notifystandard.NotifyStandardCategoryListActivity;
import com.fenrebex.personneltreasure.activity.project.ProjectManagerListActivity;
import com.fenrebex.personneltreasure.activity.salary.SalaryActivity;
import com.fenrebex.personneltreasure.activity.train.WelcomeCourseActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportListActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class MainItemDispatcher {

  /**
   * The enable check comes before the switch, so a failure shows the toast for every non-H5 click,
   * whichever step would have handled the id; unknown ids fall through with no effect.
   */
  static void dispatchMainItem(Context mContext, HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickEntity) {
    if (!CommonUtil.checkItemEnable()) {
      ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
      return;
    }
    String code = clickEntity.getItemId();
    switch (code) {
      case "Report"://报表中心
        // No filter extra is passed here, unlike Apply_Report and Task_Report, which open the same
        // list with a WorkReportFilterType extra.
        mContext.startActivity(new Intent(mContext, WorkReportListActivity.class));
        break;
      case "Meeting"://会议管理
        mContext.startActivity(new Intent(mContext, MeetingListActivity.class));
        break;
      case "Folder":
        mContext.startActivity(new Intent(mContext, FileListActivity.class));
        break;
      case "Survey"://问卷调查
        mContext.startActivity(new Intent(mContext, QuestionnaireActivity.class));
        break;
      case "Training"://培训考试（学测）
        mContext.startActivity(new Intent(mContext, WelcomeCourseActivity.class));
        break;
      case "Customer"://CRM销售管理
        mContext.startActivity(new Intent(mContext, CrmWelcomeActivity.class));
        break;
      case "Project"://研发项目管理
        mContext.startActivity(new Intent(mContext, ProjectManagerListActivity.class));
        break;


      case "Payroll"://工资管理
        mContext.startActivity(new Intent(mContext, SalaryActivity.class));
        break;

      case "Appraisal"://绩效管理
        // A plain Intent with no extras; the Apply and Task appraisal ids go through
        // KpiAssessListActivity.startActivity instead.
        mContext.startActivity(new Intent(mContext, KpiAssessListActivity.class));
        break;

      case "Bulletin"://通知公告
        mContext.startActivity(new Intent(mContext, NotifyStandardCategoryListActivity.class));
        break;
      case "Roster"://花名册
        // The item's uri is only used by the web fallback, where it is appended to
        // AppHelper.getBaseUrl. It is therefore taken as a path under the base URL, unlike the H5
        // branch of openItem, which splits a uri into prefix and path.
        openStaffView(mContext, clickEntity.getUri());
        break;
    }
  }


  private static void openStaffView(final Context mContext, final String uri) {
    // Posts with no parameters. A failed request and a false isDepartmentView both open the same
    // web roster, so the contact list appears only when the flag parses as true.
    H5ApiClient.createInstance().post("api/roster/staffViewParam", new ResultCallback<String>() {
      @Override
      public void onError(Throwable t) {
        WebViewActivity.startWithTitle(mContext,AppHelper.getBaseUrl()+uri,"");
      }

      @Override
      public void onResponse(String response) {
        // isDepartmentView 为 true 时打开通讯录的员工列表，否则打开网页花名册
        if (HttpParseUtil.parseBooleanValue(response, "isDepartmentView")) {
          Intent intent = new Intent(mContext, ContactActivity.class);
          // staff here, where the Contact item passes addressBook under the same key.
          intent.putExtra("queryType", "staff");
          mContext.startActivity(intent);
        } else {
          WebViewActivity.startWithTitle(mContext, AppHelper.getBaseUrl() + uri, "");
        }
      }
    });

  }


}
