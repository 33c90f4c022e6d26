/*
 * Checks CourseApproveListParser, which gives one map per trainCourseApproveList element with the
 * course under CourseApplyEntity's class name and its proposer under EmployeeEntity's. It also
 * checks CourseApplyDetailParser, which gives one such map plus the approver list under APPROVE.
 * An empty array gives an empty list, while a missing key or a FAIL answer gives null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The training approval list and application detail, as the training screens read them.
 */
public class TrainingParsersTest {

    @Test
    public void approveListKeepsEachCourseWithItsProposer() {
        List<Map<String, Object>> list = new CourseApproveListParser().parseJSON("{\"response\":\"OK\",\"trainCourseApproveList\":["
                + "{\"courseDetail\":{\"trainingId\":\"t1\",\"name\":\"Welding\"},\"proposer\":{\"staffName\":\"Ann\"}},"
                + "{\"courseDetail\":{\"trainingId\":\"t2\",\"name\":\"Safety\"},\"proposer\":{\"staffName\":\"Bob\"}}]}");

        assertEquals(2, list.size());
        // The second element is checked, so the JSON array order must be kept.
        assertEquals("Safety", ((CourseApplyEntity) list.get(1).get(CourseApplyEntity.class.getName())).getName());
        assertEquals("Bob", ((EmployeeEntity) list.get(1).get(EmployeeEntity.class.getName())).getStaffName());
        assertTrue(new CourseApproveListParser().parseJSON("{\"response\":\"OK\",\"trainCourseApproveList\":[]}").isEmpty());
        assertNull(new CourseApproveListParser().parseJSON("{\"response\":\"OK\"}"));
    }

    @Test
    public void applyDetailGivesTheCourseTheProposerAndTheApprovers() {
        Map<String, Object> map = new CourseApplyDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"proposer\":{\"staffName\":\"Ann\"},\"courseDetail\":{\"trainingId\":\"t1\",\"name\":\"Welding\"},"
                + "\"approveList\":[{},{}]}");

        assertEquals("Welding", ((CourseApplyEntity) map.get(CourseApplyEntity.class.getName())).getName());
        assertEquals("Ann", ((EmployeeEntity) map.get(EmployeeEntity.class.getName())).getStaffName());
        assertEquals(2, ((List<?>) map.get(CourseApplyDetailParser.APPROVE)).size());
        assertNull(new CourseApplyDetailParser().parseJSON("{\"response\":\"FAIL\"}"));
    }
}
