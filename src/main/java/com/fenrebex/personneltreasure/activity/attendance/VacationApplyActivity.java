/*
 * Runs the leave application form. Leave types load in onCreate. Picking one in the wheel dialog
 * resets the form, sets the date format and unit label from the type's units, and fetches that
 * type's approval bands. Choosing a date range asks the presenter for a duration, showDuration
 * writes the total into the count box, and the box's watcher reselects approvers from the bands.
 * Lactation leave differs throughout: it skips the duration call, shows a separate time-of-day
 * selector, needs no count and takes the first band's approvers. Submission validates in
 * hasApprover, then passes the map and attachments to the presenter.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.VacationInfoEntity;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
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

/***
 * 请假申请
 */
public class VacationApplyActivity extends BaseApplyActivity implements VacationApplyView {

    private TextView vacationTypeText;
    private DateSelectView dateSelectView;
    private LinearLayout hourLayout;
    private LinearLayout dayLayout;
    private DateSelectView lactationTimeSelectView;
    private EditText applyNumInput;
    private TextView unitLabel;
    private TextView accountDetailText;
    private EditText reasonInput;
    private TextView validMessageText;
    private VacationApplyPresenter presenter;

    /*查询得到的具体的假期类型*/
    private List<String> vacationNames = new ArrayList<>();
    /**
     * Kept in the same order as vacationNames, so the index the picker returns selects the
     * matching entity.
     */
    private List<VacationInfoEntity> vacationList = new ArrayList<>();

    /*选择的正在使用的假期类型*/
    private VacationInfoEntity selectedVacation;

    /*审批流程*/
    private List<ApprovalProcessEntity> approvalProcessList = new ArrayList<>();

    /*账户详情*/
    private ApplyAccountDetail accountDetail;

    /***
     * 发起请假申请
     * @param activity
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, VacationApplyActivity.class);
        // 27001 is the request code the caller sees; onSubmitSuccess sets RESULT_OK.
        activity.startActivityForResult(intent, 27001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(2131427490);
        presenter = new VacationApplyPresenter(this);
        initView();

        // Types load once here, and again from the type click if the list is still empty.
        presenter.loadVacationTypes();
    }

    /***
     * 初始化ui
     */
    private void initView() {
        vacationTypeText = (TextView) findViewById(R.id.tv_vacation_type);
        validMessageText = (TextView) findViewById(R.id.tv_vacation_valid_message);
        dateSelectView = (DateSelectView) findViewById(R.id.dtv_date);
        hourLayout = (LinearLayout) findViewById(R.id.ll_lecation_select_hour);
        dayLayout = (LinearLayout) findViewById(R.id.ll_vacation_day);
        lactationTimeSelectView = (DateSelectView) findViewById(R.id.dtv_vacation_hour_num);
        applyNumInput = (EditText) findViewById(R.id.et_hours);
        unitLabel = (TextView) findViewById(R.id.tv_unit_label);
        accountDetailText = (TextView) findViewById(R.id.tv_account_num);
        reasonInput = (EditText) findViewById(R.id.et_reason);

        setTitleText(CommonUtil.getString(2131626782));

        applyNumInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                // A lone "." is cleared so that Double.parseDouble never sees it. The clear
                // re-enters this watcher with empty text.
                if (".".equals(s.toString())){
                    applyNumInput.setText("");
                }

                refreshApprovalProcess();
            }
        });

        dateSelectView.setOnDateSelectListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onRangeSelected() {
                // With no type chosen there is no setting id to send, and lactation leave takes no
                // duration calculation, so both cases stop here.
                if (selectedVacation == null
                        || "LACTATION_LEAVE".equals(selectedVacation.getType())){
                    return;
                }

                HashMap<String, Object> params = new HashMap<>();
                params.put("settingId", selectedVacation.getId());
                params.put("startTime", dateSelectView.getStartTime());
                params.put("endTime", dateSelectView.getEndTime());

                // Half-day start and end types are sent only for day-based types whose smallest
                // unit is exactly 0.5, the same rule onSubmit uses.
                if ("DAY".equals(selectedVacation.getStandardUnit())
                        && selectedVacation.getSmallestUnit() == 0.5){
                    params.put("leaveStartType", dateSelectView.getStartHalf());
                    params.put("leaveEndType", dateSelectView.getEndHalf());
                }

                // The result comes back through showDuration.
                presenter.calculateDuration(params);
            }
        });

        //查看账户详情
        SpannableStringBuilder accountDetailHint =
                new SpannableStringBuilder(CommonUtil.getString(2131625059));
        accountDetailHint = SpannableStringUtil.addForeColorSpan(accountDetailHint, CommonUtil.getColor(2131099761));
        accountDetailHint = SpannableStringUtil.addUnderLineSpan(accountDetailHint);

        accountDetailText.append(accountDetailHint);
        accountDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty count is sent as 0, and accountDetail is null until a duration has been
                // calculated.
                double haveDuration = 0.0;
                if (CheckUtils.isNotEmpty(applyNumInput.getText().toString().trim())){
                    haveDuration = Double.parseDouble(applyNumInput.getText().toString().trim());
                }

                ApplyAccountDetailActivity.start(VacationApplyActivity.this, haveDuration,
                        "VACATION", accountDetail);
            }
        });

        vacationTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the types never arrived, a click retries the load instead of opening an empty
                // picker.
                if (CheckUtils.isEmpty(vacationNames)){
                    presenter.loadVacationTypes();
                    return;
                }

                WheelPickerDialog dialog = new WheelPickerDialog(VacationApplyActivity.this);
                dialog.setItems(vacationNames);
                dialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The index comes from vacationNames and is used directly on vacationList.
                        onVacationSelected(index);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void showVacationTypes(List<VacationInfoEntity> list) {
        // Names are appended in list order, so picker indices line up with vacationList.
        vacationList = list;

        for (VacationInfoEntity entity : list){
            vacationNames.add(entity.getName());
        }
    }

    /***
     * 选择了一种vacation类型
     * @param index
     */
    private void onVacationSelected(int index) {
        // Runs before selectedVacation changes, clearing the previous type's inputs, times and
        // attachments.
        clearFormData();

        selectedVacation = vacationList.get(index);
        vacationTypeText.setText(selectedVacation.getName());

        if (CheckUtils.isNotEmpty(selectedVacation.getValidMessage())){
            validMessageText.setVisibility(View.VISIBLE);
            validMessageText.setText(selectedVacation.getValidMessage());
        } else {
            validMessageText.setVisibility(View.GONE);
        }

        //自动调整日期控件的显示格式
        if ("HOUR".equals(selectedVacation.getStandardUnit()))
        {
            // This is the first of three format cases. HOUR gives date and time. DAY with smallest
            // unit 0.5 gives the date-only pattern with its trailing space, while DAY with 0.25
            // gives date and time. DAY with a smallest unit of 1, or any other standard unit,
            // gives a plain date.
            dateSelectView.setFormat("yyyy-MM-dd HH:mm");
        }
        else if ("DAY".equals(selectedVacation.getStandardUnit())
                && selectedVacation.getSmallestUnit() < 1)
        {
            if (selectedVacation.getSmallestUnit() == 0.5){
                dateSelectView.setFormat("yyyy-MM-dd ");
            } else {
                dateSelectView.setFormat("yyyy-MM-dd HH:mm");
            }

        }
        else
        {
            dateSelectView.setFormat("yyyy-MM-dd");
        }

        if ("HOUR".equals(selectedVacation.getCalculationUnit()))
        {
            // The label follows the calculation unit, which is checked separately from the
            // standard unit that drives the date format.
            unitLabel.setText(CommonUtil.getString(2131625983));
        }
        else
        {
            unitLabel.setText(CommonUtil.getString(2131625798));
        }

        //加载这个假期的 审批流程
        presenter.loadApprovalProcess(selectedVacation.getId());

        // Placed after the unit switch, so lactation leave always ends with a plain date format,
        // an HH:mm selector for the daily hours, and the count row hidden.
        if ("LACTATION_LEAVE".equals(selectedVacation.getType())){
            dayLayout.setVisibility(View.GONE);
            hourLayout.setVisibility(View.VISIBLE);
            dateSelectView.setFormat("yyyy-MM-dd");
            lactationTimeSelectView.setFormat("HH:mm");
        } else {
            dayLayout.setVisibility(View.VISIBLE);
            hourLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void clearFormData(){
        super.clearFormData();

        // Setting the count to empty fires its watcher, which refreshes approvers against
        // whichever type is still selected.
        applyNumInput.setText("");
        reasonInput.setText("");
        dateSelectView.clearTimes();
        // The attachment lists held by the base class are cleared too, so attachments do not carry
        // over to another type.
        selectedImagePaths.clear();
        selectedFiles.clear();

        lactationTimeSelectView.clearTimes();
        // Hidden until showDuration reports a result for the new type.
        accountDetailText.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit() {
        HashMap<String, Object> params = new HashMap<>();
        // selectedVacation must be set here; hasApprover rejects a form with no type chosen.
        params.put("settingId", selectedVacation.getId());
        params.put("vacationReason", reasonInput.getText().toString());
        params.put("applyNum", applyNumInput.getText().toString());
        params.put("startTime", dateSelectView.getStartTime());
        params.put("endTime", dateSelectView.getEndTime());

        if ("LACTATION_LEAVE".equals(selectedVacation.getType())){
            // Lactation leave sends the daily time range from the second selector alongside the
            // date range.
            params.put("startHours", lactationTimeSelectView.getStartTime());
            params.put("endHours", lactationTimeSelectView.getEndTime());
        }

        if ("DAY".equals(selectedVacation.getStandardUnit())
                && selectedVacation.getSmallestUnit() == 0.5){
            params.put("leaveStartType", dateSelectView.getStartHalf());
            params.put("leaveEndType", dateSelectView.getEndHalf());
        }

        params.put("isFixedApprovalProcess", approverLoaded);//是否是固定审批流程
        params.put("assigneeIdList", approverAdapter.getStaffIds());
        params.put("carbonCopyIdList", copyAdapter.getStaffIds());

        presenter.uploadAppealImages(params, pictureAdapter.getData(), fileAdapter.getData());
    }

    @Override
    protected boolean hasApprover() {
        // Checks stop at the first failure, in this order: type, reason, start, end, count. Only
        // after all of them pass does the base class check run.
        if (selectedVacation == null){
            ToastUtil.showToast(CommonUtil.getString(2131627120));
            return false;
        }

        if (StringMoneyUtils.isBlank(reasonInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131624268));
            return false;
        }

        if (dateSelectView.getStartTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(2131627079));
            return false;
        }

        if (dateSelectView.getEndTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(2131627089));
            return false;
        }

        // Lactation leave hides the count row, so only the other types need a count.
        if (!"LACTATION_LEAVE".equals(selectedVacation.getType())
                && CheckUtils.isEmpty(applyNumInput.getText().toString().trim().trim())){
            ToastUtil.showToast(CommonUtil.getString(2131627028));
            return false;
        }

        return super.hasApprover();
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtil.showToast(CommonUtil.getString(2131626880));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showApprovalProcess(List<ApprovalProcessEntity> approvalProcessList) {
        // Lactation leave gets its approvers at once because no count will be typed; other types
        // wait for the count watcher.
        this.approvalProcessList = approvalProcessList;

        if ("LACTATION_LEAVE".equals(selectedVacation.getType())
                && CheckUtils.isNotEmpty(approvalProcessList)){
            refreshApprovalProcess();
        }
    }

    /**
     * Resets the approvers. For lactation leave it then shows the first band's approvers, and for
     * every type it shows those of each band with beginDay < count <= endDay. Example: with bands
     * 0–1 and 1–5, a count of 1 picks only the first band, 2.5 picks the second, and an empty
     * count is 0 and matches neither.
     */
    private void refreshApprovalProcess() {
        // Returns early when no type is chosen, as when the form is cleared before the first pick.
        if (selectedVacation == null){
            return;
        }

        //数据重新加载，需要重新添加
        approverAdapter.setNewData(new ArrayList<>());
        approverLoaded = false;
        addApproverView.setVisibility(View.VISIBLE);

        // The band loop below still runs for lactation leave, so a count inside a band would add
        // that band's approvers as well.
        if ("LACTATION_LEAVE".equals(selectedVacation.getType())
                && CheckUtils.isNotEmpty(approvalProcessList)) {
            showApprovers(approvalProcessList.get(0).getApprovalList());
        }

        double applyNum = 0.0;
        if (CheckUtils.isNotEmpty(applyNumInput.getText().toString().trim())) {
            applyNum = Double.parseDouble(applyNumInput.getText().toString().trim());
        }

        if (CheckUtils.isEmpty(approvalProcessList)) {
            return;
        }

        for (ApprovalProcessEntity entity : approvalProcessList) {
            if (entity.getBeginDay() < applyNum && entity.getEndDay() >= applyNum) {
                showApprovers(entity.getApprovalList());
            }
        }
    }

    @Override
    public void showDuration(ApplyAccountDetail detail) {
        // Kept for the account detail screen. Writing the total fires the count watcher, which
        // reselects approvers.
        accountDetail = detail;
        accountDetailText.setVisibility(View.VISIBLE);

        applyNumInput.setText(String.valueOf(detail.getTotalAmount()));
    }
}
