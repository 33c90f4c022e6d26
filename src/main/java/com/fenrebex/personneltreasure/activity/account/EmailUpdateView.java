/*
 * Screen callbacks for the change-email flow: verification image ready, email code sent, and email
 * updated.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.base.ProgressView;

interface EmailUpdateView extends ProgressView {

    void onEmailUpdated();

    void showEmailVerifyImage(Bitmap bitmap);

    void onVerifyCodeSent();
}
