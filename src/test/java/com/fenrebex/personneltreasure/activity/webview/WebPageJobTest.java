package com.fenrebex.personneltreasure.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.click.HomeItemDispatcher;
import com.fenrebex.personneltreasure.activity.salary.SalaryPasswordCheckActivity;
import com.fenrebex.personneltreasure.activity.sign.SignRecordActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The web pages job: a home tile opens WebViewActivity on the stand-in's page, and the calls that
 * the page's script makes through the bridge reach the app's handlers, whose answers go back into
 * the page. The WebView runs no script here, so the test plays the page's part: it loads what the
 * WebView was told to load and sends the bridge URLs that the page's script sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    /**
     * Prefix of the script the bridge evaluates to send a message into the page. lastMessageToPage
     * strips it and the closing ");" to get the JSON.
     */
    private static final String DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(";

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Each open call sets these three fields. The privacy test sets page itself from
     * SimpleWebActivity.
     */
    private WebViewActivity screen;
    private WebView page;
    private WebViewClient engine;

    private void open(Intent intent) {
        open(WebViewActivity.class, intent);
    }

    private void open(Class<? extends WebViewActivity> type, Intent intent) {
        // setup() runs the screen's start-up, which loads the intent's URL. The client taken from
        // the WebView's shadow is the one the screen installed, so calling it takes the path the
        // page's own navigation would take.
        screen = Robolectric.buildActivity(type, intent).setup().get();
        page = (WebView) screen.webView.getView();
        engine = shadowOf(page).getWebViewClient();
    }

    /** What the WebView gets at the URL it was told to load, with the headers it was given. */
    private String loadedPage() throws Exception {
        // Opens the URL last loaded. The headers given with that load, such as the login's Cookie,
        // are copied onto the request, and null headers are treated as none.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        for (Map.Entry<String, String> header : headers == null ? Map.<String, String>of().entrySet() : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    /** The page calls handlerName through the JS bridge, as WebViewJavascriptBridge.callHandler does. */
    private void pageCalls(String handlerName, Object data, String callbackId) throws Exception {
        // The true argument makes the JSONObject ordered, so fields are written in insertion
        // order.
        JSONObject message = new JSONObject(true);
        message.put("handlerName", handlerName);
        // data goes as a JSON string, not a nested object, so the handler receives a string. Null
        // data stays null.
        message.put("data", data == null ? null : JSON.toJSONString(data));
        message.put("callbackId", callbackId);
        // The first URL tells the bridge a queue is waiting. The second returns that queue as a
        // one-element array, URL-encoded after _fetchQueue/.
        engine.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        engine.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + message.toJSONString() + "]", "UTF-8"));
    }

    private JSONObject lastMessageToPage() {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(DISPATCH));
        // Only the latest evaluated script is read, so a message sent earlier than the last one is
        // not seen.
        return JSON.parseObject(script.substring(DISPATCH.length(), script.length() - 2));
    }

    @Test
    public void rosterPageTakesItsTitleAndUserFromTheAppAndItsCloseButtonEndsTheScreen() throws Exception {
        session.login();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Picks the Roster item from the first group of the first APPLICATION config in the stored
        // homeConfig, in the form the dispatcher takes.
        Object tile = JSONPath.eval(session.store().object("homeConfig"),
                "$.configList[type='APPLICATION'][0].groupDetailList[0].configDetailList[itemId='Roster'][0]");
        HomeItemDispatcher.openItem(home, ((JSONObject) tile).toJavaObject(ClickItemEntity.class));
        final Intent[] opened = new Intent[1];
        // openItem may start the screen only after further work, so the test idles until an intent
        // appears, with 10000 as the limit. The one-element array lets the lambda keep the intent
        // it found.
        StandInSession.idleUntil(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null, 10000);
        open(opened[0]);

        assertEquals(session.baseUrl() + "gateway/api/roster-h5/#/staff", shadowOf(page).getLastLoadedUrl());
        String html = loadedPage();
        assertTrue("the login's company staff", html.contains("Chen Wei &middot; Fitter"));
        assertTrue(html.contains("callHandler('getUserInfo'"));

        // onPageFinished comes first so the bridge counts the page as loaded. The setNavHandler
        // call then sets the title bar from its JSON.
        engine.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        engine.shouldOverrideUrlLoading(page, "ihrbridge://ihr_1/setNavHandler?"
                + URLEncoder.encode("{\"title\":\"Roster\",\"isBack\":\"true\"}", "UTF-8"));
        assertEquals("Roster", ((TextView) screen.findViewById(R.id.title_bar_title)).getText().toString());
        // cb_2_17 is an id the page chooses, and the answer has to carry it back as responseId.
        pageCalls("getUserInfo", null, "cb_2_17");
        JSONObject answer = lastMessageToPage();
        assertEquals("cb_2_17", answer.getString("responseId"));
        JSONObject user = JSON.parseObject(answer.getString("responseData"));
        assertEquals("Ada Lang", user.getString("userName"));
        assertEquals("s1", user.getString("staffId"));

        Object nativeInterface = shadowOf(page).getJavascriptInterface("NativeInterface");
        // Calls the object registered as NativeInterface by reflection, using the method name the
        // page's script calls.
        nativeInterface.getClass().getMethod("jsCallAndroidMethod", String.class, String.class)
                .invoke(nativeInterface, "close", "");
        // idle() lets any work the close call posted run before the finish check.
        StandInSession.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksOfTheServerStayInTheScreenOthersAreTheWebViewsAndUnknownCallsAreRefused() throws Exception {
        open(new Intent().putExtra("url", CommonUtil.getH5BaseUrl() + "ihr-h5/#/AppIn"));
        String serverLink = CommonUtil.getH5BaseUrl() + "workflow-h5/#/list";
        // A link under the H5 base is taken over. The override returns true, and the screen loads
        // the link itself with headers that include Cookie.
        assertTrue(engine.shouldOverrideUrlLoading(page, serverLink));
        assertEquals(serverLink, shadowOf(page).getLastLoadedUrl());
        assertTrue("with the login's cookies", shadowOf(page).getLastAdditionalHttpHeaders().containsKey("Cookie"));

        // A link on another host returns false, so the WebView navigates as usual and the last URL
        // the screen loaded stays the same.
        assertFalse(engine.shouldOverrideUrlLoading(page, "http://localhost:1/elsewhere.html"));
        assertEquals(serverLink, shadowOf(page).getLastLoadedUrl());

        // An ihrbridge call to an unknown function is still consumed, and a toast shows the
        // translated text for that key.
        assertTrue(engine.shouldOverrideUrlLoading(page, "ihrbridge://ihr_4/noSuchFunction"));
        assertEquals(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00073"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadNativePageOpensTheServersPageOrTheApprovalOfTheItem() throws Exception {
        open(new Intent().putExtra("url", CommonUtil.getH5BaseUrl() + "workflow-h5/#/list"));
        // With a url, loadNativePage starts another WebViewActivity on that relative path under
        // the gateway. For example, timemanagement-h5/#/records becomes baseUrl +
        // "gateway/…/api/timemanagement-h5/#/records".
        pageCalls("loadNativePage", JSON.parseObject("{\"url\":\"timemanagement-h5/#/records\"}"), null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.startsWith(session.baseUrl() + "gateway/") && url.endsWith("/api/timemanagement-h5/#/records"));

        // With itemId VACATION the id reaches VacationApproveDetailActivity as vacationId. Status
        // task adds no has_approved extra.
        pageCalls("loadNativePage", JSON.parseObject("{\"itemId\":\"VACATION\",\"id\":\"v9\",\"status\":\"task\"}"), null);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VacationApproveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v9", next.getStringExtra("vacationId"));
        assertFalse(next.hasExtra("has_approved"));
    }

    @Test
    public void signPagesRecordButtonOpensTheSignRecordOfItsStaffAndDay() throws Exception {
        session.login();
        open(new Intent().putExtra("url", CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/SignRecordPage/1"));
        // The record button's data-param attribute holds HTML-escaped JSON. Unescaping &quot; and
        // &amp; gives the parameter the page would send.
        Matcher button = Pattern.compile("data-param=\"([^\"]*)\"").matcher(loadedPage());
        assertTrue(button.find());
        JSONObject param = JSON.parseObject(button.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        // A fixed date is added so the test can check it arrives unchanged as the date extra.
        param.put("date", 1765000000000L);
        // pageParam travels as a JSON string inside the data. The employee in it reaches
        // SignRecordActivity with staff id s1.
        pageCalls("loadNative", JSON.parseObject("{\"pageName\":\"SIGN_RECORD\"}").fluentPut("pageParam", param.toJSONString()), null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1765000000000L, next.getLongExtra("date", 0));
        assertEquals("s1", ((EmployeeEntity) next.getSerializableExtra("employee")).getStaffId());
    }

    @Test
    public void payslipPageOpensOnlyAfterTheRightPayrollPassword() {
        session.login();
        String url = session.baseUrl() + "gateway/api/salary-h5/#/payslip/1";
        // Runs once with a wrong password and once with the right one. Each time the screen starts
        // the password check for a result and then finishes. Only a correct check starts a page
        // with the same url, and a wrong one starts nothing.
        for (boolean correct : new boolean[] {false, true}) {
            SalaryWebActivity salary = Robolectric.buildActivity(SalaryWebActivity.class,
                    new Intent().putExtra("url", url)).setup().get();
            ShadowActivity.IntentForResult check = shadowOf(salary).getNextStartedActivityForResult();
            assertEquals(SalaryPasswordCheckActivity.class.getName(), check.intent.getComponent().getClassName());
            shadowOf(salary).receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("isCorrectPassword", correct));
            assertTrue(salary.isFinishing());
            Intent next = shadowOf(salary).getNextStartedActivity();
            assertEquals(correct ? url : null, next == null ? null : next.getStringExtra("url"));
        }
    }

    @Test
    public void payslipScreenClosesWhenThePayrollPasswordCheckIsBackedOutOf() {
        session.login();
        SalaryWebActivity salary = Robolectric.buildActivity(SalaryWebActivity.class,
                new Intent().putExtra("url", session.baseUrl() + "gateway/api/salary-h5/#/payslip/1")).setup().get();
        ShadowActivity.IntentForResult check = shadowOf(salary).getNextStartedActivityForResult();
        // Backing out sends RESULT_CANCELED with no data, and the screen still finishes.
        shadowOf(salary).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
        assertTrue(salary.isFinishing());
    }

    @Test
    public void pageAskingForAFaceThatIsNotStoredHearsThereIsNone() throws Exception {
        session.login();
        open(new Intent().putExtra("url", CommonUtil.getH5BaseUrl() + "ihr-h5/#/AppIn"));
        engine.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // isHaveFace names the handler the app should answer through. With no face stored for this
        // login, the app calls that handler with data "false".
        engine.shouldOverrideUrlLoading(page, "ihrbridge://ihr_6/isHaveFace?"
                + URLEncoder.encode("{\"faceToken\":\"f0a1b2c3d4\",\"handlerName\":\"faceKnown\"}", "UTF-8"));
        JSONObject message = lastMessageToPage();
        assertEquals("faceKnown", message.getString("handlerName"));
        assertEquals("false", message.getString("data"));
    }

    @Test
    public void privacyPageLoadsFromTheHostSettingAndTakesThePagesTitle() throws Exception {
        FragmentActivity opener = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // launch only starts the intent. The test builds the activity from that intent itself.
        SimpleWebActivity.launch(opener, CommonUtil.getPrivacyUrl());
        SimpleWebActivity simple = Robolectric.buildActivity(SimpleWebActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        page = simple.webView;
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(session.baseUrl() + "document/user/agreement/EnPrivacy.html", url);
        assertTrue(loadedPage().contains("<title>Privacy Policy</title>"));

        // A real title is shown in the toolbar. Progress 100 comes in between, so the later
        // URL-valued title arrives after loading ends and must still be ignored.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Privacy Policy");
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, CommonUtil.getPrivacyUrl());
        assertEquals("a bare URL is no title", "Privacy Policy",
                ((TextView) simple.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void backGoesOnceToThePageThatAsksForItButTheContractSigningPageJustCloses() {
        // The same steps run once for each screen type, and open replaces screen, page and engine
        // each time.
        for (Class<? extends WebViewActivity> type : List.of(WebViewActivity.class, BackWebActivity.class)) {
            open(type, new Intent().putExtra("url", CommonUtil.getH5BaseUrl() + "third-h5/#/contract/1"));
            engine.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            // nativeGoBack?true, sent under callback id ihr_5, asks the screen to route back
            // presses to the page.
            engine.shouldOverrideUrlLoading(page, "ihrbridge://ihr_5/nativeGoBack?true");
            // In WebViewActivity the first back press is answered to the page under ihr_5 and the
            // screen stays, so a second press is needed to finish it. BackWebActivity finishes on
            // the first press.
            screen.onBackPressed();
            if (type == WebViewActivity.class) {
                assertEquals("ihr_5", lastMessageToPage().getString("responseId"));
                assertFalse(screen.isFinishing());
                screen.onBackPressed();
            }
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }
}
