package com.fenrebex.personneltreasure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;

public class HttpParseUtilTest {
    @Test
    public void readsValuesAndFallsBackWhenTheKeyIsAbsent() {
        String data = "{\"count\":3,\"total\":12345678901,\"ok\":true,\"name\":\"Ann\",\"ids\":[1,2]}";
        assertEquals(3, HttpParseUtil.parseIntValue(data, "count"));
        assertEquals(12345678901L, HttpParseUtil.parseLongValue(data, "total"));
        assertTrue(HttpParseUtil.parseBooleanValue(data, "ok"));
        assertEquals("Ann", HttpParseUtil.parseString(data, "name"));
        List<Integer> ids = HttpParseUtil.parseArray(data, "ids", Integer.class);
        assertEquals(2, ids.size());

        assertEquals(0, HttpParseUtil.parseIntValue(data, "missing"));
        assertTrue(HttpParseUtil.parseBooleanValue(data, "missing", true));
        assertNull(HttpParseUtil.parseString(null, "name"));
        assertTrue(HttpParseUtil.parseArray(data, "missing", Integer.class).isEmpty());
    }

    @Test
    public void aStringThatIsNotJsonGivesNoValue() {
        assertNull(HttpParseUtil.parseString("<html>", "name"));
        assertFalse(HttpParseUtil.parseBooleanValue(null, "ok"));
    }
}
