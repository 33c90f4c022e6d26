/*
 * Address callback that sends the sign request held by a SignConfirmListener through that
 * listener's adapter.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import com.fenrebex.personneltreasure.http.ResultCallback;

class SignAddressCallback extends ResultCallback<String> {
    final SignConfirmListener listener;

    SignAddressCallback(SignConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String address) {

        // The adapter's currentTime is read only now, and the firstDay field fills the image-flag
        // argument.
        listener.adapter.activity.submitHourlySign(listener.adapter.currentTime, listener.blockId, listener.signType, listener.firstDay, address);
    }
}
