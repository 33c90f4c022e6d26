/*
 * Shows a single point on a Baidu map: launch packs latitude and longitude into intent extras, and
 * onCreate reads them back, draws the point through the my-location layer with a custom icon and
 * animates the camera to it. The left toolbar area works as a back button.
 */
package com.fenrivex.mapsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class MapActivity extends Activity {

    /**
     * The extra keys must match the ones read back in onCreate.
     */
    public static void launch(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras default to 0, which centres the map on latitude and longitude zero.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        setContentView(R.layout.activity_map);
        MapView mapView = (MapView) findViewById(R.id.map_view);
        FrameLayout toolbarLeft = (FrameLayout) findViewById(R.id.map_toolbar_left);
        toolbarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mapView.showZoomControls(false);
        BaiduMap map = mapView.getMap();

        // The given coordinates are drawn as the my-location point rather than as a separate
        // marker.
        MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.map_icon_gcoding));
        map.setMyLocationEnabled(true);
        map.setMyLocationData(locData);
        map.setMyLocationConfiguration(config);
        // Zoom level 17.0 gives a close street-level view centred on the point.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0f));

    }
}
