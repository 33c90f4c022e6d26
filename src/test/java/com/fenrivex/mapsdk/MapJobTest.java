/*
 * Runs two end-to-end app flows under Robolectric. Every test has fine location granted, both
 * providers enabled, a plain FragmentActivity that only launches screens, and a session rule it
 * logs into. The first flow opens the out-sign screen, simulates a GPS fix and taps the map icon.
 * It then checks that MapActivity's BaiduMap centres on that fix at zoom 17 with my-location on,
 * and that the toolbar's left view finishes the activity. The second flow opens the web view
 * screen on an attendance page, sends it a bridge URL asking for location and simulates a network
 * fix. It then decodes the JavaScript the page is answered with.
 */
package com.fenrivex.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.sign.OutSignActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map job: the device's position, given through Android's LocationManager to the Baidu
 * location stand-in, is shown on the map that the out-sign screen opens, and is picked as a named
 * place for the attendance web page that asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {
    /**
     * The evaluated answer starts with this text; the JSON passed to it is cut out between this
     * prefix and the script's last two characters.
     */
    private static final String DISPATCH = "WebViewJavascriptBridge._handleMessageFromNative(";

    /**
     * Both tests call login() on this rule first, and its static idle() is used to let queued work
     * finish.
     */
    @Rule
    public StandInSession session = new StandInSession();

    private LocationManager locationManager;
    private FragmentActivity opener;

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric does not launch started activities, so this activity's shadow is read for
        // the Intent each screen launch records.
        opener = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void deviceIsAt(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Runs after the simulated fix, so whatever the app queued in response completes before
        // any assertion.
        StandInSession.idle();
    }

    @Test
    public void outSignMapCentresOnTheCurrentLocationAndBackCloses() {
        session.login();
        // The out-sign screen is set up and idled before the fix arrives, and the map icon is
        // tapped only afterwards, so the fix must already be known when MapActivity is set up.
        OutSignActivity.startByDate(opener, System.currentTimeMillis());
        // The recorded Intent is used to build and set up the real OutSignActivity.
        OutSignActivity outSign = Robolectric.buildActivity(OutSignActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        StandInSession.idle();
        deviceIsAt(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);

        outSign.findViewById(com.fenrebex.personneltreasure.R.id.iv_map).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(outSign).getNextStartedActivity()).setup().get();
        MapView mapView = map.findViewById(R.id.map_view);
        BaiduMap baiduMap = mapView.getMap();
        // Centre and location data must both equal the simulated GPS fix exactly, and the zoom
        // must be exactly 17.
        assertEquals(new LatLng(31.2304, 121.4737), baiduMap.getMapCenter());
        assertEquals(17f, baiduMap.getZoom(), 0f);
        assertTrue(baiduMap.isMyLocationEnabled());
        assertEquals(31.2304, baiduMap.getLocationData().latitude, 0.0);
        assertEquals(121.4737, baiduMap.getLocationData().longitude, 0.0);

        // Tapping the toolbar's left view must finish MapActivity.
        map.findViewById(R.id.map_toolbar_left).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void attendancePageGetsTheCurrentLocationNamedByTheServer() {
        session.login();
        WebViewActivity.startWithTitle(opener, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/SignRecordPage/1", "");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        // Robolectric's WebView runs no page script, so the test drives the WebViewClient by hand:
        // first onPageFinished for the loaded URL, then the bridge URL that asks for
        // getLocationInfo under id ihr_3.
        WebView page = (WebView) screen.webView.getView();
        WebViewClient engine = shadowOf(page).getWebViewClient();
        engine.onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        // The request is sent before the fix exists, so the answer can only go out once locating
        // delivers the network fix that follows.
        engine.shouldOverrideUrlLoading(page, "ihrbridge://ihr_3/getLocationInfo");
        StandInSession.idle();
        deviceIsAt(LocationManager.NETWORK_PROVIDER, 31.2305, 121.4738);

        // The assertion message prints the whole script when it does not start with the bridge
        // dispatch call.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(DISPATCH));
        // The JSON answer must echo the request's id, ihr_3; its responseData is itself a JSON
        // string, so it is parsed a second time to reach the place.
        JSONObject answer = JSON.parseObject(script.substring(DISPATCH.length(), script.length() - 2));
        assertEquals("ihr_3", answer.getString("responseId"));
        JSONObject place = JSON.parseObject(answer.getString("responseData"));
        // As the test's name says, the place name is the one the server gives, while latitude and
        // longitude must still be the fix's exact values.
        assertEquals("the sign place around the device", "Harbour Tools head office", place.getString("locationName"));
        assertEquals(31.2305, place.getDoubleValue("latitude"), 0.0);
        assertEquals(121.4738, place.getDoubleValue("longitude"), 0.0);
    }
}
