/*
 * Checks the CRM list parsers for month clients, deals, deal clients, estimates and visits. Each
 * parser takes an "OK" response, walks one named array and builds one map per non-null element,
 * keying every entity by its class name. The JSON keys differ by parser: "deal", "dealDetail" and
 * "dealSummary" all land under DealEntity's class name. The month client, deal and estimate
 * parsers give null when their array is missing, while the visit parser gives an empty list; a
 * non-OK response gives null for both month clients and visits.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The CRM lists: each row is a map of entities keyed by class name, read from the keys of its own
 * response; a missing array gives null, except for the visit list.
 */
public class CrmListParserTest {

    /**
     * A three-element array with a JSON null in the middle, to show that null elements are dropped
     * and partial rows kept.
     */
    @Test
    public void monthClientListKeysRowsByEntityAndSkipsNullRows() throws Exception {
        String json = "{\"response\":\"OK\",\"clientList\":[{\"client\":{\"id\":\"c1\",\"name\":\"Harbour\"},"
                + "\"deal\":{\"id\":\"d1\",\"dealCash\":1200.5},\"estimate\":{\"id\":\"e1\",\"estimateDealCash\":900}},"
                + "null,{\"client\":{\"id\":\"c2\"}}]}";
        List<Map<String, Object>> rows = new MonthClientListParser().parseJSON(json);

        // Three elements, one of them null, give two rows; the null is skipped rather than turned
        // into an empty map.
        assertEquals(2, rows.size());
        assertEquals("Harbour", ((ClientEntity) rows.get(0).get(ClientEntity.class.getName())).getName());
        // "dealCash" 1200.5 is read as a double and compared within 1e-9.
        assertEquals(1200.5, ((DealEntity) rows.get(0).get(DealEntity.class.getName())).getDealCash(), 1e-9);
        // "estimateDealCash" sent as the integer 900 comes back as 900.0.
        assertEquals(900.0, ((EstimateDealEntity) rows.get(0).get(EstimateDealEntity.class.getName())).getEstimateDealCash(), 1e-9);
        // A client without a deal still has the key, with no value.
        assertTrue(rows.get(1).containsKey(DealEntity.class.getName()));
        // The second row had no "deal" object, so its DealEntity key holds null.
        assertNull(rows.get(1).get(DealEntity.class.getName()));

        // A missing "clientList" gives null, not an empty list.
        assertNull(new MonthClientListParser().parseJSON("{\"response\":\"OK\"}"));
        // A "FAIL" response with an empty array also gives null.
        assertNull(new MonthClientListParser().parseJSON("{\"response\":\"FAIL\",\"clientList\":[]}"));
    }

    @Test
    public void dealListsReadTheirOwnKeys() throws Exception {
        List<Map<String, Object>> deals = new DealListParser().parseJSON("{\"response\":\"OK\",\"dealList\":["
                + "{\"client\":{\"name\":\"Harbour\"},\"dealDetail\":{\"id\":\"d1\",\"status\":\"PASSED\"}}]}");
        assertEquals("Harbour", ((ClientEntity) deals.get(0).get(ClientEntity.class.getName())).getName());
        assertEquals("PASSED", ((DealEntity) deals.get(0).get(DealEntity.class.getName())).getStatus());
        // DealListParser reads only "dealList"; a response that carries just "clientList" gives
        // null.
        assertNull(new DealListParser().parseJSON("{\"response\":\"OK\",\"clientList\":[]}"));

        // DealClientListParser reads "clientDetail", "dealSummary", "estimate" and
        // "currentSellProcess" into the same class-name keys the other parsers use.
        List<Map<String, Object>> clients = new DealClientListParser().parseJSON("{\"response\":\"OK\",\"clientList\":["
                + "{\"clientDetail\":{\"id\":\"c1\"},\"dealSummary\":{\"id\":\"d1\"},\"estimate\":{\"id\":\"e1\"},"
                + "\"currentSellProcess\":{\"id\":\"p1\",\"no\":3}}]}");
        Map<String, Object> row = clients.get(0);
        assertEquals("c1", ((ClientEntity) row.get(ClientEntity.class.getName())).getId());
        assertEquals("d1", ((DealEntity) row.get(DealEntity.class.getName())).getId());
        assertEquals("e1", ((EstimateDealEntity) row.get(EstimateDealEntity.class.getName())).getId());
        // The step number is an Integer, so it is compared as a boxed Integer.valueOf(3).
        assertEquals(Integer.valueOf(3), ((SellProcessEntity) row.get(SellProcessEntity.class.getName())).getNo());
    }

    /**
     * Estimates need their array, while visits fall back to an empty list.
     */
    @Test
    public void estimatesNeedTheirArrayWhileVisitsDefaultToEmpty() throws Exception {
        List<Map<String, Object>> estimates = new EstimateDealListParser().parseJSON("{\"response\":\"OK\","
                + "\"estimateList\":[{\"estimateDetail\":{\"id\":\"e1\"},\"client\":{\"id\":\"c1\"},"
                + "\"reporter\":{\"staffId\":\"s1\"}}]}");
        assertEquals("e1", ((EstimateDealEntity) estimates.get(0).get(EstimateDealEntity.class.getName())).getId());
        // A missing "estimateList" gives null.
        assertNull(new EstimateDealListParser().parseJSON("{\"response\":\"OK\"}"));

        // A missing "list" gives an empty list rather than null, unlike the other CRM lists.
        List<Map<String, Object>> visits = new VisitListParser().parseJSON("{\"response\":\"OK\"}");
        assertNotNull(visits);
        assertTrue(visits.isEmpty());
        visits = new VisitListParser().parseJSON("{\"response\":\"OK\",\"list\":[{\"client\":{\"id\":\"c1\"},"
                + "\"sign\":{\"description\":\"met buyer\",\"imgIdList\":[\"i1\",\"i2\"]}}]}");
        VisitSignEntity sign = (VisitSignEntity) visits.get(0).get(VisitSignEntity.class.getName());
        // The "imgIdList" of two strings is parsed into a list of size 2.
        assertEquals(2, sign.getImgIdList().size());
        // A non-OK response still gives null, so the response check runs before the empty-list
        // default.
        assertNull(new VisitListParser().parseJSON("{\"response\":\"NO\",\"list\":[]}"));
    }
}
