/*
 * Checks parsers that return lookups rather than lists. Client counts are keyed by the parser's
 * constants, and attribute lists of type/name pairs by category. The client summary keeps its
 * nested objects as JSON text, and the monthly sales profile is keyed by entity class name.
 * fastjson's JSON.parseObject reads the stored text back to prove that the summaries survive as
 * valid JSON.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthClientSummary;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaSummaryEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The summaries and attribute lists: each value under the key its screen reads.
 */
public class CrmSummaryParserTest {

    /**
     * Counts and attribute lists, each read from its response field into the parser's constant
     * key.
     */
    @Test
    public void clientNumbersAndAttributesUseTheirFieldNamesAsKeys() throws Exception {
        Map<String, Integer> nums = new ClientNumParser().parseJSON("{\"response\":\"OK\","
                + "\"currentMonthEstimateClientNum\":4,\"currentMonthDealClientNum\":2,\"allClientNum\":31}");
        assertEquals(Integer.valueOf(4), nums.get(ClientNumParser.ESTIMATE_NUM));
        assertEquals(Integer.valueOf(2), nums.get(ClientNumParser.DEAL_NUM));
        assertEquals(Integer.valueOf(31), nums.get(ClientNumParser.ALL_NUM));

        Map<String, List<TypeNameEntity>> attributes = new ClientAttributeParser().parseJSON("{\"response\":\"OK\","
                + "\"levelList\":[{\"type\":\"A\",\"name\":\"Key account\"}],\"sourceList\":[]}");
        assertEquals("A", attributes.get(ClientAttributeParser.CLIENT_LEVEL).get(0).getType());
        // An empty "sourceList" gives an empty list, not null.
        assertEquals(0, attributes.get(ClientAttributeParser.CLIENT_SOURCE).size());
        // Every key is present; an absent list has no value.
        assertNull(attributes.get(ClientAttributeParser.CLIENT_CATEGORY));
        // Four keys exist although only two lists were sent, so every attribute key is written,
        // with null for each list that was absent.
        assertEquals(4, attributes.size());

        Map<String, List<TypeNameEntity>> estimate = new EstimateAttributeParser().parseJSON("{\"response\":\"OK\","
                + "\"stageList\":[{\"type\":\"NEGOTIATE\",\"name\":\"Negotiating\"}]}");
        assertEquals("Negotiating", estimate.get(EstimateAttributeParser.STAGE).get(0).getName());
        // Only "stageList" was sent, so SOURCE holds null.
        assertNull(estimate.get(EstimateAttributeParser.SOURCE));
    }

    /**
     * Summary objects are stored as strings, not parsed entities.
     */
    @Test
    public void clientSummaryKeepsTheSummariesAsJsonText() throws Exception {
        Map<String, Object> summary = new ClientSummaryInfoParser().parseJSON("{\"response\":\"OK\","
                + "\"client\":{\"id\":\"c1\"},\"dealSummary\":{\"historyDealCash\":5000,\"currentMonthPayCash\":250.5},"
                + "\"sellProcessSummary\":{\"totalNum\":5,\"finishedNum\":2}}");
        // The value must be a String; if the parser stored a parsed object, this cast would throw
        // a ClassCastException.
        String deal = (String) summary.get(ClientSummaryInfoParser.DEAL_SUMMARY);
        // Parsing the text back gives "currentMonthPayCash" as 250.5.
        assertEquals(250.5, JSON.parseObject(deal).getDouble("currentMonthPayCash"), 1e-9);
        assertEquals(Integer.valueOf(2),
                JSON.parseObject((String) summary.get(ClientSummaryInfoParser.SALE_PROCESS_SUMMARY)).getInteger("finishedNum"));
        // No "saleRecordSummary" was sent, so its key gives null.
        assertNull(summary.get(ClientSummaryInfoParser.SALE_RECORD_SUMMARY));
    }

    /**
     * The profile reads "quotaSummary" and "clientSummary" into entities keyed by their class
     * names.
     */
    @Test
    public void monthProfileReadsEachSectionAndRefusesAFailedResponse() throws Exception {
        Map<String, Object> profile = new PersonalMonthSaleProfileParser().parseJSON("{\"response\":\"OK\","
                + "\"quotaSummary\":{\"yearlyTargetCash\":1250000,\"monthTargetCash\":100000,\"monthDealCash\":50000},"
                + "\"clientSummary\":{\"newClientNum\":3,\"newSellRecordNum\":7}}");
        MonthQuotaSummaryEntity quota = (MonthQuotaSummaryEntity) profile.get(MonthQuotaSummaryEntity.class.getName());
        // "yearlyTargetCash" sent as the integer 1250000 is read as 1250000.0.
        assertEquals(1250000.0, quota.getYearlyTargetCash(), 1e-9);
        assertEquals(50000.0, quota.getMonthDealCash(), 1e-9);
        MonthClientSummary clients = (MonthClientSummary) profile.get(MonthClientSummary.class.getName());
        assertEquals(3, clients.getNewClientNum());
        assertEquals(7, clients.getNewSellRecordNum());

        // An "ERROR" response gives null even though a "quotaSummary" object is present.
        assertNull(new PersonalMonthSaleProfileParser().parseJSON("{\"response\":\"ERROR\",\"quotaSummary\":{}}"));
        // Empty input gives null rather than throwing.
        assertNull(new PersonalMonthSaleProfileParser().parseJSON(""));
    }
}
