/*
 * Passes each connectivity broadcast's current state to the one listener held in a static field.
 * isConnected asks ConnectivityManager through the application instance, so it needs no Context
 * and works anywhere once the application has started.
 */
package com.belvatia.bhinmalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Hears connectivity changes and tells the listener the application holds; isConnected() answers
 * for the requests.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static, so only one listener is held at a time; while it is null, onReceive does nothing.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BhinmalBookApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
