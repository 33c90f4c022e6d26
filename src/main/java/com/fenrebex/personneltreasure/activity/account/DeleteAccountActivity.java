/*
 * Lets the user lock their account: it lists the bound companies and keeps the confirm button
 * disabled during a countdown. Tapping the enabled button opens a confirmation dialog whose
 * negative-button listener posts a lock request. A successful response clears the stored config
 * version, logs out and opens the login screen. The countdown runs on a one-second RxJava interval
 * held in subscription, which onDestroy disposes.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DeleteAccountActivity extends ToolbarActivity {

    @BindView(R.id.tv_company)
    TextView mCompanyTv;

    @BindView(R.id.tv_sure)
    TextView mSureTv;

    /**
     * Seconds left before confirming is allowed; starts at 10 and drops by one per tick, stopping
     * at 1.
     */
    private int countdownSeconds = 10;

    private Disposable subscription;

    /**
     * On failure only the base callback's error handling runs, and the user stays on this screen.
     */
    private void lockAccount() {
        H5ApiClient.createInstance().post("authcenter/delegate/account/lock", new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                // The response body is not read; any successful response clears the config
                // version, then logs out with false, then opens login, in that order.
                AppPreferences.getInstance().setConfigVersion("");
                AccountLoginManager.oauth2Logout(false);
                LoginActivity.startActivity(DeleteAccountActivity.this);
            }
        });
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.tv_sure)
    public void clickEvent(View v) {
        ConfirmDialog dialog = new ConfirmDialog(DeleteAccountActivity.this);
        dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_account_00007"));
        // The lock request hangs off the negative listener, so that dialog button performs the
        // lock; no positive listener is set here.
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAccount();
            }
        });
        dialog.setOutsideTouchable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_account_00001"));

        // Builds a numbered list with one company per line. Example: companies A and B give
        // "1.A\n2.B\n", and an empty list gives an empty string. User info and its list must be
        // non-null.
        List<BoundCompanyEntity> companyList = AppPreferences.getInstance().getUserInfo().getBoundCompanyList();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= companyList.size(); i ++) {
            stringBuilder.append(i + ".");
            stringBuilder.append(companyList.get(i - 1).getCompanyName());
            stringBuilder.append("\n");
        }
        DynamicLanguageManager.getInstance().setTranslatedText((TextView)findViewById(R.id.tv_apply_delete_info), "ihr360_app_setting_account_00006");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView)findViewById(R.id.tv_dimiss), "ihr360_app_setting_account_00005");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView)findViewById(R.id.tv_lock), "ihr360_app_setting_account_00004");
        mCompanyTv.setText(stringBuilder.toString());
        mSureTv.setEnabled(false);
        // Shows the starting count right away, because the first tick comes one second later.
        mSureTv.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_account_00002"), "" + countdownSeconds));
        // Example: ticks 1 through 9 lower the count from 10 to 1, and tick 10 finds 1 and enables
        // the button. The interval keeps running after that and re-sets the enabled text on each
        // tick until onDestroy.
        subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (countdownSeconds <= 1) {
                            mSureTv.setEnabled(true);
                            mSureTv.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_account_00003"));
                        } else {
                            countdownSeconds--;
                            mSureTv.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_account_00002"), "" + countdownSeconds));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so no further tick updates the views once the activity is
        // gone.
        if (null != subscription)
            subscription.dispose();
    }
}
