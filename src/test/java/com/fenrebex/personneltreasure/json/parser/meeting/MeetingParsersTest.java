/*
 * Feeds hand-written JSON answers to MeetingDetailParser and MeetingListParser and checks the maps
 * they return. In those maps, each part of an answer sits under either an entity class name or one
 * of the parser's public key constants. The detail parser gives one map, and the list parser gives
 * a list with one such map per meetingList element. Both give null when the response is not OK,
 * and the list parser also gives null when meetingList is absent. A detail answer without
 * meetingDetail still yields an empty meeting entity and an empty summary list, while a missing
 * participant list stays null.
 */
package com.fenrebex.personneltreasure.json.parser.meeting;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.MeetingSummaryEntity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The meeting detail and list answers, as the meeting screens read them.
 */
public class MeetingParsersTest {

    /**
     * Covers every key the detail parser reads. endTime minus startTime is 3600000 ms, one hour,
     * and attendanceList is an empty array, so an empty list can be told apart from a missing one.
     */
    private static final String DETAIL = "{\"response\":\"OK\","
            + "\"convener\":{\"staffId\":\"e1\",\"staffName\":\"Ann\"},"
            + "\"meetingDetail\":{\"meetingId\":\"m1\",\"meetingTitle\":\"Weekly\",\"meetingStatus\":\"PROCESSING\","
            + "\"startTime\":1700000000000,\"endTime\":1700003600000,\"meetingRoom\":\"A-101\","
            + "\"isParticipant\":true,\"isCaterer\":false,\"accessoryList\":[{\"fileId\":\"f1\"}]},"
            + "\"summaryList\":[{\"meetingSummary\":\"Agreed\",\"submitTime\":1700001000000,"
            + "\"proposer\":{\"staffId\":\"e2\",\"staffName\":\"Bob\"},\"summaryImgIdList\":[\"i1\",\"i2\"]}],"
            + "\"participantList\":[{\"staffId\":\"e2\"},{\"staffId\":\"e3\"}],"
            + "\"catererList\":[{\"staffId\":\"e4\"}],"
            + "\"attendanceList\":[]}";

    @Test
    public void detailKeepsEachPartUnderItsKey() {
        // The casts below depend on each key holding the entity or list type it is checked as.
        Map<String, Object> map = new MeetingDetailParser().parseJSON(DETAIL);

        assertEquals("Ann", ((EmployeeEntity) map.get(EmployeeEntity.class.getName())).getStaffName());
        MeetingDetailEntity meeting = (MeetingDetailEntity) map.get(MeetingDetailEntity.class.getName());
        assertEquals("m1", meeting.getMeetingId());
        assertEquals("PROCESSING", meeting.getMeetingStatus());
        assertEquals(Long.valueOf(1700003600000L), meeting.getEndTime());
        // isParticipant is true and isCaterer is false in the answer, so a parser that defaulted
        // either flag would fail one of these two checks.
        assertEquals(Boolean.TRUE, meeting.getIsParticipant());
        assertEquals(Boolean.FALSE, meeting.getIsCaterer());
        assertEquals(1, meeting.getAccessoryList().size());

        // Each summary carries its proposer as a nested employee, and summaryImgIdList keeps JSON
        // order, so index 1 is the second id.
        List<MeetingSummaryEntity> summaries = (List<MeetingSummaryEntity>) map.get(MeetingDetailParser.MEETING_SUMMARY_LIST);
        assertEquals(1, summaries.size());
        assertEquals("Bob", summaries.get(0).getProposer().getStaffName());
        assertEquals("i2", summaries.get(0).getSummaryImgIdList().get(1));

        // Participants, caterers and attendance are all employees, told apart only by key.
        assertEquals(2, ((List<?>) map.get(MeetingDetailParser.PARTICIPANT_LIST)).size());
        assertEquals(1, ((List<?>) map.get(MeetingDetailParser.CATERER_LIST)).size());
        // attendanceList was sent as [], so the result is an empty list rather than null, unlike
        // the missing participant list in the next test.
        assertTrue(((List<?>) map.get(MeetingDetailParser.ATTENDANCE_LIST)).isEmpty());
    }

    @Test
    public void detailWithoutMeetingStillGivesAnEmptyEntityAndNoSummaries() {
        // Only response is present, with no meetingDetail, summaryList or participantList.
        Map<String, Object> map = new MeetingDetailParser().parseJSON("{\"response\":\"OK\"}");

        MeetingDetailEntity meeting = (MeetingDetailEntity) map.get(MeetingDetailEntity.class.getName());
        // The meeting key still holds an entity even with no meetingDetail, and its fields are
        // null.
        assertNotNull(meeting);
        assertNull(meeting.getMeetingTitle());
        // An absent summary list becomes an empty list, while an absent participant list is left
        // null.
        assertTrue(((List<?>) map.get(MeetingDetailParser.MEETING_SUMMARY_LIST)).isEmpty());
        assertNull(map.get(MeetingDetailParser.PARTICIPANT_LIST));
    }

    @Test
    public void rejectedAnswersGiveNull() {
        // responseCode and error are present, yet both parsers still return null rather than an
        // error map.
        String failed = "{\"response\":\"FAIL\",\"responseCode\":1,\"error\":{\"message\":\"no\"}}";
        assertNull(new MeetingDetailParser().parseJSON(failed));
        assertNull(new MeetingListParser().parseJSON(failed));
    }

    @Test
    public void listGivesOneMapPerMeetingAndNullWithoutTheList() {
        // The second meeting has no convener, so its map has no employee value.
        String list = "{\"response\":\"OK\",\"meetingList\":["
                + "{\"convener\":{\"staffName\":\"Ann\"},\"meetingDetail\":{\"meetingId\":\"m1\",\"meetingStatus\":\"NOT_START\"}},"
                + "{\"meetingDetail\":{\"meetingId\":\"m2\"}}]}";
        List<Map<String, Object>> meetings = new MeetingListParser().parseJSON(list);

        assertEquals(2, meetings.size());
        assertEquals("NOT_START", ((MeetingDetailEntity) meetings.get(0).get(MeetingDetailEntity.class.getName())).getMeetingStatus());
        assertEquals("m2", ((MeetingDetailEntity) meetings.get(1).get(MeetingDetailEntity.class.getName())).getMeetingId());
        assertNull(meetings.get(1).get(EmployeeEntity.class.getName()));

        // With meetingList missing, the list parser returns null rather than an empty list.
        assertNull(new MeetingListParser().parseJSON("{\"response\":\"OK\"}"));
    }
}
