/*
 * Runnable that shows PermissionUtil's shared explanation dialog, and does nothing when none is
 * set.
 */
package com.fenrebex.personneltreasure.util;

final class ExplainDialogShower implements Runnable {
    @Override
    public void run() {
        if (PermissionUtil.messagePopDialog != null) {
            PermissionUtil.messagePopDialog.show();
        }
    }
}
