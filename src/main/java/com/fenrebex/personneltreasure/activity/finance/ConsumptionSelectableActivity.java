/*
 * Lets the user tick the consumption records of a reimbursement and returns the choice through
 * JsonCache. onCreate wires a selecting ConsumptionAdapter over the consumptions list, seeds its
 * selection from the cache, and calls loadConsumptions, which refills the list while keeping the
 * selection. The summary line shows the selected count and the summed fee, and it is refreshed on
 * every selection change and every reload. The toolbar button starts ConsumptionDetailActivity for
 * a result, and onActivityResult reloads once a new record is saved. confirm writes the selection
 * back and finishes with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.finance.ConsumptionAdapter;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.finance.ConsumptionListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the consumption records of a reimbursement. The current choice comes in through
 * JsonCache under SELECTED_CONSUMPTION_KEY and goes back under the same key with RESULT_OK. The
 * toolbar button records a new consumption.
 */
public class ConsumptionSelectableActivity extends NativeBaseFenrebexActivity {

    /**
     * Public so callers can store the current choice under it before starting this screen and read
     * it back after RESULT_OK.
     */
    public static final String SELECTED_CONSUMPTION_KEY = "selected_consumption_shared_key";

    /**
     * loadConsumptions refills this list in place and never reassigns it.
     */
    private List<ConsumptionEntity> consumptions = new ArrayList<>();
    private ConsumptionAdapter adapter;
    private TextView summaryText;

    private void loadConsumptions() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CONSUMPTION_APPLY_LIST, context, null,
                new ConsumptionListParser());
        executeRequest(request, true, new ResultCallback<List<ConsumptionEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<ConsumptionEntity> result, boolean fromCache) {
                closeProgressDialog();
                // The chosen ids survive a reload, so a record added meanwhile keeps the choice.
                List<ConsumptionEntity> selected = adapter.getSelectedEntities();
                consumptions.clear();
                // A null or empty result leaves the list empty, and the empty view appears.
                if (!isListEmpty(result)) {
                    consumptions.addAll(result);
                }
                adapter.selectEntities(selected);
                refreshSummary();
            }
        });
    }

    private void refreshSummary() {
        // The selection count and the formatted sumSelectedFee() fill the two placeholders, in
        // that order.
        summaryText.setText(String.format(AppHelper.getString2(R.string.finance_selected_fee_summary),
                adapter.getSelectedEntities().size(), StringMoneyUtils.formatMoney(adapter.sumSelectedFee())));
    }

    private void confirm() {
        // The caller must read this key after RESULT_OK. Backing out instead leaves the cache as
        // it was when the screen opened.
        JsonCache.putList(false, SELECTED_CONSUMPTION_KEY, adapter.getSelectedEntities());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22121 is the code the create button below uses. A cancelled create, or any other
        // request, falls through to the base class.
        if (requestCode == 22121 && resultCode == RESULT_OK) {
            loadConsumptions();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_selectable_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.finance_select_consumption));
        setupBackNavigation();

        summaryText = (TextView) findViewById(R.id.summary_text);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_text));
        adapter = new ConsumptionAdapter(context, consumptions, true, R.color.white);
        // The selection is seeded before the first load, and loadConsumptions carries it over each
        // refill.
        adapter.selectEntities(JsonCache.getList(false, SELECTED_CONSUMPTION_KEY, ConsumptionEntity.class));
        adapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                refreshSummary();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ConsumptionDetailActivity.class);
                // Setting push_detail_id opens the detail read-only. It is started without a
                // result, so coming back does not reload the list.
                intent.putExtra("push_detail_id", adapter.getIdAt(position));
                startActivity(intent);
            }
        });

        setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BorrowListActivity uses the same request code for this screen, and
                // onActivityResult above reloads when the result is RESULT_OK.
                startActivityForResult(new Intent(context, ConsumptionDetailActivity.class), 22121);
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Called only after the adapter and summaryText exist, because onSuccess uses both.
        loadConsumptions();
    }
}
