/*
 * Contract for showing a progress dialog, optionally cancelable with a message, and closing it.
 */
package com.fenrebex.personneltreasure.base;

public interface ProgressView {

    void showProgressDialog();

    void showProgressDialog(String message);

    void showProgressDialog(boolean isCancelable, String message);

    void closeProgressDialog();
}
