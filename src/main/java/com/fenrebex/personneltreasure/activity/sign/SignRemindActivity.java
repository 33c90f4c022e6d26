/*
 * Settings screen for sign reminders. The start and end reminders are kept on the server account.
 * The photo toggle (isSignImage) and the face-sign sound toggle are stored only in AppPreferences,
 * and one row opens the voice language list. onCreate first checks the cached apply-approval
 * config for a configured sign item. If there is none, it turns the reminders off on the server
 * and locally and locks the switches. Otherwise bindRemindSettings shows the cached values,
 * refreshes them from the server and attaches listeners that push changes. The reminder
 * preferences tied to the server change only after a request succeeds.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.List;

public class SignRemindActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton remindSwitch;
    private SwitchButton signOutRemindSwitch;
    /**
     * Backed by AppPreferences isSignImage and setSignImage, never by the server.
     */
    private SwitchButton locationRemindSwitch;
    private SwitchButton voiceRemindSwitch;

    private RelativeLayout remindConfigLayout;

    /**
     * Set to true only around the programmatic setChecked in onError, so the remindSwitch listener
     * does not post that change.
     */
    private boolean suppressRemindListener;

    private void bindRemindSettings() {

        // Cached values are shown at once; the server response later overwrites the start and end
        // reminder switches.
        remindSwitch.setChecked(AppPreferences.getInstance().isSignStartRemind());
        signOutRemindSwitch.setChecked(AppPreferences.getInstance().isSignEndRemind());
        locationRemindSwitch.setChecked(AppPreferences.getInstance().isSignImage());
        voiceRemindSwitch.setChecked(AppPreferences.getInstance().isFaceSignSound());


        H5ApiClient.createInstance().post("api/account/account/query/v2", new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                // On failure the start switch is forced off without a request, because the flag is
                // raised, and the flag is cleared right after. Preferences are left as they were.
                suppressRemindListener = true;
                remindSwitch.setChecked(false);
                suppressRemindListener = false;
            }

            @Override
            public void onResponse(String response) {
                // appAccount is itself a JSON string, so the two flags are parsed from it in a
                // second pass; appSignRemindConfig below is handled the same way.
                String appAccount = HttpParseUtil.parseString(response, "appAccount");
                boolean isSignRemind = HttpParseUtil.parseBooleanValue(appAccount, "isSignRemind");
                boolean isSignOutRemind = HttpParseUtil.parseBooleanValue(appAccount, "isSignOutRemind");

                remindSwitch.setChecked(isSignRemind);
                signOutRemindSwitch.setChecked(isSignOutRemind);

                String appSignRemindConfig = HttpParseUtil.parseString(response, "appSignRemindConfig");
                boolean isConfigSign = HttpParseUtil.parseBooleanValue(appSignRemindConfig, "signInRemind");
                boolean isConfigSignOut = HttpParseUtil.parseBooleanValue(appSignRemindConfig, "signOutRemind");
                // Visibility of the config layout depends only on signOutRemind in
                // appSignRemindConfig.
                remindConfigLayout.setVisibility(isConfigSignOut ? View.VISIBLE : View.GONE);
            }
        });


        remindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the change made by onError so it is not sent back to the server.
                if (suppressRemindListener) {
                    return;
                }
                final HashMap<String, Object> map = new HashMap<>();
                map.put("isSignRemind", isChecked);
                // The preference is saved only when the server answers. On failure the switch
                // shows the new state while the preference keeps the old one.
                H5ApiClient.createInstance().postJsonMap("api/account/account/set/v1", map, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppPreferences.getInstance().setSignStartRemind(isChecked);
                    }
                });
            }
        });

        signOutRemindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final HashMap<String, Object> map = new HashMap<>();
                map.put("isSignRemind", isChecked);
                // The body uses the isSignRemind key here too. On success the end reminder
                // preference is the one saved.
                H5ApiClient.createInstance().postJsonMap("api/account/account/setSignOutRemind/v1", map, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppPreferences.getInstance().setSignEndRemind(isChecked);
                    }
                });
            }
        });



        // Local only: the checked state goes straight into preferences with no request.
        locationRemindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setSignImage(isChecked);
            }
        });
        voiceRemindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setFaceSignSound(isChecked);
            }
        });
    }

    /**
     * Returns true when reminders were switched off. Example: no cached JSON, no APPLICATION
     * module, an empty group list, or no item in the first group with id "Sign" or the matching
     * name all give true. An item with id "Sign" in that first group gives false, and the settings
     * are then bound normally.
     */
    private boolean disableRemindIfUnconfigured() {
        boolean needDisableRemind = true; //默认需要

        String applyApprovalJson = AppPreferences.getInstance().getApplyApproval();
        if (CheckUtils.isNotEmpty(applyApprovalJson)) {

            List<HomeItemConfigEntity> moduleList = HttpParseUtil.parseArray(applyApprovalJson, "configList", HomeItemConfigEntity.class);

            // Only the first APPLICATION module and its first group are checked; an empty group
            // list counts as unconfigured.
            for (HomeItemConfigEntity module : moduleList) {
                if ("APPLICATION".equals(module.getType())) {
                    if (module.getGroupDetailList().isEmpty()) {
                        break;
                    }
                    HomeItemConfigEntity.GroupItemEntity groupItem = module.getGroupDetailList().get(0);
                    for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity item : groupItem.getConfigDetailList()) {
                        if (TextUtils.equals("Sign", item.getItemId())
                                || TextUtils.equals("考勤打卡", item.getItemName())) {
                            needDisableRemind = false;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        if (needDisableRemind) {
            // Listeners are not attached on this path, so these setChecked calls send nothing to
            // the server themselves.
            remindSwitch.setChecked(false);
            remindSwitch.setClickable(false);
            // One map with isSignRemind false is reused for both requests. Each preference is
            // cleared only when its own request succeeds.
            final HashMap<String, Object> map = new HashMap<>();
            map.put("isSignRemind", false);
            H5ApiClient.createInstance().postJsonMap("api/account/account/set/v1", map, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    AppPreferences.getInstance().setSignStartRemind(false);
                }
            });

            H5ApiClient.createInstance().postJsonMap("api/account/account/setSignOutRemind/v1", map, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    AppPreferences.getInstance().setSignEndRemind(false);
                }
            });

            // The photo switch is also locked off and saved as false locally; the sign-out switch
            // is not touched here.
            locationRemindSwitch.setChecked(false);
            locationRemindSwitch.setClickable(false);
            AppPreferences.getInstance().setSignImage(false);
            return true;
        }

        return false;
    }

    /**
     * Finds the views, sets the labels through DynamicLanguageManager keys, and routes clicks on
     * back and the language row to onClick.
     */
    private void initView() {
        FrameLayout backBtnLayout = (FrameLayout) findViewById(R.id.common_layout_toolbar_back);
        TextView middleTitle = (TextView) findViewById(R.id.common_tv_toolbar_middle);
        remindSwitch = (SwitchButton) findViewById(R.id.sign_remind_switch);
        signOutRemindSwitch = (SwitchButton) findViewById(R.id.sign_out_switch);
        locationRemindSwitch = (SwitchButton) findViewById(R.id.sign_location_switch);
        voiceRemindSwitch = (SwitchButton) findViewById(R.id.sign_voice_switch);

        remindConfigLayout = (RelativeLayout) findViewById(R.id.sign_remind_config_layout);
        final RelativeLayout languageLayout = (RelativeLayout) findViewById(R.id.sign_remind_language_layout);

        TextView signRemindTV = (TextView) findViewById(R.id.sign_remind_switch_label);
        DynamicLanguageManager.getInstance().setTranslatedText(signRemindTV, "ihr360_app_setting_remind_00002");

        TextView signoutRemindTV = (TextView) findViewById(R.id.sign_signout_switch_label);
        DynamicLanguageManager.getInstance().setTranslatedText(signoutRemindTV, "ihr360_app_setting_remind_00003");

        TextView locationTV = (TextView) findViewById(R.id.sign_location_switch_label);
        DynamicLanguageManager.getInstance().setTranslatedText(locationTV, "ihr360_app_setting_remind_00004");
        TextView voiceTV = (TextView) findViewById(R.id.sign_voice_switch_label);
        DynamicLanguageManager.getInstance().setTranslatedText(voiceTV, "ihr360_app_setting_remind_00005");

        languageLayout.setOnClickListener(this);
        backBtnLayout.setOnClickListener(this);
        middleTitle.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_remind_00001"));
    }

    public static void startActivity(@NonNull Context context) {
        Intent intent = new Intent(context, SignRemindActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches by view id: back closes the screen and the language row opens
     * SignRemindLanguageActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_layout_toolbar_back:
                finish();
                break;

            case R.id.sign_remind_language_layout:
                SignRemindLanguageActivity.startActivity(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_remind_settings);

        initView();

        // Settings are bound only when reminders stay enabled, so a disabled screen binds only the
        // voice switch.
        if (!disableRemindIfUnconfigured()) {
            bindRemindSettings();
        } else {
            // Only the voice switch is bound here. The other switches keep the state set by
            // disableRemindIfUnconfigured or by the layout.
            voiceRemindSwitch.setChecked(AppPreferences.getInstance().isFaceSignSound());
            voiceRemindSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.getInstance().setFaceSignSound(isChecked);
                }
            });
        }
    }
}
