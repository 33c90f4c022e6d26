/*
 * Checks the reimbursement parsers against one shared record, ITEM, used both as a list row and as
 * the detail object. The apply-list parser returns ReimbursementEntity objects directly. The
 * detail parser returns a map with the entity, the applicant and the linked lists. The
 * approve-list parser returns one map per row pairing applicant and reimbursement. ITEM carries
 * both "department" and "departmentName" so the tests can show which key each parser reads.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Reimbursements are built field by field: the list and the detail read the department from
 * different keys, and amounts sent as text still count.
 */
public class ReimbursementParserTest {

    /**
     * The amounts are sent as text, one readable ("320.50") and one not ("oops"). The consumption
     * fees mix a decimal and an integer, and the payee is nested.
     */
    private static final String ITEM = "{\"id\":\"rb1\",\"applicationSerialNo\":\"BX-7\",\"title\":\"Trip to fair\","
            + "\"time\":1700000000000,\"status\":\"PROCESSING\",\"isCouldHastened\":true,"
            + "\"department\":\"Sales\",\"departmentName\":\"Sales East\","
            + "\"reimburseTotalAmount\":\"320.50\",\"advancedPaymentTotalAmount\":\"oops\","
            + "\"consumptionList\":[{\"id\":\"c1\",\"fee\":120.5},{\"id\":\"c2\",\"fee\":200}],"
            + "\"borrowList\":[{\"applyId\":\"b1\",\"cash\":100}],"
            + "\"payeeInfo\":{\"id\":\"p1\",\"payeeName\":\"Ann\",\"bankCardNo\":\"6222\",\"bankName\":\"City Bank\"}}";

    @Test
    public void applyListReadsEachRowAndSkipsNullRows() throws Exception {
        List<ReimbursementEntity> list = new ReimbursementApplyListParser()
                .parseJSON("{\"response\":\"OK\",\"reimbursementList\":[" + ITEM + ",null]}");
        // ITEM followed by a JSON null gives one entity, since the null row is skipped.
        assertEquals(1, list.size());
        ReimbursementEntity entity = list.get(0);
        assertEquals("BX-7", entity.getApplicationSerialNo());
        // The list reads "department", giving "Sales" rather than "Sales East".
        assertEquals("Sales", entity.getDepartmentName());
        // The text "320.50" is converted to the number 320.5.
        assertEquals(320.5, entity.getReimburseTotalAmount(), 1e-9);
        // Unreadable amounts count as 0.
        assertEquals(0.0, entity.getAdvancedPaymentTotalAmount(), 1e-9);
        // Both consumption entries are kept.
        assertEquals(2, entity.getConsumptionList().size());
        assertEquals("City Bank", entity.getPayeeInfo().getBankName());
        assertTrue(entity.getIsCouldHastened());

        // An empty array gives an empty list, not null.
        assertEquals(0, new ReimbursementApplyListParser()
                .parseJSON("{\"response\":\"OK\",\"reimbursementList\":[]}").size());
        // A missing "reimbursementList" gives null.
        assertNull(new ReimbursementApplyListParser().parseJSON("{\"response\":\"OK\"}"));
        // An "ERROR" response gives null even with the array present.
        assertNull(new ReimbursementApplyListParser().parseJSON("{\"response\":\"ERROR\",\"reimbursementList\":[]}"));
    }

    /**
     * The detail map holds the entity, the applicant, the copies, the approvers and the linked
     * trip lists.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void detailReadsTheDetailObjectAndTheLinkedLists() throws Exception {
        Map<String, Object> detail = new ReimbursementDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"proposer\":{\"staffId\":\"s1\",\"staffName\":\"Lee\"},"
                + "\"carbonCopyList\":[{\"staffName\":\"Kim\"}],\"approveList\":[],"
                + "\"reimbursementDetail\":" + ITEM + ","
                + "\"evectionHistoryList\":[{},{}]}");
        ReimbursementEntity entity = (ReimbursementEntity) detail.get(ReimbursementEntity.class.getName());
        // The detail reads "departmentName", giving "Sales East", unlike the list parser.
        assertEquals("Sales East", entity.getDepartmentName());
        assertEquals("rb1", entity.getId());
        // The time is a boxed Long, so it is compared with Long.valueOf.
        assertEquals(Long.valueOf(1700000000000L), entity.getTime());
        assertEquals(1, entity.getBorrowList().size());
        assertEquals("Lee", ((EmployeeEntity) detail.get(EmployeeEntity.class.getName())).getStaffName());
        assertEquals("Kim", ((List<EmployeeEntity>) detail.get("carbonCopyList")).get(0).getStaffName());
        // Two empty objects in "evectionHistoryList" still count as two entries.
        assertEquals(2, ((List) detail.get(ReimbursementDetailParser.EVECTION_LIST)).size());
        // An empty "approveList" is kept as an empty list.
        assertEquals(0, ((List) detail.get(ReimbursementDetailParser.APPROVE)).size());
        // No go-out list was sent, so GOOUT_LIST gives null.
        assertNull(detail.get(ReimbursementDetailParser.GOOUT_LIST));

        // Without "reimbursementDetail", the entity key is still written, with null.
        Map<String, Object> noDetail = new ReimbursementDetailParser().parseJSON("{\"response\":\"OK\"}");
        assertTrue(noDetail.containsKey(ReimbursementEntity.class.getName()));
        assertNull(noDetail.get(ReimbursementEntity.class.getName()));
    }

    /**
     * Each row pairs an applicant with a reimbursement, either of which may be absent.
     */
    @Test
    public void approveListPairsProposerAndReimbursement() throws Exception {
        List<Map<String, Object>> rows = new ReimbursementApproveListParser().parseJSON("{\"response\":\"OK\","
                + "\"reimbursementList\":[{\"proposer\":{\"staffName\":\"Lee\"},\"reimbursementDetail\":{\"id\":\"rb1\",\"title\":\"Fair\"}},"
                + "{\"reimbursementDetail\":{\"id\":\"rb2\"}}]}");
        assertEquals(2, rows.size());
        assertEquals("Lee", ((EmployeeEntity) rows.get(0).get(EmployeeEntity.class.getName())).getStaffName());
        assertEquals("Fair", ((ReimbursementEntity) rows.get(0).get(ReimbursementEntity.class.getName())).getTitle());
        // The second row had no proposer, so its EmployeeEntity key gives null.
        assertNull(rows.get(1).get(EmployeeEntity.class.getName()));
        // A missing "reimbursementList" gives null.
        assertNull(new ReimbursementApproveListParser().parseJSON("{\"response\":\"OK\"}"));
    }
}
