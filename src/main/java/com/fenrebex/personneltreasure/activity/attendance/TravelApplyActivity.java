/*
 * Runs the business-travel application form. Picking a date range asks the presenter for a
 * duration, and showAccountDetail writes the returned total into the day-count box. Each change to
 * that box reselects approvers from the approval bands fetched in onCreate. Submission follows the
 * base class: hasApprover validates the fields in a fixed order, then onSubmit gathers the form
 * into a map and passes it, with the chosen pictures and files, to the presenter's upload step.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 出差申请
 * */
public class TravelApplyActivity extends BaseApplyActivity implements TravelApplyView {

    private DateSelectView dateSelectView;
    private TextView accountDetailText;
    private EditText locationInput;
    private EditText reasonInput;
    private EditText dayNumInput;
    private EvectionApplyPresenter presenter;
    /**
     * Last duration result from the presenter. It is null until a date range has been calculated,
     * and it is passed as-is to the detail screen.
     */
    private ApplyAccountDetail accountDetail;

    /*审批流程*/
    private List<ApprovalProcessEntity> approvalProcessList;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, TravelApplyActivity.class);
        // 27001 is the request code the caller sees in onActivityResult; onSubmitSuccess sets
        // RESULT_OK.
        activity.startActivityForResult(intent, 27001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(2131427486);
        presenter = new EvectionApplyPresenter(this);
        initView();

        // The approval bands are fetched once at start, but they are applied only when the day
        // count changes.
        presenter.loadApprovalProcess();
    }

    /***
     * 初始化视图
     */
    private void initView() {
        dateSelectView = (DateSelectView) findViewById(R.id.dtv_date);
        dayNumInput = (EditText) findViewById(R.id.et_day);
        accountDetailText = (TextView) findViewById(R.id.tv_account_num);
        locationInput = (EditText) findViewById(R.id.et_location);
        reasonInput = (EditText) findViewById(R.id.et_reason);

        setTitleText(CommonUtil.getString(2131625889));
        // Travel uses the same date-only pattern as the vacation screen's half-day case, and its
        // half-day choices are always read from the selector, both for the duration request and in
        // onSubmit.
        dateSelectView.setFormat("yyyy-MM-dd ");

        dayNumInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                // A lone "." would make Double.parseDouble throw when the count is parsed, so it
                // is cleared. setText re-enters this watcher with empty text, and the refresh
                // below then sees an empty box, which counts as 0.
                if (".".equals(s.toString())){
                    dayNumInput.setText("");
                }

                refreshApprovalProcess();
            }
        });

        //点击了日期选择
        dateSelectView.setOnDateSelectListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onRangeSelected() {
                // Both dates and their half-day choices go to the presenter; the answer arrives in
                // showAccountDetail.
                presenter.calculateDuration(dateSelectView.getStartTime(), dateSelectView.getEndTime(),
                        dateSelectView.getStartHalf(), dateSelectView.getEndHalf());
            }
        });

        //账户金额
        SpannableStringBuilder accountDetailHint =
                new SpannableStringBuilder(CommonUtil.getString(2131625059));
        accountDetailHint = SpannableStringUtil.addForeColorSpan(accountDetailHint, CommonUtil.getColor(2131099761));
        accountDetailHint = SpannableStringUtil.addUnderLineSpan(accountDetailHint);

        accountDetailText.append(accountDetailHint);
        accountDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box counts as 0 days. The current account detail, which may be null, is
                // passed along with the "EVECTION" type.
                double dayNum = 0.0;
                if (CheckUtils.isNotEmpty(dayNumInput.getText().toString())){
                    dayNum = Double.parseDouble(dayNumInput.getText().toString());
                }

                ApplyAccountDetailActivity.start(TravelApplyActivity.this, dayNum,
                        "EVECTION", accountDetail);
            }
        });
    }

    @Override
    protected void onSubmit(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", dateSelectView.getStartTime());
        params.put("startPeriod", dateSelectView.getStartHalf());
        params.put("endTime", dateSelectView.getEndTime());
        params.put("endPeriod", dateSelectView.getEndHalf());
        params.put("location", locationInput.getText().toString().trim());
        params.put("reason", reasonInput.getText().toString().trim());
        params.put("dayNum", dayNumInput.getText().toString().trim());
        params.put("isFixedApprovalProcess", approverLoaded);//是否是固定审批流程
        // Approver and carbon-copy staff ids are read from the base class adapters at submit time.
        params.put("assigneeIdList", approverAdapter.getStaffIds());
        params.put("carbonCopyIdList", copyAdapter.getStaffIds());

        // The attachments from both adapters are passed with the map, and submission continues in
        // the presenter.
        presenter.uploadAppealImages(params, pictureAdapter.getData(), fileAdapter.getData());
    }

    @Override
    protected boolean hasApprover() {
        // Checks run in order and stop at the first failure, so the user sees one toast at a time.
        // The base class check runs only when every field here passes.
        if (dateSelectView.getStartTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(2131627079));
            return false;
        }

        // Like the start-time check, an end time of 0 means no end date has been chosen yet.
        if (dateSelectView.getEndTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(2131627089));
            return false;
        }
        // Only emptiness is checked; the count's value is not range-checked here.
        if (CheckUtils.isEmpty(dayNumInput.getText().toString().trim().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131627028));
            return false;
        }

        if (StringMoneyUtils.isBlank(locationInput.getText().toString().trim())){
            ToastUtil.showToast(CommonUtil.getString(2131626963));
            return false;
        }

        if (StringMoneyUtils.isBlank(reasonInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131624268));
            return false;
        }

        return super.hasApprover();
    }

    @Override
    public void onSubmitSuccess() {
        // RESULT_OK with an empty intent tells the caller that launched start() that an
        // application was filed.
        ToastUtil.showToast(CommonUtil.getString(2131626880));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showApprovalProcess(List<ApprovalProcessEntity> approvalProcessList) {
        // Only stored here; the approvers are not redrawn until the day count changes.
        this.approvalProcessList = approvalProcessList;
    }

    @Override
    public void showAccountDetail(ApplyAccountDetail accountDetail) {
        this.accountDetail = accountDetail;
        accountDetailText.setVisibility(View.VISIBLE);

        // Writing the total fires the day-count watcher, which reselects approvers for the new
        // number.
        dayNumInput.setText(String.valueOf(accountDetail.getTotalAmount()));
    }

    /**
     * Clears the current approvers and shows the add view, then shows the approvers of every band
     * whose range holds the day count. A band matches when beginDay < count <= endDay. With bands
     * 0–3 and 3–7, a count of 3 picks only the first band, 3.5 only the second, and 0 neither. The
     * loop does not stop at the first match, so overlapping bands each call showApprovers.
     */
    private void refreshApprovalProcess() {
        //数据重新加载，需要重新添加
        approverAdapter.setNewData(new ArrayList<>());
        // Reset before matching; onSubmit sends this flag as isFixedApprovalProcess.
        approverLoaded = false;
        addApproverView.setVisibility(View.VISIBLE);

        double applyNum = 0.0;
        if (CheckUtils.isNotEmpty(dayNumInput.getText().toString().trim())) {
            applyNum = Double.parseDouble(dayNumInput.getText().toString().trim());
        }

        // With no bands loaded, the approver list stays empty and the add view stays visible.
        if (CheckUtils.isEmpty(approvalProcessList)) {
            return;
        }

        for (ApprovalProcessEntity entity : approvalProcessList) {
            if (entity.getBeginDay() < applyNum && entity.getEndDay() >= applyNum) {
                showApprovers(entity.getApprovalList());
            }
        }
    }
}
