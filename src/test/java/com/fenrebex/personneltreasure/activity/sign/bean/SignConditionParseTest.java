/*
 * Plain JUnit checks of how the sign beans map to and from JSON through fastjson and
 * HttpParseUtil. Server answers are parsed from their "data" object into SignWebCondition and
 * SignTimeViewEntity. OffLineInfo and SignParam are written to JSON and read back to check that
 * their fields survive and keep their wire names. One test also checks that addSignTime merges
 * times into a set without duplicates.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sign page's conditions and sign times, and the offline signs kept on the device.
 */
public class SignConditionParseTest {

    @Test
    public void signConditionCarriesPlacesWifiStaffAndSettings() {
        String answer = "{\"code\":0,\"data\":{\"conditions\":[{\"signType\":\"EITHER\",\"locations\":[{\"locationName\":\"Head office\","
                + "\"latitude\":31.2304,\"longitude\":121.4737,\"radius\":300}],\"wifiList\":[{\"name\":\"harbour-office\","
                + "\"mac\":\"a4:5e:60:12:34:56\"}]}],\"groupId\":\"g1\",\"allowMultiShift\":true,\"personalActual\":true,"
                + "\"enableUpdateDay\":20240501,\"outSignType\":\"OUTSIGN\",\"outSignApprove\":true,\"hasHoursAllocation\":true,"
                + "\"signPageHideLocation\":true,\"staffInfo\":{\"staffId\":\"s1\",\"staffName\":\"Ada Lang\","
                + "\"departmentName\":\"Management\",\"positionName\":\"Director\"}}}";
        // Maps the object under "data" in the answer to SignWebCondition; the "code" field is not
        // part of the bean.
        SignWebCondition condition = HttpParseUtil.parseObject(answer, "data", SignWebCondition.class);

        SignCondition first = condition.getConditions().get(0);
        assertEquals("EITHER", first.getSignType());
        LocationEntity place = first.getLocations().get(0);
        assertEquals("Head office", place.getLocationName());
        // A delta of 0 demands exact equality; this holds here because the doubles come straight
        // from literals.
        assertEquals(300.0, place.getRadius(), 0);
        assertEquals(121.4737, place.getLongitude(), 0);
        WifiEntity wifi = first.getWifiList().get(0);
        assertEquals("harbour-office", wifi.getName());
        assertEquals("a4:5e:60:12:34:56", wifi.getMac());

        assertEquals("g1", condition.getGroupId());
        assertTrue(condition.isAllowMultiShift());
        assertTrue(condition.isPersonalActual());
        // enableUpdateDay is kept as the number the answer gives.
        assertEquals(20240501L, condition.getEnableUpdateDay());
        assertEquals("OUTSIGN", condition.getOutSignType());
        assertTrue(condition.isOutSignApprove());
        assertTrue(condition.isHasHoursAllocation());
        assertTrue(condition.isSignPageHideLocation());
        // signPageHideRequirement is missing from the answer, so it reads as false.
        assertFalse(condition.isSignPageHideRequirement());
        assertEquals("Ada Lang", condition.getStaffInfo().getStaffName());
        assertEquals("Management", condition.getStaffInfo().getDepartmentName());
    }

    @Test
    public void signTimesMergeOfflineTimesOnce() {
        String answer = "{\"data\":{\"blockEntityList\":[{\"id\":\"sh1\",\"startTime\":100,\"endTime\":900,"
                + "\"earliestStartTime\":50,\"latestEndTime\":999}],\"signTimes\":[120,880],"
                + "\"shiftAbbrList\":[{\"key\":\"sh1\",\"value\":\"D\"}],\"isHourlyWorker\":false}}";
        SignTimeViewEntity view = HttpParseUtil.parseObject(answer, "data", SignTimeViewEntity.class);
        assertEquals(50L, view.getBlockEntityList().get(0).getEarliestStartTime());
        assertEquals("D", view.getShiftAbbrList().get(0).getValue());
        assertFalse(view.isIsHourlyWorker());

        // Adding 880 and 500 to {120, 880} leaves three times: 880 is already there and only 500
        // is new.
        view.addSignTime(Arrays.asList(880L, 500L));
        assertEquals(3, view.getSignTimes().size());
        assertTrue(view.getSignTimes().contains(500L));

        // a view whose times were taken away starts a new set
        view.setSignTimes(null);
        // Comparing with Collections.singleton works only because getSignTimes returns a Set;
        // after the null, the set holds exactly 700.
        view.addSignTime(Collections.singletonList(700L));
        assertEquals(Collections.singleton(700L), view.getSignTimes());
    }

    @Test
    public void offlineSignsSurviveTheDeviceStore() {
        LocationEntity location = new LocationEntity();
        location.setLocationName("Workshop");
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        WifiEntity wifi = new WifiEntity();
        wifi.setName("harbour-office");
        // Arguments in order are sign date, sign time, shift block id, sign type, wifi and
        // location, matching the reads below.
        OffLineInfo info = new OffLineInfo(1700000000000L, 1700010000000L, "sh1", "SIGN_IN", wifi, location);

        // A single-item list goes through a JSON array and back, as a stored list of offline signs
        // would.
        List<OffLineInfo> back = JSON.parseArray(JSON.toJSONString(Collections.singletonList(info)), OffLineInfo.class);
        assertEquals(1700000000000L, back.get(0).getSignDate());
        assertEquals(1700010000000L, back.get(0).getSignTime());
        assertEquals("sh1", back.get(0).getShiftBlockId());
        assertEquals("SIGN_IN", back.get(0).getSignType());
        assertEquals("Workshop", back.get(0).getLocation().getLocationName());
        assertEquals("harbour-office", back.get(0).getWifi().getName());
    }

    @Test
    public void outSignFlagsGoToTheServerUnderTheirIsNames() {
        SignParam param = new SignParam();
        param.setIsSigninOut(true);
        param.setIsSignOut(true);
        param.setBusinessFieldFormId("f1");
        param.setLatitude(31.2);
        // The serialised map must carry the flags under the keys isSigninOut and isSignOut,
        // alongside businessFieldFormId.
        JSONObject sent = JSON.parseObject(JSON.toJSONString(param));
        assertTrue(sent.getBooleanValue("isSigninOut"));
        assertTrue(sent.getBooleanValue("isSignOut"));
        assertEquals("f1", sent.getString("businessFieldFormId"));

        // Reading the same JSON back into SignParam restores both the flag and the latitude.
        SignParam stored = JSON.parseObject(JSON.toJSONString(param), SignParam.class);
        assertTrue(stored.isIsSigninOut());
        assertEquals(31.2, stored.getLatitude(), 0);
    }
}
