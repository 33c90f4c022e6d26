/*
 * Plain JUnit tests, with no Android runner, of WifiEntity's equality and its fastjson mapping.
 * The wifi helper builds each entity, two tests check equals and hashCode against the MAC, and two
 * go through JSON.parseObject and JSON.toJSONString.
 */
package com.fenrebex.personneltreasure.activity.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * Wi-Fi entries are matched against the sign-in conditions by MAC, and go to pages as
 * wifiName/wifiMac.
 */
public class WifiEntityTest {

    /**
     * Sets only name and MAC through the setters, so each test controls just the two values it
     * compares or serializes.
     */
    private static WifiEntity wifi(String name, String mac) {
        WifiEntity entity = new WifiEntity();
        entity.setName(name);
        entity.setMac(mac);
        return entity;
    }

    @Test
    public void sameMacInAnyCaseIsTheSameNetwork() {
        assertEquals(wifi("Office", "a4:1f:72:0b:10:c2"), wifi("Office-5G", "A4:1F:72:0B:10:C2"));
        // hashCode must agree whenever equals does, so the MAC's letter case cannot change it
        // either, even with the names a and b differing.
        assertEquals(wifi("a", "a41f720b10c2").hashCode(), wifi("b", "A41F720B10C2").hashCode());
    }

    @Test
    public void otherMacOrNoMacIsAnotherNetwork() {
        assertFalse(wifi("Office", "a41f720b10c2").equals(wifi("Office", "a41f720b10c3")));
        // A null or an empty MAC makes two otherwise identical entries unequal, so entries without
        // a MAC never count as one network.
        assertFalse(wifi("Office", null).equals(wifi("Office", null)));
        assertFalse(wifi("Office", "").equals(wifi("Office", "")));
    }

    @Test
    public void conditionJsonIsReadUnderEitherName() {
        // Both key pairs bind to the same fields: name/mac as the conditions send them,
        // wifiName/wifiMac as pages do.
        WifiEntity fromCondition = JSON.parseObject("{\"name\":\"Office\",\"mac\":\"a41f720b10c2\"}", WifiEntity.class);
        WifiEntity fromPage = JSON.parseObject("{\"wifiName\":\"Office\",\"wifiMac\":\"a41f720b10c2\"}", WifiEntity.class);

        assertEquals("Office", fromCondition.getWifiName());
        assertTrue(fromCondition.equals(fromPage));
    }

    @Test
    public void pageGetsWifiNameAndMacOnly() {
        // Round-trips through a JSONObject so the keys can be counted: two means no name or mac
        // copies go out beside wifiName and wifiMac.
        JSONObject json = JSON.parseObject(JSON.toJSONString(wifi("Office", "a41f720b10c2")));

        assertEquals("Office", json.getString("wifiName"));
        assertEquals("a41f720b10c2", json.getString("wifiMac"));
        assertEquals(2, json.size());
    }
}
