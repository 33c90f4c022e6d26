package com.fenrebex.personneltreasure.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The server's codes for approval actions and states differ from the constant names; these are
 * the codes that approve requests send and that list and detail screens read back.
 */
public class ApproveCodesTest {

    @Test
    public void approveActionsSendTheServerCodes() {
        // AGREE sends APPROVED and REJECT sends DENIED, not their own names.
        assertEquals("APPROVED", ApproveAction.AGREE.getType());
        assertEquals("DENIED", ApproveAction.REJECT.getType());
    }

    @Test
    public void workflowStatusIsReadFromTheServerCode() {
        // DENIED is read as REJECTED.
        assertEquals(WorkflowStatus.REJECTED, WorkflowStatus.fromType("DENIED"));
        assertEquals(WorkflowStatus.PROCESSING, WorkflowStatus.fromType("APPROVING"));
        assertEquals(WorkflowStatus.APPROVED, WorkflowStatus.fromType("APPROVED"));
        // Constant names are not codes, and unknown or missing codes give no status.
        assertNull(WorkflowStatus.fromType("REJECTED"));
        assertNull(WorkflowStatus.fromType(null));
    }

    @Test
    public void genderIsReadFromTheServerCode() {
        assertEquals(Gender.FEMALE, Gender.fromType("FEMALE"));
        assertEquals(Gender.MALE, Gender.fromType("MALE"));
        // Codes are matched with case, so lower case gives no gender.
        assertNull(Gender.fromType("female"));
    }
}
