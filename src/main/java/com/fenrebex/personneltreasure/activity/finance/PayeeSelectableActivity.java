/*
 * Lets the user pick one payee, add new ones, and edit or delete existing ones. onCreate seeds a
 * single-choice PayeeAdapter with the payee passed in, then loadPayees fetches the list. A tap
 * changes the choice, and a long press offers edit or delete. Create and edit both open
 * CreatePayeeActivity under REQUEST_MODIFY_PAYEE, and either a RESULT_OK from there or a finished
 * delete runs loadPayees again. Confirm refuses to finish without a choice; otherwise it returns
 * the chosen PayeeEntity under its class name, the same key it arrived under.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.finance.PayeeAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.PayeeListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the payee of a reimbursement; the current one comes as the PayeeEntity extra and the
 * chosen one goes back the same way with RESULT_OK. Payees are added with the toolbar button and
 * edited or deleted with a long press.
 */
public class PayeeSelectableActivity extends NativeBaseFenrebexActivity {

    /**
     * Shared by create and edit, because both need only a reload when they come back with
     * RESULT_OK.
     */
    private static final int REQUEST_MODIFY_PAYEE = 10170;

    /**
     * Both click handlers index into this list by row position, so it must stay in the order the
     * adapter shows.
     */
    private List<PayeeEntity> payees = new ArrayList<>();
    private PayeeAdapter adapter;

    private void loadPayees() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_PAYEE_LIST, context, null,
                new PayeeListParser());
        executeRequest(request, true, new ResultCallback<List<PayeeEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<PayeeEntity> result, boolean fromCache) {
                closeProgressDialog();
                payees.clear();
                if (!isListEmpty(result)) {
                    payees.addAll(result);
                }
                // A payee deleted meanwhile is no longer chosen.
                adapter.clearSelectionIfMissing();
                // Redraws the rows after the in-place refill so the check mark follows the current
                // choice.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void deletePayee(final PayeeEntity payee) {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_DELETE_PAYEE, context,
                createParamMap("dataId", payee.getId()), new IntParser("responseCode"));
        executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer response, boolean fromCache) {
                closeProgressDialog();
                loadPayees();
            }
        });
    }

    private void showPayeeActions(final PayeeEntity payee) {
        // Index 0 is edit and any other index is delete, matching the order of these two labels.
        String[] actions = {AppHelper.getString2(R.string.edit_4006), AppHelper.getString2(R.string.delete)};
        new AlertDialog.Builder(context).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(context, CreatePayeeActivity.class);
                    // The existing entity is passed under its class name, while the toolbar button
                    // starts the same screen without it.
                    intent.putExtra(PayeeEntity.class.getName(), payee);
                    startActivityForResult(intent, REQUEST_MODIFY_PAYEE);
                } else {
                    deletePayee(payee);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled create or edit, or any other request code, goes to the base class without a
        // reload.
        if (requestCode == REQUEST_MODIFY_PAYEE && resultCode == RESULT_OK) {
            loadPayees();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_selectable_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.select_payee));
        setupBackNavigation();
        // A single choice has no count or total, so the shared layout's summary line is hidden.
        findViewById(R.id.summary_text).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.empty_text));
        adapter = new PayeeAdapter(context, payees);
        // getSerializableExtra returns null when the caller passed no payee.
        adapter.setSelectedEntity((PayeeEntity) getIntent().getSerializableExtra(PayeeEntity.class.getName()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the choice, and nothing is returned until confirm.
                adapter.setSelectedEntity(payees.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPayeeActions(payees.get(position));
                // Returning true consumes the long press, so the item-click handler does not also
                // change the choice.
                return true;
            }
        });

        setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, CreatePayeeActivity.class), REQUEST_MODIFY_PAYEE);
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayeeEntity selected = adapter.getSelectedEntity();
                // With no choice, the screen stays open and the toast asks the user to pick one.
                if (selected == null) {
                    showToast(AppHelper.getString2(R.string.select_payee));
                    return;
                }
                Intent data = new Intent();
                data.putExtra(PayeeEntity.class.getName(), selected);
                // The result uses the same extra key the screen read its initial payee from.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadPayees();
    }
}
