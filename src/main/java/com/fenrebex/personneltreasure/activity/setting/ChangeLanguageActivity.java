/*
 * Language picker that lists locales from the server, with an extra first entry whose empty locale
 * means following the system language. Tapping a row only marks it, and Save applies it. An empty
 * choice turns on the automatic locale. A non-empty one is first saved on the server, then stored
 * locally with automatic mode off. Both paths end in applyLocaleAndRestart, which reloads message
 * resources, clears the JSON cache and the package download time record, waits 500 ms and opens
 * HomeActivity. selectedLocale is shared by initView, loadLocales, row clicks and Save.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.setting.adapter.ChangeLocaleAdapter;
import com.fenrebex.personneltreasure.activity.setting.bean.LocaleEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.PackageDownloadUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initView; loadLocales and the click listener depend on it existing.
     */
    private ChangeLocaleAdapter localeAdapter;

    // 选中的语言
    private String selectedLocale;

    private void applyLocaleAndRestart() {
        DynamicLanguageManager.getInstance().fetchMessageResources(new ResultCallback() {
            @Override
            public void onError(Throwable error) {
                closeProgressDialog();
                // The error is reported only when no strings are cached and the locale is neither
                // zh_CN nor en. For example, ja with an empty cache shows the error, while en with
                // an empty cache restarts as if the fetch had worked.
                if (CheckUtils.isEmpty(DynamicLanguageManager.getInstance().getCachedStrings()) &&
                        !(TextUtils.equals(selectedLocale, "zh_CN")) &&
                        !(TextUtils.equals(selectedLocale, "en"))) {
                    super.onError(error);
                } else {
                    try {
                        JsonCache.clearAll();
                        PackageDownloadUtil.clearTimeRecord();
                        // Pauses the calling thread for 500 ms before closing the dialog and
                        // opening HomeActivity.
                        Thread.sleep(500);
                        closeProgressDialog();
                        HomeActivity.startActivity(ChangeLanguageActivity.this);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(Object result) {
                try {
                    JsonCache.clearAll();
                    PackageDownloadUtil.clearTimeRecord();
                    Thread.sleep(500);
                    closeProgressDialog();
                    HomeActivity.startActivity(ChangeLanguageActivity.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadLocales() {
        showProgressDialog();
        DynamicLanguageManager.getInstance().fetchLocales(new ResultCallback<List<LocaleEntity>>() {
            @Override
            public void onResponse(List<LocaleEntity> entities) {
                closeProgressDialog();
                // Resets the selection to the stored value once the list arrives, so a tap made
                // before then is replaced.
                if (AppPreferences.getInstance().isAutoLanguage()) {
                    selectedLocale = "";
                } else {
                    selectedLocale = AppPreferences.getInstance().getLocale();
                }
                localeAdapter.setCurrentLocale(selectedLocale);
                // A null or empty list leaves the adapter as it was, and no system-language entry
                // is added.
                if (CheckUtils.isNotEmpty(entities)) {
                    LocaleEntity androidEntity = new LocaleEntity();
                    androidEntity.setLocale("");
                    androidEntity.setDisplayName(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_lan_00002"));

                    // The system entry is inserted into the returned list itself, at position 0.
                    entities.add(0, androidEntity);
                    localeAdapter.setNewData(entities);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                closeProgressDialog();
            }
        });
    }

    private void changeLocale(final String locale) {
        // An empty locale switches straight to automatic mode with no server request.
        if (CheckUtils.isEmpty(locale)) {
            AppPreferences.getInstance().enableAutoLocale();
            applyLocaleAndRestart();
        } else {
            showProgressDialog();
            HashMap<String, Object> params = new HashMap<>();
            params.put("value", locale);
            H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/locale",
                    params, new ResultCallback<String>() {
                        @Override
                        public void onError(Throwable error) {
                            closeProgressDialog();
                            super.onError(error);
                        }

                        @Override
                        public void onResponse(String result) {
                            // Local settings change only after the server accepts, so a failed
                            // request leaves the stored locale untouched.
                            AppPreferences.getInstance().setAutoLocale(false);
                            AppPreferences.getInstance().applyLocale(locale);
                            applyLocaleAndRestart();
                        }
                    });
        }
    }

    private void initView() {
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.toolbar_title),
                "ihr360_app_setting_lan_00001");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.save_text),
                "ihr360_app_public_00005");

        FrameLayout backLayout = (FrameLayout) findViewById(R.id.back_layout);
        FrameLayout saveLayout = (FrameLayout) findViewById(R.id.save_layout);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Same selection rule as in loadLocales, so the saved choice is marked before the list
        // loads.
        if (AppPreferences.getInstance().isAutoLanguage()) {
            selectedLocale = "";
        } else {
            selectedLocale = AppPreferences.getInstance().getLocale();
        }

        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        localeAdapter = new ChangeLocaleAdapter(this);
        localeAdapter.setCurrentLocale(selectedLocale);

        recyclerView.setAdapter(localeAdapter);

        localeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LocaleEntity entity = (LocaleEntity) adapter.getData().get(position);

                // Only the highlight and selectedLocale change here; nothing is saved until Save
                // is pressed.
                localeAdapter.setCurrentLocale(entity.getLocale());
                selectedLocale = entity.getLocale();
                localeAdapter.notifyDataSetChanged();
            }
        });

        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.save_layout:
                // Sends whatever was last tapped, or the stored locale if nothing was tapped.
                changeLocale(selectedLocale);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        // initView must come first, because loadLocales uses localeAdapter, which initView
        // creates.
        initView();
        loadLocales();
    }
}
