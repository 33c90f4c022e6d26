/*
 * Lists the companies the account is bound to and switches the active company when a row is
 * tapped. Each row shows the company name and is highlighted, with its image shown, when its
 * companyId equals the current company id in the stored user info. A tap posts the chosen id to
 * the server and reads a token from the reply's data.value. It then logs in again with that token
 * and the stored mobile number. On success it cancels the stored sign reminder alarms, clears the
 * package download time record and fetches user info to enter the app. A single loading dialog,
 * held in a field, stays open across both requests.
 */
package com.fenrebex.personneltreasure.activity.account.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.home.bean.SignRemindEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.dialog.LoadingDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.receiver.PushBroadcastReceiver;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.PackageDownloadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeCompanyAdapter extends BaseQuickAdapter<BoundCompanyEntity, BaseViewHolder> {

    /**
     * Used to build the loading dialog and, after a successful login, to fetch user info and enter
     * the app.
     */
    private Context context;

    public ChangeCompanyAdapter(Context context) {
        // The row layout is fixed here, so convert can rely on the title_tv and img views being
        // present.
        super(R.layout.change_company_adapter_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BoundCompanyEntity item) {
        // The title is always set, whatever the company's state, because recycled row views keep
        // text from their previous item.
        baseViewHolder.setText(R.id.title_tv, item.getCompanyName());
        //判断是不是当前公司
        String currentCompanyId = AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId();
        // The current id is read from preferences on every bind, so each row reflects the company
        // that is current at bind time. companyId defaults to "", so this call does not throw for
        // an unset id.
        if (item.getCompanyId().equals(currentCompanyId)) {
            // Both branches set the color and the image visibility, because a recycled view may
            // still carry the other state.
            baseViewHolder.setTextColor(R.id.title_tv, CommonUtil.getColor(R.color.mainColor));
            baseViewHolder.setVisible(R.id.img, true);

        } else {
            baseViewHolder.setTextColor(R.id.title_tv, CommonUtil.getColor(R.color.darkTitleColor));
            baseViewHolder.setVisible(R.id.img, false);

        }

        // The listener is reattached on each bind and captures this row's item, so a recycled view
        // switches to the company it now displays.
        baseViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCompany(item);
            }
        });
    }

    /**
     * Shared by switchCompany and both callback chains. Each tap replaces it with a new dialog,
     * and the callbacks dismiss whichever dialog was stored last.
     */
    private LoadingDialog loadingDialog;
    private void switchCompany(BoundCompanyEntity item) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", item.getCompanyId());
        loadingDialog = new LoadingDialog(context, false, CommonUtil.getString(R.string.label_dialog));
        loadingDialog.show();
        // The success branch leaves the dialog open, because loginWithToken's callbacks are the
        // ones that dismiss it.
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/updateBindCompanyId", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                // The token is nested one JSON level down. It is read from the "value" key of the
                // string held under "data".
                String token = HttpParseUtil.parseString(data, "value");
                loginWithToken(token);
            }
        });
    }

    private void loginWithToken(String token) {
        // Logs in with the mobile number kept in preferences, not a value taken from the tapped
        // row.
        AccountLoginManager.login(AppPreferences.getInstance().getMobileNo(), token, "", "LOGIN_FREE", new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before follow-up work starts, so it closes even if
                // entering the app takes longer.
                loadingDialog.dismiss();
                // Stored reminder alarms are cancelled before user info is fetched and the app is
                // entered again.
                scheduleSignReminders();
                PackageDownloadUtil.clearTimeRecord();
                AccountLoginManager.fetchUserInfoAndEnter(context);
            }
        });
    }

    /**
     * For each stored reminder, cancels the start alarm and the end alarm whose times are above
     * zero. A time of zero or less means there is nothing to cancel for that slot. An empty list
     * does nothing.
     */
    private void scheduleSignReminders() {
        List<SignRemindEntity> list = AppPreferences.getInstance().getSignAlarms();
        for (SignRemindEntity item : list) {
            if (item.getStartTime() > 0) {
                // indexOf returns the first equal entry, so the last argument matches the loop
                // position unless an earlier entry equals this one. The end alarm on the next call
                // receives the same value.
                PushBroadcastReceiver.cancelAlarm(item.getStartTime(), item.getSigninMessage(), "SIGN_START_REMIND", list.indexOf(item));
            }
            if (item.getEndTime() > 0) {
                PushBroadcastReceiver.cancelAlarm(item.getEndTime(), item.getSignoutMessage(), "SIGN_END_REMIND", list.indexOf(item));
            }

        }
    }
}
