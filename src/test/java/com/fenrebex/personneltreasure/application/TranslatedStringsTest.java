package com.fenrebex.personneltreasure.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's language: the server's strings kept per language by DynamicLanguageManager, the
 * app's string resources for what the server lacks, and the language that the user's saved
 * setting gives (AppPreferences.setUserInfo at the login).
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatedStringsTest {

    /**
     * These keys name both the server's strings and the app's string resources.
     */
    private static final String DONE = "ihr360_app_public_00005";
    private static final String CANCEL = "ihr360_app_public_00008";

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void serverStringsArePerLanguageAndResourcesFillTheGaps() {
        // This store object is what the fetch serves: the strings per language under "messages",
        // next to "lastUpdated".
        JSONObject i18n = session.store().object("i18n");
        JSONObject english = i18n.getJSONObject("messages").getJSONObject("en");
        english.put(DONE, "Finished");
        // CANCEL is taken out of English so that its resource has to fill the gap.
        english.remove(CANCEL);
        DynamicLanguageManager strings = DynamicLanguageManager.getInstance();
        // The locale is set before the fetch, because the fetch gets that language's strings.
        AppPreferences.getInstance().applyLocale("en");
        fetch();
        assertEquals("Finished", strings.translate(DONE));
        assertEquals(string(R.string.ihr360_app_public_00008), strings.translate(CANCEL));

        // The language screen's switch: the locale, then the strings again; the Chinese ones were
        // never fetched, so they come though the server has no newer ones, and none of the
        // English ones stand for Chinese.
        i18n.getJSONObject("messages").put("zh_CN", new JSONObject().fluentPut(CANCEL, "取消了"));
        AppPreferences.getInstance().applyLocale("zh_CN");
        fetch();
        assertEquals("取消了", strings.translate(CANCEL));
        assertEquals(string(R.string.ihr360_app_public_00005), strings.translate(DONE));

        // Raising lastUpdated makes the next fetch replace the Chinese strings already held.
        i18n.put("lastUpdated", "3");
        i18n.getJSONObject("messages").put("zh_CN", new JSONObject().fluentPut(DONE, "完成"));
        fetch();
        assertEquals("完成", strings.translate(DONE));
        // Switching back to en uses the English strings kept from the first fetch, with no new
        // fetch.
        AppPreferences.getInstance().applyLocale("en");
        assertEquals("Finished", strings.translate(DONE));
    }

    @Test
    public void theUsersSavedLanguageIsTakenAndNoneFollowsTheSystem() {
        AppPreferences preferences = AppPreferences.getInstance();
        UserInfoEntity user = new UserInfoEntity();
        user.setLocale("zh_CN");
        // A saved setting makes the user's locale the app's language, and it also sets the default
        // Locale.
        user.setSettingLocale(true);
        preferences.setUserInfo(user);
        assertEquals("zh_CN", preferences.getLocale());
        assertEquals(Locale.CHINA, Locale.getDefault());

        // Without a saved setting the language is automatic. It comes out as en even though the
        // default Locale is now China.
        user.setSettingLocale(false);
        preferences.setUserInfo(user);
        assertTrue(preferences.isAutoLanguage());
        assertEquals("en", preferences.getLocale());
    }

    private static String string(int id) {
        return PersonnelTreasureApplication.getInstance().getString(id);
    }

    /** DynamicLanguageManager.fetchMessageResources, as the language screen calls it, to its end. */
    private static void fetch() {
        // The flag is an array so that the anonymous callback can set it.
        final boolean[] done = new boolean[1];
        DynamicLanguageManager.getInstance().fetchMessageResources(new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        // The loopers run until the answer comes or 10000 ms pass.
        assertTrue("no answer within 10 s", StandInSession.idleUntil(() -> done[0], 10000));
    }
}
