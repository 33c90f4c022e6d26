/*
 * Shows one client's sell records under a header holding the client name and reporter. onCreate
 * reads the client and staff extras, builds the list, and wires the adapter's contact-tap and
 * draft long-press callbacks; then loadRecords fetches the records. Each response replaces the
 * client when the server sends one, redraws the header, and refills the shared records list in
 * place. The record form opens with request code 12622; a RESULT_OK return triggers a fresh load.
 * The create button appears only when the signed-in staff id equals the "employee" extra.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.crm.SellRecordAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.ClientSaleListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrivex.mapsdk.MapActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sell records (follow-ups) of one client, newest first as the server sends them. The client
 * comes as the ClientEntity extra, the staff member as "employee". A draft opens for editing on a
 * long press; the toolbar button adds a record for this client.
 */
public class ClientSaleRecordDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Starts as the intent extra and is replaced by the server's copy when a response carries one;
     * if both are missing it stays null and requests send a null clientId.
     */
    private ClientEntity client;
    private String employeeId;
    /**
     * The same list instance is handed to SellRecordAdapter in onCreate, so loadRecords clears and
     * refills it rather than assigning a new list, then notifies the adapter.
     */
    private List<Map<String, Object>> records = new ArrayList<>();
    private SellRecordAdapter adapter;
    private TextView headerText;

    private void loadRecords() {
        // clientId and staffId identify whose log is fetched; a null client sends a null clientId
        // rather than skipping the request.
        HashMap<String, Object> params = createParamMap("clientId", client != null ? client.getId() : null);
        params.put("staffId", employeeId);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALE_RECORD_DETAIL, context, params,
                new ClientSaleListParser());
        executeRequest(request, true, new ResultCallback<HashMap<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(HashMap<String, Object> result, boolean fromCache) {
                // The dialog is closed before the null check, so it also closes when the result is
                // null.
                closeProgressDialog();
                if (result == null) {
                    return;
                }
                // A missing server copy keeps the client already held, so the header and the form
                // still have a name and entity.
                ClientEntity detail = (ClientEntity) result.get(ClientEntity.class.getName());
                if (detail != null) {
                    client = detail;
                }
                // A null reporter is allowed: the header then shows only the client name.
                bindHeader((EmployeeEntity) result.get(EmployeeEntity.class.getName()));
                // "list" is absent when the client has no records, which empties the list.
                records.clear();
                List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("list");
                if (!isListEmpty(list)) {
                    records.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds at most two lines: the client name, then the reporter label followed by the
     * reporter's name, skipping blank parts; with name "A" and reporter "B" the text is "A", a
     * newline, the label, then "B"; with neither it is empty.
     */
    private void bindHeader(EmployeeEntity reporter) {
        StringBuilder builder = new StringBuilder();
        if (client != null && StringMoneyUtils.isNotBlank(client.getName())) {
            builder.append(client.getName());
        }
        if (reporter != null && StringMoneyUtils.isNotBlank(reporter.getStaffName())) {
            builder.append("\n").append(AppHelper.getString2(R.string.crm_label_reporter)).append(reporter.getStaffName());
        }
        headerText.setText(builder.toString());
    }

    /**
     * Opens the record form; with a record it edits that draft, with none it starts a new record
     * for this client.
     */
    private void openRecordForm(SellRecordEntity record, Object contact) {
        Intent intent = new Intent(context, ModifySellRecordActivity.class);
        intent.putExtra(ClientEntity.class.getName(), client);
        if (record != null) {
            intent.putExtra(SellRecordEntity.class.getName(), record);
            // The id is set only for an existing record; without it the form starts empty for a
            // new record of this client.
            intent.putExtra("push_detail_id", record.getId());
        }
        // The contact's runtime type picks the extra key; null or any other type, such as a List,
        // adds no contact extra.
        if (contact instanceof LocationEntity) {
            intent.putExtra(LocationEntity.class.getName(), (Serializable) contact);
        } else if (contact instanceof TelSaleContactEntity) {
            intent.putExtra(TelSaleContactEntity.class.getName(), (Serializable) contact);
        } else if (contact instanceof EmailSaleContactEntity) {
            intent.putExtra(EmailSaleContactEntity.class.getName(), (Serializable) contact);
        }
        // The same code is matched in onActivityResult to reload after a save.
        startActivityForResult(intent, 12622);
    }

    /**
     * Compares by reference, so only the exact record object stored in records matches; with no
     * match, or after records were refilled with new objects, it returns null.
     */
    private Object findContact(SellRecordEntity record) {
        for (Map<String, Object> item : records) {
            if (item.get(SellRecordEntity.class.getName()) == record) {
                return item.get(ClientSaleListParser.CONTACT);
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other codes, and a cancelled form, go to the base class and trigger no reload.
        if (requestCode == 12622 && resultCode == RESULT_OK) {
            loadRecords();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_simple_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_sell_record));
        setupBackNavigation();

        client = (ClientEntity) getIntent().getSerializableExtra(ClientEntity.class.getName());
        employeeId = getIntent().getStringExtra("employee");

        ListView listView = (ListView) findViewById(R.id.list_view);
        // Inflated against the list for layout params but not attached; addHeaderView attaches it,
        // and the false flag makes the header unselectable.
        headerText = (TextView) inflater.inflate(R.layout.item_crm_list_header, listView, false);
        listView.addHeaderView(headerText, null, false);
        adapter = new SellRecordAdapter(context, records);
        adapter.setActionListener(new SellRecordAdapter.SellRecordActionListener() {
            @Override
            public void onContactClick(SellRecordEntity record, Object contactInfo) {
                // A location contact arrives as a list; its first entry opens the map, and an
                // empty list does nothing.
                if (contactInfo instanceof List && !((List) contactInfo).isEmpty()) {
                    LocationEntity location = (LocationEntity) ((List) contactInfo).get(0);
                    MapActivity.launch(context, location.getLatitude(), location.getLongitude());
                } else if (contactInfo instanceof TelSaleContactEntity) {
                    String tel = ((TelSaleContactEntity) contactInfo).getContactTel();
                    if (StringMoneyUtils.isNotBlank(tel)) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call; a blank number does nothing.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                    }
                }
            }

            @Override
            public void onDraftLongClick(SellRecordEntity record) {
                openRecordForm(record, findContact(record));
            }
        });
        listView.setAdapter(adapter);
        // Shows the name from the intent extra before the response arrives.
        bindHeader(null);

        // Only the staff member's own client log takes new records.
        if (app.getStaffId() != null && app.getStaffId().equals(employeeId)) {
            setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecordForm(null, null);
                }
            });
        }
        // Runs last, because the callback uses the adapter and headerText set up above.
        loadRecords();
    }
}
