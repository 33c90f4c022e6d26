/*
 * Robolectric test of ApproveSelectAdapter built over five approvers, one per status, checking
 * which staff ids it reports as selected and as pending, how many it leaves unselected, and which
 * positions it treats as unapproved.
 */
package com.fenrebex.personneltreasure.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.ApproveEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The approvers of a form or an approval: those still to approve (no status yet, NO_APPROVED,
 * REASSIGN) are the chosen ones, sent with the application and removable; those who decided stay.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveSelectAdapterTest {

    /**
     * Builds an approver with only a staff id and a status, the two values these checks vary.
     */
    private static ApproveEntity approver(String staffId, String status) {
        ApproveEntity approve = new ApproveEntity();
        approve.setStaffId(staffId);
        approve.setStatus(status);
        return approve;
    }

    @Test
    public void approversStillToApproveAreTheChosenOnes() {
        List<ApproveEntity> approvers = new ArrayList<>(Arrays.asList(approver("s1", "APPROVED"),
                approver("s2", null), approver("s3", "NO_APPROVED"), approver("s4", "REASSIGN"),
                approver("s5", "DENIED")));
        ApproveSelectAdapter adapter = new ApproveSelectAdapter(RuntimeEnvironment.getApplication(), approvers);

        // s1 (APPROVED) and s5 (DENIED) are left out; s4 (REASSIGN) counts as selected but not as
        // pending, which is the only difference between the two lists.
        assertEquals(Arrays.asList("s2", "s3", "s4"), adapter.getSelectedStaffIds());
        assertEquals("only those without a decision go on", Arrays.asList("s2", "s3"), adapter.getPendingStaffIds());
        // Five approvers less the three chosen leaves two.
        assertEquals(2, adapter.getUnselectedEmployees().size());
        // Position 0 is s1, already APPROVED; position 1 is s2, with no status yet.
        assertFalse("a decided approver cannot be removed", adapter.isUnapproved(0));
        assertTrue(adapter.isUnapproved(1));
    }
}
