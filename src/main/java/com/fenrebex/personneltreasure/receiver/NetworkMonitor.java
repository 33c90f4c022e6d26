package com.fenrebex.personneltreasure.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

/**
 * Tells whether the device is online (and on Wi-Fi), and tells one listener when the network
 * comes and goes.
 */
public class NetworkMonitor {

    private static ConnectivityManager.NetworkCallback networkCallback;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkMonitor() {
    }

    public interface NetworkStateListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    private static ConnectivityManager connectivityManager() {
        Context context = PersonnelTreasureApplication.getInstance();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Replaces the listener registered before; the callbacks arrive on the main thread.
     */
    public static synchronized void registerListener(final NetworkStateListener listener) {
        unregisterListener();
        ConnectivityManager manager = connectivityManager();
        if (manager == null || listener == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetworkAvailable();
                    }
                });
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetworkLost();
                    }
                });
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    public static synchronized void unregisterListener() {
        ConnectivityManager manager = connectivityManager();
        if (manager != null && networkCallback != null) {
            try {
                manager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        networkCallback = null;
    }
}
