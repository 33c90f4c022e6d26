/*
 * Tests LocationHelper under Robolectric, with fixes pushed through the shadow LocationManager.
 * Each test first clears the helper's static singleton. It then sets the device's permission and
 * providers and starts locating with recording callbacks. Next it simulates an Android Location
 * and idles the main looper before asserting. The assertions check which callback received each
 * BDLocation and how its fields follow from the Android fix: coordinates, accuracy as radius,
 * provider as location type, and coordinate type bd09ll. A third case grants no permission and
 * expects a single failed fix.
 */
package com.fenrivex.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * LocationHelper over the location stand-in: fixes come from Android's LocationManager and reach
 * the callback that started locating last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {
    private Application application;
    private LocationManager locationManager;

    /**
     * Keeps every BDLocation it is handed, in arrival order, so a test can count deliveries and
     * read each fix's fields.
     */
    private static class Recorder implements LocationCallback {
        final List<BDLocation> fixes = new ArrayList<>();

        @Override
        public void onLocation(BDLocation location) {
            fixes.add(location);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Writing null to the static field named instance keeps any state a previous test left in
        // the helper from reaching this one; if that field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails here.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        // Lets the reflective write go through even if the field is private.
        instance.setAccessible(true);
        instance.set(null, null);
        application = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Fine location is granted and both providers are enabled; the permission test leaves out the
     * grant and enables only the network provider.
     */
    private void deviceCanLocate() {
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The fix carries the provider, the coordinates, the accuracy in metres and the current time;
     * idling the main looper afterwards lets anything the helper posted there run before the
     * assertions.
     */
    private void deviceMovesTo(String provider, double latitude, double longitude, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fixGoesOnlyToTheCallbackThatStartedLast() {
        deviceCanLocate();
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        // The second start replaces the first callback, so the one GPS fix at 31.2304, 121.4737
        // with accuracy 12 must reach only second.
        LocationHelper.getInstance().startLocation(application, first);
        LocationHelper.getInstance().startLocation(application, second);
        deviceMovesTo(LocationManager.GPS_PROVIDER, 31.2304, 121.4737, 12f);

        assertTrue(first.fixes.isEmpty());
        assertEquals(1, second.fixes.size());
        BDLocation fix = second.fixes.get(0);
        // A delta of 0.0 demands the exact doubles, so the helper must pass latitude and longitude
        // on unchanged.
        assertEquals(31.2304, fix.getLatitude(), 0.0);
        assertEquals(121.4737, fix.getLongitude(), 0.0);
        // Radius is the Android accuracy, 12, and the gps provider gives TypeGpsLocation.
        assertEquals(12f, fix.getRadius(), 0f);
        assertEquals(BDLocation.TypeGpsLocation, fix.getLocType());
        assertEquals("bd09ll", fix.getCoorType());
    }

    @Test
    public void onlyTheCurrentCallbackStopsLocating() {
        deviceCanLocate();
        Recorder stale = new Recorder();
        Recorder current = new Recorder();
        LocationHelper helper = LocationHelper.getInstance();
        helper.startLocation(application, stale);
        helper.startLocation(application, current);

        // Stopping with a callback that has already been replaced must leave locating on and leave
        // the current callback receiving fixes.
        helper.stopLocation(stale);
        assertTrue(helper.isLocating());
        deviceMovesTo(LocationManager.NETWORK_PROVIDER, 39.9042, 116.4074, 40f);
        assertEquals(1, current.fixes.size());
        // A network-provider fix maps to TypeNetWorkLocation.
        assertEquals(BDLocation.TypeNetWorkLocation, current.fixes.get(0).getLocType());

        // Only the current callback turns locating off; the later fix at 39.91, 116.41 must not be
        // forwarded, so the count stays at one.
        helper.stopLocation(current);
        assertFalse(helper.isLocating());
        deviceMovesTo(LocationManager.NETWORK_PROVIDER, 39.91, 116.41, 40f);
        assertEquals(1, current.fixes.size());
    }

    @Test
    public void withoutPermissionTheCallbackGetsAFailedFix() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Recorder recorder = new Recorder();

        // Starting without permission still answers the callback, exactly once, with coordinates
        // 0, 0 and location type TypeCriteriaException.
        LocationHelper.getInstance().startLocation(application, recorder);
        // No fix is simulated here, so after the looper runs, the single delivery can only come
        // from the failed start.
        ShadowLooper.idleMainLooper();

        assertEquals(1, recorder.fixes.size());
        BDLocation fix = recorder.fixes.get(0);
        assertEquals(0.0, fix.getLatitude(), 0.0);
        assertEquals(0.0, fix.getLongitude(), 0.0);
        assertEquals(BDLocation.TypeCriteriaException, fix.getLocType());
    }
}
