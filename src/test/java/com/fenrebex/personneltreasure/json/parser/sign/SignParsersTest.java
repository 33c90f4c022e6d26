/*
 * Checks SignStatisticParser and OutSignDetailParser. SignStatisticParser turns the month's
 * attendance report into a map of text figures keyed by its constants. OutSignDetailParser gives
 * one map holding the out-sign record, the approvers, the copied staff and the proposer. The
 * statistic parser reads each figure from the nested reportDetail object and keeps it as the
 * string sent, decimals included. Both parsers return null for a FAIL answer, and the statistic
 * parser also returns null for an empty string.
 */
package com.fenrebex.personneltreasure.json.parser.sign;

import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The month's attendance figures and the out-sign detail, as the record and detail screens read
 * them.
 */
public class SignParsersTest {

    @Test
    public void statisticsAreReadFromTheReportDetailAsText() {
        // reportDetail gives ten figures and leaves out the sign-out missing count. The top level
        // repeats actualAttendanceDays with a different value.
        String answer = "{\"response\":\"OK\",\"actualAttendanceDays\":\"99\",\"reportDetail\":{"
                + "\"actualAttendanceDays\":\"20\",\"lateTimes\":\"2\",\"leaveEarlyTimes\":\"1\",\"absenceTimes\":\"0\","
                + "\"signinMissingTimes\":\"3\",\"fieldWorkTimes\":\"4\",\"evectionTimes\":\"1\",\"vacateTime\":\"1.5\","
                + "\"overTime\":\"6.5\",\"actualAttendanceHours\":\"160.5\"}}";
        // Values stay strings, so "1.5" and "160.5" come back exactly as written.
        Map<String, String> figures = new SignStatisticParser().parseJSON(answer);

        // the top level's value is not taken: every figure comes from reportDetail
        assertEquals("20", figures.get(SignStatisticParser.SIGN_TIMES));
        assertEquals("2", figures.get(SignStatisticParser.SIGN_LATED_TIMES));
        assertEquals("1", figures.get(SignStatisticParser.LEAVE_EARLY_TIMES));
        assertEquals("0", figures.get(SignStatisticParser.ABSENCE_TIMES));
        assertEquals("3", figures.get(SignStatisticParser.SIGN_IN_MISSED_TIMES));
        assertEquals("4", figures.get(SignStatisticParser.OUT_TIMES));
        assertEquals("1", figures.get(SignStatisticParser.EVECTION_TIMES));
        assertEquals("1.5", figures.get(SignStatisticParser.VACATION_TIMES));
        assertEquals("6.5", figures.get(SignStatisticParser.OVERTIME_TIMES));
        assertEquals("160.5", figures.get(SignStatisticParser.ACTUAL_ATTENDANCE_HOURS));
        // a figure the server leaves out stays empty
        assertNull(figures.get(SignStatisticParser.SIGN_OUT_MISSED_TIMES));
        // There are ten figures given but 11 entries: the left-out sign-out figure is still a key,
        // holding null.
        assertEquals(11, figures.size());
    }

    @Test
    public void statisticsOfARefusedAnswerAreNothing() {
        // Even with a reportDetail present, a FAIL answer gives null, so no figures are read from
        // it.
        assertNull(new SignStatisticParser().parseJSON("{\"response\":\"FAIL\",\"reportDetail\":{\"lateTimes\":\"2\"}}"));
        // An empty string gives null rather than throwing.
        assertNull(new SignStatisticParser().parseJSON(""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void outSignDetailKeysTheRecordAndProposerByClassName() {
        // endTime minus startTime is 32400000 ms, nine hours. Approvers carry "name" while copied
        // staff carry "staffName".
        String answer = "{\"response\":\"OK\",\"outSignDetail\":{\"outSignId\":\"o1\",\"applicationSerialNo\":\"WQ1\","
                + "\"signDate\":1700000000000,\"signTime\":1700010000000,\"signInOutType\":\"Sign out\","
                + "\"startTime\":1700006400000,\"endTime\":1700038800000,\"status\":\"REJECTED\",\"description\":\"client\","
                + "\"isFixedApprovalProcess\":true,\"imgIdList\":[\"i1\",\"i2\"],"
                + "\"location\":{\"locationName\":\"Client office\",\"latitude\":31.1,\"longitude\":121.2}},"
                + "\"approveList\":[{\"staffId\":\"s2\",\"name\":\"Ben Ortiz\",\"status\":\"REJECTED\"}],"
                + "\"carbonCopyList\":[{\"staffId\":\"s3\",\"staffName\":\"Chen Wei\"}],"
                + "\"proposer\":{\"staffId\":\"s1\",\"staffName\":\"Ada Lang\"}}";
        Map<String, Object> detail = new OutSignDetailParser().parseJSON(answer);

        // The record sits under the OutSignEntity class name.
        OutSignEntity outSign = (OutSignEntity) detail.get(OutSignEntity.class.getName());
        assertEquals("o1", outSign.getOutSignId());
        assertEquals("Sign out", outSign.getSignInOutType());
        assertEquals(Long.valueOf(1700000000000L), outSign.getSignDate());
        assertEquals(1700006400000L, outSign.getStartTime());
        assertEquals("REJECTED", outSign.getStatus());
        assertEquals(2, outSign.getImgIdList().size());
        // The nested location object is parsed into its own entity, and latitude is compared with
        // zero tolerance.
        assertEquals("Client office", outSign.getLocation().getLocationName());
        assertEquals(31.1, outSign.getLocation().getLatitude(), 0);

        // Approvers sit under the APPROVE constant.
        List<ApproveEntity> approvers = (List<ApproveEntity>) detail.get(OutSignDetailParser.APPROVE);
        assertEquals("s2", approvers.get(0).getStaffId());
        // Copied staff sit under the literal JSON key "carbonCopyList" rather than a constant.
        List<EmployeeEntity> copies = (List<EmployeeEntity>) detail.get("carbonCopyList");
        assertEquals("Chen Wei", copies.get(0).getStaffName());
        // the proposer stands under the EmployeeEntity class name, apart from the copies
        assertEquals("s1", ((EmployeeEntity) detail.get(EmployeeEntity.class.getName())).getStaffId());
    }

    @Test
    public void outSignDetailOfARefusedAnswerIsNothing() {
        // The detail record is present, but a FAIL answer still gives null.
        assertNull(new OutSignDetailParser().parseJSON("{\"response\":\"FAIL\",\"outSignDetail\":{\"outSignId\":\"o1\"}}"));
    }
}
