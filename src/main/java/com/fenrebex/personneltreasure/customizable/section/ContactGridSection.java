/*
 * Builds a tree node's view as a grid of contacts and opens a detail screen when one is tapped.
 * createNodeView inflates the grid layout, hides the grid when the node's list is empty and
 * otherwise binds a ContactAdapter. The source string given at construction chooses which detail
 * screen a tap opens.
 */
package com.fenrebex.personneltreasure.customizable.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.ContactDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.ContactAdapter;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.ContactEntity;
import com.fenrebex.personneltreasure.customizable.tree.model.TreeNode;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;

public class ContactGridSection extends TreeNode.NodeViewHolder<ContactGridSection.ContactGridData> {

    private NoScrollGridView gridView;
    private ContactAdapter adapter;
    /**
     * Compared with "staff" on each tap; null or any other value leads to ContactDetailActivity.
     */
    private String source;

    public ContactGridSection(Context context, String source) {
        super(context);
        this.source = source;
    }

    @Override
    public View createNodeView(final TreeNode node, final ContactGridData data) {

        // Inflated from the application context with no parent, so the root's XML layout params
        // are not applied until the tree adds the view.
        View itemView = LayoutInflater.from(PersonnelTreasureApplication.getInstance()).inflate(R.layout.department_department_item_grid,null);
        gridView = (NoScrollGridView) itemView.findViewById(R.id.gv_contacts);
        List<ContactEntity> contacts = data.getContacts();
        if (super.isEmpty(contacts)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);

            // The adapter gets the holder's own context passed to the constructor, not the
            // application context used for inflating.
            adapter = new ContactAdapter(context, contacts);
            gridView.setAdapter(adapter);
        }
        // Attached even when the list is empty; the grid is then hidden and has no adapter to
        // click.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String id1 = adapter.getStaffIdAt(position);
                // When isBlank reports the id as blank, the tap is ignored and nothing opens.
                if (StringMoneyUtils.isBlank(id1)) {
                    return;
                }
                if ("staff".equals(source)) {
                    // Example: id1 "42" opens AppHelper.getBaseUrl() +
                    // "api/roster/detail/v1?userId=42" with an empty title.
                    WebViewActivity.startWithTitle(context, AppHelper.getBaseUrl() + "api/roster/detail/v1?userId=" + id1,"");
                } else {
                    ContactDetailActivity.start(context, id1);
                }
            }
        });
        return itemView;
    }

    public static class ContactGridData {
        private List<ContactEntity> contacts;

        public ContactGridData(List<ContactEntity> contacts) {
            // Keeps the caller's list reference without copying it.
            this.contacts = contacts;
        }

        public List<ContactEntity> getContacts() {
            return contacts;
        }
    }
}
