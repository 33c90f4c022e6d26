/*
 * Lets the user tick the advances a reimbursement should pay back, then returns that choice.
 * onCreate builds a selecting BorrowOrderAdapter over the borrows list, seeds its selection from
 * JsonCache, and then calls loadBorrows to fetch the unpaid advances. Every selection change and
 * every reload rewrites the summary line with the count and the summed cash of the chosen entries.
 * Tapping a row only opens that advance's detail. The confirm button stores the adapter's
 * selection back in JsonCache and finishes with RESULT_OK, so the caller must read the cache once
 * the result arrives.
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
import com.fenrebex.personneltreasure.activity.detail.BorrowApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.finance.BorrowOrderAdapter;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.BorrowHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the unpaid advances a reimbursement pays back. The current choice comes in through
 * JsonCache under "selected_borrow_shared_key" and goes back under the same key with RESULT_OK.
 */
public class BorrowSelectableActivity extends NativeBaseFenrebexActivity {

    /**
     * The caller writes its current choice under this key before starting the screen and reads it
     * back after RESULT_OK, so both sides must use the same string.
     */
    private static final String SELECTED_BORROW_KEY = "selected_borrow_shared_key";

    /**
     * This is the row data handed to the adapter. loadBorrows refills it in place and never
     * reassigns it.
     */
    private List<BorrowOrderEntity> borrows = new ArrayList<>();
    private BorrowOrderAdapter adapter;
    private TextView summaryText;

    private void loadBorrows() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_GET_NO_PAIED_BORROW_LIST, context, null,
                new BorrowHistoryListParser("borrowList"));
        executeRequest(request, true, new ResultCallback<List<BorrowOrderEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<BorrowOrderEntity> result, boolean fromCache) {
                closeProgressDialog();
                // The selection is captured before clear() and reapplied after the refill, so
                // entries chosen earlier, including those seeded from the cache, are still marked
                // once the new list is in.
                List<BorrowOrderEntity> selected = adapter.getSelectedEntities();
                borrows.clear();
                // A null or empty result leaves the list empty, and the empty view set in onCreate
                // appears instead.
                if (!isListEmpty(result)) {
                    borrows.addAll(result);
                }
                adapter.selectEntities(selected);
                refreshSummary();
            }
        });
    }

    private void refreshSummary() {
        // The selected count and the sumSelectedCash() value, formatted by StringMoneyUtils, fill
        // the string's two placeholders in that order.
        summaryText.setText(String.format(AppHelper.getString2(R.string.finance_selected_fee_summary),
                adapter.getSelectedEntities().size(), StringMoneyUtils.formatMoney(adapter.sumSelectedCash())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_selectable_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.finance_select_borrow));
        setupBackNavigation();

        summaryText = (TextView) findViewById(R.id.summary_text);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_text));
        // This screen passes true, while ReimbursementApproveDetailActivity builds the same
        // adapter with false for its read-only list.
        adapter = new BorrowOrderAdapter(context, borrows, true, R.color.white);
        // The selection is seeded before any data arrives, and loadBorrows carries it over each
        // refill.
        adapter.selectEntities(JsonCache.getList(false, SELECTED_BORROW_KEY, BorrowOrderEntity.class));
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
                Intent intent = new Intent(context, BorrowApplyDetailActivity.class);
                // The detail screen is started without a result, so coming back from it neither
                // reloads the list nor changes the selection.
                intent.putExtra("applyId", adapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the cache entry with the current selection, even when nothing is
                // ticked.
                JsonCache.putList(false, SELECTED_BORROW_KEY, adapter.getSelectedEntities());
                setResult(RESULT_OK);
                finish();
            }
        });
        // This runs last because onSuccess uses the adapter, its seeded selection and summaryText,
        // which must exist first.
        loadBorrows();
    }
}
