/*
 * Callbacks a password screen implements to receive strength rules and change results.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.base.ProgressView;

interface PasswordView extends ProgressView {
    void showPasswordStrength(String regexStrength);
    void onPasswordChanged();
}
