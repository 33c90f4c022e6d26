/*
 * Drives the "me" screens through Robolectric with a logged-in StandInSession. Each test opens an
 * activity with the ScreenSteps helpers and reads its visible texts from the decor view. A screen
 * started by a tap is taken with follow() or started(). Content that arrives later is awaited with
 * StandInSession.idleUntil, with a five-second limit, before anything is asserted. Results of a
 * submit are checked in the session's store. The survey test also replays the web view's last load
 * with fetch, using the recorded URL and headers, so it can post an answer and then see it stored
 * and the list updated.
 */
package com.fenrebex.personneltreasure.activity.home;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.clickText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.fromMe;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.tapTo;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.FeedbackActivity;
import com.fenrebex.personneltreasure.activity.QuestionnaireActivity;
import com.fenrebex.personneltreasure.activity.setting.SystemPermissionActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the "me" tab and the survey tile open: the user's information with the contract, the
 * feedback form and the questionnaires.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * A JUnit rule, so each test gets its own session. Its store is where the tests seed data and
     * read back what the screens sent.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void informationShowsTheStaffRecordAndTheContract() {
        session.login();
        Activity me = open(intent(UserIntroduceActivity.class));
        List<String> shown = texts(me.getWindow().getDecorView());
        // The assertion message is the whole list of shown texts, so a failure reports what was
        // actually on screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Harbour Tools Ltd", "Management", "Director")));
        StandInSession.tapText(me, "Contracts");
        // follow() yields the activity the tap started. Its dates come in later, so the wait polls
        // for the start date before both dates are checked.
        Activity contract = follow();
        StandInSession.idleUntil(() -> texts(contract.getWindow().getDecorView()).contains("2023-01-01"), 5000);
        assertTrue(texts(contract.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("2023-01-01", "2026-01-01")));
    }

    /** Settings' "System permissions" opens the screen whose rows open the detail of their permission. */
    @Test
    public void permissionRowsOpenTheirDetail() {
        session.login();
        Activity permissions = tapTo(fromMe("Settings"), "System permissions");
        assertEquals(SystemPermissionActivity.class, permissions.getClass());
        // Each pair is a row's label and the value that the started intent must carry in its
        // "type" extra. started() returns the intent from the tap just made, so the rows are
        // checked one at a time.
        String[][] rows = {{"Photos", "PHOTO"}, {"Camera", "CAMERA"}, {"Location", "LOCATION"}, {"Phone", "TEL"}};
        for (String[] row : rows) {
            StandInSession.tapText(permissions, row[0]);
            assertEquals(row[1], started().getStringExtra("type"));
        }
    }

    @Test
    public void feedbackIsSentWithTheDescription() {
        session.login();
        Activity form = open(intent(FeedbackActivity.class));
        // A submit with an empty description must send nothing, which the still-empty feedback
        // list in the store proves.
        click(form, R.id.submit_feedback);
        assertTrue(session.store().list("feedback").isEmpty());
        type(form, R.id.description_feedback, "The sign-in button is hard to find");
        type(form, R.id.contact_feedback, "ada@harbour.test");
        click(form, R.id.submit_feedback);
        // The send completes later, so the test polls until a record is stored. get(0) is then the
        // one record that the single valid submit produced.
        StandInSession.idleUntil(() -> !session.store().list("feedback").isEmpty(), 5000);
        JSONObject sent = session.store().items("feedback").get(0);
        assertEquals("The sign-in button is hard to find", sent.getString("description"));
        assertEquals("ada@harbour.test", sent.getString("contactInfo"));
        // After a successful send the form clears its description field.
        assertEquals("", ((android.widget.TextView) form.findViewById(R.id.description_feedback)).getText().toString());
    }

    @Test
    public void questionnairesListTheCompanysSurveysAndOneIsAnswered() throws Exception {
        // A survey of company c2 is seeded before login, so the list must leave it out. "Canteen
        // survey" is not added here; the test expects it to be in the store already, under
        // surveyId q1.
        session.store().add("surveys", new JSONObject(true).fluentPut("surveyId", "q2").fluentPut("companyId", "c2")
                .fluentPut("title", "Other company's survey").fluentPut("url", "survey/detail?surveyId=q2").fluentPut("time", 1700000000000L));
        session.login();
        Activity surveys = open(intent(QuestionnaireActivity.class));
        StandInSession.idleUntil(() -> texts(surveys.getWindow().getDecorView()).contains("Canteen survey"), 5000);
        List<String> shown = texts(surveys.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Canteen survey") && !shown.contains("Other company's survey"));
        clickText(surveys.getWindow().getDecorView(), "Canteen survey");
        Intent page = started();
        // The tap on a survey starts WebViewActivity, not a native form.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        // the survey's page, as its web view loads it, hands in the answer typed into its form
        android.webkit.WebView web = (android.webkit.WebView) ((WebViewActivity) open(page)).webView.getView();
        // The WebView shadow only records the URL and the extra headers of the last load, so the
        // page is fetched again here with those same headers.
        java.net.URL url = new java.net.URL(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        String html = fetch(url, org.robolectric.Shadows.shadowOf(web).getLastAdditionalHttpHeaders(), null);
        assertTrue(html, html.contains("Tell us about the canteen"));
        // The form's target is taken from the first action attribute in the HTML. "&amp;" is
        // unescaped, and the target is resolved against the page URL, so a relative action works.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, form.find());
        fetch(new java.net.URL(url, form.group(1).replace("&amp;", "&")),
                org.robolectric.Shadows.shadowOf(web).getLastAdditionalHttpHeaders(), "answer=More+salads");
        // The answer is stored as the first entry of q1's answers array. Reopening the list must
        // then show the survey as "Finished".
        assertEquals("More salads", session.store().find("surveys", "surveyId", "q1").getJSONArray("answers").getJSONObject(0).getString("answer"));
        Activity reloaded = open(intent(QuestionnaireActivity.class));
        assertTrue(StandInSession.idleUntil(() -> texts(reloaded.getWindow().getDecorView()).contains("Finished"), 5000));
    }

    /** What the web view gets at the url with its headers; with a form, as the page's form posts it. */
    private static String fetch(java.net.URL url, java.util.Map<String, String> headers, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
        // A null header map is treated as having no headers.
        for (java.util.Map.Entry<String, String> header : headers == null ? java.util.Map.<String, String>of().entrySet() : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (form != null) {
            // With a body the request becomes a POST. The body is sent form-encoded in UTF-8, the
            // way a page's form posts it.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // Reading the input stream is what sends the request. An error status makes
        // HttpURLConnection throw here, which fails the test.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
