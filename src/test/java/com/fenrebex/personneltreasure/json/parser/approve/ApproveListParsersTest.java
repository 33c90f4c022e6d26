/*
 * Exercises the approval-list parsers for vacations, out-of-office sign-ins and pay adjustments,
 * each of which returns one map per array element. Vacation and out-sign rows hold each entity
 * under its class name. Adjustment rows are flat, with fields under the parser's constants and
 * only the applicant under ProposerEntity's class name. A list comes back only for an "OK"
 * response that carries the list key, and an empty array still yields an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The approval lists hand their rows to the adapters as maps: each entity under its class name,
 * the applicant under ProposerEntity's class name. A missing list is no answer, not an empty one.
 */
public class ApproveListParsersTest {

    /**
     * Two vacation rows, the second without a proposer, to show that rows are kept even when parts
     * are missing.
     */
    @Test
    public void rowsHoldTheOrderAndTheApplicantUnderTheirClassNames() {
        List<Map<String, Object>> rows = new VacationApproveListParser().parseJSON("{\"response\":\"OK\","
                + "\"vacationApproveList\":[{\"vacationDetail\":{\"vacationId\":\"v1\",\"status\":\"APPROVING\"},"
                + "\"proposer\":{\"staffId\":\"s1\",\"name\":\"Ann Lee\",\"dept\":\"Sales\"}},"
                + "{\"vacationDetail\":{\"vacationId\":\"v2\"}}]}");
        // Both array elements become rows; the missing proposer does not drop the second one.
        assertEquals(2, rows.size());
        VacationOrderEntity order = (VacationOrderEntity) rows.get(0).get(VacationOrderEntity.class.getName());
        assertEquals("v1", order.getVacationId());
        assertEquals("APPROVING", order.getStatus());
        ProposerEntity proposer = (ProposerEntity) rows.get(0).get(ProposerEntity.class.getName());
        assertEquals("Ann Lee", proposer.getName());
        assertEquals("Sales", proposer.getDept());
        // A row without an applicant keeps its order; the adapter skips the applicant's fields.
        assertNull(rows.get(1).get(ProposerEntity.class.getName()));
        assertEquals("v2", ((VacationOrderEntity) rows.get(1).get(VacationOrderEntity.class.getName())).getVacationId());
    }

    @Test
    public void aMissingListOrARefusedAnswerGivesNoListButAnEmptyListStays() {
        VacationApproveListParser parser = new VacationApproveListParser();
        // An "OK" response without the list key gives null.
        assertNull(parser.parseJSON("{\"response\":\"OK\"}"));
        // A "FAIL" response also gives null, even with an empty array, so null alone cannot tell a
        // refusal from a missing list.
        assertNull(parser.parseJSON("{\"response\":\"FAIL\",\"vacationApproveList\":[]}"));
        // An empty array gives an empty list rather than null; isEmpty would throw a
        // NullPointerException if null came back.
        assertTrue(parser.parseJSON("{\"response\":\"OK\",\"vacationApproveList\":[]}").isEmpty());
    }

    /**
     * The out-sign proposer arrives with employee field names and must land in ProposerEntity's
     * own fields.
     */
    @Test
    public void outSignApplicantIsBuiltFromTheEmployeeFields() {
        List<Map<String, Object>> rows = new OutSignApproveListParser().parseJSON("{\"response\":\"OK\","
                + "\"outSignApproveList\":[{\"outSignDetail\":{\"description\":\"client visit\"},"
                + "\"proposer\":{\"staffId\":\"s9\",\"staffName\":\"Bo Chen\",\"departmentName\":\"Field\","
                + "\"positionName\":\"Engineer\",\"staffImgUrl\":\"img9\"}}]}");
        ProposerEntity proposer = (ProposerEntity) rows.get(0).get(ProposerEntity.class.getName());
        assertEquals("s9", proposer.getStaffId());
        // "staffName" becomes the name, "departmentName" the dept, "positionName" the position and
        // "staffImgUrl" the image URL.
        assertEquals("Bo Chen", proposer.getName());
        assertEquals("Field", proposer.getDept());
        assertEquals("Engineer", proposer.getPosition());
        assertEquals("img9", proposer.getImgUrl());
        assertEquals("client visit", ((OutSignEntity) rows.get(0).get(OutSignEntity.class.getName())).getDescription());
    }

    /**
     * Adjustment rows put scalar fields straight into the row map instead of wrapping them in an
     * entity.
     */
    @Test
    public void adjustRowsAreFlatAndCarryATimeOnlyWhenOneIsSent() {
        List<Map<String, Object>> rows = new AdjustApproveListParser().parseJSON("{\"response\":\"OK\","
                + "\"adjustApproveList\":[{\"adjustId\":\"a1\",\"adjustTime\":1700000000000,\"adjustReason\":\"promotion\","
                + "\"status\":\"APPROVING\",\"applicationSerialNo\":\"No.7\",\"proposer\":{\"name\":\"Cy\"}},"
                + "{\"adjustId\":\"a2\"}]}");
        Map<String, Object> first = rows.get(0);
        assertEquals("a1", first.get(AdjustApproveListParser.ADJUST_ID));
        // The time 1700000000000 exceeds int range and must be stored as a Long for this object
        // comparison to pass.
        assertEquals(1700000000000L, first.get(AdjustApproveListParser.ADJUST_TIME));
        assertEquals("promotion", first.get(AdjustApproveListParser.ADJUST_REASON));
        // The "applicationSerialNo" field is stored under ADJUST_SERIAL_NO.
        assertEquals("No.7", first.get(AdjustApproveListParser.ADJUST_SERIAL_NO));
        assertEquals("Cy", ((ProposerEntity) first.get(ProposerEntity.class.getName())).getName());
        Map<String, Object> second = rows.get(1);
        // With no "adjustTime" sent, the time key is left out entirely.
        assertFalse(second.containsKey(AdjustApproveListParser.ADJUST_TIME));
        // The reason key is always written, with null here, so code reading rows needs containsKey
        // for the time but a null check for the reason.
        assertTrue(second.containsKey(AdjustApproveListParser.ADJUST_REASON));
        assertNull(second.get(AdjustApproveListParser.ADJUST_REASON));
    }
}
