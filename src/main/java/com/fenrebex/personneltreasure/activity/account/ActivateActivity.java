/*
 * Lets a user finish first-time account activation by entering a code and then a new password
 * twice. Both password fields feed the same check, which enables the submit button only while
 * neither field is empty; the code field is not part of that check. Submit compares the trimmed
 * passwords and then posts the code and the password. On a successful response it stores the
 * password and hands off to AccountLoginManager to load the user and move on. A keyboard listener
 * registered in onCreate scrolls the form so the submit button stays above the keyboard.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;

public class ActivateActivity extends BaseActivity implements View.OnClickListener, KeyBoardUtil.KeyBoardStatusListener {

    private FrameLayout mBtnHome;
    private TextView mSubmitTv;
    private TextView titleTv;
    private TextView titleTv2;
    private EditText codeEt;
    private ScrollView scrollView;
    private ClearEditText psdEt;
    private ClearEditText confirmPsdEt;

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, ActivateActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        // Registers this activity for keyboard show and hide callbacks, which are handled in
        // onKeyBoardStateChanged.
        KeyBoardUtil.register(this, this);
        initView();
    }

    private void initView() {
        mBtnHome = (FrameLayout) findViewById(R.id.btn_1st_left);
        titleTv2 = (TextView) findViewById(R.id.tv_2nd_title);
        titleTv = (TextView) findViewById(2131297872);
        codeEt = (EditText) findViewById(R.id.et_code);
        psdEt = (ClearEditText) findViewById(R.id.et_psd);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        confirmPsdEt = (ClearEditText) findViewById(R.id.et_confirm_psd);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);

        mBtnHome.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);

        // Each watcher re-evaluates the whole form, so typing in either password field toggles the
        // submit button; until the first edit, the button keeps the enabled state set by the
        // layout.
        psdEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextEdited(Editable s) {
                mSubmitTv.setEnabled(isFormFilled());
            }
        });
        confirmPsdEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextEdited(Editable s) {
                mSubmitTv.setEnabled(isFormFilled());
            }
        });

        // Hints and labels are looked up through DynamicLanguageManager keys at runtime rather
        // than from string resources; the code hint and the second title share one key.
        codeEt.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00014"));
        psdEt.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00016"));
        confirmPsdEt.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00017"));
        DynamicLanguageManager.getInstance().setTranslatedText(titleTv2, "ihr360_app_setting_safe6_00014");
        DynamicLanguageManager.getInstance().setTranslatedText(titleTv, "ihr360_app_setting_safe6_00013");
        DynamicLanguageManager.getInstance().setTranslatedText(mSubmitTv, "ihr360_app_public_00005");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Both sides are trimmed before comparison, so "abc " and "abc" count as matching,
                // and the trimmed value is what gets sent.
                if (!TextUtils.equals(psdEt.getText().toString().trim(), confirmPsdEt.getText().toString().trim())) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.password_inconsistency));
                    return;
                }
                // The code field's trimmed text is passed as the first argument, and it travels
                // under the key "nickName" in the request.
                submitFirstPassword(codeEt.getText().toString().trim(), psdEt.getText().toString().trim());
                break;
            case R.id.btn_1st_left:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a JSON body with the keys "nickName" and "newPassword"; only the success callback is
     * overridden here, so saving and navigation happen only after a successful response.
     */
    private void submitFirstPassword(String nickname, final String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nickName", nickname);
        map.put("newPassword", password);
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/firstChangePassword", map, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                // Saves the new password in preferences before loading user info and leaving this
                // screen.
                AppPreferences.getInstance().setPassword(password);
                AccountLoginManager.fetchUserInfoAndEnter(ActivateActivity.this);
            }
        });
    }

    /**
     * CheckUtils.isNotEmpty receives each Editable directly; the code field is not checked, so
     * submit can be enabled while the code is empty.
     */
    private boolean isFormFilled() {
        return CheckUtils.isNotEmpty(psdEt.getText()) && CheckUtils.isNotEmpty(confirmPsdEt.getText());
    }

    @Override
    public void onKeyBoardStateChanged(boolean isShow, int keyboardHeight) {
        // Worked example: a display height of 1920 px and a keyboard of 800 px give targetBottom
        // 1120. If the button's top is at 1100 and its height is 120, its bottom is 1220, distance
        // is 100, and the view scrolls 100 px plus 10 dp of margin. When the button already ends
        // above that line, distance is zero or negative and nothing scrolls.
        int location[] = new int[2];
        mSubmitTv.getLocationOnScreen(location);
        int targetBottom = DeviceUtil.getDisplayHeight(this) - keyboardHeight;
        // location[1] is the button's top on screen, so adding its height gives its bottom edge.
        int yInWindow = location[1] + mSubmitTv.getHeight();
        int distance = yInWindow - targetBottom;
        if (distance > 0) {
            scrollView.smoothScrollBy(0, distance + DeviceUtil.dp2px(this, 10));
        }
    }
}
