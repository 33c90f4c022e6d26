/*
 * Checks HttpParseUtil reading one field at a time from a JSON string, where a nested object is
 * reached by parsing the returned field again. It also checks the defaults returned when a field
 * is missing or the text is not JSON.
 */
package com.fenrebex.personneltreasure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpParseUtilTest {

    /**
     * Envelope with a code and a message, plus a data object holding a string, a numeric string, a
     * boolean and an array.
     */
    private static final String RESPONSE = "{\"code\":0,\"message\":\"success\",\"data\":{\"baseUrl\":\"http://h/gateway/\",\"n\":\"7\",\"on\":true,\"list\":[1,2]}}";

    @Test
    public void readsNestedFieldsAndDefaultsWhatIsMissing() {
        String data = HttpParseUtil.parseString(RESPONSE, "data");
        assertEquals("http://h/gateway/", HttpParseUtil.parseString(data, "baseUrl"));
        // The value is stored as the string "7" and still parses to the int 7.
        assertEquals(7, HttpParseUtil.parseIntValue(data, "n"));
        assertTrue(HttpParseUtil.parseBooleanValue(data, "on"));
        assertNull(HttpParseUtil.parseString(data, "newBaseUrl"));
        // A missing field gives 0, false, null or an empty list instead of throwing; the
        // three-argument boolean form returns the default it is given.
        assertEquals(0, HttpParseUtil.parseIntValue(data, "missing"));
        assertFalse(HttpParseUtil.parseBooleanValue(data, "missing"));
        assertTrue(HttpParseUtil.parseBooleanValue(data, "missing", true));
        assertEquals(2, HttpParseUtil.parseArray(data, "list", Integer.class).size());
        assertEquals(0, HttpParseUtil.parseArray(data, "missing", Integer.class).size());
    }

    @Test
    public void textThatIsNotJsonGivesNoValue() {
        // An HTML error page and null input both give null.
        assertNull(HttpParseUtil.parseString("<html>error</html>", "data"));
        assertNull(HttpParseUtil.parseString(null, "data"));
    }
}
