/*
 * Specialises StandardGroupAdapter for notification categories: each item map carries its label
 * under "name", which serves as both name and type. Opening a category starts NotifyListActivity
 * with that name as the "name" extra.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrebex.personneltreasure.activity.notifystandard.NotifyListActivity;

import java.util.List;
import java.util.Map;

public class NotifyCategoryAdapter extends StandardGroupAdapter {

    public NotifyCategoryAdapter(Context context, List<Map<String, Object>> list, int leftCount) {
        super(context, list, leftCount);
    }

    @Override
    public String getName(int position) {
        return (String) items.get(position).get("name");
    }

    @Override
    public String getType(int position) {
        // The category name doubles as its type, so both overrides return the same string.
        return getName(position);
    }

    @Override
    protected void openStandardList(View view, int position) {
        Intent intent = new Intent(context, NotifyListActivity.class);
        // The name comes from the clicked view's tag rather than from items, so that tag must be a
        // String.
        intent.putExtra("name", (String) view.getTag());
        context.startActivity(intent);
    }
}
