/*
 * Confirm-dialog click handler that keeps one block's sign details and, on click, starts the
 * address request that leads to SignAddressCallback.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.view.View;

import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

class SignConfirmListener implements View.OnClickListener {
    /**
     * Fields are package-visible so SignAddressCallback can read them.
     */
    final SignAdapter adapter;
    final String blockId;
    final String signType;
    final boolean firstDay;

    SignConfirmListener(SignAdapter adapter, String blockId, String signType, boolean firstDay) {
        this.adapter = adapter;
        this.blockId = blockId;
        this.signType = signType;
        this.firstDay = firstDay;
    }

    @Override
    public void onClick(View view) {
        SignAddressCallback callback = new SignAddressCallback(this);
        // Posts event code 11; the sign request is sent only if that callback later receives an
        // address.
        EventBusUtil.sendEvent(new Event(11, callback));
    }
}
