/*
 * Wraps Android's connectivity service: an abstract BroadcastReceiver turns CONNECTIVITY_CHANGE
 * broadcasts into connected and disconnected callbacks, and static methods register and unregister
 * it and ask whether the active network is connected, on Wi-Fi or on mobile data.
 */
package com.calnenex.osdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {

    /**
     * No instances; the class holds only static methods and a nested static class.
     */
    private NetworkMonitor() {
    }

    static public abstract class ConnectivityReceiver extends BroadcastReceiver {

        protected abstract void onNetworkConnected();

        protected abstract void onNetworkDisconnected();

        /**
         * Shared filter for the connectivity-change broadcast that registerReceiver uses.
         */
        final public static IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        @Override
        final public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifiConnected = false;
            boolean mobileConnected = false;
            if (wifi != null && wifi.isConnected()) {
                wifiConnected = true;
            }

            if (mobile != null && mobile.isConnected()) {
                mobileConnected = true;
            }

            if (!wifiConnected) {
                if (mobileConnected) {
                    onNetworkConnected();
                    return;
                }

                boolean wifiDisconnected = wifi == null || wifi.getState() == NetworkInfo.State.DISCONNECTED;
                boolean mobileDisconnected = mobile == null || mobile.getState() == NetworkInfo.State.DISCONNECTED;
                if (wifiDisconnected && mobileDisconnected) {
                    onNetworkDisconnected();
                }
                return;
            }
            onNetworkConnected();
        }
    }

    /**
     * Looks only at the active network, so a connected Wi-Fi network that is not the active one
     * gives false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the active network is connected, whatever its type.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered with this
     * context.
     */
    private static void unregisterReceiver(Context context, ConnectivityReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns what Context.registerReceiver returns for this receiver and the shared filter.
     */
    private static Intent registerReceiver(Context context, ConnectivityReceiver receiver) {
        return context
                .registerReceiver(receiver, ConnectivityReceiver.connectivityFilter);
    }
}
