/*
 * Callback contract a login screen implements so its presenter can show account types and a login
 * image code, and report that a code was sent.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.AccountType;

import java.util.List;

interface AccountLoginView extends ProgressView {

    void showAccountTypes(List<AccountType> types);

    void showLoginImageCode(Bitmap bitmap);

    void onCodeSent();
}
