package com.fenrebex.personneltreasure.json.parser.applyhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;

import org.junit.Test;

import java.util.List;

/**
 * The overtime list is read from "overtimeHistoryList" for the history screen and from the key
 * the screen names for the list of overtime a leave can use.
 */
public class OverTimeHistoryParserTest {

    @Test
    public void overtimeHistoryIsReadFromTheKeyTheScreenNames() {
        String json = "{\"response\":\"OK\",\"overtimeHistoryList\":[{\"overtimeId\":\"o1\"}],"
                + "\"overtimeApproveList\":[{\"overtimeId\":\"o2\"},{\"overtimeId\":\"o3\"}]}";
        // The no-argument parser reads overtimeHistoryList. A named key replaces it, and the
        // default list is then ignored.
        assertEquals("o1", new OverTimeHistoryParser().parseJSON(json).get(0).getOvertimeId());
        List<OverTimeOrderEntity> approvable = new OverTimeHistoryParser("overtimeApproveList").parseJSON(json);
        assertEquals(2, approvable.size());
        assertEquals("o3", approvable.get(1).getOvertimeId());
        // A refused answer gives null even when the list is present.
        assertNull(new OverTimeHistoryParser().parseJSON("{\"response\":\"FAIL\",\"overtimeHistoryList\":[]}"));
    }
}
