/*
 * Creates an estimated deal for a client. onCreate wires the client, date and submit controls,
 * then loadAttributes fetches the source and stage choices into the two spinners. The user picks
 * dates through pickDate and, when no client was passed, a client through
 * SelectableClientListActivity, whose result arrives in onActivityResult. submit runs
 * validateInput, sends every field to the modify-estimate endpoint, and on success finishes with
 * RESULT_OK. canShowProgress is set false while the request runs so the toolbar button does
 * nothing during it.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.EstimateAttributeParser;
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
 * New estimated deal for a client. The client comes in "clientId", or is picked here when the
 * extra is absent. Saving returns RESULT_OK.
 */
public class NewEstimateDealActivity extends NativeBaseFenrebexActivity {

    /**
     * Stays blank until a client is picked when the extra was not given; validateInput refuses to
     * submit then.
     */
    private String clientId;
    private TextView clientText;
    private EditText cashEdit;
    private TextView dealTimeText;
    private TextView discoverTimeText;
    private EditText descriptionEdit;
    private Spinner sourceSpinner;
    private Spinner stageSpinner;
    /**
     * Both dates are null until picked. The deal date is required, and the discover date is sent
     * only when set.
     */
    private Date dealDate;
    private Date discoverDate;
    /**
     * The two lists hold entries in the same order as their spinner's names, so a spinner position
     * indexes straight into them.
     */
    private List<TypeNameEntity> sources = new ArrayList<>();
    private List<TypeNameEntity> stages = new ArrayList<>();

    private void loadAttributes() {
        // No parameters are sent. The parser returns a map whose SOURCE and STAGE keys hold the
        // two choice lists.
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_ESTIMATE_ATTRIBUTE, context, null,
                new EstimateAttributeParser());
        executeRequest(request, true, new ResultCallback<Map<String, List<TypeNameEntity>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, List<TypeNameEntity>> result, boolean fromCache) {
                closeProgressDialog();
                // A null result leaves both spinners without choices; selectedType then yields "".
                if (result == null) {
                    return;
                }
                fillSpinner(sourceSpinner, sources, result.get(EstimateAttributeParser.SOURCE));
                fillSpinner(stageSpinner, stages, result.get(EstimateAttributeParser.STAGE));
            }
        });
    }

    /**
     * The shared list is refilled in place so selectedType can index it by spinner position. A
     * missing key gives null, which leaves both the list and the spinner empty.
     */
    private void fillSpinner(Spinner spinner, List<TypeNameEntity> target, List<TypeNameEntity> values) {
        target.clear();
        if (!isListEmpty(values)) {
            target.addAll(values);
        }
        List<String> names = new ArrayList<>();
        for (TypeNameEntity value : target) {
            names.add(value.getName());
        }
        spinner.setAdapter(new SpinnerStringAdapter(context, R.layout.item_of_spinner, names));
    }

    /**
     * The type code of the shown name, or "" when nothing is loaded.
     */
    private String selectedType(Spinner spinner, List<TypeNameEntity> values) {
        // Example: with three stages loaded and the second shown, position 1 gives the second
        // entry's type.
        int position = spinner.getSelectedItemPosition();
        if (!isValidListPosition(values, position)) {
            return "";
        }
        return values.get(position).getType();
    }

    /**
     * One dialog serves both dates. The flag picks the title, the starting date and which field
     * and label receive the result.
     */
    private void pickDate(final boolean isDealTime) {
        hideKeyboard();
        String title = AppHelper.getString2(isDealTime ? R.string.text_estimate_deal_time : R.string.deal_discover_time);
        DateTimeDialog dialog = new DateTimeDialog(context, title, DateFormatType.DATE, isDealTime ? dealDate : discoverDate);
        dialog.setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute, String tag) {
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields, so the stored date is midnight of the chosen
                // day. The month is passed to Calendar.set unchanged, and Calendar counts months
                // from 0.
                calendar.clear();
                calendar.set(year, month, day);
                if (isDealTime) {
                    dealDate = calendar.getTime();
                    dealTimeText.setText(TimeUtil.dateToDay(dealDate));
                } else {
                    discoverDate = calendar.getTime();
                    discoverTimeText.setText(TimeUtil.dateToDay(discoverDate));
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks run in order (client, cash, deal date); only the first failure shows a toast. The
     * cash is only checked for being non-blank.
     */
    private boolean validateInput() {
        if (StringMoneyUtils.isBlank(clientId)) {
            showToast(AppHelper.getString2(R.string.crm_select_client));
            return false;
        }
        if (StringMoneyUtils.isBlank(readText(cashEdit))) {
            showToast(AppHelper.getString2(R.string.crm_toast_input_estimate_cash));
            return false;
        }
        if (dealDate == null) {
            showToast(AppHelper.getString2(R.string.text_estimate_deal_time));
            return false;
        }
        return true;
    }

    private void submit() {
        if (!validateInput()) {
            return;
        }
        // Dates go as epoch milliseconds, the cash as the typed text, and source or stage as ""
        // when nothing was loaded.
        HashMap<String, Object> params = createParamMap("clientId", clientId);
        params.put("estimateDealCash", readText(cashEdit));
        params.put("estimateDealTime", dealDate.getTime());
        if (discoverDate != null) {
            params.put("discoverTime", discoverDate.getTime());
        }
        params.put("source", selectedType(sourceSpinner, sources));
        params.put("stage", selectedType(stageSpinner, stages));
        params.put("description", readText(descriptionEdit));
        // The toolbar click checks this flag, so further taps are ignored until one of the
        // callbacks below resets it.
        canShowProgress = false;
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_MODIFY_ESTIMATE_DEAL, context, params,
                new IntParser("responseCode"));
        // The returned code is not inspected; any success finishes with RESULT_OK.
        executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                canShowProgress = true;
                showError(error);
            }

            @Override
            public void onSuccess(Integer response, boolean fromCache) {
                canShowProgress = true;
                closeProgressDialog();
                showToast(AppHelper.getString2(R.string.crm_submit_success));
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12613 is the request code used when opening the client picker in onCreate. The client
        // comes in the ClientEntity extra that the picker sets, and any other result goes to the
        // base class.
        if (requestCode == 12613 && resultCode == RESULT_OK && data != null) {
            ClientEntity client = (ClientEntity) data.getSerializableExtra(ClientEntity.class.getName());
            if (client != null) {
                clientId = client.getId();
                clientText.setText(client.getName());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_estimate_deal);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_estimate_deal));
        setupBackNavigation();

        clientId = getIntent().getStringExtra("clientId");
        clientText = (TextView) findViewById(R.id.client_text);
        cashEdit = (EditText) findViewById(R.id.estimate_cash_edit);
        dealTimeText = (TextView) findViewById(R.id.estimate_time_text);
        discoverTimeText = (TextView) findViewById(R.id.discover_time_text);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        sourceSpinner = (Spinner) findViewById(R.id.source_spinner);
        stageSpinner = (Spinner) findViewById(R.id.stage_spinner);

        // A client given by the caller is fixed; otherwise it is picked from the list.
        if (StringMoneyUtils.isBlank(clientId)) {
            clientText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(context, SelectableClientListActivity.class), 12613);
                }
            });
        } else {
            // A client given by the caller gets a fixed label and no click listener, so it cannot
            // be changed here.
            clientText.setText(AppHelper.getString2(R.string.crm_current_client));
        }
        dealTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        discoverTimeText.setOnClickListener(new View.OnClickListener() {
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
        // Runs last so the spinners it fills are already looked up.
        loadAttributes();
    }
}
