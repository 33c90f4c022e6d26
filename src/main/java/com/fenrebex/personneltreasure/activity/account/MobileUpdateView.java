/*
 * Screen callbacks for the change-mobile flow: verification image ready, text code sent, and
 * mobile updated.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.base.ProgressView;

interface MobileUpdateView extends ProgressView {

    void showMobileVerifyImage(Bitmap bitmap);

    void onVerifyCodeSent();

    void onMobileUpdated();
}
