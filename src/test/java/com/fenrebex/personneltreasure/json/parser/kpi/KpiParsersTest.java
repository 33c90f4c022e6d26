/*
 * Checks KpiAccessDetailParser, which turns one appraisal answer into a map keyed by the parser's
 * constants. The map holds the calculation type, the assessed item, the self-appraisal and a list
 * of per-appraiser maps, each keeping person and result under their class names. A non-OK response
 * gives null instead of a map.
 */
package com.fenrebex.personneltreasure.json.parser.kpi;

import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.AppraisalResultEntity;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The appraisal detail answer, as the appraisal screens read it.
 */
public class KpiParsersTest {

    /**
     * Builds an answer with an item, a self-appraisal and one appraiser entry.
     */
    @Test
    public void detailReadsEachAppraisalWithItsPersonAndResult() {
        Map<String, Object> map = new KpiAccessDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"kpiCalculationType\":\"WEIGHTED\","
                + "\"appraisalDetail\":{\"assessItemId\":\"i1\",\"assessItemDescription\":\"Sales\"},"
                + "\"selfAppraisal\":{\"assessScore\":80,\"assessDescription\":\"ok\"},"
                + "\"appraisalList\":[{\"appraisalPerson\":{\"isHasAssessed\":true},"
                + "\"appraisalDetail\":{\"assessScore\":92.5,\"assessDescription\":\"well done\"}}]}");

        // The calculation type is stored as the raw string.
        assertEquals("WEIGHTED", map.get(KpiAccessDetailParser.KPI_CALCULATION_TYPE));
        assertEquals("Sales", ((AssessContentEntity) map.get(KpiAccessDetailParser.ASSESS_CONTENT_DETAIL)).getAssessItemDescription());
        // The integer score 80 is read as 80.0.
        assertEquals(80.0, ((AppraisalResultEntity) map.get(KpiAccessDetailParser.SELF_ACCESS)).getAssessScore(), 0.0001);
        Map<String, Object> appraisal = ((List<Map<String, Object>>) map.get(KpiAccessDetailParser.ACCESS_LIST)).get(0);
        // The same "appraisalDetail" key means the item at the top and the result inside the list.
        assertEquals(92.5, ((AppraisalResultEntity) appraisal.get(AppraisalResultEntity.class.getName())).getAssessScore(), 0.0001);
        // The "isHasAssessed" flag comes back as a boxed Boolean.TRUE.
        assertEquals(Boolean.TRUE, ((AppraisalPersonEntity) appraisal.get(AppraisalPersonEntity.class.getName())).getIsHasAssessed());
    }

    @Test
    public void detailWithoutAppraisalsHasANullListAndAnEmptyArrayAnEmptyOne() {
        // A missing "appraisalList" leaves ACCESS_LIST null, while an empty array gives an empty
        // list, so callers must null-check before iterating.
        assertNull(new KpiAccessDetailParser().parseJSON("{\"response\":\"OK\"}").get(KpiAccessDetailParser.ACCESS_LIST));
        assertTrue(((List<?>) new KpiAccessDetailParser().parseJSON("{\"response\":\"OK\",\"appraisalList\":[]}")
                .get(KpiAccessDetailParser.ACCESS_LIST)).isEmpty());
        // A "FAIL" response gives null for the whole map.
        assertNull(new KpiAccessDetailParser().parseJSON("{\"response\":\"FAIL\"}"));
    }
}
