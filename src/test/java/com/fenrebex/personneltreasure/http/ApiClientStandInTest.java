/*
 * Runs the app's own clients and login code against the server that StandInSession sets up, and
 * checks what they hand back and what they leave behind. The clients answer through a
 * ResultCallback, so each call gets a fresh Result, and its await keeps the main looper turning
 * until an answer or an error arrives, for at most 10 s. The first test follows a full login
 * through the user and home-module calls and into FunctionCodeUtil. The second checks the refusal
 * message for a wrong password. The third checks the security key that a login leaves in
 * AppPreferences, and that this key carries an encrypted upload and the matching load.
 */
package com.fenrebex.personneltreasure.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.SecureEntity;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The app's own login code and clients (AccountLoginManager, LoginHelper, ApiClient through
 * SecureInterceptor and the cookie jar) against the stand-in server, pointed at it the way the
 * change-host screen does (StandInSession).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientStandInTest {

    /** Points the app at the stand-in; each test starts logged out, from the seed. */
    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void fullLoginThenUserAndHomeModulesThroughTheAppsClients() {
        // Before any login, check_login answers with data false.
        Result check = new Result();
        H5ApiClient.createInstance().get("check_login", check);
        assertFalse(HttpParseUtil.parseBooleanValue(check.await(), "data"));

        Result login = new Result();
        AccountLoginManager.login("13800000001", "secret-1", "", "PASSWORD", login);
        // A successful login answers with success true.
        assertTrue(HttpParseUtil.parseBooleanValue(login.await(), "success"));
        assertFalse("the meta says full login for this account", LoginHelper.canLoginSimply());

        Result me = new Result();
        H5ApiClient.createInstance().get("authcenter/delegate/user/me", me);
        // The user's fields are parsed out of the answer's data object.
        UserInfoEntity user = HttpParseUtil.parseObject(me.await(), "data", UserInfoEntity.class);
        assertEquals("Ada Lang", user.getUsername());
        assertTrue(user.isHr());
        assertEquals("c1", user.getCurrentCompany().getCompanyId());
        // This account is bound to two companies, c1 among them.
        assertEquals(2, user.getBoundCompanyList().size());

        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", "c1");
        params.put("changeDate", "");
        Result modules = new Result();
        // The module config is asked for the company c1 that the user call named.
        H5ApiClient.createInstance().getWithQuery("authority/aggregate/appModelConfig/company/v1/application/app/module", params, modules);
        String config = modules.await();
        List<HomeItemConfigEntity> list = HttpParseUtil.parseArray(config, "configList", HomeItemConfigEntity.class);
        assertEquals("HOME", list.get(0).getType());
        // FunctionCodeUtil is a singleton filled from the raw answer, so its flags hold only after
        // this call; ME_PROBATIONARY comes out on and SMART_APP off.
        FunctionCodeUtil.getInstance().updateFunctionCode(config);
        assertTrue(FunctionCodeUtil.getInstance().isFunctionCodeEnable(FunctionCodeUtil.ME_PROBATIONARY));
        assertFalse(FunctionCodeUtil.getInstance().isFunctionCodeEnable(FunctionCodeUtil.SMART_APP));
    }

    @Test
    public void wrongPasswordIsTheLoginAnswersMessage() {
        Result login = new Result();
        AccountLoginManager.login("13800000001", "not-it", "", "PASSWORD", login);
        String answer = login.await();
        // A wrong password still comes back as a normal answer, with success false and the
        // message, not as an error.
        assertFalse(HttpParseUtil.parseBooleanValue(answer, "success"));
        assertEquals("Wrong account name or password", HttpParseUtil.parseString(answer, "message"));
    }

    @Test
    public void simpleLoginKeyEncryptsTheUploadAndDecryptsTheLoad() {
        Result login = new Result();
        // The second account goes through LoginHelper.startLogin, not AccountLoginManager.
        LoginHelper.startLogin("13800000002", "secret-2", "", "PASSWORD", login);
        // The data field is itself a JSON string, so it is parsed a second time for commonToken.
        String data = HttpParseUtil.parseString(login.await(), "data");
        assertNotNull(HttpParseUtil.parseString(data, "commonToken"));
        SecureEntity secure = AppPreferences.getInstance().getSecureInfo();
        assertNotNull("SecureInterceptor keeps the key from the login headers", secure);
        // The key kept from the login headers is 16 characters long.
        assertEquals(16, secure.getSecureKey().length());

        Map<String, Object> config = new HashMap<>();
        config.put("changeDate", "7");
        Result upload = new Result();
        // The upload goes to the SAC base URL kept in AppPreferences, through ApiClient itself.
        ApiClient.getInstance().postJsonMap(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/home_page/cache/upload", config, upload);
        assertEquals(0, HttpParseUtil.parseIntValue(upload.await(), "code"));
        // The store's account record shows what the server saved from the upload body.
        JSONObject kept = (JSONObject) session.store().account("13800000002").get("homeCopy");
        assertEquals("the server read the encrypted body", "7", kept.getString("changeDate"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("agentType", "DEFAULT");
        Result load = new Result();
        ApiClient.getInstance().getWithQuery(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/home_page/cache/load", params, load);
        // Loading returns the same changeDate, which shows the answer came back through the same
        // key.
        assertEquals("7", JSON.parseObject(load.await()).getJSONObject("data").getString("changeDate"));
    }

    /** Collects the answer that the client delivers on the main looper. */
    private static class Result extends ResultCallback<String> {
        /**
         * The fields are volatile so that a write from any thread is seen by await's loop.
         */
        volatile String response;
        volatile Throwable error;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(Throwable throwable) {
            // A null throwable is replaced so that error is set anyway; await then fails at once
            // instead of waiting out the 10 s.
            this.error = throwable == null ? new Throwable("null") : throwable;
        }

        String await() {
            // The deadline is 10000 ms of wall time from the call.
            long end = System.currentTimeMillis() + 10000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                // Each pass delivers whatever the client has posted to the main looper, then
                // sleeps 20 ms so background request threads can go on.
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again and the wait stops; the checks below then
                    // report whatever was collected.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            if (error != null) {
                // The client's throwable becomes the cause of the assertion, so the failure shows
                // the real reason.
                throw new AssertionError("request failed", error);
            }
            assertNotNull("no answer within 10 s", response);
            return response;
        }
    }
}
