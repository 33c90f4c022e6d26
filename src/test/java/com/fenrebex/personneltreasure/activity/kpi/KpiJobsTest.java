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
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiOtherAssessActivity;
import com.fenrebex.personneltreasure.activity.kpi.assess.KpiSchemeApplyApproveListActivity;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiAccessedDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiUnaccessDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.CreateKpiSchemeActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.KpiAssessListActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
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

    /** A category of one or more items with the weights given, as the category screen hands it back. */
    private static Intent category(String title, String... weights) {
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
        return new Intent().putExtra("ASSESS_ITEM", category);
    }

    @Test
    public void assessListShowsMyAppraisalsWithTheirResult() {
        KpiAssessListActivity list = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        idle();
        assertNotNull(findText(list, "Q4 review"));
        assertNotNull(findText(list, "Q3 review"));
        assertNotNull("the finished one shows its result", findText(list, "88"));
        assertNull("Ben's appraisal is not mine", findText(list, "Ben Q4"));
    }

    @Test
    public void aWeightedSchemeNeedsWeightsOfAHundredAndASchemeIsApproved() {
        KpiAssessListActivity home = Robolectric.buildActivity(KpiAssessListActivity.class).setup().get();
        home.findViewById(R.id.tv_menu_1).performClick();
        KpiSchemeApplyApproveListActivity schemes = Robolectric.buildActivity(KpiSchemeApplyApproveListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        schemes.findViewById(R.id.tv_create_push).performClick();
        Intent createIntent = shadowOf(schemes).getNextStartedActivity();
        CreateKpiSchemeActivity create = Robolectric.buildActivity(CreateKpiSchemeActivity.class, createIntent).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.edt_title)).setText("Workshop output");
        create.findViewById(R.id.tv_calc_type).performClick();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(2131298209);
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 60, 0));
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 60, 0));
        ShadowDialog.getLatestDialog().findViewById(2131296485).performClick();
        create.findViewById(R.id.iv_add_category).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, category("Output", "50", "40"));
        create.findViewById(R.id.iv_add_approver).performClick();
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        ben.setStaffName("Ben Ortiz");
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, null);
        create.findViewById(R.id.tv_submit_apply).performClick();
        assertTrue("90 is refused", ShadowToast.getTextOfLatestToast().contains("100"));
        create.findViewById(R.id.iv_add_category).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, category("Safety", "10"));
        create.findViewById(R.id.tv_submit_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        JSONObject scheme = session.store().find("attendanceApplications", "assessTitle", "Workshop output");
        assertEquals("WEIGHTED", scheme.getString("kpiCalculationType"));
        assertEquals(Arrays.asList("s2"), scheme.getJSONArray("assigneeIdList"));

        schemes.findViewById(R.id.label_two).performClick();
        idle();
        clickRow(findText(schemes, "Service quality"));
        KpiSchemeApproveDetailActivity approve = Robolectric.buildActivity(KpiSchemeApproveDetailActivity.class,
                shadowOf(schemes).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(approve, "Complaints handled"));
        approve.findViewById(R.id.action_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertEquals("APPROVED", session.store().find("attendanceApplications", "applicationId", "ks2").getString("status"));
    }

    @Test
    public void anAppraiserScoresEveryItemAndTheWeightedResultIsKept() {
        // The participated tab, as the home screen's task tile opens it.
        Intent tile = new Intent().putExtra("index", 1);
        KpiAssessListActivity list = Robolectric.buildActivity(KpiAssessListActivity.class, tile).setup().get();
        idle();
        clickRow(findText(list, "Ben Q4"));
        Intent open = shadowOf(list).getNextStartedActivity();
        KpiOtherAssessActivity assess = Robolectric.buildActivity(KpiOtherAssessActivity.class, open).setup().get();
        idle();
        assertNotNull(findText(assess, "Revenue"));

        clickRow(findText(assess, "Revenue"));
        Intent scoring = shadowOf(assess).getNextStartedActivity();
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
        shadowOf(assess).receiveResult(scoring, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        idle();

        assess.findViewById(R.id.title_right_iv).performClick();
        idle();
        JSONObject appraisal = session.store().find("kpiAppraisals", "id", "ka1");
        assertEquals("FINISHED", appraisal.getString("status"));
        assertEquals("80 x 60% + 90 x 40%", "84", appraisal.getString("assessResult"));

        KpiOtherAssessActivity again = Robolectric.buildActivity(KpiOtherAssessActivity.class, open).setup().get();
        idle();
        clickRow(findText(again, "Customer visits"));
        Intent detail = shadowOf(again).getNextStartedActivity();
        KpiAccessedDetailActivity scored = Robolectric.buildActivity(KpiAccessedDetailActivity.class, detail).setup().get();
        idle();
        assertNotNull(findText(scored, "Customer visits"));
        assertNotNull(findText(scored, "90"));
    }
}
