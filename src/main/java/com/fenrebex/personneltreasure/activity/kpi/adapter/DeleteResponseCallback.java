/*
 * On a successful delete response, closes the adapter's delete dialog and removes the row whose
 * holder started the delete.
 */
package com.fenrebex.personneltreasure.activity.kpi.adapter;

import com.fenrebex.personneltreasure.http.ResultCallback;

class DeleteResponseCallback extends ResultCallback<String> {
    final DeleteClickListener clickListener;

    DeleteResponseCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(String response) {
        clickListener.adapter.dialog.dismiss();
        // Uses the holder's position at the moment the response arrives.
        clickListener.adapter.remove(clickListener.holder.getAdapterPosition());
        clickListener.adapter.notifyDataSetChanged();
    }
}
