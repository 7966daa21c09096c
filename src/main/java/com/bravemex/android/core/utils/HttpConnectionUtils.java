package com.bravemex.android.core.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.bravemex.android.core.logger.Logger;

/**
 * Static helpers for network state and for holding wake and Wi-Fi locks. The lock fields are
 * shared across the whole process.
 */
public final class HttpConnectionUtils {

    private static final String TAG = "ConnectivityManagerUtil";

    //NotificationManager settings
    private static NotificationManager notificationManager;
    private static final int NETWORK_ACTIVITY_ID = 10001;

    //Lock variables
    private static PowerManager _powerManagement = null;
    private static PowerManager.WakeLock _wakeLock = null;
    private static WifiManager.WifiLock _wifiLock = null;

    @SuppressLint("Wakelock")
    public static void keepOnStart(final Context context) {

        // Enable wakelock to prevent power management from cutting power.
        // This allows the app to work even when allowing the phone to go
        // to sleep
        if (_powerManagement == null)
            _powerManagement = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The wake lock is created once and reused. It is not reference-counted, so the one
        // release in keepOnStop lets the CPU sleep however often this was called.
        if (_wakeLock == null) {
            _wakeLock = _powerManagement.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "0 Backup power lock");
            _wakeLock.setReferenceCounted(false);
        }

        _wakeLock.acquire();

        // Enable wifilock as well to keep wifi from being turned off
        // while the app is working
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // Like the wake lock, one Wi-Fi lock is created and reused, so keepOnStop releases it.
            if (_wifiLock == null) {
                _wifiLock = wifi.createWifiLock("0 Backup wifi lock");
                _wifiLock.setReferenceCounted(false);
            }
            _wifiLock.acquire();
        }

    }

    public static void keepOnStop(final Context context) {
        // Releases only locks still held, so calling this twice, or before keepOnStart, does
        // nothing.
        if (_wifiLock != null && _wifiLock.isHeld()) _wifiLock.release();
        if (_wakeLock != null && _wakeLock.isHeld()) _wakeLock.release();
    }

    public static boolean isAvailable(final Context context) {
        final ConnectivityManager connManager = getConnectivityManager(context);

        final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Counts as unavailable when there is no active network or the active one is not yet
        // connected.
        boolean isConnected = (netInfo != null && netInfo.isConnected());

        if (isConnected) {
            String msg = "Network Type: " + netInfo.getTypeName();
            msg += ", Network State: " + netInfo.getState().name();
            Logger.d(TAG, msg);
        } else
            Logger.d(TAG, "No network active");

        return isConnected;
    }


    public static ConnectivityManager getConnectivityManager(final Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static WifiManager getWifiManager(final Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
}
