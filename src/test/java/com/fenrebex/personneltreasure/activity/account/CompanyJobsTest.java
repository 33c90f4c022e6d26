/*
 * Runs four company flows against the StandInSession store, each from a held login: picking
 * another bound company in the settings list, joining a company whose employee record carries the
 * account's mobile number, creating a company through its form and wheel pickers, and the
 * join-result page's Home button. Success is read from both sides: the screen started next and the
 * store's account record, whose companyId and companyIds the app's requests change. Lists are
 * measured and laid out by hand before rows are clicked.
 */
package com.fenrebex.personneltreasure.activity.account;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.clickText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.fromMe;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.tapTo;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.text;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The company jobs: switching to another bound company, joining a company that lists the
 * user's mobile number, creating a company, and the page that tells a join went through; each
 * ends logged in to that company on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    /**
     * A new StandInSession per test, since JUnit creates a new instance of the class for each test
     * method.
     */
    @Rule
    public StandInSession session = new StandInSession();

    private JSONObject account() {
        return session.store().account(StandInSession.ACCOUNT);
    }

    /**
     * A RecyclerView creates its row views only when laid out, and no frame pass runs here, so the
     * list is measured at 1080 px wide and at most 4000 px tall, then laid out; without this
     * clickText finds no rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** Waits for the home screen that the login into the company opens; returns the company of the login. */
    private String companyOnEnteringHome() {
        Intent home = started();
        // Each started() waits up to 5 s and consumes one intent, so screens started before home
        // are skipped; a null ends the loop and the next assertion fails.
        while (home != null && !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            home = started();
        }
        assertTrue("the home screen did not open", home != null);
        return AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId();
    }

    @Test
    public void switchingLogsIntoTheOtherCompany() {
        session.login();
        Activity companies = tapTo(fromMe("Settings"), "Account and company");
        RecyclerView list = companies.findViewById(R.id.company_recycler);
        layout(list);
        clickText(list, "Harbour Tools Services");
        assertEquals("c2", companyOnEnteringHome());
        assertEquals("c2", account().getString("companyId"));
    }

    @Test
    public void joiningACompanyThatListsTheMobileNumber() {
        // Seeds a third company, Pier Cafe, with company c1's locales, and an employee in it whose
        // mobile number is the account's, which is what the join list is expected to offer.
        session.store().add("companies", new JSONObject(true).fluentPut("companyId", "c3").fluentPut("companyName", "Pier Cafe")
                .fluentPut("identifier", "PIER").fluentPut("status", "NORMAL").fluentPut("companyAccountType", "FORMAL")
                .fluentPut("category", "STANDARD").fluentPut("locales", session.store().company("c1").getJSONArray("locales")));
        session.store().add("employees", new JSONObject(true).fluentPut("staffId", "s9").fluentPut("staffNo", "P01")
                .fluentPut("staffName", "Ada Lang").fluentPut("companyId", "c3").fluentPut("mobileNo", StandInSession.ACCOUNT));
        session.login();
        Activity join = open(intent(BindCompanyActivity.class));
        RecyclerView list = join.findViewById(R.id.company_recycler);
        // The list fills after a request, so the test waits until it holds exactly one company,
        // the seeded one.
        StandInSession.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000);
        layout(list);
        // Join is tapped before any company is chosen; the ternary maps c3 being absent from
        // companyIds to 0, so the assertion checks this tap joined nothing.
        click(join, R.id.tv_join);
        assertEquals(0, new JSONArray(account().getJSONArray("companyIds")).indexOf("c3") < 0 ? 0 : 1);
        clickText(list, "Pier Cafe");
        click(join, R.id.tv_join);
        assertEquals("c3", companyOnEnteringHome());
        assertTrue(account().getJSONArray("companyIds").contains("c3"));
    }

    @Test
    public void creatingACompanyMakesTheUserItsHr() {
        session.login();
        Activity create = open(intent(CreateCompanyActivity.class));
        type(create, R.id.edit_company_name, "Harbour Boats");
        type(create, R.id.edit_hr_name, "Ada Lang");
        // Scale (the stand-in's list), industry, province and function: the first of each picker.
        for (int picker : new int[]{R.id.text_company_scale, R.id.text_company_industry,
                R.id.text_province, R.id.text_function}) {
            // Each picker opens a wheel dialog whose confirm button keeps the first entry; for the
            // scale that is "1-50 people", stored as SCALE_1_50.
            StandInSession.tap(create.findViewById(picker));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_wheel_confirm).performClick();
        }
        assertEquals("1-50 people", text(create, R.id.text_company_scale));
        // Without demo data.
        click(create, R.id.ch_demo_c);
        click(create, R.id.btn_submit);
        // Creation goes through a request, so the store is polled for up to 5 s for the company by
        // name before it is read.
        StandInSession.idleUntil(() -> session.store().find("companies", "companyName", "Harbour Boats") != null, 5000);
        JSONObject company = session.store().find("companies", "companyName", "Harbour Boats");
        assertTrue("the company was not created", company != null);
        assertEquals("SCALE_1_50", company.getString("companyScale"));
        // Logged in to the new company, the consultation page greets the new HR.
        assertEquals(ConsultActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(company.getString("companyId"), account().getString("companyId"));
        // staff() looks up the account's staff record in the new company; its hr flag shows that
        // the creator was made HR.
        assertTrue(session.store().staff(account(), company.getString("companyId")).getBooleanValue("hr"));
    }

    @Test
    public void joinResultNamesTheCompanyAndGoesHome() {
        session.login();
        Activity result = open(intent(BindCompanyResultActivity.class).putExtra("companyName", "Pier Cafe"));
        assertTrue(text(result, R.id.tv_1), text(result, R.id.tv_1).endsWith("Pier Cafe!"));
        // The Home button must start HomeActivity with refresh set; reading the extra with false
        // as the default makes a missing extra fail.
        StandInSession.tapText(result, "Home");
        Intent home = started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("refresh", false));
    }
}
