/*
 * Checks CheckUtils at the edges of its tests: what counts as empty for null, strings,
 * collections, maps, arrays and numbers, plus list-index bounds, URL matching around the hash and
 * the removal of the colon separators.
 */
package com.fenrebex.personneltreasure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CheckUtilsTest {

    @Test
    public void emptinessFollowsTheKindOfValue() {
        assertTrue(CheckUtils.isEmpty(null));
        assertTrue(CheckUtils.isEmpty(""));
        // A single space is not empty, so emptiness of a string depends on its length and not on
        // whether it is blank.
        assertFalse(CheckUtils.isEmpty(" "));
        assertTrue(CheckUtils.isEmpty(Collections.emptyList()));
        assertTrue(CheckUtils.isEmpty(Collections.emptyMap()));
        assertTrue(CheckUtils.isEmpty(new String[0]));
        assertFalse(CheckUtils.isEmpty(new String[]{"a"}));
        // A boxed zero is not empty, so a numeric zero is not treated as a missing value.
        assertFalse(CheckUtils.isEmpty(0));
        assertTrue(CheckUtils.isNotEmpty(Arrays.asList("a")));
    }

    @Test
    public void listPositionsAndUrlsAreCheckedAtTheirBounds() {
        assertTrue(CheckUtils.isValidListPosition(Arrays.asList("a", "b"), 1));
        // Index 2 in a two-item list is one past the end, because valid positions run from 0 to
        // size minus 1.
        assertFalse(CheckUtils.isValidListPosition(Arrays.asList("a", "b"), 2));
        assertFalse(CheckUtils.isValidListPosition(Arrays.asList("a"), -1));
        assertFalse(CheckUtils.isValidListPosition(null, 0));
        // Both URLs agree up to and including "#/" and differ only after it, so they match. The
        // next pair differs before the hash and does not match.
        assertTrue(CheckUtils.matchUrlHash("https://h/p/#/a", "https://h/p/#/b/c"));
        assertFalse(CheckUtils.matchUrlHash("https://h/p/#/a", "https://h/q/#/a"));
        assertEquals("a1b2c3", CheckUtils.removeIpSplit("a1:b2:c3"));
        // Null input gives an empty string instead of null.
        assertEquals("", CheckUtils.removeIpSplit(null));
    }
}
