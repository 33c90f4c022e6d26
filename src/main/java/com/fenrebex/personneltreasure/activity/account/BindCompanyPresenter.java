/*
 * Drives the bind-company screen. It fetches the companies the current user can bind, then binds a
 * chosen one and logs in again with the token the server returns. Each request opens the view's
 * progress dialog first and closes it in its callbacks, so during a bind the dialog stays up
 * through the follow-up login. Results reach the screen only through the BindCompanyView passed to
 * the constructor.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.activity.account.bean.BindCompanyEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BindCompanyPresenter {

    private BindCompanyView view;

    BindCompanyPresenter(BindCompanyView view) {
        this.view = view;
    }

    /**
     * 加载绑定企业
     */
    public void loadBindableCompanies() {
        view.showProgressDialog();
        String url = "authcenter/delegate/company/companyToBind";
        H5ApiClient.createInstance().get(url, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
                // On failure the view still receives an empty list, so showBindCompanies is called
                // after every load, successful or not.
                view.showBindCompanies(new ArrayList<>());

            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                // Turns the array under the response's data key into BindCompanyEntity objects for
                // the view.
                List list = HttpParseUtil.parseArray(response, "data", BindCompanyEntity.class);
                view.showBindCompanies(list);
            }
        });
    }

    /**
     * 绑定企业
     */
    public void bindCompany(String enterpriseNo, String companyId) {
        // The dialog opened here is closed by the error callback below or, on success, only when
        // loginWithToken's callback finishes.
        view.showProgressDialog();
        String url = "authcenter/delegate/user/bindCompany";

        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        H5ApiClient.createInstance().postJsonMap(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The token sits at data.value in the response, so parseString is applied twice to
                // unwrap both levels before logging in with it.
                String parseData = HttpParseUtil.parseString(response, "data");
                String value = HttpParseUtil.parseString(parseData, "value");
                loginWithToken(value);
            }
        });
    }

    /**
     * Logs in again with the stored mobile number and the token from the bind response, using the
     * LOGIN_FREE mode instead of a password, and closes the dialog that bindCompany opened.
     */
    private void loginWithToken(String token) {
        AccountLoginManager.login(AppPreferences.getInstance().getMobileNo(), token, "", "LOGIN_FREE", new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                view.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                // The screen is told of success before the dialog is closed.
                view.onBindSuccess();
                view.closeProgressDialog();
            }
        });
    }
}
