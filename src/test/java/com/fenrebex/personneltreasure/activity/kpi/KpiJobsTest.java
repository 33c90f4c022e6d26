/*
 * Drives the KPI screens under Robolectric against the data in StandInSession's store, logging in
 * before each test. Each test checks what the screens show and the records the store holds
 * afterwards. A test builds one activity and clicks through it, then takes the next started Intent
 * from the Robolectric shadow to build the following screen. Results from child screens such as
 * pickers are fed back with receiveResult instead of running those screens. Text lookups that
 * follow a load go through shown, which polls, because these screens fetch on an Rx thread after
 * the request. The h1600dp qualifier runs every test on a tall screen.
 */
package com.fenrebex.personneltreasure.activity.kpi;

import static com.fenrebex.personneltreasure.StandInSession.clickRow;
import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSelfAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSchemeApplyApproveListActivity;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiAccessedDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiUnaccessDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.CreateKpiSchemeActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiSchemeSelectActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.LaunchKpiAssessActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.ReportPeriod;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** KPI appraisal against the stand-in: the assess list, schemes and their approval, scoring and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class KpiJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    /**
     * The text once the screen shows it: the KPI screens ask through H5ApiClient, whose call
     * starts on an Rx thread a moment after the request, so idle() alone may return before it.
     */
    static TextView shown(Activity screen, String text) {
        // Waits up to 10,000 ms; a timeout is not checked here, so findText then returns null and
        // the caller's assertNotNull reports it.
        StandInSession.idleUntil(() -> findText(screen, text) != null, 10000);
        return findText(screen, text);
    }

    /** A category of one or more items with the weights given, as the category screen hands it back. */
    private static Intent category(String title, String... weights) {
        // Builds one CategoryItem per weight, each holding a single score reference with that
        // weight string. For example, category("Output", "50", "40") gives items "Output 50" and
        // "Output 40" with weights 50 and 40.
        ArrayList<AssessItem.CategoryItem> items = new ArrayList<>();
        for (String weight : weights) {
            AssessItem.CategoryItem.AssessScoreReference ref = new AssessItem.CategoryItem.AssessScoreReference();
            ref.setAssessItemWeight(weight);
            AssessItem.CategoryItem item = new AssessItem.CategoryItem();
            item.setAssessItemDescription(title + " " + weight);
            item.setAssessScoreReferenceList(new ArrayList<>(Arrays.asList(ref)));
            items.add(item);
        }
        AssessItem category = new AssessItem();
        category.setCategoryTitle(title);
        category.setCategoryItemList(items);
        // Returned under the ASSESS_ITEM key, the extra the create screen reads when a category
        // comes back.
        return new Intent().putExtra("ASSESS_ITEM", category);
    }

    @Test
    public void assessListShowsMyAppraisalsWithTheirResult() {
        // Built without extras, so the list opens on its default tab and status.
        KpiAssessListActivity list = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        idle();
        assertNotNull(shown(list, "Q4 review"));
        // With the status spinner at its starting entry, only unfinished appraisals of the
        // logged-in user appear.
        assertNull("the finished one is not under Unfinished", findText(list, "Q3 review"));
        assertNull("Ben's appraisal is not mine", findText(list, "Ben Q4"));
        ((Spinner) list.findViewById(R.id.spinner_assess_status)).setSelection(3);
        assertNotNull(shown(list, "Q3 review"));
        assertNotNull("the finished one shows its result", findText(list, "88"));
    }

    @Test
    public void aWeightedSchemeNeedsWeightsOfAHundredAndASchemeIsApproved() {
        KpiAssessListActivity home = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        // tv_menu_1 opens the scheme apply/approve list, which is built from the intent it starts.
        home.findViewById(R.id.tv_menu_1).performClick();
        KpiSchemeApplyApproveListActivity schemes = Robolectric.buildActivity(KpiSchemeApplyApproveListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        schemes.findViewById(R.id.tv_create_push).performClick();
        // Kept so the create screen's result can be handed back to the list at the end of this
        // part.
        Intent createIntent = shadowOf(schemes).getNextStartedActivity();
        CreateKpiSchemeActivity create = Robolectric.buildActivity(CreateKpiSchemeActivity.class, createIntent).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.edt_title)).setText("Workshop output");
        // Opens the calculation-type picker; the drag below moves its wheel to another entry,
        // which the WEIGHTED check on the saved scheme depends on.
        create.findViewById(R.id.tv_calc_type).performClick();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(2131298209);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and x of 0; only y changes, from 100 to 60, a 40 px
        // drag upward.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 60, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 60, 0));
        // Clicks the view of the picker dialog looked up by that numeric id, after which the
        // chosen type applies to the scheme.
        ShadowDialog.getLatestDialog().findViewById(2131296485).performClick();
        create.findViewById(R.id.iv_add_category).performClick();
        // The first category's weights add up to 90, short of the 100 the submit check below
        // requires.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, category("Output", "50", "40"));
        create.findViewById(R.id.iv_add_approver).performClick();
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        ben.setStaffName("Ben Ortiz");
        // The approver picker hands its choice back through JsonCache under
        // "selectedEmployeeList", so the list is put there before the result arrives with null
        // data.
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Submitting with 90 of 100 is refused with a toast naming 100, and nothing is stored.
        create.findViewById(R.id.tv_submit_apply).performClick();
        assertTrue("90 is refused", ShadowToast.getTextOfLatestToast().contains("100"));
        create.findViewById(R.id.iv_add_category).performClick();
        // A second category weighing 10 brings the total to 50 + 40 + 10 = 100.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, category("Safety", "10"));
        create.findViewById(R.id.tv_submit_apply).performClick();
        // The dialog shown on submit is answered with noButton, which lets the submission through,
        // as the store lookups below show.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        // Schemes are stored among attendanceApplications, found here by their title, with the
        // weighted type and the single assignee s2.
        JSONObject scheme = session.store().find("attendanceApplications", "assessTitle", "Workshop output");
        assertEquals("WEIGHTED", scheme.getString("kpiCalculationType"));
        assertEquals(Arrays.asList("s2"), scheme.getJSONArray("assigneeIdList"));
        // Returning OK to the list for the create intent makes it show the new scheme.
        shadowOf(schemes).receiveResult(createIntent, Activity.RESULT_OK, null);
        idle();
        clickRow(findText(schemes, "Workshop output"));
        KpiSchemeApplyDetailActivity mine = Robolectric.buildActivity(KpiSchemeApplyDetailActivity.class,
                shadowOf(schemes).getNextStartedActivity()).setup().get();
        idle();
        // The applicant's detail screen lists the items of both categories, including "Safety 10".
        assertNotNull(findText(mine, "Safety 10"));

        // The Approved tab lists the "Service quality" scheme, stored as ks2, for this user to
        // approve.
        StandInSession.tapText(schemes, "Approved");
        idle();
        clickRow(findText(schemes, "Service quality"));
        KpiSchemeApproveDetailActivity approve = Robolectric.buildActivity(KpiSchemeApproveDetailActivity.class,
                shadowOf(schemes).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(approve, "Complaints handled"));
        // Agreeing and answering the dialog with noButton sets ks2's status to APPROVED in the
        // store.
        approve.findViewById(R.id.action_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertEquals("APPROVED", session.store().find("attendanceApplications", "applicationId", "ks2").getString("status"));
    }

    @Test
    public void aSchemeIsListedWithItsPeriodOnTheCycleLine() {
        KpiAssessListActivity home = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        home.findViewById(R.id.tv_menu_1).performClick();
        KpiSchemeApplyApproveListActivity schemes = Robolectric.buildActivity(KpiSchemeApplyApproveListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // The QUARTER period name must appear in the tv_assess_cycle view, not elsewhere on the
        // row.
        assertEquals(R.id.tv_assess_cycle, shown(schemes, ReportPeriod.QUARTER.getName()).getId());
    }

    @Test
    public void anAppraiserScoresEveryItemAndTheWeightedResultIsKept() {
        // The participated tab, as the home screen's task tile opens it.
        Intent tile = new Intent().putExtra("index", 1);
        // Index 1 opens the participated tab, where the other staff member's Q4 appraisal awaits
        // this user's scores.
        KpiAssessListActivity list = Robolectric.buildActivity(KpiAssessListActivity.class, tile).setup().get();
        idle();
        clickRow(shown(list, "Ben Q4"));
        Intent open = shadowOf(list).getNextStartedActivity();
        KpiOtherAssessActivity assess = Robolectric.buildActivity(KpiOtherAssessActivity.class, open).setup().get();
        idle();
        assertNotNull(findText(assess, "Revenue"));

        clickRow(findText(assess, "Revenue"));
        Intent scoring = shadowOf(assess).getNextStartedActivity();
        // The ids join appraisal and item with "~": ka1~ki1 and ka1~ki2 are the two items of
        // appraisal ka1, both handed to the scoring screen.
        ArrayList<String> ids = scoring.getStringArrayListExtra("accessIds");
        assertEquals(Arrays.asList("ka1~ki1", "ka1~ki2"), ids);
        KpiUnaccessDetailActivity items = Robolectric.buildActivity(KpiUnaccessDetailActivity.class, scoring).setup().get();
        idle();
        ((EditText) items.findViewById(R.id.edit_detail_performance_score)).setText("80");
        items.findViewById(R.id.button_detail_access_next).performClick();
        idle();
        ((EditText) items.findViewById(R.id.edit_detail_performance_score)).setText("90");
        items.findViewById(R.id.button_detail_access_next).performClick();
        idle();
        assertTrue(items.isFinishing());
        // The scoring screen's result intent goes back to the appraisal screen, which then knows
        // both items are scored.
        shadowOf(assess).receiveResult(scoring, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        idle();

        // A reward for the appraised typed above the KPI limit is held to it, and goes with the reason.
        StarEntity star = new StarEntity();
        // Limits of 2 for a KPI reward and 1 for overtime, read from preferences by the appraisal
        // screen.
        star.setKpiHonourNumber(2);
        star.setOvertimeHonourNumber(1);
        AppPreferences.getInstance().setStarEntity(star);
        TextView honour = assess.findViewById(R.id.TV_honour_score);
        // Focus is gained and then lost by hand, because the limit is checked when the field loses
        // focus; 8 exceeds 2, so the toast formats the limit 2.
        honour.getOnFocusChangeListener().onFocusChange(honour, true);
        honour.setText("8");
        honour.getOnFocusChangeListener().onFocusChange(honour, false);
        assertEquals(String.format(assess.getString(R.string.login_tips_limit_honour), 2), ShadowToast.getTextOfLatestToast());
        ((EditText) assess.findViewById(R.id.ET_assess_comment_content2)).setText("Strong quarter");
        // title_right_iv hands the appraisal in, storing the reward with its reason and the
        // appraisal's result.
        assess.findViewById(R.id.title_right_iv).performClick();
        idle();
        // The reward is kept at the limit of 2, not the 8 typed.
        assertEquals(2, session.store().find("honours", "reason", "Strong quarter").getIntValue("number"));
        JSONObject appraisal = session.store().find("kpiAppraisals", "id", "ka1");
        assertEquals("FINISHED", appraisal.getString("status"));
        // The item weights give 80 × 0.6 + 90 × 0.4 = 48 + 36 = 84.
        assertEquals("80 x 60% + 90 x 40%", "84", appraisal.getString("assessResult"));

        // Reopened from the same intent, a scored item now opens KpiAccessedDetailActivity, which
        // shows the 90 given to the second item.
        KpiOtherAssessActivity again = Robolectric.buildActivity(KpiOtherAssessActivity.class, open).setup().get();
        idle();
        clickRow(findText(again, "Customer visits"));
        Intent detail = shadowOf(again).getNextStartedActivity();
        KpiAccessedDetailActivity scored = Robolectric.buildActivity(KpiAccessedDetailActivity.class, detail).setup().get();
        idle();
        assertNotNull(findText(scored, "Customer visits"));
        assertNotNull(findText(scored, "90"));
    }

    @Test
    public void anAppraisalLaunchedFromAnApprovedSchemeNeedsAppraisersWeightsOfAHundred() {
        // The launch screen arrives from the selected scheme and starts with the scheme's title.
        LaunchKpiAssessActivity launch = launchSalesQuarter();
        assertNotNull("the scheme's title comes as the appraisal's", shown(launch, "Sales quarter"));
        // Clicks the start and then the end field of the date range; each opens a picker whose
        // okButton keeps the date it offers.
        for (int end : new int[]{R.id.start, R.id.end}) {
            launch.findViewById(R.id.dateRangeView).findViewById(end).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        }
        launch.findViewById(R.id.iv_add_approver).performClick();
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        EmployeeEntity chen = new EmployeeEntity();
        chen.setStaffId("s3");
        // Two appraisers, s2 and s3, come back through JsonCache as with the scheme's approver.
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben, chen));
        shadowOf(launch).receiveResult(shadowOf(launch).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        RecyclerView appraisers = launch.findViewById(R.id.rv_approver);
        ((EditText) appraisers.getChildAt(0).findViewById(R.id.edit_input)).setText("60");
        ((EditText) appraisers.getChildAt(1).findViewById(R.id.edit_input)).setText("30");
        launch.findViewById(R.id.tv_submit_apply).performClick();
        // 90 is refused with percent_sum_fail_tip; changing the second weight to 40 makes 100.
        assertEquals(launch.getString(R.string.percent_sum_fail_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) appraisers.getChildAt(1).findViewById(R.id.edit_input)).setText("40");
        launch.findViewById(R.id.tv_submit_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        // Waits up to 10,000 ms for the appraisal to be stored under the scheme's title.
        StandInSession.idleUntil(() -> session.store().find("kpiAppraisals", "assessTitle", "Sales quarter") != null, 10000);
        JSONObject appraisal = session.store().find("kpiAppraisals", "assessTitle", "Sales quarter");
        assertEquals("s1", appraisal.getString("staffId"));
        // The appraised is s1, and the second appraiser carries the 40 typed last.
        assertEquals(40, appraisal.getJSONArray("appraisers").getJSONObject(1).getIntValue("weight"));
    }

    @Test
    public void theAppraisedScoresThemselvesOnEveryItemBeforeHandingIn() {
        KpiAssessListActivity list = Robolectric.buildActivity(KpiAssessListActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        idle();
        ((Spinner) list.findViewById(R.id.type_spinner)).setSelection(1);
        idle();
        clickRow(shown(list, "Q4 review"));
        KpiSelfAssessActivity self = Robolectric.buildActivity(KpiSelfAssessActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        // Handing in before scoring is refused with exp_has_unassess formatted with 2, the count
        // of unscored items.
        self.findViewById(R.id.button1).performClick();
        assertEquals(String.format(self.getString(R.string.exp_has_unassess), 2), ShadowToast.getTextOfLatestToast());
        clickRow(findText(self, "Revenue"));
        Intent scoring = shadowOf(self).getNextStartedActivity();
        KpiUnaccessDetailActivity items = Robolectric.buildActivity(KpiUnaccessDetailActivity.class, scoring).setup().get();
        idle();
        // Scores the two items in order, 70 then 95, so selfResults[1] holds 95.
        for (String score : new String[]{"70", "95"}) {
            ((EditText) items.findViewById(R.id.edit_detail_performance_score)).setText(score);
            items.findViewById(R.id.button_detail_access_next).performClick();
            idle();
        }
        // Passing the scoring result back marks both items scored, so the second hand-in goes
        // through and sets selfHandedIn.
        shadowOf(self).receiveResult(scoring, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        idle();
        self.findViewById(R.id.button1).performClick();
        idle();
        JSONObject appraisal = session.store().find("kpiAppraisals", "id", "ka2");
        assertTrue(appraisal.getBooleanValue("selfHandedIn"));
        assertEquals(95, appraisal.getJSONArray("selfResults").getJSONObject(1).getIntValue("score"));
    }

    @Test
    public void aLaunchedSchemesSecondItemOpensThatItem() {
        LaunchKpiAssessActivity launch = launchSalesQuarter();
        // Tapping the scheme's second item opens a scoring screen for that item alone, so Revenue,
        // the first item, is absent from it.
        StandInSession.tap(shown(launch, "Customer visits"));
        KpiUnaccessDetailActivity item = Robolectric.buildActivity(KpiUnaccessDetailActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        assertNotNull(shown(item, "Customer visits"));
        assertNull(findText(item, "Revenue"));
    }

    /** The launch menu, then the approved "Sales quarter" ticked among the schemes and submitted. */
    private LaunchKpiAssessActivity launchSalesQuarter() {
        KpiAssessListActivity home = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        home.findViewById(R.id.tv_menu_2).performClick();
        KpiSchemeSelectActivity select = Robolectric.buildActivity(KpiSchemeSelectActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        View offered = shown(select, "Sales quarter");
        // Only approved schemes are offered; "Service quality" is still in approval.
        assertNull("a scheme still in approval is not offered", findText(select, "Service quality"));
        ((View) offered.getParent().getParent()).findViewById(R.id.img_check).performClick();
        select.findViewById(R.id.text_submit).performClick();
        // Submitting the ticked scheme starts the launch screen, which is built from that intent.
        return Robolectric.buildActivity(LaunchKpiAssessActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWeightedSchemeOpenedToModifyShowsItsWeights() {
        KpiAssessListActivity home = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        home.findViewById(R.id.tv_menu_1).performClick();
        KpiSchemeApplyApproveListActivity schemes = Robolectric.buildActivity(KpiSchemeApplyApproveListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // A long click on the scheme row brings up a dialog whose scheme_modify entry opens
        // CreateKpiSchemeActivity filled with the scheme.
        shown(schemes, "Sales quarter").performLongClick();
        idle();
        StandInSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), schemes.getString(R.string.scheme_modify));
        CreateKpiSchemeActivity modify = Robolectric.buildActivity(CreateKpiSchemeActivity.class,
                shadowOf(schemes).getNextStartedActivity()).setup().get();
        assertNotNull(shown(modify, "Revenue"));
        // ll_weight is shown only if the screen took the scheme as weighted.
        assertTrue("the weights of a weighted scheme are shown", modify.findViewById(R.id.ll_weight).isShown());
    }
}
