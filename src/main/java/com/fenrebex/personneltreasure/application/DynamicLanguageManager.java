/*
 * Keeps server-provided translations for the current locale and resolves text keys against them.
 * Fetched message resources are stored per locale code in a private preferences file, beside one
 * shared last-updated stamp that is sent back on the next fetch. Lookups try the cached strings,
 * then for English a bundled en.json asset kept in memory after its first read, then
 * CommonUtil.getString, and end with an empty string. A separate fetch saves the locales the
 * company enables and switches the app to automatic locale when the chosen one is not among them.
 */
package com.fenrebex.personneltreasure.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.setting.bean.LocaleEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DynamicLanguageManager {
    /**
     * Created lazily under the class lock in getInstance and kept for the process lifetime
     * together with its preferences handle.
     */
    private static DynamicLanguageManager instance;

    private SharedPreferences prefs;
    /**
     * Used only when the server returns no locales, as the default list of zh_CN and English.
     */
    private List<LocaleEntity> supportedLocales = new ArrayList<>(
            Arrays.asList(
                    new LocaleEntity("zh_CN", "简体中文"), new LocaleEntity("en", "English")));
    /**
     * An empty value means the asset has not been loaded yet; getEnglishFallback fills it on first
     * use.
     */
    private String englishFallback = "";

    private DynamicLanguageManager() {
        prefs = PersonnelTreasureApplication.getInstance().getSharedPreferences(
                "dynamic_language", Context.MODE_PRIVATE);
    }

    public static synchronized DynamicLanguageManager getInstance() {
        if (instance == null) {
            instance = new DynamicLanguageManager();
        }
        return instance;
    }

    /**
     * 获取语言资源
     */
    public void fetchMessageResources(final ResultCallback callback) {
        // With no account name the no-auth endpoint is used; with an account that is logged in,
        // the authenticated one. An account that is not logged in leaves url null, so no request
        // is sent and the callback is never called.
        final UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
        final String lastUpdated = DynamicLanguageManager.getInstance().getLastUpdated();

        String url = null;
        if (CheckUtils.isEmpty(userInfo.getAccountName())) {
            // 无账号时使用免认证接口
            url = "i18n/api/company/message/noauth/resource/app";
        } else if (userInfo.isLogin()) {
            url = "i18n/api/company/message/resource/app";
        }
        if (CheckUtils.isNotEmpty(url)) {
            // Example: with a saved stamp of 1700 the request goes to the chosen path with
            // "?lastUpdated=1700"; a locale without cached strings sends the parameter with an
            // empty value.
            url += "?lastUpdated=" + lastUpdated;
            H5ApiClient.createInstance().post(
                    url,
                    new ResultCallback<String>() {
                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            // The data object holds both the messageResources string and its
                            // lastUpdated stamp; the stamp is saved only when resources arrived,
                            // so an empty reply keeps both the old strings and the old stamp.
                            String data = HttpParseUtil.parseString(response, "data");
                            String messageResources = HttpParseUtil.parseString(data, "messageResources");
                            String lastUpdated = HttpParseUtil.parseString(data, "lastUpdated");
                            if (CheckUtils.isNotEmpty(messageResources)) {
                                DynamicLanguageManager.getInstance().saveMessageResources(messageResources);
                                DynamicLanguageManager.getInstance().saveLastUpdated(lastUpdated);
                            }
                            if (callback != null) {
                                // Callers get null either way; the results are read later through
                                // translate, not from this callback.
                                callback.onResponse(null);
                            }
                        }
                    });
        }
    }

    /**
     * 公司开通的语言
     */
    public void fetchLocales(final ResultCallback<List<LocaleEntity>> callback) {
        H5ApiClient.createInstance().get(
                "authcenter/delegate/company/locale/app",
                new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // When the data array is empty, the two built-in locales are appended to
                        // the parsed list, and that list is also what the callback receives.
                        List<LocaleEntity> localeList = HttpParseUtil.parseArray(response, "data", LocaleEntity.class);
                        ArrayList<String> languages = new ArrayList<>();
                        if (CheckUtils.isEmpty(localeList)) {
                            localeList.addAll(supportedLocales);
                        }
                        // Only non-empty locale codes are kept, e.g. entries zh_CN, an empty code
                        // and en give [zh_CN, en].
                        for (LocaleEntity locale : localeList) {
                            if (CheckUtils.isNotEmpty(locale.getLocale())) {
                                languages.add(locale.getLocale());
                            }
                        }
                        AppPreferences.getInstance().setCompanyLanguages(languages);
                        // 若本地语言不支持，强制更新为app内系统语言
                        if (!languages.contains(AppPreferences.getInstance().getLocale())) {
                            AppPreferences.getInstance().setAutoLocale(true);
                        }
                        if (callback != null) {
                            callback.onResponse(localeList);
                        }
                    }
                });
    }

    /**
     * Reads the strings cached under the current locale code; for en with nothing cached it
     * returns the bundled asset, while any other locale gets the cached value as it is, possibly
     * null.
     */
    public String getCachedStrings() {
        String cached = prefs.getString(AppPreferences.getInstance().getLocale(), null);
        if (CheckUtils.isEmpty(cached) &&
                TextUtils.equals(AppPreferences.getInstance().getLocale(), "en")) {
            return getEnglishFallback();
        }
        return cached;
    }

    public String getLastUpdated() {
        // A locale whose strings were never cached sends no timestamp, so they are all fetched.
        if (CheckUtils.isEmpty(prefs.getString(AppPreferences.getInstance().getLocale(), null))) {
            return "";
        }
        // The stamp is shared by all locales, so a locale that does have a cache sends the stamp
        // saved by the most recent fetch of any locale.
        return prefs.getString("last_updated", "");
    }

    /**
     * The asset is read the first time this finds the field empty, and the in-memory copy is
     * returned after that.
     */
    public String getEnglishFallback() {
        if (CheckUtils.isEmpty(englishFallback)) {
            englishFallback = readAssetFile("en.json");
        }
        return englishFallback;
    }

    /**
     * Example for locale en and key k: a non-empty value in the cached JSON wins; otherwise
     * en.json is checked; otherwise CommonUtil.getString(k); if all are empty the result is "",
     * never null. The cached JSON is parsed again on every call.
     */
    public String translate(String key) {
        String cached = getCachedStrings();
        if (CheckUtils.isNotEmpty(cached)) {
            String value = JSON.parseObject(cached).getString(key);
            if (CheckUtils.isNotEmpty(value)) {
                return value;
            }
        }

        if (TextUtils.equals(AppPreferences.getInstance().getLocale(), "en")
                && CheckUtils.isNotEmpty(getEnglishFallback())) {
            String value = JSON.parseObject(getEnglishFallback()).getString(key);
            if (CheckUtils.isNotEmpty(value)) {
                return value;
            }
        }

        String text = CommonUtil.getString(key);
        if (CheckUtils.isNotEmpty(text)) {
            return text;
        }

        return "";
    }

    public void applyRefreshHeaderTexts() {
        // These are static fields of the refresh header, so the change is shared app-wide; a key
        // with no translation sets its field to the empty string.
        ClassicsHeader.REFRESH_HEADER_PULLING = translate("ihr360_app_public_00057");      //下拉刷新
        ClassicsHeader.REFRESH_HEADER_REFRESHING = translate("ihr360_app_public_00058");   //刷新中
        ClassicsHeader.REFRESH_HEADER_LOADING = translate("ihr360_app_public_00059");      //加载中
        ClassicsHeader.REFRESH_HEADER_RELEASE = translate("ihr360_app_public_00060");      //释放刷新
        ClassicsHeader.REFRESH_HEADER_FINISH = translate("ihr360_app_public_00061");       //刷新完成
        ClassicsHeader.REFRESH_HEADER_FAILED = translate("ihr360_app_public_00062");       //刷新失败
        ClassicsHeader.REFRESH_HEADER_UPDATE = translate("ihr360_app_public_00063");       //上次更新
        ClassicsHeader.REFRESH_HEADER_SECONDARY = translate("ihr360_app_public_00064");    //释放进入二楼
    }

    /**
     * Reads the asset with a single read into a buffer sized by available() and decodes it as
     * UTF-8; on an IOException it prints the trace and returns null.
     */
    public String readAssetFile(String fileName) {
        try {
            InputStream is = PersonnelTreasureApplication.getInstance().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveMessageResources(String messageResources) {
        // Stored under whichever locale is current when the response arrives.
        prefs.edit().putString(AppPreferences.getInstance().getLocale(), messageResources).apply();
    }

    public void saveLastUpdated(String lastUpdated) {
        prefs.edit().putString("last_updated", lastUpdated).apply();
    }

    /**
     * A null view or an empty translation leaves the view's current text in place.
     */
    public void setTranslatedText(TextView textView, String key) {
        if (textView == null) {
            return;
        }

        String text = DynamicLanguageManager.getInstance().translate(key);
        if (CheckUtils.isNotEmpty(text)) {
            textView.setText(text);
        }
    }

    // The names below are those other screens call; each is the member above under that name.

    public String getString(String key) {
        return translate(key);
    }

    public String getTranslatedText(String key) {
        return translate(key);
    }

    public void setText(TextView textView, String key) {
        setTranslatedText(textView, key);
    }

    public void bindText(TextView textView, String key) {
        setTranslatedText(textView, key);
    }

    public void fetchResources(ResultCallback callback) {
        fetchMessageResources(callback);
    }

    public void syncLanguage(ResultCallback callback) {
        fetchMessageResources(callback);
    }

    /** Applies the (new) translations to the texts held outside the screens. */
    public void applyResources(Object unused) {
        applyRefreshHeaderTexts();
    }

    /**
     * The argument is ignored, as in applyResources.
     */
    public void resetLanguage(Object unused) {
        applyRefreshHeaderTexts();
    }
}
