package com.fenrebex.personneltreasure.activity.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JS bridge as the page drives it: the system WebView's client sees the page's "yy://" URLs,
 * and the app's answers are the scripts the WebView is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeWebViewTest {
    private static final String DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(";

    private BridgeWebView bridge;
    private android.webkit.WebView page;
    private WebViewClient engineClient;

    @Before
    public void setUp() {
        // The WebView inside the bridge and the client it installed are what the tests drive.
        bridge = new BridgeWebView(RuntimeEnvironment.getApplication());
        page = (android.webkit.WebView) bridge.getView();
        engineClient = shadowOf(page).getWebViewClient();
    }

    private void pageLoaded() {
        engineClient.onPageFinished(page, "http://localhost/page.html");
    }

    private boolean pageLoads(String url) {
        return engineClient.shouldOverrideUrlLoading(page, url);
    }

    private void pageSendsQueue(String queueJson) throws Exception {
        assertTrue(pageLoads("yy://__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(pageLoads("yy://return/_fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8")));
    }

    private JSONObject lastMessageToPage() {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // Also checks the closing ");", which the substring then drops along with the prefix.
        assertTrue(script, script.startsWith(DISPATCH) && script.endsWith(");"));
        return JSON.parseObject(script.substring(DISPATCH.length(), script.length() - 2));
    }

    @Test
    public void pageCallReachesItsHandlerAndTheAnswerGoesBack() throws Exception {
        final List<String> received = new ArrayList<>();
        bridge.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                received.add(data);
                // The handler's answer string is passed to the page unchanged as responseData.
                function.onCallBack("{\"userName\":\"Li Lei\"}");
            }
        });
        pageLoaded();

        pageSendsQueue("[{\"handlerName\":\"getUserInfo\",\"data\":\"who am i?\",\"callbackId\":\"cb_1_100\"}]");

        assertEquals(1, received.size());
        assertEquals("who am i?", received.get(0));
        JSONObject answer = lastMessageToPage();
        assertEquals("cb_1_100", answer.getString("responseId"));
        assertEquals("{\"userName\":\"Li Lei\"}", answer.getString("responseData"));
    }

    @Test
    public void callToUnknownHandlerOrWithoutCallbackGetsNoAnswer() throws Exception {
        final List<String> received = new ArrayList<>();
        bridge.registerHandler("reloadWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                received.add(String.valueOf(data));
                function.onCallBack("done");
            }
        });
        pageLoaded();

        // The unknown handler is skipped. The second message has no callbackId, so its handler
        // runs but its callBack sends nothing back.
        pageSendsQueue("[{\"handlerName\":\"noSuchHandler\",\"data\":\"x\",\"callbackId\":\"cb_9\"},"
                + "{\"handlerName\":\"reloadWebview\"}]");

        assertEquals(1, received.size());
        // Nothing was sent to the page after it was asked for its queue.
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void appCallIsAnsweredOnceThroughItsCallback() throws Exception {
        pageLoaded();
        final List<String> answers = new ArrayList<>();
        // The page has loaded, so the call goes out at once as a script, and the callbackId the
        // bridge generated is read back from it.
        bridge.callHandler("getFormData", "{\"id\":3}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answers.add(data);
            }
        });
        JSONObject call = lastMessageToPage();
        assertEquals("getFormData", call.getString("handlerName"));
        assertEquals("{\"id\":3}", call.getString("data"));
        String callbackId = call.getString("callbackId");

        String answer = "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"saved\"}]";
        // The same answer is sent twice, and only the first reaches the callback.
        pageSendsQueue(answer);
        pageSendsQueue(answer);

        assertEquals(1, answers.size());
        assertEquals("saved", answers.get(0));
    }

    @Test
    public void messagesWaitUntilThePageHasLoaded() {
        // Before onPageFinished the message is held rather than evaluated, and loading the page
        // then sends it.
        bridge.callHandler("reloadH5", null, null);
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        pageLoaded();

        JSONObject message = lastMessageToPage();
        assertEquals("reloadH5", message.getString("handlerName"));
        // Null data is left out of the message.
        assertFalse(message.containsKey("data"));
    }

    @Test
    public void ihrBridgeCallIsAnsweredUnderItsCallbackIdAsJson() {
        pageLoaded();
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", 31.2304);
        location.put("locationName", "People's Square");

        // callBack answers an ihrbridge call by sending the object as JSON under the ihr id, with
        // responseData as a string.
        bridge.callBack("ihr_12", location);

        JSONObject answer = lastMessageToPage();
        assertEquals("ihr_12", answer.getString("responseId"));
        JSONObject data = JSON.parseObject(answer.getString("responseData"));
        assertEquals(31.2304, data.getDoubleValue("latitude"), 0.0);
        assertEquals("People's Square", data.getString("locationName"));

        // With no callback id nothing is sent, so the last message is still the one for ihr_12.
        bridge.callBack("", "ignored");
        assertEquals("ihr_12", lastMessageToPage().getString("responseId"));
    }

    @Test
    public void ordinaryPagesAreLoadedByTheWebView() {
        assertFalse(pageLoads("https://localhost/workflow-h5/#/list"));
    }
}
