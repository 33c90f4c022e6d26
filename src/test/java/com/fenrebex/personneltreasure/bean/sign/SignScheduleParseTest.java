/*
 * Plain JUnit tests that feed canned server JSON through HttpParseUtil into SignSchedule,
 * SignApplyEntity and MonthSignEntity and check each mapped field. parseObject and parseArray
 * first pick a key out of the answer (schedule, monthSignList) and bind only what lies under it.
 * The month test instead takes the data object as text with parseString and reads two keys from
 * that text. Keys absent from the JSON are checked too: they come back as false, zero, null or a
 * null nested object, never as an error.
 */
package com.fenrebex.personneltreasure.bean.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.MonthSignEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignApplyEntity;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Parsing of the day and month records that the sign, calendar and appeal screens read.
 */
public class SignScheduleParseTest {

    /**
     * One day with one shift block: the sign-in carries a full record and an appeal, while the
     * sign-out has only a zero time and an out-sign id. The day also holds an appeal list and one
     * vacation application with its own detail list.
     */
    private static final String DAY = "{\"schedule\":{\"signDate\":1700000000000,\"isLimitAppeal\":true,"
            + "\"remainingAppeals\":2,\"scheduleBlocks\":[{\"shiftBlockId\":\"b1\",\"blockName\":\"Morning\","
            + "\"signinTime\":1700010000000,\"signoutTime\":1700020000000,"
            + "\"signinEarliestTime\":1700006400000,\"signinLatestTime\":1700013600000,"
            + "\"isAppealedSignin\":true,"
            + "\"signInInfo\":{\"signTime\":1700010300000,\"status\":\"Late\",\"locationName\":\"Office\","
            + "\"latitude\":31.2,\"longitude\":121.5},"
            + "\"signOutInfo\":{\"signTime\":0,\"outSignId\":\"o7\"},"
            + "\"signInAppeal\":{\"appealId\":\"a1\",\"appealStatus\":\"Refuse\"}}],"
            + "\"appealList\":[{\"appealId\":\"a1\",\"appealTime\":1700010000000,\"appealStatus\":\"Refuse\"}],"
            + "\"signDayAppealList\":[{\"signAppealType\":\"VACATION\",\"appealDetailList\":"
            + "[{\"leaveName\":\"Annual\",\"type\":\"ANNUAL\",\"startTime\":3,\"endTime\":4,"
            + "\"leaveStartType\":\"MORNING\",\"leaveEndType\":\"AFTERNOON\",\"duration\":\"1 day\"}]}]}}";

    @Test
    public void dayScheduleKeepsBlocksSignsAppealsAndQuota() {
        // The key argument selects the nested object, so the outer wrapper never reaches the bean.
        SignSchedule schedule = HttpParseUtil.parseObject(DAY, "schedule", SignSchedule.class);

        assertEquals(1700000000000L, schedule.getSignDate());
        // "isLimitAppeal" from the server lands in the limitAppeal property
        assertTrue(schedule.isLimitAppeal());
        assertEquals(2, schedule.getRemainingAppeals());

        SignSchedule.ScheduleBlock block = schedule.getScheduleBlocks().get(0);
        assertEquals("b1", block.getShiftBlockId());
        assertEquals(1700006400000L, block.getSigninEarliestTime());
        assertEquals(1700013600000L, block.getSigninLatestTime());
        assertTrue(block.isAppealedSignin());
        // isAppealedSignout is absent from the JSON, so it reads as false.
        assertFalse(block.isAppealedSignout());
        assertEquals("Late", block.getSignInInfo().getStatus());
        assertEquals("Office", block.getSignInInfo().getLocationName());
        assertEquals(31.2, block.getSignInInfo().getLatitude(), 1e-9);
        // A sign-out whose time is 0 still yields an object that keeps its out-sign id; its
        // missing status stays null.
        assertEquals(0L, block.getSignOutInfo().getSignTime());
        assertEquals("o7", block.getSignOutInfo().getOutSignId());
        assertNull(block.getSignOutInfo().getStatus());
        assertEquals("Refuse", block.getSignInAppeal().getAppealStatus());
        // There is no signOutAppeal key, so the nested object is null rather than empty.
        assertNull(block.getSignOutAppeal());

        assertEquals("a1", schedule.getAppealList().get(0).getAppealId());
        assertEquals(1700010000000L, schedule.getAppealList().get(0).getAppealTime());

        // the day's applications are inner-class entries of their application
        SignApplyEntity apply = schedule.getSignDayAppealList().get(0);
        assertEquals("VACATION", apply.getSignAppealType());
        SignApplyEntity.SignApplyTime time = apply.getAppealDetailList().get(0);
        assertEquals("Annual", time.getLeaveName());
        // The strings MORNING and AFTERNOON match the entity's own constants.
        assertEquals(SignApplyEntity.MORNING, time.getLeaveStartType());
        assertEquals(SignApplyEntity.AFTERNOON, time.getLeaveEndType());
        assertEquals("1 day", time.getDuration());
    }

    @Test
    public void dayWithoutQuotaIsUnlimitedAndEmptyAnswerGivesNothing() {
        // A day with no quota keys and an empty block array.
        SignSchedule schedule = HttpParseUtil.parseObject("{\"schedule\":{\"signDate\":5,\"scheduleBlocks\":[]}}",
                "schedule", SignSchedule.class);
        // Missing isLimitAppeal and remainingAppeals give false and 0, and the empty array gives
        // an empty list, not null.
        assertFalse(schedule.isLimitAppeal());
        assertEquals(0, schedule.getRemainingAppeals());
        assertTrue(schedule.getScheduleBlocks().isEmpty());

        // When the chosen key is absent, parseObject gives null instead of an empty bean, so
        // callers must check for it.
        assertNull(HttpParseUtil.parseObject("{\"message\":\"no data\"}", "schedule", SignSchedule.class));
    }

    @Test
    public void monthSignsCarryTheCalendarMarkers() {
        String month = "{\"data\":{\"appShowShiftAbbr\":true,\"monthSignList\":["
                + "{\"signDate\":1700000000000,\"isWorkday\":true,\"isOvertimeDay\":true,\"shiftAbbr\":\"A\"},"
                + "{\"signDate\":1700086400000,\"isVacationDay\":true,\"isEvectionDay\":true,\"isGooutDay\":true,"
                + "\"status\":\"Absent\"}]}}";
        // The data object is kept as text, which the next two calls each parse again by their own
        // key.
        String data = HttpParseUtil.parseString(month, "data");
        assertTrue(HttpParseUtil.parseBooleanValue(data, "appShowShiftAbbr"));
        List<MonthSignEntity> days = HttpParseUtil.parseArray(data, "monthSignList", MonthSignEntity.class);

        assertEquals(2, days.size());
        MonthSignEntity first = days.get(0);
        // The first day has workday and overtime set, while its missing isVacationDay reads as
        // false.
        assertTrue(first.isIsWorkday());
        assertTrue(first.isIsOvertimeDay());
        assertFalse(first.isIsVacationDay());
        assertEquals("A", first.getShiftAbbr());
        // The first day has no status key, so null.
        assertNull(first.getStatus());

        MonthSignEntity second = days.get(1);
        // isWorkday is missing on the second day and reads as false, while its vacation, evection
        // and go-out flags are true.
        assertFalse(second.isIsWorkday());
        assertTrue(second.isIsVacationDay());
        assertTrue(second.isIsEvectionDay());
        assertTrue(second.isIsGooutDay());
        assertEquals("Absent", second.getStatus());
    }
}
