/*
 * Checks that the detail parsers for vacation, pay adjustment and contract conversion answers each
 * turn one JSON response into a map, keyed by the parser's public constants, by entity class names
 * or by a literal key. Each test builds a fresh parser, feeds it a literal response and casts the
 * map values back to the entity or list type the screen expects. The keys differ by parser. The
 * vacation parser keeps the copy list under the literal "carbonCopyList". The adjust parser lifts
 * the fields of "adjustDetail" to the top of the map. The contract parser files the
 * self-assessment under the entity's class name.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.AdjustItemEntity;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.ContractSelfAssessmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The detail screens read one map per application: the order, the applicant, the approvers in
 * order and the people copied in; some kinds carry more.
 */
public class ApplyDetailParsersTest {

    /**
     * One vacation answer with two approvers, one copied person and one overtime entry, checking
     * that each lands under its own key.
     */
    @Test
    public void vacationDetailCarriesApproversCopiesAndTheOvertimeItUses() {
        Map<String, Object> detail = new VacationDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"vacationDetail\":{\"vacationId\":\"v1\",\"leaveName\":\"Annual\"},"
                + "\"proposer\":{\"staffId\":\"s1\",\"name\":\"Ann\"},"
                + "\"approveList\":[{\"staffId\":\"m1\",\"status\":\"APPROVED\"},{\"staffId\":\"m2\",\"status\":\"APPROVING\"}],"
                + "\"carbonCopyList\":[{\"staffId\":\"c1\",\"staffName\":\"Cat\"}],"
                + "\"overtimeList\":[{\"overtimeId\":\"o1\"}]}");
        assertEquals("Annual", ((VacationOrderEntity) detail.get(VacationDetailParser.VACATION_DETAIL)).getLeaveName());
        assertEquals("s1", ((ProposerEntity) detail.get(VacationDetailParser.PROPOSER)).getStaffId());
        // The approver list keeps the array's order, so index 0 is "m1" and index 1 is the
        // approver still "APPROVING".
        List<ApproveEntity> approvers = (List<ApproveEntity>) detail.get(VacationDetailParser.APPROVE);
        assertEquals("m1", approvers.get(0).getStaffId());
        assertEquals("APPROVING", approvers.get(1).getStatus());
        // The copy list has no parser constant here and is read by the literal key
        // "carbonCopyList".
        assertEquals("Cat", ((List<EmployeeEntity>) detail.get("carbonCopyList")).get(0).getStaffName());
        assertEquals("o1", ((List<OverTimeOrderEntity>) detail.get(VacationDetailParser.OVER_TIME_LIST)).get(0).getOvertimeId());
        // A "FAIL" response gives null even though "vacationDetail" is present, so callers must
        // check for null before reading any key.
        assertNull(new VacationDetailParser().parseJSON("{\"response\":\"FAIL\",\"vacationDetail\":{}}"));
    }

    /**
     * The adjust parser copies the fields of "adjustDetail" into the top-level map, and drops
     * those keys when the object is missing.
     */
    @Test
    public void adjustDetailIsLiftedToTheTopAndLeftOutWhenAbsent() {
        AdjustDetailParser parser = new AdjustDetailParser();
        Map<String, Object> detail = parser.parseJSON("{\"response\":\"OK\",\"proposer\":{\"name\":\"Ann\"},"
                + "\"adjustDetail\":{\"adjustId\":\"a1\",\"time\":1700000000000,\"adjustReason\":\"promotion\","
                + "\"imgIdList\":[\"i1\",\"i2\"],\"adjustItemList\":[{\"name\":\"Base pay\",\"before\":\"100\",\"after\":\"120\"}]}}");
        assertEquals("a1", detail.get(AdjustDetailParser.ADJUST_ID));
        // 1700000000000 is beyond int range, so the parser must store a Long; assertEquals
        // compares boxed objects, and an Integer or Double would not be equal.
        assertEquals(1700000000000L, detail.get(AdjustDetailParser.DATE));
        assertEquals("promotion", detail.get(AdjustDetailParser.ADJUST_REASON));
        assertEquals(2, ((List<String>) detail.get(AdjustDetailParser.IMAGE_ID_LIST)).size());
        assertEquals("Base pay", ((List<AdjustItemEntity>) detail.get(AdjustDetailParser.ADJUST_ITEM_LIST)).get(0).getName());

        // With no "adjustDetail" at all, the proposer still comes through.
        Map<String, Object> bare = parser.parseJSON("{\"response\":\"OK\",\"proposer\":{\"name\":\"Ann\"}}");
        assertEquals("Ann", ((ProposerEntity) bare.get(AdjustDetailParser.PROPOSER)).getName());
        // The approver key is present even though no "approveList" was sent; only the key is
        // checked, since its value may be null.
        assertTrue(bare.containsKey(AdjustDetailParser.APPROVE));
        // The lifted keys, such as ADJUST_ID, are left out entirely rather than kept with null
        // values.
        assertFalse(bare.containsKey(AdjustDetailParser.ADJUST_ID));
    }

    /**
     * The contract parser reads "convertDetail" and "selfAssessment" but stores the
     * self-assessment under the entity's class name.
     */
    @Test
    public void contractSelfAssessmentIsReadUnderItsClassName() {
        Map<String, Object> detail = new PositiveContractDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"convertDetail\":{\"contractRecordId\":\"k1\",\"isSelfAssessment\":true},"
                + "\"selfAssessment\":{\"selfAssessmentContent\":\"I met my goals\"}}");
        PositiveContractOrderEntity order = (PositiveContractOrderEntity) detail.get(PositiveContractDetailParser.CONVERT_DETAIL);
        assertEquals("k1", order.getContractRecordId());
        // "isSelfAssessment" sent as JSON true is read back as a true flag.
        assertTrue(order.getIsSelfAssessment());
        // The SELF_ASSESSMENT constant is not the key the parser writes, so lookups by it find
        // nothing.
        assertFalse(detail.containsKey(PositiveContractDetailParser.SELF_ASSESSMENT));
        assertEquals("I met my goals",
                ((ContractSelfAssessmentEntity) detail.get(ContractSelfAssessmentEntity.class.getName())).getSelfAssessmentContent());
    }
}
