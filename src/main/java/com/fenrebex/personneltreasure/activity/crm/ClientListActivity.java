package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The company's clients with search, opened from the CRM contact tile. A tapped client opens its
 * deal overview; the toolbar button adds a new client.
 */
public class ClientListActivity extends SelectableClientListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping the toolbar button always opens a blank client form, since no client data is put
        // on the intent.
        setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without push_detail_id the detail screen opens as an empty form for a new client.
                startActivity(new Intent(context, ClientDetailActivity.class));
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return AppHelper.getString2(R.string.c_contact);
    }

    @Override
    protected void onClientPicked(ClientEntity client) {
        // The summary gets the signed-in user's own staff id as "employee", so a client picked
        // here is always viewed as that user.
        Intent intent = new Intent(context, ClientSummaryActivity.class);
        intent.putExtra("clientId", client.getId());
        intent.putExtra("employee", app.getStaffId());
        startActivity(intent);
    }
}
