/*
 * Robolectric tests that drive the two people pickers directly through updateEmployee and
 * onConfirm, without tapping their lists, and then read what they answer. The multi picker starts
 * from the list cached under SELECTED_EMPLOYEE_KEY and writes its final choice back under the same
 * key. The single picker answers through its result intent. Each test agrees to privacy first, and
 * after each test both selection keys are removed so that one test's cached choice can't seed the
 * next picker. Every picker is started with "searchEmployeeType" naming a SharedRecentlyType, and
 * some also get a "maxSelectedNumber" limit.
 */
package com.fenrebex.personneltreasure.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The people pickers that the forms of other parts open: the choice goes in and comes back under
 * "selectedEmployeeList" in JsonCache, a single pick in the "employee" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void agree() {
        // Runs before every test, so each picker opens with privacy already agreed.
        session.agreePrivacy();
    }

    @After
    public void forgetTheChoice() {
        // Clears the kept and the not-selectable keys with the same true flag that the tests pass
        // to putList and getList. Without this, the s2 list seeded by the first test would still
        // be cached for the pickers of later tests.
        JsonCache.remove(true, SelectableContactActivity.SELECTED_EMPLOYEE_KEY, SelectableContactActivity.CANT_SELECTED_EMPLOYEE_KEY);
    }

    /**
     * Fills only the staff id and name, since the assertions compare picks by staff id alone.
     */
    private static EmployeeEntity employee(String id, String name) {
        EmployeeEntity e = new EmployeeEntity();
        e.setStaffId(id);
        e.setStaffName(name);
        return e;
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs any posted work, so the picker has read its starting choice before the test calls into
     * it.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void choiceStartsFromTheCallersAndGoesBackOnConfirm() {
        // Seeds the caller's choice with s2 before the picker opens, so the picker begins from it.
        List<EmployeeEntity> before = new ArrayList<>();
        before.add(employee("s2", "Ben Ortiz"));
        JsonCache.putList(true, SelectableContactActivity.SELECTED_EMPLOYEE_KEY, before);
        Intent intent = new Intent().putExtra("searchEmployeeType", SharedRecentlyType.CARBON_COPY.name());
        SelectableContactActivity picker = start(SelectableContactActivity.class, intent);

        // Trace: the start is [s2], adding s3 gives [s2, s3], the call with true drops s2 (as the
        // assertions show), and adding s1 gives [s3, s1]. The order in which people were added is
        // kept.
        picker.updateEmployee(employee("s3", "Chen Wei"), false);
        picker.updateEmployee(employee("s2", "Ben Ortiz"), true);
        picker.updateEmployee(employee("s1", "Ada Lang"), false);
        picker.onConfirm();

        ShadowActivity shadow = shadowOf(picker);
        // Confirming both sets RESULT_OK and finishes the picker.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(picker.isFinishing());
        List<EmployeeEntity> chosen = JsonCache.getList(true, SelectableContactActivity.SELECTED_EMPLOYEE_KEY, EmployeeEntity.class);
        assertEquals(2, chosen.size());
        assertEquals("s3", chosen.get(0).getStaffId());
        assertEquals("s1", chosen.get(1).getStaffId());
    }

    @Test
    public void pickerOfOneReplacesItsChoice() {
        // With a limit of 1, the second pick replaces the first instead of being refused: [s2]
        // becomes [s3].
        Intent intent = new Intent().putExtra("searchEmployeeType", SharedRecentlyType.PROJECT_MANAGER.name())
                .putExtra("maxSelectedNumber", 1);
        SelectableContactActivity picker = start(SelectableContactActivity.class, intent);
        picker.updateEmployee(employee("s2", "Ben Ortiz"), false);
        picker.updateEmployee(employee("s3", "Chen Wei"), false);
        picker.onConfirm();
        List<EmployeeEntity> chosen = JsonCache.getList(true, SelectableContactActivity.SELECTED_EMPLOYEE_KEY, EmployeeEntity.class);
        assertEquals(1, chosen.size());
        assertEquals("s3", chosen.get(0).getStaffId());
    }

    @Test
    public void limitRefusesOneMore() {
        // With a limit of 2, the third pick, s3, is refused, so the confirmed list keeps only s1
        // and s2.
        Intent intent = new Intent().putExtra("searchEmployeeType", SharedRecentlyType.REPORTED_PERSON.name())
                .putExtra("maxSelectedNumber", 2);
        SelectableContactActivity picker = start(SelectableContactActivity.class, intent);
        picker.updateEmployee(employee("s1", "Ada Lang"), false);
        picker.updateEmployee(employee("s2", "Ben Ortiz"), false);
        picker.updateEmployee(employee("s3", "Chen Wei"), false);
        picker.onConfirm();
        assertEquals(2, JsonCache.getList(true, SelectableContactActivity.SELECTED_EMPLOYEE_KEY, EmployeeEntity.class).size());
    }

    @Test
    public void singlePickerAnswersWithTheEmployeeAtOnce() {
        // The single picker needs no onConfirm: one updateEmployee call already sets RESULT_OK and
        // puts the person as a Serializable "employee" extra.
        Intent intent = new Intent().putExtra("searchEmployeeType", SharedRecentlyType.REWARD_RECEIVER.name());
        SelectableOneEmployeeWithoutSelfActivity picker = start(SelectableOneEmployeeWithoutSelfActivity.class, intent);
        picker.updateEmployee(employee("s2", "Ben Ortiz"), false);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        EmployeeEntity chosen = (EmployeeEntity) shadow.getResultIntent().getSerializableExtra("employee");
        assertEquals("s2", chosen.getStaffId());
    }
}
