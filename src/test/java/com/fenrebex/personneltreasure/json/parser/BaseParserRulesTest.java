/*
 * Exercises the shared parsing rules of the JSON parsers through VersionParser in plain JUnit,
 * with no Android runtime. parseJSON returns an entity only when response reads "ok"; anything
 * else, a missing field or empty input gives null. parseJsonError takes code and message from
 * responseCode and error, unless a top-level code of 4 is present. getDouble reads a number from a
 * string and falls back to 0.
 */
package com.fenrebex.personneltreasure.json.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VersionEntity;

import org.junit.Test;

public class BaseParserRulesTest {

    /**
     * One parser serves all three tests, since none of them changes its state.
     */
    private final VersionParser parser = new VersionParser();

    @Test
    public void onlyAnOkResponseIsParsed() {
        VersionEntity version = parser.parseJSON(
                "{\"response\":\"ok\",\"version\":{\"versionCode\":276,\"versionName\":\"5.46\",\"isForceUpdate\":true}}");
        assertEquals(276, version.getVersionCode());
        assertEquals("5.46", version.getVersionName());
        assertTrue(version.getIsForceUpdate());
        // "FAIL" is refused just as a missing response field is.
        assertNull(parser.parseJSON("{\"response\":\"FAIL\",\"version\":{\"versionCode\":1}}"));
        assertNull(parser.parseJSON("{\"version\":{\"versionCode\":1}}"));
        assertNull(parser.parseJSON(""));
    }

    @Test
    public void errorsComeFromResponseCodeOrFromCode4() {
        // The code comes from responseCode and the message from error.message.
        ErrorEntity error = parser.parseJsonError("{\"response\":\"FAIL\",\"responseCode\":12,\"error\":{\"message\":\"bad date\"}}");
        assertEquals(12, error.getErrorCode());
        assertEquals("bad date", error.getMessage());
        // The top-level code 4 and its message win over responseCode 12 and error.message.
        ErrorEntity loggedOut = parser.parseJsonError("{\"responseCode\":12,\"error\":{\"message\":\"x\"},\"code\":4,\"message\":\"log in again\"}");
        assertEquals(4, loggedOut.getErrorCode());
        assertEquals("log in again", loggedOut.getMessage());
        // With no error fields at all, the error code is 0.
        assertEquals(0, parser.parseJsonError("{\"response\":\"OK\"}").getErrorCode());
    }

    @Test
    public void numbersThatDoNotParseReadAsZero() {
        assertEquals(1.5, parser.getDouble(JSON.parseObject("{\"a\":\"1.5\"}"), "a"), 0);
        // A string that is not a number, like a missing key, reads as 0 and does not throw.
        assertEquals(0, parser.getDouble(JSON.parseObject("{\"a\":\"abc\"}"), "a"), 0);
        assertEquals(0, parser.getDouble(JSON.parseObject("{}"), "a"), 0);
    }
}
