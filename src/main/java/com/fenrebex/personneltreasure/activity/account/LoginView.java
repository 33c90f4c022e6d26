/*
 * Callbacks the login presenter uses to update the screen; ProgressView supplies the progress
 * dialog methods.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.AccountType;

import java.util.List;

/**
 * 登录页面相关特征接口
 */

interface LoginView extends ProgressView {

    void showAccountTypes(List<AccountType> accountTypes);

    void onVerifyCodeSent();

    /**
     * Receives the captcha image loaded by loadVerifyCode.
     */
    void showVerifyCode(Bitmap imageBitmap);

    void onLoginSuccess();

    void onEmailCodeSent();

    void onLoginError(Throwable error);

    void setQuickSignVisible(boolean visible);

    void onSecondValidationRequired();
}
