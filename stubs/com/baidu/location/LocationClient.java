// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: fixes come
// from Android's LocationManager and are handed to the registered listeners.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates the device through Android's LocationManager (the network provider, and GPS when the
 * option opens it) and hands each fix, on the main thread, to the registered listeners. When no
 * provider can be used (none enabled, or no location permission) a failed result (loc type 62,
 * latitude and longitude 0) is handed on instead. Coordinates are passed on as the provider gives
 * them: the stand-in converts no coordinate system. When the option asks for the address, it comes
 * from Android's Geocoder where the device has one (none when it knows no address there), and is
 * otherwise the plain coordinates.
 */
public final class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastLocation;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
            if (option.getScanSpan() < 1000) {
                removeUpdates();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * A fixed text here, where the Baidu SDK returns its library's version number.
     */
    public String getVersion() {
        return "stand-in";
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * Starts locating: the freshest fix the providers already have is handed on at once, then each
     * new one, about every scanSpan ms.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = locationManager();
        List<String> providers = usableProviders(manager);
        if (providers.isEmpty()) {
            deliver(failure(BDLocation.TypeCriteriaException));
            return;
        }
        long interval = Math.max(option.getScanSpan(), 0);
        Location freshest = null;
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, interval, 0f, systemListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (freshest == null || known.getTime() > freshest.getTime())) {
                    freshest = known;
                }
            }
        } catch (SecurityException e) {
            removeUpdates();
            deliver(failure(BDLocation.TypeCriteriaException));
            return;
        }
        if (freshest != null) {
            systemListener.onLocationChanged(freshest);
        }
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    public void restart() {
        stop();
        start();
    }

    /**
     * Hands on the freshest fix the providers have, or a failed result when there is none.
     */
    public int requestLocation() {
        LocationManager manager = locationManager();
        Location freshest = null;
        try {
            for (String provider : usableProviders(manager)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (freshest == null || known.getTime() > freshest.getTime())) {
                    freshest = known;
                }
            }
        } catch (SecurityException e) {
            freshest = null;
        }
        deliver(freshest != null ? toBDLocation(freshest) : failure(BDLocation.TypeCriteriaException));
        return 0;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> usableProviders(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (manager == null || !hasPermission()) {
            return providers;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.isOpenGps() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void removeUpdates() {
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    private BDLocation failure(int locType) {
        BDLocation location = new BDLocation();
        location.setLocType(locType);
        location.setCoorType(option.getCoorType());
        location.setTime(formatTime(System.currentTimeMillis()));
        return location;
    }

    private BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        if (fix.hasAccuracy()) {
            location.setRadius(fix.getAccuracy());
        }
        if (fix.hasAltitude()) {
            location.setAltitude(fix.getAltitude());
        }
        if (fix.hasSpeed()) {
            location.setSpeed(fix.getSpeed());
        }
        if (fix.hasBearing()) {
            location.setDirection(fix.getBearing());
        }
        location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setCoorType(option.getCoorType());
        location.setTime(formatTime(fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis()));
        location.setMockGpsProbability(fix.isFromMockProvider() ? 100 : 0);
        location.setLocationWhere(BDLocation.LOCATION_WHERE_UNKNOW);
        if (option.isNeedAddress()) {
            location.setAddr(addressOf(fix.getLatitude(), fix.getLongitude()));
        }
        return location;
    }

    /**
     * The address at a position: where Android's Geocoder is present, the one it knows (null when
     * it knows none or fails); without a Geocoder, a plain description of the coordinates, such as
     * "31.23050, 121.47380".
     */
    private Address addressOf(double latitude, double longitude) {
        if (Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    android.location.Address place = found.get(0);
                    return new Address.Builder().address(place.getAddressLine(0))
                            .country(place.getCountryName()).countryCode(place.getCountryCode())
                            .province(place.getAdminArea()).city(place.getLocality())
                            .district(place.getSubLocality()).street(place.getThoroughfare())
                            .streetNumber(place.getSubThoroughfare()).build();
                }
            } catch (IOException | IllegalArgumentException e) {
                // the geocoder failed: no address, as when it knows none
            }
            return null;
        }
        return new Address.Builder().address(String.format(Locale.US, "%.5f, %.5f", latitude, longitude)).build();
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private void deliver(final BDLocation location) {
        if (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation) {
            lastLocation = location;
        }
        Runnable handOn = new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handOn.run();
        } else {
            mainHandler.post(handOn);
        }
    }
}
