/*
 * Placeholder dialog whose show and dismiss methods each throw a NullPointerException through
 * throw null, so calling either one always fails.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.Dialog;

/**
 * @ClassName: StubDialog
 * @Description: 占位弹窗，show 与 dismiss 不可用
 */
public class StubDialog extends Dialog {

        protected StubDialog() {
            super(null);
        }

        @Override
        public void show() {
            throw null;
        }

        @Override
        public void dismiss() {
            throw null;
        }

}
