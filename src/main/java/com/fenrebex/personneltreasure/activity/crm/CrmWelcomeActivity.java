/*
 * Shows the CRM entry screen as a three-column grid of six sub-module tiles, each with an icon and
 * a title. loadSubModules builds the item list and hands it to SubModuleAdapter. A tap looks up
 * the item at the tapped position and passes its string key to navigateToSubModule, which starts
 * the matching activity. The adapter is created in onCreate before loadSubModules runs, because
 * loadSubModules gives its data to that adapter.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.ArrayList;

public class CrmWelcomeActivity extends ToolbarActivity {

    private ArrayList<SubModuleItem> subModuleItems;
    private SubModuleAdapter subModuleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_welcome);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns put the six tiles in two rows of three.
        recyclerView.setLayoutManager(new FixedGridLayoutManager(this, 3));

        subModuleAdapter = new SubModuleAdapter();
        recyclerView.setAdapter(subModuleAdapter);
        // The position indexes subModuleItems, the same list the adapter shows, so the tapped tile
        // and the key always match.
        subModuleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubModuleItem item = subModuleItems.get(position);
                navigateToSubModule(item.getKey());
            }
        });

        setToolbarMiddleText(AppHelper.getString(R.string.c_m));
        loadSubModules();
    }

    /**
     * Each key starts one activity with no extras; a key with no case does nothing.
     */
    private void navigateToSubModule(String key) {
        Intent target;
        switch (key) {
            case "CRM_SUB_CLIENT_CHAT":
                target = new Intent(this, ClientChatListActivity.class);
                startActivity(target);
                break;
            case "CRM_SUB_CLIENT_INFO":
                target = new Intent(this, SelfClientListActivity.class);
                startActivity(target);
                break;
            case "CRM_SUB_CLIENT_VISIT":
                target = new Intent(this, VisitClientSignListActivity.class);
                startActivity(target);
                break;
            case "CRM_SUB_CLIENT_CONTACT":
                target = new Intent(this, ClientListActivity.class);
                startActivity(target);
                break;
            case "CRM_SUB_SALE_APPROVE":
                target = new Intent(this, SaleDealApproveListActivity.class);
                startActivity(target);
                break;
            case "CRM_SUB_SALE_DETAIL":
                target = new Intent(this, SaleSummaryProfileActivity.class);
                startActivity(target);
                break;

        }
    }

    /**
     * List order sets tile order: info, chat, visit and contact in the first row and the next
     * columns, then approval and sales summary, so visit and contact fill row one and the
     * remaining tiles fill row two.
     */
    private void loadSubModules() {
        SubModuleItem clientInfo = new SubModuleItem("CRM_SUB_CLIENT_INFO", R.string.c_info, R.drawable.customer_info);
        SubModuleItem clientChat = new SubModuleItem("CRM_SUB_CLIENT_CHAT", R.string.c_chat, R.drawable.customer_talking);
        SubModuleItem clientVisit = new SubModuleItem("CRM_SUB_CLIENT_VISIT", R.string.c_v, R.drawable.customer_visit);
        SubModuleItem clientContact = new SubModuleItem("CRM_SUB_CLIENT_CONTACT", R.string.c_contact, R.drawable.customer_contact);
        SubModuleItem dealApprove = new SubModuleItem("CRM_SUB_SALE_APPROVE", R.string.sale_approve, R.drawable.customer_deal);
        SubModuleItem dealSummary = new SubModuleItem("CRM_SUB_SALE_DETAIL", R.string.sale_summary, R.drawable.customer_money);


        this.subModuleItems = new ArrayList<>();
        subModuleItems.add(clientInfo);
        subModuleItems.add(clientChat);
        subModuleItems.add(clientVisit);
        subModuleItems.add(clientContact);
        subModuleItems.add(dealApprove);
        subModuleItems.add(dealSummary);
        subModuleAdapter.setNewData(subModuleItems);
    }


    /**
     * Binds each item's icon and title resources into the shared module-tile layout.
     */
    private class SubModuleAdapter extends BaseQuickAdapter<SubModuleItem, BaseViewHolder> {

        public SubModuleAdapter() {
            super(R.layout.item_bottom_func_module);
        }

        @Override
        protected void convert(BaseViewHolder helper, SubModuleItem item) {
            helper.setImageResource(R.id.i_image, item.getIconRes())
                    .setText(R.id.i_text, item.getTitleRes());
        }
    }

    /**
     * Pairs a navigation key with the string and drawable resource ids for its tile.
     */
    private class SubModuleItem {
        private String key;
        private int titleRes;
        private int iconRes;

        public SubModuleItem(String key, int titleRes, int iconRes) {
            this.key = key;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public String getKey() {
            return key;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
