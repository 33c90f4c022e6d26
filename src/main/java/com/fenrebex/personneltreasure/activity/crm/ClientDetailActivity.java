/*
 * Shows and saves one CRM client as a form of text fields, four spinners and an industry picker.
 * onCreate binds the views, then requests the attribute lists and the industry list for every
 * client, and the detail as well for an existing one. These network answers can arrive in either
 * order, so bindClient runs both when the detail comes and again when the attributes come; a
 * spinner selects the client's value only once both are in. Editability follows ownership: a new
 * client is editable, an existing one only when its owner is the current user. save sends the form
 * to one endpoint for adding and editing alike, telling them apart only by whether an id is sent.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.adapter.crm.TradeAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.TradeEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.ClientAttributeParser;
import com.fenrebex.personneltreasure.json.parser.crm.ClientDetailInfoParser;
import com.fenrebex.personneltreasure.json.parser.crm.TradeParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client information: name, category, source, contact state, level, industry, address and the
 * contact person. With "push_detail_id" it shows that client, editable for its owner; without it
 * the form is empty and saving adds a new client. Saving returns RESULT_OK.
 */
public class ClientDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Blank or absent means a new client.
     */
    private String clientId;
    /**
     * Taken from the "employee" extra and sent as staffId when the detail is loaded.
     */
    private String employeeId;
    /**
     * The last client bound; the attribute callback re-binds it and save falls back to its trade
     * type.
     */
    private ClientEntity client;
    private boolean editable;

    private EditText nameEdit, telEdit, addressEdit, webSiteEdit;
    private EditText contactNameEdit, contactPositionEdit, contactTelEdit;
    private Spinner categorySpinner, sourceSpinner, contactGradeSpinner, levelSpinner;
    private TextView tradeText, managerText;

    /**
     * Keyed by the ClientAttributeParser keys; spinner position i of a field stands for
     * attributes.get(key).get(i).
     */
    private Map<String, List<TypeNameEntity>> attributes = new HashMap<>();
    private List<TradeEntity> trades = new ArrayList<>();
    /**
     * Null until the user picks in the industry dialog; save then sends the client's stored trade
     * type instead.
     */
    private TradeEntity selectedTrade;

    private void loadDetail() {
        HashMap<String, Object> params = createParamMap("dataId", clientId);
        params.put("staffId", employeeId);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CLIENT_DETAIL_INFO, context, params,
                new ClientDetailInfoParser());
        executeRequest(request, true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                closeProgressDialog();
                // An empty answer leaves the form read-only, as onCreate set it.
                if (isMapEmpty(result)) {
                    return;
                }
                // The parser's map holds one entry per bean type, keyed by that type's class name.
                EmployeeEntity owner = (EmployeeEntity) result.get(EmployeeEntity.class.getName());
                // Only the owner edits a client; anyone else sees it read-only.
                setEditable(owner != null && isCurrentUser(owner));
                if (owner != null) {
                    // Set before bindClient, which overwrites it only when the client has a
                    // non-blank manager.
                    managerText.setText(owner.getStaffName());
                }
                bindClient((ClientEntity) result.get(ClientEntity.class.getName()));
            }
        });
    }

    private void loadAttributes() {
        executeRequest(new ApiRequest(baseUrl + ConstantUtil.HTTP_CLIENT_ATTRIBUTES, context, null,
                new ClientAttributeParser()), false, new ResultCallback<Map<String, List<TypeNameEntity>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, List<TypeNameEntity>> result, boolean fromCache) {
                if (result == null) {
                    return;
                }
                // putAll replaces a key's list rather than appending to it.
                attributes.putAll(result);
                fillSpinner(categorySpinner, ClientAttributeParser.CLIENT_CATEGORY);
                fillSpinner(sourceSpinner, ClientAttributeParser.CLIENT_SOURCE);
                fillSpinner(contactGradeSpinner, ClientAttributeParser.CLIENT_CONTACT_STATE);
                fillSpinner(levelSpinner, ClientAttributeParser.CLIENT_LEVEL);
                // The detail may have come before the attributes; binding again lets selectValue
                // find entries that were missing then. With no client yet (a new one, or detail
                // still pending) bindClient returns at once.
                bindClient(client);
            }
        });
        executeRequest(new ApiRequest(baseUrl + ConstantUtil.HTTP_CLIENT_TRADE_INFO, context, null,
                new TradeParser()), false, new ResultCallback<List<TradeEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<TradeEntity> result, boolean fromCache) {
                // Cleared first, so a repeated answer replaces the list instead of appending to
                // it.
                trades.clear();
                if (!isListEmpty(result)) {
                    trades.addAll(result);
                }
            }
        });
    }

    private void fillSpinner(Spinner spinner, String key) {
        List<String> names = new ArrayList<>();
        List<TypeNameEntity> values = attributes.get(key);
        if (!isListEmpty(values)) {
            for (TypeNameEntity value : values) {
                names.add(value.getName());
            }
        }
        // Names keep the order of the attribute list, so a spinner position is also an index into
        // that list.
        spinner.setAdapter(new SpinnerStringAdapter(context, R.layout.item_of_spinner, names));
    }

    /**
     * Selects the entry whose type or name equals the client's value; an unknown value leaves the
     * first entry.
     */
    private void selectValue(Spinner spinner, String key, String value) {
        List<TypeNameEntity> values = attributes.get(key);
        // This also returns while the attributes are not loaded; the re-bind in the attribute
        // callback selects the value later.
        if (isListEmpty(values) || StringMoneyUtils.isBlank(value)) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            // A value can match either the type or the name. Example: value "2" equal to the type
            // of the entry at index 1 selects position 1.
            if (value.equals(values.get(i).getType()) || value.equals(values.get(i).getName())) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private String selectedType(Spinner spinner, String key) {
        List<TypeNameEntity> values = attributes.get(key);
        int position = spinner.getSelectedItemPosition();
        // An empty spinner reports AdapterView.INVALID_POSITION, -1, so a field whose attributes
        // never loaded is sent as an empty string.
        if (!isValidListPosition(values, position)) {
            return "";
        }
        return values.get(position).getType();
    }

    private void bindClient(ClientEntity entity) {
        if (entity == null) {
            return;
        }
        // The stored client changes only here, and only to a non-null one.
        client = entity;
        nameEdit.setText(entity.getName());
        telEdit.setText(entity.getTel());
        addressEdit.setText(entity.getAddress());
        webSiteEdit.setText(entity.getWebSite());
        contactNameEdit.setText(entity.getContactName());
        contactPositionEdit.setText(entity.getContactPosition());
        contactTelEdit.setText(entity.getContactTel());
        tradeText.setText(entity.getTradeName());
        if (StringMoneyUtils.isNotBlank(entity.getManager())) {
            managerText.setText(entity.getManager());
        }
        selectValue(categorySpinner, ClientAttributeParser.CLIENT_CATEGORY, entity.getCategory());
        selectValue(sourceSpinner, ClientAttributeParser.CLIENT_SOURCE, entity.getSource());
        selectValue(contactGradeSpinner, ClientAttributeParser.CLIENT_CONTACT_STATE, entity.getContactGrade());
        selectValue(levelSpinner, ClientAttributeParser.CLIENT_LEVEL, entity.getLevel());
    }

    private void setEditable(boolean editable) {
        this.editable = editable;
        // tradeText is in the list so a read-only form also stops its taps; managerText is only
        // ever shown.
        View[] fields = {nameEdit, telEdit, addressEdit, webSiteEdit, contactNameEdit, contactPositionEdit,
                contactTelEdit, categorySpinner, sourceSpinner, contactGradeSpinner, levelSpinner, tradeText};
        for (View field : fields) {
            field.setEnabled(editable);
        }
        // The save button lives in the toolbar container and is hidden for read-only clients.
        findViewById(R.id.toolbar_container).findViewById(R.id.info_center_save)
                .setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * The industry list groups trades under headers; both headers and their trades can be picked.
     */
    private void pickTrade() {
        // With no industries loaded yet, or a read-only form, no dialog opens.
        if (!editable || isListEmpty(trades)) {
            return;
        }
        // Headers are followed by their own trades, so the dialog's index maps straight into flat.
        // Example: trades [A with a1, a2; B] gives [A, a1, a2, B], and a tap on index 2 picks a2.
        final List<TradeEntity> flat = new ArrayList<>();
        for (TradeEntity trade : trades) {
            flat.add(trade);
            if (!isListEmpty(trade.getTradeList())) {
                flat.addAll(trade.getTradeList());
            }
        }
        TradeAdapter adapter = new TradeAdapter(context, flat, false);
        // Marks the current pick; null before the first pick, so nothing is marked then.
        adapter.setSelectedTrade(selectedTrade);
        new AlertDialog.Builder(context)
                .setTitle(AppHelper.getString2(R.string.industry))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedTrade = flat.get(which);
                        tradeText.setText(selectedTrade.getName());
                    }
                })
                .show();
    }

    private void save() {
        // The name is the only required field.
        if (StringMoneyUtils.isBlank(readText(nameEdit))) {
            showToast(AppHelper.getString2(R.string.crm_toast_input_client_name));
            return;
        }
        HashMap<String, Object> params = createParamMap("name", readText(nameEdit));
        // An id is sent only for an existing client; without it the same endpoint adds a new one.
        if (StringMoneyUtils.isNotBlank(clientId)) {
            params.put("id", clientId);
        }
        params.put("tel", readText(telEdit));
        params.put("address", readText(addressEdit));
        params.put("webSite", readText(webSiteEdit));
        params.put("contactName", readText(contactNameEdit));
        params.put("contactPosition", readText(contactPositionEdit));
        params.put("contactTel", readText(contactTelEdit));
        params.put("category", selectedType(categorySpinner, ClientAttributeParser.CLIENT_CATEGORY));
        params.put("source", selectedType(sourceSpinner, ClientAttributeParser.CLIENT_SOURCE));
        params.put("contactGrade", selectedType(contactGradeSpinner, ClientAttributeParser.CLIENT_CONTACT_STATE));
        params.put("level", selectedType(levelSpinner, ClientAttributeParser.CLIENT_LEVEL));
        // A new client with no industry picked sends no tradeType at all.
        if (selectedTrade != null) {
            params.put("tradeType", selectedTrade.getType());
        } else if (client != null) {
            params.put("tradeType", client.getTradeType());
        }
        // canShowProgress also works as a busy flag: the save button checks it, so taps during a
        // pending request do nothing. Both callbacks set it back to true.
        canShowProgress = false;
        executeRequest(new ApiRequest(baseUrl + ConstantUtil.HTTP_MODIFY_CLIENT_DETAIL_INFO, context, params,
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
                showToast(AppHelper.getString2(R.string.crm_submit_success));
                // RESULT_OK is set only after the server accepted the save.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_client_detail));
        setupBackNavigation();

        clientId = getIntent().getStringExtra("push_detail_id");
        employeeId = getIntent().getStringExtra("employee");

        nameEdit = (EditText) findViewById(R.id.client_name_edit);
        telEdit = (EditText) findViewById(R.id.client_tel_edit);
        addressEdit = (EditText) findViewById(R.id.client_address_edit);
        webSiteEdit = (EditText) findViewById(R.id.client_website_edit);
        contactNameEdit = (EditText) findViewById(R.id.contact_name_edit);
        contactPositionEdit = (EditText) findViewById(R.id.contact_position_edit);
        contactTelEdit = (EditText) findViewById(R.id.contact_tel_edit);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        sourceSpinner = (Spinner) findViewById(R.id.source_spinner);
        contactGradeSpinner = (Spinner) findViewById(R.id.contact_grade_spinner);
        levelSpinner = (Spinner) findViewById(R.id.level_spinner);
        tradeText = (TextView) findViewById(R.id.trade_text);
        managerText = (TextView) findViewById(R.id.manager_text);
        tradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTrade();
            }
        });

        setToolbarRightText(AppHelper.getString2(R.string.crm_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowProgress) {
                    save();
                }
            }
        });
        // The attribute and industry lists are requested for new and existing clients alike.
        loadAttributes();
        if (StringMoneyUtils.isBlank(clientId)) {
            // A new client belongs to the signed-in user.
            setEditable(true);
            // The signed-in employee's name is shown as manager.
            managerText.setText(app.buildEmployee().getStaffName());
        } else {
            // Read-only until the detail's owner turns out to be the current user.
            setEditable(false);
            loadDetail();
        }
    }
}
