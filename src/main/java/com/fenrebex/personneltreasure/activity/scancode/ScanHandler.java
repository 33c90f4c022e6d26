/*
 * Base of a chain of scan handlers. Each subclass's handle either consumes the scanned text or
 * calls passToNext, and the end of the chain shows a generic toast and finishes the activity.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.ToastUtil;

public abstract class ScanHandler {

    /**
     * Null marks this handler as the end of the chain.
     */
    private ScanHandler next = null;

    protected void passToNext(String value, ScanCodeActivity activity) {
        if (next != null) {
            next.handle(value, activity);
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00004"));
            activity.finish();
        }

    }

    public abstract void handle(String value, ScanCodeActivity activity);

    public void setNext(ScanHandler next) {
        this.next = next;
    }
}
