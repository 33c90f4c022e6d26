package com.fenrebex.personneltreasure.activity.contact;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.clickText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address book as the home's contacts tile opens it: the company's department tree, a
 * department opened to its people, the search by name, and a person's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * The "queryType" extra chooses the address-book mode of the shared contact screen.
     */
    private static Intent addressBook() {
        return intent(ContactActivity.class).putExtra("queryType", "addressBook");
    }

    /**
     * Uses the decor view so that texts gathers everything in the window, not only the content
     * layout.
     */
    private static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void treeOpensADepartmentAndAPerson() {
        session.login();
        Activity book = open(addressBook());
        List<String> shown = texts(content(book));
        // Passing the whole list as the message prints every shown text when the check fails.
        assertTrue(shown.toString(), shown.contains("Management(1)") && shown.contains("Sales(1)"));
        // The other company's departments are not in this company's book.
        assertFalse(shown.toString(), shown.toString().contains("Service desk"));

        // Opening a department loads its people later, so the test waits for the name before it
        // taps it.
        clickText(content(book), "Sales(1)");
        StandInSession.idleUntil(() -> texts(content(book)).contains("Ben Ortiz"), 5000);
        clickText(content(book), "Ben Ortiz");
        // follow returns the activity that the tap on the person started.
        Activity detail = follow();
        List<String> details = texts(content(detail));
        assertTrue(details.toString(), details.contains("Ben Ortiz") && details.contains("13800000002"));
    }

    @Test
    public void searchFindsPeopleByName() {
        session.login();
        Activity book = open(addressBook());
        ((EditText) book.findViewById(R.id.et_contact_search)).setText("chen");
        // Waits on the result grid alone, so the tree's own texts can't satisfy the check.
        StandInSession.idleUntil(() -> texts(book.findViewById(R.id.search_result_grid)).toString().contains("Chen Wei"), 5000);
        List<String> found = texts(book.findViewById(R.id.search_result_grid));
        assertTrue(found.toString(), found.toString().contains("Chen Wei"));
        // Ben Ortiz is also in the book, so his absence shows the grid holds matches only.
        assertFalse(found.toString(), found.toString().contains("Ben Ortiz"));
    }
}
