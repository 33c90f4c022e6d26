/*
 * Checks ClientSaleListParser, which reads a client's sell records and chooses each record's
 * contact detail by its contactType. The record() helper builds one list element from a type and a
 * detail fragment. The VISIT, TEL and EMAIL fragments supply the three detail shapes, so one
 * fragment can be paired with types that should or should not read it. The result map holds the
 * client and the reporter under their class names and the rows under "list". Each row holds its
 * SellRecordEntity under that class name and its detail under CONTACT.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact detail of a sell record is read from a different key, into a different class, for
 * each follow-up type.
 */
public class SaleContactParserTest {

    /**
     * For example, record("TEL", TEL) gives a "sellRecord" with id "r-TEL", contactType "TEL" and
     * isDraft true, followed by the "contactTelDetail" object. The detail argument must be one or
     * more comma-joined key:value fragments with no outer braces.
     */
    private static String record(String type, String detail) {
        return "{\"sellRecord\":{\"id\":\"r-" + type + "\",\"contactType\":\"" + type + "\",\"isDraft\":true},"
                + detail + "}";
    }

    /**
     * The visit fragment carries a place name and coordinates, and serves both the VISIT and the
     * SIGNIN record.
     */
    private static final String VISIT = "\"contactVisitDetail\":{\"locationName\":\"Dock 4\",\"latitude\":31.2,\"longitude\":121.5}";
    private static final String TEL = "\"contactTelDetail\":{\"contactName\":\"Ann\",\"contactTel\":\"555-0100\"}";
    private static final String EMAIL = "\"contactEmailDetail\":{\"email\":\"ann@client.test\"}";

    @Test
    @SuppressWarnings("unchecked")
    public void clientSaleListReadsEachContactByItsType() throws Exception {
        // Five records in the order VISIT, SIGNIN, TEL, EMAIL, OTHER; the OTHER record carries
        // both a phone and an email detail.
        String json = "{\"response\":\"OK\",\"clientDetail\":{\"id\":\"c1\",\"name\":\"Harbour Ltd\"},"
                + "\"reporter\":{\"staffId\":\"s9\",\"staffName\":\"Lee\"},\"list\":["
                + record("VISIT", VISIT) + "," + record("SIGNIN", VISIT) + "," + record("TEL", TEL) + ","
                + record("EMAIL", EMAIL) + "," + record("OTHER", TEL + "," + EMAIL) + "]}";

        HashMap<String, Object> result = new ClientSaleListParser().parseJSON(json);

        assertEquals("Harbour Ltd", ((ClientEntity) result.get(ClientEntity.class.getName())).getName());
        // The "reporter" object, with "staffName", is stored as an EmployeeEntity.
        assertEquals("Lee", ((EmployeeEntity) result.get(EmployeeEntity.class.getName())).getStaffName());
        List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("list");
        // All five records are kept, the OTHER one included.
        assertEquals(5, list.size());
        SellRecordEntity first = (SellRecordEntity) list.get(0).get(SellRecordEntity.class.getName());
        assertEquals("VISIT", first.getContactType());
        assertTrue(first.getIsDraft());
        // A visit and a sign-in both carry the visit place.
        assertEquals("Dock 4", ((LocationEntity) list.get(0).get(ClientSaleListParser.CONTACT)).getLocationName());
        // The sign-in row reads the same visit fragment, so its longitude is 121.5.
        assertEquals(121.5, ((LocationEntity) list.get(1).get(ClientSaleListParser.CONTACT)).getLongitude(), 1e-9);
        TelSaleContactEntity tel = (TelSaleContactEntity) list.get(2).get(ClientSaleListParser.CONTACT);
        assertEquals("Ann", tel.getContactName());
        assertEquals("555-0100", tel.getContactTel());
        assertEquals("ann@client.test", ((EmailSaleContactEntity) list.get(3).get(ClientSaleListParser.CONTACT)).getEmail());
        // Other types have no contact detail, whatever the record carries.
        assertNull(list.get(4).get(ClientSaleListParser.CONTACT));
        // The OTHER row still has the CONTACT key, only with a null value.
        assertTrue(list.get(4).containsKey(ClientSaleListParser.CONTACT));
    }

    /**
     * An empty list and a refused response.
     */
    @Test
    public void clientSaleListLeavesOutAnEmptyListAndRefusesAFailedResponse() throws Exception {
        HashMap<String, Object> result = new ClientSaleListParser()
                .parseJSON("{\"response\":\"OK\",\"clientDetail\":{\"id\":\"c1\"},\"list\":[]}");
        // An empty "list" array leaves the "list" key out entirely.
        assertFalse(result.containsKey("list"));
        // No "reporter" was sent, yet its key is present with null.
        assertTrue(result.containsKey(EmployeeEntity.class.getName()));
        assertNull(result.get(EmployeeEntity.class.getName()));

        // An "ERROR" response gives null even when the list has an element.
        assertNull(new ClientSaleListParser().parseJSON("{\"response\":\"ERROR\",\"list\":[{}]}"));
    }
}
