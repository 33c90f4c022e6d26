/*
 * Checks WorkReportDetailParser and BeReportedWorkReportListParser. The detail parser fills one
 * map with the report, its writer, reported persons, reported departments and feedback, each under
 * a class name or constant, and leaves a key out entirely when the answer lacks it. The list
 * parser makes one map per workReportList element and skips null elements. Both return null on a
 * FAIL answer, and the list parser also returns null without workReportList.
 */
package com.fenrebex.personneltreasure.json.parser.workreport;

import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.WorkFeedbackEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The work report list and detail answers, as the report screens read them.
 */
public class WorkReportParsersTest {

    @Test
    public void detailPutsTheReportWriterAndListsUnderTheirKeys() {
        // Each feedbackList element pairs a feedbackPerson with a feedbackDetail.
        String json = "{\"response\":\"OK\","
                + "\"workReport\":{\"id\":\"r1\",\"reportSubject\":\"Week 3\",\"isDraft\":false,\"reportDate\":1700000000000},"
                + "\"employee\":{\"staffId\":\"e1\",\"staffName\":\"Ann\"},"
                + "\"reportedPersonList\":[{\"staffId\":\"e2\",\"staffName\":\"Bob\"}],"
                + "\"reportedDepartmentList\":[{\"departmentId\":\"d1\",\"departmentName\":\"Sales\"}],"
                + "\"feedbackList\":[{\"feedbackPerson\":{\"staffName\":\"Bob\"},\"feedbackDetail\":{\"feedbackId\":\"f1\",\"comment\":\"Good\"}}]}";
        Map<String, Object> map = new WorkReportDetailParser().parseJSON(json);

        WorkReportEntity report = (WorkReportEntity) map.get(WorkReportEntity.class.getName());
        assertEquals("Week 3", report.getReportSubject());
        assertEquals(Boolean.FALSE, report.getIsDraft());
        assertEquals("Ann", ((EmployeeEntity) map.get(EmployeeEntity.class.getName())).getStaffName());
        assertEquals("Bob", ((List<EmployeeEntity>) map.get(WorkReportDetailParser.REPORTED_PERSON_LIST)).get(0).getStaffName());
        assertEquals("Sales", ((List<DepartmentEntity>) map.get(WorkReportDetailParser.REPORTED_DEPARTMENT_LIST)).get(0).getDepartmentName());
        // One feedback element in the answer gives a list of size 1.
        assertEquals(1, ((List<WorkFeedbackEntity>) map.get(WorkReportDetailParser.FEEDBACK_LIST)).size());
    }

    @Test
    public void detailLeavesOutWhatTheAnswerLacks() {
        // Only workReport is present.
        Map<String, Object> map = new WorkReportDetailParser().parseJSON("{\"response\":\"OK\",\"workReport\":{\"id\":\"r1\"}}");

        assertTrue(map.containsKey(WorkReportEntity.class.getName()));
        // The screens test these keys with containsKey before they cast.
        assertFalse(map.containsKey(EmployeeEntity.class.getName()));
        // The keys are absent, not present with null values, unlike the recruitment choice map.
        assertFalse(map.containsKey(WorkReportDetailParser.FEEDBACK_LIST));
        assertFalse(map.containsKey(WorkReportDetailParser.REPORTED_PERSON_LIST));
    }

    @Test
    public void listMapsEachEntryAndSkipsNullOnes() {
        // The middle element is JSON null.
        String json = "{\"response\":\"OK\",\"workReportList\":["
                + "{\"employee\":{\"staffId\":\"e1\"},\"workReport\":{\"id\":\"r1\",\"isDraft\":true}},"
                + "null,"
                + "{\"workReport\":{\"id\":\"r2\"}}]}";
        List<Map<String, Object>> list = new BeReportedWorkReportListParser().parseJSON(json);

        // Three elements go in and two maps come out: the null is skipped, so index 1 is r2.
        assertEquals(2, list.size());
        assertEquals(Boolean.TRUE, ((WorkReportEntity) list.get(0).get(WorkReportEntity.class.getName())).getIsDraft());
        assertEquals("r2", ((WorkReportEntity) list.get(1).get(WorkReportEntity.class.getName())).getId());
        // The second report has no employee, so that value is null.
        assertNull(list.get(1).get(EmployeeEntity.class.getName()));
    }

    @Test
    public void rejectedOrIncompleteAnswersGiveNull() {
        String failed = "{\"response\":\"FAIL\",\"responseCode\":1}";
        assertNull(new WorkReportDetailParser().parseJSON(failed));
        assertNull(new BeReportedWorkReportListParser().parseJSON(failed));
        // An OK response without workReportList still gives null.
        assertNull(new BeReportedWorkReportListParser().parseJSON("{\"response\":\"OK\"}"));
    }
}
