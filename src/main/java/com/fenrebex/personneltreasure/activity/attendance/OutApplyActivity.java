/*
 * Collects a field-work application and submits it through FieldWorkApplyPresenter. Approvers,
 * copy recipients, pictures and files are kept by BaseApplyActivity. The presenter fills the form
 * back through the view callbacks: showApprovalProcess stores the duration ranges, and
 * showAccountDetail writes the server's duration into the input after a date range is picked.
 * Every change of the duration input reruns refreshApprovalProcess, which resets the approvers and
 * shows those of the range that holds the duration. hasApprover checks the fields before the base
 * check, and onSubmit sends them as trimmed text.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import android.content.Context;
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
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 外出申请
 * */
public class OutApplyActivity extends BaseApplyActivity implements FieldWorkApplyView {

    /**
     * Start and end times of the trip; 0 from either getter means not picked yet, which
     * hasApprover rejects.
     */
    private DateSelectView dateSelectView;
    private EditText applyNumInput;
    private TextView accountDetailText;
    private EditText locationInput;
    private EditText reasonInput;
    /**
     * Created in onCreate before initView, whose listeners call it.
     */
    private FieldWorkApplyPresenter presenter;
    /**
     * Null until showAccountDetail runs; it is passed as is to ApplyAccountDetailActivity, so that
     * screen may get null.
     */
    private ApplyAccountDetail accountDetail;

    /*审批流程*/
    private List<ApprovalProcessEntity> approvalProcessList;

    /**
     * Opens the form with a plain startActivity, so no result comes back to the caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OutApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_out_apply);
        presenter = new FieldWorkApplyPresenter(this);
        // Views are bound before the process is requested, since showApprovalProcess reads
        // applyNumInput through refreshApprovalProcess.
        initView();

        presenter.loadApprovalProcess();
    }

    private void initView() {
        dateSelectView = (DateSelectView) findViewById(R.id.dtv_date);
        applyNumInput = (EditText) findViewById(R.id.et_hours);
        accountDetailText = (TextView) findViewById(R.id.tv_account_num);
        locationInput = (EditText) findViewById(R.id.et_location);
        reasonInput = (EditText) findViewById(R.id.et_reason);

        setTitleText(CommonUtil.getString(R.string.text_field_work_apply));
        // The pattern goes down to minutes, so the range is picked to the minute.
        dateSelectView.setFormat("yyyy-MM-dd HH:mm");

        applyNumInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                // A lone "." cannot be parsed as a number, so it is cleared; setText fires this
                // watcher again, so the refresh also runs with the emptied text.
                if (".".equals(s.toString())) {
                    applyNumInput.setText("");
                }
                refreshApprovalProcess();
            }
        });

        dateSelectView.setOnDateSelectListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onRangeSelected() {
                // The server computes the duration; its answer fills the duration field.
                presenter.calculateDuration(dateSelectView.getStartTime(), dateSelectView.getEndTime());
            }
        });

        //账户详情
        SpannableStringBuilder accountDetailHint =
                new SpannableStringBuilder(CommonUtil.getString(2131625059));
        // The hint is colored and underlined so it reads as a link; append puts it after any text
        // the view already holds.
        accountDetailHint = SpannableStringUtil.addForeColorSpan(accountDetailHint, CommonUtil.getColor(2131099761));
        accountDetailHint = SpannableStringUtil.addUnderLineSpan(accountDetailHint);

        accountDetailText.append(accountDetailHint);
        accountDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty duration opens the detail with 0.0; otherwise the trimmed text is
                // parsed as a double.
                double applyNum = 0.0;
                if (CheckUtils.isNotEmpty(applyNumInput.getText().toString().trim())) {
                    applyNum = Double.parseDouble(applyNumInput.getText().toString().trim());
                }

                ApplyAccountDetailActivity.start(OutApplyActivity.this, applyNum,
                        "FIELD_WORK", accountDetail);
            }
        });
    }

    @Override
    protected void onSubmit() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startTime", dateSelectView.getStartTime());
        params.put("endTime", dateSelectView.getEndTime());
        // The duration is sent as the trimmed text, not as the parsed number.
        params.put("applyNum", applyNumInput.getText().toString().trim());
        params.put("location", locationInput.getText().toString().trim());
        params.put("reason", reasonInput.getText().toString().trim());
        params.put("isFixedApprovalProcess", approverLoaded);//是否是固定审批流程
        params.put("assigneeIdList", approverAdapter.getStaffIds());
        params.put("carbonCopyIdList", copyAdapter.getStaffIds());

        // Hands the fields, with the picture and file lists, to the presenter.
        presenter.uploadAppealImages(params, pictureAdapter.getData(), fileAdapter.getData());
    }

    @Override
    protected boolean hasApprover() {
        // Checks run in form order and stop at the first gap with its toast; the base class's
        // approver check decides only when all of them pass.
        if (dateSelectView.getStartTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_select_begin_time));
            return false;
        }

        if (dateSelectView.getEndTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_select_end_time));
            return false;
        }

        // Trimming first means a duration made only of spaces counts as empty.
        if (CheckUtils.isEmpty(applyNumInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_input_cast_time_length));
            return false;
        }

        if (StringMoneyUtils.isBlank(locationInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_location_empty));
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
        ToastUtil.showToast(CommonUtil.getString(2131626880));
        // RESULT_OK with an empty intent, then finish closes the form.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showApprovalProcess(List<ApprovalProcessEntity> processList) {
        // Refreshing here matches the approvers to whatever duration is already typed.
        this.approvalProcessList = processList;
        refreshApprovalProcess();
    }

    @Override
    public void showAccountDetail(ApplyAccountDetail accountDetail) {
        this.accountDetail = accountDetail;
        // The account link stays hidden until a detail has arrived.
        accountDetailText.setVisibility(View.VISIBLE);

        // Filling the duration refreshes the approvers through the text watcher.
        applyNumInput.setText(String.valueOf(accountDetail.getTotalAmount()));
    }

    private void refreshApprovalProcess() {
        //数据重新加载，需要重新添加
        approverAdapter.setNewData(new ArrayList<>());
        // The approvers are cleared and the add button shown before any range is checked, so with
        // no process list or no matching range the user adds approvers by hand.
        approverLoaded = false;
        addApproverView.setVisibility(View.VISIBLE);

        // An empty input counts as 0.0, which matches no range whose beginDay is 0 or more.
        double applyNum = 0.0;
        if (CheckUtils.isNotEmpty(applyNumInput.getText().toString().trim())) {
            applyNum = Double.parseDouble(applyNumInput.getText().toString().trim());
        }

        if (CheckUtils.isEmpty(approvalProcessList)) {
            return;
        }

        // Example: with ranges (0, 1] and (1, 3], a duration of 1 gives 0 < 1 and 1 >= 1, so it
        // picks the first range, while the second fails 1 < 1. A duration of 0 matches neither.
        for (ApprovalProcessEntity entity : approvalProcessList) {
            // Same half-open range rule as the travel form: beginDay is excluded, endDay included.
            if (entity.getBeginDay() < applyNum && entity.getEndDay() >= applyNum) {
                // Called once for each matching entity, so overlapping ranges call it more than
                // once.
                showApprovers(entity.getApprovalList());
            }
        }
    }
}
