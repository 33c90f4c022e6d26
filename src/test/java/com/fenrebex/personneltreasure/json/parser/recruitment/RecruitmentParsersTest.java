/*
 * Checks that RecruitmentInitValueParser turns each choice list of the recruitment form into a
 * name-to-value map under its own type key. Each list takes its value from a different field:
 * departmentId for departments, type for vacancy kinds, and id for sites. An empty or missing list
 * gives a null inner map, while the outer map keeps all three keys. It also checks that
 * RecruitmentApproveHistoryListParser pairs each recruitList element's proposer with its vacancy.
 */
package com.fenrebex.personneltreasure.json.parser.recruitment;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The recruitment form's choices and the approval history, as the recruitment screens read them.
 */
public class RecruitmentParsersTest {

    @Test
    public void initialValuesMapEachNameToTheFieldItsListUses() {
        // Three lists, each using a different field as the value, and the site list gives one name
        // twice.
        Map<String, Map<String, String>> map = new RecruitmentInitValueParser().parseJSON("{\"response\":\"OK\","
                + "\"departmentList\":[{\"name\":\"Sales\",\"departmentId\":\"d2\"},{\"name\":\"Workshop\",\"departmentId\":\"d3\"}],"
                + "\"vacancyStaffTypeList\":[{\"name\":\"Full time\",\"type\":\"FULL_TIME\"}],"
                + "\"companySiteList\":[{\"name\":\"Harbour\",\"id\":\"site1\"},{\"name\":\"Harbour\",\"id\":\"site2\"}]}");

        assertEquals("d3", map.get(RecruitmentInitValueParser.DEPARTMENT_TYPE).get("Workshop"));
        assertEquals("FULL_TIME", map.get(RecruitmentInitValueParser.VACANCY_TYPE).get("Full time"));
        // A name given twice keeps the last value.
        assertEquals("site2", map.get(RecruitmentInitValueParser.LOCATION_TYPE).get("Harbour"));
    }

    @Test
    public void initialValuesOfAnEmptyOrMissingListAreNull() {
        Map<String, Map<String, String>> map = new RecruitmentInitValueParser().parseJSON("{\"response\":\"OK\",\"departmentList\":[]}");

        // Only departmentList is present, and it is empty, yet the outer map has three entries,
        // each type key holding a null value.
        assertEquals(3, map.size());
        assertNull(map.get(RecruitmentInitValueParser.DEPARTMENT_TYPE));
        assertNull(map.get(RecruitmentInitValueParser.LOCATION_TYPE));
        // A FAIL answer gives null for the whole map.
        assertNull(new RecruitmentInitValueParser().parseJSON("{\"response\":\"FAIL\"}"));
    }

    @Test
    public void approvalHistoryPairsEachProposerWithTheVacancy() {
        List<Map<String, Object>> list = new RecruitmentApproveHistoryListParser().parseJSON("{\"response\":\"OK\",\"recruitList\":["
                + "{\"proposer\":{\"staffName\":\"Ann\"},\"vacancy\":{\"id\":\"v1\"}},{\"vacancy\":{\"id\":\"v2\"}}]}");

        assertEquals(2, list.size());
        assertEquals("Ann", ((EmployeeEntity) list.get(0).get(EmployeeEntity.class.getName())).getStaffName());
        assertNull(list.get(1).get(EmployeeEntity.class.getName()));
        // With recruitList missing, the result is null.
        assertNull(new RecruitmentApproveHistoryListParser().parseJSON("{\"response\":\"OK\"}"));
    }
}
