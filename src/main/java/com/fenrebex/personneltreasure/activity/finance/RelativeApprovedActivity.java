/*
 * Lists one row per kind of approved application, each with how many items of that kind are
 * chosen. Tapping a row opens that kind's picker, and the return from any picker recounts every
 * row from JsonCache. The five arrays are read together by index, which is also the row position.
 * A new kind therefore needs an entry at the same index in each array. This screen reads the
 * cached selections but never writes them, and the confirm button only reports RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the approved applications a reimbursement relates to, one kind at a time: trips,
 * outings, office supplies, general applications and overtime. Each kind keeps its choice in
 * JsonCache under its own key, where the reimbursement form reads all of them back after
 * RESULT_OK.
 */
public class RelativeApprovedActivity extends NativeBaseFenrebexActivity {

    /**
     * Shared by all five pickers; there is no need to tell them apart, because the result recounts
     * every row.
     */
    private static final int REQUEST_PICK = 18007;

    /**
     * One row per kind: label, picker screen, cache key and entity class, in the same order.
     */
    private static final int[] LABELS = {R.string.finance_relative_evection, R.string.finance_relative_goout,
            R.string.finance_relative_office_supplies, R.string.finance_relative_general, R.string.finance_relative_overtime};
    /**
     * The index here is the tapped row's position, since refreshRows adds rows in this same array
     * order.
     */
    private static final Class<?>[] PICKERS = {EvectionSelectableListActivity.class, GooutSelectableListActivity.class,
            OfficeSuppliesSelectableActivity.class, GeneralSelectableActivity.class, OvertimeSelectableActivity.class};
    private static final String[] KEYS = {"selected_evection_shared_key", "selected_goout_shared_key",
            "selected_officesupplies_shared_key", "selected_general_shared_key", "selected_overtime_shared_key"};
    private static final Class<?>[] ENTITIES = {EvectionOrderEntity.class, GooutOrderEntity.class,
            OfficeSuppliesOrderEntity.class, GeneralOrderEntity.class, OverTimeOrderEntity.class};

    /**
     * The adapter holds this same list, so refreshRows changes it in place and then notifies the
     * adapter.
     */
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Example: with two trips cached and nothing else, the trip row is formatted with the trip
     * label and 2, and the other four rows get 0. A null list from JsonCache counts as zero.
     */
    private void refreshRows() {
        rows.clear();
        for (int i = 0; i < KEYS.length; i++) {
            List<?> selected = JsonCache.getList(false, KEYS[i], ENTITIES[i]);
            int count = selected == null ? 0 : selected.size();
            rows.add(String.format(AppHelper.getString2(R.string.finance_relative_kind_count),
                    AppHelper.getString2(LABELS[i]), count));
        }
        // The adapter must already exist, which is why onCreate creates it before its first call
        // here.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so a picker closed without a choice still causes a
        // recount.
        if (requestCode == REQUEST_PICK) {
            refreshRows();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_selectable_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.relative_application_title));
        setupBackNavigation();
        // The shared list layout has a summary line that this screen does not use.
        findViewById(R.id.summary_text).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(context, R.layout.item_finance_text_row, R.id.row_text, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on rows holding exactly one entry per kind, in array order, so the
                // position picks the matching picker.
                startActivityForResult(new Intent(context, PICKERS[position]), REQUEST_PICK);
            }
        });
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent data is returned; the caller reads the choices from JsonCache.
                setResult(RESULT_OK);
                finish();
            }
        });
        // The first count shows selections cached before this screen opened.
        refreshRows();
    }
}
