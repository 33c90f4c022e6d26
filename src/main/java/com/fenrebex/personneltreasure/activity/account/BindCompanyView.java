/*
 * Callbacks through which BindCompanyPresenter hands the bindable company list and bind success
 * back to the screen.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.activity.account.bean.BindCompanyEntity;
import com.fenrebex.personneltreasure.base.ProgressView;

import java.util.List;

interface BindCompanyView extends ProgressView {

    void showBindCompanies(List<BindCompanyEntity> entities);

    void onBindSuccess();
}
