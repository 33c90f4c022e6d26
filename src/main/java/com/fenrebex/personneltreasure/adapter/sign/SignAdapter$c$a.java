package com.fenrebex.personneltreasure.adapter.sign;

import com.fenrebex.personneltreasure.http.ResultCallback;

class SignAdapter$c$a extends ResultCallback<String> {
    final SignAdapter$c listener;

    SignAdapter$c$a(SignAdapter$c listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String address) {

        // This reads adapter.currentTime when the response arrives, not when the dialog was
        // opened.
        listener.adapter.activity.submitHourlySign(listener.adapter.currentTime, listener.blockId, listener.signType, listener.firstDay, address);
    }
}
