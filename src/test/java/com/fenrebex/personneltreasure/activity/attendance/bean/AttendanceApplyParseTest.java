/*
 * Unit tests that parse JSON answers with HttpParseUtil into the beans the attendance forms use
 * and check the fields each form reads. parseObject and parseArray take the object or array under
 * a named key and map it onto ApplyAccountDetail, OvertimeType or OvertimeHistory. The tests also
 * pin down how totalAmount is rounded to two decimals, that an absent compensation map stays null,
 * and that showHistoryHours defaults to true when the answer leaves it out.
 */
package com.fenrebex.personneltreasure.activity.attendance.bean;

import com.fenrebex.personneltreasure.util.HttpParseUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Parsing of the answers the attendance forms read: the duration calculation, the overtime types
 * and the month's overtime totals.
 */
public class AttendanceApplyParseTest {

    @Test
    public void durationCalculationRoundsTheTotalAndKeepsEachDaysBlocks() {
        // One day's detail with two time blocks, so both the nested list and the order inside it
        // are checked.
        String answer = "{\"detail\":{\"detailId\":\"d-9\",\"totalAmount\":2.345,\"totalApplyAmount\":3,"
                + "\"calculation\":\"2 days + 3 hours\",\"dayDetailList\":[{\"detailDate\":1700000000000,"
                + "\"applyAmount\":0.5,\"applyUnit\":\"DAY\",\"startTime\":10,\"endTime\":20,"
                + "\"blockList\":[{\"startTime\":11,\"endTime\":12},{\"startTime\":15,\"endTime\":18}]}]}}";
        // Parses only the object under "detail"; the outer wrapper is ignored.
        ApplyAccountDetail detail = HttpParseUtil.parseObject(answer, "detail", ApplyAccountDetail.class);

        assertEquals("d-9", detail.getDetailId());
        // the form's duration field is filled with the total, rounded half-up to two decimals
        assertEquals(2.35, detail.getTotalAmount(), 0);
        // The integer 3 in the answer reads as 3.0.
        assertEquals(3.0, detail.getTotalApplyAmount(), 0);
        assertEquals("2 days + 3 hours", detail.getCalculation());

        ApplyAccountDetail.DayDetail day = detail.getDayDetailList().get(0);
        assertEquals("DAY", day.getApplyUnit());
        assertEquals(0.5, day.getApplyAmount(), 0);
        assertEquals(2, day.getBlockList().size());
        // Index 1 is the second block in the answer, so the block order is kept.
        assertEquals(15L, day.getBlockList().get(1).getStartTime());
        assertEquals(18L, day.getBlockList().get(1).getEndTime());
    }

    @Test
    public void totalRoundingFollowsTheBinaryValue() {
        // 1.3333 becomes 1.33 because the third decimal is 3.
        assertEquals(1.33, parseTotal("1.3333"), 0);
        // A whole number comes back as 8.0 with no added fraction.
        assertEquals(8.0, parseTotal("8"), 0);
        // 1.005 is stored a little below 1.005, so it rounds down
        assertEquals(1.0, parseTotal("1.005"), 0);
    }

    private double parseTotal(String total) {
        // The text goes in as a raw JSON number, so the parser sees exactly the literal under
        // test; text that is not a number makes the JSON invalid.
        return HttpParseUtil.parseObject("{\"detail\":{\"totalAmount\":" + total + "}}", "detail",
                ApplyAccountDetail.class).getTotalAmount();
    }

    @Test
    public void overtimeTypesCarryTheirCompensationChoices() {
        String answer = "{\"data\":[{\"name\":\"Workday\",\"value\":\"NORMAL\"},"
                + "{\"name\":\"Weekend\",\"value\":\"WEEKEND\",\"overtimeApplyCompensateMap\":"
                + "{\"REST\":\"Time off\",\"PAY\":\"Overtime pay\"}}]}";
        // Reads the array under "data" in answer order.
        List<OvertimeType> types = HttpParseUtil.parseArray(answer, "data", OvertimeType.class);

        assertEquals(2, types.size());
        assertEquals("NORMAL", types.get(0).getValue());
        // A type without compensation choices yields null, not an empty map, so callers must check
        // for null.
        assertNull(types.get(0).getOvertimeApplyCompensateMap());
        assertEquals("Weekend", types.get(1).getName());
        assertEquals(2, types.get(1).getOvertimeApplyCompensateMap().size());
        // Keys are the values stored on the application and values are the texts shown, e.g. REST
        // gives "Time off".
        assertEquals("Time off", types.get(1).getOvertimeApplyCompensateMap().get("REST"));
    }

    @Test
    public void overtimeHistoryIsShownUnlessTheServerHidesIt() {
        // The answer has no showHistoryHours key, yet the flag reads true: absent means shown.
        OvertimeHistory shown = HttpParseUtil.parseObject("{\"data\":{\"month\":1700000000000,\"totalHours\":12,"
                + "\"workdayHours\":4,\"dayoffHours\":6,\"holidayHours\":2}}", "data", OvertimeHistory.class);
        assertTrue(shown.isShowHistoryHours());
        assertEquals(12.0, shown.getTotalHours(), 0);
        assertEquals(4.0, shown.getWorkdayHours(), 0);
        assertEquals(6.0, shown.getDayoffHours(), 0);
        assertEquals(2.0, shown.getHolidayHours(), 0);

        OvertimeHistory hidden = HttpParseUtil.parseObject("{\"data\":{\"showHistoryHours\":false}}", "data",
                OvertimeHistory.class);
        // Only an explicit false hides the totals.
        assertFalse(hidden.isShowHistoryHours());
    }
}
