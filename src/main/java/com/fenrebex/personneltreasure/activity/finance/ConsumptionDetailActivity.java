/*
 * Shows one consumption record or collects a new one; onCreate picks the mode by whether the
 * "push_detail_id" extra is blank. In create mode the date texts open pickers, loadTypes fills the
 * type spinner, and the commit button runs submit, which validates the form, maps the chosen type
 * name to its code and posts the record; success finishes with RESULT_OK. In view mode the inputs
 * are disabled, the proposer row is shown, and loadDetail fills the fields from the server. Both
 * paths share showTypes, which rebuilds the spinner from typeNames and selects a given name.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.ConsumptionDetailParser;
import com.fenrebex.personneltreasure.json.parser.finance.ConsumptionTypeParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One consumption record: type, amount, period and description. With "push_detail_id" the
 * record is shown read-only; without it the form records a new consumption and returns
 * RESULT_OK once saved.
 */
public class ConsumptionDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * A blank or missing value means create mode; otherwise this is the record id, sent as
     * "dataId".
     */
    private String detailId;
    private Spinner typeSpinner;
    private EditText feeEdit;
    private TextView startText;
    private TextView endText;
    private EditText descriptionEdit;
    private TextView proposerText;
    /**
     * Stays null until a day is picked, and validateInput rejects the form while either date is
     * null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Type names in spinner order, and the type code of each name.
     */
    private List<String> typeNames = new ArrayList<>();
    /**
     * Filled from the same response as typeNames; submit looks up the selected name here to get
     * the code it posts.
     */
    private Map<String, String> types = new HashMap<>();

    /**
     * selectedName is the type to show as chosen, or null to leave the spinner at its default;
     * create mode passes null.
     */
    private void loadTypes(final String selectedName) {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_GET_CONSUMPTION_TYPE, context, null,
                new ConsumptionTypeParser());
        executeRequest(request, false, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, String> result, boolean fromCache) {
                // Both collections are cleared first, so a repeated load replaces the entries
                // instead of adding to them. A null result leaves the spinner empty, and
                // validateInput then refuses to submit.
                types.clear();
                typeNames.clear();
                if (result != null) {
                    types.putAll(result);
                    // The spinner shows the names in the returned map's iteration order.
                    typeNames.addAll(result.keySet());
                }
                showTypes(selectedName);
            }
        });
    }

    private void showTypes(String selectedName) {
        // A name missing from the loaded list is appended so it can still be shown. In view mode
        // no type list is loaded, so the record's own type becomes the spinner's only entry, at
        // index 0.
        if (selectedName != null && !typeNames.contains(selectedName)) {
            typeNames.add(selectedName);
        }
        typeSpinner.setAdapter(new SpinnerStringAdapter(context, R.layout.item_of_spinner, typeNames));
        if (selectedName != null) {
            // indexOf cannot return -1 here, because the name was added above if it was missing.
            typeSpinner.setSelection(typeNames.indexOf(selectedName));
        }
    }

    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CONSUMPTION_DETAIL, context,
                createParamMap("dataId", detailId), new ConsumptionDetailParser());
        executeRequest(request, true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                closeProgressDialog();
                // A null or empty map leaves every field blank and stops here.
                if (isMapEmpty(result)) {
                    return;
                }
                // The parsed map is keyed by class name: the EmployeeEntity entry is the proposer
                // and the ConsumptionEntity entry is the record. Either one may be missing.
                EmployeeEntity proposer = (EmployeeEntity) result.get(EmployeeEntity.class.getName());
                if (proposer != null) {
                    proposerText.setText(proposer.getStaffName());
                }
                bindConsumption((ConsumptionEntity) result.get(ConsumptionEntity.class.getName()));
            }
        });
    }

    private void bindConsumption(ConsumptionEntity entity) {
        if (entity == null) {
            return;
        }
        showTypes(entity.getTypeName());
        // The amount goes through formatMoney, and TimeUtil.longToDay turns the stored start and
        // end times into day strings.
        feeEdit.setText(StringMoneyUtils.formatMoney(entity.getFee()));
        startText.setText(TimeUtil.longToDay(entity.getStartTime()));
        endText.setText(TimeUtil.longToDay(entity.getEndTime()));
        descriptionEdit.setText(entity.getDescription());
    }

    private void pickDate(final boolean isStart) {
        // Closes the soft keyboard first, in case the fee or description field still has focus
        // when the picker opens.
        hideKeyboard();
        String title = AppHelper.getString2(isStart ? R.string.finance_consumption_start_time : R.string.finance_consumption_end_time);
        // Passes the date already picked for that end, which is null the first time.
        DateTimeDialog dialog = new DateTimeDialog(context, title, DateFormatType.DATE, isStart ? startDate : endDate);
        dialog.setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute, String tag) {
                Calendar calendar = Calendar.getInstance();
                // clear() drops the current time of day, so the stored Date is midnight of the
                // picked day and two picks of the same day compare equal. The hour and minute
                // passed in are ignored.
                calendar.clear();
                calendar.set(year, month, day);
                if (isStart) {
                    startDate = calendar.getTime();
                    startText.setText(TimeUtil.dateToDay(startDate));
                } else {
                    endDate = calendar.getTime();
                    endText.setText(TimeUtil.dateToDay(endDate));
                }
            }
        });
        dialog.show();
    }

    private boolean validateInput() {
        // This is null when the type list failed to load or came back empty.
        if (typeSpinner.getSelectedItem() == null) {
            showToast(AppHelper.getString2(R.string.finance_toast_select_consumption_type));
            return false;
        }
        // Only blankness is checked, and the text is sent exactly as typed.
        if (StringMoneyUtils.isBlank(readText(feeEdit))) {
            showToast(AppHelper.getString2(R.string.finance_toast_input_consumption_fee));
            return false;
        }
        if (startDate == null || endDate == null) {
            showToast(AppHelper.getString2(R.string.finance_toast_select_consumption_time));
            return false;
        }
        // The period may be a single day, but it may not end before it starts.
        if (endDate.before(startDate)) {
            showToast(AppHelper.getString2(R.string.finance_toast_consumption_time_order));
            return false;
        }
        return true;
    }

    private void submit() {
        if (!validateInput()) {
            return;
        }
        // The spinner shows names, and types maps the chosen name back to the code the server
        // receives as "consumptionType".
        HashMap<String, Object> params = createParamMap("consumptionType", types.get((String) typeSpinner.getSelectedItem()));
        params.put("fee", readText(feeEdit));
        // Both times are sent as epoch milliseconds for midnight, in the device's default time
        // zone, of the picked days.
        params.put("startTime", startDate.getTime());
        params.put("endTime", endDate.getTime());
        params.put("description", readText(descriptionEdit));
        // canShowProgress also works as a busy flag. While it is false, the commit button's
        // handler skips submit, so a second tap during the request sends nothing. Both callbacks
        // set it back to true.
        canShowProgress = false;
        executeRequest(new ApiRequest(baseUrl + ConstantUtil.HTTP_CREATE_CONSUMPTION, context, params,
                new IntParser("responseCode")), true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                canShowProgress = true;
                showError(error);
            }

            @Override
            public void onSuccess(Integer response, boolean fromCache) {
                canShowProgress = true;
                closeProgressDialog();
                // BorrowListActivity and ConsumptionSelectableActivity wait for RESULT_OK under
                // request code 22121, and the latter reloads its list when it arrives.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_detail);
        setupBackNavigation();

        // Read before the views are set up, because the branch below depends on it.
        detailId = getIntent().getStringExtra("push_detail_id");
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);
        feeEdit = (EditText) findViewById(R.id.fee_edit);
        startText = (TextView) findViewById(R.id.start_time_text);
        endText = (TextView) findViewById(R.id.end_time_text);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        proposerText = (TextView) findViewById(R.id.proposer_text);

        if (StringMoneyUtils.isBlank(detailId)) {
            setToolbarMiddleText(AppHelper.getString2(R.string.finance_create_consumption));
            findViewById(R.id.proposer_layout).setVisibility(View.GONE);
            startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(true);
                }
            });
            endText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(false);
                }
            });
            setToolbarRightText(AppHelper.getString2(R.string.commit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canShowProgress) {
                        submit();
                    }
                }
            });
            loadTypes(null);
        } else {
            setToolbarMiddleText(AppHelper.getString2(R.string.finance_consumption_detail));
            setViewsVisibility(View.VISIBLE, findViewById(R.id.proposer_layout));
            // View mode disables the inputs. The date texts get no click listeners and no commit
            // button is added, so nothing here can be changed or sent.
            typeSpinner.setEnabled(false);
            feeEdit.setEnabled(false);
            descriptionEdit.setEnabled(false);
            loadDetail();
        }
    }
}
