/*
 * Sends a feedback ApiRequest through ThreadPoolManager, RequestRunnable and ResultHandler and
 * checks what reaches the callback. Outcome records the result or the error together with the
 * looper of the thread that called it, and send waits until that looper is set. The session is
 * logged in first, and its store is read to see the saved description. A blank description comes
 * back as an error carrying its message, and both outcomes arrive on the main looper.
 */
package com.fenrebex.personneltreasure.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older request path of the list and form screens: an ApiRequest sent by HttpRequestClient
 * on the request pool (RequestRunnable), its answer read by the request's parser and handed to
 * the callback on the main thread by ResultHandler, as BaseHttpFragment.sendRequest does.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestStandInTest {

    /**
     * This is a JUnit rule field, so the session is applied around each test; login and store are
     * called on it.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void answerIsParsedOnTheMainThreadAndAServerErrorBringsItsMessage() {
        session.login();
        Outcome sent = send("The badge reader at gate 2 does not beep");
        // IntParser reads responseCode, so 0 is the code parsed from the successful answer.
        assertEquals(Integer.valueOf(0), sent.result);
        assertSame(Looper.getMainLooper(), sent.looper);
        // The newest stored feedback item is the last one in the list.
        List<JSONObject> kept = session.store().items("feedback");
        assertEquals("The badge reader at gate 2 does not beep", kept.get(kept.size() - 1).getString("description"));

        // The description is only spaces and is refused as empty.
        Outcome refused = send("  ");
        // result stays null because only onError ran.
        assertNull(refused.result);
        assertEquals("The description is empty", refused.error.getMessage());
        assertSame(Looper.getMainLooper(), refused.looper);
    }

    /** FeedbackActivity's request: the description, parsed by IntParser("responseCode"). */
    private static Outcome send(String description) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("description", description);
        params.put("contactInfo", "ada@harbour.test");
        // The URL is AppHelper.getBaseUrl plus the submit path, and the parser turns the answer
        // into an Integer.
        ApiRequest request = new ApiRequest(AppHelper.getBaseUrl() + "api/feedback/submit/v1",
                PersonnelTreasureApplication.getInstance(), params, new IntParser("responseCode"));
        Outcome outcome = new Outcome();
        // ResultHandler receives both the callback and the request it answers.
        ThreadPoolManager.getInstance().execute(new RequestRunnable(request, new ResultHandler(outcome, request)));
        // The wait is on looper, not result, because result stays null on the error path. It stops
        // when either callback has run or after 10000 ms.
        assertTrue("no answer within 10 s", StandInSession.idleUntil(() -> outcome.looper != null, 10000));
        return outcome;
    }

    /**
     * The fields are written on the callback's thread and read after idleUntil returns.
     */
    private static class Outcome implements ResultCallback<Integer> {
        Integer result;
        ErrorEntity error;
        Looper looper;

        @Override
        public void onSuccess(Integer obj, boolean isCache) {
            result = obj;
            // myLooper records which thread ran the callback.
            looper = Looper.myLooper();
        }

        @Override
        public void onError(ErrorEntity errorEntity, boolean isCache) {
            error = errorEntity;
            looper = Looper.myLooper();
        }
    }
}
