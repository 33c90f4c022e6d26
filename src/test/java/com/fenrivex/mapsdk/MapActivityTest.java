package com.fenrivex.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map screen shows the point it is given as "my location" and centres on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapActivityTest {

    @Test
    public void mapCentresOnTheGivenPointAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("latitude", 31.2304);
        intent.putExtra("longitude", 121.4737);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        MapView mapView = activity.findViewById(R.id.map_view);
        BaiduMap map = mapView.getMap();
        assertEquals(new LatLng(31.2304, 121.4737), map.getMapCenter());
        assertEquals(17f, map.getZoom(), 0f);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(31.2304, map.getLocationData().latitude, 0.0);
        assertEquals(121.4737, map.getLocationData().longitude, 0.0);
        assertFalse(mapView.isZoomControlsShown());

        activity.findViewById(R.id.map_toolbar_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
