/*
 * Collects an overtime application. The type and its compensation are picked from lists the
 * presenter loads, the period comes from a DateSelectView and the hours are typed in.
 * OvertimeApplyPresenter feeds back through the view callbacks: showOvertimeTypes fills the type
 * picker, showApprovalProcess stores the hour ranges, and showOvertimeHistory renders the month's
 * totals once a range is picked. Each change of the hours input reruns refreshApprovalProcess,
 * which resets the approvers and shows those of the range holding the hours. hasApprover validates
 * the fields before the base check, and onSubmit sends them with the approvers, copy recipients,
 * pictures and files kept by BaseApplyActivity.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeType;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 加班申请
 */
public class OvertimeApplyActivity extends BaseApplyActivity implements OvertimeApplyView {

    private TextView overtimeTypeText;
    /**
     * Row of the compensation picker; it is shown only for a type that offers compensation
     * options.
     */
    private LinearLayout compensateLayout;
    private TextView compensateText;
    private DateSelectView dateSelectView;
    /**
     * Hours as typed; refreshApprovalProcess parses them as a double, while onSubmit sends them as
     * text.
     */
    private EditText hoursInput;
    /**
     * Shows the month's overtime totals; it is hidden when the history is null or its flag says
     * not to show it.
     */
    private TextView historyText;
    private EditText reasonInput;
    /**
     * Created in onCreate before initView, whose listeners call it.
     */
    private OvertimeApplyPresenter presenter;

    /*加班类型*/
    private List<OvertimeType> overtimeTypes = new ArrayList<>();
    /**
     * Null until a type is picked in the wheel dialog; hasApprover rejects a null type, and
     * onSubmit reads its value.
     */
    private OvertimeType selectedType;

    /*选择的补偿方式, the key of the type's compensate map*/
    private String selectedCompensate;

    /*审批流程*/
    private List<ApprovalProcessEntity> approvalProcessList;

    /**
     * Opens the form with a plain startActivity, so no result comes back to the caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OvertimeApplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_overtime);
        presenter = new OvertimeApplyPresenter(this);
        initView();

        // Types and the approval process are requested together; each answer is stored in its own
        // field, so neither depends on the other.
        presenter.loadOvertimeSettings();
        presenter.loadApprovalProcess();
    }

    private void initView() {
        overtimeTypeText = (TextView) findViewById(R.id.tv_overtime_type);
        compensateLayout = (LinearLayout) findViewById(R.id.ll_overtime_compensate);
        compensateText = (TextView) findViewById(R.id.tv_overtime_compensate);
        dateSelectView = (DateSelectView) findViewById(R.id.dtv_date);
        hoursInput = (EditText) findViewById(R.id.et_hours);
        historyText = (TextView) findViewById(R.id.tv_history_data);
        reasonInput = (EditText) findViewById(R.id.et_reason);

        setTitleText(CommonUtil.getString(R.string.text_overtime_apply));
        // The pattern goes down to minutes, so the range is picked to the minute.
        dateSelectView.setFormat("yyyy-MM-dd HH:mm");

        hoursInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                // A lone "." cannot be parsed, so it is cleared; the approvers follow the hours.
                if (".".equals(s.toString())) {
                    // setText fires this watcher again, so the refresh also runs with the emptied
                    // text.
                    hoursInput.setText("");
                }
                refreshApprovalProcess();
            }
        });

        dateSelectView.setOnDateSelectListener(new DateSelectView.OnDateSelectListener() {
            @Override
            public void onRangeSelected() {
                // The month of the start time decides which overtime totals are shown.
                presenter.loadHistory(dateSelectView.getStartTime());
            }
        });

        // Builds a fresh wheel picker of type names on each tap.
        overtimeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types not loaded yet: a tap loads them again instead of opening an empty picker.
                if (CheckUtils.isEmpty(overtimeTypes)) {
                    presenter.loadOvertimeSettings();
                    return;
                }
                // Names are listed in the order of overtimeTypes, so the picked index maps
                // straight back to a type.
                List<String> names = new ArrayList<>();
                for (OvertimeType type : overtimeTypes) {
                    names.add(type.getName());
                }
                WheelPickerDialog dialog = new WheelPickerDialog(OvertimeApplyActivity.this);
                dialog.setItems(names);
                dialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        onOvertimeTypeSelected(overtimeTypes.get(index));
                    }
                });
                dialog.show();
            }
        });

        compensateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a type, or for a type with no options, a tap does nothing.
                if (selectedType == null || CheckUtils.isEmpty(selectedType.getOvertimeApplyCompensateMap())) {
                    return;
                }
                // The keys are copied once so the names and the later index lookup share one
                // order: with keys [a, b], index 1 picks b and shows its name.
                final List<String> keys = new ArrayList<>(selectedType.getOvertimeApplyCompensateMap().keySet());
                List<String> names = new ArrayList<>();
                for (String key : keys) {
                    names.add(selectedType.getOvertimeApplyCompensateMap().get(key));
                }
                WheelPickerDialog dialog = new WheelPickerDialog(OvertimeApplyActivity.this);
                dialog.setItems(names);
                dialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The key is what gets submitted; the text shows the name mapped to it.
                        selectedCompensate = keys.get(index);
                        compensateText.setText(selectedType.getOvertimeApplyCompensateMap().get(selectedCompensate));
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * A type with compensation options shows the compensation row; a single option is chosen at
     * once.
     */
    private void onOvertimeTypeSelected(OvertimeType type) {
        selectedType = type;
        overtimeTypeText.setText(type.getName());
        // Choosing a type drops the previous compensation, so a key of the old type is never sent
        // with the new one.
        selectedCompensate = null;
        compensateText.setText("");

        Map<String, String> compensateMap = type.getOvertimeApplyCompensateMap();
        if (CheckUtils.isEmpty(compensateMap)) {
            // No options hides the row and leaves selectedCompensate null, which onSubmit then
            // sends as is.
            compensateLayout.setVisibility(View.GONE);
        } else {
            compensateLayout.setVisibility(View.VISIBLE);
            // With exactly one option nothing is left to choose, so it is filled in at once; with
            // two or more, the user picks in the compensation dialog.
            if (compensateMap.size() == 1) {
                selectedCompensate = compensateMap.keySet().iterator().next();
                compensateText.setText(compensateMap.get(selectedCompensate));
            }
        }
    }

    @Override
    protected void onSubmit() {
        HashMap<String, Object> params = new HashMap<>();
        // This read needs a picked type; hasApprover's first check is the one that rejects a
        // missing type.
        params.put("overtimeType", selectedType.getValue());
        // May be null when no option was picked or the type has none; hasApprover does not check
        // it.
        params.put("overtimeApplyCompensate", selectedCompensate);
        params.put("startTime", dateSelectView.getStartTime());
        params.put("endTime", dateSelectView.getEndTime());
        // The hours are sent as the trimmed text, not as the parsed number.
        params.put("applyHours", hoursInput.getText().toString().trim());
        params.put("reason", reasonInput.getText().toString().trim());
        params.put("isFixedApprovalProcess", approverLoaded);//是否是固定审批流程
        params.put("assigneeIdList", approverAdapter.getStaffIds());
        params.put("carbonCopyIdList", copyAdapter.getStaffIds());

        presenter.uploadAppealImages(params, pictureAdapter.getData(), fileAdapter.getData());
    }

    @Override
    protected boolean hasApprover() {
        // Checks run in form order and stop at the first gap with its toast; the base class's
        // check runs only when all of them pass.
        if (selectedType == null) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_select_overtime_type));
            return false;
        }

        if (dateSelectView.getStartTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_select_begin_time));
            return false;
        }

        if (dateSelectView.getEndTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_select_end_time));
            return false;
        }

        // Trimmed first, so hours made only of spaces count as missing.
        if (CheckUtils.isEmpty(hoursInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_please_input_cast_time_length));
            return false;
        }

        if (StringMoneyUtils.isBlank(reasonInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131624268));
            return false;
        }

        return super.hasApprover();
    }

    @Override
    public void showOvertimeTypes(List<OvertimeType> typeList) {
        // A null list becomes an empty one, so a later tap on the type row reloads the settings
        // instead of reading null.
        overtimeTypes = typeList != null ? typeList : new ArrayList<OvertimeType>();
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtil.showToast(CommonUtil.getString(2131626880));
        // RESULT_OK with an empty intent, then finish closes the form.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showApprovalProcess(List<ApprovalProcessEntity> approvalProcessList) {
        // Refreshing at once matches the approvers to any hours already typed.
        this.approvalProcessList = approvalProcessList;
        refreshApprovalProcess();
    }

    /**
     * Reads as one sentence: month, total hours, then workday, day-off and holiday hours, each
     * number in red.
     */
    @Override
    public void showOvertimeHistory(OvertimeHistory history) {
        // A null history hides the line and leaves its old text in place.
        if (history == null) {
            historyText.setVisibility(View.GONE);
            return;
        }
        // The server's flag decides visibility; the text is still built when the line stays
        // hidden.
        historyText.setVisibility(history.isShowHistoryHours() ? View.VISIBLE : View.GONE);
        // Each number gets its own span in this color, while the joining texts keep the default
        // color.
        int red = CommonUtil.getColor(R.color.red_error);
        // The pieces are appended in a fixed order, so the string resources have to read as one
        // sentence in that order.
        historyText.setText(new SpannableStringBuilder(CommonUtil.getString(R.string.select_time_your))
                .append(TimeUtil.longToMonth(history.getMonth()))
                .append(CommonUtil.getString(R.string.select_time_overtime))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(history.getTotalHours())), red))
                .append(CommonUtil.getString(R.string.select_time_have))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(history.getWorkdayHours())), red))
                .append(CommonUtil.getString(R.string.select_time_work))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(history.getDayoffHours())), red))
                .append(CommonUtil.getString(R.string.select_time_restday))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(history.getHolidayHours())), red))
                .append(CommonUtil.getString(R.string.select_time_vacation)));
    }

    private void refreshApprovalProcess() {
        //数据重新加载，需要重新添加
        approverAdapter.setNewData(new ArrayList<>());
        // The approvers are cleared and the add button shown before any range is checked, so with
        // no process list or no match the user adds approvers by hand.
        approverLoaded = false;
        addApproverView.setVisibility(View.VISIBLE);

        // Empty input counts as 0.0; otherwise the trimmed text is parsed.
        double hours = 0.0;
        if (CheckUtils.isNotEmpty(hoursInput.getText().toString().trim())) {
            hours = Double.parseDouble(hoursInput.getText().toString().trim());
        }

        if (CheckUtils.isEmpty(approvalProcessList)) {
            return;
        }

        // Example: a range with beginDay 2 and endDay 4 takes 2.5 hours and also 4 hours (2 < 4
        // and 4 >= 4), but not 2 hours, which fails 2 < 2.
        for (ApprovalProcessEntity entity : approvalProcessList) {
            // Same half-open range rule as the other forms: beginDay is excluded, endDay included.
            if (entity.getBeginDay() < hours && entity.getEndDay() >= hours) {
                // Called for every matching entity, so overlapping ranges call it more than once.
                showApprovers(entity.getApprovalList());
            }
        }
    }
}
