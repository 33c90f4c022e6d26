/*
 * Checks the expense parsers. The type list becomes a map from display name to type code. Record
 * lists and details become ConsumptionEntity objects, and payees are read from "payeeList" or
 * "payee". For types, an empty or missing array and a non-OK response all give null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Consumption records, their types and payees.
 */
public class ConsumptionParserTest {

    /**
     * Types are keyed by display name, with the code as the value.
     */
    @Test
    public void typesMapNameToCodeAndAnEmptyListIsNone() throws Exception {
        Map<String, String> types = new ConsumptionTypeParser().parseJSON("{\"response\":\"OK\",\"consumptionTypeList\":["
                + "{\"name\":\"Taxi\",\"type\":\"TRAFFIC\"},{\"name\":\"Hotel\",\"type\":\"STAY\"}]}");
        assertEquals(2, types.size());
        // The name "Taxi" maps to the code "TRAFFIC".
        assertEquals("TRAFFIC", types.get("Taxi"));
        assertEquals("STAY", types.get("Hotel"));

        // An empty type array gives null, unlike lists that keep an empty array.
        assertNull(new ConsumptionTypeParser().parseJSON("{\"response\":\"OK\",\"consumptionTypeList\":[]}"));
        assertNull(new ConsumptionTypeParser().parseJSON("{\"response\":\"OK\"}"));
        assertNull(new ConsumptionTypeParser().parseJSON("{\"response\":\"ERROR\",\"consumptionTypeList\":[{\"name\":\"Taxi\"}]}"));
    }

    @Test
    public void recordsAndTheirDetail() throws Exception {
        List<ConsumptionEntity> list = new ConsumptionListParser().parseJSON("{\"response\":\"OK\",\"consumptionList\":["
                + "{\"id\":\"c1\",\"fee\":42.5,\"typeName\":\"Taxi\",\"startTime\":1700000000000,\"endTime\":1700003600000}]}");
        // A fee of 42.5 is read as a double.
        assertEquals(42.5, list.get(0).getFee(), 1e-9);
        assertEquals("Taxi", list.get(0).getTypeName());
        // A missing "consumptionList" gives null.
        assertNull(new ConsumptionListParser().parseJSON("{\"response\":\"OK\"}"));

        Map<String, Object> detail = new ConsumptionDetailParser().parseJSON("{\"response\":\"OK\","
                + "\"proposer\":{\"staffName\":\"Lee\"},\"consumptionDetail\":{\"id\":\"c1\",\"description\":\"airport\"}}");
        assertEquals("airport", ((ConsumptionEntity) detail.get(ConsumptionEntity.class.getName())).getDescription());
        // The "proposer" object is stored as an EmployeeEntity under its class name.
        assertEquals("Lee", ((EmployeeEntity) detail.get(EmployeeEntity.class.getName())).getStaffName());
    }

    @Test
    public void payeesAreReadFromTheirOwnKeys() throws Exception {
        List<PayeeEntity> payees = new PayeeListParser().parseJSON("{\"response\":\"OK\",\"payeeList\":["
                + "{\"id\":\"p1\",\"payeeName\":\"Ann\",\"bankCardNo\":\"6222\"}]}");
        // The card number stays a string.
        assertEquals("6222", payees.get(0).getBankCardNo());
        // PayeeParser returns one entity rather than a list.
        PayeeEntity self = new PayeeParser().parseJSON("{\"response\":\"OK\",\"payee\":{\"payeeName\":\"Lee\"}}");
        assertEquals("Lee", self.getPayeeName());
        // An empty payee object means no payee.
        assertNull(new PayeeParser().parseJSON("{\"response\":\"OK\",\"payee\":\"{}\"}"));
    }
}
